package com.talrivik.tosingpk.module.db;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * Context for the download database: keeps its file in the app's external files folder, so the
 * record of downloaded songs lives on the same storage as the songs.
 */
public class DBContext extends ContextWrapper {

    public DBContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        File dir = getExternalFilesDir(null);
        return dir != null ? new File(dir, name) : super.getDatabasePath(name);
    }
}
