package com.talrivik.tosingpk.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's general preferences file, opened once at start.
 */
public class PreferUtil {
    private static PreferUtil instance;
    private SharedPreferences sp;

    public static synchronized PreferUtil getInstance() {
        if (instance == null) {
            instance = new PreferUtil();
        }
        return instance;
    }

    public void init(Application application) {
        sp = application.getSharedPreferences("prefer", Context.MODE_PRIVATE);
    }
}
