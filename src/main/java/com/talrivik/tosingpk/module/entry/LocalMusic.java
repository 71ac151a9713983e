/*
 * Groups a Music reference with two strings, times and image, and two flags, isexport and
 * isupdata, behind getters and setters. It has no JSON factories and only the implicit no-argument
 * constructor, so every field starts null or false.
 */
package com.talrivik.tosingpk.module.entry;

import java.io.Serializable;

public class LocalMusic implements Serializable{

    /**
     * Package-private, unlike the other fields, so code in this package can read or replace it
     * without the accessors.
     */
    Music music;
    private String times;
    private String image;
    private boolean isexport;
    private boolean isupdata;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isexport() {
        return isexport;
    }

    public void setIsexport(boolean isexport) {
        this.isexport = isexport;
    }

    public boolean isupdata() {
        return isupdata;
    }

    public void setIsupdata(boolean isupdata) {
        this.isupdata = isupdata;
    }

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
