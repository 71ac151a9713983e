/*
 * Opens works.db through SQLiteOpenHelper, which runs onCreate when the file does not yet exist to
 * build the single works table. DBContext places the file in the app's external files folder when
 * one is available.
 */
package com.talrivik.tosingpk.module.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens or creates "works.db", the works (WorksBean) downloaded to the device.
 */
public class WorksHelper extends SQLiteOpenHelper {

    public static final String TABLE_WORKS = "works";

    public WorksHelper(Context context) {
        super(new DBContext(context), "works.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id autoincrement column gives each row its own key; the remaining columns follow
        // WorksBean's fields in order, with workId in the place of its id.
        db.execSQL("create table " + TABLE_WORKS + "(_id integer primary key autoincrement, songId text,"
                + " userId text, imgCover text, type text, listenQuantity integer, flowerQuantity integer,"
                + " commentQuantity integer, retranQuantity integer, songName text, dctype text, mvType text,"
                + " workId text, type1 text, skipPrelude text)");
    }

    /**
     * With version 1 no upgrade step exists, so this body stays empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
