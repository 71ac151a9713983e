/*
 * Part of the backend server stand-in: the paths of profile editing, avatar and album, address, phone, identity, level.
 * Uploaded pictures are kept as files ("files/upload/N.png"); the album is the list "albumPhotos"
 * ({"id", "owner" = the user's "id", "img"}), at most MAX_ALBUM pictures a user.
 */
package com.talrivik.tosingpk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class ProfileRoutes {

    static final int MAX_ALBUM = 20;
    private static final int ALBUM_PAGE = 20;

    private ProfileRoutes() {
    }

    static void register(final StandInServer s) {
        s.route("user/uploadImgHead", req -> {
            JsonObject user = s.find("users", "userId", req.get("userId"));
            if (user == null) {
                return StandInServer.fail(2, "not signed in");
            }
            if (!req.parts.containsKey("file")) {
                return StandInServer.fail(1, "no picture");
            }
            user.addProperty("imgHead", keep(s, req.parts.get("file")));
            return StandInServer.ok(Routes.publicUser(user));
        });
        s.route("user/uploadImgHome", req -> {
            JsonObject user = s.find("users", "userId", req.get("userId"));
            if (user == null) {
                return StandInServer.fail(2, "not signed in");
            }
            if (!req.parts.containsKey("file")) {
                return StandInServer.fail(1, "no picture");
            }
            user.addProperty("imgHome", keep(s, req.parts.get("file")));
            JsonObject data = new JsonObject();
            data.add("homeImgUrl", user.get("imgHome"));
            return StandInServer.ok(data);
        });
        s.route("pro/updateOriginalImg", req -> {
            JsonObject user = s.find("users", "userId", req.get("userId"));
            if (user == null) {
                return StandInServer.fail(2, "not signed in");
            }
            JsonObject work = s.find("works", "id", req.get("originalId"));
            if (work == null || !req.get("userId").equals(work.get("userId").getAsString())) {
                return StandInServer.fail(1, "no such work of yours");
            }
            if (!req.parts.containsKey("file")) {
                return StandInServer.fail(1, "no picture");
            }
            work.addProperty("imgCover", keep(s, req.parts.get("file")));
            JsonObject data = new JsonObject();
            data.add("imgCover", work.get("imgCover"));
            return StandInServer.ok(data);
        });
        // A page (from 0) of the album of the user with that "id".
        s.route("vip/albumList.do", req -> {
            JsonArray all = album(s, req.get("id"));
            int page = req.get("curPage").isEmpty() ? 0 : Integer.parseInt(req.get("curPage"));
            JsonArray list = new JsonArray();
            for (int i = page * ALBUM_PAGE; i < Math.min(all.size(), (page + 1) * ALBUM_PAGE); i++) {
                list.add(all.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("num", all.size());
            data.addProperty("maxNum", MAX_ALBUM);
            return StandInServer.ok(data);
        });
        s.route("vip/albumPhoto.do", req -> {
            JsonObject params = req.get("params").startsWith("{")
                    ? JsonParser.parseString(req.get("params")).getAsJsonObject() : new JsonObject();
            String owner = params.has("id") ? params.get("id").getAsString() : "";
            if (s.find("users", "id", owner) == null) {
                return StandInServer.fail(2, "not signed in");
            }
            if (!req.parts.containsKey("file")) {
                return StandInServer.fail(1, "no picture");
            }
            if (album(s, owner).size() >= MAX_ALBUM) {
                return StandInServer.fail(1, "the album is full");
            }
            JsonObject photo = new JsonObject();
            photo.addProperty("id", String.valueOf(s.list("albumPhotos").size() + 1));
            photo.addProperty("owner", owner);
            photo.addProperty("img", keep(s, req.parts.get("file")));
            s.list("albumPhotos").add(photo);
            return StandInServer.ok(photo);
        });
        // A blank "id" adds the address; the user keeps one, so either way it becomes the user's.
        s.route("personal/saveAddress", req -> {
            JsonObject user = s.find("users", "userId", req.get("userId"));
            if (user == null) {
                return StandInServer.fail(2, "not signed in");
            }
            String id = req.get("id").trim();
            if (id.isEmpty() || id.equals("null")) {
                id = String.valueOf(s.list("addresses").size() + 1);
                JsonObject added = new JsonObject();
                added.addProperty("id", id);
                added.addProperty("userId", req.get("userId"));
                s.list("addresses").add(added);
            }
            user.addProperty("addressId", id);
            user.addProperty("receiveUserName", req.get("userName"));
            user.addProperty("receivePhone", req.get("phone"));
            user.addProperty("receiveProvince", req.get("province"));
            user.addProperty("receiveCity", req.get("city"));
            user.addProperty("receiveDistrict", req.get("district"));
            user.addProperty("receiveAddress", req.get("address"));
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            return StandInServer.ok(data);
        });
        // Checks the SMS code last sent to the phone (the list "smsCodes" of the sign-in routes).
        s.route("personal/bindPhone", req -> {
            JsonObject user = s.find("users", "userId", req.get("userId"));
            if (user == null) {
                return StandInServer.fail(2, "not signed in");
            }
            JsonObject other = s.find("users", "phone", req.get("phone"));
            if (other != null && other != user) {
                return StandInServer.fail(1, "phone already bound to another account");
            }
            JsonObject sent = s.find("smsCodes", "phone", req.get("phone"));
            if (sent == null || !sent.get("code").getAsString().equals(req.get("code"))) {
                return StandInServer.fail(1, "wrong verification code");
            }
            s.list("smsCodes").remove(sent);
            user.addProperty("phone", req.get("phone"));
            user.addProperty("password", req.get("password"));
            JsonObject reply = StandInServer.ok(null);
            reply.addProperty("msg", "phone bound");
            return reply;
        });
        s.route("vip/realName.do", req -> {
            JsonObject user = s.find("users", "id", req.get("id"));
            if (user == null) {
                return StandInServer.fail(2, "not signed in");
            }
            if (req.get("realName").isEmpty() || !req.get("idCard").matches("\\d{17}[0-9Xx]")) {
                return StandInServer.fail(1, "name and ID number needed");
            }
            user.addProperty("realName", req.get("realName"));
            user.addProperty("idCard", req.get("idCard"));
            return StandInServer.ok(null);
        });
    }

    private static JsonArray album(StandInServer s, String owner) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : s.list("albumPhotos")) {
            if (e.getAsJsonObject().get("owner").getAsString().equals(owner)) {
                mine.add(e);
            }
        }
        return mine;
    }

    /** Keeps an uploaded picture among the served files; its path. */
    private static String keep(StandInServer s, byte[] bytes) {
        String path = "files/upload/" + (s.list("uploads").size() + 1) + ".png";
        s.list("uploads").add(path);
        s.files.put(path, bytes);
        return path;
    }
}
