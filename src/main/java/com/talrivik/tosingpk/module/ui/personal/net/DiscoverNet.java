/*
 * Builds JSON request bodies for the discover, nearby and circle screens and posts them to the
 * server. Each static method copies its string arguments into a new JSONObject, serialises it, and
 * appends a fixed endpoint path to NetInterface.SERVER_URL. It then hands both to
 * NetInterfaceEngine, which sends the request. Results reach the caller only through the OkHttp
 * Callback it passes in, so callers must handle threading in onFailure and onResponse. Apart from
 * the lazily built shared instance, no state is kept between calls.
 */
package com.talrivik.tosingpk.module.ui.personal.net;

import android.content.Context;

import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;

import java.io.File;

import okhttp3.Callback;

import org.json.JSONObject;

/**
 * des:发现网络请求
 */

public class DiscoverNet {

    /**
     * Shared instance handed out by getEngine; the static api methods below do not read it.
     */
    private static DiscoverNet engine;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DiscoverNet getEngine() {
        if (engine == null) {
            engine = new DiscoverNet();
        }
        return engine;
    }

    /**
     * 获取用户位置 ping过去
     */
    public static void api_position(Context ct, String uid, Callback callback) {
        // In org.json, put with a null value removes the key, so a null argument leaves its field
        // out of the body rather than sending null.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/position.do";

        // Sends the serialised body to the URL; the caller's callback receives the response or the
        // network failure.
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Sends the viewer's id as "id" and a second id as "myId", plus the coordinates, with a fixed
     * tag of "1" that callers cannot change.
     */
    public static void api_discoverIndex(Context ct, String uid,String myId, String lng, String lat, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", uid);
            rootObj.put("lng", lng);
            rootObj.put("lat", lat);
            rootObj.put("myId",myId);
            rootObj.put("tag","1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/faxian.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 跟着圈获取列表
     */
    public static void api_gyqIndex(Context ct, String id, String curPage, String type, Callback
            callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // curPage is passed through as a string, so paging is chosen by the caller; this
            // method keeps no page counter.
            rootObj.put("id", id);
            rootObj.put("curPage", curPage);
            rootObj.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/gyqIndex.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 附近的人
     */
    public static void api_nearPeople(Context ct, String id, String curPage, String type,
                                      String lng, String lat, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", id);
            rootObj.put("curPage", curPage);
            rootObj.put("type", type);
            // Coordinates go into the body as JSON strings, not numbers: lng "116.4" is written as
            // "116.4" in quotes.
            rootObj.put("lng", lng);
            rootObj.put("lat", lat);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/nearPeople.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 附近的作品
     */
    public static void api_nearWorks(Context ct, String id, String curPage, String type, String
            lng, String lat, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", id);
            rootObj.put("curPage", curPage);
            rootObj.put("type", type);
            rootObj.put("lng", lng);
            rootObj.put("lat", lat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/nearWorks.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 搜索用户搜索
     */
    public static void api_findUsers(Context ct, String uid, String content, String curPage,
                                     String lng, String lat, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", uid);
            // The search text goes in "content" unchanged; empty text is still sent.
            rootObj.put("content", content);
            rootObj.put("curPage", curPage);
            rootObj.put("lng", lng);
            rootObj.put("lat", lat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/findUsers.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 切换城市 根据经纬度
     */
    public static void api_changeLot(Context ct, String uid, String lng, String lat, Callback
            callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Sends only the id and the new coordinates; the server decides the city from them.
            rootObj.put("id", uid);
            rootObj.put("lng", lng);
            rootObj.put("lat", lat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/changeLot.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 发布跟着圈 [发布作品]——作品 带封面图
     */
    public static void api_updateGyqPhoto(Context ct, String uid, String photoId, String
            filename, File tempFile, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", uid);
            rootObj.put("photoId", photoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/gyqPhoto.do";
        // When a file is given, it goes through startUploadImage together with the JSON params and
        // the filename. Without a file, the plain JSON post sends only id and photoId.
        if (tempFile != null && !tempFile.equals("")) {
            NetInterfaceEngine.startUploadImage(ct, params, filename, tempFile, url, callback);
        } else {
            NetInterfaceEngine.sendhttp(params, url, callback);
        }
    }
}
