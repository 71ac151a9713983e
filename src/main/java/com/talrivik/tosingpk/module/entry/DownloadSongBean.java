/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

/**
 * The file addresses and facts of one song to download.
 */
public class DownloadSongBean {

    private String activityId;
    private String songName;
    private String singerName;
    private String size;
    private String preludeTime;
    private String bzUrl;
    private String gcUrl;
    private String ycUrl;
    private String toneUrl;

    public static DownloadSongBean objectFromData(String str) {
        return new Gson().fromJson(str, DownloadSongBean.class);
    }

    public String getActivityId() {
        return activityId;
    }

    public String getSongName() {
        return songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getSize() {
        return size;
    }

    public String getPreludeTime() {
        return preludeTime;
    }

    public String getBzUrl() {
        return bzUrl;
    }

    public String getGcUrl() {
        return gcUrl;
    }

    public String getYcUrl() {
        return ycUrl;
    }

    public String getToneUrl() {
        return toneUrl;
    }
}
