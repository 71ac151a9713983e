/*
 * Builds the request for each server call of this module. Each request goes to NetInterfaceEngine
 * with a URL made from NetInterface.SERVER_URL plus a path, and the caller's OkHttp Callback
 * receives the response. Most methods serialize a JSONObject to a string for sendhttp. The
 * reply-list, reply-submit and dynamic-list calls instead send a FormBody through sendhttpBase,
 * adding the page size and the current language. The request methods are static and keep no state,
 * so they can be called in any order and need no instance.
 */
package com.talrivik.tosingpk.module.ui.origin.net;

import android.content.Context;

import com.talrivik.tosingpk.common.utils.LanguageUtil;
import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;

import okhttp3.Callback;
import okhttp3.FormBody;

import org.json.JSONObject;

public class OriginrNet {

    private static OriginrNet engine;

    /**
     * Creates one shared instance lazily, on the first call. The static request methods do not use
     * it.
     */
    public static OriginrNet getEngine() {
        if (engine == null) {
            engine = new OriginrNet();
        }
        return engine;
    }
    /**
     * 用户吹哨列表
     */
    public static void api_getWhistleBlowingData(Context ct, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // The body is constant, so every call sends the same request and only the callback
            // differs.
            rootObj.put("id","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/getTipList.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }
    /**
     * 是否针对是哨子
     */
    public static void api_isExistZP(Context ct, String id,Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // In org.json, put with a null value removes the key. A null argument in any JSON
            // method therefore leaves that field out of the body rather than sending null.
            rootObj.put("id",id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/isExistZP.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 发送吹哨请求
     */
    public static void api_sendWhistleBlowingData(Context ct, String uid, String ycId, String remark,String type,String ycVipId,String name,Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // The caller's uid goes out under the key vipId. The other five fields are passed
            // through unchanged as text.
            rootObj.put("vipId",uid);
            rootObj.put("ycId",ycId);
            rootObj.put("remark",remark);
            rootObj.put("type",type);
            rootObj.put("ycVipId",ycVipId);
            rootObj.put("name",name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/submitTip.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    //评论
    public static void api_sendCommentData(Context ct, String uid , String ycId ,String ycVipId,String content,Callback callback) {

        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // The user goes out under id here. api_comment posts to the same endpoint but sends
            // the user as vipId and has no id field.
            rootObj.put("id",uid);
            rootObj.put("ycId",ycId);
            rootObj.put("ycVipId",ycVipId);
            rootObj.put("content",content);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/submitPing.do";

        NetInterfaceEngine.sendhttp(params, url, callback);

    }

    //获取评论回复列表
    public static void api_getReplyData(Context ct, String uid , String openId , String deviceSn , String commentId , String curPage,Callback callback) {

        // The values go out as form fields, not JSON. pageSize comes from NetInterface.pageSize
        // and font from LanguageUtil.getLanguage(), so each request carries the current app
        // language.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("commentId",commentId)
                .add("pageNumber",curPage)
                .add("pageSize",NetInterface.pageSize+"")
                .add("font",LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "pro/getCommentReply";

        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }
    /**
     * @param ycId    原创id
     * @param vipId    用户userId
     * @param ycVipId    作者userId
     * @param content    评论内容
     * 评论
     */
    public static void api_comment(Context ct, String ycId, String vipId, String ycVipId, String content, Callback callback) {

        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Same endpoint as api_sendCommentData, with the user sent as vipId. Callers choose
            // between the two by which key the server expects.
            rootObj.put("ycId",ycId);
            rootObj.put("content",content);
            rootObj.put("ycVipId",ycVipId);
            rootObj.put("vipId",vipId);


        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/submitPing.do";

        NetInterfaceEngine.sendhttp(params, url, callback);

    }

    /**
     * 提交评论回复
     * @param commentId 评论id
     * @param replyContent 评论内容
     * @param commentUserId 评论人的id
     */
    public static void api_reply(Context ct,String userId, String openId,String deviceSn, String commentId,String replyContent,
                               String commentUserId,Callback callback){
        FormBody requestBody = new FormBody.Builder()
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("commentId", commentId)
                .add("remark", replyContent)
                .add("userId",userId)
                .add("originalUserId", userId)
                .add("commentUserId",commentUserId)
                .add("font",LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "pro/submitCommentReply";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }


    /**
     * 获取原创首页banan
     */
    public static void api_originbanan(Context ct, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Like the tip list, the body is constant and sends the same request on every call.
            rootObj.put("id","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/ycsyBanner.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }
    /**
     * 获取原创首页
     */
    public static void api_originIndex(Context ct, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // The body is constant, so this request differs from api_originbanan only in its path.
            rootObj.put("id","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/ycsy.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }
    /**
     * 获取原创more页面
     */
    public static void api_more(Context ct,String curPage ,String type, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // curPage and type go out exactly as given. The caller tracks paging and passes the
            // next page number as text.
            rootObj.put("curPage",curPage);
            rootObj.put("type",type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/ycMore.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }
    /**
     * 获取原创详情页面
     */
    public static void api_ycDetail(Context ct,String id ,String vipId ,String ycVipId, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id",id);
            rootObj.put("vipId",vipId);
            rootObj.put("ycVipId",ycVipId);
            // clientType is fixed at "1" for every detail request. The three ids come from the
            // caller.
            rootObj.put("clientType","1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/ycDetail.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }
    /**
     * 获取原创详情页面数量
     */
    public static void api_ycDetailNum(Context ct,String id , Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Only the id is sent, so counts are fetched separately from api_ycDetail.
            rootObj.put("id",id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/getYcNum.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 关注
     * @param ycId    原创id
     * @param vipId    用户userId
     * @param ycVipId    作者userId
     * @param type    关注类型
     */
    public static void api_Attention(Context ct, String ycId, String vipId, String ycVipId, String type, Callback callback) {

        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // type is passed through unchanged, so the caller decides whether this follows or
            // unfollows.
            rootObj.put("ycId",ycId);
            rootObj.put("vipId",vipId);
            rootObj.put("ycVipId",ycVipId);
            rootObj.put("type",type);


        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/submitGZ.do";

        NetInterfaceEngine.sendhttp(params, url, callback);

    }

    //评论或评论  点赞
    public static void api_Like(Context ct, String ycId, String vipId, String ycVipId, String type, Callback callback) {

        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // The keys differ from the parameter names. ycId goes out as thirdId, vipId as
            // replyVipId, and the caller's type as tag, while the type field itself is always "2".
            rootObj.put("thirdId",ycId);
            rootObj.put("replyVipId",vipId);
            rootObj.put("ycVipId",ycVipId);
            rootObj.put("type","2");
            rootObj.put("tag",type);


        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "common/thumbUp.do";

        NetInterfaceEngine.sendhttp(params, url, callback);

    }
    /**
     * 收藏/取消收藏原创
     * @param ycId    原创id
     * @param vipId    用户userId
     * @param ycVipId    作者userId
     * @param type    收藏类型
     * @param name 作者名字
     */
    public static void api_Collect(Context ct, String ycId, String vipId, String ycVipId, String type,String name, Callback callback) {

        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Besides the three ids and type, the author's name is sent with each favourite
            // request.
            rootObj.put("ycId",ycId);
            rootObj.put("vipId",vipId);
            rootObj.put("type",type);
            rootObj.put("ycVipId",ycVipId);
            rootObj.put("name",name);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/submitSC.do";

        NetInterfaceEngine.sendhttp(params, url, callback);

    }

    public static void api_OriginalDynamic(String uid,String openId,
                                       String deviceSn,String originalId,String curPage,Callback callback){

        // Builds the same kind of form body as api_getReplyData, with originalId in place of
        // commentId. This method takes no Context.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", uid)
                .add("openId",openId)
                .add("deviceSn",deviceSn)
                .add("originalId",originalId)
                .add("pageNumber",curPage)
                .add("pageSize",NetInterface.pageSize +"")
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "pro/getOriginalDynamic";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);

    }
    //获取评论的回复 评论id commentId/ycId
    public static void api_CommentReply(Context ct, String id, String curPage, Callback callback) {

        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id",id);
            // The page goes out as curPage, unlike the FormBody calls, which use pageNumber and
            // pageSize.
            rootObj.put("curPage",curPage);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/getPing.do";

        NetInterfaceEngine.sendhttp(params, url, callback);

    }
    //送花
    public static void api_GitFlower(Context ct, String vipId,String ycVipId,String ycId,String xhnum, Callback callback) {

        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("vipId",vipId);
            rootObj.put("ycVipId",ycVipId);
            rootObj.put("ycId",ycId);
            // xhnum is passed as text with no range check here. Any validation happens on the
            // server or in the caller.
            rootObj.put("xhnum",xhnum);


        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/submitXH.do";

        NetInterfaceEngine.sendhttp(params, url, callback);

    }

    //清唱设置
    public static void api_changeSet(Context ct, String mode, Callback callback) {

        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Only the mode value is sent. No user id is included in this body.
            rootObj.put("mode",mode);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/changeSet.do";

        NetInterfaceEngine.sendhttp(params, url, callback);

    }

    //购买小花
    public static void api_buyXH(Context ct, String vipId,String xhnum,String qcbnum, Callback callback) {

        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("vipId",vipId);
            rootObj.put("xhnum",xhnum);
            // Both amounts are sent as text exactly as given. Nothing here checks or converts
            // them.
            rootObj.put("qcbnum",qcbnum);


        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/buyXH.do";

        NetInterfaceEngine.sendhttp(params, url, callback);

    }
    //转发 分享
    public static void api_share(Context ct, String vipId, String ycId, String ycVipId, String tempType, String remark,String name,Callback callback) {

        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("vipId",vipId);
            rootObj.put("ycId",ycId);
            rootObj.put("ycVipId",ycVipId);
            rootObj.put("tempType",tempType);
            rootObj.put("content",remark);
            // The one remark argument is sent twice, under content and under remark.
            rootObj.put("remark",remark);
            rootObj.put("name",name);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/submitZF.do";

        NetInterfaceEngine.sendhttp(params, url, callback);

    }


    // 分享请求列表
    public static void api_getsharedata(Context ct, String vipId,String name, Callback callback) {

        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // vipId goes out under the key myId, alongside name.
            rootObj.put("myId",vipId);
            rootObj.put("name",name);


        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "pro/share.do";

        NetInterfaceEngine.sendhttp(params, url, callback);

    }


    // 快速入门  首唱  评论  热度  量  排行榜
    public static void api_resingRank(String songId,Callback callback) {

        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Only songId is sent. Unlike most methods here, this one takes no Context.
            rootObj.put("songId",songId);



        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "treferrer/coverPage.do";

        NetInterfaceEngine.sendhttp(params, url, callback);

    }


    public static void api_hotRank(String songId,String curPage,String type,Callback callback) {

        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("songId",songId);
            rootObj.put("curPage",curPage);
            // Paging works as in api_more: the caller passes curPage and type as text.
            rootObj.put("type",type);




        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "treferrer/coverMore.do";

        NetInterfaceEngine.sendhttp(params, url, callback);

    }

    //评论数量
    public static void api_comentCount(Context ct,String songId, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Only songId is sent. The count comes back through the callback like every other
            // response.
            rootObj.put("songId",songId);




        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "common/getPingNum.do";
        NetInterfaceEngine.sendhttp(params,url,callback);
    }
}
