/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the replies to a user's comments.
 */
public class Reply {

    private List<ListBean> list;
    private int total;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static Reply objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), Reply.class);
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

        private String userName;
        private String imgHead;
        private String remark;
        private String createDate;

        public String getUserName() {
            return userName;
        }

        public String getImgHead() {
            return imgHead;
        }

        public String getRemark() {
            return remark;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
