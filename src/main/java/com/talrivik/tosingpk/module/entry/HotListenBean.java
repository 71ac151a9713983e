/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a ranking of works (by plays, flowers or likes).
 */
public class HotListenBean {

    private List<ListBean> list;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static HotListenBean objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), HotListenBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String id;
        private String userId;
        private String userName;
        private String imgHead;
        private String songName;
        private int listenQuantity;
        private int flowerQuantity;
        private int thumbsQuantity;
        private int commentQuantity;
        private int retranQuantity;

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

        public String getSongName() {
            return songName;
        }

        public int getListenQuantity() {
            return listenQuantity;
        }

        public int getFlowerQuantity() {
            return flowerQuantity;
        }

        public int getThumbsQuantity() {
            return thumbsQuantity;
        }

        public int getCommentQuantity() {
            return commentQuantity;
        }

        public int getRetranQuantity() {
            return retranQuantity;
        }
    }
}
