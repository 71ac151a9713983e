/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The past contests.
 */
public class PkHistoryBean {

    private List<ListBean> list;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static PkHistoryBean objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), PkHistoryBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int id;
        private String title;
        private String imgCover;
        private int isOver;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImgCover() {
            return imgCover;
        }

        public int getIsOver() {
            return isOver;
        }
    }
}
