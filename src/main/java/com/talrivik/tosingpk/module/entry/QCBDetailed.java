/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the user's purse records.
 */
public class QCBDetailed {

    private int curPage;
    private int total;
    private boolean last;
    private List<ResultsBean> results;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static QCBDetailed objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), QCBDetailed.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getCurPage() {
        return curPage;
    }

    public int getTotal() {
        return total;
    }

    public boolean isLast() {
        return last;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {

        private String score;
        private String curSum;
        private String remark;
        private String createDate;

        public String getScore() {
            return score;
        }

        public String getCurSum() {
            return curSum;
        }

        public String getRemark() {
            return remark;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
