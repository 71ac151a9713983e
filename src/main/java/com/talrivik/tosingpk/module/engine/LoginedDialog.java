package com.talrivik.tosingpk.module.engine;

import android.app.Activity;
import android.content.Intent;

import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.ui.loginauth.LoginIndexActivity;

/**
 * Sends a user who is not signed in to the login screen.
 */
public class LoginedDialog {

    /** Opens the login screen when no user is stored on this device. */
    public static void loginedcheck(Activity activity) {
        if (SharedPrefManager.getInstance().getUserFromLocal() == null) {
            loginedOpen(activity);
        }
    }

    /** Opens the login screen; used when the server answers that the session is not valid. */
    public static void loginedOpen(Activity activity) {
        activity.startActivity(new Intent(activity, LoginIndexActivity.class));
    }
}
