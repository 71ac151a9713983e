package com.talrivik.tosingpk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test support: runs the app's screens in Robolectric against the backend stand-in. */
public final class AppRun {

    private AppRun() {
    }

    public static StandInServer server() {
        return StandInServer.start();
    }

    /**
     * Signs in a user of the stand-in's state as a finished login leaves the app: the user stored
     * and set on the application. The application's user is static and outlives a test, so each
     * test that needs one (or none) says so.
     */
    public static User signIn(String userId) {
        User user = new Gson().fromJson(server().find("users", "userId", userId), User.class);
        SharedPrefManager.getInstance().saveUserToLocal(user);
        BaseApplication.setUser(user);
        BaseApplication.setIslogined(true);
        return user;
    }

    /** No user signed in. */
    public static void signOut() {
        BaseApplication.setUser(null);
        BaseApplication.setIslogined(false);
    }

    /** Idles the main looper, letting background work (network calls, timers) post to it, until done holds. */
    public static boolean waitFor(java.util.function.BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /**
     * Lets the requests that a test left running end, with their callbacks, before the next test
     * sets up: a reply landing between two tests would run against no application.
     */
    public static void settle() {
        try {
            java.lang.reflect.Field f = NetInterfaceEngine.class.getDeclaredField("client");
            f.setAccessible(true);
            okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) f.get(null)).dispatcher();
            waitFor(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0, 10000);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app starts, waiting for it; null if none starts in time. */
    public static Intent nextStarted(long millis) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Builds, creates, starts and resumes the activity that an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        return c.setup().get();
    }

    /** The texts of the visible text views under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
