/*
 * Part of the backend server stand-in: the paths of settings, feedback, cache and version.
 */
package com.talrivik.tosingpk.standin;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Map;

final class SettingRoutes {

    private static final String[] NOTICES = {"isNewFan", "isNewComment", "isReply", "isInFlower", "isThumbs",
            "isRetran", "isDynamic", "isSysNewMsg", "isTip"};

    private SettingRoutes() {
    }

    static void register(final StandInServer s) {
        // The user's message notices, each 1 (on) or 0; all on until the user changes one.
        s.route("setup/getMsgNoticeSetting", req -> {
            JsonObject user = signedIn(s, req);
            return user == null ? StandInServer.fail(2, "not signed in") : StandInServer.ok(notices(s, user));
        });
        // Changes the notices sent (any of the nine keys) and keeps the rest.
        s.route("setup/saveMsgNoticeSetting", req -> {
            JsonObject user = signedIn(s, req);
            if (user == null) {
                return StandInServer.fail(2, "not signed in");
            }
            JsonObject set = notices(s, user);
            for (Map.Entry<String, String> e : req.params.entrySet()) {
                if (!Arrays.asList(NOTICES).contains(e.getKey())) {
                    continue;
                }
                if (!e.getValue().equals("0") && !e.getValue().equals("1")) {
                    return StandInServer.fail(1, "a notice is 0 or 1");
                }
                set.addProperty(e.getKey(), Integer.parseInt(e.getValue()));
            }
            return StandInServer.ok(set);
        });
        // Feedback: the reasons picked ("f1,f2", feedback reasons only) and the remark.
        s.route("setup/submitFeedBack", req -> {
            JsonObject user = signedIn(s, req);
            if (user == null) {
                return StandInServer.fail(2, "not signed in");
            }
            for (String id : req.get("questionId").split(",")) {
                JsonObject q = s.find("questions", "id", id);
                if (q == null || !"2".equals(q.get("classify").getAsString())) {
                    return StandInServer.fail(1, "no such reason");
                }
            }
            if (req.get("content").trim().isEmpty()) {
                return StandInServer.fail(1, "the feedback is empty");
            }
            JsonObject f = new JsonObject();
            f.addProperty("userId", user.get("userId").getAsString());
            for (String key : new String[]{"questionId", "content", "phoneModel", "clientVersion", "clientType"}) {
                f.addProperty(key, req.get(key));
            }
            s.list("feedbacks").add(f);
            return StandInServer.ok(null);
        });
    }

    private static JsonObject signedIn(StandInServer s, StandInServer.Req req) {
        JsonObject user = s.find("users", "userId", req.get("userId"));
        return user != null && user.get("openId").getAsString().equals(req.get("openId")) ? user : null;
    }

    private static JsonObject notices(StandInServer s, JsonObject user) {
        String userId = user.get("userId").getAsString();
        JsonObject set = s.find("noticeSettings", "userId", userId);
        if (set == null) {
            set = new JsonObject();
            set.addProperty("userId", userId);
            for (String key : NOTICES) {
                set.addProperty(key, 1);
            }
            s.list("noticeSettings").add(set);
        }
        return set;
    }
}
