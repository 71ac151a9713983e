/*
 * Plain data holder.
 */
package com.talrivik.tosingpk.module.img_select.adapter;

import java.io.Serializable;

/**
 * One picture in a picture grid: where it is, and the marks the grid keeps on it (selected, being edited,
 * to delete, uploaded). Handed between screens in a list extra.
 */
public class ImageModel implements Serializable {

    private String id;
    public String imageUrl;
    private String edpath;
    public boolean isSelected;
    private boolean isedit;
    private boolean isdelect;
    private boolean isupload;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getEdpath() {
        return edpath;
    }

    public void setEdpath(String edpath) {
        this.edpath = edpath;
    }

    public boolean isedit() {
        return isedit;
    }

    public void setIsedit(boolean isedit) {
        this.isedit = isedit;
    }

    public boolean isdelect() {
        return isdelect;
    }

    public void setIsdelect(boolean isdelect) {
        this.isdelect = isdelect;
    }

    public boolean isupload() {
        return isupload;
    }

    public void setIsupload(boolean isupload) {
        this.isupload = isupload;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
