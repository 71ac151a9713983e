/*
 * Checks the list of finished contests: which contests it shows, where a tap leads, and how
 * refresh and load-more behave. The expected size always comes from finished(), which counts the
 * contests whose isOver is 1 in the server's activities list. Tests grow that list by adding
 * copies, and restore puts the snapshot back. The paging tests add 21 finished contests so that a
 * second page exists, and they use a 4000dp-tall screen so the last row is laid out and can be
 * found.
 */
package com.talrivik.tosingpk.module.ui.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The past contests, opened from the community. */
@RunWith(RobolectricTestRunner.class)
public class HoistPKActivityTest {

    private final StandInServer server = AppRun.server();
    private JsonElement activities;

    @Before
    public void keepState() {
        // This is a deep copy, because tests append to the live array and a reference would keep
        // those appends.
        activities = server.state.get("activities").deepCopy();
    }

    @After
    public void restore() {
        server.state.add("activities", activities);
    }

    private static HoistPKActivity open() {
        AppRun.signIn("10001");
        return Robolectric.buildActivity(HoistPKActivity.class).setup().get();
    }

    private static RecyclerView list(HoistPKActivity hoist) {
        return (RecyclerView) hoist.findViewById(R.id.fragment_works_lv);
    }

    /**
     * Only contests with isOver equal to 1 are counted, matching the rows the screen is expected
     * to show; any other value is left out.
     */
    private static int finished(StandInServer server) {
        int n = 0;
        for (JsonElement a : server.list("activities")) {
            n += a.getAsJsonObject().get("isOver").getAsInt() == 1 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void listsThePastContestsAndOpensTheOneTapped() {
        HoistPKActivity hoist = open();
        RecyclerView rv = list(hoist);
        // Both an adapter and a bound row 0 are required before the row is read or clicked.
        assertTrue(AppRun.waitFor(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null, 5000));
        assertEquals(finished(server), rv.getAdapter().getItemCount());
        assertTrue(AppRun.texts(rv).contains("Winter PK"));

        // Row 0 is expected to be Winter PK; its click passes the contest id as an int extra
        // together with the title.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(HistoryDetailListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(502, next.getIntExtra("activityId", 0));
        assertEquals("Winter PK", next.getStringExtra("title"));
    }

    @Test
    public void refreshShowsAContestJustFinished() {
        HoistPKActivity hoist = open();
        RecyclerView rv = list(hoist);
        assertTrue(AppRun.waitFor(() -> rv.getAdapter() != null, 5000));
        // Copies the first contest under a new id and marks it finished, so after the refresh the
        // finished count is one higher than the count shown before it.
        JsonObject autumn = server.list("activities").get(0).getAsJsonObject().deepCopy();
        autumn.addProperty("id", "599");
        autumn.addProperty("title", "Autumn PK");
        autumn.addProperty("isOver", 1);
        server.list("activities").add(autumn);
        ((TwinklingRefreshLayout) hoist.findViewById(R.id.refreshLayout)).startRefresh();
        assertTrue(AppRun.waitFor(() -> rv.getAdapter().getItemCount() == finished(server), 5000));
    }

    @Test
    public void loadMoreAfterTheLastPageSaysThereIsNoMore() {
        HoistPKActivity hoist = open();
        RecyclerView rv = list(hoist);
        assertTrue(AppRun.waitFor(() -> rv.getAdapter() != null, 5000));
        ((TwinklingRefreshLayout) hoist.findViewById(R.id.refreshLayout)).startLoadMore();
        // The seeded list fits on one page, so the first load-more must answer with the
        // no-more-data toast.
        String none = RuntimeEnvironment.getApplication().getString(R.string.no_more_data);
        assertTrue(AppRun.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /**
     * Adds 21 copies of contest 502 with ids 60 to 620, so at least 22 contests are finished, more
     * than the first page of 20 that the assertions expect.
     */
    private void twentyOneMorePastContests() {
        for (int i = 0; i < 21; i++) {
            JsonObject past = server.find("activities", "id", "502").deepCopy();
            past.addProperty("id", "6" + i);
            server.list("activities").add(past);
        }
    }

    @Test
    @Config(qualifiers = "h4000dp")
    public void loadMoreShowsTheNextPage() {
        twentyOneMorePastContests();
        HoistPKActivity hoist = open();
        RecyclerView rv = list(hoist);
        assertTrue(AppRun.waitFor(() -> rv.getAdapter() != null, 5000));
        ((TwinklingRefreshLayout) hoist.findViewById(R.id.refreshLayout)).startLoadMore();
        assertTrue(AppRun.waitFor(() -> rv.findViewHolderForAdapterPosition(finished(server) - 1) != null, 5000));
    }

    @Test
    @Config(qualifiers = "h4000dp")
    public void aLoadMoreAfterAFailedFirstPageShowsTheNextPage() {
        twentyOneMorePastContests();
        // Set before open so the first page request fails.
        server.offline = true;
        try {
            HoistPKActivity hoist = open();
            // Settling lets the failed first load finish before the server comes back, so the
            // load-more below is a separate request.
            AppRun.settle();
            server.offline = false;
            ((TwinklingRefreshLayout) hoist.findViewById(R.id.refreshLayout)).startLoadMore();
            RecyclerView rv = list(hoist);
            // Only the second page is expected here: if finished returns 22, the list holds 22 −
            // 20 = 2 rows, showing that load-more asked for page two even though page one never
            // arrived.
            assertTrue(AppRun.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == finished(server) - 20, 5000));
        } finally {
            // The finally block clears offline even when an assertion fails, because restore does
            // not reset it in this class.
            server.offline = false;
        }
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
