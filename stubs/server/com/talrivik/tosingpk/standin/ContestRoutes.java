/*
 * Part of the backend server stand-in: the paths of the contest screens.
 */
package com.talrivik.tosingpk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ContestRoutes {

    private ContestRoutes() {
    }

    static void register(final StandInServer s) {
        s.route("home/getActivityDetail", req -> {
            JsonObject a = s.find("activities", "id", req.get("id"));
            if (a == null) {
                return StandInServer.fail(1, "no such contest");
            }
            JsonObject activity = new JsonObject();
            for (String k : new String[]{"id", "title", "imgCover", "imgTitle", "introduce", "dateDuring", "phone", "shareUrl"}) {
                activity.add(k, a.get(k));
            }
            JsonObject data = new JsonObject();
            data.add("activity", activity);
            data.add("activityPrize", a.get("activityPrize"));
            // The contest's works, a page at a time (page 1 when none is asked), and whether that
            // page is the last.
            JsonArray all = new JsonArray();
            works(s, req.get("id")).forEach(all::add);
            int number = req.get("pageNumber").isEmpty() ? 1 : Integer.parseInt(req.get("pageNumber"));
            int size = req.get("pageSize").isEmpty() ? 20 : Integer.parseInt(req.get("pageSize"));
            data.add("results", Routes.page(all, req).getAsJsonObject("data").get("list"));
            data.addProperty("last", number * size >= all.size());
            return StandInServer.ok(data);
        });
        s.route("home/getActivityRuleDetail", req -> {
            JsonObject a = s.find("activities", "id", req.get("id"));
            if (a == null) {
                return StandInServer.fail(1, "no such contest");
            }
            JsonObject data = new JsonObject();
            for (String k : new String[]{"startTime", "endTime", "demand", "rule", "activityPrize"}) {
                data.add(k, a.get(k));
            }
            return StandInServer.ok(data);
        });
        // The contact phone a user gives to take part: a mobile number of 11 digits starting with 1.
        s.route("home/submitPhone", req -> {
            JsonObject user = s.find("users", "userId", req.get("userId"));
            if (user == null) {
                return StandInServer.fail(2, "not signed in");
            }
            if (!req.get("phone").matches("1\\d{10}")) {
                return StandInServer.fail(1, "invalid phone number");
            }
            user.addProperty("activityPhone", req.get("phone"));
            JsonObject reply = StandInServer.ok(null);
            reply.addProperty("msg", "Phone number saved");
            return reply;
        });
        s.route("home/getSongList", req -> {
            JsonObject a = s.find("activities", "id", req.get("activityId"));
            JsonArray list = new JsonArray();
            if (a != null) {
                for (JsonElement id : a.getAsJsonArray("songIds")) {
                    JsonObject song = s.find("songs", "songId", id.getAsString());
                    JsonObject row = new JsonObject();
                    row.add("id", song.get("songId"));
                    row.add("activityId", a.get("id"));
                    row.add("songName", song.get("songName"));
                    row.add("singerName", song.get("singerName"));
                    row.add("type", song.get("type"));
                    row.add("imgAlbumUrl", song.get("imgAlbumUrl"));
                    list.add(row);
                }
            }
            return Routes.page(list, req);
        });
        // The newest works of a contest first (the last entered is the newest).
        s.route("home/getNew", req -> {
            List<JsonObject> works = works(s, req.get("activityId"));
            JsonArray list = new JsonArray();
            for (int i = works.size() - 1; i >= 0; i--) {
                list.add(works.get(i));
            }
            return Routes.page(list, req);
        });
        s.route("home/getTOP100", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject w : ranked(s, req.get("activityId"))) {
                if (list.size() < 100) {
                    list.add(w);
                }
            }
            return Routes.page(list, req);
        });
        // The first three of a finished contest, each with the prize of its rank.
        s.route("home/getWinPrizeList", req -> {
            JsonObject a = s.find("activities", "id", req.get("activityId"));
            JsonArray list = new JsonArray();
            if (a != null && a.get("isOver").getAsInt() == 1) {
                for (JsonObject w : ranked(s, req.get("activityId"))) {
                    if (list.size() < 3) {
                        w.add("songId", s.find("works", "id", w.get("id").getAsString()).get("songId"));
                        w.add("prizeName", a.getAsJsonArray("activityPrize").get(list.size()).getAsJsonObject().get("prizeName"));
                        list.add(w);
                    }
                }
            }
            return StandInServer.ok(list);
        });
        // A song's details and the addresses of its files.
        s.route("common/songBzDetail.do", req -> {
            JsonObject song = s.find("songs", "songId", req.get("id"));
            if (song == null) {
                return StandInServer.fail(1, "no such song");
            }
            JsonObject data = new JsonObject();
            data.add("name", song.get("songName"));
            data.add("singerName", song.get("singerName"));
            data.add("imgAlbumUrl", song.get("imgAlbumUrl"));
            data.add("type", song.get("type"));
            data.add("ycUrl", song.get("oriPath"));
            data.add("gcUrl", song.get("lrcPath"));
            data.add("toneUrl", song.get("krcPath"));
            return StandInServer.ok(data);
        });
    }

    /** The works entered in a contest, as the work lists show them, in the order entered. */
    private static List<JsonObject> works(StandInServer s, String activityId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("works")) {
            JsonObject w = e.getAsJsonObject();
            if (w.has("activityId") && w.get("activityId").getAsString().equals(activityId)) {
                JsonObject user = s.find("users", "userId", w.get("userId").getAsString());
                JsonObject row = new JsonObject();
                row.add("id", w.get("id"));
                row.add("userId", w.get("userId"));
                row.add("userName", user == null ? null : user.get("userName"));
                row.add("imgHead", user == null ? null : user.get("imgHead"));
                row.add("songName", w.get("songName"));
                row.addProperty("type", w.has("type") ? w.get("type").getAsString() : "audio");
                row.add("flowerQuantity", w.get("flowerCount"));
                row.add("thumbsQuantity", w.get("likeCount"));
                row.addProperty("funbean", w.has("funbean") ? w.get("funbean").getAsInt() : 0);
                out.add(row);
            }
        }
        return out;
    }

    /** A contest's works by flowers, then likes, most first, each with its rank. */
    private static List<JsonObject> ranked(StandInServer s, String activityId) {
        List<JsonObject> out = works(s, activityId);
        out.sort((a, b) -> a.get("flowerQuantity").getAsInt() != b.get("flowerQuantity").getAsInt()
                ? b.get("flowerQuantity").getAsInt() - a.get("flowerQuantity").getAsInt()
                : b.get("thumbsQuantity").getAsInt() - a.get("thumbsQuantity").getAsInt());
        for (int i = 0; i < out.size(); i++) {
            out.get(i).addProperty("rank", i + 1);
        }
        return out;
    }
}
