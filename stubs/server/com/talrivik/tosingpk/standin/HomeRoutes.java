/*
 * Part of the backend server stand-in: the paths of the home screen, community, contest lists, search and local music.
 */
package com.talrivik.tosingpk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(final StandInServer s) {
        s.files.put("files/web/spring-pk.html",
                "<html><body><h1>Spring PK</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        s.route("home/getActivity", req -> Routes.page(s.list("activities"), req));
        // The contests that the user has entered a work in.
        s.route("home/getMyActivity", req -> {
            if (s.find("users", "userId", req.get("userId")) == null) {
                return StandInServer.fail(2, "not signed in");
            }
            JsonArray mine = new JsonArray();
            for (JsonElement e : s.list("activities")) {
                if (!worksIn(s, e.getAsJsonObject().get("id").getAsString(), req.get("userId")).isEmpty()) {
                    mine.add(e);
                }
            }
            return Routes.page(mine, req);
        });
        s.route("setup/getUpdateVersion", req -> StandInServer.ok(s.state.get("version")));
        // The daily sign-in: one flower more, and the user marked signed in; once a day.
        s.route("personal/signIn", req -> {
            JsonObject user = s.find("users", "userId", req.get("userId"));
            if (user == null) {
                return StandInServer.fail(2, "not signed in");
            }
            if ("1".equals(user.get("isSign").getAsString())) {
                return StandInServer.fail(1, "already signed in today");
            }
            user.addProperty("isSign", "1");
            user.addProperty("flowerQuantity", user.get("flowerQuantity").getAsInt() + 1);
            JsonObject data = new JsonObject();
            data.addProperty("flowerQuantity", user.get("flowerQuantity").getAsInt());
            return StandInServer.ok(data);
        });
        s.route("community/getAdvList", req -> StandInServer.ok(s.list("banners")));
        // One page of contests, each with its works.
        s.route("community/getActivityOriginalList", req -> {
            JsonArray sections = new JsonArray();
            for (JsonElement e : Routes.page(s.list("activities"), req).getAsJsonObject("data").getAsJsonArray("list")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject section = new JsonObject();
                section.add("id", a.get("id"));
                section.add("title", a.get("title"));
                section.add("originalList", worksIn(s, a.get("id").getAsString(), null));
                sections.add(section);
            }
            return StandInServer.ok(sections);
        });
        s.route("community/getHistoryActivity", req -> {
            JsonArray over = new JsonArray();
            for (JsonElement e : s.list("activities")) {
                if (e.getAsJsonObject().get("isOver").getAsInt() == 1) {
                    over.add(e);
                }
            }
            return Routes.page(over, req);
        });
        s.route("community/getAllOriginalById", req -> Routes.page(worksIn(s, req.get("activityId"), null), req));
        // A contest's works by the user whose id was searched for.
        s.route("home/getOriginalList", req -> StandInServer.ok(worksIn(s, req.get("activityId"), req.get("originalUserId"))));
    }

    /** The works of a contest (of one user, when userId is not null), as the lists carry them. */
    private static JsonArray worksIn(StandInServer s, String activityId, String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("works")) {
            JsonObject w = e.getAsJsonObject();
            if (!activityId.equals(w.has("activityId") ? w.get("activityId").getAsString() : "")
                    || userId != null && !w.get("userId").getAsString().equals(userId)) {
                continue;
            }
            JsonObject singer = s.find("users", "userId", w.get("userId").getAsString());
            JsonObject item = new JsonObject();
            item.add("id", w.get("id"));
            item.add("userId", w.get("userId"));
            item.add("userName", singer == null ? null : singer.get("userName"));
            item.add("imgHead", singer == null ? null : singer.get("imgHead"));
            item.add("songId", w.get("songId"));
            item.add("songName", w.get("songName"));
            item.addProperty("type", w.has("type") ? w.get("type").getAsString() : "audio");
            item.add("imgCover", w.get("imgCover"));
            item.addProperty("funbean", w.has("funbean") ? w.get("funbean").getAsString() : "0");
            item.addProperty("flowQuantity", w.has("flowerCount") ? w.get("flowerCount").getAsInt() : 0);
            item.addProperty("thumbsQuantity", w.has("likeCount") ? w.get("likeCount").getAsInt() : 0);
            out.add(item);
        }
        return out;
    }
}
