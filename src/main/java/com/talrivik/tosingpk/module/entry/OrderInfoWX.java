/*
 * Holds one order record (a count, a prepay id and an order number) and builds it from JSON text
 * with Gson. Every parser builds a new Gson, which fills the private fields by their names. The
 * keyed overloads first open the text as an outer JSONObject and pass on only the string stored
 * under the key.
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

public class OrderInfoWX implements Serializable {

    /**通过Gson解析*/
    public static OrderInfoWX objectFromData(String str) {

        return new Gson().fromJson(str, OrderInfoWX.class);
    }

    /**通过JsonObject -> gson 解析 @key json中的操作标识key
     */
    public static OrderInfoWX objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            // With str {"data":"{\"orderNo\":\"A1\"}"} and key "data", getString yields the inner
            // text and Gson sets orderNo to A1. A missing key throws JSONException, which is
            // caught and ends in the null return.
            return new Gson().fromJson(jsonObject.getString(key), OrderInfoWX.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;

    }

    public static List<OrderInfoWX> arrayOrderInfoWXFromData(String str) {

        Type listType = new TypeToken<ArrayList<OrderInfoWX>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<OrderInfoWX> arrayOrderInfoWXFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<OrderInfoWX>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ArrayList();

    }
    private int qcbsum;

    public int getQcbsum() {
        return qcbsum;
    }

    public void setQcbsum(int qcbsum) {
        this.qcbsum = qcbsum;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    /**订单号，对应 json 中的 orderNo 字段*/
    public String getOrderId() {
        return orderNo;
    }

    public void setOrderId(String orderId) {
        this.orderNo = orderId;
    }

    /**
     * Gson reads fields, not accessors, so renaming prepayid or orderNo changes which JSON key
     * fills them.
     */
    private String prepayid;
    private String orderNo;
}
