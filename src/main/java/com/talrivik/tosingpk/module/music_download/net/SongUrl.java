/*
 * Builds request bodies for the song-detail, recommendation, lyric-correction, comment, like and
 * report endpoints and posts each one through NetInterfaceEngine.sendhttp together with the
 * caller's okhttp Callback. Every method follows the same path: it fills a fresh JSONObject with
 * its arguments under fixed keys, serializes it with toString, and passes that string and an
 * endpoint URL built on NetInterface.SERVER_URL. No state is kept between calls, and every method
 * returns void, so any reply reaches the caller only through the Callback.
 */
package com.talrivik.tosingpk.module.music_download.net;

import android.content.Context;

import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;

import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public class SongUrl {
    //歌曲下载${lyric}/common/songDetail
    public final static String SONGURL = NetInterface.SERVER_URL + "common/songDetail.do";
    /**
     * Endpoint used by api_SongUrl_Mp3, which posts the same five keys that api_SongUrl posts to
     * SONGURL; the two methods differ only in this target.
     */
    public static final String SONGURL_MP3 = NetInterface.SERVER_URL + "common/songBzDetail.do";
    /**
     * The three URL constants are computed once when the class is initialized, while the methods
     * below that concatenate their path inline read NetInterface.SERVER_URL on every call.
     */
    public static final String HOTRECOMMENT = NetInterface.SERVER_URL + "common/songTjList.do";

    /**
     * The strings are sent unchanged under their own names. With org.json, a null argument removes
     * its key instead of writing null, so the server sees that field as missing.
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
        // Serialization happens after the try block, so the body holds only the keys put above;
        // for example, id "7" and clarity "hq" give a body like {"id":"7","clarity":"hq",...},
        // with no guaranteed key order.
        String params = object.toString();
        NetInterfaceEngine.sendhttp(params, SONGURL, cb);
    }

    public static void api_SongUrl_Mp3(String id, String clarity, String track, String clientType, String type,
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
        NetInterfaceEngine.sendhttp(params, SONGURL_MP3, cb);
    }


    /**
     * The userId argument is sent under the key "id", not "userId", and curPage is forwarded as a
     * string with no range check.
     */
    public static void api_HotRecomment(String userId, String curPage, okhttp3.Callback cb) {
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
    public static void api_sendKrcErrorData(Context ct, String uid, String singerName, String songId, String songName, String remark, okhttp3.Callback cb) {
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
    public static void api_CommentSong(Context ct, String songid, String vipId, String curPage, okhttp3.Callback cb) {
        // Fetches one page of comments for a song; for example, songId "s1" and curPage "2"
        // produce {"songId":"s1","vipId":...,"curPage":"2"}.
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
    public static void api_songComment(Context ct, String songId, String ycVipId, String singerId, String content, okhttp3.Callback cb) {
        // api_replyComment posts to the same submitPing.do URL, so only the keys tell the two
        // bodies apart: songId and singerId here, plId and replyVipId there.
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
    public static void api_replyComment(Context ct, String plId, String ycVipId, String replyVipId, String replyContent, okhttp3.Callback cb) {
        // The parameter order differs from the put order below, but each value lands under its own
        // key, so the order of the puts has no effect.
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
    public static void api_commentLike(Context ct, String ycId, String vipId, String ycVipId, String type, okhttp3.Callback cb) {
        // The caller's type argument is sent under "tag", while the "type" key is always the
        // literal "1"; ycId goes out as thirdId and vipId as replyVipId.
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
    public static void api_sendWhistleBlowingSong(Context ct, String replyVipId, String plId, String remark, String type, String ycVipId, String name, okhttp3.Callback cb) {
        // Unlike the comment methods, this request goes to the yc/ path rather than common/, and
        // it also carries the name argument.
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
