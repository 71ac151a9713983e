/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

/**
 * A song to sing; also posted on the event bus to wake its subscribers. The lower-case getters are kept as the code calls them.
 */
public class SongBean {

    private String name;
    private String singerName;
    private String imgAlbumUrl;
    private String imgHead;
    private int num;
    private String type;
    private String size;
    private String ycUrl;
    private String gcUrl;
    private String toneUrl;

    public static SongBean objectFromData(String str) {
        return new Gson().fromJson(str, SongBean.class);
    }

    public String getname() {
        return name;
    }

    public String getsingerName() {
        return singerName;
    }

    public String getimgAlbumUrl() {
        return imgAlbumUrl;
    }

    public String getimgHead() {
        return imgHead;
    }

    public int getnum() {
        return num;
    }

    public String getType() {
        return type;
    }

    public String getSize() {
        return size;
    }

    public String getYcUrl() {
        return ycUrl;
    }

    public String getGcUrl() {
        return gcUrl;
    }

    public String getToneUrl() {
        return toneUrl;
    }
}
