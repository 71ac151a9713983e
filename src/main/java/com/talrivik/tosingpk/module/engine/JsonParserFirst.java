package com.talrivik.tosingpk.module.engine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the common parts of a server reply {"code":..., "msg":..., "data":{...}}: the return code
 * (0 = success), the message, and single values under "data".
 */
public class JsonParserFirst {

    /** The reply's code, or -1 when the reply is not such JSON. */
    public static int getRetCode(String json) {
        try {
            return new JSONObject(json).getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** The reply's message, or "" when it has none. */
    public static String getRetMsg(String json) {
        try {
            return new JSONObject(json).getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The number under key in the reply's data, or 0 when missing. */
    public static int getRetDataByKey(String json, String key) {
        try {
            return new JSONObject(json).getJSONObject("data").getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** The text under key in the reply's data, or "" when missing. */
    public static String getRetMsgByKey(String json, String key) {
        try {
            return new JSONObject(json).getJSONObject("data").getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
