/*
 * Names the Song_detail table and its columns, so that DownloadManager's queries, inserts and
 * updates use the same strings.
 */
package com.talrivik.tosingpk.module.db;

/**
 * Table and column names of download.db (see DownloadHelper.onCreate).
 */
public interface IDownloadTable {
    String TABLE_SONG = "Song_detail";
    String SONG_ID = "songId";
    String SONG_NAME = "songName";
    String SINGER_NAME = "singerName";
    String TYPE = "type";
    String NUM = "num";
    String KRC_PATH = "krcPath";
    String LRC_PATH = "lrcPath";
    String ACC_PATH = "accPath";
    String ORI_PATH = "oriPath";
    String QZ_TIME = "qztime";
    String IMG_ALBUM_URL = "imgAlbumUrl";
    String FILE_SIZE = "fileSize";
    /**
     * Holds a download state number; DownloadManager treats 2 as every file finished.
     */
    String IS_ALL_DOWNLOAD = "isAllDownload";
    String ACTIVITY_ID = "activityId";
    String IMG_HEAD = "imgHead";
}
