/*
 * Stand-in for the Umeng share SDK (not served by any registry): its log, written to the Android
 * log while Config.DEBUG is on.
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.Config;

public class Log {
    public static void d(String tag, String msg) {
        if (Config.DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (Config.DEBUG) {
            android.util.Log.i("umeng_social", msg);
        }
    }
}
