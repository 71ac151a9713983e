/*
 * Drives the home screen end to end. It covers the contest and my-contests tabs, the drawer with
 * its user details and entries, the daily sign-in, share, sign-out, and the version check that
 * downloads an installer. openHome builds the activity and opens the drawer right away, so drawer
 * views can be read and clicked. Callers sign a user in or out first. Results are read from
 * toasts, started intents, dialogs and the server's state. keepState and restore snapshot and put
 * back the users, version and activities sections and remove any served installer file, because
 * several tests change them in place.
 */
package com.talrivik.tosingpk.module.ui.home;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixdetec.bqmmsdk.ui.store.EmojiPackageList;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.ui.home.adapter.PKSingerNewAdapter;
import com.talrivik.tosingpk.module.ui.localmusic.LocalMusicIndexActivity;
import com.talrivik.tosingpk.module.ui.loginauth.LoginIndexActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalInfoEdot;
import com.talrivik.tosingpk.module.ui.personal.PersonalMessageActivity;
import com.talrivik.tosingpk.module.ui.personal.account.MyAccountActivity;
import com.talrivik.tosingpk.module.ui.personal.account.MyFlowerActivity;
import com.talrivik.tosingpk.module.ui.personal.setting.SettingIndex;
import com.talrivik.tosingpk.module.ui.pkdetail.PKDetailendActivity;
import com.talrivik.tosingpk.module.ui.pkdetail.PKDetailingActivity;
import com.talrivik.tosingpk.module.ui.recordmusic.MyAccompanyActivity;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: the contest tabs, the drawer and its entries, share, the update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * This path is both the key of the served file and the appPath in the version record; restore
     * removes it again.
     */
    private static final String APK = "files/app/tosingpk.apk";
    private final StandInServer server = AppRun.server();
    /**
     * Snapshots of the server sections that tests change in place, put back by restore.
     */
    private JsonElement users;
    private JsonElement version;
    private JsonElement activities;

    @Before
    public void keepState() {
        users = server.state.get("users").deepCopy();
        version = server.state.get("version").deepCopy();
        activities = server.state.get("activities").deepCopy();
    }

    @After
    public void restore() {
        server.files.remove(APK);
        server.offline = false;
        server.state.add("users", users);
        server.state.add("version", version);
        server.state.add("activities", activities);
    }

    /**
     * The drawer is opened without animation, so its views are in place as soon as this returns.
     */
    private static HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        return home;
    }

    /**
     * The home fragments use a ListView, unlike the RecyclerView of the other list screens.
     */
    private static ListView list(android.support.v4.app.Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.fragment_works_lv);
    }

    /**
     * Reads titles from the adapter's bean list rather than from rows, so items that are not laid
     * out still count; it returns an empty list while there is no adapter yet, which lets waitFor
     * poll from the first moment.
     */
    private static List<String> titles(ListView lv) {
        List<String> out = new ArrayList<>();
        if (lv.getAdapter() != null) {
            for (com.talrivik.tosingpk.module.entry.Pksinger.ListBean b : ((PKSingerNewAdapter) lv.getAdapter()).getBeanList()) {
                out.add(b.getTitle());
            }
        }
        return out;
    }

    /** The next screen started, past the system's permission requests. */
    private static Intent nextScreen() {
        // The loop also stops on null, so this returns null when nothing is started within 5
        // seconds.
        Intent next;
        do {
            next = AppRun.nextStarted(5000);
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private JsonObject serverUser(String id) {
        return server.find("users", "userId", id);
    }

    @Test
    public void contestTabListsContestsAndOpensTheOneTapped() {
        AppRun.signIn("10001");
        HomeActivity home = openHome();
        ListView lv = list(home.mFragmentpksinger);
        List<String> all = new ArrayList<>();
        for (JsonElement a : server.list("activities")) {
            all.add(a.getAsJsonObject().get("title").getAsString());
        }
        // Every contest on the server is expected, in server order, whether it is running or
        // finished.
        assertTrue(AppRun.waitFor(() -> titles(lv).equals(all), 5000));
        assertTrue(AppRun.texts(lv).contains("Spring PK"));

        // performItemClick takes the list position, so indexOf turns a title into the row to tap.
        lv.performItemClick(null, all.indexOf("Spring PK"), 0);
        Intent running = nextScreen();
        assertEquals(PKDetailingActivity.class.getName(), running.getComponent().getClassName());
        assertEquals("501", running.getStringExtra("pkid"));
        // Winter PK is the contest that the past-contest list shows, and it opens the
        // ended-contest screen instead of the running one.
        lv.performItemClick(null, all.indexOf("Winter PK"), 0);
        Intent over = nextScreen();
        assertEquals(PKDetailendActivity.class.getName(), over.getComponent().getClassName());
        assertEquals("502", over.getStringExtra("pkid"));
    }

    @Test
    public void contestTabLoadMoreAfterTheLastPageSaysThereIsNoMore() {
        AppRun.signIn("10001");
        HomeActivity home = openHome();
        ListView lv = list(home.mFragmentpksinger);
        assertTrue(AppRun.waitFor(() -> titles(lv).size() == server.list("activities").size(), 5000));
        ((TwinklingRefreshLayout) home.mFragmentpksinger.getView().findViewById(R.id.refreshLayout)).startLoadMore();
        assertTrue(AppRun.waitFor(() -> text(R.string.no_more_data).equals(toast()), 5000));
    }

    @Test
    public void contestTabShowsEachContestOnceAfterLoadMoreAndComingBack() {
        // Pads the list to 24 contests with unique titles, so the first page holds 20 and
        // load-more brings 4.
        for (int i = server.list("activities").size(); i < 24; i++) {
            JsonObject a = server.list("activities").get(0).getAsJsonObject().deepCopy();
            a.addProperty("id", "6" + i);
            a.addProperty("title", "Contest " + i);
            server.list("activities").add(a);
        }
        AppRun.signIn("10001");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        ListView lv = list(c.get().mFragmentpksinger);
        assertTrue(AppRun.waitFor(() -> titles(lv).size() == 20, 5000));
        ((TwinklingRefreshLayout) c.get().mFragmentpksinger.getView().findViewById(R.id.refreshLayout)).startLoadMore();
        assertTrue(AppRun.waitFor(() -> titles(lv).size() == 24, 5000));
        // Pausing and resuming lets the tab reload on coming back; a reload that appended to the
        // rows already loaded would show titles twice.
        c.pause().resume();
        // This wait is not asserted: it gives a reload up to 3 seconds to change the count, then
        // moves on either way.
        AppRun.waitFor(() -> titles(lv).size() != 24, 3000);
        // Equal sizes of the list and its set mean no title appears twice.
        assertEquals(titles(lv).size(), new java.util.HashSet<>(titles(lv)).size());
    }

    @Test
    public void myContestsTabListsTheContestsTheUserEntered() {
        AppRun.signIn("10001");
        HomeActivity home = openHome();
        ListView lv = list(home.mFragmentmypk);
        assertTrue(AppRun.waitFor(() -> titles(lv).contains("Spring PK"), 5000));
        // The running contest is listed, so a contest missing from my-contests is one the user has
        // not entered.
        assertTrue(!titles(lv).contains("Winter PK"));
    }

    @Test
    public void myContestsTabTellsAUserWithoutEntries() {
        // User 10009 is a copy of 10002 under a new id, so it exists on the server but has entered
        // no contest; restore removes it.
        JsonObject newcomer = serverUser("10002").deepCopy();
        newcomer.addProperty("userId", "10009");
        server.list("users").add(newcomer);
        AppRun.signIn("10009");
        HomeActivity home = openHome();
        View empty = home.mFragmentmypk.getView().findViewById(R.id.fragment_works_default);
        assertTrue(AppRun.waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000));
        // The empty view must carry the tab's own text for users without entries.
        assertTrue(AppRun.texts(home.mFragmentmypk.getView()).contains("您还没有参加任何活动哦！"));
    }

    @Test
    public void unreachableServerShowsTheNetworkError() {
        AppRun.signIn("10001");
        server.offline = true;
        HomeActivity home = openHome();
        // With the server unreachable, the contest tab shows this toast and keeps its list empty.
        assertTrue(AppRun.waitFor(() -> "联网登录出现网络异常错误".equals(toast()), 5000));
        assertTrue(titles(list(home.mFragmentpksinger)).isEmpty());
    }

    @Test
    public void drawerShowsTheUserAndCopiesTheId() {
        AppRun.signIn("10001");
        HomeActivity home = openHome();
        List<String> texts = AppRun.texts(home.findViewById(R.id.right));
        // Passing texts.toString() as the message prints every text found if the check fails.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Lin", "ID: 10001", "Lv.3", "Copy")));
        assertEquals(View.GONE, home.findViewById(R.id.rl_no_login).getVisibility());

        home.findViewById(R.id.tv_id_copy).performClick();
        ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10001", clip.getText().toString());
        assertEquals(text(R.string.copy_id_success), toast());
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        AppRun.signIn("10001");
        // Storage permissions are granted up front, so entries that ask for them find them
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = openHome();
        // The ids and screens arrays are paired by index; toolbar_right, the last id, opens the
        // community.
        int[] ids = {R.id.self_home_page, R.id.self_individual_account, R.id.self_individual_info,
                R.id.self_expression_store, R.id.self_flower, R.id.tv_my_accompany, R.id.tv_local_work,
                R.id.tv_my_message, R.id.tv_setting, R.id.toolbar_right};
        Class<?>[] screens = {PersonalActivity.class, MyAccountActivity.class, PersonalInfoEdot.class,
                EmojiPackageList.class, MyFlowerActivity.class, MyAccompanyActivity.class,
                LocalMusicIndexActivity.class, PersonalMessageActivity.class, SettingIndex.class,
                CommunityActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            Intent next = nextScreen();
            // The message names the expected screen when nothing was started.
            assertNotNull(screens[i].getSimpleName(), next);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void dailySignInAddsAFlowerOnce() {
        AppRun.signIn("10001");
        HomeActivity home = openHome();
        home.findViewById(R.id.iv_personal_singer).performClick();
        assertTrue(AppRun.waitFor(() -> text(R.string.sign_success).equals(toast()), 5000));
        // The seeded user is expected to start with 20 flowers: the server records the sign-in and
        // the count becomes 21, both on the server and in the cached user.
        assertEquals("1", serverUser("10001").get("isSign").getAsString());
        assertEquals(21, serverUser("10001").get("flowerQuantity").getAsInt());
        assertEquals(21, BaseApplication.getUser_2().getFlowerQuantity());

        // The second tap is checked without waiting, and the server count stays 21.
        home.findViewById(R.id.iv_personal_singer).performClick();
        assertEquals(text(R.string.is_sign), toast());
        assertEquals(21, serverUser("10001").get("flowerQuantity").getAsInt());
    }

    @Test
    public void signInRefusedByTheServerShowsItsMessage() {
        AppRun.signIn("10001");
        // The server already marks the user as signed, so it refuses, and its message text is what
        // the toast shows.
        serverUser("10001").addProperty("isSign", "1");
        HomeActivity home = openHome();
        home.findViewById(R.id.iv_personal_singer).performClick();
        assertTrue(AppRun.waitFor(() -> "already signed in today".equals(toast()), 5000));
        // The refused sign-in leaves the seeded 20 flowers unchanged.
        assertEquals(20, serverUser("10001").get("flowerQuantity").getAsInt());
    }

    @Test
    public void shareButtonAnswers() {
        AppRun.signIn("10001");
        openHome().findViewById(R.id.iv_home_share_treasure).performClick();
        assertEquals("共享K歌宝", toast());
    }

    @Test
    public void signOutFromTheDrawerGoesToLogin() {
        AppRun.signIn("10001");
        HomeActivity home = openHome();
        home.findViewById(R.id.tv_unlogin).performClick();
        assertEquals(text(R.string.exit_login_success), toast());
        assertEquals(LoginIndexActivity.class.getName(), nextScreen().getComponent().getClassName());
        // Signing out also clears the cached user.
        assertNull(BaseApplication.getUser_2());
    }

    @Test
    public void signedOutUserSeesTheSignInButtonAndIsSentToLogin() {
        AppRun.signOut();
        HomeActivity home = openHome();
        // My contests needs a user: the server's refusal sends the user to login.
        assertEquals(LoginIndexActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_no_login).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.sef_info_edit).getVisibility());

        // The sign-in button, messages and home page each send a signed-out user to login.
        home.findViewById(R.id.bt_lgoin_to).performClick();
        assertEquals(LoginIndexActivity.class.getName(), nextScreen().getComponent().getClassName());
        for (int id : new int[]{R.id.tv_my_message, R.id.self_home_page}) {
            home.findViewById(id).performClick();
            assertEquals(LoginIndexActivity.class.getName(), nextScreen().getComponent().getClassName());
        }
    }

    @Test
    public void newerVersionOnTheServerIsOfferedAndDownloaded() {
        AppRun.signIn("10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file is deleted first, so the length check below cannot pass on a file left by an
        // earlier run.
        File apk = new File(MyFileUtil.DIR_APK, "gewang.apk");
        apk.delete();
        // Serves a 30000-byte body at the APK path, and the length check later waits for exactly
        // that size.
        server.files.put(APK, new byte[30000]);
        // Replaces the whole version record, with versionNo as a string.
        JsonObject newer = new JsonObject();
        newer.addProperty("versionNo", "2");
        newer.addProperty("description", "Faster uploads");
        newer.addProperty("appPath", APK);
        server.state.add("version", newer);
        openHome();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = AppRun.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(text(R.string.up_app)) && texts.contains("Faster uploads"));
        ArrayList<View> now = new ArrayList<>();
        // Finds the update-now button by its text in the dialog's view tree.
        dialog.getWindow().getDecorView().findViewsWithText(now, text(R.string.up_now), View.FIND_VIEWS_WITH_TEXT);
        now.get(0).performClick();
        // The download progress is a new dialog, so it must differ from the offer dialog and be
        // showing.
        assertTrue("download progress shown", ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppRun.waitFor(() -> apk.length() == 30000, 5000));
        Intent install;
        // Skips any other started intents until the one with ACTION_VIEW, which is the installer.
        do {
            install = AppRun.nextStarted(5000);
        } while (install != null && !Intent.ACTION_VIEW.equals(install.getAction()));
        assertNotNull("no installer opened", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer must get the APK MIME type and the path of the downloaded file.
        assertEquals(apk.getPath(), install.getData().getPath());
        assertFalse("download progress closed", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sameVersionOffersNoUpdate() {
        AppRun.signIn("10001");
        HomeActivity home = openHome();
        // The condition is never true, so this just lets 1.5 seconds pass, time for a late version
        // check to show a dialog.
        AppRun.waitFor(() -> false, 1500);
        assertNull(ShadowDialog.getLatestDialog());
        // The contest list must still load when no update is offered.
        assertTrue(titles(list(home.mFragmentpksinger)).size() > 0);
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
