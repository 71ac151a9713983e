/*
 * Drives the work page through Robolectric against the server object from AppRun, checking both
 * what the screen shows and what the server's JSON state records after each action. Each test
 * signs in or out and opens the page from an intent carrying parallel work, song and user id lists
 * plus a start position. It then clicks views, answers dialogs and popups or sends broadcasts, and
 * checks toasts, started activities and services. setUp snapshots the server state and restore
 * puts it back key by key, so tests may freely add comments, likes, follows and shares. A Paint
 * shadow supplies the text bounds the floating comments need to lay out.
 */
package com.talrivik.tosingpk.module.ui.origin;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.db.ParameterBean;
import com.talrivik.tosingpk.module.entry.CurrentPeriodBean;
import com.talrivik.tosingpk.module.music_download.downloadservice.DownloadAllService;
import com.talrivik.tosingpk.module.ui.ShowWebContActivity;
import com.talrivik.tosingpk.module.ui.loginauth.LoginIndexActivity;
import com.talrivik.tosingpk.module.ui.personal.account.RechargeFlowerActivity;
import com.talrivik.tosingpk.module.ui.recordmusic.OpenCameraActivity;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The work page: play, move on, like, follow, flowers, share, report, comments, floating comments, products, sing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OriginDetailsActivityTest.TextBoundsPaint.class)
public class OriginDetailsActivityTest {

    /** Text bounds as a device measures them (the host's paint measures none): the floating comments size their rows by them. */
    @Implements(Paint.class)
    public static class TextBoundsPaint extends ShadowPaint {
        /**
         * The Paint this shadow is attached to; Robolectric injects it so measureText and
         * getTextSize below read the real object's settings.
         */
        @RealObject
        private Paint paint;

        @Implementation
        protected void getTextBounds(String text, int start, int end, Rect bounds) {
            // Width is the measured advance of the substring and height the text size, floored at
            // 1 so a row is never zero tall: for a 14 px size and a 30 px wide string the bounds
            // run from 0,0 to 30,14. Left and top stay 0, so no ascent or descent is modelled.
            bounds.set(0, 0, (int) paint.measureText(text, start, end), Math.max(1, (int) paint.getTextSize()));
        }
    }

    /**
     * The server object whose JSON state the app's requests read and write; tests seed it and
     * assert on it directly.
     */
    private final StandInServer server = AppRun.server();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Snapshot of the server state taken before each test, used by restore to undo whatever the
     * test changed.
     */
    private JsonObject saved;

    @Before
    public void setUp() {
        // Copied deeply so that edits the test makes to nested lists and objects don't reach the
        // snapshot.
        saved = server.state.deepCopy();
        // With 4 the page loads straight away; onMobileDataTheWorkLoadsOnceTheUserAgrees sets 1
        // instead to get the mobile-data prompt.
        BaseApplication.wifiState = 4;
        MyFileUtil.getDir("lyric");
        // Every media source reports a 3000 ms duration and prepares with no delay, so the player
        // gets prepared without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void restore() {
        // Undoes tests that cut the server off, so the next test starts with it reachable.
        server.offline = false;
        // Keys are copied to a list first because removing from the key set while iterating it
        // would throw ConcurrentModificationException. The state object is emptied and refilled
        // rather than replaced, so whatever holds a reference to it sees the restored content.
        for (String key : new ArrayList<>(server.state.keySet())) {
            server.state.remove(key);
        }
        for (Map.Entry<String, JsonElement> e : saved.entrySet()) {
            server.state.add(e.getKey(), e.getValue());
        }
    }

    /** Opens the list's work at position (701 by Mei, 702 by Lin) as the work lists do, and waits for its page. */
    private OriginDetailsActivity open(int position, String... workIds) {
        // Setup has finished once start returns, but the work details arrive from the server
        // asynchronously, so the wait holds until the song title appears.
        OriginDetailsActivity a = start(position, workIds);
        AppRun.waitFor(() -> shows(a, "Moonlight"), 5000);
        return a;
    }

