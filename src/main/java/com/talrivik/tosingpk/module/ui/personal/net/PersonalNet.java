/*
 * Builds and sends the HTTP requests behind the personal pages: each static method packs its
 * arguments into a request body, joins a fixed path onto NetInterface.SERVER_URL or STORE_URL, and
 * hands body, URL and the caller's okhttp Callback to NetInterfaceEngine. Two body styles are
 * used. The ".do" endpoints under SERVER_URL, and the store payment actions, get a JSONObject
 * serialized to a string and passed to sendhttp, keyed mostly by "id" and "curPage". The remaining
 * calls get a FormBody passed to sendhttpBase, which always includes userId, openId, deviceSn and
 * a "font" value from LanguageUtil. No method keeps state or reads a response, so results reach
 * the caller only through the Callback.
 */
package com.talrivik.tosingpk.module.ui.personal.net;

import android.content.Context;

import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LanguageUtil;
import com.talrivik.tosingpk.common.utils.SystemUtil;
import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;

import okhttp3.Callback;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Holds nothing but the cached instance; every request method is static, so callers normally
 * invoke them on the class without going through getEngine.
 */
public class PersonalNet {
   /**
    * Base for the three store payment calls at the end of the class. It is public, static and not
    * final, so any reassignment redirects those calls from then on. Their paths are appended with
    * no leading slash, so this value has to keep its trailing slash.
    */
   public static String STORE_URL = "http://app.srv.store.example:8082/tosing/";
    /**
     * 网络引擎工具类
     */
    private static PersonalNet engine = null;

    /**
     * 返回工具类对象
     */
    public static PersonalNet getEngine() {
        // Lazily creates the single instance on the first call and returns that same object
        // afterwards; the instance carries no fields, so it exists only as a handle.
        if (engine == null) {
            engine = new PersonalNet();
        }
        return engine;
    }

