/*
 * Defines the local SQLite database "download.db", version 2, for download records. onCreate
 * builds three tables: download_info for ranges and completed size keyed by url, Song_detail for
 * per-song file paths and flags, and downloadList for queue entries. onUpgrade adds the fileSize
 * column to Song_detail when an older file is opened.
 */
package com.talrivik.tosingpk.module.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadHelper extends SQLiteOpenHelper implements IDownloadTable {

    /**
     * Hands SQLiteOpenHelper a DBContext built from the given context rather than the context
     * itself, so database paths come from that object.
     */
    public DownloadHelper(Context context) {
        super(new DBContext(context), "download.db", null,2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table download_info("+
                "_id integer PRIMARY KEY AUTOINCREMENT, " +
                "thread_id integer, start_pos integer, end_pos integer, compelete_size integer,url char)");
        // A fresh install at version 2 already gets fileSize here, so onUpgrade does not run for
        // it.
        StringBuilder sb = new StringBuilder();
        sb.append("create table Song_detail(").append("_id integer primary key autoincrement,")
                .append("songId text,").append("songName text,")
                .append("singerName text,").append("type text,").append("num integer,")
                .append("krcPath text,").append("lrcPath text,").append("accPath text,")
                .append("oriPath text,").append("qztime text,").append("imgAlbumUrl text,")
                .append("fileSize text,")
                .append("isAllDownload integer,").append("songDecode text,").append("isDecode text,")
                .append("activityId text,")
                .append("imgHead text)");
        db.execSQL(sb.toString());

        StringBuilder sb1 = new StringBuilder();
        sb1.append("create table downloadList(").append("_id integer primary key autoincrement,")
                .append("songId text,").append("songName text,")
                .append("singerName text,").append("type text,")
                .append("position integer,").append("isRecord integer,")
                .append("isFinish integer)");
        db.execSQL(sb1.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this only when the stored version is below 2; for example, a
        // version-1 file gives onUpgrade(db, 1, 2), the versions differ, and the ALTER TABLE
        // statement adds fileSize.
        if (newVersion != oldVersion) {
            String sql = "ALTER TABLE Song_detail ADD fileSize text";
            db.execSQL(sql);
        }
    }
}
