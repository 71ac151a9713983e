package com.talrivik.tosingpk.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class SuperPlayerUtils {

    /** The width of the activity's display in pixels. */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