    /**
     * 当前苗房长 查询
     */
    public static void api_isMfz(Context ct, String vipId, Callback callback) {
        // The object is filled inside try because JSONObject.put declares JSONException; a failure
        // is only printed, and the request is still sent with whatever keys were added before it.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // With org.json, putting a null value removes the key instead of storing null, so a
            // null vipId makes the body {} rather than {"id":null}.
            rootObj.put("id", vipId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // toString() gives compact JSON, e.g. vipId "42" becomes {"id":"42"}; this string is the
        // entire body handed to sendhttp.
        String params = rootObj.toString();
        // The path has no leading slash, so the joined URL is only well formed when SERVER_URL
        // ends with one.
        String url = NetInterface.SERVER_URL + "pro/isMfz.do";

        // The callback is passed through unchanged; since the method returns nothing, success or
        // failure is visible only through it.
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 申请苗房长
     */
    public static void api_applyMfz(Context ct, String vipId, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Same body shape as api_isMfz; only the path differs, so the server tells the query
            // and the application apart by URL alone.
            rootObj.put("id", vipId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "pro/applyMfz.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 个人设置
     */
    public static void api_personSet(Context ct, String uid, String openId, String deviceSn, Callback callback) {
        // Form values are sent URL-encoded. "font" takes whatever LanguageUtil.getLanguage()
        // returns at call time, so a language change takes effect on the next request without
        // rebuilding anything here.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "setup/getMsgNoticeSetting";
        // Form bodies go through sendhttpBase, while the JSON-string bodies in this class go
        // through sendhttp; the two must not be swapped, since their parameter types differ.
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 黑名单
     */
    public static void api_blackList(Context ct, String vipId, String curPage, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // curPage is passed as the caller's string without parsing, so the first-page number
            // and page size are fixed by the caller and the server, not here.
            rootObj.put("id", vipId);
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "pro/blackList.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 删除黑名单
     */
    public static void api_delectblack(Context ct, String id, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // The key is "id" as in the list calls, but here it carries this method's own id
            // argument, not necessarily a vip id.
            rootObj.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "pro/blackDel.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 发送 个人设置
     */
    public static void api_sendpersonSet(Context ct, String uid, String openId, String deviceSn, String isNewFan,
                                         String xpl, String plhf, String sdxh, String xsc, String xzf, String bzhmd,
                                         String bjb, String xstc, String plhf1, String plhf2, String plhf3,
                                         String plhf4, String plhf5, String ssphone, String tjdm, Callback callback) {
        // Posts to the same save path as api_sendpersonSetPK, with the setting value sent under
        // the isNewFan key.
        FormBody requestBody = new FormBody.Builder()
                .add("isNewFan", isNewFan)
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "setup/saveMsgNoticeSetting";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 发送 个人设置
     */
    public static void api_sendpersonSetPK(Context ct, String uid, String openId, String deviceSn, int type, String value, Callback callback) {
        // Starts as isNewFan so any type outside 0..9 still yields a usable field name.
        String key = "isNewFan";
        // Maps a setting index to its form field: type 3 with value "1" sends isReply=1, type 7
        // sends isDynamic, type 9 sends isTip; types 0 and 1 both send isNewFan.
        switch (type) {
            case 0:
                key = "isNewFan";
                break;
            case 1:
                key = "isNewFan";
                break;
            case 2:
                key = "isNewComment";
                break;
            case 3:
                key = "isReply";
                break;
            case 4:
                key = "isInFlower";
                break;
            case 5:
                key = "isThumbs";
                break;
            case 6:
                key = "isRetran";
                break;
            case 7:
                key = "isDynamic";
                break;
            case 8:
                key = "isSysNewMsg";
                break;
            case 9:
                key = "isTip";
                break;
            // An unknown type such as 12 leaves the key at isNewFan, so the value is saved as the
            // new-fan setting.
            default:
                break;
        }
        // Only the chosen key is added, so one call changes exactly one notification setting
        // alongside the shared identity fields.
        FormBody requestBody = new FormBody.Builder()
                .add(key, value)
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "setup/saveMsgNoticeSetting";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 检测软件升级
     */
    public static void api_CheckAppUp(Context ct, String uid, String openId, String deviceSn, String version, String
            versionPackage, Callback callback) {
        FormBody requestBody = new FormBody.Builder()
                .add("platform", "android")
                .add("versionNo", version)
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "setup/getUpdateVersion";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 充值记录
     */
    public static void api_czList(Context ct, String vipId, String curPage, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", vipId);
            // Paged JSON list: {"id":..., "curPage":...} posted to a home list path; the same
            // shape serves the recharge, coin and flower lists that follow.
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/czList.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 曲畅币消费记录
     */
    public static void api_qcbList(Context ct, String vipId, String curPage, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", vipId);
            // Identical body to api_czList; the path alone selects which record list comes back.
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/qcbList.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 鲜花消费记录
     */
    public static void api_xhList(Context ct, String vipId, String curPage, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", vipId);
            // Same paged body again; only the list path differs.
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/xhList.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 鲜花消费明细
     */
    public static void api_flowerDetailList(Context ct, String uid, String openId, String deviceSn, String curPage, Callback callback) {
        // Unlike the JSON lists, paging here uses pageNumber plus pageSize; NetInterface.pageSize
        // + "" turns the shared page size into text, e.g. a size of 20 becomes "20", because form
        // values are strings.
        FormBody requestBody = new FormBody.Builder()
                .add("pageNumber", curPage)
                .add("pageSize", NetInterface.pageSize + "")
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/getFlowerDetail";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 红点数字消失
     */
    public static void api_redRecharge(Context ct, String uid, String openId, String deviceSn, Callback callback) {
        // Sends only the four shared fields; the user is identified by them alone.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/redRecharge";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 流水明细
     */
    public static void api_getWaterList(Context ct, String uid, String openId, String deviceSn, String curPage, Callback callback) {
        // Sends pageNumber but no pageSize, so the page length is whatever the server applies.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .add("pageNumber", curPage)
                .build();
        String url = NetInterface.SERVER_URL + "personal/getWaterList";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * vip权限
     */
    public static void api_getVipRights(Context ct, String uid, String openId, String deviceSn, String curPage, Callback callback) {
        // Only the four shared fields are posted.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/getVipRights";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 曲畅币购买
     */
    public static void api_buyQcb(Context ct, String vipId, String score, String coin, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // score and coin are put as strings, so the JSON carries them quoted, e.g.
            // {"vipId":"7","score":"100","coin":"10"}; note the key here is "vipId", not "id".
            rootObj.put("vipId", vipId);
            rootObj.put("score", score);
            rootObj.put("coin", coin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/buyQcb.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 曲畅币购买
     */
    public static void api_buyQcbWX(Context ct, String vipId, String qcbnum, String totalFee, String tagId, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Four quoted string fields; qcbnum and totalFee are not parsed, so their number
            // format is whatever the caller passes.
            rootObj.put("vipId", vipId);
            rootObj.put("qcbnum", qcbnum);
            rootObj.put("totalFee", totalFee);
            rootObj.put("tagId", tagId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "pay/weixPay.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 微信购买鲜花
     */
    public static void api_buyFlowerWX(Context ct, String uid, String openId, String deviceSn, String flowerQuantity, String totalMoney, Callback callback) {
        // payType "1" distinguishes this order from the payType "2" orders built by
        // api_buyFlowerbali and api_buyPurserbali; source and tradeType are fixed values.
        FormBody requestBody = new FormBody.Builder()
                .add("flowerQuantity", flowerQuantity)
                .add("totalMoney", totalMoney)
                .add("payType", "1")
                .add("source", "android")
                .add("tradeType", "1")
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "weixin/orderWxPay";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 微信购买鲜花结果
     */
    public static void api_wxPayResult(Context ct, String uid, String openId, String deviceSn, String orderId, String state, Callback callback) {
        // The caller's orderId is sent under the key orderNo, and state is the outcome string
        // supplied by the caller.
        FormBody requestBody = new FormBody.Builder()
                .add("orderNo", orderId)
                .add("state", state)
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        // Same path and same fields as api_buyFloweraliend, so for equal arguments the two
        // requests are identical.
        String url = NetInterface.SERVER_URL + "alipay/payResult";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 支付宝购买鲜花
     */
    public static void api_buyFlowerbali(Context ct, String uid, String openId, String deviceSn, String flowerQuantity, String totalMoney, Callback callback) {
        // Same fields as api_buyFlowerWX except payType "2", and it posts to the orderAliPay path
        // instead.
        FormBody requestBody = new FormBody.Builder()
                .add("flowerQuantity", flowerQuantity)
                .add("totalMoney", totalMoney)
                .add("payType", "2")
                .add("source", "android")
                .add("tradeType", "1")
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "alipay/orderAliPay";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }
    /**
     * 支付宝购买钱包
     */
    public static void api_buyPurserbali(Context ct, String uid, String openId, String deviceSn, String flowerQuantity, String totalMoney, Callback callback) {
        // Builds the same body as api_buyFlowerbali and posts to the same path; the flowerQuantity
        // field carries whatever quantity the caller passes.
        FormBody requestBody = new FormBody.Builder()
                .add("flowerQuantity", flowerQuantity)
                .add("totalMoney", totalMoney)
                .add("payType", "2")
                .add("source", "android")
                .add("tradeType", "1")
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "alipay/orderAliPay";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 支付宝购买鲜花结果
     */
    public static void api_buyFloweraliend(Context ct, String uid, String openId, String deviceSn, String orderId, String state, Callback callback) {
        // Reports a payment outcome with orderNo and state, identical in form to api_wxPayResult.
        FormBody requestBody = new FormBody.Builder()
                .add("orderNo", orderId)
                .add("state", state)
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "alipay/payResult";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 支付宝购买曲畅币结果
     */
    public static void api_buyQcbaliend(Context ct, String vipId, String orderId, String state, String tagId, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Posts orderId, state and tagId (camel-case) to the coin result path.
            rootObj.put("vipId", vipId);
            rootObj.put("orderId", orderId);
            rootObj.put("state", state);
            rootObj.put("tagId", tagId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "pay/aliPayResult.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 支付宝购买曲畅币结果
     */
    public static void api_aliPayResult(Context ct, String vipId, String qcbnum, String totalFee, String tagid,
                                        Callback callback) {
        // Shares the aliPayResult.do path with api_buyQcbaliend but sends qcbnum and totalFee
        // instead of orderId and state; the tag key is lowercase "tagid" here, and JSON keys are
        // case-sensitive, so the two methods put the tag under different names.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("vipId", vipId);
            rootObj.put("qcbnum", qcbnum);
            rootObj.put("totalFee", totalFee);
            rootObj.put("tagid", tagid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "pay/aliPayResult.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 新粉丝
     */
    public static void api_xinFsList(Context ct, String vipId, String curPage, String type, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Paged list with an extra "type" string passed through as given.
            rootObj.put("id", vipId);
            rootObj.put("curPage", curPage);
            rootObj.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/xinFsList.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 系统通知
     */
    public static void api_xtList(Context ct, String vipId, String curPage, String type, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Same three keys as api_xinFsList; only the path differs.
            rootObj.put("id", vipId);
            rootObj.put("curPage", curPage);
            rootObj.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "pro/xtList.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 提交意见反馈
     */
    public static void api_submitYJ(Context ct, String uid, String openId, String deviceSn, String questionId, String content, Callback callback) {
        // Joins brand, model and system version with underscores, e.g. "A", "B" and "10" give
        // "A_B_10".
        String phoneModel = SystemUtil.getDeviceBrand() + "_" + SystemUtil.getSystemModel() + "_" + SystemUtil
                .getSystemVersion();
        // Prefixes the literal "gw" to the app's versionName, e.g. versionName "2.1" yields
        // "gw2.1"; this reads package info through the given Context.
        String clientVersion = "gw" + AppUtil.getPackageInfo(ct).versionName;
        // questionId and content come first, then identity, device and client fields; clientType
        // is fixed to "android".
        FormBody requestBody = new FormBody.Builder()
                .add("questionId", questionId)
                .add("content", content)
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("phoneModel", phoneModel)
                .add("clientVersion", clientVersion)
                .add("clientType", "android")
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "setup/submitFeedBack";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 标记已读
     */
    public static void api_hasRead(Context ct, String uid, String openId, String deviceSn, String type, Callback callback) {
        // type is forwarded as given, so the caller decides which kind of message is marked read.
        FormBody requestBody = new FormBody.Builder()
                .add("type", type)
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/markRead";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 消息数量
     */
    public static void api_tsMsgNum(Context ct, String uid, String openId, String deviceSn, Callback callback) {
        // Sends only the four shared fields.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/getMsgNum";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 消息中心
     */
    public static void api_getMessageList(Context ct, String uid, String openId, String deviceSn, String pageNumber, String type, Callback callback) {
        // Full paging form: pageNumber from the caller, pageSize from NetInterface, plus a type
        // filter.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("pageNumber", pageNumber)
                .add("pageSize", NetInterface.pageSize + "")
                .add("type", type)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/getMessageList";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 钱包
     */
    public static void api_Wallet(Context ct, String uid, String openId, String deviceSn, Callback callback) {
        // Sends only the four shared fields.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/getWallet";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 钱包明细
     */
    public static void api_getWalletDetail(Context ct, String uid, String openId, String deviceSn, Callback callback) {
        // Same body as api_Wallet, posted to the detail path; no paging fields are sent.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/getWalletDetail";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 原创作品
     */
    public static void api_ycList(Context ct, String vipId, String curPage, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Paged JSON list on the same ycList path that api_OriginWork uses.
            rootObj.put("id", vipId);
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/ycList.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 签到信息
     */
    public static void api_qdInfo(Context ct, String vipId, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Single-key body {"id":...} sent to the vip sign-in info path.
            rootObj.put("id", vipId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/qdInfo.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 签到
     */
    public static void api_qdDay(Context ct, String vipId, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Same body as api_qdInfo; the path selects the sign-in action.
            rootObj.put("id", vipId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/qdDay.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 每日求签
     */
    public static void api_qdShou(Context ct, String vipId, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Same single-key body; only the path differs.
            rootObj.put("id", vipId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/qdShou.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 原创作品
     */
    public static void api_OriginWork(String userId, String curPage, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Sends the same request as api_ycList for the same id and page, without taking a
            // Context.
            rootObj.put("id", userId);
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/ycList.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 收藏作品
     */
    public static void api_CollectionWork(String userId, String curPage, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Paged JSON list for the scList path.
            rootObj.put("id", userId);
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/scList.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 删除转发
     */
    public static void api_delZf(String originalId, String uid, String openId, String deviceSn, Callback callback) {
        // Form-based delete on the personal path, whereas api_DeleteTrans deletes through the JSON
        // delZf.do path with a single id.
        FormBody requestBody = new FormBody.Builder()
                .add("originalId", originalId)
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/delShareOriginal";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 删除收藏
     */
    public static void api_delSc(String id, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Single-key delete body; api_DeleteCollection sends the same request.
            rootObj.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/delSc.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 转发作品
     */
    public static void api_TransWork(String userId, String curPage, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Paged JSON list for the zfList path.
            rootObj.put("id", userId);
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/zfList.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 我的关注
     */
    public static void api_MyAttention(String userId, String curPage, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Paged JSON list for the gzList path.
            rootObj.put("id", userId);
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/gzList.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 我的粉丝
     */
    public static void api_MyFans(String userId, String curPage, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Paged JSON list for the fsList path.
            rootObj.put("id", userId);
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/fsList.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 搜索关注
     */
    public static void api_AttentionSearch(String userId, String curPage, String content, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", userId);
            rootObj.put("curPage", curPage);
            // The search text is added as "content"; org.json escapes quotes and backslashes when
            // serializing, so raw user input can be put as is.
            rootObj.put("content",content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/gzSoList.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 搜索粉丝
     */
    public static void api_FanSearch(String userId, String curPage, String content, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", userId);
            rootObj.put("curPage", curPage);
            // Same three keys as api_AttentionSearch, posted to the fans search path.
            rootObj.put("content",content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/fsSoList.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 删除原创
     */
    public static void api_DeleteOrigin(String uid, String openId, String deviceSn, String originalId, Callback callback) {
        // originalId is sent first, followed by the shared identity fields.
        FormBody requestBody = new FormBody.Builder()
                .add("originalId", originalId)
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/delOriginal";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 原创置顶
     */
    public static void api_TopOrigin(String uid, String openId, String deviceSn, String originalId, Callback callback) {
        // Same body as api_DeleteOrigin; only the path differs.
        FormBody requestBody = new FormBody.Builder()
                .add("originalId", originalId)
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/originalTop";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 删除收藏
     */
    public static void api_DeleteCollection(String id, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Same request as api_delSc.
            rootObj.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/delSc.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 删除转发
     */
    public static void api_DeleteTrans(String id, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Single-key JSON delete; the form-based api_delZf targets a different path.
            rootObj.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/delZf.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 他人主页
     */
    public static void api_HisInfo(String vipId, String ycVipId, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Two ids are sent, vipId and ycVipId, under their own keys rather than "id".
            rootObj.put("vipId", vipId);
            rootObj.put("ycVipId", ycVipId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/hisHomeTop.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 他人主页单设置
     */
    public static void api_SaveRemark(String vipId, String ycVipId, String bzname, String unlook, String unhelook, String
            black, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Six string fields are sent together, so every call posts all six settings at once.
            rootObj.put("vipId", vipId);
            rootObj.put("ycVipId", ycVipId);
            rootObj.put("bzname", bzname);
            rootObj.put("unlook", unlook);
            rootObj.put("unhelook", unhelook);
            rootObj.put("black", black);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/saveRemark.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 签到信息
     */
    public static void api_Sign(String id, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Same request as api_qdInfo.
            rootObj.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/qdInfo.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 签到
     */
    public static void api_Sign_fixed(String uid, String openId, String deviceSn, Callback callback) {
        // Form-based sign-in using only the four shared fields, unlike the JSON api_qdDay.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/signIn";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * 每日求签
     */
    public static void api_Sign_fortune(String id, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Same request as api_qdShou.
            rootObj.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/qdShou.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 曲谱链接
     */
    public static void api_Work_Url(String id, String ycVipId, String clientType, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // clientType is a caller-supplied string here, not a fixed value as in the form calls.
            rootObj.put("id", id);
            rootObj.put("ycVipId", ycVipId);
            rootObj.put("clientType", clientType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/ycBzDetail.do";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 支付宝购买商品
     */
    public static void api_buyProductali(Context ct, String vipId, String orderId, String orderAmount,
                                               String goodNum, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            // Unlike api_buyProductsWX, this converts the amount and count to JSON numbers, e.g.
            // "12.50" becomes 12.5 and "3" becomes 3.
            rootObj.put("vipId", vipId);
            rootObj.put("orderId", orderId);
            // If orderAmount cannot be parsed, the NumberFormatException is caught by the catch
            // below, so goodNum is skipped too and the body carries only vipId and orderId.
            rootObj.put("orderAmount", Double.parseDouble(orderAmount));
            // Integer.parseInt rejects decimals and values beyond int range, e.g. "3.0" throws and
            // leaves goodNum out.
            rootObj.put("goodNum", Integer.parseInt(goodNum));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        // The action name sits in the query string, so one store controller serves the three
        // payment calls here, selected by aliPay, weixPay or aliPayResult.
        String url = STORE_URL + "payController.do?aliPay";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }
    /**
     * 微信购买商品
     */
    public static void api_buyProductsWX(Context ct, String vipId, String orderId, String orderAmount,
                                               String goodNum, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("vipId", vipId);
            rootObj.put("orderId", orderId);
            // Amount and count are kept as the caller's strings, so this JSON quotes them, e.g.
            // "orderAmount":"12.50".
            rootObj.put("orderAmount", orderAmount);
            rootObj.put("goodNum", goodNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = STORE_URL + "payController.do?weixPay";

        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 支付宝商品购买结果
     */
    public static void api_buyProductaliend(Context ct, String total_amount, String timestamp, String sign, String
            trade_no, String sign_type, String seller_id, String method, String app_id,
                                                  String out_trade_no, String version, String charset, String state,
                                                  Callback callback) {
        // Renames the snake_case payment result fields to the store's names before posting, e.g.
        // total_amount goes as orderAmount and trade_no as transactionId.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("orderAmount", total_amount);
            rootObj.put("timestamp", timestamp);
            rootObj.put("sign", sign);
            rootObj.put("transactionId", trade_no);
            rootObj.put("signType", sign_type);
            rootObj.put("sellerId", seller_id);
            rootObj.put("method", method);
            rootObj.put("appId", app_id);
            // app_id is written under two keys, appId and auth_app_id, so both carry the same
            // value.
            rootObj.put("auth_app_id", app_id);
            // out_trade_no is sent as payforId, which ties this result to the order created
            // earlier.
            rootObj.put("payforId", out_trade_no);
            rootObj.put("version", version);
            rootObj.put("charset", charset);
            rootObj.put("state", state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = STORE_URL + "payController.do?aliPayResult";

        // Like every store call, the body travels as a JSON string through sendhttp, not as a
        // form.
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

}
