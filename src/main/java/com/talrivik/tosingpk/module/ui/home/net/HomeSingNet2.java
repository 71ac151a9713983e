/*
 * Builds home and community requests like HomeSingNet, but with fewer identity fields on several
 * endpoints, and hands each payload, URL and okhttp Callback to NetInterfaceEngine. Contest detail
 * and contest-list requests send only their id or page plus font, the my-contests request
 * identifies the user by phone, and the banner request reads the device id from the given Context
 * itself. The original-works and history lists go out as JSON with a literal page size of 20,
 * while the two requests at the end use forms with NetInterface.pageSize. No state is shared
 * between calls.
 */
package com.talrivik.tosingpk.module.ui.home.net;

import android.content.Context;

import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LanguageUtil;
import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;

import okhttp3.Callback;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 说明 ：home网络请求
 */

public class HomeSingNet2 {


    /**
     * 功能: home 推荐歌曲
     */

    public static final String HOMESINGURL = NetInterface.SERVER_URL + "common/app3Song.do";

    /**
     * Sends no fields of its own, to the same recommended-songs path as HomeSingNet.api_HomeSing.
     */
    public static void api_HomeSing(Callback callback) {
        NetInterfaceEngine.sendhttp("", HOMESINGURL, callback);
    }



    /**
     * 首页热门歌曲
     */

    public static final String HOME_HOT_SINGURL = NetInterface.SERVER_URL + "common/rtSongList.do";

    public static void api_Home_Hot_Song(String curPage,Callback callback) {
        JSONObject rootObj = null;
        try {

            rootObj = new JSONObject();
            rootObj.put("curPage", curPage);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        NetInterfaceEngine.sendhttp(params, HOME_HOT_SINGURL,callback);
    }



    /**
     * 首页 PK详情广告位获取
     */
    public static void api_Home_PKDetail(String pkid,Callback callback) {
        // Hits the same endpoint as HomeSingNet.api_Home_PKDetail, but only the contest id and
        // font are sent, with no user identity or page.
        FormBody formbody = new FormBody.Builder().
                add("id", pkid).
                add("font", LanguageUtil.getLanguage()).
                build();
        String url = NetInterface.SERVER_URL + "home/getActivityDetail";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);
    }


    /**
     * Only the page and font are sent; there is no pageSize field, so the server's page length
     * applies.
     */
    public static void api_Home_PK_Singer(String curPage,Callback callback) {
        FormBody formbody = new FormBody.Builder().
                add("pageNumber", curPage).
                add("font", LanguageUtil.getLanguage()).
                build();
        String url = NetInterface.SERVER_URL + "home/getActivity";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);
    }



    /**
     * 首页获取 我参与的PK
     */
    public static void api_Home_PK_My(String curPage, String phone,Callback callback) {
        // The user is identified by phone alone; no userId, openId or deviceSn is sent.
        FormBody formbody = new FormBody.Builder().
                add("pageNumber", curPage).
                add("phone", phone).
                add("font", LanguageUtil.getLanguage()).
                build();
        String url = NetInterface.SERVER_URL + "home/getMyActivity";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);
    }

    //社区banana
    public static void api_choosebanan(Context context,String openId,String userId,Callback callback){
        // deviceSn is not a parameter here; it comes from AppUtil.getdeviceid with the supplied
        // Context, so that Context is needed for the device id.
        FormBody formbody = new FormBody.Builder().
                add("openId", openId).
                add("userId", userId).
                add("deviceSn", AppUtil.getdeviceid(context)).
                add("font", LanguageUtil.getLanguage()).
                build();
        String url = NetInterface.SERVER_URL + "community/getAdvList";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);
    }
    /**
     * 社区原创作品首页数据
     */
    public static void api_originIndex(String page,Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("pageNumber", page);
            // pageSize is put as the number 20, so page "3" serializes to an object holding
            // pageNumber "3" as a JSON string and pageSize 20 as a JSON number.
            rootObj.put("pageSize", 20);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "community/getActivityOriginalList";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    public static void api_PK_History_Song(String curpage,Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("pageNumber", curpage);
            // Uses the same JSON shape as api_originIndex, with the literal size of 20, but sends
            // it to the history endpoint.
            rootObj.put("pageSize", 20);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "community/getHistoryActivity";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }


    /**
     * Lists one contest's original works by activityId; page size follows the shared
     * NetInterface.pageSize rather than the literal 20 used in the JSON requests above.
     */
    public static void api_More_History_Detail(String openid,String userId,String deviceSn,String curpage,String activityId,Callback callback) {
        FormBody formbody = new FormBody.Builder().
                add("openId", openid).
                add("userId", userId).
                add("deviceSn", deviceSn).
                add("activityId", activityId).
                add("pageNumber", curpage).
                add("pageSize", "" + NetInterface.pageSize).
                add("font", LanguageUtil.getLanguage()).
                build();
        String url = NetInterface.SERVER_URL + "community/getAllOriginalById";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);
    }

    /**
     * 首页获取 参与pk的作品原创
     */
    public static void api_MyPk_Song(String openid,String userId,String deviceSn,String activityId,String pagenumber,Callback callback) {
        // Same field set as api_More_History_Detail, sent to home/getSongList, with the page
        // passed as pagenumber.
        FormBody formbody = new FormBody.Builder().
                add("openId", openid).
                add("userId", userId).
                add("deviceSn", deviceSn).
                add("activityId", activityId).
                add("pageNumber", pagenumber).
                add("pageSize", "" + NetInterface.pageSize).
                add("font", LanguageUtil.getLanguage()).
                build();
        String url = NetInterface.SERVER_URL + "home/getSongList";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);
    }


}
