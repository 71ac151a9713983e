/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A contest's page: the contest and its prizes.
 */
public class PKDetailHome {

    /**
     * Gson fills both parts from the keys activity and activityPrize; a part the JSON lacks stays
     * null.
     */
    private ActivityBean activity;
    private List<ActivityPrizeBean> activityPrize;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static PKDetailHome objectFromData(String str, String key) {
        try {
            // org.json finds the text under key and Gson parses it. Only JSONException is caught
            // and turned into null.
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), PKDetailHome.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public List<ActivityPrizeBean> getActivityPrize() {
        return activityPrize;
    }

    /**
     * The contest itself. Every field is text, including dateDuring, which holds the span as one
     * string, whereas PKDetailInfo has separate startTime and endTime.
     */
    public static class ActivityBean {

        private String id;
        private String title;
        private String imgCover;
        private String imgTitle;
        private String introduce;
        private String dateDuring;
        private String phone;
        private String shareUrl;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImgCover() {
            return imgCover;
        }

        public String getImgTitle() {
            return imgTitle;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getDateDuring() {
            return dateDuring;
        }

        public String getPhone() {
            return phone;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }

    /**
     * Same fields as PKDetailInfo.ActivityPrizeBean, but a different type, so a prize list from
     * one bean can't be assigned to the other.
     */
    public static class ActivityPrizeBean {

        private String prizeName;
        private String imgPrize;
        private String remark;

        public String getPrizeName() {
            return prizeName;
        }

        public String getImgPrize() {
            return imgPrize;
        }

        public String getRemark() {
            return remark;
        }
    }
}
