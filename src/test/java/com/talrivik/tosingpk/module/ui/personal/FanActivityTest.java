/*
 * Checks the signed-in user's fans list, fed by server follow entries whose followUserId is that
 * user. Tests either follow through a HisHomeActivity page or add entries directly with follows().
 * twentyFiveFansOfMei adds 25 users who all follow 10002, to exercise pages of 20. Rows are read
 * by laying the list out tall enough to create every row. cleanUp pauses, then removes every
 * follow of 10002 and every user whose userId starts with "133", so each test sees only its own
 * fans.
 */
package com.talrivik.tosingpk.module.ui.personal;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The signed-in user's fans: the list, 20 a page, the search within it; a follow made on a page shows here. */
@RunWith(RobolectricTestRunner.class)
public class FanActivityTest {

    private final StandInServer server = AppRun.server();

    @Before
    public void device() {
        // Every test runs with the same secure ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device13");
    }

    @After
    public void cleanUp() {
        // The pause also lets late paging replies finish before their data is removed.
        AppRun.waitFor(() -> false, 400); // late image loads and replies land in this test, not the next
        server.offline = false;
        for (Iterator<JsonElement> it = server.list("follows").iterator(); it.hasNext(); ) {
            // Removes every follow of 10002, including one made through his page.
            if ("10002".equals(it.next().getAsJsonObject().get("followUserId").getAsString())) {
                it.remove();
            }
        }
        for (Iterator<JsonElement> it = server.list("users").iterator(); it.hasNext(); ) {
            // Removes the users the paging helper adds, identified by their "133" prefix.
            if (it.next().getAsJsonObject().get("userId").getAsString().startsWith("133")) {
                it.remove();
            }
        }
    }

    private void follows(String userId, String followUserId) {
        JsonObject f = new JsonObject();
        f.addProperty("userId", userId);
        // A follow entry holds only the follower's userId and the followed followUserId.
        f.addProperty("followUserId", followUserId);
        server.list("follows").add(f);
    }

    private static FanActivity open() throws Exception {
        return (FanActivity) AppRun.open(PersonalActivityTest.started(R.id.personal_fans));
    }

    private static ListView list(FanActivity page) {
        return (ListView) page.findViewById(R.id.activity_personal_lv);
    }

    private static View row(ListView lv, int position) {
        // Laid out 60000 px tall so all 25 rows of the paging tests get created; child index
        // equals adapter position.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 60000);
        return lv.getChildAt(position);
    }

    private static List<String> names(FanActivity page) {
        List<String> out = new ArrayList<>();
        ListView lv = list(page);
        if (lv.getVisibility() == View.VISIBLE && lv.getAdapter() != null) {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                out.add(((TextView) row(lv, i).findViewById(R.id.tv_name)).getText().toString());
            }
        }
        return out;
    }

    @Test
    public void followMadeOnHisPageShowsAmongHisFansAndOpensTheFan() throws Exception {
        AppRun.signIn("10001");
        HisHomeActivity hisPage = (HisHomeActivity) AppRun.open(
                new Intent(RuntimeEnvironment.getApplication(), HisHomeActivity.class).putExtra("hisId", "10002"));
        TextView follow = (TextView) hisPage.findViewById(R.id.his_activity_atten);
        // Waits for the not-followed label before clicking, so the click follows rather than
        // unfollows.
        assertTrue(AppRun.waitFor(() -> "关注TA".equals(follow.getText().toString()), 5000));
        follow.performClick();
        assertTrue(AppRun.waitFor(() -> "已关注".equals(follow.getText().toString()), 5000));

        // Switches to the followed user so the new fan appears in that user's list.
        AppRun.signIn("10002");
        FanActivity page = open();
        assertTrue(AppRun.waitFor(() -> names(page).contains("Lin"), 5000));
        // Clicks the row at that fan's index; it starts HisHomeActivity for 10001.
        row(list(page), names(page).indexOf("Lin")).performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(HisHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", next.getStringExtra("hisId"));
    }

    private void twentyFiveFansOfMei() {
        for (int i = 1; i <= 25; i++) {
            JsonObject u = new JsonObject();
            // id is "133" plus i unpadded, while userId pads i to two digits: i = 5 gives id 1335
            // and userId 13305, and i = 12 gives 13312 for both.
            u.addProperty("id", "133" + i);
            u.addProperty("userId", "133" + (i < 10 ? "0" : "") + i);
            u.addProperty("userName", "Fan" + i);
            u.addProperty("userLevel", "1");
            server.list("users").add(u);
            // Every one of the 25 follows 10002.
            follows(u.get("userId").getAsString(), "10002");
        }
    }

    @Test
    public void fansComeTwentyAPage() throws Exception {
        twentyFiveFansOfMei();
        AppRun.signIn("10002");
        FanActivity page = open();
        // Only the first page of 20 arrives at first.
        assertTrue(AppRun.waitFor(() -> names(page).size() == 20, 5000));
        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) page.findViewById(R.id.refreshLayout)).startLoadMore();
        assertTrue(AppRun.waitFor(() -> names(page).size() == 25, 8000));
        assertEquals("Fan25", names(page).get(24));
    }

    @Test
    public void comingBackAfterTheSecondPageShowsEachFanOnce() throws Exception {
        twentyFiveFansOfMei();
        AppRun.signIn("10002");
        // A controller is kept so the test can drive the screen's lifecycle by hand.
        ActivityController<FanActivity> c = Robolectric.buildActivity(FanActivity.class, PersonalActivityTest.started(R.id.personal_fans)).setup();
        FanActivity page = c.get();
        assertTrue(AppRun.waitFor(() -> names(page).size() == 20, 5000));
        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) page.findViewById(R.id.refreshLayout)).startLoadMore();
        assertTrue(AppRun.waitFor(() -> names(page).size() == 25, 8000));
        // Leaves and returns to the screen after both pages have loaded.
        c.pause().stop().restart().start().resume();
        AppRun.settle();
        AppRun.waitFor(() -> false, 400);
        List<String> shown = names(page);
        // A set of the shown names has the same size as the list only if no name appears twice.
        assertEquals(new java.util.HashSet<>(shown).size(), shown.size());
    }

    @Test
    public void searchFindsFansByName() throws Exception {
        follows("10001", "10002");
        // Two fans; typing "qi" leaves one.
        follows("10003", "10002");
        AppRun.signIn("10002");
        FanActivity page = open();
        assertTrue(AppRun.waitFor(() -> names(page).size() == 2, 5000));
        ((TextView) page.findViewById(R.id.emoji_edit)).setText("qi");
        assertTrue(AppRun.waitFor(() -> names(page).equals(java.util.Collections.singletonList("Qiu")), 5000));
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyView() throws Exception {
        follows("10001", "10002");
        AppRun.signIn("10002");
        FanActivity page = open();
        assertTrue(AppRun.waitFor(() -> names(page).size() == 1, 5000));
        ((TextView) page.findViewById(R.id.emoji_edit)).setText("zz");
        assertTrue(AppRun.waitFor(() -> page.findViewById(R.id.fragment_works_default).getVisibility() == View.VISIBLE, 5000));
        assertTrue(names(page).isEmpty());
    }

    @Test
    public void unreachableServerSaysSo() throws Exception {
        AppRun.signIn("10002");
        // The intent is built and pending work settled while online, so only the fans request
        // meets the offline server.
        Intent fans = PersonalActivityTest.started(R.id.personal_fans);
        AppRun.settle();
        server.offline = true;
        AppRun.open(fans);
        assertTrue(AppRun.waitFor(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
