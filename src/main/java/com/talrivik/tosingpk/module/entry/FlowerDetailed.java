/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the user's flower account: each entry is flowers in (type 1) or out, with the total after it.
 */
public class FlowerDetailed {

    private List<ListBean> list;
    private int total;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static FlowerDetailed objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), FlowerDetailed.class);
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

        private int type;
        private int amount;
        private int total;
        private String remark;
        private String createDate;

        public int getType() {
            return type;
        }

        public int getAmount() {
            return amount;
        }

        public int getTotal() {
            return total;
        }

        public String getRemark() {
            return remark;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
