/*
 * Part of the backend server stand-in: the paths of own and other users' pages, fans and follows, messages.
 * State lists: "follows" {userId, followUserId} (userId follows followUserId), "memos" (one user's remark
 * name and privacy flags for another), "shares" {userId, originalId, content, createDate}, "messages"
 * {toUserId, type, userId, content, createDate, originalId}; users are named by userId or by id.
 */
package com.talrivik.tosingpk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

final class PersonalRoutes {

    private PersonalRoutes() {
    }

    static void register(final StandInServer s) {
        s.route("personal/getOriginalList", req -> {
            JsonObject owner = user(s, req.get("originalUserId"));
            JsonArray all = new JsonArray();
            if (owner != null) {
                for (JsonElement e : s.list("works")) {
                    if (str(e.getAsJsonObject(), "userId").equals(str(owner, "userId"))) {
                        all.add(workItem(s, e.getAsJsonObject()));
                    }
                }
            }
            return Routes.page(all, req);
        });
        s.route("personal/getShareOriginalList", req -> {
            JsonObject owner = user(s, req.get("originalUserId"));
            JsonArray all = new JsonArray();
            for (JsonElement e : s.list("shares")) {
                JsonObject share = e.getAsJsonObject();
                JsonObject work = s.find("works", "id", str(share, "originalId"));
                if (owner != null && work != null && str(share, "userId").equals(str(owner, "userId"))) {
                    JsonObject item = workItem(s, work);
                    item.addProperty("content", str(share, "content"));
                    all.add(item);
                }
            }
            return Routes.page(all, req);
        });
        s.route("personal/delOriginal", req -> {
            JsonObject work = s.find("works", "id", req.get("originalId"));
            JsonObject me = user(s, req.get("userId"));
            if (work == null || me == null || !str(work, "userId").equals(str(me, "userId"))) {
                return StandInServer.fail(1, "no such work of yours");
            }
            s.list("works").remove(work);
            return StandInServer.ok(null);
        });
        s.route("personal/originalTop", req -> {
            JsonObject work = s.find("works", "id", req.get("originalId"));
            JsonObject me = user(s, req.get("userId"));
            if (work == null || me == null || !str(work, "userId").equals(str(me, "userId"))) {
                return StandInServer.fail(1, "no such work of yours");
            }
            JsonArray works = s.list("works");
            works.remove(work);
            JsonArray reordered = new JsonArray();
            reordered.add(work);
            reordered.addAll(works);
            s.state.add("works", reordered);
            return StandInServer.ok(null);
        });
        s.route("pro/submitRetran", req -> {
            JsonObject me = user(s, req.get("userId"));
            JsonObject work = s.find("works", "id", req.get("originalId"));
            if (me == null || work == null) {
                return StandInServer.fail(1, "no such work");
            }
            JsonObject share = new JsonObject();
            share.addProperty("userId", str(me, "userId"));
            share.addProperty("originalId", str(work, "id"));
            share.addProperty("type", req.get("type"));
            share.addProperty("content", req.get("content"));
            share.addProperty("createDate", now());
            s.list("shares").add(share);
            work.addProperty("retranQuantity", num(work, "retranQuantity") + 1);
            if (!str(work, "userId").equals(str(me, "userId"))) {
                message(s, str(work, "userId"), "5", me, str(work, "id"), req.get("content"));
            }
            return StandInServer.ok(null);
        });
        s.route("personal/delShareOriginal", req -> {
            JsonObject me = user(s, req.get("userId"));
            for (Iterator<JsonElement> it = s.list("shares").iterator(); it.hasNext(); ) {
                JsonObject share = it.next().getAsJsonObject();
                if (me != null && str(share, "userId").equals(str(me, "userId"))
                        && str(share, "originalId").equals(req.get("originalId"))) {
                    it.remove();
                    return StandInServer.ok(null);
                }
            }
            return StandInServer.fail(1, "no such share");
        });
        s.route("personal/hisHome", req -> {
            JsonObject me = user(s, req.get("userId"));
            JsonObject him = user(s, req.get("originalUserId"));
            if (him == null) {
                return StandInServer.fail(1, "no such user");
            }
            JsonObject data = Routes.publicUser(him);
            data.addProperty("isAttention", me != null && follows(s, str(me, "userId"), str(him, "userId")) ? "1" : "0");
            JsonObject memo = me == null ? null : memo(s, str(me, "userId"), str(him, "userId"), false);
            data.addProperty("memoName", memo == null ? "" : str(memo, "memoName"));
            for (String key : new String[]{"unlook", "unhelook", "black"}) {
                if (memo != null && memo.has(key)) {
                    data.add(key, memo.get(key));
                }
            }
            int attentions = 0;
            int fans = 0;
            for (JsonElement e : s.list("follows")) {
                attentions += str(e.getAsJsonObject(), "userId").equals(str(him, "userId")) ? 1 : 0;
                fans += str(e.getAsJsonObject(), "followUserId").equals(str(him, "userId")) ? 1 : 0;
            }
            data.addProperty("attentionQuantity", attentions);
            data.addProperty("fanQuantity", fans);
            return StandInServer.ok(data);
        });
        s.route("pro/submitAttention", req -> {
            JsonObject me = user(s, req.get("userId"));
            JsonObject him = user(s, req.get("originalUserId"));
            if (me == null || him == null) {
                return StandInServer.fail(1, "no such user");
            }
            if (str(me, "userId").equals(str(him, "userId"))) {
                return StandInServer.fail(1, "you can't follow yourself");
            }
            boolean following = follows(s, str(me, "userId"), str(him, "userId"));
            if ("1".equals(req.get("type")) && !following) {
                JsonObject follow = new JsonObject();
                follow.addProperty("userId", str(me, "userId"));
                follow.addProperty("followUserId", str(him, "userId"));
                s.list("follows").add(follow);
                message(s, str(him, "userId"), "1", me, "", "");
            } else if ("2".equals(req.get("type")) && following) {
                for (Iterator<JsonElement> it = s.list("follows").iterator(); it.hasNext(); ) {
                    JsonObject f = it.next().getAsJsonObject();
                    if (str(f, "userId").equals(str(me, "userId")) && str(f, "followUserId").equals(str(him, "userId"))) {
                        it.remove();
                    }
                }
            }
            return StandInServer.ok(null);
        });
        s.route("personal/saveMemo", req -> {
            JsonObject me = user(s, req.get("userId"));
            JsonObject him = user(s, req.get("originalUserId"));
            if (me == null || him == null) {
                return StandInServer.fail(1, "no such user");
            }
            memo(s, str(me, "userId"), str(him, "userId"), true).addProperty("memoName", req.get("memoName"));
            return StandInServer.ok(null);
        });
        s.route("home/saveRemark.do", req -> {
            JsonObject me = user(s, req.get("vipId"));
            JsonObject him = user(s, req.get("ycVipId"));
            if (me == null || him == null) {
                return StandInServer.fail(1, "no such user");
            }
            JsonObject memo = memo(s, str(me, "userId"), str(him, "userId"), true);
            for (String key : new String[]{"unlook", "unhelook", "black"}) {
                if (req.params.containsKey(key)) {
                    memo.addProperty(key, req.get(key));
                }
            }
            if (!req.get("bzname").isEmpty()) {
                memo.addProperty("memoName", req.get("bzname"));
            }
            return StandInServer.ok(null);
        });
        s.route("personal/getFanList", req -> Routes.page(people(s, req, "followUserId", "userId"), req));
        s.route("personal/getAttentionList", req -> Routes.page(people(s, req, "userId", "followUserId"), req));
        s.route("personal/searchFanList", req -> searchPage(people(s, req, "followUserId", "userId"), req));
        s.route("personal/searchAttentionList", req -> searchPage(people(s, req, "userId", "followUserId"), req));
        s.route("personal/getMessageList", req -> {
            JsonObject me = user(s, req.get("userId"));
            JsonArray all = new JsonArray();
            for (int i = s.list("messages").size() - 1; i >= 0; i--) {
                JsonObject m = s.list("messages").get(i).getAsJsonObject();
                if (me != null && str(m, "toUserId").equals(str(me, "userId")) && str(m, "type").equals(req.get("type"))) {
                    JsonObject row = m.deepCopy();
                    JsonObject from = user(s, str(m, "userId"));
                    if (from != null) {
                        for (String key : new String[]{"userName", "imgHead", "sex", "userLevel"}) {
                            row.add(key, from.get(key));
                        }
                    }
                    all.add(row);
                }
            }
            if ("0".equals(req.get("pageNumber"))) {
                req.params.put("pageNumber", "1");
            }
            return Routes.page(all, req);
        });
    }

