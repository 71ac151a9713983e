/*
 * Models a detail response made of one DetailBean record plus two lists, lbList and tmList, and
 * parses it from JSON with Gson. The outer parsers let Gson walk the whole tree, filling nested
 * beans and lists from their declared generic types. Each nested class carries the same four
 * static parsers, so a fragment can be parsed on its own. Every class here implements
 * Serializable, so a parsed tree can be serialized as a whole, nested items included. Parsers
 * build a fresh Gson per call and keep no state between calls.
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

public class OriginDetalt implements Serializable {

    /**
     * Stays null when the JSON has no detail key, so callers must check it before reading its
     * fields.
     */
    private DetailBean detail;
    /**
     * Gson reads the declared List<LbListBean> type and builds LbListBean items. A JSON null or an
     * absent key leaves the field null rather than empty.
     */
    private List<LbListBean> lbList;
    private List<TmListBean> tmList;

    /**通过Gson解析*/
    public static OriginDetalt objectFromData(String str) {

        // Null input gives null. Malformed JSON throws an unchecked JsonSyntaxException, which is
        // not caught here.
        return new Gson().fromJson(str, OriginDetalt.class);
    }

    /**通过JsonObject -> gson 解析 @key json中的操作标识key
     */
    public static OriginDetalt objectFromData(String str, String key) {

        try {
            // The text must be a JSON object; otherwise the constructor throws JSONException and
            // the method returns null.
            JSONObject jsonObject = new JSONObject(str);
            // Only JSONException is caught. A missing key leads to null, but a Gson failure on the
            // inner text still propagates to the caller.
            return new Gson().fromJson(jsonObject.getString(key), OriginDetalt.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;

    }

    public static List<OriginDetalt> arrayOriginDetaltFromData(String str) {

        // The anonymous TypeToken subclass records ArrayList<OriginDetalt> at runtime. A plain
        // List.class would leave the elements as Gson's generic maps instead of OriginDetalt
        // objects.
        Type listType = new TypeToken<ArrayList<OriginDetalt>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<OriginDetalt> arrayOriginDetaltFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<OriginDetalt>>() {
            }.getType();

            // With str {"list":"[{...},{...}]"} and key "list", getString gives the array text and
            // Gson returns two items.
            return new Gson().fromJson(jsonObject.getString(key), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A failed lookup gives an empty list, while the single-object overload gives null, so
        // callers of each need a different check.
        return new ArrayList();

    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object.
     */
    public List<TmListBean> getTmList() {
        return tmList;
    }

    /**
     * Stores the given reference as is. Serializing this object later needs the list to be
     * serializable, which the ArrayList that Gson creates is.
     */
    public void setTmList(List<TmListBean> tmList) {
        this.tmList = tmList;
    }

    public List<LbListBean> getLbList() {
        return lbList;
    }

    public void setLbList(List<LbListBean> lbList) {
        this.lbList = lbList;
    }

    /**
     * Song detail record. Gson fills each field from the JSON key of the same name, and absent
     * keys leave the Strings null.
     */
    public static class DetailBean implements Serializable {

        private String type;
        private String songName;
        private String vipName;
        /**
         * Held as the text the JSON carries; no date parsing takes place in this class.
         */
        private String createDate;
        private String singerName;
        private String dz;
        private String bzUrl;
        private String name;
        private String black;
        private String sc;
        private String songId;
        private String gz;
        private String ycUrl; //原唱的Url
        private String toneUrl; //伴唱的Url
        private String imgHead;
        private String id;
        private String tjdm;
        private String imgAlbumUrl; //封面的路径
        private String remark;
        /**
         * Counters such as bfnum, zfnum, plnum and xhnum are int. An absent key leaves 0, and
         * non-numeric text or a value beyond int range makes Gson throw JsonSyntaxException.
         */
        private int bfnum;
        private String songType;
        private String kgb;
        private int zfnum;
        private String ycDetailUrl;  //原唱封面图片链接
        private String plhf1;
        /**
         * Kept as raw text; nothing here converts it to a flag or a number.
         */
        private String skipPrelude;
        private int plnum;
        private int xhnum;
        private String songImgAlbumUrl; //封面
        private String gcUrl;  //系统的歌词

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

        public String getBzUrl() {
            return bzUrl;
        }

        public void setBzUrl(String bzUrl) {
            this.bzUrl = bzUrl;
        }

        public String getKgb() {
            return kgb;
        }

        public void setKgb(String kgb) {
            this.kgb = kgb;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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

        public String getTjdm() {
            return tjdm;
        }

        public void setTjdm(String tjdm) {
            this.tjdm = tjdm;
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

        public String getSongType() {
            return songType;
        }

        public void setSongType(String songType) {
            this.songType = songType;
        }

        public String getYcDetailUrl() {
            return ycDetailUrl;
        }

        public void setYcDetailUrl(String ycDetailUrl) {
            this.ycDetailUrl = ycDetailUrl;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getSongImgAlbumUrl() {
            return songImgAlbumUrl;
        }

        public void setSongImgAlbumUrl(String songImgAlbumUrl) {
            this.songImgAlbumUrl = songImgAlbumUrl;
        }

        public String getPlhf1() {
            return plhf1;
        }

        public void setPlhf1(String plhf1) {
            this.plhf1 = plhf1;
        }

        public String getBlack() {
            return black;
        }

        public void setBlack(String black) {
            this.black = black;
        }

        public String getYcUrl() {
            return ycUrl;
        }

        public void setYcUrl(String ycUrl) {
            this.ycUrl = ycUrl;
        }

        public String getGz() {
            return gz;
        }

        public void setGz(String gz) {
            this.gz = gz;
        }

        public String getImgHead() {
            return imgHead;
        }

        public void setImgHead(String imgHead) {
            this.imgHead = imgHead;
        }

        public String getSc() {
            return sc;
        }

        public void setSc(String sc) {
            this.sc = sc;
        }

        public String getSongName() {
            return songName;
        }

        public void setSongName(String songName) {
            this.songName = songName;
        }

        public String getSongId() {
            return songId;
        }

        public void setSongId(String songId) {
            this.songId = songId;
        }

        public String getToneUrl() {
            return toneUrl;
        }

        public void setToneUrl(String toneUrl) {
            this.toneUrl = toneUrl;
        }

        public String getVipName() {
            return vipName;
        }

        public void setVipName(String vipName) {
            this.vipName = vipName;
        }

        public int getBfnum() {
            return bfnum;
        }

        public void setBfnum(int bfnum) {
            this.bfnum = bfnum;
        }

        public String getSingerName() {
            return singerName;
        }

        public void setSingerName(String singerName) {
            this.singerName = singerName;
        }

        public int getPlnum() {
            return plnum;
        }

        public void setPlnum(int plnum) {
            this.plnum = plnum;
        }

        public String getSkipPrelude() {
            return skipPrelude;
        }

        public void setSkipPrelude(String skipPrelude) {
            this.skipPrelude = skipPrelude;
        }

        public String getDz() {
            return dz;
        }

        public void setDz(String dz) {
            this.dz = dz;
        }

        public String getGcUrl() {
            return gcUrl;
        }

        public void setGcUrl(String gcUrl) {
            this.gcUrl = gcUrl;
        }

        /**通过Gson解析*/
        public static DetailBean objectFromData(String str) {

            // Parses a DetailBean directly, for JSON that holds only the detail object rather than
            // the wrapping response.
            return new Gson().fromJson(str, DetailBean.class);
        }

        /**通过JsonObject -> gson 解析 @key json中的操作标识key
         */
        public static DetailBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                // Uses the same key lookup as the outer class: a missing key or a non-object str
                // ends in null.
                return new Gson().fromJson(jsonObject.getString(key), DetailBean.class);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;

        }

        public static List<DetailBean> arrayDetailBeanFromData(String str) {

            // The TypeToken keeps ArrayList<DetailBean>, so each element becomes a DetailBean.
            Type listType = new TypeToken<ArrayList<DetailBean>>() {
            }.getType();

            // Expects str to be a JSON array of detail objects; an object at top level makes Gson
            // throw.
            return new Gson().fromJson(str, listType);
        }

        public static List<DetailBean> arrayDetailBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<DetailBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Returns an empty list on a failed key lookup, matching the outer list parsers.
            return new ArrayList();

        }

    }

    /**
     * Item of lbList holding an image, a url and a name, all kept as Strings.
     */
    public static class LbListBean implements Serializable {

        private String img;
        private String url;
        private String name;

        /**通过Gson解析*/
        public static LbListBean objectFromData(String str) {

            // Fields absent from the JSON stay null on the returned bean.
            return new Gson().fromJson(str, LbListBean.class);
        }

        /**通过JsonObject -> gson 解析 @key json中的操作标识key
         */
        public static LbListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                // Pulls the string under key before Gson parses it, so that value must itself be
                // JSON text for an LbListBean.
                return new Gson().fromJson(jsonObject.getString(key), LbListBean.class);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;

        }

        public static List<LbListBean> arrayLbListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<LbListBean>>() {
            }.getType();

            // Gives the same kind of items Gson builds for lbList when a whole OriginDetalt is
            // parsed, since both use ArrayList<LbListBean>.
            return new Gson().fromJson(str, listType);
        }

        public static List<LbListBean> arrayLbListBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<LbListBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Returns an empty ArrayList, not null, when the key is missing or str is not a JSON
            // object.
            return new ArrayList();

        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Item of tmList. Every field, including mvTime and createDate, is a String, so times arrive
     * unparsed.
     */
    public static class TmListBean implements Serializable {

        private String content;
        private String vipName;
        private String imgHead;
        private String mvTime;
        private String createDate;
        private String name;

        /**通过Gson解析*/
        public static TmListBean objectFromData(String str) {

            // Null input gives null. A JSON array here makes Gson throw, as it expects one object.
            return new Gson().fromJson(str, TmListBean.class);
        }

        /**通过JsonObject -> gson 解析 @key json中的操作标识key
         */
        public static TmListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                // Works only when the value under key is a string holding a JSON object; Gson
                // errors on that inner text are not caught.
                return new Gson().fromJson(jsonObject.getString(key), TmListBean.class);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;

        }

        public static List<TmListBean> arrayTmListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<TmListBean>>() {
            }.getType();

            // Each array element becomes one TmListBean, in array order.
            return new Gson().fromJson(str, listType);
        }

        public static List<TmListBean> arrayTmListBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<TmListBean>>() {
                }.getType();

                // Only a missing key or bad outer JSON is caught; malformed inner text still
                // throws.
                return new Gson().fromJson(jsonObject.getString(key), listType);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Returns an empty list on failure, so a loop over the result needs no null check on
            // this path.
            return new ArrayList();

        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getVipName() {
            return vipName;
        }

        public void setVipName(String vipName) {
            this.vipName = vipName;
        }

        public String getImgHead() {
            return imgHead;
        }

        public void setImgHead(String imgHead) {
            this.imgHead = imgHead;
        }

        public String getMvTime() {
            return mvTime;
        }

        public void setMvTime(String mvTime) {
            this.mvTime = mvTime;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
