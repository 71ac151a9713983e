/*
 * Part of the backend server stand-in: the paths of the contest screens.
 */
package com.talrivik.tosingpk.standin;

final class ContestRoutes {

    private ContestRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
