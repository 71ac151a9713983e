/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a user's photo album: its pictures, their count and the most it may hold.
 */
public class Album {

    private List<ListBean> list;
    private int maxNum;
    private int num;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static Album objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), Album.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ListBean> getList() {
        return list;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getNum() {
        return num;
    }

    public static class ListBean {

        private String id;
        private String img;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }
    }
}
