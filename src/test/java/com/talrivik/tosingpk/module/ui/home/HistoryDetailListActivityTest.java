/*
 * Checks the screen that lists one contest's works: that the list is loaded, that it pages, that
 * it refreshes, and what it shows when the list is empty or the server fails. Each test signs in
 * user 10001 and opens the screen with a contest id and title in the intent. It then polls the
 * RecyclerView or the latest toast through AppRun.waitFor. The works list on the shared server
 * object is snapshotted before each test and put back afterwards, so copies added by addWorks do
 * not leak into other tests.
 */
package com.talrivik.tosingpk.module.ui.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.personal.HisHomeActivity;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A contest's works, as the community's "more" and the past contests open them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDetailListActivityTest {

    /**
     * The server object comes from AppRun and is shared, so any change a test makes to its state
     * has to be undone in restore.
     */
    private final StandInServer server = AppRun.server();
    private JsonElement works;

    @Before
    public void keepState() {
        // deepCopy is needed because tests add to the live array that server.list returns; a plain
        // reference would record those additions too.
        works = server.state.get("works").deepCopy();
    }

    @After
    public void restore() {
        // offline is reset here because unreachableServerSaysThereIsNoData sets it and never
        // clears it itself.
        server.offline = false;
        server.state.add("works", works);
    }

    /**
     * setup runs the create, start and resume steps, so the contest id and title must already be
     * in the intent when the screen reads them.
     */
    private static HistoryDetailListActivity open(int activityId, String title) {
        AppRun.signIn("10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryDetailListActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("title", title);
        return Robolectric.buildActivity(HistoryDetailListActivity.class, intent).setup().get();
    }

    private static RecyclerView list(HistoryDetailListActivity screen) {
        return (RecyclerView) screen.findViewById(R.id.fragment_works_lv);
    }

    /**
     * Compares activityId as a string and counts the matches, which is the row count the screen
     * should reach; two works with activityId "501" give 2.
     */
    private int worksOf(String activityId) {
        int n = 0;
        for (JsonElement w : server.list("works")) {
            n += activityId.equals(w.getAsJsonObject().get("activityId").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /**
     * Each copy keeps every field of the first seeded work, including its activityId, and gets an
     * id of 90, 91, and so on; restore drops the copies.
     */
    private void addWorks(int count) {
        JsonObject first = server.list("works").get(0).getAsJsonObject();
        for (int i = 0; i < count; i++) {
            JsonObject w = first.deepCopy();
            w.addProperty("id", "9" + i);
            server.list("works").add(w);
        }
    }

    @Test
    public void listsTheContestsWorksAndOpensTheOneTapped() {
        HistoryDetailListActivity screen = open(501, "Spring PK");
        RecyclerView rv = list(screen);
        // A view holder at position 1 means at least two rows are bound, which the clicks below
        // need.
        assertTrue(AppRun.waitFor(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(1) != null, 5000));
        assertEquals(worksOf("501"), rv.getAdapter().getItemCount());
        assertTrue(AppRun.texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("Spring PK", "Mei", "Lin")));

        // Tapping the cover of row 1 opens the player with that row index and the ids of all
        // listed works, so entry 1 of workIds is the tapped work.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgcover_iv).performClick();
        Intent play = AppRun.nextStarted(2000);
        assertEquals(OriginDetailsActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("postion", -1));
        assertEquals("702", play.getStringArrayListExtra("workIds").get(1));

        // Tapping the singer area of row 0 opens that singer's page instead.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_user_info).performClick();
        Intent singer = AppRun.nextStarted(2000);
        assertEquals(HisHomeActivity.class.getName(), singer.getComponent().getClassName());
        assertEquals("10002", singer.getStringExtra("hisId"));
    }

    /**
     * The 4000dp-tall screen lets every row be laid out, so findViewHolderForAdapterPosition can
     * return the last row; on a normal height it would stay null.
     */
    @Test
    @Config(qualifiers = "h4000dp")
    public void loadMoreAppendsTheNextPageThenSaysThereIsNoMore() {
        addWorks(20);
        HistoryDetailListActivity screen = open(501, "Spring PK");
        RecyclerView rv = list(screen);
        assertTrue(AppRun.waitFor(() -> rv.getAdapter() != null, 5000));
        // With 20 extra works, the first page is asserted to be exactly 20 rows, which leaves a
        // second page to load.
        assertEquals(20, rv.getAdapter().getItemCount());
        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) screen.findViewById(R.id.refreshLayout);
        refresh.startLoadMore();
        assertTrue(AppRun.waitFor(() -> rv.findViewHolderForAdapterPosition(worksOf("501") - 1) != null, 5000));
        // A load-more past the last page must end in the no-more-data toast rather than another
        // append.
        refresh.startLoadMore();
        assertTrue(AppRun.waitFor(() -> "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void refreshShowsAWorkJustEntered() {
        HistoryDetailListActivity screen = open(501, "Spring PK");
        RecyclerView rv = list(screen);
        assertTrue(AppRun.waitFor(() -> rv.getAdapter() != null, 5000));
        // The work is added after the first load, so only the refresh can bring the count up to
        // the new total.
        addWorks(1);
        ((TwinklingRefreshLayout) screen.findViewById(R.id.refreshLayout)).startRefresh();
        assertTrue(AppRun.waitFor(() -> rv.getAdapter().getItemCount() == worksOf("501"), 5000));
    }

    @Test
    public void contestWithoutWorksShowsTheEmptyNotice() {
        // Contest 502 is expected to have no works in the seeded state, so the empty view must
        // turn visible.
        HistoryDetailListActivity screen = open(502, "Winter PK");
        View empty = screen.findViewById(R.id.fragment_works_default);
        assertTrue(AppRun.waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void unreachableServerSaysThereIsNoData() {
        // Set before open so the very first request fails.
        server.offline = true;
        open(501, "Spring PK");
        String noData = RuntimeEnvironment.getApplication().getString(R.string.get_no_data);
        assertTrue(AppRun.waitFor(() -> noData.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
