/*
 * Robolectric tests of HisHomeActivity, opened for user 10002 while user 10001 is signed in,
 * against the StandInServer shared through AppRun. The fixtures seed one work (13201) and one
 * share by 10002. Each test opens the page through open or loaded, drives clicks, and checks both
 * the views and the server's follows, memos, works and shares lists. The cleanUp method undoes the
 * seeded rows and every follow and memo written by 10001, so one test's writes cannot change the
 * counts another test reads. tabList, row and confirm do the waiting, layout and dialog handling
 * that the list and dialog checks depend on.
 */
package com.talrivik.tosingpk.module.ui.personal;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.common.view.SwitchView;
import com.talrivik.tosingpk.module.entry.MyWorkBean;
import com.talrivik.tosingpk.module.img_select.ShowImageActivity;
import com.talrivik.tosingpk.module.ui.loginauth.LoginIndexActivity;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.personal.fragment.FragmentHisWorks;
import com.talrivik.tosingpk.module.ui.personal.fragment.FragmentHisWorksOther;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Another user's page: header, follow and unfollow, the two work tabs, the remark name and privacy switches. */
@RunWith(RobolectricTestRunner.class)
public class HisHomeActivityTest {

    /**
     * The server object outlives a single test, which is why every fixture added here is removed
     * again in cleanUp.
     */
    private final StandInServer server = AppRun.server();

    @Before
    public void fixtures() {
        // Pins the secure device id the app can read, so every run sees the same value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device13");
        // User 10001 is the viewer. The page under test belongs to 10002, so follow and memo
        // records are written with userId 10001.
        AppRun.signIn("10001");
        // Work 13201 is owned by 10002, so it belongs in the works tab. Its songName is the title
        // tappingAWorkOpensItWithItsAuthor searches the rows for, and the later paging tests copy
        // this record.
        JsonObject w = new JsonObject();
        w.addProperty("id", "13201");
        w.addProperty("userId", "10002");
        w.addProperty("songId", "13201");
        w.addProperty("songName", "Willow Tune");
        server.list("works").add(w);
        // One share by 10002 of original 702 is what the "(1)" in the second tab title and the
        // opened row in tappingAShareOpensTheSharedWork rest on.
        JsonObject share = new JsonObject();
        share.addProperty("userId", "10002");
        share.addProperty("originalId", "702");
        server.list("shares").add(share);
    }

