/*
 * Holds one play, set once through the constructor with no setters afterwards.
 * HistoryDBManager.insert reads it back, copying each getter into the history column of the same
 * name.
 */
package com.talrivik.tosingpk.module.ui.recently.db;

/**
 * One played song of the "recently played" history.
 */
public class PlayedHistory {

    private String songId;
    private String songName;
    private String singerName;
    /**
     * Together with songId it forms the table's unique key, so the same song under two types keeps
     * two rows.
     */
    private String musicType;
    /**
     * Kept as a long because a millisecond timestamp overflows an int.
     */
    private long time;
    private String imgHead;
    /**
     * Stored as given into the num column, and nothing here counts or changes it.
     */
    private int num;
    private String localPath;
    private String imgAlbumUrl;
    /**
     * Kept as text, the same type as its column.
     */
    private String size;

    /**
     * @param time      when it was played, in ms
     * @param localPath the local file played, null for a song played online
     */
    public PlayedHistory(String songId, String songName, String singerName, String musicType, long time,
                         String imgHead, int num, String localPath, String imgAlbumUrl, String size) {
        this.songId = songId;
        this.songName = songName;
        this.singerName = singerName;
        this.musicType = musicType;
        this.time = time;
        this.imgHead = imgHead;
        this.num = num;
        this.localPath = localPath;
        this.imgAlbumUrl = imgAlbumUrl;
        this.size = size;
    }

    public String getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getMusicType() {
        return musicType;
    }

    public long getTime() {
        return time;
    }

    public String getImgHead() {
        return imgHead;
    }

    public int getNum() {
        return num;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getImgAlbumUrl() {
        return imgAlbumUrl;
    }

    public String getSize() {
        return size;
    }
}
