/*
 * Part of the backend server stand-in: the paths of the work page: detail, like, follow, flowers, share, report.
 */
package com.talrivik.tosingpk.standin;

final class WorkRoutes {

    private WorkRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
