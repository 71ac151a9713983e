/*
 * Describes one song waiting in a download queue: the song id and music type identify it, and
 * position records where it sat in the list of the screen that queued it. Both constructors set
 * those three, while the song name, singer name and cover can be filled in later through setters.
 */
package com.talrivik.tosingpk.module.db;

import java.io.Serializable;

/**
 * One song queued for DownloadAllService: its id, music type ("audio"/"video") and the list
 * position of the screen that queued it.
 */
public class ParameterBean implements Serializable {

    private String songId;
    private String musicType;
    private String songName;
    private String singerName;
    private String imgCover;
    private int position;

    /**
     * Leaves songName, singerName and imgCover null until a setter or the longer constructor fills
     * them.
     */
    public ParameterBean(String songId, String musicType, int position) {
        this.songId = songId;
        this.musicType = musicType;
        this.position = position;
    }

    /**
     * Delegates to the three-argument constructor, then adds the names; imgCover still starts
     * null.
     */
    public ParameterBean(String songId, String musicType, String songName, String singerName, int position) {
        this(songId, musicType, position);
        this.songName = songName;
        this.singerName = singerName;
    }

    public String getSongId() {
        return songId;
    }

    public String getMusciType() {
        return musicType;
    }

    public int getPosition() {
        return position;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setImgCover(String imgCover) {
        this.imgCover = imgCover;
    }
}
