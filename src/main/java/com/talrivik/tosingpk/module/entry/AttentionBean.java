/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the users that a user follows (or that follow him).
 */
public class AttentionBean {

    private List<FansAttenBean> list;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static AttentionBean objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), AttentionBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<FansAttenBean> getList() {
        return list;
    }
}
