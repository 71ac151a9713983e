/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a user's own works; isdit is the list's edit mark, not a JSON key.
 */
public class MyWorkBean {

    /**
     * Within this class ListBean means the nested MyWorkBean.ListBean below, which shadows the
     * package's top-level ListBean. Gson fills this list from the array under "list" and leaves it
     * null when that key is absent.
     */
    private List<ListBean> list;
    /**
     * The server sends total apart from list, and nothing here checks it against list's size; it
     * is 0 when the key is missing.
     */
    private int total;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static MyWorkBean objectFromData(String str, String key) {
        try {
            // The reply is parsed twice: org.json finds the text under key, then Gson turns that
            // text into the bean. Only JSONException is caught, so a parse error that Gson raises
            // on the inner text leaves the method instead of giving null.
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), MyWorkBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ListBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Items are read only through getters. An absent count reads as 0 and an absent text field as
     * null.
     */
    public static class ListBean {

        private String id;
        private String userId;
        private String userName;
        private String imgHead;
        private String imgCover;
        private String songId;
        private String songName;
        private String type;
        private String mvType;
        private String content;
        private String isSnippet;
        private String shareUrl;
        private int listenQuantity;
        private int flowerQuantity;
        private int thumbsQuantity;
        private int commentQuantity;
        private int retranQuantity;
        /**
         * isdit is the only field with a setter. It starts false after every parse, so marks set
         * on items are lost when the page is parsed again.
         */
        private boolean isdit;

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

        public String getImgCover() {
            return imgCover;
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

        public String getMvType() {
            return mvType;
        }

        public String getContent() {
            return content;
        }

        public String getIsSnippet() {
            return isSnippet;
        }

        public String getShareUrl() {
            return shareUrl;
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

        public boolean isdit() {
            return isdit;
        }

        public void setIsdit(boolean isdit) {
            this.isdit = isdit;
        }
    }
}
