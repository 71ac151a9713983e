/*
 * Decodes JSON into a small record of a name and an image string, using the same four Gson
 * factories as the other beans: whole string or keyed value, as one object or as a list. The class
 * implements Serializable, and its two String fields need nothing extra for Java serialization.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverIndex implements Serializable{

    private String name;
    private String imgHead;

    public static DiscoverIndex objectFromData(String str) {

        return new Gson().fromJson(str, DiscoverIndex.class);
    }

    /**
     * Returns null when str is not a JSON object or key is missing, while Gson errors on the
     * extracted value are not caught.
     */
    public static DiscoverIndex objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), DiscoverIndex.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static List<DiscoverIndex> arrayDiscoverIndexFromData(String str) {

        Type listType = new TypeToken<ArrayList<DiscoverIndex>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Same keyed lookup, but it gives an empty list instead of null after a JSONException.
     */
    public static List<DiscoverIndex> arrayDiscoverIndexFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<DiscoverIndex>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgHead() {
        return imgHead;
    }

    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }
}
