/*
 * Holds a JSON payload made of one song record and three lists of entries, which Gson maps onto
 * the outer bean and its four nested static classes. Each class offers the same four static
 * factories: parse the whole string as one object, parse it as a list, or first parse an outer
 * object with org.json, pull out the text stored under a given key and hand that to Gson. Gson
 * writes the private fields directly by reflection, matching field names to JSON keys, so parsing
 * never calls the setters. No state is shared between calls, since every factory builds its own
 * Gson instance.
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
 * Top-level record. Gson picks each list's element type from the declared generic type of the
 * field, so flowerList, hotList and thumbsList each decode into their own nested class even though
 * those classes carry identical fields.
 */
public class CoverRankBean {

    /**
     * Stays null when the JSON has no songSrc key, and the three lists below behave the same way,
     * so callers must check before use.
     */
    private SongSrcBean songSrc;
    private List<FlowerListBean> flowerList;
    private List<HotListBean> hotList;
    private List<ThumbsListBean> thumbsList;

    /**
     * Parses the whole string as one object. A null input gives null from Gson, and malformed JSON
     * throws Gson's unchecked JsonSyntaxException, which is not caught here.
     */
    public static CoverRankBean objectFromData(String str) {

        return new Gson().fromJson(str, CoverRankBean.class);
    }

