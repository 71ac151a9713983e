package com.talrivik.tosingpk.common.utils;

import android.util.Log;

/**
 * Debug output: sysout prints to standard output, the others go to the Android log.
 */
public class LogUtils {

    public static void sysout(String msg) {
        System.out.println(msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
