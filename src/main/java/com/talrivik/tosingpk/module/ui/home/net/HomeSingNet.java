/*
 * Builds the request payloads for the home screen and community lists, then hands each payload,
 * its endpoint URL and the caller's okhttp Callback to NetInterfaceEngine; results come back only
 * through that callback. Two payload styles are used. A few methods serialize a JSONObject to a
 * string for sendhttp, while most fill an okhttp FormBody for sendhttpBase. Every form request
 * carries the caller's userId, openId and deviceSn, plus a font field read from
 * LanguageUtil.getLanguage() at call time. No state is kept between calls, so the methods can be
 * called in any order, and each URL is NetInterface.SERVER_URL followed by a fixed path.
 */
package com.talrivik.tosingpk.module.ui.home.net;

import android.content.Context;

import com.talrivik.tosingpk.common.utils.LanguageUtil;
import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;

import okhttp3.Callback;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 说明 ：home网络请求
 */

public class HomeSingNet {


    /**
     * 功能: home 推荐歌曲
     */

    public static final String HOMESINGURL = NetInterface.SERVER_URL + "common/app3Song.do";

    /**
     * Sends no fields of its own; the endpoint is the precomputed HOMESINGURL constant rather than
     * a URL assembled inside the method.
     */
    public static void api_HomeSing(Callback callback) {
        NetInterfaceEngine.sendhttp("", HOMESINGURL, callback);
    }


    /**
     * 首页热门歌曲
     */

    public static final String HOME_HOT_SINGURL = NetInterface.SERVER_URL + "common/rtSongList.do";

    public static void api_Home_Hot_Song(String curPage, Callback callback) {
        JSONObject rootObj = null;
        // JSONObject.put declares the checked JSONException, which is why building the object is
        // wrapped; the catch only prints the stack trace and lets the method continue.
        try {

            rootObj = new JSONObject();
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The page number goes in as a JSON string value, so curPage "2" serializes to
        // {"curPage":"2"}, and sendhttp receives that text as its params argument.
        String params = rootObj.toString();
        NetInterfaceEngine.sendhttp(params, HOME_HOT_SINGURL, callback);
    }


    //推荐曲下接口
    public static void api_workpro(Context context, String ordersongid, String curpage, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("curPage", curpage);
            // The song id is sent under the key content, next to the page: ordersongid "88" with
            // curpage "1" yields an object holding content "88" and curPage "1".
            rootObj.put("content", ordersongid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        // Unlike the constants above, this URL is concatenated on every call, and it yields the
        // same string each time.
        String url = NetInterface.SERVER_URL + "yc/soZP.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }


    /**
     * 首页 冠军作品
     */
    public static void api_Home_Winners(String userId, String openId, String deviceSn, String pkid, Callback callback) {
        // FormBody.Builder.add rejects null names and values, so every String argument must be
        // non-null. The contest id arrives as pkid but is sent under the form key activityId, as
        // in the top-100 and newest-works requests, whereas the detail and rules requests send
        // their id under the key id.
        FormBody formbody = new FormBody.Builder().
                add("userId", userId).
                add("openId", openId).
                add("deviceSn", deviceSn).
                add("activityId", pkid).
                add("font", LanguageUtil.getLanguage()).
                build();
        String url = NetInterface.SERVER_URL + "home/getWinPrizeList";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);
    }


    /**
     * 首页 獲取top100
     */
    public static void api_Home_TopWork(String userId, String openId, String deviceSn, String pkid, String pageNumber, String isOver, Callback callback) {
        FormBody formbody = new FormBody.Builder().
                add("userId", userId).
                add("openId", openId).
                add("deviceSn", deviceSn).
                add("activityId", pkid).
                add("isOver", isOver).
                add("pageNumber", pageNumber).
                add("pageSize", "" + NetInterface.pageSize).
                add("font", LanguageUtil.getLanguage()).
                build();
        String url = NetInterface.SERVER_URL + "home/getTOP100";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);
    }

    /**
     * 首页 PK详情广告位获取
     */
    public static void api_Home_PKDetail(String userId, String openId, String deviceSn, String pkid, String pageNumber, Callback callback) {
        FormBody formbody = new FormBody.Builder().
                add("userId", userId).
                add("openId", openId).
                add("deviceSn", deviceSn).
                add("id", pkid).
                add("pageNumber", pageNumber).
                add("font", LanguageUtil.getLanguage()).
                build();
        // Same endpoint and fields as api_Home_PK_Detail, plus the page of the contest's works.
        String url = NetInterface.SERVER_URL + "home/getActivityDetail";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);
    }

