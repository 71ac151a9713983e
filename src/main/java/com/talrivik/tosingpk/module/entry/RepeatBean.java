/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reason that a user may pick (for a report or feedback); isselect is the list's mark, not a JSON key.
 */
public class RepeatBean {

    private String id;
    private String content;
    private String remark;
    private String isUse;
    private boolean isselect;

    /**
     * Returns an empty list when str is not a JSON object or has no value under key.
     */
    public static List<RepeatBean> arrayRepeatBeanFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<RepeatBean>>() {
            }.getType();
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public boolean isselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
