/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The address of a work's sung file.
 */
public class WorkUrlBean {

    private String ycUrl;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static WorkUrlBean objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), WorkUrlBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getYcUrl() {
        return ycUrl;
    }
}
