/*
 * Drives the password-reset flow through Robolectric. Before each test it signs out, opens
 * LoginIndexActivity, opens its menu dialog, clicks the entry whose text is the login_forgetpwd
 * string, and checks that ForgetpwdActivity is started before opening it. Tests read the SMS code
 * straight from the server's "smsCodes" list and type it in. They then follow the started intents
 * to NewPwdCheckActivity and HomeActivity, checking toasts, the locally stored user and the
 * password the server keeps for the phone in "users". Tests change the server, so restore() sets
 * it back online and puts the phone's password back to "secret2" after each test.
 */
package com.talrivik.tosingpk.module.ui.loginauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A forgotten password, from the sign-in screen's menu: phone and SMS code, then the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetpwdActivityTest {

    /**
     * The account whose password restore() resets; signing in with a new password for it is
     * expected to store user "10002".
     */
    private static final String PHONE = "13800000002";
    /**
     * Held for the whole test instance: it is read for sent SMS codes and stored users, and
     * switched offline by one test.
     */
    private final StandInServer server = AppRun.server();
    private Activity forget;

    @Before
    public void openForget() throws Exception {
        AppRun.signOut();
        Activity login = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginIndexActivity.class));
        login.findViewById(R.id.back_next).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu item is found by its visible text, not by an id, so every test here depends on
        // the login_forgetpwd string matching the dialog's entry exactly.
        clickText(menu.getWindow().getDecorView(), login.getString(R.string.login_forgetpwd));
        forget = next(ForgetpwdActivity.class);
    }

    @After
    public void restore() {
        server.offline = false;
        // Overwrites whatever password a test set, so the next test can count on "secret2" again;
        // tooShortNewPasswordIsNotSent checks that this value is untouched.
        server.find("users", "phone", PHONE).addProperty("password", "secret2");
    }

    /**
     * Searches depth-first from v for a TextView whose text equals text exactly, and returns the
     * result of clicking it. A match whose performClick returns false does not end the search: the
     * loop goes on to the later siblings, and false comes back only if no click succeeded.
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
     * Fails with "nothing opened" when AppRun.nextStarted gives null, compares the target class by
     * name, and then opens that intent so the test can drive the next screen.
     */
    private static Activity next(Class<?> expected) throws Exception {
        Intent intent = AppRun.nextStarted(5000);
        assertNotNull("nothing opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return AppRun.open(intent);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * The boolean from waitFor is ignored; the assertEquals after it is what fails, and it reports
     * the toast text actually shown last.
     */
    private static void assertToast(String text) {
        AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Removes any earlier code for the phone first, so the wait only ends once the tap on
     * bt_get_check has made the server record a fresh one. The code is read from the server, not
     * from the screen, and the phone stays typed in login_phone for later steps.
     */
    private String askCode(String phone) {
        server.list("smsCodes").remove(server.find("smsCodes", "phone", phone));
        type(forget, R.id.login_phone, phone);
        forget.findViewById(R.id.bt_get_check).performClick();
        AppRun.waitFor(() -> server.find("smsCodes", "phone", phone) != null, 5000);
        return server.find("smsCodes", "phone", phone).get("code").getAsString();
    }

    @Test
    public void newPasswordReplacesTheOldAndSignsIn() throws Exception {
        // askCode has already typed the phone, so only the code is entered before bt_chang_done.
        type(forget, R.id.login_phone_yzm, askCode(PHONE));
        forget.findViewById(R.id.bt_chang_done).performClick();
        Activity newPwd = next(NewPwdCheckActivity.class);
        // On NewPwdCheckActivity the new password goes into the view with id login_phone_yzm, the
        // same id that took the SMS code on the previous screen.
        type(newPwd, R.id.login_phone_yzm, "fresh22");
        newPwd.findViewById(R.id.bt_chang_done).performClick();
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());
        assertEquals("10002", SharedPrefManager.getInstance().getUserFromLocal().getUserId());
        assertEquals("fresh22", server.find("users", "phone", PHONE).get("password").getAsString());
        // showedToast looks through every toast shown so far, so this passes even if another toast
        // came after it.
        assertTrue(ShadowToast.showedToast("password changed," + forget.getString(R.string.login_ing_wait) + "~~"));
    }

    @Test
    public void unregisteredPhoneGetsNoCode() {
        type(forget, R.id.login_phone, "13900000999");
        forget.findViewById(R.id.bt_get_check).performClick();
        assertToast("phone not registered");
    }

    @Test
    public void anotherCodeIsRefused() {
        String code = askCode(PHONE);
        // Picks a six-digit value that cannot equal the real code: "000000", or "111111" when the
        // real code happens to be "000000".
        type(forget, R.id.login_phone_yzm, code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.bt_chang_done).performClick();
        assertToast("wrong verification code");
    }

    @Test
    public void unreachableServerShowsNoData() {
        type(forget, R.id.login_phone, PHONE);
        // No code is asked for here; the request is expected to fail on the offline server before
        // any code is checked.
        type(forget, R.id.login_phone_yzm, "123456");
        server.offline = true;
        forget.findViewById(R.id.bt_chang_done).performClick();
        assertToast(forget.getString(R.string.get_no_data));
    }

    @Test
    public void tooShortNewPasswordIsNotSent() throws Exception {
        type(forget, R.id.login_phone_yzm, askCode(PHONE));
        forget.findViewById(R.id.bt_chang_done).performClick();
        Activity newPwd = next(NewPwdCheckActivity.class);
        type(newPwd, R.id.login_phone_yzm, "abcd");
        newPwd.findViewById(R.id.bt_chang_done).performClick();
        assertToast(newPwd.getString(R.string.login_password_notice));
        // The four-character password is refused on the screen with the login_password_notice
        // toast, and the stored password must still be "secret2".
        assertEquals("secret2", server.find("users", "phone", PHONE).get("password").getAsString());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
