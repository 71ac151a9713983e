/*
 * Builds the request bodies for a group of server endpoints and hands each one to
 * NetInterfaceEngine together with the caller's okhttp3 Callback. There are two request styles.
 * Some methods fill an okhttp FormBody, always including a "font" field from
 * LanguageUtil.getLanguage(), and send it through sendhttpBase. The others serialize a JSONObject
 * to a string and send it through sendhttp. Every URL is NetInterface.SERVER_URL followed by an
 * endpoint path, and every method returns as soon as the request is handed off, so results arrive
 * only through the Callback.
 */
package com.talrivik.tosingpk.module.ui.origin.net;

import android.content.Context;

import com.talrivik.tosingpk.common.utils.LanguageUtil;
import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;

import okhttp3.Callback;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Keeps no state between requests; each static api_ method builds its body solely from its
 * arguments and a few fixed values.
 */
public class OriginrNet2 {

    /**
     * Lazily created shared instance; it stays null until getEngine is first called.
     */
    private static OriginrNet2 engine = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * api_ methods are static, so none of them need this instance.
     */
    public static OriginrNet2 getEngine() {
        if (engine == null) {
            engine = new OriginrNet2();
        }

        return engine;
    }

    /**
     * 举报
     *
     * @param userId
     * @param openId
     * @param deviceSn
     * @param callback
     */
    public static void api_getWhistleBlowingData(String userId, String openId,
                                                 String deviceSn, Callback callback) {
        // classify "1" is the only field that separates this request from
        // api_getAdviceFeedBackData, which posts the same fields to the same endpoint with
        // classify "2".
        FormBody requestBody = new FormBody.Builder()
                .add("userId", userId)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("classify", "1")
                .add("font", LanguageUtil.getLanguage())
                .build();

        // Both question-list methods share this endpoint, so the server tells them apart only by
        // the classify value.
        String url = NetInterface.SERVER_URL + "common/getQuestionList";

        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 意见反馈
     *
     * @param userId
     * @param openId
     * @param deviceSn
     * @param callback
     */
    public static void api_getAdviceFeedBackData(String userId, String openId,
                                                 String deviceSn, Callback callback) {
        // Same body as api_getWhistleBlowingData except classify "2".
        FormBody requestBody = new FormBody.Builder()
                .add("userId", userId)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("classify", "2")
                .add("font", LanguageUtil.getLanguage())
                .build();

        String url = NetInterface.SERVER_URL + "common/getQuestionList";

        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 验证ID
     *
     * @param id
     * @param callback
     */
    public static void api_isExistZP(Context ct, String id, Callback callback) {

        // JSON style: the body is the serialized object, so for id "42" the string sent is
        // {"id":"42"}. The value is a Java String, so it stays quoted in the JSON.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();

            rootObj.put("id", id);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = rootObj.toString();

        // Paths in the JSON style end in ".do", while the form-style paths in this class have no
        // suffix.
        String url = NetInterface.SERVER_URL + "yc/isExistZP.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 原创爆料
     *
     * @param userId
     * @param openId
     * @param deviceSn
     * @param questionId
     * @param ycId
     * @param remark
     * @param ycVipId
     * @param name
     * @param callback
     */
    public static void api_sendWhistleBlowingData(String userId, String openId, String deviceSn, String questionId, String ycId, String remark, String ycVipId, String name, Callback callback) {

        // Several parameters are renamed on the wire: ycVipId goes out as originalUserId, ycId as
        // originalId and name as originalName. All nine parameters are positional Strings, and
        // ycId comes before remark and ycVipId in the signature, so callers must keep that order
        // exactly.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", userId)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("questionId", questionId)
                .add("remark", remark)
                .add("originalUserId", ycVipId)
                .add("originalId", ycId)
                .add("originalName", name)
                .add("font", LanguageUtil.getLanguage())
                .build();

        // The result of the tip submission comes back only through callback; this method returns
        // before the server answers.
        String url = NetInterface.SERVER_URL + "pro/submitTip";

        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 评论
     *
     * @param ct
     * @param uid
     * @param ycId
     * @param ycVipId
     * @param content
     * @param callback
     */
    public static void api_sendCommentData(Context ct, String uid, String ycId, String ycVipId, String content, Callback callback) {
        // JSON variant of a comment submission; compare api_comment, which posts a form to a
        // different endpoint.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();

            // The caller's uid is stored under the key "id", not "uid".
            rootObj.put("id", uid);
            rootObj.put("ycId", ycId);
            rootObj.put("ycVipId", ycVipId);
            rootObj.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();

        String url = NetInterface.SERVER_URL + "yc/submitPing.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 获取回复信息
     *
     * @param id
     * @param curPage
     * @param callback
     */
    public static void api_getReplyData(Context ct, String id, String curPage, Callback callback) {
        // Same body shape as api_CommentReply but a different path. curPage is a String, so page 2
        // is sent as "curPage":"2" rather than as a JSON number.
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();

            rootObj.put("id", id);
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = rootObj.toString();

        // getPing3.do here and getPing.do in api_CommentReply receive identical keys, so the
        // endpoint alone selects which list comes back.
        String url = NetInterface.SERVER_URL + "yc/getPing3.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 评论
     *
     * @param originalId
     * @param openId
     * @param deviceSn
     * @param userId
     * @param originalUserId
     * @param callback
     */
    public static void api_comment(String originalId, String openId, String deviceSn, String userId,
                                   String originalUserId, String content, Callback callback) {

        // The comment text goes out under the form key "remark", not "content". The parameter
        // order is originalId, openId, deviceSn, userId, which differs from most methods in this
        // class that begin with userId.
        FormBody requestBody = new FormBody.Builder()
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("userId", userId)
                .add("originalUserId", originalUserId)
                .add("originalId", originalId)
                .add("remark", content)
                .add("font", LanguageUtil.getLanguage())
                .build();

        String url = NetInterface.SERVER_URL + "pro/submitComment";

        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 回复评论
     *
     * @param ct
     * @param plId
     * @param replyContent
     * @param replyVipId
     * @param callback
     */
    public static void api_reply(Context ct, String plId, String replyContent, String replyVipId, Callback callback) {
        // The reply is tied to its parent comment through plId; replyVipId is passed through
        // unchanged.
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();

            rootObj.put("plId", plId);
            rootObj.put("replyContent", replyContent);
            rootObj.put("replyVipId", replyVipId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = rootObj.toString();

        String url = NetInterface.SERVER_URL + "yc/replyPing.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * banner
     *
     * @param ct
     * @param callback
     */
    public static void api_originbanan(Context ct, Callback callback) {
        // The body is fixed: a single "id" key with no caller input, so every banner request is
        // identical.
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();

            rootObj.put("id", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = rootObj.toString();

        String url = NetInterface.SERVER_URL + "yc/ycsyBanner.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 原创首页
     *
     * @param ct
     * @param callback
     */
    public static void api_originIndex(Context ct, Callback callback) {
        // Builds the same fixed body as api_originbanan and differs only in the endpoint path.
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();

            rootObj.put("id", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = rootObj.toString();

        String url = NetInterface.SERVER_URL + "yc/ycsy.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Paged list request; curPage and type are forwarded as given as JSON strings, and the server
     * interprets type.
     */
    public static void api_more(Context ct, String curPage, String type, Callback callback) {
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();

            rootObj.put("curPage", curPage);
            rootObj.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/ycMore.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 原创详情
     */
    public static void api_ycDetail(String uid, String openId, String deviceSn, String originalUserId, String originalId, Callback callback) {

        // clientType is hard-coded to "android". Only this method sends that field, alongside the
        // usual identity fields userId, openId and deviceSn.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("clientType", "android")
                .add("originalUserId", originalUserId)
                .add("originalId", originalId)
                .add("font", LanguageUtil.getLanguage())
                .build();

        String url = NetInterface.SERVER_URL + "community/getOriginalDetail";

        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 获取原创数量
     *
     * @param ct
     * @param callback
     */
    public static void api_ycDetailNum(Context ct, String id, Callback callback) {
        // Single-key JSON request; the id is forwarded unchanged.
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();

            rootObj.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = rootObj.toString();

        String url = NetInterface.SERVER_URL + "yc/getYcNum.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 关注
     *
     * @param userId
     * @param openId
     * @param deviceSn
     * @param originalUserId
     * @param callback
     */
    public static void api_Attention(String userId, String openId, String deviceSn,
                                     String originalId, String originalUserId, String type, Callback callback) {

        // In the signature originalId comes before originalUserId, which is the reverse of the
        // order the fields are added here. Callers passing positional Strings must follow the
        // signature.
        FormBody requestBody = new FormBody.Builder()
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("userId", userId)
                .add("originalUserId", originalUserId)
                .add("originalId", originalId)
                .add("type", type)
                .add("font", LanguageUtil.getLanguage())
                .build();

        String url = NetInterface.SERVER_URL + "pro/submitAttention";

        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * Posts to the same pro/submitAttention endpoint as api_Attention but leaves out originalId.
     * The server receives only the target user and type, with no specific original item.
     */
    public static void api_HisAttention(String userId, String openId, String deviceSn,
                                        String originalUserId, String type, Callback callback) {

        FormBody requestBody = new FormBody.Builder()
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("userId", userId)
                .add("originalUserId", originalUserId)
                .add("type", type)
                .add("font", LanguageUtil.getLanguage())
                .build();

        String url = NetInterface.SERVER_URL + "pro/submitAttention";

        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 点赞
     *
     * @param openId
     * @param deviceSn
     * @param type
     * @param callback
     */
    public static void api_Like(String openId, String deviceSn, String userId, String originalUserId, String originalId, String type, Callback callback) {

        // Unlike most form methods here, openId is the first parameter and userId the third, so
        // argument order differs from api_Attention even though the form fields match.
        FormBody requestBody = new FormBody.Builder()
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("userId", userId)
                .add("originalUserId", originalUserId)
                .add("originalId", originalId)
                .add("type", type)
                .add("font", LanguageUtil.getLanguage())
                .build();

        String url = NetInterface.SERVER_URL + "pro/submitThumbs";

        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 收藏
     *
     * @param ct
     * @param ycId
     * @param vipId
     * @param ycVipId
     * @param type
     * @param callback
     */
    public static void api_Collect(Context ct, String ycId, String vipId, String ycVipId, String type, String name, Callback callback) {
        // The JSON keys keep the parameter names: ycId, vipId, type, ycVipId and name. The map of
        // field to value is one-to-one, with no renaming.
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();

            rootObj.put("ycId", ycId);
            rootObj.put("vipId", vipId);
            rootObj.put("type", type);
            rootObj.put("ycVipId", ycVipId);
            rootObj.put("name", name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/submitSC.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 获取评论和回复
     *
     * @param ct
     * @param id
     * @param curPage
     * @param callback
     */
    public static void api_CommentReply(Context ct, String id, String curPage, Callback callback) {
        // The body is identical to api_getReplyData, for example {"id":"7","curPage":"1"}; only
        // the getPing.do path differs.
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();

            rootObj.put("id", id);
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/getPing.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 送鲜花
     *
     * @param openId
     * @param deviceSn
     * @param xhnum
     * @param callback
     */
    public static void api_GitFlower(String userId, String openId, String deviceSn, String originalUserId, String originalId, String xhnum, Callback callback) {

        // The flower count xhnum is sent as the form field "amount" and passes through as a
        // String, so "5" goes out as amount=5.
        FormBody requestBody = new FormBody.Builder()
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("userId", userId)
                .add("originalUserId", originalUserId)
                .add("originalId", originalId)
                .add("amount", xhnum)
                .add("font", LanguageUtil.getLanguage())
                .build();

        String url = NetInterface.SERVER_URL + "pro/submitFlower";

        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 设置
     *
     * @param ct
     * @param mode
     * @param callback
     */
    public static void api_changeSet(Context ct, String mode, Callback callback) {
        // Sends only the mode value; the server decides what each mode means.
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();

            rootObj.put("mode", mode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/changeSet.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * All three values go out as JSON strings under their parameter names, so xhnum "3" is sent as
     * "3", not as the number 3.
     */
    public static void api_buyXH(Context ct, String vipId, String xhnum, String qcbnum, Callback callback) {
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();

            rootObj.put("vipId", vipId);
            rootObj.put("xhnum", xhnum);
            rootObj.put("qcbnum", qcbnum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/buyXH.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 转发
     */
    public static void api_share(Context ct, String uid, String openId, String deviceSn, String originalId, String originalUserId, String tempType, String remark, String name, Callback callback) {

        // The same remark value is sent twice, under both "content" and "remark", and tempType is
        // sent as "type".
        FormBody requestBody = new FormBody.Builder()
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("userId", uid)
                .add("originalUserId", originalUserId)
                .add("originalId", originalId)
                .add("type", tempType)
                .add("content", remark)
                .add("remark", remark)
                .add("font", LanguageUtil.getLanguage())
                .build();

        String url = NetInterface.SERVER_URL + "pro/submitRetran";

        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * vipId is sent under the key "myId", while name keeps its own key.
     */
    public static void api_getsharedata(Context ct, String vipId, String name, Callback callback) {
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();

            rootObj.put("myId", vipId);
            rootObj.put("name", name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = rootObj.toString();
        // This path ends in ".do" but sits under "pro/", unlike the other ".do" paths in this
        // class, which sit under "yc/" or "common/".
        String url = NetInterface.SERVER_URL + "pro/share.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }


    /**
     * 翻唱人气榜
     */
    public static void api_resingRank(String uid, String openId, String deviceSn, String songId, Callback callback) {

        // Returns the ranking for one song, selected by songId; paging is not part of this
        // request, unlike api_hotRank.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("songId", songId)
                .add("font", LanguageUtil.getLanguage())
                .build();

        String url = NetInterface.SERVER_URL + "community/getCoverRank";

        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 热门人气榜
     * <p>
     * userId	string	用户id
     * openId	string	openid
     * deviceSn	string	设备id
     * songId	string	歌曲id
     * pageNumber	string	页码
     * pageSize	string	分页大小
     * type	string	类型
     */
    public static void api_hotRank(String uid, String openId, String deviceSn, String songId, String curPage, String type, Callback callback) {

        // curPage is sent as "pageNumber". pageSize comes from NetInterface.pageSize and is turned
        // into text by concatenating it with an empty string, so a value of 20 is sent as "20".
        FormBody requestBody = new FormBody.Builder()
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("pageNumber", curPage)
                .add("pageSize", "" + NetInterface.pageSize)
                .add("songId", songId)
                .add("type", type)
                .add("font", LanguageUtil.getLanguage())
                .build();

        // The server uses type to pick which ranking it pages through, combined with songId.
        String url = NetInterface.SERVER_URL + "community/getMoreCoverRank";

        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 获取评论数
     *
     * @param ct
     * @param songId
     * @param callback
     */

    public static void api_comentCount(Context ct, String songId, Callback callback) {
        // Single-key JSON request that asks getPingNum.do for one song's count, keyed by songId.
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();

            rootObj.put("songId", songId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "common/getPingNum.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }
}
