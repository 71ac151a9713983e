/*
 * Part of the backend server stand-in: the paths of comments, replies, rankings, reports and the emoji tip.
 */
package com.talrivik.tosingpk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class CommentRoutes {

    private CommentRoutes() {
    }

    static void register(final StandInServer s) {
        // A comment on a work; it leads the work's dynamics (type "1": a comment that can be replied to).
        s.route("pro/submitComment", req -> {
            JsonObject user = signedIn(s, req);
            if (user == null) {
                return StandInServer.fail(2, "not signed in");
            }
            JsonObject work = s.find("works", "id", req.get("originalId"));
            if (work == null) {
                return StandInServer.fail(1, "no such work");
            }
            if (req.get("remark").trim().isEmpty()) {
                return StandInServer.fail(1, "the comment is empty");
            }
            JsonObject c = byUser(user, "c" + (s.list("comments").size() + 1), "content", req.get("remark"));
            c.addProperty("originalId", work.get("id").getAsString());
            c.addProperty("type", "1");
            s.list("comments").add(c);
            work.addProperty("commentCount", count(work, "commentCount") + 1);
            return StandInServer.ok(null);
        });
        // The dynamics of a work, newest first, each comment with its replies.
        s.route("pro/getOriginalDynamic", req -> {
            JsonArray result = new JsonArray();
            for (JsonElement e : s.list("comments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("originalId").getAsString().equals(req.get("originalId"))) {
                    JsonObject copy = c.deepCopy();
                    copy.add("list", repliesTo(s, c.get("id").getAsString()));
                    result.add(copy);
                }
            }
            JsonObject data = Routes.page(reversed(result), req).getAsJsonObject("data");
            JsonObject dyn = new JsonObject();
            dyn.add("result", data.get("list"));
            dyn.add("total", data.get("total"));
            return StandInServer.ok(dyn);
        });
        s.route("pro/submitCommentReply", req -> {
            JsonObject user = signedIn(s, req);
            if (user == null) {
                return StandInServer.fail(2, "not signed in");
            }
            if (s.find("comments", "id", req.get("commentId")) == null) {
                return StandInServer.fail(1, "no such comment");
            }
            if (req.get("remark").trim().isEmpty()) {
                return StandInServer.fail(1, "the reply is empty");
            }
            JsonObject r = byUser(user, "r" + (s.list("commentReplies").size() + 1), "remark", req.get("remark"));
            r.addProperty("commentId", req.get("commentId"));
            s.list("commentReplies").add(r);
            return StandInServer.ok(null);
        });
        s.route("pro/getCommentReply", req -> Routes.page(repliesTo(s, req.get("commentId")), req));

        // How many sang a song, and its three rankings (by plays, flowers and likes), three works each.
        s.route("community/getCoverRank", req -> {
            JsonObject song = s.find("songs", "songId", req.get("songId"));
            if (song == null) {
                return StandInServer.fail(1, "no such song");
            }
            List<JsonObject> works = worksOf(s, req.get("songId"));
            JsonObject src = new JsonObject();
            src.addProperty("coverNum", works.size());
            src.add("imgAlbumUrl", song.get("imgAlbumUrl"));
            src.add("name", song.get("songName"));
            src.add("singerName", song.get("singerName"));
            src.addProperty("type", song.has("type") ? song.get("type").getAsString() : "audio");
            JsonObject data = new JsonObject();
            data.add("songSrc", src);
            data.add("hotList", ranked(s, works, "listenCount", 3));
            data.add("flowerList", ranked(s, works, "flowerCount", 3));
            data.add("thumbsList", ranked(s, works, "likeCount", 3));
            return StandInServer.ok(data);
        });
        // One page of a ranking: type 1 by plays, 2 by flowers, 3 by likes.
        s.route("community/getMoreCoverRank", req -> {
            String by = "2".equals(req.get("type")) ? "flowerCount" : "3".equals(req.get("type")) ? "likeCount" : "listenCount";
            return Routes.page(ranked(s, worksOf(s, req.get("songId")), by, Integer.MAX_VALUE), req);
        });

        // The reasons a user may pick: classify 1 for a report, 2 for feedback.
        s.route("common/getQuestionList", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("questions")) {
                if (e.getAsJsonObject().get("classify").getAsString().equals(req.get("classify"))) {
                    list.add(e);
                }
            }
            return StandInServer.ok(list);
        });
        // A report about a work, with the reasons picked ("3,7,") and a remark.
        s.route("pro/submitTip", req -> {
            JsonObject user = signedIn(s, req);
            if (user == null) {
                return StandInServer.fail(2, "not signed in");
            }
            if (s.find("works", "id", req.get("originalId")) == null) {
                return StandInServer.fail(1, "no such work");
            }
            JsonArray reasons = new JsonArray();
            for (String id : req.get("questionId").split(",")) {
                if (!id.isEmpty() && s.find("questions", "id", id) == null) {
                    return StandInServer.fail(1, "no such reason");
                } else if (!id.isEmpty()) {
                    reasons.add(id);
                }
            }
            if (reasons.size() == 0) {
                return StandInServer.fail(1, "no reason given");
            }
            JsonObject tip = new JsonObject();
            tip.addProperty("userId", user.get("userId").getAsString());
            tip.addProperty("originalId", req.get("originalId"));
            tip.addProperty("originalUserId", req.get("originalUserId"));
            tip.addProperty("originalName", req.get("originalName"));
            tip.add("questionIds", reasons);
            tip.addProperty("remark", req.get("remark"));
            s.list("reports").add(tip);
            JsonObject reply = StandInServer.ok(null);
            reply.addProperty("msg", "report received");
            return reply;
        });

        // The emoji server's notice of new emoji packages: how many, and the newest one's date; no data when there are none.
        s.route("emoji/checkpackage/new", req -> {
            JsonArray packages = s.list("emojiPackages");
            if (packages.size() == 0) {
                return StandInServer.ok(null);
            }
            String newest = "";
            for (JsonElement e : packages) {
                String date = e.getAsJsonObject().get("createDate").getAsString();
                newest = date.compareTo(newest) > 0 ? date : newest;
            }
            JsonObject tip = new JsonObject();
            tip.addProperty("newEmojiCount", packages.size());
            tip.addProperty("newEmojiCountTimestamp", newest);
            return StandInServer.ok(tip);
        });
    }

    /** The user that the request's userId and openId name together, or null. */
    private static JsonObject signedIn(StandInServer s, StandInServer.Req req) {
        JsonObject user = s.find("users", "userId", req.get("userId"));
        return user != null && user.get("openId").getAsString().equals(req.get("openId")) ? user : null;
    }

    private static JsonObject byUser(JsonObject user, String id, String textKey, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("userId", user.get("userId"));
        o.add("userName", user.get("userName"));
        o.add("imgHead", user.get("imgHead"));
        o.addProperty(textKey, text);
        o.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return o;
    }

    private static JsonArray repliesTo(StandInServer s, String commentId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.list("commentReplies")) {
            if (e.getAsJsonObject().get("commentId").getAsString().equals(commentId)) {
                list.add(e);
            }
        }
        return list;
    }

    private static JsonArray reversed(JsonArray a) {
        JsonArray r = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) {
            r.add(a.get(i));
        }
        return r;
    }

    private static int count(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static List<JsonObject> worksOf(StandInServer s, String songId) {
        List<JsonObject> works = new ArrayList<>();
        for (JsonElement e : s.list("works")) {
            if (e.getAsJsonObject().get("songId").getAsString().equals(songId)) {
                works.add(e.getAsJsonObject());
            }
        }
        return works;
    }

    /** The works as ranking rows (the singer's name and picture, the work's counts), most of the count first. */
    private static JsonArray ranked(StandInServer s, List<JsonObject> works, final String by, int max) {
        List<JsonObject> sorted = new ArrayList<>(works);
        sorted.sort((a, b) -> count(b, by) - count(a, by));
        JsonArray rows = new JsonArray();
        for (JsonObject w : sorted.subList(0, Math.min(max, sorted.size()))) {
            JsonObject singer = s.find("users", "userId", w.get("userId").getAsString());
            JsonObject row = new JsonObject();
            row.add("id", w.get("id"));
            row.add("userId", w.get("userId"));
            row.add("userName", singer == null ? null : singer.get("userName"));
            row.add("imgHead", singer == null ? null : singer.get("imgHead"));
            row.add("songName", w.get("songName"));
            row.add("imgCover", w.get("imgCover"));
            row.add("createDate", w.get("createDate"));
            row.addProperty("listenQuantity", count(w, "listenCount"));
            row.addProperty("flowerQuantity", count(w, "flowerCount"));
            row.addProperty("thumbsQuantity", count(w, "likeCount"));
            row.addProperty("commentQuantity", count(w, "commentCount"));
            row.addProperty("retranQuantity", count(w, "retranQuantity"));
            rows.add(row);
        }
        return rows;
    }
}
