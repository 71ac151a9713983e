/*
 * Opens the settings screen directly and follows each row to what it starts. It checks that
 * switches are kept on the device or on the server, and that language, Wi-Fi reminder and sign-out
 * choices are stored where the app reads them. It also covers the web pages, cache clearing and
 * the signed-out paths. Each test signs in as user 10001. Restore turns the server back online,
 * resets that user's isReply notice setting to 0 and gives back the openId that the stale-session
 * test replaces. Started screens are caught as intents by next, which checks their class before
 * opening them.
 */
package com.talrivik.tosingpk.module.ui.personal.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.common.view.SwitchView;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.entry.PersonSetPK;
import com.talrivik.tosingpk.module.ui.StoreWebActivity;
import com.talrivik.tosingpk.module.ui.home.HomeActivity;
import com.talrivik.tosingpk.module.ui.loginauth.LoginIndexActivity;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings screen, opened from the home drawer, and the settings it offers. */
@RunWith(RobolectricTestRunner.class)
public class SettingIndexTest {

    private final StandInServer server = AppRun.server();
    /**
     * The settings screen most recently opened by open(); a test that reopens it replaces it here.
     */
    private Activity settings;

    @Before
    public void signIn() {
        AppRun.signIn("10001");
    }

    @After
    public void restore() {
        server.offline = false;
        // Tests start with replies off, and the message-setting test turns this on at the server.
        server.find("noticeSettings", "userId", "10001").addProperty("isReply", 0);
        // The stale-session test replaces the openId to make the server refuse; this puts the
        // expected value back.
        server.find("users", "userId", "10001").addProperty("openId", "open10001");
    }

