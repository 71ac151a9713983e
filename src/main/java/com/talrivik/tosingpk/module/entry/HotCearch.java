/*
 * Wraps a single text field, content, with four Gson factories that parse either the whole string
 * or the text under a key, each as one object or as a list.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotCearch {

    private String content;

    public static HotCearch objectFromData(String str) {

        return new Gson().fromJson(str, HotCearch.class);
    }

    /**
     * Returns null when str is not a JSON object or has no entry for key; the JSONException is
     * printed, not rethrown.
     */
    public static HotCearch objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), HotCearch.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<HotCearch> arrayHotCearchFromData(String str) {

        Type listType = new TypeToken<ArrayList<HotCearch>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * On the same failures it returns an empty list, so a call with key "data" on text lacking
     * that key yields size 0.
     */
    public static List<HotCearch> arrayHotCearchFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<HotCearch>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
