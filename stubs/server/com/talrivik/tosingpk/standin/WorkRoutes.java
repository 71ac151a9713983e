/*
 * Part of the backend server stand-in: the paths of the work page: detail, like, flowers (follow, share,
 * comments and reports are answered by PersonalRoutes and CommentRoutes). State: "likes" {userId,
 * originalId}; a work's counts likeCount, flowerCount, listenCount, commentCount, retranQuantity; its
 * "gcUrl" lyrics and "products" {imgProduct, url}, whose lyrics and pages are served here.
 */
package com.talrivik.tosingpk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

final class WorkRoutes {

    private WorkRoutes() {
    }

    static void register(final StandInServer s) {
        for (JsonElement e : s.list("works")) {
            JsonObject w = e.getAsJsonObject();
            if (w.has("gcUrl")) {
                s.files.put(str(w, "gcUrl"), ("[ti:" + str(w, "songName") + "]\n[00:00.10]" + str(w, "songName")
                        + " line one\n[00:01.20]" + str(w, "songName") + " line two\n[00:02.40]end\n").getBytes(StandardCharsets.UTF_8));
            }
            for (JsonElement p : w.has("products") ? w.getAsJsonArray("products") : new JsonArray()) {
                s.files.put(str(p.getAsJsonObject(), "url"), "<html><body>Product</body></html>".getBytes(StandardCharsets.UTF_8));
            }
        }
        s.route("community/getOriginalDetail", req -> {
            JsonObject work = s.find("works", "id", req.get("originalId"));
            if (work == null) {
                return StandInServer.fail(1, "no such work");
            }
            JsonObject me = s.find("users", "userId", req.get("userId"));
            JsonObject author = s.find("users", "userId", str(work, "userId"));
            JsonObject activity = s.find("activities", "id", str(work, "activityId"));
            JsonObject d = new JsonObject();
            for (String key : new String[]{"activityId", "imgCover", "songId", "songName", "singerName", "type", "content",
                    "createDate", "gcUrl", "shareUrl", "isSnippet"}) {
                d.addProperty(key, str(work, key));
            }
            d.addProperty("ycUrl", str(work, "workUrl"));
            d.addProperty("userName", author == null ? "" : str(author, "userName"));
            d.addProperty("imgHead", author == null ? "" : str(author, "imgHead"));
            d.addProperty("title", activity == null ? "" : str(activity, "title"));
            d.addProperty("isActivityFinish", activity == null ? "" : str(activity, "isOver"));
            d.addProperty("rank", num(work, "rank"));
            d.addProperty("listenQuantity", num(work, "listenCount"));
            d.addProperty("flowerQuantity", num(work, "flowerCount"));
            d.addProperty("commentQuantity", num(work, "commentCount"));
            d.addProperty("retranQuantity", num(work, "retranQuantity"));
            d.addProperty("thumbsQuantity", num(work, "likeCount"));
            d.addProperty("isThumbs", me != null && liked(s, str(me, "userId"), str(work, "id")) != null ? 1 : 0);
            d.addProperty("isFan", me != null && follows(s, str(me, "userId"), str(work, "userId")) ? 1 : 0);
            JsonArray comments = new JsonArray();
            for (JsonElement e : s.list("comments")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "originalId").equals(str(work, "id"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("imgHead", str(c, "imgHead"));
                    row.addProperty("remark", str(c, "content"));
                    comments.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("detail", d);
            data.add("commentList", comments);
            data.add("productList", work.has("products") ? work.get("products") : new JsonArray());
            return StandInServer.ok(data);
        });
        // type 1 likes, 2 takes the like back; the reply carries the work's new count.
        s.route("pro/submitThumbs", req -> {
            JsonObject me = signedIn(s, req);
            if (me == null) {
                return StandInServer.fail(2, "not signed in");
            }
            JsonObject work = s.find("works", "id", req.get("originalId"));
            if (work == null) {
                return StandInServer.fail(1, "no such work");
            }
            JsonObject like = liked(s, str(me, "userId"), str(work, "id"));
            if ("1".equals(req.get("type")) && like == null) {
                like = new JsonObject();
                like.addProperty("userId", str(me, "userId"));
                like.addProperty("originalId", str(work, "id"));
                s.list("likes").add(like);
                work.addProperty("likeCount", num(work, "likeCount") + 1);
            } else if ("2".equals(req.get("type")) && like != null) {
                s.list("likes").remove(like);
                work.addProperty("likeCount", num(work, "likeCount") - 1);
            } else {
                return StandInServer.fail(1, "1".equals(req.get("type")) ? "already liked" : "not liked");
            }
            JsonObject data = new JsonObject();
            data.addProperty("thumbsQuantity", num(work, "likeCount"));
            return StandInServer.ok(data);
        });
        // Flowers from the sender's account to the work: a type 2 row of the sender's flower account.
        s.route("pro/submitFlower", req -> {
            JsonObject me = signedIn(s, req);
            if (me == null) {
                return StandInServer.fail(2, "not signed in");
            }
            JsonObject work = s.find("works", "id", req.get("originalId"));
            if (work == null) {
                return StandInServer.fail(1, "no such work");
            }
            int amount;
            try {
                amount = Integer.parseInt(req.get("amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            int before = num(me, "flowerQuantity");
            if (amount <= 0) {
                return StandInServer.fail(1, "no flowers to send");
            }
            if (amount > before) {
                return StandInServer.fail(1, "not enough flowers");
            }
            me.addProperty("flowerQuantity", before - amount);
            work.addProperty("flowerCount", num(work, "flowerCount") + amount);
            JsonObject row = new JsonObject();
            row.addProperty("userId", str(me, "userId"));
            row.addProperty("type", 2);
            row.addProperty("amount", amount);
            row.addProperty("total", before);
            row.addProperty("remark", "Flowers sent on " + str(work, "songName"));
            row.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            row.addProperty("originalId", str(work, "id"));
            row.addProperty("originalUserId", str(work, "userId"));
            s.list("flowers").add(row);
            return StandInServer.ok(null);
        });
    }

    private static JsonObject signedIn(StandInServer s, StandInServer.Req req) {
        JsonObject user = s.find("users", "userId", req.get("userId"));
        return user != null && str(user, "openId").equals(req.get("openId")) ? user : null;
    }

    private static JsonObject liked(StandInServer s, String userId, String originalId) {
        for (JsonElement e : s.list("likes")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "userId").equals(userId) && str(l, "originalId").equals(originalId)) {
                return l;
            }
        }
        return null;
    }

    private static boolean follows(StandInServer s, String userId, String followUserId) {
        for (JsonElement e : s.list("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "userId").equals(userId) && str(f, "followUserId").equals(followUserId)) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }
}
