package com.talrivik.tosingpk.common.utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage; HomeActivity creates them with getDir at start.
 */
public class MyFileUtil {
    private static final File APP_DIR = new File(Environment.getExternalStorageDirectory(), "tosingpk");

    public static final File DIR_LRC = new File(APP_DIR, "lyric");
    public static final File DIR_KRC = new File(APP_DIR, "krc");
    public static final File DIR_CACHE = new File(APP_DIR, "cache");
    public static final File DIR_APK = new File(APP_DIR, "apk");
    public static final File DIR_MP3 = new File(APP_DIR, "mp3");
    public static final File DIR_VEDIO = new File(APP_DIR, "video");
    public static final File DIR_ACCOMPANY = new File(APP_DIR, "accompany");
    public static final File DIR_WORK = new File(APP_DIR, "work");
    public static final File DIR_COMPOSE = new File(APP_DIR, "compose");
    public static final File DIR_RECORDER = new File(APP_DIR, "recorder");
    public static final File DIY_CROP = new File(APP_DIR, "diycrop");
    public static final File GIF_BITMAP = new File(APP_DIR, "gifbitmap");

    public static File getAppDir() {
        return APP_DIR;
    }

    /** The app's folder of that name, made if missing. */
    public static File getDir(String name) {
        File dir = new File(APP_DIR, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
