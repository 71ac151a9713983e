/*
 * Drives phone binding on three screens against StandInServer. The profile edit screen leads to
 * BindingPhoneActivity, while AddressPhoneActivity and BindingPhoneTreasureActivity are opened
 * directly. Each test starts with user 10003 signed in with a blank phone and password. askCode
 * requests a code and reads the one the server stored for PHONE, and bind types that code with a
 * new password and presses done. The result is checked with assertBound, or with a toast and the
 * server's user record `me`. Going offline in one test is undone after each test by online().
 */
package com.talrivik.tosingpk.module.ui.personal.useredit;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.personal.PersonalInfoEdot;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Binding a phone with the SMS code the stand-in "sent", from the profile screen and the two other binding screens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoEdotPhoneTest {

    /**
     * The number every test binds; askCode looks the code up by it and assertBound expects it on
     * the server.
     */
    private static final String PHONE = "13900000003";

    private final StandInServer server = AppRun.server();
    /**
     * The server's record for user 10003, read after binding to see which phone and password the
     * server holds.
     */
    private JsonObject me;
    /**
     * Kept as a field so the first test can restart the edit screen after the binding screen
     * finishes.
     */
    private ActivityController<PersonalInfoEdot> edit;

    @Before
    public void signInWithoutPhone() {
        // Both fields are blanked before sign-in, so the session starts with no phone and
        // assertBound can see both change.
        me = server.find("users", "userId", "10003");
        me.addProperty("phone", "");
        me.addProperty("password", "");
        AppRun.signIn("10003");
    }

    @After
    public void online() {
        // Clears the flag set by askingForACodeWithTheServerUnreachableFails so later tests reach
        // the server.
        server.offline = false;
    }

    /**
     * Opens the edit screen, taps its phone row and checks that BindingPhoneActivity is the next
     * started activity. The edit screen is paused and stopped before the binding screen opens.
     */
    private Activity bindingFromEdit() throws Exception {
        edit = Robolectric.buildActivity(PersonalInfoEdot.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoEdot.class)).setup();
        edit.get().findViewById(R.id.ll_self_phone).performClick();
        // Waits up to 2000 ms for an activity to be started; a null here fails on the next line.
        Intent next = AppRun.nextStarted(2000);
        assertEquals(BindingPhoneActivity.class.getName(), next.getComponent().getClassName());
        edit.pause().stop();
        return AppRun.open(next);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Asks for a code on the screen and sees its countdown start; the code the stand-in keeps for the
     * phone, as the user reads it in the SMS.
     */
    private String askCode(Activity screen) {
        // Drops any code left for PHONE by an earlier test, so the code read at the end is the one
        // this click produced.
        server.list("smsCodes").remove(server.find("smsCodes", "phone", PHONE));
        type(screen, R.id.login_phone, PHONE);
        TextView getCode = screen.findViewById(R.id.bt_get_check);
        getCode.performClick();
        // The button text ending in the countdown suffix shows the request went through; the wait
        // lasts at most 5000 ms.
        assertTrue(AppRun.waitFor(() -> getCode.getText().toString().endsWith("秒"), 5000));
        assertFalse("get-code stays off during the countdown", getCode.isEnabled());
        return server.find("smsCodes", "phone", PHONE).get("code").getAsString();
    }

    /**
     * secondPassword is false only for the treasure screen, which takes the new password once.
     */
    private void bind(Activity screen, String code, boolean secondPassword) {
        type(screen, R.id.login_checknum, code);
        type(screen, R.id.login_pdw1, "newpass1");
        if (secondPassword) {
            type(screen, R.id.login_pdw2, "newpass1");
        }
        screen.findViewById(R.id.bt_chang_done).performClick();
    }

    private void assertBound(Activity screen) {
        // A finishing screen marks success; the toast and the server's phone and password are then
        // checked.
        assertTrue(AppRun.waitFor(screen::isFinishing, 5000));
        assertEquals("phone bound", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, me.get("phone").getAsString());
        assertEquals("newpass1", me.get("password").getAsString());
    }

    @Test
    public void phoneIsBoundWithTheSmsCodeAndShownOnReturn() throws Exception {
        Activity binding = bindingFromEdit();
        assertEquals(binding.getString(R.string.bind_phoneNum), ((TextView) binding.findViewById(R.id.center_text)).getText().toString());
        bind(binding, askCode(binding), true);
        assertBound(binding);
        // Restarting the edit screen must refresh its phone row with the bound number.
        edit.restart().resume();
        assertEquals(PHONE, ((TextView) edit.get().findViewById(R.id.ll_self_phone_text)).getText().toString());
    }

    @Test
    public void aWrongCodeIsRefusedByTheServer() throws Exception {
        Activity binding = bindingFromEdit();
        String code = askCode(binding);
        // Sends a six-digit code that differs from the issued one: 111111 if the server issued
        // 000000, otherwise 000000.
        bind(binding, code.equals("000000") ? "111111" : "000000", true);
        assertTrue(AppRun.waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(binding.isFinishing());
        // A refused code leaves the phone on the server blank.
        assertEquals("", me.get("phone").getAsString());
    }

    @Test
    public void anEmptyCodeIsRefusedOnTheScreen() throws Exception {
        Activity binding = bindingFromEdit();
        // No code is requested and the code field is left empty, so the refusal comes from the
        // screen's own check.
        type(binding, R.id.login_phone, PHONE);
        bind(binding, "", true);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(binding.isFinishing());
    }

    @Test
    public void askingForACodeWithTheServerUnreachableFails() throws Exception {
        Activity binding = bindingFromEdit();
        // Set after the screen opens, so only the get-code request fails.
        server.offline = true;
        type(binding, R.id.login_phone, PHONE);
        binding.findViewById(R.id.bt_get_check).performClick();
        assertTrue(AppRun.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void addressPhoneScreenBindsThePhoneWithTheCode() throws Exception {
        Activity screen = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), AddressPhoneActivity.class));
        bind(screen, askCode(screen), true);
        assertBound(screen);
    }

    @Test
    public void treasureBindingScreenBindsThePhoneWithOnePassword() throws Exception {
        Activity screen = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), BindingPhoneTreasureActivity.class));
        bind(screen, askCode(screen), false);
        assertBound(screen);
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
