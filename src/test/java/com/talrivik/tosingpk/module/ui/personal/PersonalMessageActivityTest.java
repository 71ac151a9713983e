/*
 * Tests for the message centre, the per-kind PersonalMessageDatalist and the PersonalMessageSystem
 * list, run against the shared StandInServer. Each test opens a screen through AppRun.open and
 * waits for rows from the server. It then clicks an entry or a row and checks the next started
 * intent and its extras. Rows are read by laying out the ListView by hand. cleanUp removes the
 * follows and messages that user 10002 created during a test, keeping the seeded message about
 * work 702 that commentMessageOpensTheWork needs.
 */
package com.talrivik.tosingpk.module.ui.personal;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The message centre, its lists by kind, and opening what a message is about. */
@RunWith(RobolectricTestRunner.class)
public class PersonalMessageActivityTest {

    private final StandInServer server = AppRun.server();

    @Before
    public void signIn() {
        // Fixes ANDROID_ID before sign-in, so anything that reads it sees the same value on every
        // run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device13");
        AppRun.signIn("10001");
    }

    @After
    public void cleanUp() {
        // The condition is always false, so this is simply a fixed 400 ms wait.
        AppRun.waitFor(() -> false, 400); // late image loads and replies land in this test, not the next
        server.offline = false;
        for (String list : new String[]{"follows", "messages"}) {
            for (Iterator<JsonElement> it = server.list(list).iterator(); it.hasNext(); ) {
                JsonObject o = it.next().getAsJsonObject();
                // Records without originalId compare as "", so they are removed too. That covers
                // the follow made in newFanIsListedAndOpensHisPage and the 25 notices added in
                // systemMessagesLoadMoreShowsTheNextPage.
                if ("10002".equals(o.get("userId").getAsString()) && !"702".equals(o.has("originalId") ? o.get("originalId").getAsString() : "")) {
                    it.remove();
                }
            }
        }
    }

    private static Intent list(String type) {
        // The "type" extra selects the kind of list: the tests use "1" for new fans, "2" for
        // comments and "6" for a kind with no rows.
        return new Intent(RuntimeEnvironment.getApplication(), PersonalMessageDatalist.class).putExtra("type", type);
    }

    private static View row(ListView lv, int position) {
        // The list is measured and laid out 20000 px tall so that every row is a child starting
        // from position 0. That way getChildAt(position) matches the adapter position.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 20000);
        return lv.getChildAt(position);
    }

    private static boolean rowShows(ListView lv, int position, String text) {
        // The count is checked first, so no layout is attempted for a position the adapter does
        // not yet hold.
        return lv.getAdapter().getCount() > position && AppRun.texts(row(lv, position)).contains(text);
    }

    private static TextView entry(PersonalMessageActivity centre, int title) {
        // Every child of message_entries is cast to TextView, so any other kind of child there
        // would fail the cast.
        ViewGroup entries = (ViewGroup) centre.findViewById(R.id.message_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView tv = (TextView) entries.getChildAt(i);
            if (centre.getString(title).equals(tv.getText().toString())) {
                return tv;
            }
        }
        throw new AssertionError("no entry " + centre.getString(title));
    }

