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
 * One winner of a contest and the work that won.
 */
public class Winners {

    private String id;
    private String userId;
    private String userName;
    private String imgHead;
    private String songId;
    private String songName;
    private String prizeName;
    private int rank;

    /**
     * Returns an empty list when str is not a JSON object or has no value under key.
     */
    public static List<Winners> arrayWinnersFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<Winners>>() {
            }.getType();
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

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

    public String getPrizeName() {
        return prizeName;
    }

    public int getRank() {
        return rank;
    }
}
