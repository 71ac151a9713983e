package com.talrivik.tosingpk.common.view;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 屏幕常亮: keeps the activity's screen on while a work plays.
 */
public class PowerManagerUtil {

    public static void keepScreenOn(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
