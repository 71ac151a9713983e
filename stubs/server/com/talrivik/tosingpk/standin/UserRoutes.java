/*
 * Part of the backend server stand-in: the paths of sign-in, sign-up, password reset and country codes.
 * The SMS code it "sends" is kept in the list "smsCodes" ({"phone", "code", "id" of the phone's user or "",
 * "crtTime", "invalidTime"}, the latest per phone) for the next request to check; the reply carries the record.
 */
package com.talrivik.tosingpk.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;


final class UserRoutes {

    private static final Random RANDOM = new Random();
    /** The user field that keeps the account of each sign-in platform the app sends ("1" WeChat, "2" QQ, "3" Weibo). */
    private static final String[] PLATFORM_FIELDS = {null, "wechat", "qq", "weibo"};

    private UserRoutes() {
    }

    static void register(final StandInServer s) {
        // Sign-in with a stored user id: the user as the app keeps it, or a refusal for an unknown id.
        s.route("user/autoLogin", req -> {
            JsonObject user = s.find("users", "userId", req.get("userId"));
            return user == null ? StandInServer.fail(1, "unknown user") : StandInServer.ok(Routes.publicUser(user));
        });
        s.route("user/login", req -> {
            JsonObject user = s.find("users", "phone", req.get("phone"));
            if (user == null || req.get("password").isEmpty()
                    || !user.get("password").getAsString().equals(req.get("password"))) {
                return StandInServer.fail(1, "wrong phone or password");
            }
            return StandInServer.ok(Routes.publicUser(user));
        });
        // Type "2" is the password reset, which needs a registered phone.
        s.route("user/getSmsCode", req -> {
            String phone = req.get("phone");
            if (phone.isEmpty()) {
                return StandInServer.fail(1, "no phone number");
            }
            JsonObject owner = s.find("users", "phone", phone);
            if ("2".equals(req.get("type")) && owner == null) {
                return StandInServer.fail(1, "phone not registered");
            }
            // A whole record replaces the last one, so a reader never sees a phone without its code.
            JsonObject sent = new JsonObject();
            sent.addProperty("phone", phone);
            sent.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            sent.addProperty("id", owner == null ? "" : owner.get("id").getAsString());
            long now = System.currentTimeMillis();
            sent.addProperty("crtTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
            sent.addProperty("invalidTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now + 600000)));
            s.list("smsCodes").remove(s.find("smsCodes", "phone", phone));
            s.list("smsCodes").add(sent);
            return message(StandInServer.ok(sent.deepCopy()), "code sent");
        });
        s.route("user/validSmsCode", req -> codeMatches(s, req, false)
                ? StandInServer.ok(null) : StandInServer.fail(1, "wrong verification code"));
        // An unknown phone signs up with its first code sign-in, as a new user.
        s.route("user/validCodeLogin", req -> {
            if (!codeMatches(s, req, true)) {
                return StandInServer.fail(1, "wrong verification code");
            }
            JsonObject user = s.find("users", "phone", req.get("phone"));
            if (user != null) {
                return StandInServer.ok(Routes.publicUser(user));
            }
            user = newUser(s);
            user.addProperty("phone", req.get("phone"));
            return StandInServer.ok(asNew(user));
        });
        s.route("user/register", req -> {
            if (s.find("users", "phone", req.get("phone")) != null) {
                return StandInServer.fail(1, "phone already registered");
            }
            if (!codeMatches(s, req, true)) {
                return StandInServer.fail(1, "wrong verification code");
            }
            JsonObject user = newUser(s);
            user.addProperty("phone", req.get("phone"));
            user.addProperty("password", req.get("password"));
            user.addProperty("inviteCode", req.get("yaoqm"));
            return StandInServer.ok(asNew(user));
        });
        s.route("user/resetPwd", req -> {
            JsonObject user = s.find("users", "phone", req.get("phone"));
            if (user == null) {
                return StandInServer.fail(1, "phone not registered");
            }
            if (!codeMatches(s, req, true)) {
                return StandInServer.fail(1, "wrong verification code");
            }
            user.addProperty("password", req.get("password"));
            return message(StandInServer.ok(null), "password changed");
        });
        // The platform's account is kept in the user's field of that platform; a new account signs up.
        s.route("user/thirdLogin", req -> {
            String platform = req.get("platform");
            String field = platform.matches("[123]") ? PLATFORM_FIELDS[Integer.parseInt(platform)] : null;
            if (field == null || req.get("uid").isEmpty()) {
                return StandInServer.fail(1, "unknown account");
            }
            JsonObject user = s.find("users", field, req.get("uid"));
            if (user != null) {
                return StandInServer.ok(Routes.publicUser(user));
            }
            user = newUser(s);
            user.addProperty(field, req.get("uid"));
            user.addProperty("userName", req.get("userName"));
            user.addProperty("sex", req.get("sex"));
            user.addProperty("imgHead", req.get("imgHead"));
            return StandInServer.ok(asNew(user));
        });
        s.route("user/updateUserInfo", req -> {
            JsonObject user = s.find("users", "userId", req.get("userId"));
            if (user == null) {
                return StandInServer.fail(1, "unknown user");
            }
            // A field sent empty is left as it is: the profile screen sends only the one it changes.
            for (String key : new String[]{"userName", "sex", "birthDay", "remark"}) {
                if (!req.get(key).isEmpty()) {
                    user.addProperty(key, req.get(key));
                }
            }
            return StandInServer.ok(Routes.publicUser(user));
        });
    }

    private static JsonObject message(JsonObject reply, String msg) {
        reply.addProperty("msg", msg);
        return reply;
    }

    /** Whether the code sent is the one last sent to the phone; a used code is dropped when consume holds. */
    private static boolean codeMatches(StandInServer s, StandInServer.Req req, boolean consume) {
        JsonObject sent = s.find("smsCodes", "phone", req.get("phone"));
        if (sent == null || !sent.get("code").getAsString().equals(req.get("code"))) {
            return false;
        }
        if (consume) {
            s.list("smsCodes").remove(sent);
        }
        return true;
    }

    /** A new user in the state, with the next free user id (the app reads "id" and "userId" alike). */
    private static JsonObject newUser(StandInServer s) {
        long next = 10001;
        for (JsonElement e : s.list("users")) {
            next = Math.max(next, e.getAsJsonObject().get("userId").getAsLong() + 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(next));
        user.addProperty("userId", String.valueOf(next));
        user.addProperty("openId", "open" + next);
        user.addProperty("password", "");
        user.addProperty("userName", "");
        user.addProperty("imgHead", "files/img/head.png");
        user.addProperty("sex", "1");
        user.addProperty("userLevel", "1");
        user.addProperty("isSign", "0");
        user.addProperty("isNewUser", "0");
        user.addProperty("flowerQuantity", 0);
        user.addProperty("score", 0);
        s.list("users").add(user);
        return user;
    }

    /** The reply to a sign-up: the new user, marked as signing in for the first time. */
    private static JsonObject asNew(JsonObject user) {
        JsonObject reply = Routes.publicUser(user);
        reply.addProperty("isNewUser", "1");
        return reply;
    }
}
