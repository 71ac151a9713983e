/*
 * Tests SearchWorkActivity as opened for contest 501 by signed-in user 10001. A singer id typed
 * into emoji_edit is searched, either by the back_next_left control or by typing alone. Results
 * fill xl_singer_list, and tapping a row starts OriginDetailsActivity with the work ids and the
 * tapped position. Waits are polled through AppRun, because results arrive from the server after
 * the search is sent.
 */
package com.talrivik.tosingpk.module.ui.search;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.search.adapter.SearchWorkAdapter;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Searching a contest's works by a singer's id, as a contest's screen opens the search. */
@RunWith(RobolectricTestRunner.class)
public class SearchWorkActivityTest {

    private final StandInServer server = AppRun.server();

    /**
     * The contest id goes in under the "pkid" extra; the search depends on it to limit works to
     * contest 501.
     */
    private static SearchWorkActivity open() {
        AppRun.signIn("10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchWorkActivity.class);
        intent.putExtra("pkid", "501");
        return Robolectric.buildActivity(SearchWorkActivity.class, intent).setup().get();
    }

    /**
     * Setting the text and then clicking the search control returns the list that the results will
     * fill later.
     */
    private static ListView search(SearchWorkActivity screen, String word) {
        ((EditText) screen.findViewById(R.id.emoji_edit)).setText(word);
        screen.findViewById(R.id.back_next_left).performClick();
        return (ListView) screen.findViewById(R.id.xl_singer_list);
    }

    @Test
    public void findsTheSingersWorksAndOpensTheOneTapped() {
        SearchWorkActivity screen = open();
        ListView lv = search(screen, "10002");
        assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() == 1, 5000));
        assertEquals("10002", ((SearchWorkAdapter) lv.getAdapter()).getBeanList().get(0).getUserId());
        assertTrue(AppRun.texts(lv).containsAll(java.util.Arrays.asList("Moonlight", "Mei")));

        // performItemClick is given a null view, so the screen must choose the work from the
        // position alone. The started intent lists the work ids under "workIds" and the index
        // under the key "postion", spelled as the screen reads it.
        lv.performItemClick(null, 0, 0);
        Intent play = AppRun.nextStarted(2000);
        assertEquals(OriginDetailsActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Collections.singletonList("701"), play.getStringArrayListExtra("workIds"));
        assertEquals(0, play.getIntExtra("postion", -1));
    }

    @Test
    public void typingShowsTheSingersWorks() {
        SearchWorkActivity screen = open();
        ((EditText) screen.findViewById(R.id.emoji_edit)).setText("10002");
        ListView lv = (ListView) screen.findViewById(R.id.xl_singer_list);
        assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() == 1, 5000));
    }

    @Test
    public void ofTwoWorksOfOneSongTheTappedOneOpens() {
        // Work 701 is copied as 703 for the same singer and song. The finally block puts back the
        // saved deep copy of the works list, and JsonObject.add replaces the member, so later
        // tests see the original list.
        JsonElement works = server.state.get("works").deepCopy();
        JsonObject again = server.find("works", "id", "701").deepCopy();
        again.addProperty("id", "703");
        server.list("works").add(again);
        try {
            ListView lv = search(open(), "10002");
            assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() == 2, 5000));
            lv.performItemClick(null, 0, 0);
            Intent play = AppRun.nextStarted(2000);
            // Position 0 must index the tapped work 701 in the id list, whatever order the two
            // rows take.
            assertEquals("701", play.getStringArrayListExtra("workIds").get(play.getIntExtra("postion", -1)));
        } finally {
            server.state.add("works", works);
        }
    }

    @Test
    public void aSearchThatFindsNothingClearsTheEarlierRows() {
        SearchWorkActivity screen = open();
        ListView lv = search(screen, "10002");
        assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() == 1, 5000));
        // A second search for an id with no works must empty the adapter rather than leave the
        // earlier row.
        search(screen, "99999");
        assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() == 0, 5000));
    }

    @Test
    public void anEmptyWordIsNotSearched() {
        SearchWorkActivity screen = open();
        ListView lv = search(screen, "");
        assertEquals("请输入你需要搜索的内容", ShadowToast.getTextOfLatestToast());
        // The predicate is never true, so this is a plain pause of 500 in which a wrongly sent
        // search could still return. No rows and no started screen may follow an empty word.
        AppRun.waitFor(() -> false, 500);
        assertEquals(0, lv.getAdapter().getCount());
        assertNull(AppRun.nextStarted(100));
    }

    @Test
    public void aSingerWithoutWorksInTheContestFindsNothing() {
        SearchWorkActivity screen = open();
        ListView lv = search(screen, "99999");
        // A pause of 1000 for any late reply before checking that the list is still empty.
        AppRun.waitFor(() -> false, 1000);
        assertEquals(0, lv.getAdapter().getCount());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
