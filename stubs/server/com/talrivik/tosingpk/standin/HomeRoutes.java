/*
 * Part of the backend server stand-in: the paths of the home screen, community, contest lists, search and local music.
 */
package com.talrivik.tosingpk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(final StandInServer s) {
        s.route("home/getActivity", req -> Routes.page(s.list("activities"), req));
        // The contests that the user has entered a work in.
        s.route("home/getMyActivity", req -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : s.list("activities")) {
                if (worksOf(s, req.get("userId"), e.getAsJsonObject().get("id").getAsString())) {
                    mine.add(e);
                }
            }
            return Routes.page(mine, req);
        });
        s.route("setup/getUpdateVersion", req -> StandInServer.ok(s.state.get("version")));
        // The daily sign-in: one flower more, and the user marked signed in.
        s.route("personal/signIn", req -> {
            JsonObject user = s.find("users", "userId", req.get("userId"));
            if (user == null) {
                return StandInServer.fail(2, "not signed in");
            }
            user.addProperty("isSign", "1");
            user.addProperty("flowerQuantity", user.get("flowerQuantity").getAsInt() + 1);
            JsonObject data = new JsonObject();
            data.addProperty("flowerQuantity", user.get("flowerQuantity").getAsInt());
            return StandInServer.ok(data);
        });
    }

    private static boolean worksOf(StandInServer s, String userId, String activityId) {
        for (JsonElement e : s.list("works")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("userId").getAsString().equals(userId) && activityId.equals(w.has("activityId") ? w.get("activityId").getAsString() : "")) {
                return true;
            }
        }
        return false;
    }
}
