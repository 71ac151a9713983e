/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A work's page: the work itself, its latest comments and the products shown with it.
 */
public class OriginDetailBean {

    /**
     * Gson fills the three parts from the keys detail, commentList and productList inside the
     * value under the caller's key. Any part that value lacks stays null, so a page without
     * comments gives a null list, not an empty one.
     */
    private DetailBean detail;
    private List<CommentListBean> commentList;
    private List<ProductListBean> productList;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static OriginDetailBean objectFromData(String str, String key) {
        try {
            // The reply is parsed twice: org.json finds the text under key, then Gson turns that
            // text into the bean. Only JSONException is caught, so a malformed inner value makes
            // Gson throw out of the method rather than return null.
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), OriginDetailBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    public List<ProductListBean> getProductList() {
        return productList;
    }

    /**
     * One comment as the page shows it: only the writer's picture and the text, with no name or
     * date.
     */
    public static class CommentListBean {

        private String imgHead;
        private String remark;

        public String getImgHead() {
            return imgHead;
        }

        public String getRemark() {
            return remark;
        }
    }

    /**
     * The work with its counters. isSnippet and isActivityFinish are kept as text, so callers
     * compare strings, while isThumbs and isFan are ints.
     */
    public static class DetailBean {

        private String activityId;
        private String userName;
        private String imgHead;
        private String imgCover;
        private String songId;
        private String songName;
        private String singerName;
        private String type;
        private String title;
        private String content;
        private String createDate;
        private String gcUrl;
        private String ycUrl;
        private String shareUrl;
        private String isSnippet;
        private String isActivityFinish;
        /**
         * rank and the counters below are ints. A key the JSON lacks leaves them at 0, which reads
         * the same as a real 0.
         */
        private int rank;
        private int listenQuantity;
        private int flowerQuantity;
        private int commentQuantity;
        private int retranQuantity;
        private int thumbsQuantity;
        private int isThumbs;
        private int isFan;

        public String getActivityId() {
            return activityId;
        }

        public String getUserName() {
            return userName;
        }

        public String getImgHead() {
            return imgHead;
        }

        public String getImgCover() {
            return imgCover;
        }

        public String getSongId() {
            return songId;
        }

        public String getSongName() {
            return songName;
        }

        public String getSingerName() {
            return singerName;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getGcUrl() {
            return gcUrl;
        }

        public String getYcUrl() {
            return ycUrl;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getIsSnippet() {
            return isSnippet;
        }

        public String getIsActivityFinish() {
            return isActivityFinish;
        }

        public int getRank() {
            return rank;
        }

        public int getListenQuantity() {
            return listenQuantity;
        }

        public int getFlowerQuantity() {
            return flowerQuantity;
        }

        public int getCommentQuantity() {
            return commentQuantity;
        }

        public int getRetranQuantity() {
            return retranQuantity;
        }

        public int getThumbsQuantity() {
            return thumbsQuantity;
        }

        /**
         * thumbsQuantity, isThumbs and isFan are the only DetailBean fields with setters, so they
         * alone can be changed on a parsed page without parsing again.
         */
        public void setThumbsQuantity(int thumbsQuantity) {
            this.thumbsQuantity = thumbsQuantity;
        }

        public int getIsThumbs() {
            return isThumbs;
        }

        public void setIsThumbs(int isThumbs) {
            this.isThumbs = isThumbs;
        }

        public int getIsFan() {
            return isFan;
        }

        public void setIsFan(int isFan) {
            this.isFan = isFan;
        }
    }

    /**
     * A product shown with the work: its picture and the url it leads to.
     */
    public static class ProductListBean {

        private String imgProduct;
        private String url;

        public String getImgProduct() {
            return imgProduct;
        }

        public String getUrl() {
            return url;
        }
    }
}
