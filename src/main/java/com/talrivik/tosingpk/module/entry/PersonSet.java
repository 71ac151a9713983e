/*
 * Holds a flat record of twelve fields, all Strings except the int blackNum, and parses it from
 * JSON with Gson. The plain parsers hand the whole text to Gson. The keyed ones first read the
 * string under a key of an outer JSONObject, catching only JSONException. Gson fills fields by
 * name, so a key missing from the JSON leaves its String null.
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

public class PersonSet implements Serializable {

    /**
     * String fields hold the JSON text as given; nothing here checks or converts their values.
     */
    private String xzf;
    private String xfs;
    private String tjdm;
    /**
     * The only numeric field. It is 0 when absent, and non-numeric text or a value beyond int
     * range makes Gson throw.
     */
    private int blackNum;
    private String sdxh;
    private String bjb;
    private String xsc;
    private String plhf;
    private String bzhmd;
    private String xstc;
    private String plhf1;
    private String xpl;

    /**通过Gson解析*/
    public static PersonSet objectFromData(String str) {

        // Null input gives null. Malformed JSON throws an unchecked JsonSyntaxException.
        return new Gson().fromJson(str, PersonSet.class);
    }

    /**通过JsonObject -> gson 解析 @key json中的操作标识key
     */
    public static PersonSet objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            // A missing key, or a str that is not a JSON object, is caught and leads to null. Gson
            // errors on the inner text are not caught.
            return new Gson().fromJson(jsonObject.getString(key), PersonSet.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;

    }

    public static List<PersonSet> arrayPersonSetFromData(String str) {

        // The TypeToken subclass keeps ArrayList<PersonSet>, so each element becomes a PersonSet
        // rather than a generic map.
        Type listType = new TypeToken<ArrayList<PersonSet>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<PersonSet> arrayPersonSetFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<PersonSet>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns an empty list rather than null when the lookup fails.
        return new ArrayList();

    }

    public String getXzf() {
        return xzf;
    }

    public void setXzf(String xzf) {
        this.xzf = xzf;
    }

    public String getXfs() {
        return xfs;
    }

    public void setXfs(String xfs) {
        this.xfs = xfs;
    }

    public String getTjdm() {
        return tjdm;
    }

    public void setTjdm(String tjdm) {
        this.tjdm = tjdm;
    }

    public int getBlackNum() {
        return blackNum;
    }

    public void setBlackNum(int blackNum) {
        this.blackNum = blackNum;
    }

    public String getSdxh() {
        return sdxh;
    }

    public void setSdxh(String sdxh) {
        this.sdxh = sdxh;
    }

    public String getBjb() {
        return bjb;
    }

    public void setBjb(String bjb) {
        this.bjb = bjb;
    }

    public String getXsc() {
        return xsc;
    }

    public void setXsc(String xsc) {
        this.xsc = xsc;
    }

    public String getPlhf() {
        return plhf;
    }

    public void setPlhf(String plhf) {
        this.plhf = plhf;
    }

    public String getBzhmd() {
        return bzhmd;
    }

    public void setBzhmd(String bzhmd) {
        this.bzhmd = bzhmd;
    }

    public String getXstc() {
        return xstc;
    }

    public void setXstc(String xstc) {
        this.xstc = xstc;
    }

    public String getPlhf1() {
        return plhf1;
    }

    public void setPlhf1(String plhf1) {
        this.plhf1 = plhf1;
    }

    public String getXpl() {
        return xpl;
    }

    public void setXpl(String xpl) {
        this.xpl = xpl;
    }
}
