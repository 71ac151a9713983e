/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the newest works of a contest.
 */
public class NewWork {

    private List<ListBean> list;
    private int total;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static NewWork objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), NewWork.class);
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

    public static class ListBean {

        private String id;
        private String userId;
        private String userName;
        private String imgHead;
        private String songName;
        private String type;
        private String funbean;
        private String flowerQuantity;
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

        public String getSongName() {
            return songName;
        }

        public String getType() {
            return type;
        }

        public String getFunbean() {
            return funbean;
        }

        public String getFlowerQuantity() {
            return flowerQuantity;
        }

        public String getThumbsQuantity() {
            return thumbsQuantity;
        }
    }
}
