/*
 * Opens LoginAuthActivity directly, with no user signed in, and checks three outcomes. A correct
 * phone and password store user "10001" locally and finish the screen. An empty phone gives a
 * fixed toast. The forgot-password view starts ForgetpwdActivity.
 */
package com.talrivik.tosingpk.module.ui.loginauth;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The account sign-in screen (which no other screen opens): phone and password, then it closes. */
@RunWith(RobolectricTestRunner.class)
public class LoginAuthActivityTest {

    private Activity auth;

    @Before
    public void open() throws Exception {
        // The returned server is not kept, because no test here changes it; only the call itself
        // is needed.
        AppRun.server();
        AppRun.signOut();
        auth = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginAuthActivity.class));
    }

    /**
     * Fills the phone and password fields by id and taps bt_login_login; an empty phone is passed
     * as it is.
     */
    private void signIn(String phone, String pwd) {
        ((TextView) auth.findViewById(R.id.login_phone)).setText(phone);
        ((TextView) auth.findViewById(R.id.login_pdw)).setText(pwd);
        auth.findViewById(R.id.bt_login_login).performClick();
    }

    @Test
    public void signInStoresTheUserAndCloses() {
        signIn("13800000001", "secret1");
        // The wait gives the sign-in response time to arrive; the assertion after it fails if the
        // screen never started finishing.
        AppRun.waitFor(auth::isFinishing, 5000);
        assertTrue(auth.isFinishing());
        assertEquals("10001", SharedPrefManager.getInstance().getUserFromLocal().getUserId());
    }

    @Test
    public void emptyAccountIsNotSent() {
        signIn("", "secret1");
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 2000);
        // The expected toast is a literal, not a resource, so it must match the app's text
        // character for character.
        assertEquals("账号未填写完成。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordOpensItsScreen() {
        auth.findViewById(R.id.login_forgetpwd).performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(ForgetpwdActivity.class.getName(), next.getComponent().getClassName());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