    @After
    public void cleanUp() {
        AppRun.waitFor(() -> false, 400); // late image loads and replies land in this test, not the next
        // Turned back on here so a test that left the server offline does not fail the next test's
        // first load.
        server.offline = false;
        server.list("works").remove(server.find("works", "id", "13201"));
        // find returns one record per call, so the loop keeps removing until none is left. This
        // also drops the extra 701 share that tappingAShareOpensTheSharedWork adds.
        while (server.find("shares", "userId", "10002") != null) {
            server.list("shares").remove(server.find("shares", "userId", "10002"));
        }
        // Follows come from the follow tests, and memos come from the remark and privacy tests.
        // Removing through the iterator lets records go while the array is being walked.
        for (String list : new String[]{"follows", "memos"}) {
            for (Iterator<JsonElement> it = server.list(list).iterator(); it.hasNext(); ) {
                if ("10001".equals(it.next().getAsJsonObject().get("userId").getAsString())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * The "hisId" extra names the user whose page is shown. AppRun.open returns the started
     * activity, which is cast back here.
     */
    private static HisHomeActivity open(String hisId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisHomeActivity.class);
        intent.putExtra("hisId", hisId);
        return (HisHomeActivity) AppRun.open(intent);
    }

    private static String text(HisHomeActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * A non-empty label on the follow button is taken as the sign that the header reply has
     * arrived. If it is still empty after 5000 ms, the test fails with "header not shown".
     */
    private static HisHomeActivity loaded(String hisId) throws Exception {
        HisHomeActivity page = open(hisId);
        assertTrue("header not shown", AppRun.waitFor(() -> !text(page, R.id.his_activity_atten).isEmpty(), 5000));
        return page;
    }

    /**
     * True only when some follow record has userId 10001 and followUserId 10002, that is, the
     * viewer follows the page's owner.
     */
    private boolean linFollowsMei() {
        for (JsonElement e : server.list("follows")) {
            JsonObject f = e.getAsJsonObject();
            if ("10001".equals(f.get("userId").getAsString()) && "10002".equals(f.get("followUserId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** How many follows name Mei under the key. */
    private int count(String key) {
        // With "userId" this counts follows made by 10002, matching the first header count. With
        // "followUserId" it counts follows of 10002, matching the fans count.
        int n = 0;
        for (JsonElement e : server.list("follows")) {
            n += "10002".equals(e.getAsJsonObject().get(key).getAsString()) ? 1 : 0;
        }
        return n;
    }

    /**
     * The viewer's memo record holds the remark name and the three privacy flags. It is null until
     * the page first saves something.
     */
    private JsonObject memo() {
        return server.find("memos", "userId", "10001");
    }

    private static String memoValue(JsonObject memo, String key) {
        // Returns null both for a missing record and a missing key, so wait conditions can poll
        // before the server has written either.
        return memo == null || !memo.has(key) ? null : memo.get(key).getAsString();
    }

    /**
     * Depth-first search in child order for a Button whose text equals the given text exactly. It
     * returns the first match, or null when none exists.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static void confirm(HisHomeActivity page) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no confirmation", dialog);
        // Presses the button labelled with R.string.sure. If the dialog has no such button, the
        // null result makes the test fail with an exception.
        button(dialog.getWindow().getDecorView(), page.getString(R.string.sure)).performClick();
    }

    private static ListView tabList(HisHomeActivity page, Class<? extends Fragment> tab) {
        // A one-element array lets the lambda hand the found list out of the wait.
        final ListView[] lv = {null};
        AppRun.waitFor(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                // When several fragments of the class have views, the last one in the manager's
                // list wins.
                if (tab.isInstance(f) && f.getView() != null) {
                    lv[0] = (ListView) f.getView().findViewById(R.id.fragment_works_lv);
                }
            }
            // The wait ends only once the list has rows. If it times out with an empty list, lv[0]
            // is still non-null, so the assertion below passes and an empty list is returned.
            return lv[0] != null && lv[0].getCount() > 0;
        }, 5000);
        assertNotNull("no tab " + tab.getSimpleName(), lv[0]);
        return lv[0];
    }

    private static View row(ListView lv, int position) {
        // Views are not laid out here without a frame, so the list is measured and laid out at
        // 1080 by 20000 px. This makes it build child views for the rows that fit. The position is
        // then used directly as the child index.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 20000);
        return lv.getChildAt(position);
    }

    @Test
    public void showsHisHeaderAndTabs() throws Exception {
        // The follow and fans counts and the works tab count are taken from the server lists at
        // assert time, so records left by other tests do not break the expected text.
        HisHomeActivity page = loaded("10002");
        assertEquals("Mei", text(page, R.id.his_activity_name));
        assertEquals("Lv.2", text(page, R.id.his_activity_rank));
        assertEquals("Singer", text(page, R.id.tv_level_tag));
        assertEquals("Ballads", text(page, R.id.his_activity_sign));
        assertEquals("关注" + count("userId"), text(page, R.id.his_activity_attention));
        assertEquals("粉丝" + count("followUserId"), text(page, R.id.his_activity_fans));
        assertEquals("关注TA", text(page, R.id.his_activity_atten));
        TabLayout tabs = (TabLayout) page.findViewById(R.id.his_activity_tl);
        // The two tabs appear only after the data arrives, so the count is polled rather than read
        // at once.
        assertTrue(AppRun.waitFor(() -> tabs.getTabCount() == 2, 5000));
        int works = 0;
        for (JsonElement e : server.list("works")) {
            works += "10002".equals(e.getAsJsonObject().get("userId").getAsString()) ? 1 : 0;
        }
        // The first tab title carries the number of works by 10002 on the server. The second
        // carries 1 for the single share seeded in fixtures.
        assertEquals("TA的作品(" + works + ")", tabs.getTabAt(0).getText().toString());
        assertEquals("TA的转发(1)", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void tappingTheAvatarShowsItLarge() throws Exception {
        HisHomeActivity page = loaded("10002");
        // The avatar tap starts ShowImageActivity with the server base URL plus files/img/head.png
        // in the "url" extra.
        page.findViewById(R.id.his_activity_icon).performClick();
        Intent image = AppRun.nextStarted(2000);
        assertEquals(ShowImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(server.baseUrl() + "files/img/head.png", image.getStringExtra("url"));
    }

    @Test
    public void headerOfflineSaysSo() throws Exception {
        // Going offline before the page opens makes the header request fail, which should surface
        // as the ta_msg_error toast.
        server.offline = true;
        open("10002");
        assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.ta_msg_error)), 5000));
    }

    @Test
    public void followThenUnfollow() throws Exception {
        HisHomeActivity page = loaded("10002");
        // The first tap follows: a success toast, a changed button label and a follow record on
        // the server.
        page.findViewById(R.id.his_activity_atten).performClick();
        assertTrue(AppRun.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("已关注", text(page, R.id.his_activity_atten));
        assertTrue(linFollowsMei());
        // A second, freshly loaded page must show a fans count equal to the server's count after
        // the new follow.
        assertEquals("粉丝" + count("followUserId"), text(loaded("10002"), R.id.his_activity_fans));

        // Once following, a tap asks for confirmation first. Only pressing sure removes the follow
        // and restores the original label.
        page.findViewById(R.id.his_activity_atten).performClick();
        confirm(page);
        assertTrue(AppRun.waitFor(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("关注TA", text(page, R.id.his_activity_atten));
        assertTrue(!linFollowsMei());
    }

    @Test
    public void followWhenSignedOutAsksToSignIn() throws Exception {
        // Signing out and clearing the locally saved user leaves no account, so the tap must start
        // LoginIndexActivity and write no follow.
        AppRun.signOut();
        SharedPrefManager.getInstance().saveUserToLocal(null);
        HisHomeActivity page = loaded("10002");
        page.findViewById(R.id.his_activity_atten).performClick();
        assertEquals(LoginIndexActivity.class.getName(), AppRun.nextStarted(2000).getComponent().getClassName());
        assertTrue(!linFollowsMei());
    }

    @Test
    public void followOfflineSaysNoData() throws Exception {
        HisHomeActivity page = loaded("10002");
        // Settling before going offline lets the page's own load requests finish, so only the
        // follow request meets the offline server.
        AppRun.settle();
        server.offline = true;
        page.findViewById(R.id.his_activity_atten).performClick();
        assertTrue(AppRun.waitFor(() -> page.getString(R.string.get_no_data).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("关注TA", text(page, R.id.his_activity_atten));
    }

    @Test
    public void tappingAWorkOpensItWithItsAuthor() throws Exception {
        HisHomeActivity page = loaded("10002");
        ListView lv = tabList(page, FragmentHisWorks.class);
        int at = -1;
        // Scans every row by its tv_title text. If the title appears twice, the last match is
        // used.
        for (int i = 0; i < lv.getCount(); i++) {
            if ("Willow Tune".equals(((TextView) row(lv, i).findViewById(R.id.tv_title)).getText().toString())) {
                at = i;
            }
        }
        assertTrue(at >= 0);
        lv.performItemClick(row(lv, at), at, 0);
        Intent details = AppRun.nextStarted(2000);
        assertEquals(OriginDetailsActivity.class.getName(), details.getComponent().getClassName());
        // workIds and userIds are parallel lists indexed by the clicked position, so both are read
        // at the same index.
        assertEquals("13201", details.getStringArrayListExtra("workIds").get(at));
        assertEquals("10002", details.getStringArrayListExtra("userIds").get(at));
    }

    @Test
    public void tappingAWorkOfTheNextPageOpensIt() throws Exception {
        // A deep copy of the works array is kept so the finally block can put the list back even
        // when an assertion fails.
        JsonElement works = server.state.get("works").deepCopy();
        // Adds 22 copies of work 13201 with ids "132" + (50 + i), so i = 0 gives 13250 and i = 21
        // gives 13271. All of them are owned by 10002.
        for (int i = 0; i < 22; i++) {
            JsonObject w = server.find("works", "id", "13201").deepCopy();
            w.addProperty("id", "132" + (50 + i));
            server.list("works").add(w);
        }
        try {
            HisHomeActivity page = loaded("10002");
            ListView lv = tabList(page, FragmentHisWorks.class);
            ((TwinklingRefreshLayout) ((View) lv.getParent()).findViewById(R.id.refreshLayout)).startLoadMore();
            assertTrue(AppRun.waitFor(() -> lv.getCount() == 24, 5000));
            // Position 22 comes from the page fetched by load more. The "postion" extra (spelled
            // as the page reads it) indexes into workIds, and that id must match the adapter item
            // at 22.
            lv.performItemClick(row(lv, 22), 22, 0);
            Intent details = AppRun.nextStarted(2000);
            assertEquals(((MyWorkBean.ListBean) lv.getItemAtPosition(22)).getId(),
                    details.getStringArrayListExtra("workIds").get(details.getIntExtra("postion", -1)));
        } finally {
            // JsonObject.add replaces the existing "works" member, so the 22 added copies vanish
            // with it.
            server.state.add("works", works);
        }
    }

    @Test
    public void afterAShortPageARefreshLetsLoadMoreShowTheNextPage() throws Exception {
        JsonElement works = server.state.get("works").deepCopy();
        try {
            HisHomeActivity page = loaded("10002");
            ListView lv = tabList(page, FragmentHisWorks.class);
            // first is the row count from the initial load, taken before any extra works exist.
            int first = lv.getCount();
            // The 22 extra works are added only after the first load, so the earlier page stays
            // short.
            for (int i = 0; i < 22; i++) {
                JsonObject w = server.find("works", "id", "13201").deepCopy();
                w.addProperty("id", "132" + (50 + i));
                server.list("works").add(w);
            }
            TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) ((View) lv.getParent()).findViewById(R.id.refreshLayout);
            // The refresh reloads the first page and must show 20 rows. Load more must then bring
            // the total to first + 22. For example, with first = 2: 20 rows after the refresh,
            // then 24.
            refresh.startRefresh();
            assertTrue(AppRun.waitFor(() -> lv.getCount() == 20, 5000));
            refresh.startLoadMore();
            assertTrue(AppRun.waitFor(() -> lv.getCount() == first + 22, 5000));
        } finally {
            server.state.add("works", works);
        }
    }

    @Test
    public void tappingAShareOpensTheSharedWork() throws Exception {
        // A second share by 10002, of original 701, makes the shares tab hold two rows.
        JsonObject sameSong = new JsonObject();
        sameSong.addProperty("userId", "10002");
        sameSong.addProperty("originalId", "701");
        server.list("shares").add(sameSong);
        HisHomeActivity page = loaded("10002");
        ListView lv = tabList(page, FragmentHisWorksOther.class);
        lv.performItemClick(row(lv, 0), 0, 0);
        Intent details = AppRun.nextStarted(2000);
        assertEquals(OriginDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Row 0 is expected to open original 702, found through the "postion" index. The userIds
        // entry at that index is expected to be 10001, not the sharer 10002.
        assertEquals("702", details.getStringArrayListExtra("workIds").get(details.getIntExtra("postion", -1)));
        assertEquals("10001", details.getStringArrayListExtra("userIds").get(details.getIntExtra("postion", -1)));
    }

    @Test
    public void remarkNameIsSavedAndShown() throws Exception {
        HisHomeActivity page = loaded("10002");
        // The edit control is clicked first, and the drawer is then opened at the end edge with no
        // animation, so the remark field is present at once.
        page.findViewById(R.id.his_activity_edit).performClick();
        ((DrawerLayout) page.findViewById(R.id.his_activity_dl)).openDrawer(GravityCompat.END, false);
        ((TextView) page.findViewById(R.id.his_edit_remark)).setText("Little Mei");
        // back_next_left is the save action. Success shows a toast, replaces the header name,
        // stores memoName, and is still shown on a freshly loaded page.
        page.findViewById(R.id.back_next_left).performClick();
        assertTrue(AppRun.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("Little Mei", text(page, R.id.his_activity_name));
        assertEquals("Little Mei", memoValue(memo(), "memoName"));
        assertEquals("Little Mei", text(loaded("10002"), R.id.his_activity_name));
    }

    @Test
    public void emptyRemarkNameIsNotSent() throws Exception {
        HisHomeActivity page = loaded("10002");
        ((DrawerLayout) page.findViewById(R.id.his_activity_dl)).openDrawer(GravityCompat.END, false);
        page.findViewById(R.id.back_next_left).performClick();
        // The condition never holds, so this only gives a request time to run. That makes the null
        // memo check below meaningful.
        AppRun.waitFor(() -> false, 300);
        assertEquals(page.getString(R.string.data_null), ShadowToast.getTextOfLatestToast());
        assertEquals(null, memo());
    }

    @Test
    public void privacySwitchesAreSaved() throws Exception {
        HisHomeActivity page = loaded("10002");
        ((DrawerLayout) page.findViewById(R.id.his_activity_dl)).openDrawer(GravityCompat.END, false);
        // Each of the first two switches writes its own flag ("unlook" for sv1, "unhelook" for
        // sv2), and the wait is for "0".
        page.findViewById(R.id.his_edit_sv1).performClick();
        assertTrue(AppRun.waitFor(() -> "0".equals(memoValue(memo(), "unlook")), 5000));
        page.findViewById(R.id.his_edit_sv2).performClick();
        assertTrue(AppRun.waitFor(() -> "0".equals(memoValue(memo(), "unhelook")), 5000));
        // The third switch needs confirmation before "black" is written. A dialog with dialog_text
        // then reports the blacklisting.
        page.findViewById(R.id.his_edit_sv3).performClick();
        confirm(page);
        assertTrue(AppRun.waitFor(() -> "0".equals(memoValue(memo(), "black")), 5000));
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text) != null, 5000));
        assertEquals("“Mei is now on your blacklist”",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
        // Tapping sv1 again flips "unlook" to "1" and leaves the other two flags at "0".
        page.findViewById(R.id.his_edit_sv1).performClick();
        assertTrue(AppRun.waitFor(() -> "1".equals(memoValue(memo(), "unlook")), 5000));
        assertEquals("0", memoValue(memo(), "unhelook"));
        assertEquals("0", memoValue(memo(), "black"));

        // A freshly loaded page shows sv1 off and sv2 and sv3 on. A stored "0" therefore shows as
        // an opened switch and "1" as a closed one.
        HisHomeActivity again = loaded("10002");
        ((DrawerLayout) again.findViewById(R.id.his_activity_dl)).openDrawer(GravityCompat.END, false);
        assertTrue(AppRun.texts(again.findViewById(R.id.his_edit_sv1).getRootView()).containsAll(java.util.Arrays.asList(
                "Hide this singer's works from me", "Hide my works from this singer", "Blacklist this singer")));
        assertFalse(((SwitchView) again.findViewById(R.id.his_edit_sv1)).isOpened());
        assertTrue(((SwitchView) again.findViewById(R.id.his_edit_sv2)).isOpened());
        assertTrue(((SwitchView) again.findViewById(R.id.his_edit_sv3)).isOpened());
    }

    @Test
    public void privacySwitchOfflineSaysNoData() throws Exception {
        HisHomeActivity page = loaded("10002");
        // Settling before going offline lets the page's own load finish, so only the switch
        // request meets the offline server.
        AppRun.settle();
        server.offline = true;
        page.findViewById(R.id.his_edit_sv2).performClick();
        assertTrue(AppRun.waitFor(() -> page.getString(R.string.get_no_data).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /**
     * Runs any work still queued after the test.
     */
    @After
    public void settle() {
        AppRun.settle();
    }
}
