/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import java.util.List;

/**
 * The works that a search found.
 */
public class SearchWork {

    /**
     * Filled from the array under the key data at the top level of the reply; stays null when that
     * key is absent.
     */
    private List<DataBean> data;

    /**
     * Unlike the keyed parsers, this takes the whole reply and catches nothing, so malformed JSON
     * makes Gson throw to the caller.
     */
    public static SearchWork objectFromData(String str) {
        return new Gson().fromJson(str, SearchWork.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String userId;
        private String userName;
        private String imgHead;
        private String songId;
        private String songName;
        private String type;
        private String funbean;
        /**
         * The JSON key must be flowQuantity, unlike flowerQuantity in NewWork.ListBean. All the
         * counts here are text, not ints.
         */
        private String flowQuantity;
        private String thumbsQuantity;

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

        public String getFunbean() {
            return funbean;
        }

        public String getFlowQuantity() {
            return flowQuantity;
        }

        public String getThumbsQuantity() {
            return thumbsQuantity;
        }
    }
}
