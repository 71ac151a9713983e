/*
 * Part of the backend server stand-in: the paths of song downloads, work uploads (OSS) and animated images.
 * A song's files are its "oriPath", "accPath", "lrcPath" and "krcPath" (lyrics served here). An upload
 * asks for credentials (pro/getStsParams), which opens a slot in "uploadSlots" {reserveUrl, userId,
 * songId, activityId} and the path the OSS client puts that object at (reserveUrl: the endpoint is a
 * host name, so neither its path nor the bucket is in it); the bytes put there are kept as
 * "files/" + reserveUrl; pro/upload then makes the work.
 */
package com.talrivik.tosingpk.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

final class TransferRoutes {

    private TransferRoutes() {
    }

    static void register(final StandInServer s) {
        for (JsonElement e : s.list("songs")) {
            JsonObject song = e.getAsJsonObject();
            for (String key : new String[]{"lrcPath", "krcPath"}) {
                if (str(song, key).startsWith("files/") && !s.files.containsKey(str(song, key))) {
                    s.files.put(str(song, key), ("[ti:" + str(song, "songName") + "]\n[00:00.10]" + str(song, "songName")
                            + "\n[00:01.50]" + str(song, "singerName") + "\n").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        s.route("home/getSongDetail", req -> {
            JsonObject song = s.find("songs", "songId", req.get("songId"));
            if (song == null) {
                return StandInServer.fail(1, "no such song");
            }
            JsonObject d = new JsonObject();
            d.addProperty("activityId", activityOf(s, req.get("songId")));
            d.add("songName", song.get("songName"));
            d.add("singerName", song.get("singerName"));
            d.addProperty("preludeTime", str(song, "preludeTime").isEmpty() ? "0" : str(song, "preludeTime"));
            long bytes = 0;
            for (String key : new String[]{"oriPath", "accPath", "lrcPath", "krcPath"}) {
                byte[] f = s.files.get(str(song, key));
                bytes += f == null ? 0 : f.length;
            }
            d.addProperty("size", String.format(java.util.Locale.ROOT, "%.1f", bytes / 1048576.0));
            d.add("ycUrl", song.get("oriPath"));
            d.add("bzUrl", song.get("accPath"));
            d.add("gcUrl", song.get("lrcPath"));
            d.add("toneUrl", song.get("krcPath"));
            return StandInServer.ok(d);
        });
        s.route("pro/getStsParams", req -> {
            if (s.find("users", "userId", req.get("userId")) == null) {
                return StandInServer.fail(2, "not signed in");
            }
            if (s.find("songs", "songId", req.get("songId")) == null) {
                return StandInServer.fail(1, "no such song");
            }
            String reserveUrl = "work" + (s.list("uploadSlots").size() + 1) + "-" + req.get("userId");
            JsonObject slot = new JsonObject();
            slot.addProperty("reserveUrl", reserveUrl);
            slot.addProperty("userId", req.get("userId"));
            slot.addProperty("songId", req.get("songId"));
            slot.addProperty("activityId", req.get("activityId"));
            s.list("uploadSlots").add(slot);
            s.route(reserveUrl, put -> {
                s.files.put("files/" + reserveUrl, put.body);
                return StandInServer.ok(null);
            });
            JsonObject d = new JsonObject();
            d.addProperty("stsAccessKeyId", "key-" + req.get("userId"));
            d.addProperty("stsAccessKeySecret", "secret-" + reserveUrl);
            d.addProperty("stsSecurityToken", "token-" + reserveUrl);
            d.addProperty("stsExpiration", "2099-01-01T00:00:00Z");
            d.addProperty("reserveUrl", reserveUrl);
            return StandInServer.ok(d);
        });
        s.route("pro/upload", req -> {
            JsonObject slot = s.find("uploadSlots", "reserveUrl", req.get("reserveUrl"));
            if (s.find("users", "userId", req.get("userId")) == null) {
                return StandInServer.fail(2, "not signed in");
            }
            if (slot == null || !str(slot, "userId").equals(req.get("userId")) || !s.files.containsKey("files/" + req.get("reserveUrl"))) {
                return StandInServer.fail(1, "nothing uploaded");
            }
            JsonObject song = s.find("songs", "songId", str(slot, "songId"));
            JsonObject work = new JsonObject();
            int id = 700;
            for (JsonElement e : s.list("works")) {
                id = Math.max(id, Integer.parseInt(str(e.getAsJsonObject(), "id")));
            }
            work.addProperty("id", String.valueOf(id + 1));
            work.addProperty("userId", req.get("userId"));
            work.addProperty("songId", str(slot, "songId"));
            work.add("songName", song.get("songName"));
            work.add("singerName", song.get("singerName"));
            work.addProperty("activityId", str(slot, "activityId"));
            work.addProperty("imgCover", "files/img/cover.png");
            work.addProperty("workUrl", "files/" + req.get("reserveUrl"));
            for (String count : new String[]{"likeCount", "flowerCount", "listenCount", "commentCount"}) {
                work.addProperty(count, 0);
            }
            work.addProperty("type", req.get("songType"));
            work.addProperty("content", req.get("remark"));
            work.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            work.addProperty("isSnippet", req.get("isSnippet"));
            s.list("works").add(work);
            JsonObject d = new JsonObject();
            d.add("id", work.get("id"));
            return StandInServer.ok(d);
        });
    }

    /** The first contest that offers the song, or "". */
    private static String activityOf(StandInServer s, String songId) {
        for (JsonElement e : s.list("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("songIds") && a.getAsJsonArray("songIds").toString().contains("\"" + songId + "\"")) {
                return str(a, "id");
            }
        }
        return "";
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
