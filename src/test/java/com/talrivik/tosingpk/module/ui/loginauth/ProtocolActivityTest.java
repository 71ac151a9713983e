/*
 * Checks that ProtocolActivity can be opened from RegisterYQMActivity and ForgetpwdActivity. For
 * each screen it clicks the given link view, expects a ProtocolActivity intent, opens it, and
 * looks for the protocol_text string among the texts under the new screen's window.
 */
package com.talrivik.tosingpk.module.ui.loginauth;

import android.app.Activity;
import android.content.Intent;

import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The user agreement, read from the invitation sign-up and the password reset screens. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    /**
     * link is the id of the view to click, which differs per screen; AppRun.server() is called
     * first for both screens.
     */
    private static void assertOpensTheAgreement(Class<? extends Activity> from, int link) throws Exception {
        AppRun.server();
        Activity screen = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), from));
        screen.findViewById(link).performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(ProtocolActivity.class.getName(), next.getComponent().getClassName());
        Activity protocol = AppRun.open(next);
        // The agreement text must be among the texts shown under the window, not only exist as a
        // resource.
        assertTrue(AppRun.texts(protocol.getWindow().getDecorView()).contains(protocol.getString(R.string.protocol_text)));
    }

    @Test
    public void agreementOpensFromSignUpAndReset() throws Exception {
        assertOpensTheAgreement(RegisterYQMActivity.class, R.id.tv_register_show_xieyi);
        // Both screens are checked in one test, one after the other, so the first failure stops
        // the second check.
        assertOpensTheAgreement(ForgetpwdActivity.class, R.id.ll_register_show_accept);
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
