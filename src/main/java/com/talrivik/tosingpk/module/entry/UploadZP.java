/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An upload grant: the storage's temporary keys and the address to keep the file under.
 */
public class UploadZP implements Serializable {

    private String stsAccessKeyId;
    private String stsAccessKeySecret;
    private String stsSecurityToken;
    private String stsExpiration;
    private String reserveUrl;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static UploadZP objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), UploadZP.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getStsAccessKeyId() {
        return stsAccessKeyId;
    }

    public String getStsAccessKeySecret() {
        return stsAccessKeySecret;
    }

    public String getStsSecurityToken() {
        return stsSecurityToken;
    }

    public String getStsExpiration() {
        return stsExpiration;
    }

    public String getReserveUrl() {
        return reserveUrl;
    }
}
