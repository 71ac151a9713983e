/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One followed user or fan.
 */
public class FansAttenBean {

    private String userId;
    private String userName;
    private String imgHead;
    private String imgLevel;
    private String levelName;
    private String userLevel;

    /**
     * Returns an empty list when str is not a JSON object or has no value under key.
     */
    public static List<FansAttenBean> arrayFansAttenBeanFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<FansAttenBean>>() {
            }.getType();
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getImgHead() {
        return imgHead;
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
}
