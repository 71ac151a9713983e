/*
 * Part of the backend server stand-in: the paths of QR scan and the service-point screens.
 */
package com.talrivik.tosingpk.standin;

final class MapRoutes {

    private MapRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
