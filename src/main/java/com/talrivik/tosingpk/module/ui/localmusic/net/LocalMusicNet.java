/*
 * Builds request payloads for the song, upload and discovery endpoints and hands each one to
 * NetInterfaceEngine with a URL made from NetInterface.SERVER_URL plus a path. Most list and
 * ranking calls serialize a JSONObject of string fields and post it through sendhttp. The
 * STS-parameter call and the imageless upload build an OkHttp FormBody for sendhttpBase. Image
 * uploads either pass JSON plus a file to startUploadImage or build a multipart body for
 * startUploadImageBase. Every method is static and needs no call order, and results reach the
 * caller only through the OkHttp Callback it passes in.
 */
package com.talrivik.tosingpk.module.ui.localmusic.net;

import android.content.Context;
import android.content.res.AssetManager;

import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LanguageUtil;
import com.talrivik.tosingpk.common.utils.SystemUtil;
import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 本地音乐网络接口
 */
public class LocalMusicNet {


    /**
     * Single shared instance, created on the first getEngine call. The class has no other fields,
     * and the API methods are static, so none of them reads this instance.
     */
    private static LocalMusicNet engine;


    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static LocalMusicNet getEngine() {
        if (engine == null) {
            engine = new LocalMusicNet();
        }
        return engine;
    }


