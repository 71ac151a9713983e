/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

/**
 * Another user's page: his profile, counts, whether the user follows him, and the user's three
 * privacy flags for him ("0" on, "1" off; absent when never set).
 */
public class HisInfoBean {

    private String userName;
    private String imgHead;
    private String imgHome;
    private String imgLevel;
    private String levelName;
    private String userLevel;
    private String sex;
    private String isAttention;
    private String memoName;
    private String remark;
    private int attentionQuantity;
    private int fanQuantity;
    private String unlook;
    private String unhelook;
    private String black;

    public static HisInfoBean objectFromData(String str) {
        return new Gson().fromJson(str, HisInfoBean.class);
    }

    public String getUserName() {
        return userName;
    }

    public String getImgHead() {
        return imgHead;
    }

    public String getImgHome() {
        return imgHome;
    }

    public String getImgLevel() {
        return imgLevel;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getSex() {
        return sex;
    }

    public String getIsAttention() {
        return isAttention;
    }

    public String getMemoName() {
        return memoName;
    }

    public String getRemark() {
        return remark;
    }

    public int getAttentionQuantity() {
        return attentionQuantity;
    }

    public int getFanQuantity() {
        return fanQuantity;
    }

    public String getUnlook() {
        return unlook;
    }

    public String getUnhelook() {
        return unhelook;
    }

    public String getBlack() {
        return black;
    }
}