    /**
     * Looks up key in an outer JSON object and decodes only that value. For input
     * {"data":{"songSrc":{...}}} and key "data", getString returns the inner object's JSON text,
     * which Gson then maps onto this class.
     */
    public static CoverRankBean objectFromData(String str, String key) {

        try {
            // Throws JSONException when str is not a JSON object, and getString throws it too when
            // key is absent or holds null; both cases end in the catch below.
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), CoverRankBean.class);
        } catch (JSONException e) {
            // Only org.json failures are caught here, so a Gson parse error on the extracted text
            // still reaches the caller.
            e.printStackTrace();
        }

        // Reached only after a JSONException, so a null result means the outer text or the key
        // could not be used.
        return null;
    }

    /**
     * Expects str to be a JSON array at the top level; if it is an object, Gson throws.
     */
    public static List<CoverRankBean> arrayCoverRankBeanFromData(String str) {

        // The anonymous TypeToken subclass keeps the element type ArrayList<CoverRankBean> at
        // runtime. With a raw list type, Gson would fill the list with generic maps instead of
        // CoverRankBean objects.
        Type listType = new TypeToken<ArrayList<CoverRankBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Keyed list variant that uses the same lookup as objectFromData(str, key), except that the
     * value under key must be a JSON array.
     */
    public static List<CoverRankBean> arrayCoverRankBeanFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<CoverRankBean>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike the single-object variant, a JSONException here gives a fresh empty list rather
        // than null, so callers can iterate the result without a null check.
        return new ArrayList<>();
    }

    public SongSrcBean getSongSrc() {
        return songSrc;
    }

    public void setSongSrc(SongSrcBean songSrc) {
        this.songSrc = songSrc;
    }

    /**
     * Returns the stored list itself, so any change the caller makes alters this bean's contents.
     */
    public List<FlowerListBean> getFlowerList() {
        return flowerList;
    }

    /**
     * Keeps the caller's list reference exactly as given, and null is accepted.
     */
    public void setFlowerList(List<FlowerListBean> flowerList) {
        this.flowerList = flowerList;
    }

    public List<HotListBean> getHotList() {
        return hotList;
    }

    public void setHotList(List<HotListBean> hotList) {
        this.hotList = hotList;
    }

    public List<ThumbsListBean> getThumbsList() {
        return thumbsList;
    }

    public void setThumbsList(List<ThumbsListBean> thumbsList) {
        this.thumbsList = thumbsList;
    }

    /**
     * Song record carried under the songSrc key. Its four factories can also be used on their own
     * when only this part of the payload is needed.
     */
    public static class SongSrcBean {

        /**
         * Declared int, so a missing or null JSON value leaves 0 and a non-numeric value makes
         * Gson throw.
         */
        private int coverNum;
        private String imgAlbumUrl;
        private String name;
        private String singerName;
        private String type;

        /**
         * Same contract as the outer single-object factory: null input gives null, and bad JSON
         * throws.
         */
        public static SongSrcBean objectFromData(String str) {

            return new Gson().fromJson(str, SongSrcBean.class);
        }

        /**
         * Keyed lookup that returns null after any JSONException, as the outer keyed factory does.
         */
        public static SongSrcBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), SongSrcBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * The top-level text must be a JSON array of song objects, and the TypeToken keeps
         * SongSrcBean as the element type.
         */
        public static List<SongSrcBean> arraySongSrcBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<SongSrcBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<SongSrcBean> arraySongSrcBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<SongSrcBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An empty list signals an org.json failure, either because the outer text is not an
            // object or because the key is missing.
            return new ArrayList<>();
        }

        public int getCoverNum() {
            return coverNum;
        }

        public void setCoverNum(int coverNum) {
            this.coverNum = coverNum;
        }

        public String getImgAlbumUrl() {
            return imgAlbumUrl;
        }

        public void setImgAlbumUrl(String imgAlbumUrl) {
            this.imgAlbumUrl = imgAlbumUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSingerName() {
            return singerName;
        }

        public void setSingerName(String singerName) {
            this.singerName = singerName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * One entry of the flowerList array. Its fields, factories and accessors match HotListBean and
     * ThumbsListBean one for one, so any change to the JSON shape has to be made in all three
     * classes.
     */
    public static class FlowerListBean {

        /**
         * The int counters here default to 0 when their key is absent, which cannot be told apart
         * from a real zero, while the String fields default to null.
         */
        private int commentQuantity;
        /**
         * Kept as raw text; no date parsing happens in this class.
         */
        private String createDate;
        private int flowerQuantity;
        private String id;
        private String imgCover;
        private String imgHead;
        private int listenQuantity;
        private int retranQuantity;
        private String songName;
        private int thumbsQuantity;
        private String userId;
        private String userName;

        public static FlowerListBean objectFromData(String str) {

            return new Gson().fromJson(str, FlowerListBean.class);
        }

        /**
         * Returns null when str is not a JSON object or has no usable value under key; Gson errors
         * are not caught.
         */
        public static FlowerListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), FlowerListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Decodes a top-level JSON array into FlowerListBean objects, and a null input yields
         * null.
         */
        public static List<FlowerListBean> arrayFlowerListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<FlowerListBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Keyed list variant for FlowerListBean that falls back to an empty list after a
         * JSONException.
         */
        public static List<FlowerListBean> arrayFlowerListBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<FlowerListBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return new ArrayList<>();
        }

        public int getCommentQuantity() {
            return commentQuantity;
        }

        public void setCommentQuantity(int commentQuantity) {
            this.commentQuantity = commentQuantity;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getFlowerQuantity() {
            return flowerQuantity;
        }

        public void setFlowerQuantity(int flowerQuantity) {
            this.flowerQuantity = flowerQuantity;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImgCover() {
            return imgCover;
        }

        public void setImgCover(String imgCover) {
            this.imgCover = imgCover;
        }

        public String getImgHead() {
            return imgHead;
        }

        public void setImgHead(String imgHead) {
            this.imgHead = imgHead;
        }

        public int getListenQuantity() {
            return listenQuantity;
        }

        public void setListenQuantity(int listenQuantity) {
            this.listenQuantity = listenQuantity;
        }

        public int getRetranQuantity() {
            return retranQuantity;
        }

        public void setRetranQuantity(int retranQuantity) {
            this.retranQuantity = retranQuantity;
        }

        public String getSongName() {
            return songName;
        }

        public void setSongName(String songName) {
            this.songName = songName;
        }

        public int getThumbsQuantity() {
            return thumbsQuantity;
        }

        public void setThumbsQuantity(int thumbsQuantity) {
            this.thumbsQuantity = thumbsQuantity;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    /**
     * Entry of the hotList array. It is decoded on its own, apart from FlowerListBean, so
     * instances of the two types are never interchangeable even when they hold equal data.
     */
    public static class HotListBean {

        private int commentQuantity;
        private String createDate;
        private int flowerQuantity;
        private String id;
        private String imgCover;
        private String imgHead;
        private int listenQuantity;
        private int retranQuantity;
        private String songName;
        private int thumbsQuantity;
        private String userId;
        private String userName;

        /**
         * Whole-string parse into a single HotListBean; malformed JSON throws an unchecked
         * exception.
         */
        public static HotListBean objectFromData(String str) {

            return new Gson().fromJson(str, HotListBean.class);
        }

        /**
         * Returns null after a JSONException from the outer parse or the key lookup.
         */
        public static HotListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), HotListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Needs a top-level JSON array, and the TypeToken keeps HotListBean as the element type.
         */
        public static List<HotListBean> arrayHotListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<HotListBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<HotListBean> arrayHotListBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<HotListBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An empty list rather than null marks an org.json failure for this keyed list lookup.
            return new ArrayList<>();
        }

        public int getCommentQuantity() {
            return commentQuantity;
        }

        public void setCommentQuantity(int commentQuantity) {
            this.commentQuantity = commentQuantity;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getFlowerQuantity() {
            return flowerQuantity;
        }

        public void setFlowerQuantity(int flowerQuantity) {
            this.flowerQuantity = flowerQuantity;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImgCover() {
            return imgCover;
        }

        public void setImgCover(String imgCover) {
            this.imgCover = imgCover;
        }

        public String getImgHead() {
            return imgHead;
        }

        public void setImgHead(String imgHead) {
            this.imgHead = imgHead;
        }

        public int getListenQuantity() {
            return listenQuantity;
        }

        public void setListenQuantity(int listenQuantity) {
            this.listenQuantity = listenQuantity;
        }

        public int getRetranQuantity() {
            return retranQuantity;
        }

        public void setRetranQuantity(int retranQuantity) {
            this.retranQuantity = retranQuantity;
        }

        public String getSongName() {
            return songName;
        }

        public void setSongName(String songName) {
            this.songName = songName;
        }

        public int getThumbsQuantity() {
            return thumbsQuantity;
        }

        public void setThumbsQuantity(int thumbsQuantity) {
            this.thumbsQuantity = thumbsQuantity;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    /**
     * Entry of the thumbsList array and the last of the three parallel entry types, with the same
     * field names and JSON mapping rules.
     */
    public static class ThumbsListBean {

        private int commentQuantity;
        private String createDate;
        private int flowerQuantity;
        private String id;
        private String imgCover;
        private String imgHead;
        private int listenQuantity;
        private int retranQuantity;
        private String songName;
        private int thumbsQuantity;
        private String userId;
        private String userName;

        /**
         * Parses the whole string as one ThumbsListBean; null input gives null.
         */
        public static ThumbsListBean objectFromData(String str) {

            return new Gson().fromJson(str, ThumbsListBean.class);
        }

        /**
         * Keyed single-object lookup that returns null when the outer text or key cannot be used.
         */
        public static ThumbsListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), ThumbsListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Decodes a top-level JSON array of ThumbsListBean objects; a top-level object makes Gson
         * throw.
         */
        public static List<ThumbsListBean> arrayThumbsListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<ThumbsListBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<ThumbsListBean> arrayThumbsListBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<ThumbsListBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Falls back to an empty list after a JSONException, matching the other keyed list
            // factories.
            return new ArrayList<>();
        }

        public int getCommentQuantity() {
            return commentQuantity;
        }

        public void setCommentQuantity(int commentQuantity) {
            this.commentQuantity = commentQuantity;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getFlowerQuantity() {
            return flowerQuantity;
        }

        public void setFlowerQuantity(int flowerQuantity) {
            this.flowerQuantity = flowerQuantity;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImgCover() {
            return imgCover;
        }

        public void setImgCover(String imgCover) {
            this.imgCover = imgCover;
        }

        public String getImgHead() {
            return imgHead;
        }

        public void setImgHead(String imgHead) {
            this.imgHead = imgHead;
        }

        public int getListenQuantity() {
            return listenQuantity;
        }

        public void setListenQuantity(int listenQuantity) {
            this.listenQuantity = listenQuantity;
        }

        public int getRetranQuantity() {
            return retranQuantity;
        }

        public void setRetranQuantity(int retranQuantity) {
            this.retranQuantity = retranQuantity;
        }

        public String getSongName() {
            return songName;
        }

        public void setSongName(String songName) {
            this.songName = songName;
        }

        public int getThumbsQuantity() {
            return thumbsQuantity;
        }

        public void setThumbsQuantity(int thumbsQuantity) {
            this.thumbsQuantity = thumbsQuantity;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        /**
         * Stores the value as given without any check, as every setter in this file does.
         */
        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
