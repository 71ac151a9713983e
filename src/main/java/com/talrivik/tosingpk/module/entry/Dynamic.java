/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the comments on a work, each with its replies.
 */
public class Dynamic {

    private List<ResultBean> result;
    private int total;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static Dynamic objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), Dynamic.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

    public static class ResultBean {

        private String id;
        private String userId;
        private String userName;
        private String imgHead;
        private String content;
        private String createDate;
        private String type;
        private List<ListBean> list;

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

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getType() {
            return type;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String userName;
            private String imgHead;
            private String remark;

            public String getUserName() {
                return userName;
            }

            public String getImgHead() {
                return imgHead;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}
