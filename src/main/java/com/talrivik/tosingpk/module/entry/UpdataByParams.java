/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The newest app version and where to get it.
 */
public class UpdataByParams {

    private String versionNo;
    private String description;
    private String appPath;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static UpdataByParams objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), UpdataByParams.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public String getDescription() {
        return description;
    }

    public String getAppPath() {
        return appPath;
    }
}
