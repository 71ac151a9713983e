/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a user's messages (new fans, comments and the like).
 */
public class Fans {

    private List<ListBean> list;
    private int total;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static Fans objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), Fans.class);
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

        private String userId;
        private String userName;
        private String imgHead;
        private String sex;
        private String userLevel;
        private String content;
        private String createDate;
        private String originalId;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getImgHead() {
            return imgHead;
        }

        public String getSex() {
            return sex;
        }

        public String getUserLevel() {
            return userLevel;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getOriginalId() {
            return originalId;
        }
    }
}
