/*
 * Carries one record of text and whole-number fields that Gson parses from JSON, exposed through
 * plain getters and setters. Two static factories parse the whole string, one as a single object
 * and one as a list. The other two first open the string as an org.json object and parse only the
 * text stored under a given key. Gson fills fields by reflection using their exact names, so a
 * JSON key must match a field name such as todayFkNum. Keys with no matching field are ignored,
 * and fields with no key keep their defaults.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HisInfo {

    private String unhelook;
    private String sex;
    /**
     * The four int fields (todayFkNum, gznum, allFkNum, fsnum) read as 0 when their key is absent,
     * so 0 cannot be told apart from a missing value. A JSON number that is not a whole int makes
     * Gson throw.
     */
    private int todayFkNum;
    private String remark;
    private String levelImg;
    private String imgHead;
    private int gznum;
    private String level;
    private String fkBfb;
    private String homeImgUrl;
    private String name;
    private String levelName;
    private String bzname;
    private int allFkNum;
    private int fsnum;
    private String unlook;
    /**
     * black, hisBlack, unlook and unhelook are Strings, so Gson stores whatever scalar the JSON
     * holds as text; a JSON true, for example, arrives as the text "true".
     */
    private String black;
    private String dxId;
    private String hisBlack;

    /**
     * Parses str directly. Gson returns null for a null str, and malformed JSON throws
     * JsonSyntaxException, which is not caught here.
     */
    public static HisInfo objectFromData(String str) {

        return new Gson().fromJson(str, HisInfo.class);
    }

    /**
     * Opens str as a JSONObject, reads the entry under key with getString and parses that text as
     * a HisInfo. If str is not a JSON object or has no entry for key, the JSONException is printed
     * and the method returns null, so callers must null-check. Gson errors on the inner text are
     * not caught.
     */
    public static HisInfo objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), HisInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<HisInfo> arrayHisInfoFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic type ArrayList<HisInfo> past erasure,
        // so Gson builds HisInfo elements rather than generic maps.
        Type listType = new TypeToken<ArrayList<HisInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Does the same key lookup as the keyed single-object form, but on a JSONException it returns
     * a new empty list instead of null.
     */
    public static List<HisInfo> arrayHisInfoFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<HisInfo>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


    public String getUnhelook() {
        return unhelook;
    }

    public void setUnhelook(String unhelook) {
        this.unhelook = unhelook;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getTodayFkNum() {
        return todayFkNum;
    }

    public void setTodayFkNum(int todayFkNum) {
        this.todayFkNum = todayFkNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLevelImg() {
        return levelImg;
    }

    public void setLevelImg(String levelImg) {
        this.levelImg = levelImg;
    }

    public String getImgHead() {
        return imgHead;
    }

    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }

    public int getGznum() {
        return gznum;
    }

    public void setGznum(int gznum) {
        this.gznum = gznum;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getFkBfb() {
        return fkBfb;
    }

    public void setFkBfb(String fkBfb) {
        this.fkBfb = fkBfb;
    }

    public String getHomeImgUrl() {
        return homeImgUrl;
    }

    public void setHomeImgUrl(String homeImgUrl) {
        this.homeImgUrl = homeImgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getBzname() {
        return bzname;
    }

    public void setBzname(String bzname) {
        this.bzname = bzname;
    }

    public int getAllFkNum() {
        return allFkNum;
    }

    public void setAllFkNum(int allFkNum) {
        this.allFkNum = allFkNum;
    }

    public int getFsnum() {
        return fsnum;
    }

    public void setFsnum(int fsnum) {
        this.fsnum = fsnum;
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

    public String getDxId() {
        return dxId;
    }

    public void setDxId(String dxId) {
        this.dxId = dxId;
    }

    public String getHisBlack() {
        return hisBlack;
    }

    public void setHisBlack(String hisBlack) {
        this.hisBlack = hisBlack;
    }

}
