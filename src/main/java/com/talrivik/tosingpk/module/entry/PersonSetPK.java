/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's message settings: 1 turns a kind of notice on.
 */
public class PersonSetPK {

    /**
     * Nine notice flags, each an int with a getter and a setter. A key missing from the JSON
     * leaves its flag at 0, which is not 1, so that notice reads as off.
     */
    private int isTip;
    private int isDynamic;
    private int isInFlower;
    private int isNewComment;
    private int isNewFan;
    private int isReply;
    private int isRetran;
    private int isSysNewMsg;
    private int isThumbs;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static PersonSetPK objectFromData(String str, String key) {
        try {
            // The settings sit as text under key in the reply. A JSONException is caught and gives
            // null, while a Gson error on that text is not caught.
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), PersonSetPK.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getIsTip() {
        return isTip;
    }

    /**
     * Setters change only this object; nothing in this class sends the new value to the server.
     */
    public void setIsTip(int isTip) {
        this.isTip = isTip;
    }

    public int getIsDynamic() {
        return isDynamic;
    }

    public void setIsDynamic(int isDynamic) {
        this.isDynamic = isDynamic;
    }

    public int getIsInFlower() {
        return isInFlower;
    }

    public void setIsInFlower(int isInFlower) {
        this.isInFlower = isInFlower;
    }

    public int getIsNewComment() {
        return isNewComment;
    }

    public void setIsNewComment(int isNewComment) {
        this.isNewComment = isNewComment;
    }

    public int getIsNewFan() {
        return isNewFan;
    }

    public void setIsNewFan(int isNewFan) {
        this.isNewFan = isNewFan;
    }

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public int getIsRetran() {
        return isRetran;
    }

    public void setIsRetran(int isRetran) {
        this.isRetran = isRetran;
    }

    /**
     * isSysNewMsg and isThumbs, like the other flags, hold whatever int the JSON gave; no setter
     * limits them to 0 or 1.
     */
    public int getIsSysNewMsg() {
        return isSysNewMsg;
    }

    public void setIsSysNewMsg(int isSysNewMsg) {
        this.isSysNewMsg = isSysNewMsg;
    }

    public int getIsThumbs() {
        return isThumbs;
    }

    public void setIsThumbs(int isThumbs) {
        this.isThumbs = isThumbs;
    }
}
