package com.talrivik.tosingpk.module.ui.recently.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The played-song history ("history.db"), one row per song and type, holding its last play.
 * init(Context) runs at app start; getHistoryManager() then serves the whole app.
 */
public class HistoryDBManager extends SQLiteOpenHelper {

    private static final String TABLE = "played_history";
    private static HistoryDBManager manager;

    private HistoryDBManager(Context context) {
        super(context, "history.db", null, 1);
    }

    /**
     * 创建数据库文件
     */
    public static void init(Context context) {
        manager = new HistoryDBManager(context.getApplicationContext());
        manager.getWritableDatabase();
    }

    public static HistoryDBManager getHistoryManager() {
        return manager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE + "(_id integer primary key autoincrement, songId text,"
                + " songName text, singerName text, musicType text, time integer, imgHead text, num integer,"
                + " localPath text, imgAlbumUrl text, size text, unique(songId, musicType))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Records a play; a song already in the history is replaced by this newer play.
     */
    public void insert(PlayedHistory history) {
        ContentValues values = new ContentValues();
        values.put("songId", history.getSongId());
        values.put("songName", history.getSongName());
        values.put("singerName", history.getSingerName());
        values.put("musicType", history.getMusicType());
        values.put("time", history.getTime());
        values.put("imgHead", history.getImgHead());
        values.put("num", history.getNum());
        values.put("localPath", history.getLocalPath());
        values.put("imgAlbumUrl", history.getImgAlbumUrl());
        values.put("size", history.getSize());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
