/*
 * Plain data holder.
 */
package com.talrivik.tosingpk.module.entry;

import java.io.Serializable;

/**
 * A song kept in the local download table: its facts and the paths of its downloaded files
 * (lyrics, word timing, original and accompaniment), each null until that file is down.
 */
public class SongDetail implements Serializable {

    /**
     * All fields except isAllDownload are set only through the constructor and have no setters, so
     * changing a path or a name means building a new SongDetail; every field is a String or an
     * int, so the Serializable object is written out whole.
     */
    private String songId;
    private String songName;
    private String singerName;
    private String type;
    private int num;
    private String lrcPath;
    private String krcPath;
    private String oriPath;
    private String accPath;
    private String imgAlbumUrl;
    private String imgHead;
    private String qztime;
    private String size;
    private String activityId;
    /**
     * Not a constructor argument, so a new SongDetail holds 0 here until setIsAllDownload is
     * called; this class gives no meaning to any particular value.
     */
    private int isAllDownload;

    /**
     * Arguments follow the field order; lrcPath, krcPath, oriPath and accPath are four adjacent
     * Strings, so passing them in the wrong order still compiles and stores each path under the
     * wrong getter.
     */
    public SongDetail(String songId, String songName, String singerName, String type, int num, String lrcPath,
                      String krcPath, String oriPath, String accPath, String imgAlbumUrl, String imgHead,
                      String qztime, String size, String activityId) {
        this.songId = songId;
        this.songName = songName;
        this.singerName = singerName;
        this.type = type;
        this.num = num;
        this.lrcPath = lrcPath;
        this.krcPath = krcPath;
        this.oriPath = oriPath;
        this.accPath = accPath;
        this.imgAlbumUrl = imgAlbumUrl;
        this.imgHead = imgHead;
        this.qztime = qztime;
        this.size = size;
        this.activityId = activityId;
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

    public String getType() {
        return type;
    }

    public int getNum() {
        return num;
    }

    public String getLrcPath() {
        return lrcPath;
    }

    public String getKrcPath() {
        return krcPath;
    }

    public String getOriPath() {
        return oriPath;
    }

    public String getAccPath() {
        return accPath;
    }

    public String getImgAlbumUrl() {
        return imgAlbumUrl;
    }

    public String getImgHead() {
        return imgHead;
    }

    public String getQztime() {
        return qztime;
    }

    public String getSize() {
        return size;
    }

    public String getActivityId() {
        return activityId;
    }

    public int getIsAllDownload() {
        return isAllDownload;
    }

    /**
     * The only mutator in the class; the value is stored as given, with no range check.
     */
    public void setIsAllDownload(int isAllDownload) {
        this.isAllDownload = isAllDownload;
    }
}
