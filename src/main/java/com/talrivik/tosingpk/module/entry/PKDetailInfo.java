/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A contest's rules: its dates, demands and prizes.
 */
public class PKDetailInfo {

    private String startTime;
    private String endTime;
    private String demand;
    private String rule;
    private List<ActivityPrizeBean> activityPrize;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static PKDetailInfo objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), PKDetailInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDemand() {
        return demand;
    }

    public String getRule() {
        return rule;
    }

    public List<ActivityPrizeBean> getActivityPrize() {
        return activityPrize;
    }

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
