package com.talrivik.tosingpk.module.ui.personal.net;

import android.content.Context;

import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;

import java.io.File;
import java.util.List;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Requests about the user's picture album: read a page of it, add one or several pictures.
 */
public class DiyVedioNet {

    /** A page of the album of uid. */
    public static void api_getAlbumList(Context ct, String uid, String curPage, Callback callback) {
        JSONObject rootObj = new JSONObject();
        try {
            rootObj.put("id", uid);
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = NetInterface.SERVER_URL + "vip/albumList.do";
        NetInterfaceEngine.sendhttp(rootObj.toString(), url, callback);
    }

    /** Adds the picture tempFile, sent under filename, to the album of uid. */
    public static void api_sendImageAlbum(Context ct, String uid, String filename, File tempFile, Callback callback) {
        String url = NetInterface.SERVER_URL + "vip/albumPhoto.do";
        NetInterfaceEngine.startUploadImage(ct, idParams(uid), filename, tempFile, url, callback);
    }

    /** Adds all of files in one request, each as a "file" part sent under filename. */
    public static void api_sendImageAlbumList(Context ct, String uid, String filename, List<File> files, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("params", idParams(uid));
        for (File file : files) {
            builder.addFormDataPart("file", filename, RequestBody.create(MediaType.parse("image/png"), file));
        }
        String url = NetInterface.SERVER_URL + "vip/albumPhoto.do";
        NetInterfaceEngine.startUploadImageBase(builder.build(), url, callback);
    }

    private static String idParams(String uid) {
        JSONObject rootObj = new JSONObject();
        try {
            rootObj.put("id", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootObj.toString();
    }
}
