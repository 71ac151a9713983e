/*
 * Covers two shared rules. JsonParserFirst reads the code, message and data fields of a server
 * reply. LoginedDialog.loginedcheck sends a screen to LoginIndexActivity when no user is signed
 * in, and starts nothing for a signed-in one.
 */
package com.talrivik.tosingpk.module.engine;

import android.app.Activity;

import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.ui.loginauth.LoginIndexActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules every screen rests on: a reply's return code, and a signed-out user sent to login. */
@RunWith(RobolectricTestRunner.class)
public class ReplyAndSignInRulesTest {

    @Test
    public void returnCodeIsReadFromTheReplyAndAnUnreadableReplyIsNoSuccess() {
        assertEquals(0, JsonParserFirst.getRetCode("{\"code\":0,\"msg\":\"ok\",\"data\":{\"flowerQuantity\":21}}"));
        // The value under "data" is looked up by key; here flowerQuantity gives 21.
        assertEquals(21, JsonParserFirst.getRetDataByKey("{\"code\":0,\"data\":{\"flowerQuantity\":21}}", "flowerQuantity"));
        assertEquals(3, JsonParserFirst.getRetCode("{\"code\":3,\"msg\":\"signed out\"}"));
        assertEquals("signed out", JsonParserFirst.getRetMsg("{\"code\":3,\"msg\":\"signed out\"}"));
        // A reply that is not JSON gives -1 instead of throwing, so it cannot be mistaken for code
        // 0.
        assertEquals(-1, JsonParserFirst.getRetCode("<html>Bad Gateway</html>"));
    }

    @Test
    public void signedOutUserIsSentToLoginAndASignedInOneStays() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing all saved preferences leaves no signed-in user.
        SharedPrefManager.getInstance().clearAllData();
        LoginedDialog.loginedcheck(screen);
        assertEquals(LoginIndexActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        AppRun.signIn("10001");
        LoginedDialog.loginedcheck(screen);
        // getNextStartedActivity takes each started intent off the queue, so null here means the
        // second check started nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
