/*
 * Maps one JSON user record, or a list of them, onto FansBean through Gson, either from the whole
 * string or from the value stored under a key in an outer object. Parsing writes the private
 * fields directly by reflection, so each JSON key must match a field name exactly. Gson ignores
 * unknown keys, and absent keys leave their defaults. The accessors below are plain reads and
 * writes with no checks.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FansBean{

    private String id;
    private String sex;
    private String level;
    private String imgHead;
    private String name;
    /**
     * These are ints, so missing keys leave 0 and non-numeric JSON values make Gson throw.
     */
    private int gznum;
    private int fsnum;
    private String dxId;
    private String remark;
    private String unhelook;
    private String bzname;
    private String unlook;
    private String black;


    /**
     * Null input gives null, and malformed JSON throws Gson's unchecked exception to the caller.
     */
    public static FansBean objectFromData(String str) {

        return new Gson().fromJson(str, FansBean.class);
    }

    /**
     * Returns null after a JSONException from the outer parse or a missing key.
     */
    public static FansBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), FansBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The top-level text must be a JSON array, which becomes an ArrayList of FansBean through the
     * TypeToken.
     */
    public static List<FansBean> arrayFansBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<FansBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Returns an empty list, not null, when the outer parse or the key lookup fails.
     */
    public static List<FansBean> arrayFansBeanFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<FansBean>>() {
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

    public void setId(String id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getImgHead() {
        return imgHead;
    }

    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGznum() {
        return gznum;
    }

    public void setGznum(int gznum) {
        this.gznum = gznum;
    }

    public int getFsnum() {
        return fsnum;
    }

    public void setFsnum(int fsnum) {
        this.fsnum = fsnum;
    }

    public String getDxId() {
        return dxId;
    }

    public void setDxId(String dxId) {
        this.dxId = dxId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUnhelook() {
        return unhelook;
    }

    public void setUnhelook(String unhelook) {
        this.unhelook = unhelook;
    }

    public String getBzname() {
        return bzname;
    }

    public void setBzname(String bzname) {
        this.bzname = bzname;
    }

    public String getUnlook() {
        return unlook;
    }

    public void setUnlook(String unlook) {
        this.unlook = unlook;
    }

    public String getBlack() {
        return black;
    }

    public void setBlack(String black) {
        this.black = black;
    }
}
