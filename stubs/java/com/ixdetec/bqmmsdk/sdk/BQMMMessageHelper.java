/*
 * Stand-in for the BQMM emoji SDK (not served by any registry): turns a sent message into the
 * JSON data that the app keeps with it.
 */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import org.json.JSONArray;

import java.util.List;

public class BQMMMessageHelper {
    // The stand-in's Emoji carries no code, so a face gives no entries
    public static JSONArray getFaceMessageData(Emoji face) {
        return new JSONArray();
    }

    // One entry a text part, in order
    public static JSONArray getMixedMessageData(List<Object> parts) {
        JSONArray data = new JSONArray();
        for (Object part : parts) {
            if (part instanceof String) {
                data.put(part);
            }
        }
        return data;
    }
}
