/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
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
 * One contest shown in the community list with some of its works.
 */
public class CommunityBean {

    private int id;
    private String title;
    /**
     * Stays null when the reply has no originalList key; Gson does not create an empty list.
     */
    private List<OriginalListBean> originalList;

    /**
     * Returns an empty list when str is not a JSON object or has no value under key.
     */
    public static List<CommunityBean> arrayCommunityBeanFromData(String str, String key) {
        // Gson throws its own unchecked exception, which is not caught here, when the text under
        // key is not a JSON array of these objects.
        try {
            JSONObject jsonObject = new JSONObject(str);
            // The anonymous TypeToken subclass keeps the element type, lost to erasure otherwise,
            // so Gson builds CommunityBean items and not maps.
            Type listType = new TypeToken<ArrayList<CommunityBean>>() {
            }.getType();
            // getString turns an array value back into its JSON text, which Gson then parses a
            // second time.
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so callers can loop over the result without a null
        // check on that path.
        return new ArrayList<>();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<OriginalListBean> getOriginalList() {
        return originalList;
    }

    /**
     * One work in the contest; Gson fills each field from the JSON key of the same name.
     */
    public static class OriginalListBean {

        /**
         * String fields stay null when their key is missing.
         */
        private String id;
        private String userId;
        private String userName;
        private String imgHead;
        private String songId;
        private String songName;
        private String type;
        private String imgCover;
        private String funbean;
        /**
         * Int counts stay 0 when their key is missing, so 0 can mean either absent or truly none.
         */
        private int flowQuantity;
        private int thumbsQuantity;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getImgHead() {
            return imgHead;
        }

        public String getSongId() {
            return songId;
        }

        public String getSongName() {
            return songName;
        }

        public String getType() {
            return type;
        }

        public String getImgCover() {
            return imgCover;
        }

        public String getFunbean() {
            return funbean;
        }

        public int getFlowQuantity() {
            return flowQuantity;
        }

        public int getThumbsQuantity() {
            return thumbsQuantity;
        }
    }
}