    @Test
    public void centreOpensEachList() throws Exception {
        PersonalMessageActivity centre = (PersonalMessageActivity) AppRun.open(
                new Intent(RuntimeEnvironment.getApplication(), PersonalMessageActivity.class));
        entry(centre, R.string.new_fans).performClick();
        Intent fans = AppRun.nextStarted(2000);
        assertEquals(PersonalMessageDatalist.class.getName(), fans.getComponent().getClassName());
        assertEquals("1", fans.getStringExtra("type"));
        entry(centre, R.string.system_msg).performClick();
        assertEquals(PersonalMessageSystem.class.getName(), AppRun.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void newFanIsListedAndOpensHisPage() throws Exception {
        // Signs in as 10002 to follow 10001, which creates the fan record that 10001's list then
        // shows.
        AppRun.signIn("10002");
        HisHomeActivity lin = (HisHomeActivity) AppRun.open(
                new Intent(RuntimeEnvironment.getApplication(), HisHomeActivity.class).putExtra("hisId", "10001"));
        TextView follow = (TextView) lin.findViewById(R.id.his_activity_atten);
        // Waits for the button's first label, so the follow state has loaded before the click.
        assertTrue(AppRun.waitFor(() -> "关注TA".equals(follow.getText().toString()), 5000));
        follow.performClick();
        assertTrue(AppRun.waitFor(() -> "已关注".equals(follow.getText().toString()), 5000));

        // Switches back to 10001, whose new-fans list must now show Mei.
        AppRun.signIn("10001");
        PersonalMessageDatalist page = (PersonalMessageDatalist) AppRun.open(list("1"));
        ListView lv = (ListView) page.findViewById(R.id.lv_message_datalist);
        assertTrue(AppRun.waitFor(() -> rowShows(lv, 0, "Mei"), 5000));
        lv.performItemClick(row(lv, 0), 0, 0);
        Intent next = AppRun.nextStarted(2000);
        assertEquals(HisHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("hisId"));
    }

    @Test
    public void commentMessageOpensTheWork() throws Exception {
        PersonalMessageDatalist page = (PersonalMessageDatalist) AppRun.open(list("2"));
        ListView lv = (ListView) page.findViewById(R.id.lv_message_datalist);
        assertTrue(AppRun.waitFor(() -> rowShows(lv, 0, "Lovely voice"), 5000));
        lv.performItemClick(row(lv, 0), 0, 0);
        Intent details = AppRun.nextStarted(2000);
        assertEquals(OriginDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries a list of work ids plus an index under the key "postion". The
        // id at that index must be 702.
        assertEquals("702", details.getStringArrayListExtra("workIds").get(details.getIntExtra("postion", -1)));
    }

    @Test
    public void emptyKindShowsNoData() throws Exception {
        PersonalMessageDatalist page = (PersonalMessageDatalist) AppRun.open(list("6"));
        assertTrue(AppRun.waitFor(() -> page.findViewById(R.id.ll_no_data_show).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void listOfflineSaysSo() throws Exception {
        server.offline = true;
        AppRun.open(list("2"));
        // This offline toast text differs from the one the system-message page shows.
        assertTrue(AppRun.waitFor(() -> "请求数据为空".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void systemMessagesAreListed() throws Exception {
        PersonalMessageSystem page = (PersonalMessageSystem) AppRun.open(
                new Intent(RuntimeEnvironment.getApplication(), PersonalMessageSystem.class));
        ListView lv = (ListView) page.findViewById(R.id.lv_system_datalist);
        assertTrue(AppRun.waitFor(() -> rowShows(lv, 0, "Welcome to the singing contest"), 5000));
    }

    @Test
    public void systemMessagesLoadMoreShowsTheNextPage() throws Exception {
        // The 25 added notices plus the seeded welcome make 26 messages. The first page holds 20,
        // a load-more brings the other 6, and the welcome ends last, at position 25.
        for (int i = 0; i < 25; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("toUserId", "10001");
            m.addProperty("type", "8");
            m.addProperty("userId", "10002");
            m.addProperty("content", "Notice " + i);
            m.addProperty("createDate", "2024-03-02 09:00:00");
            server.list("messages").add(m);
        }
        PersonalMessageSystem page = (PersonalMessageSystem) AppRun.open(
                new Intent(RuntimeEnvironment.getApplication(), PersonalMessageSystem.class));
        ListView lv = (ListView) page.findViewById(R.id.lv_system_datalist);
        // The first page is capped at 20 rows even though more exist.
        assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() == 20, 5000));
        ((TwinklingRefreshLayout) page.findViewById(R.id.refreshLayout)).startLoadMore();
        assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() == 26, 6000));
        assertTrue(rowShows(lv, 25, "Welcome to the singing contest"));
    }

    @Test
    public void systemMessagesOfflineSaySo() throws Exception {
        server.offline = true;
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), PersonalMessageSystem.class));
        assertTrue(AppRun.waitFor(() -> "联网登录出现网络异常错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
