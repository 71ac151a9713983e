/*
 * Holds three fields parsed from JSON: an int, qcbsum, and two strings, orderStr and orderNo. It
 * is built by the same four Gson factories as the other entry types and exposes the fields through
 * getters and setters. It is Serializable, so a parsed instance can pass through Java
 * serialization.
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

public class OrderInfoALi implements Serializable {

    private int qcbsum;
    private String orderStr;
    /**
     * Gson fills this from the JSON key orderNo, because it matches by field name, while the
     * accessors expose it as getOrderId and setOrderId.
     */
    private String orderNo;

    public static OrderInfoALi objectFromData(String str) {

        return new Gson().fromJson(str, OrderInfoALi.class);
    }

    /**
     * Returns null when str is not a JSON object or lacks key; the caught JSONException is only
     * printed.
     */
    public static OrderInfoALi objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), OrderInfoALi.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<OrderInfoALi> arrayOrderInfoALiFromData(String str) {

        Type listType = new TypeToken<ArrayList<OrderInfoALi>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Returns an empty list instead of null on the same JSONException failures.
     */
    public static List<OrderInfoALi> arrayOrderInfoALiFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<OrderInfoALi>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public int getQcbsum() {
        return qcbsum;
    }

    public void setQcbsum(int qcbsum) {
        this.qcbsum = qcbsum;
    }

    public String getOrderStr() {
        return orderStr;
    }

    public void setOrderStr(String orderStr) {
        this.orderStr = orderStr;
    }

    /**
     * Returns orderNo. A JSON key named orderId would never reach this value, since Gson matches
     * field names, not accessor names.
     */
    public String getOrderId() {
        return orderNo;
    }

    public void setOrderId(String orderId) {
        this.orderNo = orderId;
    }
}
