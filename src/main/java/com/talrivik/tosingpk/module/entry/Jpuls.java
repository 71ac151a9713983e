/*
 * Holds nine int counters that Gson reads from JSON, exposed through getters and setters and built
 * by the same four static factories as the other entry types. Every field is a primitive int, so a
 * counter whose key is absent, or whose JSON value is null, stays 0. The class is Serializable, so
 * a parsed instance can pass through Java serialization as it is.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Jpuls implements Serializable {

    private int tipNum;
    private int commentNum;
    private int commentReplyNum;
    private int flowerNum;
    private int sysNum;
    private int songFriendNum;
    private int thumbsNum;
    private int fanNum;
    private int shareNum;

    public static Jpuls objectFromData(String str) {

        return new Gson().fromJson(str, Jpuls.class);
    }

    /**
     * Parses only the text under key. If str is not a JSON object or key is missing, the caught
     * JSONException makes it return null.
     */
    public static Jpuls objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), Jpuls.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects str to be a JSON array. For example, [{"tipNum":2},{}] gives two objects: the first
     * has tipNum 2 and every other counter 0, and the second has all counters 0.
     */
    public static List<Jpuls> arrayJpulsFromData(String str) {

        Type listType = new TypeToken<ArrayList<Jpuls>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * On a JSONException it returns an empty list rather than null, unlike objectFromData(str,
     * key), so the two keyed forms need different failure checks.
     */
    public static List<Jpuls> arrayJpulsFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<Jpuls>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


    public int getTipNum() {
        return tipNum;
    }

    public void setTipNum(int tipNum) {
        this.tipNum = tipNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCommentReplyNum() {
        return commentReplyNum;
    }

    public void setCommentReplyNum(int commentReplyNum) {
        this.commentReplyNum = commentReplyNum;
    }

    public int getFlowerNum() {
        return flowerNum;
    }

    public void setFlowerNum(int flowerNum) {
        this.flowerNum = flowerNum;
    }

    public int getSysNum() {
        return sysNum;
    }

    public void setSysNum(int sysNum) {
        this.sysNum = sysNum;
    }

    public int getSongFriendNum() {
        return songFriendNum;
    }

    public void setSongFriendNum(int songFriendNum) {
        this.songFriendNum = songFriendNum;
    }

    public int getThumbsNum() {
        return thumbsNum;
    }

    public void setThumbsNum(int thumbsNum) {
        this.thumbsNum = thumbsNum;
    }

    public int getFanNum() {
        return fanNum;
    }

    public void setFanNum(int fanNum) {
        this.fanNum = fanNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }
}
