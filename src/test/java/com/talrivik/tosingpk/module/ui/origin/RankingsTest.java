/*
 * Checks the song ranking screens against a song seeded with 22 works, whose play, flower and like
 * counts give each ranking a known leader. The summary screen shows the top three of each ranking
 * and links to the full likes list. HotRankActivity, FlowerRankActivity and LikeRankActivity load
 * 20 rows, then the last 2 on load more. Rows are built from the adapter rather than read off the
 * screen. Clicking a row's avatar opens the signed-in user's own page or another user's home page.
 */
package com.talrivik.tosingpk.module.ui.origin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.personal.HisHomeActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalActivity;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rankings of a song's works: the summary with its three rankings, and each ranking 20 a page. */
@RunWith(RobolectricTestRunner.class)
public class RankingsTest {

    /**
     * Two more than a page of 20, so load more has exactly 2 rows to add.
     */
    private static final int WORKS = 22;
    private final StandInServer server = AppRun.server();

    /** Song 390 sung 22 times, alternately by Lin and Mei: work i has i plays, 50 - i flowers and (5 i mod 23) likes. */
    @Before
    public void song() {
        // Signed in as 10001, so that user's rows open PersonalActivity rather than
        // HisHomeActivity.
        AppRun.signIn("10001");
        JsonObject song = new JsonObject();
        song.addProperty("songId", "390");
        song.addProperty("songName", "Rain");
        song.addProperty("singerName", "Lin");
        song.addProperty("imgAlbumUrl", "files/img/cover.png");
        server.list("songs").add(song);
        for (int i = 0; i < WORKS; i++) {
            JsonObject w = new JsonObject();
            w.addProperty("id", "rk-" + i);
            // Even i belong to 10001, Lin, and odd i to 10002, Mei.
            w.addProperty("userId", i % 2 == 0 ? "10001" : "10002");
            w.addProperty("songId", "390");
            w.addProperty("songName", "Rain");
            w.addProperty("listenCount", i);
            w.addProperty("flowerCount", 50 - i);
            // Multiplies before taking the modulo; the highest value, 22, comes at i = 9, since 45
            // mod 23 = 22.
            w.addProperty("likeCount", 5 * i % 23);
            server.list("works").add(w);
        }
    }

    @After
    public void restore() {
        server.offline = false;
        // Removes the very objects found on the server, so only the seeded entries go.
        server.list("songs").remove(server.find("songs", "songId", "390"));
        for (int i = 0; i < WORKS; i++) {
            server.list("works").remove(server.find("works", "id", "rk-" + i));
        }
    }

    private static Intent intent(Class<?> screen, String songId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("songId", songId);
        return intent;
    }

    private static int rows(Activity a, int list) {
        ListAdapter adapter = ((ListView) a.findViewById(list)).getAdapter();
        // Zero until the screen has set an adapter, so polling can start before the first
        // response.
        return adapter == null ? 0 : adapter.getCount();
    }

    private static View row(Activity a, int list, int position) {
        ListView view = a.findViewById(list);
        // A fresh row from the adapter, with no view to recycle, so rows off the screen can be
        // read as well.
        return view.getAdapter().getView(position, null, view);
    }

    private static List<String> texts(View v) {
        // Depth-first: a view's own text comes before its children's.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static Intent openSinger(Activity a, int list, int position) {
        // The click listener set on the avatar fires even though the row was built off the screen.
        row(a, list, position).findViewById(R.id.icon_iv).performClick();
        return AppRun.nextStarted(2000);
    }