    /**
     * Sends the text fields as one JSON string to yc/uploadZP.do and leaves the file part to
     * startUploadImage, which also receives nameImg and the file.
     */
    public static void api_UploadImage(Context ct, String name, String remark, String vipId, String type, String songId, String nameImg, File file, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // When a value is null, JSONObject.put removes that key, so the server sees the field
            // missing rather than empty.
            rootObj.put("name", name);
            rootObj.put("remark", remark);
            rootObj.put("vipId", vipId);
            rootObj.put("type", type);
            rootObj.put("songId", songId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If a put had thrown, the exception is only printed, and the partly filled object is
        // still sent.
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/uploadZP.do";
        NetInterfaceEngine.startUploadImage(ct, params, nameImg, file, url, callback);
    }


    /**
     * Asks pro/getStsParams for upload parameters with a form-encoded body, and ct is not used.
     * OkHttp's FormBody.Builder rejects a null value, so every string argument must be non-null.
     */
    public static void api_UploadParams(Context ct, String activityId, String songId, String isSnippet, String productName, String uid, String openId, String deviceSn, Callback callback) {
        FormBody requestBody = new FormBody.Builder().
                add("isSnippet", isSnippet).add("productName", productName)
                .add("activityId", activityId)
                .add("songId", songId)
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "pro/getStsParams";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }


    /**
     * Reports a finished work to pro/upload, either as a plain form post or as a multipart post
     * that carries an image, depending on the file. Both branches send the same song, device and
     * user fields. The form branch also sends font, and the multipart branch adds the file part
     * instead.
     */
    public static void api_UploadSucceed(Context ct, String uid, String openId, String deviceSn, String songName, String remark, String type, String songId, String songType, String whScale, String reserveUrl, String nameImg, File file, String skipPrelude, String mvType, String size, String isSnippet, Callback callback) {
        // Joins brand, model and OS version with underscores. For example, brand "X", model "Y"
        // and version "10" give "X_Y_10".
        String phoneModel = SystemUtil.getDeviceBrand() + "_" + SystemUtil.getSystemModel() + "_" + SystemUtil.getSystemVersion();
        // Prefixes the app's versionName with "gw". For example, versionName "2.3.1" gives
        // "gw2.3.1".
        String clientVersion = "gw" + AppUtil.getPackageInfo(ct).versionName;
        // A null file, or one of 3 bytes or less, takes the form branch. File.length returns 0 for
        // a path with nothing on disk, so a missing file also lands here. For example, a 2-byte
        // file goes to the form post and a 5000-byte file goes to the multipart post.
        if (file == null || file.equals("") || file.length() <= 3) {
            FormBody requestBody = new FormBody.Builder().
                    add("songName", songName)
                    .add("remark", remark)
                    .add("content ", remark)
                    .add("type", type)
                    .add("songId", songId)
                    .add("reserveUrl", reserveUrl)
                    .add("songType", songType)
                    .add("whScale", whScale)
                    .add("skipPrelude", skipPrelude)
                    .add("mvType", mvType)
                    .add("size", size)
                    .add("isSnippet", isSnippet)
                    .add("phoneModel", phoneModel)
                    .add("clientVersion", clientVersion)
                    .add("clientType", "android")
                    .add("userId", uid)
                    .add("openId", openId)
                    .add("deviceSn", deviceSn)
                    .add("font", LanguageUtil.getLanguage())
                    .build();
            String url = NetInterface.SERVER_URL + "pro/upload";
            NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
        } else {
            // The asset named nameImg, when the app has one, is copied into file before upload,
            // as LoginNet's image uploads do.
            try {
                AssetManager assetManager = ct.getAssets();
                // If no asset has this name, open throws IOException. That exception is caught
                // below, and the upload still goes ahead with the file as it already is on disk.
                InputStream mis = assetManager.open(nameImg);
                // Opening a FileOutputStream on the file truncates it, so its earlier contents are
                // replaced by the asset bytes.
                FileOutputStream fos = new FileOutputStream(file);
                // Copied byte by byte, so the image data stays whole.
                byte[] buffer = new byte[4096];
                int len;
                while ((len = mis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                mis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The part is labelled image/png whatever the real format is. Below it is added under
            // the field name file, with nameImg as its filename.
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/png; charset=utf-8"), file);
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("songName", songName)
                    .addFormDataPart("content ", remark)
                    .addFormDataPart("remark", remark)
                    .addFormDataPart("type", type)
                    .addFormDataPart("songId", songId)
                    .addFormDataPart("reserveUrl", reserveUrl)
                    .addFormDataPart("songType", songType)
                    .addFormDataPart("whScale", whScale)
                    .addFormDataPart("skipPrelude", skipPrelude)
                    .addFormDataPart("mvType", mvType)
                    .addFormDataPart("size", size)
                    .addFormDataPart("isSnippet", isSnippet)
                    .addFormDataPart("phoneModel", phoneModel)
                    .addFormDataPart("clientVersion", clientVersion)
                    .addFormDataPart("clientType", "android")
                    .addFormDataPart("userId", uid)
                    .addFormDataPart("openId", openId)
                    .addFormDataPart("deviceSn", deviceSn)
                    .addFormDataPart("file", nameImg, fileBody)
                    .build();
            String url = NetInterface.SERVER_URL + "pro/upload";
            // The multipart body goes through startUploadImageBase, while the form branch above
            // uses sendhttpBase.
            NetInterfaceEngine.startUploadImageBase(requestBody, url, callback);
        }
    }


    /**
     * Posts {"id":""} to yc/ycphb3.do and takes no caller input beyond the callback.
     */
    public static void api_OriginTop(Context ct, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/ycphb3.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Sends exactly the same payload to the same vip/faxian.do path as api_originIndex, so the two
     * calls produce identical requests.
     */
    public static void api_originbanan(Context ct, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/faxian.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }


    public static void api_originIndex(Context ct, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/faxian.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Paged list request to vip/rbycList.do. curPage and type are forwarded as strings without
     * parsing, so their format is up to the caller.
     */
    public static void api_hotBroadcast(Context ct, String id, String curPage, String type, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", id);
            rootObj.put("curPage", curPage);
            rootObj.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/rbycList.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }


    /**
     * Uses the same payload shape as api_firstPublish, with lng and lat sent as strings. Only the
     * path differs: vip/ycphbList.do here and vip/sfycList.do there.
     */
    public static void api_topOriginal(Context ct, String id, String curPage, String type, String lng, String lat, Callback callback) {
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
        String url = NetInterface.SERVER_URL + "vip/ycphbList.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }


    public static void api_firstPublish(Context ct, String id, String curPage, String type, String lng, String lat, Callback callback) {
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
        String url = NetInterface.SERVER_URL + "vip/sfycList.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }


    /**
     * Adds key to the paged location payload used by the two methods above, and posts to
     * vip/nearWorks.do.
     */
    public static void api_findUsers(Context ct, String id, String key, String curPage, String type, String lng, String lat, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", id);
            rootObj.put("curPage", curPage);
            rootObj.put("type", type);
            rootObj.put("lng", lng);
            rootObj.put("lat", lat);
            rootObj.put("key", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/nearWorks.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }


    /**
     * Wraps uid as the JSON field id and hands nameImg and file to startUploadImage for
     * vip/gyqPhoto.do.
     */
    public static void api_updateGyqPhoto(Context ct, String uid, String nameImg, File file, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/gyqPhoto.do";
        NetInterfaceEngine.startUploadImage(ct, params, nameImg, file, url, callback);
    }


}
