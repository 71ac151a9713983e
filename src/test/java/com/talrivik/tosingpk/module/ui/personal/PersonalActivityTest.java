/*
 * Robolectric tests of PersonalActivity, the signed-in user's own page, against the StandInServer
 * shared through AppRun. The fixtures add work 13101 by user 10001 and work 13102 by 10002. Some
 * tests also record shares by 10001 or add extra works. Tests open the page, find rows in the
 * FragmentWorks or FragmentWorksOther list, use the row edit bar or item clicks, and check the
 * list, tab titles, toasts, started intents and server lists. cleanUp removes every work or share
 * whose id starts with "131", which covers all records these tests create.
 */
package com.talrivik.tosingpk.module.ui.personal;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.personal.fragment.FragmentWorks;
import com.talrivik.tosingpk.module.ui.personal.fragment.FragmentWorksOther;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in user's own page: the works and shares tabs, opening, sharing, pinning and deleting works. */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    /**
     * Both ids start with "131", the prefix cleanUp uses to delete test records.
     */
    private static final String OWN = "13101";
    private static final String OTHERS = "13102";

    private final StandInServer server = AppRun.server();

    @Before
    public void fixtures() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device13");
        AppRun.signIn("10001");
        server.list("works").add(work(OWN, "10001", "Harbour Lights"));
        server.list("works").add(work(OTHERS, "10002", "River Song"));
    }

    @After
    public void cleanUp() {
        AppRun.waitFor(() -> false, 400); // late image loads and replies land in this test, not the next
        server.offline = false;
        // Works are matched by "id" and shares by "originalId". A work 13150 and a share of 13102
        // are both removed, while records with other prefixes are kept.
        for (String list : new String[]{"works", "shares"}) {
            for (Iterator<JsonElement> it = server.list(list).iterator(); it.hasNext(); ) {
                JsonObject o = it.next().getAsJsonObject();
                String id = o.has("originalId") ? o.get("originalId").getAsString() : o.get("id").getAsString();
                if (id.startsWith("131")) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Every test work gets the same song id and cover path. Only the id, owner and song name
     * differ.
     */
    private static JsonObject work(String id, String userId, String songName) {
        JsonObject w = new JsonObject();
        w.addProperty("id", id);
        w.addProperty("userId", userId);
        w.addProperty("songId", "301");
        w.addProperty("songName", songName);
        w.addProperty("imgCover", "files/img/cover.png");
        return w;
    }

    /**
     * Records that user 10001 shared the given work, with empty content.
     */
    private void shared(String originalId) {
        JsonObject share = new JsonObject();
        share.addProperty("userId", "10001");
        share.addProperty("originalId", originalId);
        share.addProperty("content", "");
        server.list("shares").add(share);
    }

    private static PersonalActivity open() throws Exception {
        return (PersonalActivity) AppRun.open(new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class));
    }

    /** What the own page starts on a tap of one of its entries, once it shows the counts. */
    static Intent started(int entry) throws Exception {
        PersonalActivity page = open();
        TextView fans = (TextView) page.findViewById(R.id.personal_fans);
        assertTrue(AppRun.waitFor(() -> fans.getText().toString().matches(page.getString(R.string.my_fans) + " \\d+"), 5000));
        page.findViewById(entry).performClick();
        return AppRun.nextStarted(2000);
    }

    private static ListView tabList(PersonalActivity activity, Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.fragment_works_lv);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /**
     * Lays out the list for each index and compares tv_title. It returns -1 when no row carries
     * the song name.
     */
    private static int rowOf(ListView lv, String songName) {
        for (int i = 0; i < lv.getCount(); i++) {
            View row = row(lv, i);
            if (songName.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    private static View row(ListView lv, int position) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 20000);
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static int showsRow(PersonalActivity activity, Class<? extends Fragment> tab, String songName) {
        // A one-element array lets the lambda keep the found index. The wait ends as soon as it is
        // non-negative.
        final int[] at = {-1};
        AppRun.waitFor(() -> (at[0] = rowOf(tabList(activity, tab), songName)) >= 0, 5000);
        assertTrue(songName + " not listed", at[0] >= 0);
        return at[0];
    }

    /** Opens the row's edit bar and clicks one of its buttons. */
    private static void edit(ListView lv, int position, int button) {
        // row is called again after the first click, so the row is laid out anew before its button
        // is looked up.
        row(lv, position).findViewById(R.id.adapter_personal_edit).performClick();
        row(lv, position).findViewById(button).performClick();
    }

    /**
     * Counts works owned by 10001 on the server, so tab titles are checked against live data
     * rather than a fixed number.
     */
    private int ownWorks() {
        int n = 0;
        for (JsonElement e : server.list("works")) {
            n += "10001".equals(e.getAsJsonObject().get("userId").getAsString()) ? 1 : 0;
        }
        return n;
    }

    private static String tabTitle(PersonalActivity activity, int index) {
        return ((TabLayout) activity.findViewById(R.id.personal_tabs)).getTabAt(index).getText().toString();
    }

    @Test
    public void worksTabListsOwnWorksAndCountsThem() throws Exception {
        PersonalActivity page = open();
        showsRow(page, FragmentWorks.class, "Harbour Lights");
        // River Song belongs to 10002, so it must not appear among the own works.
        assertEquals(-1, rowOf(tabList(page, FragmentWorks.class), "River Song"));
        assertEquals(page.getString(R.string.personal_tab_works) + "(" + ownWorks() + ")", tabTitle(page, 0));
    }

    @Test
    public void tappingAWorkOpensItsDetails() throws Exception {
        PersonalActivity page = open();
        ListView lv = tabList(page, FragmentWorks.class);
        int at = showsRow(page, FragmentWorks.class, "Harbour Lights");
        lv.performItemClick(row(lv, at), at, 0);
        Intent details = AppRun.nextStarted(2000);
        assertEquals(OriginDetailsActivity.class.getName(), details.getComponent().getClassName());
        // workIds is indexed by the "postion" extra, while userIds is read at the clicked row
        // index.
        assertEquals(OWN, details.getStringArrayListExtra("workIds").get(details.getIntExtra("postion", -1)));
        assertEquals("10001", details.getStringArrayListExtra("userIds").get(at));
    }

    @Test
    public void loadMoreShowsTheNextPageOfWorks() throws Exception {
        // Adds works until 10001 owns 23, with each id built from the current count. If 13101 is
        // the only own work, the ids added run from 13151 to 13172. The first load must show 20
        // rows, and load more the remaining 3.
        while (ownWorks() < 23) {
            server.list("works").add(work("131" + (50 + ownWorks()), "10001", "Harbour Lights"));
        }
        PersonalActivity page = open();
        ListView lv = tabList(page, FragmentWorks.class);
        assertTrue(AppRun.waitFor(() -> lv.getCount() == 20, 5000));
        ((TwinklingRefreshLayout) ((View) lv.getParent()).findViewById(R.id.refreshLayout)).startLoadMore();
        assertTrue(AppRun.waitFor(() -> lv.getCount() == 23, 5000));
    }

    @Test
    public void deletingAWorkRemovesItHereAndOnTheServer() throws Exception {
        PersonalActivity page = open();
        ListView lv = tabList(page, FragmentWorks.class);
        int before = ownWorks();
        // edit1 on the works tab deletes. The row must vanish, the server record go, and the tab
        // count drop by one.
        edit(lv, showsRow(page, FragmentWorks.class, "Harbour Lights"), R.id.tv_personal_edit1);
        assertTrue(AppRun.waitFor(() -> rowOf(lv, "Harbour Lights") < 0, 5000));
        assertNull(server.find("works", "id", OWN));
        assertEquals(page.getString(R.string.personal_tab_works) + "(" + (before - 1) + ")", tabTitle(page, 0));
    }

    @Test
    public void deletingAWorkTheServerNoLongerHasFails() throws Exception {
        PersonalActivity page = open();
        ListView lv = tabList(page, FragmentWorks.class);
        int at = showsRow(page, FragmentWorks.class, "Harbour Lights");
        // The record is removed from the server after the row is listed, so the page asks to
        // delete a work the server no longer has.
        server.list("works").remove(server.find("works", "id", OWN));
        edit(lv, at, R.id.tv_personal_edit1);
        assertTrue(AppRun.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(rowOf(lv, "Harbour Lights") >= 0);
    }

    @Test
    public void deletingAWorkOfflineFails() throws Exception {
        PersonalActivity page = open();
        ListView lv = tabList(page, FragmentWorks.class);
        int at = showsRow(page, FragmentWorks.class, "Harbour Lights");
        // Going offline after the list loads makes only the delete request fail. The server record
        // must remain.
        server.offline = true;
        edit(lv, at, R.id.tv_personal_edit1);
        assertTrue(AppRun.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNotNull(server.find("works", "id", OWN));
    }

    @Test
    public void pinningAWorkPutsItFirst() throws Exception {
        PersonalActivity page = open();
        ListView lv = tabList(page, FragmentWorks.class);
        // edit4 pins. The work must move to row 0 and to the front of the server's works list.
        edit(lv, showsRow(page, FragmentWorks.class, "Harbour Lights"), R.id.tv_personal_edit4);
        assertTrue(AppRun.waitFor(() -> rowOf(lv, "Harbour Lights") == 0, 5000));
        assertEquals(OWN, server.list("works").get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void sharingAWorkRecordsItAndListsItInTheSharesTab() throws Exception {
        PersonalActivity page = open();
        ListView lv = tabList(page, FragmentWorks.class);
        edit(lv, showsRow(page, FragmentWorks.class, "Harbour Lights"), R.id.tv_personal_edit2);
        // edit2 starts sharing with a permission request. Answering with a zero-filled array
        // grants it, after which a share board is expected as the latest AlertDialog.
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        page.onRequestPermissionsResult(123, asked, new int[asked.length]);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no share board", board);
        shadowOf(board).clickOnItem(0);
        // Clicking item 0 must make the server record a share of OWN and show the toast checked
        // next. A fresh page must list the work in the shares tab.
        assertTrue(AppRun.waitFor(() -> server.find("shares", "originalId", OWN) != null, 5000));
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());

        showsRow(open(), FragmentWorksOther.class, "Harbour Lights");
    }

    @Test
    public void shareThatCannotBeReportedRemovesNoWork() throws Exception {
        PersonalActivity page = open();
        ListView lv = tabList(page, FragmentWorks.class);
        edit(lv, showsRow(page, FragmentWorks.class, "Harbour Lights"), R.id.tv_personal_edit2);
        int rows = lv.getCount();
        String tab = tabTitle(page, 0);
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        page.onRequestPermissionsResult(123, asked, new int[asked.length]);
        // Offline is set after the board's permissions are granted but before its item is clicked,
        // so only the share report fails. The row count and works tab title must stay as before.
        server.offline = true;
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(AppRun.waitFor(() -> "联网登录出现网络异常错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(rows, lv.getCount());
        assertEquals(tab, tabTitle(page, 0));
    }

    @Test
    public void sharesTabOpensASharedWork() throws Exception {
        shared(OTHERS);
        PersonalActivity page = open();
        ListView lv = tabList(page, FragmentWorksOther.class);
        // The share of OTHERS shows River Song in the shares tab. Opening it must give that work's
        // id and its owner 10002 at the "postion" index.
        int at = showsRow(page, FragmentWorksOther.class, "River Song");
        lv.performItemClick(row(lv, at), at, 0);
        Intent details = AppRun.nextStarted(2000);
        assertEquals(OriginDetailsActivity.class.getName(), details.getComponent().getClassName());
        int shown = details.getIntExtra("postion", -1);
        assertEquals(OTHERS, details.getStringArrayListExtra("workIds").get(shown));
        assertEquals("10002", details.getStringArrayListExtra("userIds").get(shown));
    }

    @Test
    public void deletingAShareRemovesItHereAndOnTheServer() throws Exception {
        shared(OTHERS);
        PersonalActivity page = open();
        ListView lv = tabList(page, FragmentWorksOther.class);
        // edit1 on the shares tab deletes the share. The share record must go while the shared
        // work stays on the server.
        edit(lv, showsRow(page, FragmentWorksOther.class, "River Song"), R.id.tv_personal_edit1);
        assertTrue(AppRun.waitFor(() -> "作品已删除".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(AppRun.waitFor(() -> rowOf(lv, "River Song") < 0, 5000));
        assertNull(server.find("shares", "originalId", OTHERS));
        assertNotNull(server.find("works", "id", OTHERS));
    }

    @Test
    public void unreachableServerSaysSo() throws Exception {
        // Offline before the page opens, so its first load fails with the network error toast.
        server.offline = true;
        open();
        assertTrue(AppRun.waitFor(() -> "联网登录出现网络异常错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /**
     * Runs any work still queued after the test.
     */
    @After
    public void settle() {
        AppRun.settle();
    }
}
