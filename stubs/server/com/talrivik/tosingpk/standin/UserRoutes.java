/*
 * Part of the backend server stand-in: the paths of sign-in, sign-up, password reset and country codes.
 */
package com.talrivik.tosingpk.standin;

import com.google.gson.JsonObject;


final class UserRoutes {

    private UserRoutes() {
    }

    static void register(final StandInServer s) {
        // Sign-in with a stored user id: the user as the app keeps it, or a refusal for an unknown id.
        s.route("user/autoLogin", req -> {
            JsonObject user = s.find("users", "userId", req.get("userId"));
            return user == null ? StandInServer.fail(1, "unknown user") : StandInServer.ok(Routes.publicUser(user));
        });
    }
}
