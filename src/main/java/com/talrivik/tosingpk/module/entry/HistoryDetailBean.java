/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The works of one past contest.
 */
public class HistoryDetailBean {

    /**
     * Null when the reply has no list key, so callers check it before looping.
     */
    private List<ListBean> list;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static HistoryDetailBean objectFromData(String str, String key) {
        // Unlike the list parsers, this one yields null on failure; a JSON object under key that
        // fails Gson's mapping throws unchecked.
        try {
            JSONObject jsonObject = new JSONObject(str);
            // The value under key is an object; getString gives its JSON text for Gson to map.
            return new Gson().fromJson(jsonObject.getString(key), HistoryDetailBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, such as str not being JSON or key being absent.
        return null;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Same fields and JSON keys as CommunityBean.OriginalListBean, each filled by name.
     */
    public static class ListBean {

        private String id;
        private String userId;
        private String userName;
        private String imgHead;
        private String songId;
        private String songName;
        private String type;
        private String imgCover;
        private String funbean;
        /**
         * Counts default to 0 when their key is missing.
         */
        private int flowQuantity;
        private int thumbsQuantity;

        public String getId() {
            return id;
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

        public String getSongId() {
            return songId;
        }

        public String getSongName() {
            return songName;
        }

        public String getType() {
            return type;
        }

        public String getImgCover() {
            return imgCover;
        }

        public String getFunbean() {
            return funbean;
        }

        public int getFlowQuantity() {
            return flowQuantity;
        }

        public int getThumbsQuantity() {
            return thumbsQuantity;
        }
    }
}
