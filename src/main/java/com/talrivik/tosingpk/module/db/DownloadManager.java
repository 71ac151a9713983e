package com.talrivik.tosingpk.module.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talrivik.tosingpk.module.entry.SongDetail;

/**
 * Reads and changes the downloaded-song records in download.db (table Song_detail). A song is
 * keyed by activity id, song id and type; an activity id of null matches rows stored without one.
 */
public class DownloadManager implements IDownloadTable {

    private static final String KEY = "ifnull(" + ACTIVITY_ID + ",'')=? and " + SONG_ID + "=? and " + TYPE + "=?";
    private static final String SONG_KEY = SONG_ID + "=? and " + TYPE + "=?";

    private static DownloadManager manager;
    private final Context context;
    private final DownloadHelper helper;

    private DownloadManager(Context context) {
        this.context = context;
        helper = new DownloadHelper(context);
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        Context app = context.getApplicationContext();
        if (manager == null || manager.context != app) {
            manager = new DownloadManager(app);
        }
        return manager;
    }

    private static String[] key(String activityId, String songId, String type) {
        return new String[]{activityId == null ? "" : activityId, songId, type};
    }

    public void insertSong(SongDetail song) {
        ContentValues values = new ContentValues();
        values.put(SONG_ID, song.getSongId());
        values.put(SONG_NAME, song.getSongName());
        values.put(SINGER_NAME, song.getSingerName());
        values.put(TYPE, song.getType());
        values.put(NUM, song.getNum());
        values.put(KRC_PATH, song.getKrcPath());
        values.put(LRC_PATH, song.getLrcPath());
        values.put(ACC_PATH, song.getAccPath());
        values.put(ORI_PATH, song.getOriPath());
        values.put(QZ_TIME, song.getQztime());
        values.put(IMG_ALBUM_URL, song.getImgAlbumUrl());
        values.put(FILE_SIZE, song.getSize());
        values.put(IS_ALL_DOWNLOAD, song.getIsAllDownload());
        values.put(ACTIVITY_ID, song.getActivityId());
        values.put(IMG_HEAD, song.getImgHead());
        helper.getWritableDatabase().insert(TABLE_SONG, null, values);
    }

    /**
     * Never null: with no stored row the result has every field null, which callers read as
     * "not downloaded yet".
     */
    public SongDetail selectSong(String activityId, String songId, String type) {
        Cursor c = helper.getReadableDatabase().query(TABLE_SONG, null, KEY, key(activityId, songId, type),
                null, null, null);
        SongDetail song;
        if (c.moveToFirst()) {
            song = new SongDetail(str(c, SONG_ID), str(c, SONG_NAME), str(c, SINGER_NAME), str(c, TYPE),
                    c.getInt(c.getColumnIndexOrThrow(NUM)), str(c, LRC_PATH), str(c, KRC_PATH), str(c, ORI_PATH),
                    str(c, ACC_PATH), str(c, IMG_ALBUM_URL), str(c, IMG_HEAD), str(c, QZ_TIME), str(c, FILE_SIZE),
                    str(c, ACTIVITY_ID));
            song.setIsAllDownload(c.getInt(c.getColumnIndexOrThrow(IS_ALL_DOWNLOAD)));
        } else {
            song = new SongDetail(null, null, null, null, 0, null, null, null, null, null, null, null, null, null);
        }
        c.close();
        return song;
    }

    /**
     * Sets one column (e.g. "lrcPath") of the song stored for this activity.
     */
    public void updateSong(String field, String value, String activityId, String songId, String type) {
        ContentValues values = new ContentValues();
        values.put(field, value);
        helper.getWritableDatabase().update(TABLE_SONG, values, KEY, key(activityId, songId, type));
    }

    /**
     * Sets one integer column (e.g. "isAllDownload") of the song in every activity.
     */
    public void updateSong(String field, int value, String songId, String type) {
        ContentValues values = new ContentValues();
        values.put(field, value);
        helper.getWritableDatabase().update(TABLE_SONG, values, SONG_KEY, new String[]{songId, type});
    }

    /**
     * Clears a stored column (a file path whose file is gone) of the song in every activity.
     */
    public void setFieldNull(String field, String value, String songId, String type) {
        ContentValues values = new ContentValues();
        values.put(field, value);
        helper.getWritableDatabase().update(TABLE_SONG, values, SONG_KEY, new String[]{songId, type});
    }

    /**
     * True once all four files of the song have finished (isAllDownload is 2).
     */
    public boolean isAllDownload(String activityId, String songId, String type) {
        Cursor c = helper.getReadableDatabase().query(TABLE_SONG, new String[]{IS_ALL_DOWNLOAD}, KEY,
                key(activityId, songId, type), null, null, null);
        boolean all = c.moveToFirst() && c.getInt(0) == 2;
        c.close();
        return all;
    }

    /**
     * The stored lyrics path of the song, or null.
     */
    public String getLrcUrl(String songId, String type) {
        Cursor c = helper.getReadableDatabase().query(TABLE_SONG, new String[]{LRC_PATH}, SONG_KEY,
                new String[]{songId, type}, null, null, null);
        String path = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return path;
    }

    public void deleteLocalSong(String songId, String type) {
        helper.getWritableDatabase().delete(TABLE_SONG, SONG_KEY, new String[]{songId, type});
    }

    private static String str(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }
}