    /** A user by userId or by id, or null. */
    private static JsonObject user(StandInServer s, String key) {
        JsonObject u = s.find("users", "userId", key);
        return u != null || key.isEmpty() ? u : s.find("users", "id", key);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String... keys) {
        for (String key : keys) {
            if (o.has(key) && !o.get(key).isJsonNull()) {
                return o.get(key).getAsInt();
            }
        }
        return 0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A work as the page lists read it: its author's name and head, the counts under the list's keys. */
    private static JsonObject workItem(StandInServer s, JsonObject work) {
        JsonObject item = work.deepCopy();
        JsonObject author = user(s, str(work, "userId"));
        if (author != null) {
            item.addProperty("userName", str(author, "userName"));
            item.addProperty("imgHead", str(author, "imgHead"));
        }
        if (!item.has("type")) {
            item.addProperty("type", "audio");
        }
        item.addProperty("thumbsQuantity", num(work, "thumbsQuantity", "likeCount"));
        item.addProperty("listenQuantity", num(work, "listenQuantity", "listenCount"));
        item.addProperty("flowerQuantity", num(work, "flowerQuantity", "flowerCount"));
        item.addProperty("commentQuantity", num(work, "commentQuantity", "commentCount"));
        item.addProperty("retranQuantity", num(work, "retranQuantity"));
        return item;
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

    /** The remark entry of userId for originalUserId; made when create is set, else null if none. */
    private static JsonObject memo(StandInServer s, String userId, String originalUserId, boolean create) {
        for (JsonElement e : s.list("memos")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "userId").equals(userId) && str(m, "originalUserId").equals(originalUserId)) {
                return m;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject m = new JsonObject();
        m.addProperty("userId", userId);
        m.addProperty("originalUserId", originalUserId);
        s.list("memos").add(m);
        return m;
    }

    /** The users on the other side of the signed-in user's follows: "followUserId"/"userId" gives fans. */
    private static JsonArray people(StandInServer s, StandInServer.Req req, String mine, String theirs) {
        JsonObject me = user(s, req.get("userId"));
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("follows")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject other = user(s, str(f, theirs));
            if (me != null && other != null && str(f, mine).equals(str(me, "userId"))) {
                out.add(Routes.publicUser(other));
            }
        }
        return out;
    }

    /** The people whose name holds the keyword, one page of them as a plain array under "data". */
    private static JsonObject searchPage(JsonArray people, StandInServer.Req req) {
        JsonArray found = new JsonArray();
        for (JsonElement e : people) {
            if (str(e.getAsJsonObject(), "userName").toLowerCase().contains(req.get("keyword").toLowerCase())) {
                found.add(e);
            }
        }
        JsonObject page = Routes.page(found, req);
        page.add("data", page.getAsJsonObject("data").get("list"));
        return page;
    }

    private static void message(StandInServer s, String toUserId, String type, JsonObject from, String originalId, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("toUserId", toUserId);
        m.addProperty("type", type);
        m.addProperty("userId", str(from, "userId"));
        m.addProperty("originalId", originalId);
        m.addProperty("content", content);
        m.addProperty("createDate", now());
        s.list("messages").add(m);
    }
}
