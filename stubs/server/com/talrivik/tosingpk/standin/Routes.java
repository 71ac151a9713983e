/*
 * Part of the backend server stand-in: the paths the app calls, each answering from and writing to
 * the stand-in's in-memory state.
 */
package com.talrivik.tosingpk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Routes {

    private Routes() {
    }

    static void register(final StandInServer s) {
        // Sign-in with a stored user id: the user as the app keeps it, or a refusal for an unknown id.
        s.route("user/autoLogin", req -> {
            JsonObject user = s.find("users", "userId", req.get("userId"));
            return user == null ? StandInServer.fail(1, "unknown user") : StandInServer.ok(publicUser(user));
        });
        s.route("home/getActivity", req -> page(s.list("activities"), req));
        s.route("home/getMyActivity", req -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : s.list("activities")) {
                JsonObject a = e.getAsJsonObject();
                if (a.has("members") && a.getAsJsonArray("members").toString().contains("\"" + req.get("userId") + "\"")) {
                    mine.add(a);
                }
            }
            return page(mine, req);
        });
        s.route("setup/getUpdateVersion", req -> StandInServer.ok(s.state.get("version")));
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

    /** A user as replies carry it: every field but the password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    /** One page of a list, by the pageNumber and pageSize sent, as {"list": [...], "total": n}. */
    static JsonObject page(JsonArray all, StandInServer.Req req) {
        int number = req.get("pageNumber").isEmpty() ? 1 : Integer.parseInt(req.get("pageNumber"));
        int size = req.get("pageSize").isEmpty() ? 20 : Integer.parseInt(req.get("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(all.size(), number * size); i++) {
            JsonObject row = all.get(i).getAsJsonObject().deepCopy();
            row.remove("members");
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", all.size());
        return StandInServer.ok(data);
    }
}
