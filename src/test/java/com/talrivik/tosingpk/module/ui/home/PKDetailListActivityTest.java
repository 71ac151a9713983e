/*
 * Checks the contest entry list, opened with the contest id as a string pkid and a title. It
 * checks the row count against the server's works for contest 501, paging past a first page of 20,
 * and that opening another contest while offline shows none of the previous contest's entries.
 * There is no @Before snapshot here. The test that appends works trims them off again in a finally
 * block, and the offline test clears the flag the same way.
 */
package com.talrivik.tosingpk.module.ui.home;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A contest's entries, opened with the contest's id. */
@RunWith(RobolectricTestRunner.class)
public class PKDetailListActivityTest {

    private final StandInServer server = AppRun.server();

    @Test
    public void listsTheContestsWorks() {
        AppRun.signIn("10001");
        // The expected count is the number of works whose activityId string is "501".
        int works = 0;
        for (JsonElement w : server.list("works")) {
            works += "501".equals(w.getAsJsonObject().get("activityId").getAsString()) ? 1 : 0;
        }
        // pkid is a string extra here, whereas the history list takes activityId as an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PKDetailListActivity.class)
                .putExtra("pkid", "501").putExtra("title", "Spring PK");
        ListView lv = (ListView) Robolectric.buildActivity(PKDetailListActivity.class, intent).setup().get()
                .findViewById(R.id.fragment_works_lv);
        final int expected = works;
        assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() == expected, 5000));
    }

    @Test
    public void loadMoreAddsTheNextPageOfEntries() {
        AppRun.signIn("10001");
        JsonArray works = server.list("works");
        // The size before any copies are added, used by the cleanup to cut back to the seeded
        // works.
        int seeded = works.size();
        int entries = 0;
        // The last matching work is kept as the template for the copies.
        JsonObject entry = null;
        for (JsonElement w : works) {
            if ("501".equals(w.getAsJsonObject().get("activityId").getAsString())) {
                entries++;
                entry = w.getAsJsonObject();
            }
        }
        try {
            // Adds 23 copies with ids 900 to 9022, so the contest has more than one page.
            for (int i = 0; i < 23; i++) {
                JsonObject more = entry.deepCopy();
                more.addProperty("id", "90" + i);
                works.add(more);
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PKDetailListActivity.class)
                    .putExtra("pkid", "501").putExtra("title", "Spring PK");
            PKDetailListActivity list = Robolectric.buildActivity(PKDetailListActivity.class, intent).setup().get();
            ListView lv = (ListView) list.findViewById(R.id.fragment_works_lv);
            // The first page is expected to hold exactly 20 entries.
            assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() == 20, 5000));
            ((TwinklingRefreshLayout) list.findViewById(R.id.refreshLayout)).startLoadMore();
            final int all = entries + 23;
            // First waits for the append, then waits 500 ms more, so a late or repeated append
            // would still show up in the exact count below.
            AppRun.waitFor(() -> lv.getAdapter().getCount() > 20, 6000);
            AppRun.waitFor(() -> false, 500);
            assertEquals(all, lv.getAdapter().getCount());
        } finally {
            // The copies were appended at the end, so removing from index seeded until the size
            // matches removes only them.
            while (works.size() > seeded) {
                works.remove(seeded);
            }
        }
    }

    @Test
    public void offlineAnotherContestDoesNotShowTheEntriesOfTheLastOne() {
        AppRun.signIn("10001");
        Intent spring = new Intent(RuntimeEnvironment.getApplication(), PKDetailListActivity.class)
                .putExtra("pkid", "501").putExtra("title", "Spring PK");
        ListView first = (ListView) Robolectric.buildActivity(PKDetailListActivity.class, spring).setup().get()
                .findViewById(R.id.fragment_works_lv);
        assertTrue(AppRun.waitFor(() -> first.getAdapter().getCount() > 0, 5000));
        // Goes offline only after the first screen has loaded its entries.
        server.offline = true;
        try {
            Intent winter = new Intent(RuntimeEnvironment.getApplication(), PKDetailListActivity.class)
                    .putExtra("pkid", "502").putExtra("title", "Winter PK");
            ListView lv = (ListView) Robolectric.buildActivity(PKDetailListActivity.class, winter).setup().get()
                    .findViewById(R.id.fragment_works_lv);
            AppRun.settle();
            AppRun.waitFor(() -> false, 500);
            // The Winter screen got no data, so any row it showed would have come from the Spring
            // load.
            assertEquals(0, lv.getAdapter().getCount());
        } finally {
            server.offline = false;
        }
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
