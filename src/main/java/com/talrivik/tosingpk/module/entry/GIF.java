/*
 * Plain Serializable record of eight String fields, filled either by the full constructor or field
 * by field through the setters. No parsing or conversion happens here, and nothing is validated.
 */
package com.talrivik.tosingpk.module.entry;

import java.io.Serializable;

/**
 * 存放gif的表情
 */

public class GIF implements Serializable {

    private String tid;//表情对应的id
    private String turl;//表情的网络地址
    /**
     * Every field, including these, is declared String, so any value must be turned into text
     * before it is stored.
     */
    private String gifbitmap;//GIF图片bitmap
    private String decoder;//存放解码器
    private String gifDuration;//存放gif的时间
    private String isdecode;//存放表情url对应的gif图片的状态
    private String gifFrames;//存放Gifstick对象集合
    private String other;//备用字段

    /**
     * Leaves all eight fields null until they are set.
     */
    public GIF() {
    }

    /**
     * Arguments are assigned in declared order and are all Strings, so swapped arguments still
     * compile. Check the order tid, turl, gifbitmap, decoder, gifDuration, isdecode, gifFrames,
     * other at each call site.
     */
    public GIF(String tid, String turl, String gifbitmap, String decoder, String gifDuration, String isdecode, String gifFrames, String other) {

        this.tid = tid;
        this.turl = turl;
        this.gifbitmap = gifbitmap;
        this.decoder = decoder;
        this.gifDuration = gifDuration;
        this.isdecode = isdecode;
        this.gifFrames = gifFrames;
        this.other = other;
    }

    public String getTid() {
        return tid;
    }

    /**
     * Each setter replaces one field and leaves the others untouched; null is stored as given.
     */
    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTurl() {
        return turl;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public String getGifbitmap() {
        return gifbitmap;
    }

    public void setGifbitmap(String gifbitmap) {
        this.gifbitmap = gifbitmap;
    }

    public String getDecoder() {
        return decoder;
    }

    public void setDecoder(String decoder) {
        this.decoder = decoder;
    }

    public String getGifDuration() {
        return gifDuration;
    }

    public void setGifDuration(String gifDuration) {
        this.gifDuration = gifDuration;
    }

    public String getIsdecode() {
        return isdecode;
    }

    public void setIsdecode(String isdecode) {
        this.isdecode = isdecode;
    }

    public String getGifFrames() {
        return gifFrames;
    }

    public void setGifFrames(String gifFrames) {
        this.gifFrames = gifFrames;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
