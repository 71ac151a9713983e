/*
 * Part of the backend server stand-in: the paths of own and other users' pages, fans and follows, messages.
 */
package com.talrivik.tosingpk.standin;

final class PersonalRoutes {

    private PersonalRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
