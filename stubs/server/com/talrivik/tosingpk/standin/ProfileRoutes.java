/*
 * Part of the backend server stand-in: the paths of profile editing, avatar and album, address, phone, identity, level.
 */
package com.talrivik.tosingpk.standin;

final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
