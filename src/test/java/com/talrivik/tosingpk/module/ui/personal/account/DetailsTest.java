/*
 * Tests the paged detail screens: MyPurserDetailedActivity over "borrows",
 * MyRechargeDetailedActivity over "wallet" and MyFlowerDetailedActivity over "flowers", for user
 * 10001. A test appends rows through addRows, opens a screen and calls pagesTo to check the first
 * page size, the full count after one load-more, and the no-more toast on the next. restore
 * removes the appended rows from the tail of the list named in addedTo. Refused cases sign in an
 * unknown user and expect the no-data view, and offline cases expect NET_ERROR.
 */
package com.talrivik.tosingpk.module.ui.personal.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The detail lists with paging: borrow and return, the purse's rows, the flower account. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * The toast every screen here is expected to show when the server is offline.
     */
    private static final String NET_ERROR = "联网登录出现网络异常错误";
    private final StandInServer server = AppRun.server();
    /**
     * Counts the rows that addRows appended and names their list. JUnit makes a new instance per
     * test, so these start at 0 and null.
     */
    private int added;
    private String addedTo;

    @Before
    public void signIn() {
        AppRun.signIn("10001");
    }

    @After
    public void restore() {
        server.offline = false;
        // When nothing was added, the loop below runs zero times, so the "borrows" fallback
        // changes nothing.
        JsonArray list = server.list(addedTo == null ? "borrows" : addedTo);
        for (; added > 0; added--) {
            // Removes from the tail, which relies on the appended rows still being last and on
            // each test adding to one list only.
            list.remove(list.size() - 1);
        }
    }

    /** Adds rows of Lin to a list of the stand-in's state, as the app's other jobs would. */
    private void addRows(String list, int count, String json) {
        addedTo = list;
        for (int i = 0; i < count; i++, added++) {
            // Each row is parsed anew so that every entry is its own object. The counter advances
            // in the loop header, so added matches the rows actually added.
            server.list(list).add(new Gson().fromJson(json, JsonObject.class));
        }
    }

    private static void signInUnknown() {
        // User 99999 is not among the server's users, and the refused tests expect such a request
        // to end in the no-data view.
        BaseApplication.setUser(new Gson().fromJson("{\"id\":\"99\",\"userId\":\"99999\",\"openId\":\"open99999\"}", User.class));
    }

    private static Activity open(Class<? extends Activity> cls) throws Exception {
        return AppRun.open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static boolean toasted(String text) {
        return AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 6000);
    }

    private static int rows(Activity a) {
        return ((ListView) a.findViewById(R.id.lv_host_list)).getAdapter().getCount();
    }

    private int linRows(String list) {
        int n = 0;
        for (com.google.gson.JsonElement e : server.list(list)) {
            // Counts only user 10001's rows, including seeded ones, which gives the total a screen
            // should reach after paging.
            n += "10001".equals(e.getAsJsonObject().get("userId").getAsString()) ? 1 : 0;
        }
        return n;
    }

    private static String row(Activity a, int position, int id) {
        ListView list = a.findViewById(R.id.lv_host_list);
        // Builds the row view straight from the adapter, so any position can be read without
        // laying out the list.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Pulls up for more, shows the rows, then pulls again at the end. */
    private static void pagesTo(Activity a, int first, int all) {
        // First page sizes follow the calls: 10 for borrows and wallet, 20 for flowers.
        assertTrue(AppRun.waitFor(() -> rows(a) == first, 6000));
        TwinklingRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        refresh.startLoadMore();
        assertTrue(AppRun.waitFor(() -> rows(a) == all, 6000));
        // A second load-more past the end must toast the no-more text and leave the count
        // unchanged.
        refresh.startLoadMore();
        assertTrue(toasted("没有更多的数据了"));
        assertEquals(all, rows(a));
    }

    private static boolean noData(Activity a) {
        return AppRun.waitFor(() -> a.findViewById(R.id.ll_no_data_show).getVisibility() == View.VISIBLE, 6000);
    }

    @Test
    public void borrowHistoryPages() throws Exception {
        // Ten added rows plus the seeded ones make more than one page, so a second page exists to
        // load.
        addRows("borrows", 10, "{\"userId\":\"10001\",\"score\":\"-1\",\"curSum\":\"19\",\"remark\":\"Borrowed again\",\"createDate\":\"2024-06-01 10:00\"}");
        Activity a = open(MyPurserDetailedActivity.class);
        pagesTo(a, 10, linRows("borrows"));
        assertEquals("Borrowed again", row(a, 0, R.id.tv_title));
    }

    @Test
    public void borrowHistoryLoadsMoreAfterARefreshAndAfterAFailedPage() throws Exception {
        addRows("borrows", 10, "{\"userId\":\"10001\",\"score\":\"-1\",\"curSum\":\"19\",\"remark\":\"Borrowed again\",\"createDate\":\"2024-06-01 10:00\"}");
        Activity a = open(MyPurserDetailedActivity.class);
        pagesTo(a, 10, linRows("borrows"));
        TwinklingRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        // A refresh must drop back to the first 10 rows. A load-more that then fails offline must
        // not lose a page, so the next one reaches the full count.
        refresh.startRefresh();
        assertTrue(AppRun.waitFor(() -> rows(a) == 10, 6000));
        server.offline = true;
        refresh.startLoadMore();
        assertTrue(toasted(NET_ERROR));
        server.offline = false;
        refresh.startLoadMore();
        assertTrue(AppRun.waitFor(() -> rows(a) == linRows("borrows"), 6000));
    }

    @Test
    public void borrowHistoryRefusedShowsNoData() throws Exception {
        signInUnknown();
        assertTrue(noData(open(MyPurserDetailedActivity.class)));
    }

    @Test
    public void borrowHistoryOfflineShowsTheNetworkError() throws Exception {
        server.offline = true;
        open(MyPurserDetailedActivity.class);
        assertTrue(toasted(NET_ERROR));
    }

    @Test
    public void purseRowsFromThePursePage() throws Exception {
        addRows("wallet", 10, "{\"userId\":\"10001\",\"score\":\"+5\",\"curSum\":\"25\",\"remark\":\"Recharge\",\"createDate\":\"2024-06-01 10:00\"}");
        Activity purse = open(MyPurseActivity.class);
        purse.findViewById(R.id.back_next_left).performClick();
        Activity a = AppRun.open(AppRun.nextStarted(2000));
        assertTrue(a instanceof MyRechargeDetailedActivity);
        pagesTo(a, 10, linRows("wallet"));
        // The last row is a seeded one whose amount shows as "+23".
        assertEquals("+23", row(a, linRows("wallet") - 1, R.id.tv_conut));
    }

    @Test
    public void purseRowsLoadMoreAfterAFailedOneShowsTheNextPage() throws Exception {
        addRows("wallet", 10, "{\"userId\":\"10001\",\"score\":\"+5\",\"curSum\":\"25\",\"remark\":\"Recharge\",\"createDate\":\"2024-06-01 10:00\"}");
        Activity a = open(MyRechargeDetailedActivity.class);
        assertTrue(AppRun.waitFor(() -> rows(a) == 10, 6000));
        TwinklingRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        server.offline = true;
        refresh.startLoadMore();
        assertTrue(toasted(NET_ERROR));
        server.offline = false;
        refresh.startLoadMore();
        assertTrue(AppRun.waitFor(() -> rows(a) == linRows("wallet"), 6000));
    }

    @Test
    public void purseRowsRefusedShowNoData() throws Exception {
        signInUnknown();
        assertTrue(noData(open(MyRechargeDetailedActivity.class)));
    }

    @Test
    public void purseRowsOfflineShowTheNetworkError() throws Exception {
        server.offline = true;
        open(MyRechargeDetailedActivity.class);
        assertTrue(toasted(NET_ERROR));
    }

    @Test
    public void flowerAccountFromMyFlowersShowsFlowersSentOnAWork() throws Exception {
        // With 19 added rows and a first page of 20, the seeded rows supply the rest. Row all-2 is
        // a seeded entry for flowers sent on a work.
        addRows("flowers", 19, "{\"userId\":\"10001\",\"type\":1,\"amount\":1,\"total\":20,\"remark\":\"Daily flower\",\"createDate\":\"2024-06-01 10:00\"}");
        Activity mine = open(MyFlowerActivity.class);
        mine.findViewById(R.id.back_next_left).performClick();
        Activity a = AppRun.open(AppRun.nextStarted(2000));
        assertTrue(a instanceof MyFlowerDetailedActivity);
        int all = linRows("flowers");
        pagesTo(a, 20, all);
        assertEquals("Flowers sent on Moonlight", row(a, all - 2, R.id.tv_title));
        // That entry shows an amount of -3 and a balance of 20 in its content line.
        assertEquals("-3", row(a, all - 2, R.id.tv_conut));
        assertEquals("Balance: 20 flowers", row(a, all - 2, R.id.tv_content));
    }

    @Test
    public void flowerAccountRefusedShowsNoData() throws Exception {
        signInUnknown();
        assertTrue(noData(open(MyFlowerDetailedActivity.class)));
    }

    @Test
    public void flowerAccountOfflineShowsTheNetworkError() throws Exception {
        server.offline = true;
        open(MyFlowerDetailedActivity.class);
        assertTrue(toasted(NET_ERROR));
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