    /**
     * 首页 PK详情最新作品
     */
    public static void api_Home_NewWork(String userId, String openId, String deviceSn, String pkid, String pageNumber, Callback callback) {
        FormBody formbody = new FormBody.Builder().
                add("userId", userId).
                add("openId", openId).
                add("deviceSn", deviceSn).
                add("activityId", pkid).
                add("pageNumber", pageNumber).
                add("pageSize", "" + NetInterface.pageSize).
                add("font", LanguageUtil.getLanguage()).
                build();
        String url = NetInterface.SERVER_URL + "home/getNew";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);
    }


    /**
     * Pages through home/getActivity with identity, page and size fields only; no contest id is
     * sent.
     */
    public static void api_Home_PK_Singer(String userId, String openId, String deviceSn, String curPage, Callback callback) {
        FormBody formbody = new FormBody.Builder().
                add("userId", userId).
                add("openId", openId).
                add("deviceSn", deviceSn).
                add("pageNumber", curPage).
                add("pageSize", "" + NetInterface.pageSize).
                add("font", LanguageUtil.getLanguage()).
                build();
        String url = NetInterface.SERVER_URL + "home/getActivity";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);
    }

    /**
     * PKDetail
     */
    public static void api_Home_PK_Detail(String userId, String openId, String deviceSn, String id, Callback callback) {
        // Form fields are those of api_Home_PKDetail without the page.
        FormBody formbody = new FormBody.Builder().
                add("userId", userId).
                add("openId", openId).
                add("deviceSn", deviceSn).
                add("id", id).
                add("font", LanguageUtil.getLanguage()).
                build();
        String url = NetInterface.SERVER_URL + "home/getActivityDetail";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);
    }


    /**
     * 首页 获取活动规则
     */
    public static void api_Home_PKinfo_Detail(String userId, String openId, String deviceSn, String id, Callback callback) {
        FormBody formbody = new FormBody.Builder().
                add("userId", userId).
                add("openId", openId).
                add("deviceSn", deviceSn).
                add("id", id).
                add("font", LanguageUtil.getLanguage()).
                build();
        // Takes the same fields as api_Home_PK_Detail, but posts them to the rules endpoint.
        String url = NetInterface.SERVER_URL + "home/getActivityRuleDetail";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);
    }

    /**
     * 首页 PK提交手机号
     */
    public static void api_Home_PK_submitPhone(String userId, String openId, String deviceSn, String userphone, Callback callback) {

        // The number is sent under the form key phone exactly as given, with no format check in
        // this method.
        FormBody formbody = new FormBody.Builder().
                add("userId", userId).
                add("openId", openId).
                add("deviceSn", deviceSn).
                add("phone", userphone).
                add("font", LanguageUtil.getLanguage()).
                build();
        String url = NetInterface.SERVER_URL + "home/submitPhone";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);
    }

    /**
     * 首页获取 原作品数据
     */
    public static void api_Home_search_work(String userId, String openId, String deviceSn, String activityId, String originalUserId, Callback callback) {
        // originalUserId is added first and is sent alongside the caller's own userId; both go to
        // home/getOriginalList together with the contest's activityId.
        FormBody formbody = new FormBody.Builder().
                add("originalUserId", originalUserId).
                add("userId", userId).
                add("openId", openId).
                add("deviceSn", deviceSn).
                add("activityId", activityId).
                add("font", LanguageUtil.getLanguage()).
                build();
        String url = NetInterface.SERVER_URL + "home/getOriginalList";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);
    }


    /**
     * 首页获取 我参与的PK
     */
    public static void api_Home_PK_My(String userId, String openId, String deviceSn, String curPage, Callback callback) {
        // Same field set as api_Home_PK_Singer, including the shared page size, but aimed at
        // home/getMyActivity.
        FormBody formbody = new FormBody.Builder().
                add("userId", userId).
                add("openId", openId).
                add("deviceSn", deviceSn).
                add("pageNumber", curPage).
                add("pageSize", "" + NetInterface.pageSize).
                add("font", LanguageUtil.getLanguage()).
                build();
        String url = NetInterface.SERVER_URL + "home/getMyActivity";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);
    }

    //社区banana
    public static void api_choosebanan(Context context, Callback callback) {
        // Unlike the other community requests here, this one sends a JSON body through sendhttp,
        // holding a single id key with a fixed value.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "community/getAdvList";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 社区原创作品首页数据
     */
    public static void api_originIndex(String userId, String openId, String deviceSn, String page, Callback callback) {
        // Same field set and page-size handling as api_PK_History_Song; only the community path
        // differs.
        FormBody formbody = new FormBody.Builder().
                add("userId", userId).
                add("openId", openId).
                add("deviceSn", deviceSn).
                add("pageNumber", page).
                add("pageSize", "" + NetInterface.pageSize).
                add("font", LanguageUtil.getLanguage()).
                build();
        String url = NetInterface.SERVER_URL + "community/getActivityOriginalList";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);
    }

    public static void api_PK_History_Song(String userId, String openId, String deviceSn, String curpage, Callback callback) {

        FormBody formbody = new FormBody.Builder().
                add("userId", userId).
                add("openId", openId).
                add("deviceSn", deviceSn).
                add("pageNumber", curpage).
                add("pageSize", "" + NetInterface.pageSize).
                add("font", LanguageUtil.getLanguage()).
                build();
        String url = NetInterface.SERVER_URL + "community/getHistoryActivity";
        NetInterfaceEngine.sendhttpBase(formbody, url, callback);

    }
}
