/*
 * Exercises the nick and signature screens launched from the profile edit screen for user 10003,
 * whose userName, remark and sex are set before each test. openFromEdit starts the chosen screen
 * and stops the profile screen through its controller; shownOnReturn then restarts and resumes it
 * to read the refreshed label, so the two must be called in that order. Each test saves through
 * the screen's button, then checks the server record, the toast and whether the screen finishes.
 * The @After puts the server back online and sets sex back to "1".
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

/** Nick and signature, edited on their own screens from the profile screen and shown on return. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoEdotNickSignatureTest {

    private final StandInServer server = AppRun.server();
    private JsonObject me;
    private ActivityController<PersonalInfoEdot> edit;

    @Before
    public void signIn() {
        me = server.find("users", "userId", "10003");
        me.addProperty("userName", "Qiu");
        me.addProperty("remark", "");
        // sex "2" differs from the value restored afterwards, so the nick test can tell that
        // saving the nick keeps the value set here.
        me.addProperty("sex", "2");
        AppRun.signIn("10003");
        edit = Robolectric.buildActivity(PersonalInfoEdot.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoEdot.class)).setup();
    }

    @After
    public void online() {
        server.offline = false;
        me.addProperty("sex", "1");
    }

    private Activity openFromEdit(int row, Class<?> screen) throws Exception {
        edit.get().findViewById(row).performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        edit.pause().stop();
        return AppRun.open(next);
    }

    private String shownOnReturn(int id) {
        edit.restart().resume();
        return ((TextView) edit.get().findViewById(id)).getText().toString();
    }

    private Activity nickScreen(String typed) throws Exception {
        Activity nick = openFromEdit(R.id.self_nick, ChangNickActivity.class);
        EditText field = nick.findViewById(R.id.et_input_nick);
        // The nick field must be prefilled with the current name before anything is typed.
        assertEquals("Qiu", field.getText().toString());
        field.setText(typed);
        nick.findViewById(R.id.back_next_left).performClick();
        return nick;
    }

    @Test
    public void nickIsSavedAndShownOnReturn() throws Exception {
        Activity nick = nickScreen("Qiu Sings");
        assertTrue(AppRun.waitFor(nick::isFinishing, 5000));
        assertEquals("Qiu Sings", me.get("userName").getAsString());
        // The nick save is checked to carry birthDay and sex along with the new name.
        assertEquals("1995-03-03", me.get("birthDay").getAsString());
        assertEquals("2", me.get("sex").getAsString());
        assertEquals("Qiu Sings", shownOnReturn(R.id.self_nick_text));
    }

    @Test
    public void emptyNickIsRefusedOnTheScreen() throws Exception {
        // Two spaces count as empty: the refusal toast appears, the screen stays open and the name
        // is unchanged.
        Activity nick = nickScreen("  ");
        assertEquals("你的昵称不能为空。", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        assertEquals("Qiu", me.get("userName").getAsString());
    }

    @Test
    public void nickWithTheServerUnreachableShowsTheNetworkError() throws Exception {
        // The server is offline from the start; the save fails with the network toast, the screen
        // stays open and the name is kept.
        server.offline = true;
        Activity nick = nickScreen("Qiu Sings");
        assertTrue(AppRun.waitFor(() -> "联网登录出现网络异常错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(nick.isFinishing());
        assertEquals("Qiu", me.get("userName").getAsString());
    }

    @Test
    public void signatureIsSavedAndShownOnReturn() throws Exception {
        Activity signature = openFromEdit(R.id.ll_self_signature, SignatureActivity.class);
        ((EditText) signature.findViewById(R.id.signature_edit)).setText("Ballads at night");
        signature.findViewById(R.id.signature_save).performClick();
        assertTrue(AppRun.waitFor(signature::isFinishing, 5000));
        assertEquals("Ballads at night", me.get("remark").getAsString());
        assertEquals("Ballads at night", shownOnReturn(R.id.ll_self_signature_text));
    }

    @Test
    public void signatureWithTheServerUnreachableShowsNoData() throws Exception {
        Activity signature = openFromEdit(R.id.ll_self_signature, SignatureActivity.class);
        // The server goes offline after the screen opens, so only the save fails, with the
        // get_no_data toast rather than the network text the nick screen shows.
        server.offline = true;
        ((EditText) signature.findViewById(R.id.signature_edit)).setText("Ballads at night");
        signature.findViewById(R.id.signature_save).performClick();
        assertTrue(AppRun.waitFor(() -> signature.getString(R.string.get_no_data).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(signature.isFinishing());
        assertEquals("", me.get("remark").getAsString());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
