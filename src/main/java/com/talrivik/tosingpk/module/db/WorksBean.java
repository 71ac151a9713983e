/*
 * Holds one work kept on the device, with ids, display fields and four counters. All values are
 * set once in the constructor and only read through getters, so a changed count means building a
 * new object. The constructor's parameters follow the column order of the works table that
 * WorksHelper creates, after its _id key, so a row can be mapped by position.
 */
package com.talrivik.tosingpk.module.db;

/**
 * A work (a user's sung recording) saved on the device, as stored in works.db.
 */
public class WorksBean {

    private String songId;
    private String userId;
    private String imgCover;
    private String type;
    /**
     * The four counters are ints, matching the integer columns of the works table; every other
     * field is text.
     */
    private int listenQuantity;
    private int flowerQuantity;
    private int commentQuantity;
    private int retranQuantity;
    private String songName;
    private String dctype;
    private String mvType;
    /**
     * Sits at the position of the workId column in WorksHelper's schema, whose columns follow this
     * constructor's order.
     */
    private String id;
    private String type1;
    /**
     * A String, like the text column it matches, not a boolean.
     */
    private String skipPrelude;

    /**
     * A swap of two String or two int arguments still compiles and places values under the wrong
     * fields.
     */
    public WorksBean(String songId, String userId, String imgCover, String type, int listenQuantity,
                     int flowerQuantity, int commentQuantity, int retranQuantity, String songName, String dctype,
                     String mvType, String id, String type1, String skipPrelude) {
        this.songId = songId;
        this.userId = userId;
        this.imgCover = imgCover;
        this.type = type;
        this.listenQuantity = listenQuantity;
        this.flowerQuantity = flowerQuantity;
        this.commentQuantity = commentQuantity;
        this.retranQuantity = retranQuantity;
        this.songName = songName;
        this.dctype = dctype;
        this.mvType = mvType;
        this.id = id;
        this.type1 = type1;
        this.skipPrelude = skipPrelude;
    }

    public String getSongId() {
        return songId;
    }

    public String getUserId() {
        return userId;
    }

    public String getImgCover() {
        return imgCover;
    }

    public String getType() {
        return type;
    }

    public int getListenQuantity() {
        return listenQuantity;
    }

    public int getFlowerQuantity() {
        return flowerQuantity;
    }

    public int getCommentQuantity() {
        return commentQuantity;
    }

    public int getRetranQuantity() {
        return retranQuantity;
    }

    public String getSongName() {
        return songName;
    }

    public String getDctype() {
        return dctype;
    }

    public String getMvType() {
        return mvType;
    }

    public String getId() {
        return id;
    }

    public String getType1() {
        return type1;
    }

    public String getSkipPrelude() {
        return skipPrelude;
    }
}
