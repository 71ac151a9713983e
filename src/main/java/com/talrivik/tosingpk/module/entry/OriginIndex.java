/*
 * Models a typed group with a name, a code and a list of ListBean entries, and parses it from JSON
 * with Gson. The outer parsers let Gson build the nested ListBean items from the declared List
 * type in one pass. ListBean carries its own parsers for a lone entry or an array of entries. Each
 * parser makes a new Gson, and the keyed ones first read the string under a key of an outer
 * JSONObject.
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

public class OriginIndex implements Serializable {

    private String typename;
    private String code;
    /**
     * Null when the JSON has no list key. Otherwise Gson fills it with an ArrayList of ListBean,
     * in array order.
     */
    private List<ListBean> list;

    /**通过Gson解析*/
    public static OriginIndex objectFromData(String str) {

        // Null input gives null. Malformed JSON throws an unchecked JsonSyntaxException.
        return new Gson().fromJson(str, OriginIndex.class);
    }

    /**通过JsonObject -> gson 解析 @key json中的操作标识key
     */
    public static OriginIndex objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            // With str {"data":"{\"code\":\"1\"}"} and key "data", Gson gets the inner text and
            // sets code to "1". A missing key is caught and gives null.
            return new Gson().fromJson(jsonObject.getString(key), OriginIndex.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;

    }

    public static List<OriginIndex> arrayOriginIndexFromData(String str) {

        // The anonymous TypeToken subclass keeps ArrayList<OriginIndex> at runtime, so elements
        // come back as OriginIndex rather than generic maps.
        Type listType = new TypeToken<ArrayList<OriginIndex>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<OriginIndex> arrayOriginIndexFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<OriginIndex>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns an empty list, not null, when the key is missing or str is not a JSON object.
        return new ArrayList();

    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the stored list itself, so a caller editing it changes this object.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One entry of the list. Counters are int and default to 0 when absent; the rest are Strings
     * that stay null.
     */
    public static class ListBean implements Serializable {

        /**
         * An out-of-range or non-numeric value for an int counter makes Gson throw
         * JsonSyntaxException.
         */
        private int dznum;
        private String imgAlbumUrl;
        private String remark;
        private String imgHead;
        private String ycVipName;
        private String type;
        private String ycVipId;
        private int zfnum;
        private String id;
        private String mvType;
        private int bfnum;
        private int xhnum;
        private String name;
        private int plnum;

        /**通过Gson解析*/
        public static ListBean objectFromData(String str) {

            // Parses one entry on its own, for JSON that holds a single object.
            return new Gson().fromJson(str, ListBean.class);
        }

        /**通过JsonObject -> gson 解析 @key json中的操作标识key
         */
        public static ListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                // Only JSONException is caught, so a malformed inner value still throws from Gson.
                return new Gson().fromJson(jsonObject.getString(key), ListBean.class);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;

        }

        public static List<ListBean> arrayListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<ListBean>>() {
            }.getType();

            // Expects a top-level JSON array; a JSON object here makes Gson throw.
            return new Gson().fromJson(str, listType);
        }

        public static List<ListBean> arrayListBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<ListBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Returns an empty list on a failed lookup, matching the outer list parser.
            return new ArrayList();

        }

        public int getDznum() {
            return dznum;
        }

        public void setDznum(int dznum) {
            this.dznum = dznum;
        }

        public String getImgAlbumUrl() {
            return imgAlbumUrl;
        }

        public void setImgAlbumUrl(String imgAlbumUrl) {
            this.imgAlbumUrl = imgAlbumUrl;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getImgHead() {
            return imgHead;
        }

        public void setImgHead(String imgHead) {
            this.imgHead = imgHead;
        }

        public String getYcVipName() {
            return ycVipName;
        }

        public void setYcVipName(String ycVipName) {
            this.ycVipName = ycVipName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getYcVipId() {
            return ycVipId;
        }

        public void setYcVipId(String ycVipId) {
            this.ycVipId = ycVipId;
        }

        public int getZfnum() {
            return zfnum;
        }

        public void setZfnum(int zfnum) {
            this.zfnum = zfnum;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMvType() {
            return mvType;
        }

        public void setMvType(String mvType) {
            this.mvType = mvType;
        }

        public int getBfnum() {
            return bfnum;
        }

        public void setBfnum(int bfnum) {
            this.bfnum = bfnum;
        }

        public int getXhnum() {
            return xhnum;
        }

        public void setXhnum(int xhnum) {
            this.xhnum = xhnum;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPlnum() {
            return plnum;
        }

        public void setPlnum(int plnum) {
            this.plnum = plnum;
        }
    }
}
