/*
 * Covers the real-name identity screens and the level screen reached from the profile edit screen
 * of user 10003, whose realName is blanked and idCard removed before each test. fill types a name
 * and ID number and presses the submit button that the identification and manual screens share. On
 * the checked path the number is validated on the device and a toast is shown, then it is sent and
 * IdentificationFinishActivity opens with the server's answer. The manual path starts from the
 * failure variant of that screen, with extra "succeed" set to "0", and finishes after a toast. The
 * level test reads the ring and labels computed for this user.
 */
package com.talrivik.tosingpk.module.ui.personal.useredit;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.view.RoundProgressBar;
import com.talrivik.tosingpk.module.ui.personal.PersonalInfoEdot;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Identity (the ID number check, the failure screen, the manual submission) and the level ring. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoEdotIdentityLevelTest {

    /**
     * An 18-character number that passes the check-digit rule; the refused case differs from it
     * only in its last character.
     */
    private static final String VALID_ID = "110105199503031233";

    private final StandInServer server = AppRun.server();
    private JsonObject me;
    private PersonalInfoEdot edit;

    @Before
    public void signIn() {
        me = server.find("users", "userId", "10003");
        me.addProperty("realName", "");
        // With idCard gone and realName empty, the offline test can assert that realName stays ""
        // after a failed submission.
        me.remove("idCard");
        AppRun.signIn("10003");
        edit = Robolectric.buildActivity(PersonalInfoEdot.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoEdot.class)).setup().get();
    }

    @After
    public void online() {
        server.offline = false;
    }

    /**
     * Clicks a profile row, asserts that the started intent targets the expected screen and opens
     * that screen.
     */
    private Activity openFromEdit(int row, Class<?> screen) throws Exception {
        edit.findViewById(row).performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return AppRun.open(next);
    }

    private static void fill(Activity screen, String name, String id) {
        ((EditText) screen.findViewById(R.id.et_input_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_input_identification)).setText(id);
        screen.findViewById(R.id.bt_identification_exit).performClick();
    }

    /** The failure screen's other way is the manual submission. */
    private Activity manualScreen() throws Exception {
        // Opened directly rather than through a failed check; the "succeed" extra set to "0"
        // selects the failure title.
        Activity failed = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), IdentificationFinishActivity.class)
                .putExtra("succeed", "0"));
        assertEquals("实名失败", ((TextView) failed.findViewById(R.id.center_text)).getText().toString());
        failed.findViewById(R.id.bt_identification_other).performClick();
        Intent manual = AppRun.nextStarted(2000);
        assertEquals(IdentificationManualActivity.class.getName(), manual.getComponent().getClassName());
        return AppRun.open(manual);
    }

    @Test
    public void aCheckedIdentityIsSentAndTheResultScreenShowsTheServersAnswer() throws Exception {
        Activity identification = openFromEdit(R.id.ll_self_identification, IdentificationActivity.class);
        fill(identification, "Qiu Ming", VALID_ID);
        // The toast appears before the request is sent, so it is asserted at once, while the
        // finish screen is awaited for up to 5 s.
        assertEquals("身份证验证成功", ShadowToast.getTextOfLatestToast());
        Intent finish = AppRun.nextStarted(5000);
        assertEquals(IdentificationFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("实名成功", ((TextView) AppRun.open(finish).findViewById(R.id.center_text)).getText().toString());
        assertEquals("Qiu Ming", me.get("realName").getAsString());
        assertEquals(VALID_ID, me.get("idCard").getAsString());
    }

    @Test
    public void identityIsSubmittedByHandFromTheFailureScreen() throws Exception {
        Activity manual = manualScreen();
        fill(manual, "Qiu Ming", VALID_ID);
        assertTrue(AppRun.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(manual.isFinishing());
        assertEquals("Qiu Ming", me.get("realName").getAsString());
        assertEquals(VALID_ID, me.get("idCard").getAsString());
    }

    @Test
    public void anIdNumberWithAWrongCheckDigitIsRefused() throws Exception {
        Activity identification = openFromEdit(R.id.ll_self_identification, IdentificationActivity.class);
        fill(identification, "Qiu Ming", "110105199503031234");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        // The condition never holds; waiting 1.5 s gives any late start a chance to appear before
        // asserting that none happened.
        AppRun.waitFor(() -> false, 1500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        Activity identification = openFromEdit(R.id.ll_self_identification, IdentificationActivity.class);
        fill(identification, "", VALID_ID);
        assertEquals("请输入您的名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manualSubmissionWithTheServerUnreachableShowsTheNetworkError() throws Exception {
        Activity manual = manualScreen();
        // The server goes offline only after the manual screen is open, so just the submission
        // fails; the screen stays open and realName stays empty.
        server.offline = true;
        fill(manual, "Qiu Ming", VALID_ID);
        assertTrue(AppRun.waitFor(() -> "联网登录出现网络异常错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(manual.isFinishing());
        assertEquals("", me.get("realName").getAsString());
    }

    @Test
    public void levelRingShowsTheLevelFromTheScore() throws Exception {
        Activity level = openFromEdit(R.id.ll_self_dengji, DengJiActivity.class);
        // The expected values come from the server record of user 10003: the name shown, 80 points
        // to the next level, progress 77 and the label "Lv.3".
        assertEquals("Qiu", ((TextView) level.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(level.getString(R.string.leave_next_level) + 80 + level.getString(R.string.score),
                ((TextView) level.findViewById(R.id.tv_next_score)).getText().toString());
        RoundProgressBar ring = level.findViewById(R.id.roundProgressBar2);
        assertEquals(77, ring.getProgress());
        assertEquals("Lv.3", ring.getText());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
