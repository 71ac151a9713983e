package com.talrivik.tosingpk.module.engine;

import android.content.Context;

import java.io.File;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends the app's requests through one shared OkHttpClient; every reply goes to the caller's
 * callback on an OkHttp thread.
 */
public class NetInterfaceEngine {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType IMAGE = MediaType.parse("image/png");
    private static final OkHttpClient client = new OkHttpClient();

    /** Posts params (a JSON string) to url. */
    public static void sendhttp(String params, String url, Callback callback) {
        post(RequestBody.create(JSON, params), url, callback);
    }

    /** Posts a form to url. */
    public static void sendhttpBase(FormBody formBody, String url, Callback callback) {
        post(formBody, url, callback);
    }

    /** Gets url, for a file download. */
    public static void startDownloadClick(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /** Posts a multipart form: params (a JSON string) as "params" and the file as "file" named fileName. */
    public static void startUploadImage(Context ct, String params, String fileName, File file, String url, Callback callback) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("params", params)
                .addFormDataPart("file", fileName, RequestBody.create(IMAGE, file))
                .build();
        post(body, url, callback);
    }

    /** Posts a multipart body that the caller built. */
    public static void startUploadImageBase(RequestBody requestBody, String url, Callback callback) {
        post(requestBody, url, callback);
    }

    private static void post(RequestBody body, String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
