/*
 * Exercises LoginIndexActivity's sign-in paths against the server from AppRun.server(). These are
 * password sign-in after switching mode, SMS-code sign-in, WeChat sign-in through UMShareAPI with
 * a prepared profile, and choosing a country code from a list screen. A success is checked by the
 * HomeActivity intent that gets started and by the user saved through SharedPrefManager. A failure
 * is checked by the latest toast and by there being no local user. online() sets the server back
 * online and clears the WeChat profile after each test, since tests change both.
 */
package com.talrivik.tosingpk.module.ui.loginauth;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.entry.Country;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.home.HomeActivity;
import com.talrivik.tosingpk.standin.StandInServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in screen: phone and password, phone and SMS code, a sign-in platform, the country code. */
@RunWith(RobolectricTestRunner.class)
public class LoginIndexActivityTest {

    /**
     * Read by tests for SMS codes and users, and switched offline by unreachableServerShowsNoData.
     */
    private final StandInServer server = AppRun.server();
    private Activity login;

    @Before
    public void openLogin() throws Exception {
        AppRun.signOut();
        login = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginIndexActivity.class));
    }

    @After
    public void online() {
        server.offline = false;
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, null);
    }

    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    /**
     * Clicks login_other_login before typing; in this mode the password goes into login_phone_yzm,
     * the field the SMS-code tests use for the code.
     */
    private void signInWithPassword(String phone, String pwd) {
        login.findViewById(R.id.login_other_login).performClick();
        type(R.id.login_phone, phone);
        type(R.id.login_phone_yzm, pwd);
        login.findViewById(R.id.bt_chang_done).performClick();
    }

    private static void assertToast(String text) {
        AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks the started screen first and the saved user second, so a failure names the wrong
     * screen before the wrong user.
     */
    private static void assertOpensHomeAndStores(String userId) {
        Intent next = AppRun.nextStarted(5000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        User stored = SharedPrefManager.getInstance().getUserFromLocal();
        assertEquals(userId, stored.getUserId());
    }

    @Test
    public void passwordSignInStoresTheUserAndOpensHome() {
        signInWithPassword("13800000001", "secret1");
        assertOpensHomeAndStores("10001");
        // Beyond the id, the saved user must also carry the server's name for the account.
        assertEquals("Lin", SharedPrefManager.getInstance().getUserFromLocal().getUserName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        signInWithPassword("13800000001", "secret9");
        assertToast("wrong phone or password");
        // A refused sign-in must leave no user saved locally.
        assertNull(SharedPrefManager.getInstance().getUserFromLocal());
    }

    @Test
    public void tooShortPasswordIsNotSent() {
        signInWithPassword("13800000001", "abcd");
        assertToast(login.getString(R.string.login_password_notice));
        // Also pins the rule the notice states, six to twelve characters, which "abcd" with four
        // falls short of.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("6 to 12"));
    }

    @Test
    public void unreachableServerShowsNoData() {
        // Set before the click, so the sign-in request itself fails and the get_no_data toast is
        // shown.
        server.offline = true;
        signInWithPassword("13800000001", "secret1");
        assertToast(login.getString(R.string.get_no_data));
    }

    @Test
    public void smsCodeSignInAcceptsTheCodeSent() {
        type(R.id.login_phone, "13800000001");
        login.findViewById(R.id.bt_get_check).performClick();
        // The code is read from the server only after the button shows its countdown.
        waitForCountdown();
        type(R.id.login_phone_yzm, server.find("smsCodes", "phone", "13800000001").get("code").getAsString());
        login.findViewById(R.id.bt_chang_done).performClick();
        assertOpensHomeAndStores("10001");
    }

    /**
     * Waits until the button text ends with the "second" string, then requires exactly "59"
     * followed by it; the waitFor result itself is not checked.
     */
    private void waitForCountdown() {
        TextView getCode = login.findViewById(R.id.bt_get_check);
        AppRun.waitFor(() -> getCode.getText().toString().endsWith(login.getString(R.string.second)), 5000);
        assertEquals("59" + login.getString(R.string.second), getCode.getText().toString());
    }

    @Test
    public void anotherSmsCodeIsRefused() {
        type(R.id.login_phone, "13800000001");
        login.findViewById(R.id.bt_get_check).performClick();
        waitForCountdown();
        String code = server.find("smsCodes", "phone", "13800000001").get("code").getAsString();
        // A six-digit value chosen so it can never equal the real code.
        type(R.id.login_phone_yzm, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.bt_chang_done).performClick();
        assertToast("wrong verification code");
        assertNull(SharedPrefManager.getInstance().getUserFromLocal());
    }

    @Test
    public void askingForACodeWithoutAPhoneAsksForThePhone() {
        // No phone is typed, so tapping bt_get_check is expected to give the edit_input_phone
        // toast.
        login.findViewById(R.id.bt_get_check).performClick();
        assertToast(login.getString(R.string.edit_input_phone));
    }

    @Test
    public void weChatSignInSignsUpTheAccountAndOpensHome() {
        // The profile UMShareAPI is set to return for WeChat; the app is expected to create an
        // account for its "unionid", which is then found in "users" under "wechat".
        Map<String, String> profile = new HashMap<>();
        profile.put("unionid", "wx-union-h9");
        profile.put("city", "Hangzhou");
        profile.put("gender", "女");
        profile.put("expires_in", "7200");
        profile.put("name", "Yun");
        profile.put("iconurl", server.baseUrl() + "files/img/head.png");
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, profile);
        login.findViewById(R.id.ll_login_other_weixin).performClick();
        Intent next = AppRun.nextStarted(5000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        User stored = SharedPrefManager.getInstance().getUserFromLocal();
        assertEquals("Yun", stored.getUserName());
        // The profile's gender value must be saved as sex "2".
        assertEquals("2", stored.getSex());
        // Ties the locally saved user to the server record created for this unionid.
        assertEquals(stored.getUserId(), server.find("users", "wechat", "wx-union-h9").get("userId").getAsString());
    }

    @Test
    public void chosenCountryCodeComesBack() throws Exception {
        // The defaults shown before any choice is made.
        assertEquals("+86", ((TextView) login.findViewById(R.id.tv_country_phone)).getText().toString());
        assertEquals("中国", ((TextView) login.findViewById(R.id.tv_country_text)).getText().toString());
        login.findViewById(R.id.tv_country_text).performClick();
        Intent ask = AppRun.nextStarted(2000);
        Activity choose = AppRun.open(ask);
        ListView list = choose.findViewById(R.id.lv_host_list);
        // The list is filled after the screen opens, so the test waits for all four entries; index
        // 1 is the second one.
        AppRun.waitFor(() -> list.getAdapter().getCount() == 4, 2000);
        assertEquals("香港（中国）", ((Country) list.getAdapter().getItem(1)).getName());
        shadowOf(list).performItemClick(1);
        AppRun.waitFor(choose::isFinishing, 2000);
        assertTrue(choose.isFinishing());
        // Robolectric does not hand the finished screen's result back by itself, so the test
        // passes choose's result code and intent to login directly.
        shadowOf(login).receiveResult(ask, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // Both the dial code and the country name must now match the chosen entry.
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_country_phone)).getText().toString());
        assertEquals("香港（中国）", ((TextView) login.findViewById(R.id.tv_country_text)).getText().toString());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
