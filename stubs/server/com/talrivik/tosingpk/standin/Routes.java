/*
 * Part of the backend server stand-in: the paths the app calls, each answering from and writing to
 * the stand-in's in-memory state. Each area of the app has its own class of routes.
 */
package com.talrivik.tosingpk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Routes {

    private Routes() {
    }

    static void register(StandInServer s) {
        UserRoutes.register(s);
        HomeRoutes.register(s);
        WorkRoutes.register(s);
        CommentRoutes.register(s);
        PersonalRoutes.register(s);
        ProfileRoutes.register(s);
        WalletRoutes.register(s);
        SettingRoutes.register(s);
        ContestRoutes.register(s);
        MapRoutes.register(s);
        TransferRoutes.register(s);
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
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", all.size());
        return StandInServer.ok(data);
    }
}
