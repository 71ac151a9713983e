/*
 * Tests the push layer through the broadcasts of the JPush service. A saved user started from
 * WelcomeActivity sets the push alias, and an opened notification leads to a screen chosen by its
 * "tsMsgType1" value. A signed-out user is sent home, and a custom message is written to the log.
 * Robolectric's ShadowLog and AppRun.nextStarted stand between the broadcasts and the assertions.
 */
package com.talrivik.tosingpk.module.jpush;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.WelcomeActivity;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.home.HomeActivity;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalMessageActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalMessageDatalist;
import com.talrivik.tosingpk.module.ui.personal.PersonalMessageSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: the signed-in user's alias, and the broadcasts of the push service as the receiver takes them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void settle() {
        AppRun.settle();
    }

    /**
     * True when any log line under the tag contains the text, so a check passes on part of a
     * message.
     */
    private boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /**
     * Sends a notification-opened broadcast with the given JSON extra and returns the intent of
     * the next started activity, waiting up to 2000 ms for it.
     */
    private Intent opened(String extra) {
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        push.putExtra(JPushInterface.EXTRA_TITLE, "ToSing");
        push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(push);
        return AppRun.nextStarted(2000);
    }

    @Test
    public void automaticSignInResumesPushWithTheUsersAlias() {
        AppRun.server();
        AppRun.signOut();
        // The "isFirst" flag is cleared in its own preference file before the welcome screen
        // starts, alongside a saved user with id 10001.
        app.getSharedPreferences("isFirst", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
        SharedPrefManager.getInstance().saveUserToLocal(new Gson().fromJson("{\"userId\":\"10001\"}", User.class));
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());
        // The log under tag "dddd" must carry code 0 together with the user id 10001.
        assertTrue(logged("dddd", "code=0  mmm=10001"));
    }

    @Test
    public void anOpenedNotificationOpensTheScreenOfItsType() {
        AppRun.signIn("10001");
        // Each row holds the message type, the screen it must open and the "type" extra it must
        // carry; type 12 is expected with extra "10", and type 11 with no extra at all.
        for (String[] c : new String[][]{{"1", PersonalMessageDatalist.class.getName(), "1"},
                {"6", PersonalMessageDatalist.class.getName(), "6"}, {"7", PersonalMessageSystem.class.getName(), "7"},
                {"9", PersonalMessageSystem.class.getName(), "9"}, {"12", PersonalMessageSystem.class.getName(), "10"},
                {"11", PersonalMessageActivity.class.getName(), null}}) {
            Intent next = opened("{\"tsMsgType1\":" + c[0] + ",\"originalId\":\"701\",\"originalUserId\":\"10002\"}");
            // The message type is passed as the failure message, so a broken row names itself.
            assertEquals(c[0], c[1], next.getComponent().getClassName());
            assertEquals(c[0], c[2], next.getStringExtra("type"));
        }
        Intent work = opened("{\"tsMsgType1\":10,\"originalId\":\"701\",\"originalUserId\":\"10002\"}");
        assertEquals(OriginDetailsActivity.class.getName(), work.getComponent().getClassName());
        // Type 10 opens the work itself, with one-element lists of work ids and user ids taken
        // from the extra.
        assertEquals(Arrays.asList("701"), work.getStringArrayListExtra("workIds"));
        assertEquals(Arrays.asList("10002"), work.getStringArrayListExtra("userIds"));
    }

    @Test
    public void signedOutUserIsTakenHome() {
        AppRun.signOut();
        assertEquals(HomeActivity.class.getName(), opened("{\"tsMsgType1\":7}").getComponent().getClassName());
    }

    @Test
    public void aCustomMessageIsLogged() {
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "contest starts at eight");
        app.sendBroadcast(push);
        // Idles the main looper so the receiver has run before the log is searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(logged("JPush", "contest starts at eight"));
    }
}
