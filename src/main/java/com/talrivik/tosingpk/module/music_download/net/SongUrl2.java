/*
 * Static request builders that each send one request for a song or comment endpoint and leave the
 * reply to the caller's okhttp Callback. Most methods serialize a JSONObject built from their
 * arguments and hand the string, with a URL built on NetInterface.SERVER_URL, to
 * NetInterfaceEngine.sendhttp. api_SongUrl_Mp3 takes another path: it sends an okhttp FormBody
 * through NetInterfaceEngine.sendhttpBase to home/getSongDetail and adds device, user and language
 * fields to the song options. No fields are written, so calls are independent and may come in any
 * order.
 */
package com.talrivik.tosingpk.module.music_download.net;

import android.content.Context;

import com.talrivik.tosingpk.common.utils.LanguageUtil;
import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;

import okhttp3.Callback;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SongUrl2 {
    //歌曲下载${lyric}/common/songDetail
    public final static String SONGURL = NetInterface.SERVER_URL + "common/songDetail.do";
    /**
     * Unlike its two neighbours, this constant is a complete literal and is not derived from
     * NetInterface.SERVER_URL, so a change to the server base does not reach it.
     */
    public static final String SONGURL_MP3 = "http://api.test.example:8083/tsAPI/common/songBzDetail.do";
    public static final String HOTRECOMMENT = NetInterface.SERVER_URL + "common/songTjList.do";

    /**
     * Posts id, clarity, track, clientType and type as a JSON string to SONGURL; here the caller
     * supplies clientType, whereas api_SongUrl_Mp3 fixes it.
     */
    public static void api_SongUrl(String id, String clarity, String track, String clientType, String type,
                                   Callback cb) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("id", id);
            object.put("clarity", clarity);
            object.put("track", track);
            object.put("clientType", clientType);
            object.put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = object.toString();
        NetInterfaceEngine.sendhttp(params, SONGURL, cb);
    }

    /**
     * Sends the song-detail request as form fields rather than JSON, to a URL built below from
     * NetInterface.SERVER_URL plus home/getSongDetail on each call.
     */
    public static void api_SongUrl_Mp3(String openId, String deviceSn, String userId, String songId, String clarity, String track, String type,
                                       Callback cb) {
        // clientType is fixed to "android" and font is read from LanguageUtil.getLanguage() at
        // call time, so the caller supplies only the identity fields (openId, deviceSn, userId)
        // and the song options, each sent as a string field.
        FormBody body =new FormBody.Builder()
                .add("openId",  openId)
                .add("deviceSn", deviceSn)
                .add("userId", userId)
                .add("songId", songId)
                .add("clarity", clarity)
                .add("track", track)
                .add("clientType", "android")
                .add("type", type)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url =  NetInterface.SERVER_URL+ "home/getSongDetail";
        // sendhttpBase takes the ready FormBody, while every other method here passes a serialized
        // JSON string to sendhttp.
        NetInterfaceEngine.sendhttpBase(body, url, cb);
    }


    /**
     * userId is sent under the key "id", and curPage is forwarded as a string with no range check.
     */
    public static void api_HotRecomment(String userId, String curPage, Callback cb) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", userId);
            rootObj.put("curPage", curPage);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        NetInterfaceEngine.sendhttp(params, HOTRECOMMENT, cb);
    }

    /**
     * 发送修改歌词接口
     */
    public static void api_sendKrcErrorData(Context ct, String uid, String singerName, String songId, String songName, String remark, Callback cb) {
        // org.json's put drops a null value, so a null remark, for example, yields a body without
        // the "remark" key rather than "remark":null.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("uid", uid);
            rootObj.put("singerName", singerName);
            rootObj.put("songId", songId);
            rootObj.put("songName", songName);
            rootObj.put("remark", remark);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "common/songJC.do";

        NetInterfaceEngine.sendhttp(params, url, cb);
    }

    /**
     * 歌曲下方评论列表接口
     *
     * @param ct
     * @param songid
     * @param vipId
     * @param cb
     */
    public static void api_CommentSong(Context ct, String songid, String vipId, String curPage, Callback cb) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("songId", songid);
            rootObj.put("vipId", vipId);
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "common/getPing.do";
        NetInterfaceEngine.sendhttp(params, url, cb);
    }

    /***
     *  发表评论接口
     * @param songId     歌曲id
     * @param ycVipId    作品用户id
     * @param singerId   歌手id
     * @param content   评论内容
     */
    public static void api_songComment(Context ct, String songId, String ycVipId, String singerId, String content, Callback cb) {
        // This posts to the same submitPing.do URL as api_replyComment, so only the keys tell the
        // two bodies apart: songId and singerId here, plId and replyVipId there.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("songId", songId);
            rootObj.put("content", content);
            rootObj.put("ycVipId", ycVipId);
            rootObj.put("singerId", singerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "common/submitPing.do";
        NetInterfaceEngine.sendhttp(params, url, cb);
    }

    /**
     * @param plId         评论Id
     * @param ycVipId      评论者Id
     * @param replyVipId   回复评论的id
     * @param replyContent 回复评论的内容
     */
    public static void api_replyComment(Context ct, String plId, String ycVipId, String replyVipId, String replyContent, Callback cb) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("plId", plId);
            rootObj.put("ycVipId", ycVipId);
            rootObj.put("replyContent", replyContent);
            rootObj.put("replyVipId", replyVipId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "common/submitPing.do";
        NetInterfaceEngine.sendhttp(params, url, cb);

    }

    /**
     * 评论详情点赞
     */
    public static void api_commentLike(Context ct, String ycId, String vipId, String ycVipId, String type, Callback cb) {
        // The caller's type argument goes out under "tag", while "type" is always the literal "1";
        // ycId is sent as thirdId and vipId as replyVipId.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();//评论id
            rootObj.put("thirdId", ycId);
            rootObj.put("replyVipId", vipId);
            rootObj.put("ycVipId", ycVipId);
            rootObj.put("type", "1");
            rootObj.put("tag", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "common/thumbUp.do";
        NetInterfaceEngine.sendhttp(params, url, cb);
    }

    /***
     *    发送举报接口
     *
     * @param ct
     * @param replyVipId 评论人的id
     * @param plId       评论id
     * @param remark     举报内容
     * @param type       举报的类型
     * @param ycVipId    作品用户id
     * @param cb
     */
    public static void api_sendWhistleBlowingSong(Context ct, String replyVipId, String plId, String remark, String type, String ycVipId, String name, Callback cb) {
        // The report goes to the yc/ path rather than common/, and it also sends the name
        // argument, which the doc comment leaves undescribed.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("replyVipId", replyVipId);
            rootObj.put("plId", plId);
            rootObj.put("remark", remark);
            rootObj.put("type", type);
            rootObj.put("ycVipId", ycVipId);
            rootObj.put("name", name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/submitTip.do";
        NetInterfaceEngine.sendhttp(params, url, cb);
    }
}
