/*
 * Models one page of results parsed from JSON: the paging fields total, pageCount, curPage,
 * pageSize, first and last, plus a results list of nested ResultsBean items. Gson uses the
 * declared type List<ResultsBean> to build each element of results as a ResultsBean. One
 * objectFromData call on a page's text therefore yields the whole tree. The outer and nested
 * classes offer the same four static factories, and both are Serializable, so a parsed page can
 * pass through Java serialization.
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

public class NearbyProduction implements Serializable {

    /**
     * Paging values are copied as sent, and nothing here relates them to each other. For example,
     * a page with curPage 3 and pageCount 3 is not marked last unless the JSON itself sets last to
     * true.
     */
    private int total;
    private int pageCount;
    private boolean last;
    private int curPage;
    private int pageSize;
    private boolean first;
    /**
     * Stays null when the JSON has no results key, so getResults() can return null rather than an
     * empty list.
     */
    private List<ResultsBean> results;

    public static NearbyProduction objectFromData(String str) {

        return new Gson().fromJson(str, NearbyProduction.class);
    }

    /**
     * Returns null when str is not a JSON object or has no entry for key, after printing the
     * JSONException. A JsonSyntaxException from Gson on the inner text propagates to the caller.
     */
    public static NearbyProduction objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), NearbyProduction.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses str as a JSON array of whole pages, each carrying its own results list.
     */
    public static List<NearbyProduction> arrayNearbyProductionFromData(String str) {

        Type listType = new TypeToken<ArrayList<NearbyProduction>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Returns a new empty ArrayList on a JSONException, so this keyed list form never returns null
     * for that failure.
     */
    public static List<NearbyProduction> arrayNearbyProductionFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<NearbyProduction>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    /**
     * Returns the list Gson built or the one last set, not a copy, so changes made through it are
     * seen by everything holding this page.
     */
    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * One item in a page. It is Serializable, like its enclosing NearbyProduction, so a page
     * with a non-null results list can be Java-serialized as a whole.
     */
    public static class ResultsBean implements Serializable {

        /**
         * The counters bfnum, scnum, xhnum, zfnum, dznum and plnum are ints and read 0 when
         * absent. The other fields are Strings and read null when absent. A JSON number sent for
         * one of them, such as distance 1.5, is kept as the text "1.5".
         */
        private int bfnum;
        /**
         * createDate and qztime are held as raw text; nothing in this class parses them into dates
         * or numbers.
         */
        private String createDate;
        private String distance;
        private String fileUrl;
        private String hlsUrl;
        private String id;
        private String imgAlbumUrl;
        private String imgHead;
        private String mvType;
        private String name;
        private String qztime;
        private String reserveUrl;
        private int scnum;
        private String sex;
        private String trans;
        private String type;
        private String vipId;
        private String vipName;
        private int xhnum;
        private int zfnum;
        private int dznum;
        private String remark;
        private int plnum;

        /**
         * Parses a single item on its own, for example one element taken from the text of a
         * results array.
         */
        public static ResultsBean objectFromData(String str) {

            return new Gson().fromJson(str, ResultsBean.class);
        }

        /**
         * Returns null on a JSONException, as the outer class's keyed factory does.
         */
        public static ResultsBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), ResultsBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Accepts a bare JSON array of items, the same shape as the results value inside a page.
         */
        public static List<ResultsBean> arrayResultsBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<ResultsBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Returns an empty list instead of null on a JSONException.
         */
        public static List<ResultsBean> arrayResultsBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<ResultsBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }


        /**
         * Accessors below follow a different order from the field declarations; each one reads or
         * writes only the field of the same name.
         */
        public int getDznum() {
            return dznum;
        }

        public void setDznum(int dznum) {
            this.dznum = dznum;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }


        public String getHlsUrl() {
            return hlsUrl;
        }

        public void setHlsUrl(String hlsUrl) {
            this.hlsUrl = hlsUrl;
        }

        public String getVipId() {
            return vipId;
        }

        public void setVipId(String vipId) {
            this.vipId = vipId;
        }

        public int getZfnum() {
            return zfnum;
        }

        public void setZfnum(int zfnum) {
            this.zfnum = zfnum;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getReserveUrl() {
            return reserveUrl;
        }

        public void setReserveUrl(String reserveUrl) {
            this.reserveUrl = reserveUrl;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getQztime() {
            return qztime;
        }

        public void setQztime(String qztime) {
            this.qztime = qztime;
        }

        public String getMvType() {
            return mvType;
        }

        public void setMvType(String mvType) {
            this.mvType = mvType;
        }

        public String getTrans() {
            return trans;
        }

        public void setTrans(String trans) {
            this.trans = trans;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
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

        public int getXhnum() {
            return xhnum;
        }

        public void setXhnum(int xhnum) {
            this.xhnum = xhnum;
        }

        public int getPlnum() {
            return plnum;
        }

        public void setPlnum(int plnum) {
            this.plnum = plnum;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getScnum() {
            return scnum;
        }

        public void setScnum(int scnum) {
            this.scnum = scnum;
        }
    }
}