    private Activity open() throws Exception {
        settings = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SettingIndex.class));
        return settings;
    }

    private Activity next(Class<?> expected) throws Exception {
        // Waits up to 5000 ms for a started screen. A null result fails with "nothing opened"
        // rather than a NullPointerException.
        Intent intent = AppRun.nextStarted(5000);
        assertNotNull("nothing opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return AppRun.open(intent);
    }

    private static SwitchView switchOf(Activity a, int id) {
        return (SwitchView) a.findViewById(id);
    }

    private static boolean clickText(View v, String text) {
        // Matches on text only, without checking for a listener, and returns performClick's
        // result. A match that takes no click returns false, so the search goes on to later
        // siblings until one accepts.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void assertToast(String text) {
        // Waits for the toast, then asserts equality, so a failure shows the actual latest toast.
        AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promptAndDialogSwitchesAreKeptOnTheDevice() throws Exception {
        open();
        // The prompt switch starts on.
        assertTrue(switchOf(settings, R.id.self_setting_prompt_switch).isOpened());
        switchOf(settings, R.id.self_setting_prompt_switch).performClick();
        switchOf(settings, R.id.self_setting_diialog_switch).performClick();
        assertFalse(switchOf(settings, R.id.self_setting_prompt_switch).isOpened());
        // Each tap saves the settings locally; this wait is for the dialog flag to be stored.
        assertTrue(AppRun.waitFor(() -> SharedPrefManager.getInstance().getSettingFromLocal() != null
                && SharedPrefManager.getInstance().getSettingFromLocal().isDiialog(), 5000));
        // The stored flags read true after both switches were tapped. The reopened screen shows
        // both off, so a stored true is drawn as an off switch.
        assertTrue(SharedPrefManager.getInstance().getSettingFromLocal().isPrompt());
        open();
        assertFalse(switchOf(settings, R.id.self_setting_prompt_switch).isOpened());
        assertFalse(switchOf(settings, R.id.self_setting_diialog_switch).isOpened());
    }

    @Test
    public void privacySwitchesShowOnceTheServerSettingsAreReadAndTurnOff() throws Exception {
        open();
        SwitchView byPhone = switchOf(settings, R.id.self_search_byphone_switch);
        // The privacy switches turn on only once the server's settings arrive, which also caches
        // them with the isReply of 0 that restore left.
        assertTrue(AppRun.waitFor(byPhone::isOpened, 5000));
        assertEquals(0, SharedPrefManager.getInstance().getCacheApiPersonSet().getIsReply());
        assertTrue(switchOf(settings, R.id.self_recommend_byphone_switch).isOpened());
        byPhone.performClick();
        switchOf(settings, R.id.self_search_byqq_switch).performClick();
        // Turning off phone and QQ search leaves WeChat search on.
        assertFalse(byPhone.isOpened());
        assertFalse(switchOf(settings, R.id.self_search_byqq_switch).isOpened());
        assertTrue(switchOf(settings, R.id.self_search_byweixin_switch).isOpened());
    }

    @Test
    public void unreachableServerShowsTheSwitchesFromTheStoredSettings() throws Exception {
        PersonSetPK stored = new PersonSetPK();
        stored.setIsReply(1);
        // A cached setting with isReply 1, as an earlier fetch would leave it.
        SharedPrefManager.getInstance().cacheApiPersonSet(stored);
        server.offline = true;
        open();
        // While offline, the switches are drawn from the cached setting, and the failed fetch
        // leaves the cached isReply at 1.
        assertTrue(AppRun.waitFor(() -> switchOf(settings, R.id.self_search_byweixin_switch).isOpened(), 5000));
        assertEquals(1, SharedPrefManager.getInstance().getCacheApiPersonSet().getIsReply());
    }

    private Activity messageSettings() throws Exception {
        open();
        // Waits for the fetched settings to be cached before opening the message settings; the
        // wait's result is not checked.
        AppRun.waitFor(() -> SharedPrefManager.getInstance().getCacheApiPersonSet() != null, 5000);
        settings.findViewById(R.id.self_setting_message).performClick();
        return next(SettingMessages.class);
    }

    @Test
    public void messageSettingChangeIsSavedOnTheServerAndKept() throws Exception {
        Activity messages = messageSettings();
        SwitchView reply = switchOf(messages, R.id.setting_message_repy_switch);
        // Reply starts off because restore sets isReply 0 on the server, while new-fan notices are
        // on.
        assertFalse(reply.isOpened());
        assertTrue(switchOf(messages, R.id.setting_message_fans_switch).isOpened());
        reply.performClick();
        assertTrue(reply.isOpened());
        // The change is cached as isReply 1 and written to the server. There isNewFan stays 1, so
        // the other notice flags are kept.
        assertTrue(AppRun.waitFor(() -> SharedPrefManager.getInstance().getCacheApiPersonSet().getIsReply() == 1, 5000));
        assertEquals(1, server.find("noticeSettings", "userId", "10001").get("isReply").getAsInt());
        assertEquals(1, server.find("noticeSettings", "userId", "10001").get("isNewFan").getAsInt());
        // A fresh message screen reads the kept value back as on.
        Activity again = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SettingMessages.class));
        assertTrue(switchOf(again, R.id.setting_message_repy_switch).isOpened());
    }

    @Test
    public void likeSwitchShowsTheLikeSetting() throws Exception {
        Activity messages = messageSettings();
        assertTrue(switchOf(messages, R.id.setting_message_dianzan_switch).isOpened());
    }

    @Test
    public void messageSettingRefusedForAStaleSessionAsksToSignInAndShowsTheKeptState() throws Exception {
        Activity messages = messageSettings();
        // Changed after the screen opened, so only the switch's request meets the refusal.
        server.find("users", "userId", "10001").addProperty("openId", "elsewhere");
        SwitchView fans = switchOf(messages, R.id.setting_message_fans_switch);
        fans.performClick();
        // The refusal starts the login screen. The fans switch stays on and the server's isNewFan
        // stays 1.
        assertEquals(LoginIndexActivity.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());
        assertTrue(fans.isOpened());
        assertEquals(1, server.find("noticeSettings", "userId", "10001").get("isNewFan").getAsInt());
    }

    @Test
    public void messageSettingWithTheServerUnreachableSaysSo() throws Exception {
        Activity messages = messageSettings();
        server.offline = true;
        switchOf(messages, R.id.setting_message_repy_switch).performClick();
        assertToast("联网登录出现网络异常错误");
        // The failed request leaves the cached isReply at 0.
        assertEquals(0, SharedPrefManager.getInstance().getCacheApiPersonSet().getIsReply());
    }

    @Test
    public void signedOutUserIsSentToLoginForMessagesAndFeedback() throws Exception {
        // Both the application user and the stored user are cleared, so the screen treats the user
        // as signed out.
        AppRun.signOut();
        SharedPrefManager.getInstance().saveUserToLocal(null);
        open();
        settings.findViewById(R.id.self_setting_message).performClick();
        assertEquals(LoginIndexActivity.class.getName(), AppRun.nextStarted(2000).getComponent().getClassName());
        settings.findViewById(R.id.self_advice_feedback).performClick();
        assertEquals(LoginIndexActivity.class.getName(), AppRun.nextStarted(2000).getComponent().getClassName());
        // When signed out, the exit button carries the login label.
        assertEquals(settings.getString(R.string.login_denglu), ((TextView) settings.findViewById(R.id.bt_login_exit)).getText().toString());
    }

    @Test
    public void chosenLanguageIsStoredWhereTheAppReadsIt() throws Exception {
        open();
        // Before any choice, the language row shows the English label.
        assertTrue(AppRun.texts(settings.getWindow().getDecorView()).contains(settings.getString(R.string.en)));
        settings.findViewById(R.id.language_setting_ll).performClick();
        Activity language = next(LanguageActivity.class);
        // Picking the traditional-Chinese row and confirming starts the home screen with
        // fragmentitem "language" and stores "zh_TW". Reopened settings then show that label and
        // pass "tw" to the language screen.
        language.findViewById(R.id.tw_rl).performClick();
        language.findViewById(R.id.sure_bt).performClick();
        Intent home = AppRun.nextStarted(2000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("language", home.getStringExtra("fragmentitem"));
        assertEquals("zh_TW", SharedPrefManager.getInstance().getCacheApiLanguage());
        open();
        assertTrue(AppRun.texts(settings.getWindow().getDecorView()).contains(settings.getString(R.string.zh_tw)));
        settings.findViewById(R.id.language_setting_ll).performClick();
        assertEquals("tw", AppRun.nextStarted(2000).getStringExtra("language"));
    }

    @Test
    public void confirmingTheLanguageUnchangedKeepsTheStoredLanguage() throws Exception {
        // Confirming without picking a row must keep the stored "zh_TW".
        SharedPrefManager.getInstance().cacheApiLanguage("zh_TW");
        open();
        settings.findViewById(R.id.language_setting_ll).performClick();
        next(LanguageActivity.class).findViewById(R.id.sure_bt).performClick();
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted(2000).getComponent().getClassName());
        assertEquals("zh_TW", SharedPrefManager.getInstance().getCacheApiLanguage());
    }

    @Test
    public void wifiReminderChoiceIsSavedAndShown() throws Exception {
        open();
        settings.findViewById(R.id.ll_self_wifi_warn).performClick();
        Activity wifi = next(WifiWarnActivity.class);
        // The first reminder choice is checked by default. Choosing the third closes the screen
        // and stores 3, which settings shows as the no_notice label.
        assertTrue(((android.widget.CheckBox) wifi.findViewById(R.id.cb_check1)).isChecked());
        wifi.findViewById(R.id.cb_check3).performClick();
        assertTrue(AppRun.waitFor(wifi::isFinishing, 3000));
        assertEquals(3, SharedPrefManager.getInstance().getSettingFromLocal().getWifi());
        open();
        assertTrue(AppRun.texts(settings.getWindow().getDecorView()).contains(settings.getString(R.string.no_notice)));
        settings.findViewById(R.id.ll_self_wifi_warn).performClick();
        Activity again = next(WifiWarnActivity.class);
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.cb_check3)).isChecked());
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        open();
        settings.findViewById(R.id.ll_self_about_us).performClick();
        Activity about = next(AboutUsActivity.class);
        // Reads the installed versionName, so the expected label follows the build rather than a
        // fixed string.
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        assertEquals(about.getString(R.string.about_version, version),
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void agreementPayProtocolAndDepositPagesOpenInTheChosenLanguage() throws Exception {
        // With "zh_TW" stored, each of the three rows opens StoreWebActivity on its page with
        // font=tw and its own title. The three arrays line up by index.
        SharedPrefManager.getInstance().cacheApiLanguage("zh_TW");
        open();
        int[] rows = {R.id.self_user_agreement, R.id.self_pay_protocol, R.id.self_deposit_instructions};
        String[] pages = {"userProtocol.html?font=tw", "payProtocol.html?font=tw", "pledgeExplain.html?font=tw"};
        int[] titles = {R.string.user_agreement, R.string.pay_protocol, R.string.deposit_instructions};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent page = AppRun.nextStarted(2000);
            assertEquals(StoreWebActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").endsWith(pages[i]));
            assertEquals(settings.getString(titles[i]), page.getStringExtra("title"));
        }
        // The help row only shows a toast.
        settings.findViewById(R.id.self_hlpy_info).performClick();
        assertEquals("帮助中心", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutClearsTheStoredUserAndGoesToLogin() throws Exception {
        open();
        settings.findViewById(R.id.bt_login_exit).performClick();
        Intent login = AppRun.nextStarted(2000);
        assertEquals(LoginIndexActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with isfirst set to 1.
        assertEquals(1, login.getIntExtra("isfirst", 0));
        assertNull(SharedPrefManager.getInstance().getUserFromLocal());
        assertNull(BaseApplication.getUser_2());
        // The saved password becomes an empty string rather than being removed, since a missing
        // key would return the null default.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).getString("pwd", null));
        assertEquals(settings.getString(R.string.exit_login_success), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        File cached = new File(MyFileUtil.getDir("cache"), "lyric.tmp");
        File apk = new File(MyFileUtil.getDir("apk"), "old.apk");
        for (File f : new File[]{cached, apk}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[2048]);
            }
        }
        // A stored update value that the clear is expected to reset to an empty string.
        SharedPrefManager.getInstance().cacheApiupapp("20240101");
        open();
        settings.findViewById(R.id.self_clear_cache).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's confirm button is found by its text; clickText returns true only once a
        // matching view has taken the click.
        assertTrue(clickText(confirm.getWindow().getDecorView(), settings.getString(R.string.sure)));
        assertToast(settings.getString(R.string.clear_cache_success));
        assertFalse(cached.exists());
        assertFalse(apk.exists());
        assertEquals("", SharedPrefManager.getInstance().getCacheApiupapp());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
