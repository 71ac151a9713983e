/*
 * Covers creating an account from LoginIndexActivity in two ways. One way goes through the menu's
 * register entry: RegisterPhoneActivity, then YzmCheckActivity for the SMS code, then
 * UserInfoActivity for nickname and sex, then HomeActivity. The other goes through the invitation
 * link to RegisterYQMActivity. Each started screen is checked and opened with next(), and results
 * are read back from the server's "users" and "smsCodes" lists and from the locally saved user.
 * Each sign-up test uses its own phone number, and one test uses the number of an existing account
 * to reach the already-registered error; the server is set back online after every test.
 */
package com.talrivik.tosingpk.module.ui.loginauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.ui.home.HomeActivity;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Signing up from the sign-in screen: phone and password then the SMS code, or phone, code and invitation code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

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
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Depth-first click by exact text; a match whose click returns false lets the search go on to
     * later siblings, and false is returned only when nothing was clicked.
     */
    private static boolean clickText(View v, String text) {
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

    /**
     * Fails with "nothing opened" when no intent comes back, checks the class by name, and opens
     * the intent.
     */
    private static Activity next(Class<?> expected) throws Exception {
        Intent intent = AppRun.nextStarted(5000);
        assertNotNull("nothing opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return AppRun.open(intent);
    }

    /**
     * waitFor's result is ignored; the assertEquals reports the toast actually shown.
     */
    private static void assertToast(String text) {
        AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Assumes a code exists for the phone; if find gives null, this throws a NullPointerException.
     */
    private String codeSentTo(String phone) {
        return server.find("smsCodes", "phone", phone).get("code").getAsString();
    }

    /** The register screen, through the menu of the sign-in screen. */
    private Activity openRegisterPhone() throws Exception {
        login.findViewById(R.id.back_next).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The register entry is found by the login_zhuche text, as the dialog gives no id to look
        // for.
        clickText(menu.getWindow().getDecorView(), login.getString(R.string.login_zhuche));
        return next(RegisterPhoneActivity.class);
    }

    /**
     * Fills a valid password so that register_next sends the code and moves on; returns the opened
     * YzmCheckActivity.
     */
    private Activity sendCodeFromRegisterPhone(String phone) throws Exception {
        Activity register = openRegisterPhone();
        type(register, R.id.register_phone, phone);
        type(register, R.id.register_pwd, "newpass1");
        register.findViewById(R.id.register_next).performClick();
        return next(YzmCheckActivity.class);
    }

    @Test
    public void phonePasswordAndCodeSignUpThenTheProfileOpensHome() throws Exception {
        Activity check = sendCodeFromRegisterPhone("13900000901");
        type(check, R.id.login_phone_yzm, codeSentTo("13900000901"));
        check.findViewById(R.id.bt_chang_done).performClick();
        Activity info = next(UserInfoActivity.class);
        // The account is created by the code check; its userId must reach UserInfoActivity as the
        // "uid" extra, and the password typed on the first screen must be saved with it.
        JsonObject created = server.find("users", "phone", "13900000901");
        assertEquals(created.get("userId").getAsString(), info.getIntent().getStringExtra("uid"));
        assertEquals("newpass1", created.get("password").getAsString());

        type(info, R.id.user_info_nick, "Tao");
        // Choosing user_info_female must be saved as sex "2".
        info.findViewById(R.id.user_info_female).performClick();
        info.findViewById(R.id.user_info_save).performClick();
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());
        assertEquals("Tao", created.get("userName").getAsString());
        assertEquals("2", created.get("sex").getAsString());
        assertEquals("Tao", SharedPrefManager.getInstance().getUserFromLocal().getUserName());
    }

    @Test
    public void registeredPhoneIsRefused() throws Exception {
        // The phone belongs to an existing account: a code is still recorded for it, but the check
        // is refused with "phone already registered".
        Activity check = sendCodeFromRegisterPhone("13800000002");
        type(check, R.id.login_phone_yzm, codeSentTo("13800000002"));
        check.findViewById(R.id.bt_chang_done).performClick();
        assertToast("phone already registered");
    }

    @Test
    public void tooShortPasswordIsNotSent() throws Exception {
        Activity register = openRegisterPhone();
        type(register, R.id.register_phone, "13900000902");
        // Three characters is short of the rule in login_password_notice, so the screen shows that
        // toast.
        type(register, R.id.register_pwd, "abc");
        register.findViewById(R.id.register_next).performClick();
        assertToast(register.getString(R.string.login_password_notice));
    }

    @Test
    public void unreachableServerShowsNoData() throws Exception {
        Activity register = openRegisterPhone();
        type(register, R.id.register_phone, "13900000903");
        type(register, R.id.register_pwd, "newpass1");
        // Going offline only after the fields are filled makes the register_next request fail with
        // get_no_data.
        server.offline = true;
        register.findViewById(R.id.register_next).performClick();
        assertToast(register.getString(R.string.get_no_data));
    }

    @Test
    public void emptyNicknameIsNotSaved() throws Exception {
        // Uses an existing account and opens UserInfoActivity with its uid directly, skipping
        // sign-up.
        AppRun.signIn("10002");
        Activity info = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("uid", "10002"));
        type(info, R.id.user_info_nick, "");
        info.findViewById(R.id.user_info_save).performClick();
        assertToast(info.getString(R.string.user_info_nick_empty));
    }

    /**
     * Opens RegisterYQMActivity from the sign-in screen's link, asks for a code for phone, and
     * requires the button to show "59" plus the "second" string; it returns that screen for
     * typing.
     */
    private Activity askCodeWithInvitation(String phone) throws Exception {
        login.findViewById(R.id.ll_login_other_yqm).performClick();
        Activity yqm = next(RegisterYQMActivity.class);
        type(yqm, R.id.login_phone, phone);
        yqm.findViewById(R.id.bt_get_check).performClick();
        TextView getCode = yqm.findViewById(R.id.bt_get_check);
        String tick = "59" + yqm.getString(R.string.second);
        AppRun.waitFor(() -> tick.equals(getCode.getText().toString()), 5000);
        assertEquals(tick, getCode.getText().toString());
        return yqm;
    }

    @Test
    public void invitationCodeSignUpOpensTheProfile() throws Exception {
        Activity yqm = askCodeWithInvitation("13900000904");
        type(yqm, R.id.login_phone_yqm, "1234567890");
        type(yqm, R.id.login_phone_yzm, codeSentTo("13900000904"));
        yqm.findViewById(R.id.bt_chang_done).performClick();
        next(UserInfoActivity.class);
        JsonObject created = server.find("users", "phone", "13900000904");
        // The typed invitation code must be stored as "inviteCode" on the new account.
        assertEquals("1234567890", created.get("inviteCode").getAsString());
        // On this path the new user must already be saved locally once UserInfoActivity opens.
        assertEquals(created.get("userId").getAsString(), SharedPrefManager.getInstance().getUserFromLocal().getUserId());
    }

    @Test
    public void codeCanBeAskedAgainWhenTheCountdownEnds() throws Exception {
        Activity yqm = askCodeWithInvitation("13900000905");
        String first = codeSentTo("13900000905");
        TextView getCode = yqm.findViewById(R.id.bt_get_check);
        getCode.performClick();
        // idleFor runs the main-looper tasks due in the next 60 seconds of virtual time, so the
        // countdown runs out at once and the button must show yzm_send again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(yqm.getString(R.string.yzm_send), getCode.getText().toString());
        getCode.performClick();
        // Waits until the server holds a code other than the first, so the later tap did issue a
        // new one.
        AppRun.waitFor(() -> !first.equals(codeSentTo("13900000905")), 5000);
        type(yqm, R.id.login_phone_yqm, "1234567890");
        // The first code is typed on purpose and must be refused with "wrong verification code".
        type(yqm, R.id.login_phone_yzm, first);
        yqm.findViewById(R.id.bt_chang_done).performClick();
        assertToast("wrong verification code");
    }

    @Test
    public void backFromTheCountryListKeepsTheCountry() throws Exception {
        login.findViewById(R.id.ll_login_other_yqm).performClick();
        Activity yqm = next(RegisterYQMActivity.class);
        yqm.findViewById(R.id.tv_country_text).performClick();
        Intent ask = AppRun.nextStarted(2000);
        Activity choose = AppRun.open(ask);
        // Back leaves the list with no choice; its result is still handed to yqm, and the dial
        // code must stay "+86".
        choose.onBackPressed();
        shadowOf(yqm).receiveResult(ask, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("+86", ((TextView) yqm.findViewById(R.id.tv_country_phone)).getText().toString());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