    @Test
    public void theSummaryShowsHowManySangAndTheThreeRankings() throws Exception {
        Activity a = AppRun.open(intent(ResingRankActivity.class, "390"));
        // Each list of the summary holds the top three of its ranking.
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.hot_lv) == 3, 5000));
        // The header gives the count of 22 works before the sing_the_song text.
        assertEquals("有22" + a.getString(R.string.sing_the_song), ((TextView) a.findViewById(R.id.center_text)).getText().toString());
        assertEquals("Rain", ((TextView) a.findViewById(R.id.songName)).getText().toString());
        // The plays leader is i = 21, odd and so Mei's, with 21 plays; the flowers leader is i = 0
        // with 50; the likes leader is i = 9 with 22.
        assertTrue(texts(row(a, R.id.hot_lv, 0)).contains("1.Mei"));
        assertTrue(texts(row(a, R.id.hot_lv, 0)).contains("21"));
        assertTrue(texts(row(a, R.id.flower_lv, 0)).contains("50"));
        assertTrue(texts(row(a, R.id.like_lv, 0)).contains("22"));
        // Mei is 10002, not the signed-in user, so HisHomeActivity opens with hisId 10002; Lin
        // leads the flowers and is the signed-in user, so PersonalActivity opens.
        Intent singer = openSinger(a, R.id.hot_lv, 0);
        assertEquals(HisHomeActivity.class.getName(), singer.getComponent().getClassName());
        assertEquals("10002", singer.getStringExtra("hisId"));
        assertEquals(PersonalActivity.class.getName(), openSinger(a, R.id.flower_lv, 0).getComponent().getClassName());
        // The likes list's more link opens LikeRankActivity for the same song.
        a.findViewById(R.id.like_more_tv).performClick();
        Intent more = AppRun.nextStarted(2000);
        assertEquals(LikeRankActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("390", more.getStringExtra("songId"));
    }

    @Test
    public void anUnknownSongShowsNoData() throws Exception {
        Activity a = AppRun.open(intent(ResingRankActivity.class, "999"));
        assertTrue(AppRun.waitFor(() -> a.getString(R.string.get_no_data).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A song with no works toasts get_no_data and leaves the list empty.
        assertEquals(0, rows(a, R.id.hot_lv));
    }

    @Test
    public void thePlaysRankingPagesByTwentyAndRefreshes() throws Exception {
        Activity a = AppRun.open(intent(HotRankActivity.class, "390"));
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.hot_lv) == 20, 5000));
        assertTrue(texts(row(a, R.id.hot_lv, 0)).contains("1.Mei"));
        TwinklingRefreshLayout refresh = a.findViewById(R.id.twinklingRefreshLayout);
        refresh.startLoadMore();
        // Load more adds the last 2; the final row is i = 0 with 0 plays, ranked 22nd and Lin's.
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.hot_lv) == WORKS, 6000));
        assertTrue(texts(row(a, R.id.hot_lv, WORKS - 1)).contains("22.Lin"));
        refresh.startLoadMore();
        assertTrue(AppRun.waitFor(() -> a.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()), 6000));
        // Refresh reloads only the first page, so the count drops back to 20.
        refresh.startRefresh();
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.hot_lv) == 20, 6000));
        Intent singer = openSinger(a, R.id.hot_lv, 0);
        assertEquals(HisHomeActivity.class.getName(), singer.getComponent().getClassName());
        assertEquals("10002", singer.getStringExtra("hisId"));
    }

    @Test
    public void theFlowersRankingPutsTheMostFlowersFirst() throws Exception {
        Activity a = AppRun.open(intent(FlowerRankActivity.class, "390"));
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.hot_lv) == 20, 5000));
        // i = 0 has the most flowers, 50, and is Lin's.
        assertTrue(texts(row(a, R.id.hot_lv, 0)).containsAll(Arrays.asList("1.Lin", "50")));
        assertEquals(PersonalActivity.class.getName(), openSinger(a, R.id.hot_lv, 0).getComponent().getClassName());
    }

    @Test
    public void theLikesRankingPutsTheMostLikesFirst() throws Exception {
        Activity a = AppRun.open(intent(LikeRankActivity.class, "390"));
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.hot_lv) == 20, 5000));
        // i = 9 has the most likes, 22, and is Mei's, so it opens her home page.
        assertTrue(texts(row(a, R.id.hot_lv, 0)).containsAll(Arrays.asList("1.Mei", "22")));
        assertEquals("10002", openSinger(a, R.id.hot_lv, 0).getStringExtra("hisId"));
    }

    @Test
    public void afterARefreshLoadMoreReachesThePageAfterAgain() throws Exception {
        Activity a = AppRun.open(intent(FlowerRankActivity.class, "390"));
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.hot_lv) == 20, 5000));
        TwinklingRefreshLayout refresh = a.findViewById(R.id.twinklingRefreshLayout);
        refresh.startLoadMore();
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.hot_lv) == WORKS, 6000));
        // After a refresh, load more must fetch page two again, reaching 22 rather than adding a
        // third page or finding no more.
        refresh.startRefresh();
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.hot_lv) == 20, 6000));
        refresh.startLoadMore();
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.hot_lv) == WORKS, 6000));
    }

    @Test
    public void unreachableServerShowsNoData() throws Exception {
        // Offline, the plays list toasts get_no_data and stays empty.
        server.offline = true;
        Activity a = AppRun.open(intent(HotRankActivity.class, "390"));
        assertTrue(AppRun.waitFor(() -> a.getString(R.string.get_no_data).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, rows(a, R.id.hot_lv));
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
