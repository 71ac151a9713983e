/*
 * Covers the four routes out of WelcomeActivity. Each test prepares preferences (the "isFirst"
 * intro flag, a stored user) and the server's offline switch, launches the welcome screen, waits
 * up to five seconds for the next started activity and asserts its class. A stored user holds only
 * an id, so whatever else the app shows must come from the server.
 */
package com.talrivik.tosingpk;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.home.HomeActivity;
import com.talrivik.tosingpk.module.ui.loginauth.LoginIndexActivity;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The start: the launcher's four ways on, each against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private final StandInServer server = AppRun.server();

    /**
     * Turns the server back on, so that an offline test does not leak into the next one.
     */
    @After
    public void online() {
        server.offline = false;
    }

    /**
     * commit writes synchronously, so the flag is in place before the launch reads it.
     */
    private static void shownIntro() {
        RuntimeEnvironment.getApplication().getSharedPreferences("isFirst", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirst", false).commit();
    }

    /**
     * Signs out first because the application's user is static and would outlive an earlier test;
     * only userId is stored, so an automatic login must fetch the rest.
     */
    private static void storeUser(String userId) {
        AppRun.signOut();
        SharedPrefManager.getInstance().saveUserToLocal(new Gson().fromJson("{\"userId\":\"" + userId + "\"}", User.class));
    }

    private static Intent launch() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent next = AppRun.nextStarted(5000);
        assertNotNull("the welcome screen went nowhere", next);
        return next;
    }

    @Test
    public void firstRunShowsTheIntroThenLogin() throws Exception {
        // No intro flag is written here, so the launcher takes the first-run route.
        Intent intro = launch();
        assertEquals(IntrodutionActivity.class.getName(), intro.getComponent().getClassName());
        AppRun.open(intro).findViewById(R.id.intro_start).performClick();
        assertEquals(LoginIndexActivity.class.getName(), AppRun.nextStarted(2000).getComponent().getClassName());
        // The default is true, so reading false proves the intro screen stored the flag.
        assertEquals(false, RuntimeEnvironment.getApplication().getSharedPreferences("isFirst", Context.MODE_PRIVATE)
                .getBoolean("isFirst", true));
    }

    @Test
    public void storedUserSignsInAutomaticallyAndOpensHome() {
        shownIntro();
        storeUser("10001");
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
        // The stored user held only an id, so this name must have come from the server's reply for
        // 10001.
        assertEquals("Lin", SharedPrefManager.getInstance().getUserFromLocal().getUserName());
    }

    @Test
    public void rejectedAutoLoginGoesToLogin() {
        shownIntro();
        // An id the test expects the server to refuse, sending the app to login.
        storeUser("99999");
        assertEquals(LoginIndexActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void unreachableServerShowsNoDataAndGoesToLogin() {
        shownIntro();
        storeUser("10001");
        server.offline = true;
        assertEquals(LoginIndexActivity.class.getName(), launch().getComponent().getClassName());
        // An unreachable server both shows the no-data toast and falls back to login.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.get_no_data), ShadowToast.getTextOfLatestToast());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
