/*
 * Covers PKDetailingActivity for ongoing contest 501: its details, the newest and TOP100 lists in
 * mFragmentNewWork and mFragmentTopWork, load-more paging, opening a work, rules, search, share
 * and entering. Work data comes from the server's works list. twentyTwoMoreWorks adds copies of
 * work 701 so paging has a second page, and each test puts the saved list back in finally.
 * Entering needs a contact phone: the first tap asks for it and saves it as the user's
 * activityPhone, and the second tap opens CurrenPeriodActivity. tearDown removes activityPhone, so
 * every test starts without one.
 */
package com.talrivik.tosingpk.module.ui.pkdetail;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.search.SearchWorkActivity;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An ongoing contest: its details, share, search, rules, entering, and its newest and TOP100 works. */
@RunWith(RobolectricTestRunner.class)
public class PKDetailingActivityTest {

    private final StandInServer server = AppRun.server();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device17");
        AppRun.signIn("10001");
    }

    @After
    public void tearDown() {
        server.offline = false;
        server.find("users", "userId", "10001").remove("activityPhone");
    }

    /** The screen as the contest list opens it, with its details loaded. */
    private PKDetailingActivity open() throws Exception {
        // Opens contest 501 with isOver 0.
        PKDetailingActivity a = (PKDetailingActivity) AppRun.open(new Intent(app, PKDetailingActivity.class)
                .putExtra("pkid", "501").putExtra("isOver", "0"));
        // The wait result is ignored so the offline test can still get the activity and check the
        // toast.
        AppRun.waitFor(() -> texts(a).contains("Spring PK"), 3000);
        return a;
    }

    private static List<String> texts(android.app.Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    /**
     * Waits until the fragment's list has an adapter and at least one row, but returns the list
     * even if 3000 ms pass first.
     */
    private static ListView rows(android.support.v4.app.Fragment f) {
        ListView list = f.getView().findViewById(R.id.fragment_works_lv);
        AppRun.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0, 3000);
        return list;
    }

    /**
     * Collects singer names in row order, skipping rows that have no tv_singer_name view.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_singer_name);
            if (name != null) {
                out.add(((android.widget.TextView) name).getText().toString());
            }
        }
        return out;
    }

    @Test
    public void showsTheContestWithItsNewestAndTop100Works() throws Exception {
        // Giving work 701 nine flowers makes the TOP100 order the reverse of the newest order, so
        // the test can tell the lists apart; finally sets it back to 0.
        server.find("works", "id", "701").addProperty("flowerCount", 9);
        try {
            PKDetailingActivity a = open();
            List<String> texts = texts(a);
            assertTrue(texts.toString(), texts.contains("Sing a spring song"));
            assertTrue(texts.toString(), texts.contains("Gold microphone"));
            assertTrue(texts.toString(), texts.contains("Third place"));
            assertEquals(Arrays.asList("Lin", "Mei"), names(rows(a.mFragmentNewWork)));
            ((TabLayout) a.findViewById(R.id.personal_activity_tl)).getTabAt(1).select();
            assertEquals(Arrays.asList("Mei", "Lin"), names(rows(a.mFragmentTopWork)));
        } finally {
            server.find("works", "id", "701").addProperty("flowerCount", 0);
        }
    }

    /** Adds 22 copies of work 701 and hands back the works as they were. */
    private JsonElement twentyTwoMoreWorks() {
        // A deep copy taken before the additions, so the returned value holds the works as they
        // were.
        JsonElement works = server.state.get("works").deepCopy();
        for (int i = 0; i < 22; i++) {
            JsonObject w = server.find("works", "id", "701").deepCopy();
            // Ids are "9" followed by the loop index, "90" through "921".
            w.addProperty("id", "9" + i);
            server.list("works").add(w);
        }
        return works;
    }

    @Test
    public void newestAndTop100ShowEachWorkOnceAfterLoadMoreAndComingBack() {
        // The first page of each list holds 20 works, and load-more brings each to 24: the 22
        // copies plus the contest's two existing works.
        JsonElement works = twentyTwoMoreWorks();
        try {
            ActivityController<PKDetailingActivity> c = Robolectric.buildActivity(PKDetailingActivity.class,
                    new Intent(app, PKDetailingActivity.class).putExtra("pkid", "501").putExtra("isOver", "0")).setup();
            // Selecting the TOP100 tab before waiting lets both fragments fill.
            PKDetailingActivity a = c.get();
            ((TabLayout) a.findViewById(R.id.personal_activity_tl)).getTabAt(1).select();
            // Each supplier reads its adapter's work ids and returns an empty list while the
            // adapter is null, so the waits can poll before loading ends.
            Supplier<List<String>> newest = () -> a.mFragmentNewWork.mAdapter == null ? new ArrayList<>()
                    : a.mFragmentNewWork.mAdapter.getBeanList().stream().map(b -> b.getId()).collect(Collectors.toList());
            Supplier<List<String>> top = () -> a.mFragmentTopWork.mAdapter == null ? new ArrayList<>()
                    : a.mFragmentTopWork.mAdapter.getBeanList().stream().map(b -> b.getId()).collect(Collectors.toList());
            assertTrue(AppRun.waitFor(() -> newest.get().size() == 20 && top.get().size() == 20, 5000));
            ((TwinklingRefreshLayout) a.mFragmentNewWork.getView().findViewById(R.id.refreshLayout)).startLoadMore();
            ((TwinklingRefreshLayout) a.mFragmentTopWork.getView().findViewById(R.id.refreshLayout)).startLoadMore();
            assertTrue(AppRun.waitFor(() -> newest.get().size() == 24 && top.get().size() == 24, 5000));
            // Pause and resume must reload the lists without repeating a work. The wait for sizes
            // other than 24 is not asserted, so the duplicate checks run either way.
            c.pause().resume();
            AppRun.waitFor(() -> newest.get().size() != 24 && top.get().size() != 24, 3000);
            assertEquals(newest.get().size(), new HashSet<>(newest.get()).size());
            assertEquals(top.get().size(), new HashSet<>(top.get()).size());
        } finally {
            // Replaces the works entry with the saved copy, dropping the 22 additions.
            server.state.add("works", works);
        }
    }

    @Test
    public void loadMoreAfterAFailedFirstPageShowsTheNextWorks() {
        JsonElement works = twentyTwoMoreWorks();
        try {
            // Offline from creation, so the first page of both lists fails.
            server.offline = true;
            PKDetailingActivity a = Robolectric.buildActivity(PKDetailingActivity.class,
                    new Intent(app, PKDetailingActivity.class).putExtra("pkid", "501").putExtra("isOver", "0")).setup().get();
            ((TabLayout) a.findViewById(R.id.personal_activity_tl)).getTabAt(1).select();
            // Lets the failed requests finish before the server comes back.
            AppRun.settle();
            server.offline = false;
            ((TwinklingRefreshLayout) a.mFragmentNewWork.getView().findViewById(R.id.refreshLayout)).startLoadMore();
            ((TwinklingRefreshLayout) a.mFragmentTopWork.getView().findViewById(R.id.refreshLayout)).startLoadMore();
            // After a failed first page, load-more must bring exactly 4 works, the second page of
            // 24 after a first page of 20.
            assertTrue(AppRun.waitFor(() -> a.mFragmentNewWork.mAdapter != null && a.mFragmentNewWork.mAdapter.getCount() == 4
                    && a.mFragmentTopWork.mAdapter != null && a.mFragmentTopWork.mAdapter.getCount() == 4, 5000));
        } finally {
            server.state.add("works", works);
        }
    }

    @Test
    public void unreachableServerSaysSo() throws Exception {
        server.offline = true;
        open();
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals("联网登录出现网络异常错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingANewestWorkOpensItsPage() throws Exception {
        PKDetailingActivity a = open();
        ListView list = rows(a.mFragmentNewWork);
        // Taps row 1 with position 1 and id 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = AppRun.nextStarted(2000);
        assertEquals(OriginDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The work page receives all newest ids in list order, 702 then 701, and the tapped
        // position.
        assertEquals(Arrays.asList("702", "701"), next.getStringArrayListExtra("workIds"));
        assertEquals(1, next.getIntExtra("postion", -1));
    }

    @Test
    public void rulesShowTheContestsRules() throws Exception {
        PKDetailingActivity a = open();
        // The rules link opens InfoDetailingActivity, which is then opened to check that the
        // contest's rule and prize texts load.
        a.findViewById(R.id.tv_look_info_detail).performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(InfoDetailingActivity.class.getName(), next.getComponent().getClassName());
        InfoDetailingActivity info = (InfoDetailingActivity) AppRun.open(next);
        AppRun.waitFor(() -> texts(info).contains("Most flowers wins"), 3000);
        List<String> texts = texts(info);
        assertTrue(texts.toString(), texts.contains("2026-03-01--2026-03-31"));
        assertTrue(texts.toString(), texts.contains("One song a singer"));
        assertTrue(texts.toString(), texts.contains("Silver microphone"));
    }

    @Test
    public void searchOpensTheSearchOfTheContest() throws Exception {
        PKDetailingActivity a = open();
        // The search icon opens SearchWorkActivity with the contest id as pkid.
        a.findViewById(R.id.back_next_imageview).performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(SearchWorkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("pkid"));
    }

    @Test
    public void shareSharesTheContest() throws Exception {
        PKDetailingActivity a = open();
        a.findViewById(R.id.back_next).performClick();
        // Grants every permission the share button asked for with request code 123, then picks
        // item 0 of the share dialog.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(123, asked, granted);
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(board).clickOnItem(0);
        AppRun.waitFor(() -> false, 200);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enteringWithoutAPhoneAsksForItThenOpensTheSongs() throws Exception {
        // Storage permissions are granted so entering is not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PKDetailingActivity a = open();
        // The phone link stays hidden until the user has a contact phone and must show once one is
        // saved.
        assertFalse(a.findViewById(R.id.tv_look_info_phone).isShown());
        // With no activityPhone stored, the first tap opens the phone dialog instead of the song
        // list.
        a.findViewById(R.id.bt_want_pk).performClick();
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(dialog, EditText.class)).setText("13900000017");
        ArrayList<View> next = new ArrayList<>();
        dialog.findViewsWithText(next, app.getString(R.string.next_edit_iimage), View.FIND_VIEWS_WITH_TEXT);
        next.get(0).performClick();
        AppRun.waitFor(() -> "Phone number saved".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("Phone number saved", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000017", server.find("users", "userId", "10001").get("activityPhone").getAsString());
        assertTrue(a.findViewById(R.id.tv_look_info_phone).isShown());

        // With a phone stored, the same tap opens CurrenPeriodActivity with the contest's id and
        // title.
        a.findViewById(R.id.bt_want_pk).performClick();
        Intent songs = AppRun.nextStarted(2000);
        assertEquals(CurrenPeriodActivity.class.getName(), songs.getComponent().getClassName());
        assertEquals("501", songs.getStringExtra("activityId"));
        assertEquals("Spring PK", songs.getStringExtra("title"));
    }

    /**
     * Same depth-first search as in PKDetailNewActivityTest: v itself, else the first matching
     * descendant in child order, else null.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
