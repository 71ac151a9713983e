/*
 * Holds five int counters and parses them from JSON with Gson. Parsing works either on the whole
 * text or on the string under a key of an outer object. Gson fills the fields by name, so a
 * counter missing from the JSON reads as 0.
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

public class OriginDetaltNum implements Serializable {

    /**通过Gson解析*/
    public static OriginDetaltNum objectFromData(String str) {

        return new Gson().fromJson(str, OriginDetaltNum.class);
    }

    /**通过JsonObject -> gson 解析 @key json中的操作标识key
     */
    public static OriginDetaltNum objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            // A missing key, or text that is not a JSON object, is caught and returns null.
            // Malformed inner text throws JsonSyntaxException.
            return new Gson().fromJson(jsonObject.getString(key), OriginDetaltNum.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;

    }

    public static List<OriginDetaltNum> arrayOriginDetaltNumFromData(String str) {

        // The TypeToken keeps the element type, so the list holds OriginDetaltNum objects.
        Type listType = new TypeToken<ArrayList<OriginDetaltNum>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<OriginDetaltNum> arrayOriginDetaltNumFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<OriginDetaltNum>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns an empty list rather than null when the key lookup fails.
        return new ArrayList();

    }

    /**
     * Values beyond int range or non-numeric text make Gson throw instead of clamping.
     */
    private int bfnum;
    private int xfnum;
    private int plnum;
    private int dznum;
    private int zfnum;


    public int getBfnum() {
        return bfnum;
    }

    public void setBfnum(int bfnum) {
        this.bfnum = bfnum;
    }

    public int getXfnum() {
        return xfnum;
    }

    public void setXfnum(int xfnum) {
        this.xfnum = xfnum;
    }

    public int getPlnum() {
        return plnum;
    }

    public void setPlnum(int plnum) {
        this.plnum = plnum;
    }

    public int getDznum() {
        return dznum;
    }

    public void setDznum(int dznum) {
        this.dznum = dznum;
    }

    public int getZfnum() {
        return zfnum;
    }

    public void setZfnum(int zfnum) {
        this.zfnum = zfnum;
    }
}
