/*
 * Part of the backend server stand-in: the paths of settings, feedback, cache and version.
 */
package com.talrivik.tosingpk.standin;

final class SettingRoutes {

    private SettingRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