    private OriginDetailsActivity start(int position, String... workIds) {
        Intent intent = new Intent(app, OriginDetailsActivity.class);
        // With no ids given the list is 701 and 702. songIds and userIds run parallel to it, so
        // position 0 is work 701 by user 10002 and position 1 is work 702 by user 10001.
        intent.putStringArrayListExtra("workIds", new ArrayList<>(Arrays.asList(workIds.length > 0 ? workIds : new String[]{"701", "702"})));
        intent.putStringArrayListExtra("songIds", new ArrayList<>(Arrays.asList("301", "301")));
        intent.putStringArrayListExtra("userIds", new ArrayList<>(Arrays.asList("10002", "10001")));
        // The extra key is spelled exactly as it stands here.
        intent.putExtra("postion", position);
        // setup runs create, start and resume, then the window is told it has focus, as on a
        // device after resume.
        return Robolectric.buildActivity(OriginDetailsActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    private static boolean shows(OriginDetailsActivity a, String text) {
        // Reads the texts of the activity's own window, so it finds text in the page but not in
        // dialogs or popups, which have windows of their own.
        return AppRun.texts(a.getWindow().getDecorView()).contains(text);
    }

    private void click(OriginDetailsActivity a, int id) {
        a.findViewById(id).performClick();
    }

    private boolean toasted(int res) {
        // Polls for up to 5 s until the latest toast equals the given string resource; an earlier
        // toast with that text no longer counts once a newer one has replaced it.
        return AppRun.waitFor(() -> app.getString(res).equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private JsonObject work(String id) {
        // Fetches the work's current JSON object from the server, so counts read from it reflect
        // what the app's requests changed.
        return server.find("works", "id", id);
    }

    @Test
    public void opensAWorkAndPlaysItWithItsLyrics() {
        // Signed in as 10001, opens 701 and checks its author, title and event name, then waits
        // for the lyrics to reach their second line.
        AppRun.signIn("10001");
        OriginDetailsActivity a = open(0);
        CheckBox play = (CheckBox) a.findViewById(R.id.full_screen_ivPlay);
        assertTrue(shows(a, "Mei") && shows(a, "My take on Moonlight") && shows(a, "Spring PK"));
        assertTrue("lyrics follow the song", AppRun.waitFor(() -> shows(a, "Moonlight line two"), 5000));
        assertFalse(play.isChecked());
        play.performClick();
        // The elapsed-time label is read just after playback starts and must be unchanged after
        // 500 ms, while the play box stays checked.
        String at = ((TextView) a.findViewById(R.id.activity_save_tvCurrent)).getText().toString();
        // A condition that never holds, used here only to let 500 ms pass.
        AppRun.waitFor(() -> false, 500);
        assertTrue(play.isChecked());
        assertEquals(at, ((TextView) a.findViewById(R.id.activity_save_tvCurrent)).getText().toString());
    }

    @Test
    public void nextAndPreviousLoadTheOtherWorksOfTheList() {
        AppRun.signIn("10001");
        OriginDetailsActivity a = open(0);
        click(a, R.id.full_screen_ivNext);
        // Next moves from 701 to 702, whose author Lin is 10001, the signed-in user, so the follow
        // button is hidden.
        assertTrue(AppRun.waitFor(() -> shows(a, "Moonlight, slow") && shows(a, "Lin"), 5000));
        assertEquals("no following yourself", View.GONE, a.findViewById(R.id.iv_details_attention).getVisibility());
        click(a, R.id.full_screen_ivLast);
        assertTrue(AppRun.waitFor(() -> shows(a, "My take on Moonlight"), 5000));
    }

    @Test
    public void likeAndTakeItBack() {
        AppRun.signIn("10001");
        OriginDetailsActivity a = open(0);
        // The first click likes 701, and the counter reads 1 on screen and on the server; the
        // second click takes the like back and the server count returns to 0.
        click(a, R.id.detail_like);
        assertTrue(toasted(R.string.like_success));
        assertEquals("1", ((TextView) a.findViewById(R.id.detail_like)).getText().toString());
        assertEquals(1, work("701").get("likeCount").getAsInt());
        click(a, R.id.detail_like);
        assertTrue(toasted(R.string.cancel_like_success));
        assertEquals(0, work("701").get("likeCount").getAsInt());
    }

    @Test
    public void followTheAuthorAndUnfollow() {
        AppRun.signIn("10001");
        OriginDetailsActivity a = open(0);
        // Follow records are appended, so the one this click creates is found at the old size used
        // as an index.
        int before = server.list("follows").size();
        click(a, R.id.iv_details_attention);
        assertTrue(toasted(R.string.atten_success));
        JsonObject follow = server.list("follows").get(before).getAsJsonObject();
        // The followed user is 10002, the author of 701; unfollowing removes the record, and the
        // list returns to its old size.
        assertEquals("10002", follow.get("followUserId").getAsString());
        click(a, R.id.iv_details_attention);
        assertTrue(toasted(R.string.cancel_atten_success));
        assertEquals(before, server.list("follows").size());
    }

    @Test
    public void sendNineFlowersPickedFromTheAmounts() {
        AppRun.signIn("10001");
        OriginDetailsActivity a = open(0);
        click(a, R.id.detail_flower);
        // The flower panel shows the signed-in user's balance of 20 after the left_value prefix.
        assertEquals(app.getString(R.string.left_value) + "20", ((TextView) a.findViewById(R.id.tv_have_all_count)).getText().toString());
        click(a, R.id.iv_list_count);
        // The amounts popup's entries are found by their tag; the entry tagged 0 fills the amount
        // field with 9.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewWithTag("0").performClick();
        assertEquals("9", ((EditText) a.findViewById(R.id.et_flower_count)).getText().toString());
        click(a, R.id.bt_send_flower);
        assertTrue(toasted(R.string.send_success));
        // Sending 9 from a balance of 20 leaves 11, adds 9 to the work's count, and the page's
        // flower counter catches up to 9.
        assertEquals(11, server.find("users", "userId", "10001").get("flowerQuantity").getAsInt());
        assertEquals(9, work("701").get("flowerCount").getAsInt());
        assertTrue(AppRun.waitFor(() -> "9".equals(((TextView) a.findViewById(R.id.tv_flower_count)).getText().toString()), 5000));
    }

    @Test
    public void tooFewFlowersIsRefusedAndRechargeOpens() {
        AppRun.signIn("10001");
        OriginDetailsActivity a = open(0);
        click(a, R.id.detail_flower);
        ((EditText) a.findViewById(R.id.et_flower_count)).setText("999");
        click(a, R.id.bt_send_flower);
        // 999 is more than the balance of 20: the toast carries this exact text and the balance
        // stays 20.
        assertTrue(AppRun.waitFor(() -> "not enough flowers".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(20, server.find("users", "userId", "10001").get("flowerQuantity").getAsInt());
        // Reopens the panel so its recharge link can be clicked, which starts
        // RechargeFlowerActivity.
        click(a, R.id.detail_flower);
        click(a, R.id.tv_to_do_chongzhi);
        assertEquals(RechargeFlowerActivity.class.getName(), AppRun.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void noFlowersIsNoNumber() {
        AppRun.signIn("10001");
        OriginDetailsActivity a = open(0);
        click(a, R.id.detail_flower);
        ((EditText) a.findViewById(R.id.et_flower_count)).setText("0");
        // Zero is refused with input_right_num and no flower is sent, so the work's count stays 0.
        click(a, R.id.bt_send_flower);
        assertTrue(toasted(R.string.input_right_num));
        assertEquals(0, work("701").get("flowerCount").getAsInt());
    }

    /** Share, as the system grants the asked permissions, then pick an entry of the share board. */
    private void shareTo(OriginDetailsActivity a, int entry) {
        click(a, R.id.detail_share);
        // The share click asks for permissions. They are answered with a fresh int array, all
        // zeros, which is PERMISSION_GRANTED for each one, and then the given entry of the latest
        // alert dialog is clicked.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[asked.length];
        // Calls the activity's result handler directly with request code 123, as the system would
        // after the user answers.
        a.onRequestPermissionsResult(123, asked, granted);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
    }

    @Test
    public void shareOnWeChatAndOnTheHomePage() {
        AppRun.signIn("10001");
        OriginDetailsActivity a = open(0);
        int before = server.list("shares").size();
        // Entry 0 records a share of type 1 with no further input.
        shareTo(a, 0);
        assertTrue(AppRun.waitFor(() -> server.list("shares").size() == before + 1, 5000));
        assertEquals("1", server.list("shares").get(before).getAsJsonObject().get("type").getAsString());
        // Entry 6 opens a dialog whose send button records a share of type 2 with non-empty
        // content; after both shares the page's share counter reads 2.
        shareTo(a, 6);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_send_image).performClick();
        assertTrue(AppRun.waitFor(() -> server.list("shares").size() == before + 2, 5000));
        JsonObject repost = server.list("shares").get(before + 1).getAsJsonObject();
        assertEquals("2", repost.get("type").getAsString());
        assertFalse(repost.get("content").getAsString().isEmpty());
        assertTrue(AppRun.waitFor(() -> "2".equals(((TextView) a.findViewById(R.id.tv_share_count)).getText().toString()), 5000));
    }

    @Test
    public void ownWorkIsNotRepostedOnTheHomePage() {
        AppRun.signIn("10001");
        // Position 1 is work 702 by 10001, the signed-in user, so the repost is refused with a
        // toast and no share is recorded.
        OriginDetailsActivity a = open(1);
        int before = server.list("shares").size();
        shareTo(a, 6);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_send_image).performClick();
        assertTrue(toasted(R.string.no_share_self_work));
        assertEquals(before, server.list("shares").size());
    }

    @Test
    public void reportOpensTheReportScreenForTheWork() {
        AppRun.signIn("10001");
        OriginDetailsActivity a = open(0);
        click(a, R.id.tv_whistle_blowing);
        // The report button opens a popup menu whose free entry reads whistle_blowing and whose
        // part entry reads resing_rank.
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(app.getString(R.string.whistle_blowing), ((TextView) menu.findViewById(R.id.free)).getText().toString());
        assertEquals(app.getString(R.string.resing_rank), ((TextView) menu.findViewById(R.id.part)).getText().toString());
        menu.findViewById(R.id.free).performClick();
        // The report screen receives the work id 701, its author 10002 and the song name.
        Intent report = AppRun.nextStarted(2000);
        assertEquals(WhistleBlowingActivityList.class.getName(), report.getComponent().getClassName());
        assertEquals("701", report.getStringExtra("id"));
        assertEquals("10002", report.getStringExtra("ycVipId"));
        assertEquals("Moonlight", report.getStringExtra("name"));
    }

    @Test
    public void commentButtonOpensTheCommentScreen() {
        AppRun.signIn("10001");
        OriginDetailsActivity a = open(0);
        click(a, R.id.detail_comment);
        // CommentActivity gets the work id and the id of the work's author.
        Intent comment = AppRun.nextStarted(2000);
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("701", comment.getStringExtra("workId"));
        assertEquals("10002", comment.getStringExtra("originalUserId"));
    }

    @Test
    public void signedOutCommentingAsksToSignIn() {
        // Signed out, the comment button leads to the sign-in screen instead.
        AppRun.signOut();
        OriginDetailsActivity a = open(0);
        click(a, R.id.detail_comment);
        assertEquals(LoginIndexActivity.class.getName(), AppRun.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void commentsPageInAndFloatOverTheWork() {
        // Adds 25 comments on 701, 5 more than the 20 the list loads at first.
        for (int i = 1; i <= 25; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", "t" + i);
            c.addProperty("originalId", "701");
            c.addProperty("userId", "10002");
            c.addProperty("userName", "Mei");
            c.addProperty("content", "comment " + i);
            c.addProperty("createDate", "2024-05-02 10:00:00");
            c.addProperty("type", "1");
            server.list("comments").add(c);
        }
        AppRun.signIn("10001");
        OriginDetailsActivity a = open(0);
        ListView list = (ListView) a.findViewById(R.id.list_details_comment);
        // The adapter holds one row besides the comments, so it counts 21 after the first page and
        // 26 once load more adds the other 5. A third load finds nothing and toasts no_more_data.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 1 + 20, 5000));
        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) a.findViewById(R.id.refreshLayout);
        refresh.startLoadMore();
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 1 + 25, 8000));
        refresh.startLoadMore();
        assertTrue(toasted(R.string.no_more_data));

        TextView barrage = (TextView) a.findViewById(R.id.tv_close_open_barrage);
        ViewGroup floating = (ViewGroup) a.findViewById(R.id.ll_origin_barrage);
        // Frames only as the clock moves: the host's free-running vsync never lets a looper with a running animation go idle.
        ShadowChoreographer.setPaused(true);
        // Turning floating comments on shows the layer, which fills with rows whose first text is
        // one of the seeded comments; turning it off hides the layer and restores the label.
        barrage.performClick();
        assertEquals(app.getString(R.string.close_barrage), barrage.getText().toString());
        assertEquals(View.VISIBLE, floating.getVisibility());
        assertTrue(AppRun.waitFor(() -> floating.getChildCount() > 0, 5000));
        // Any seeded comment matches, since the order in which the rows float is not asserted.
        assertTrue(AppRun.texts(floating.getChildAt(0)).get(0).matches("comment \\d+"));
        barrage.performClick();
        assertEquals(app.getString(R.string.open_barrage), barrage.getText().toString());
        assertEquals(View.GONE, floating.getVisibility());
    }

    @Test
    public void productOpensItsPage() {
        AppRun.signIn("10001");
        OriginDetailsActivity a = open(0);
        ViewGroup strip = (ViewGroup) a.findViewById(R.id.ll_hzls_show);
        // Two product entries are shown; the first opens the web page screen with a url ending in
        // the shop path.
        assertEquals(2, strip.getChildCount());
        strip.getChildAt(0).performClick();
        Intent page = AppRun.nextStarted(2000);
        assertEquals(ShowWebContActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("files/shop/mic.html"));
    }

    @Test
    public void singQueuesTheAccompanimentThenOpensTheCamera() {
        AppRun.signIn("10001");
        OriginDetailsActivity a = open(0);
        TextView sing = (TextView) a.findViewById(R.id.detail_tosing);
        View progress = a.findViewById(R.id.flikerProgressBar);
        // Clicking sing queues song 301's audio with DownloadAllService and shows the progress
        // bar.
        sing.performClick();
        Intent queued = shadowOf(app).getNextStartedService();
        assertEquals(DownloadAllService.class.getName(), queued.getComponent().getClassName());
        assertEquals("ACTION_START", queued.getAction());
        ParameterBean bean = (ParameterBean) queued.getSerializableExtra("parameterBean");
        assertEquals("301", bean.getSongId());
        assertEquals("audio", bean.getMusciType());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // A broadcast of 40 percent for the same song and type keeps the bar visible.
        app.sendBroadcast(new Intent("ACTION_DOWNLOADING").putExtra("songId", "301").putExtra("musicType", "audio").putExtra("percent", 40));
        AppRun.waitFor(() -> false, 200);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Clicking the bar hides it and returns the button text to i_sing.
        progress.performClick();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(app.getString(R.string.i_sing), sing.getText().toString());

        sing.performClick();
        // After the finish broadcast the button reads start_sing; with camera and storage
        // permissions granted, a further click opens OpenCameraActivity with the song as its
        // current period.
        app.sendBroadcast(new Intent("ACTION_FINISH").putExtra("songId", "301").putExtra("musicType", "audio"));
        AppRun.waitFor(() -> false, 200);
        assertEquals(app.getString(R.string.start_sing), sing.getText().toString());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        sing.performClick();
        Intent camera = AppRun.nextStarted(2000);
        assertEquals(OpenCameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("Moonlight", ((CurrentPeriodBean) camera.getSerializableExtra("currentPeriod")).getSongName());
    }

    @Test
    public void onMobileDataTheWorkLoadsOnceTheUserAgrees() {
        AppRun.signIn("10001");
        // With 1 the page asks before loading, and the work stays hidden until the dialog's sure
        // button is clicked; start is used because open would wait for a title that isn't shown
        // yet.
        BaseApplication.wifiState = 1;
        OriginDetailsActivity a = start(0);
        AppRun.waitFor(() -> false, 300);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRun.texts(dialog).contains(app.getString(R.string.wifiDisconnected_notice)));
        assertFalse(shows(a, "My take on Moonlight"));
        ArrayList<View> ok = new ArrayList<>();
        dialog.findViewsWithText(ok, app.getString(R.string.sure), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        assertTrue(AppRun.waitFor(() -> shows(a, "My take on Moonlight"), 5000));
    }

    @Test
    public void unreachableServerShowsNoData() {
        AppRun.signIn("10001");
        // Cut off from the server, the page toasts get_no_data and shows none of the work.
        server.offline = true;
        OriginDetailsActivity a = open(0);
        assertTrue(toasted(R.string.get_no_data));
        assertFalse(shows(a, "My take on Moonlight"));
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
