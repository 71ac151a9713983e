/*
 * Builds the HTTP requests for the personal area, covering profile checks, settings, paged lists,
 * deletions, sign-in, follower search and payments. Each method either serializes its arguments
 * into a JSONObject and passes the text to NetInterfaceEngine.sendhttp, or packs them into an
 * OkHttp FormBody and passes it to NetInterfaceEngine.sendhttpBase. The URL is a path appended to
 * NetInterface.SERVER_URL, except for the last three payment calls, which append to STORE_URL. No
 * method keeps state between calls, and each reply reaches the caller only through the OkHttp
 * Callback it supplied. Every request method is static, so none of them needs the instance that
 * getEngine hands out.
 */
package com.talrivik.tosingpk.module.ui.personal.net;

import android.content.Context;

import com.talrivik.tosingpk.common.utils.LanguageUtil;
import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;

import okhttp3.Callback;
import okhttp3.FormBody;

import org.json.JSONObject;

public class PersonalNet2 {
    /**
     * Base prefix used only by api_buyProductali, api_buyProductsWX and api_buyProductaliend, each
     * of which appends "payController.do?" plus an action name. The field is public, static and
     * not final, so any code can reassign it, and that changes the target of those three calls
     * from then on.
     */
    public static String STORE_URL = "http://store-host.example:8082/tosing/";
    /**
     * Holds the instance that getEngine creates lazily. It stays null until the first getEngine
     * call.
     */
    private static PersonalNet2 engine;

    /**
     * 单例模式
     *
     * @return PersonalNet2
     */
    public static PersonalNet2 getEngine() {
        // The first call creates the instance, and every later call returns that same object.
        if (engine == null) {
            engine = new PersonalNet2();
        }
        return engine;
    }

    /**
     * ****************************我的***************************************
     */
    public static void api_isMfz(Context ct, String vipId, Callback callback) {
        // Every JSON method in this class follows one pattern: rootObj starts as null, is assigned
        // inside the try, and is filled with put calls. Any exception is printed and swallowed,
        // and the request is still sent with whatever keys were added before the failure. With
        // org.json on Android, put with a null value removes the key, so a null vipId simply
        // leaves "id" out of the body.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", vipId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Serializes to compact JSON text. For vipId "42" this gives {"id":"42"}.
        String params = rootObj.toString();
        // Endpoints called through sendhttp end in ".do". The form-body endpoints further down
        // have no suffix.
        String url = NetInterface.SERVER_URL + "pro/isMfz.do";
        // The JSON text and URL go to the shared engine, and callback is passed through unchanged,
        // so the caller handles success and failure.
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Same body as api_isMfz ({"id": vipId}) and differs only in the path, pro/applyMfz.do.
     */
    public static void api_applyMfz(Context ct, String vipId, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", vipId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "pro/applyMfz.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * The key here is "vipId" rather than "id", because each endpoint has its own field names. The
     * settings read here are the ones api_sendpersonSet writes back to pro/personSet.do.
     */
    public static void api_personSet(Context ct, String vipId, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("vipId", vipId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "pro/getPersonSet.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Paged request: curPage is stored as a JSON string, not a number, so page "2" is sent as
     * "curPage":"2".
     */
    public static void api_blackList(Context ct, String vipId, String curPage, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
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
     * Sends a single "id", which the caller supplies as the identifier of the entry to delete from
     * pro/blackDel.do.
     */
    public static void api_delectblack(Context ct, String id, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "pro/blackDel.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * All 17 values, from vipId through tjdm, are written under keys spelled exactly like their
     * parameters, and each is kept as a string. Because null values drop their key, a caller that
     * leaves a setting null sends the request without that field.
     */
    public static void api_sendpersonSet(Context ct, String vipId, String xfs,
                                         String xpl, String plhf, String sdxh, String xsc, String xzf,
                                         String bzhmd, String bjb, String xstc, String plhf1,
                                         String plhf2, String plhf3, String plhf4, String plhf5,
                                         String ssphone, String tjdm, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("vipId", vipId);
            rootObj.put("xfs", xfs);
            rootObj.put("xpl", xpl);
            rootObj.put("plhf", plhf);
            rootObj.put("sdxh", sdxh);
            rootObj.put("xsc", xsc);
            rootObj.put("xzf", xzf);
            rootObj.put("bzhmd", bzhmd);
            rootObj.put("bjb", bjb);
            rootObj.put("xstc", xstc);
            rootObj.put("plhf1", plhf1);
            rootObj.put("plhf2", plhf2);
            rootObj.put("plhf3", plhf3);
            rootObj.put("plhf4", plhf4);
            rootObj.put("plhf5", plhf5);
            rootObj.put("ssphone", ssphone);
            rootObj.put("tjdm", tjdm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Serialization happens after all 17 puts. A put failure partway through still sends the
        // keys put before it.
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "pro/personSet.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * "clientType" is always the fixed string "1", and only clientVersion comes from the caller.
     */
    public static void api_CheckAppUp(Context ct, String version, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("clientType", "1");
            rootObj.put("clientVersion", version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "pro/isUpdataByParams.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Paged list under home/czList.do with the same {"id","curPage"} body shape as api_blackList.
     */
    public static void api_czList(Context ct, String vipId, String curPage,
                                  Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", vipId);
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/czList.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Same body as api_czList, sent to home/qcbList.do.
     */
    public static void api_qcbList(Context ct, String vipId, String curPage,
                                   Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", vipId);
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/qcbList.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Same body as api_czList, sent to home/xhList.do.
     */
    public static void api_xhList(Context ct, String vipId, String curPage,
                                  Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", vipId);
            rootObj.put("curPage", curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/xhList.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * score and coin are sent as strings exactly as given, with no numeric parsing, unlike
     * api_buyProductali below.
     */
    public static void api_buyQcb(Context ct, String vipId, String score,
                                  String coin, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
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
     * Order request for pay/weixPay.do. Its companion api_wxPayResult later posts the outcome for
     * the same vipId and tagId with an orderId and state.
     */
    public static void api_buyQcbWX(Context ct, String vipId, String qcbnum,
                                    String totalFee, String tagId, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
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
     * Reports a payment outcome: orderId and state come from the caller, and tagId links it to the
     * purchase that api_buyQcbWX started.
     */
    public static void api_wxPayResult(Context ct, String vipId, String orderId,
                                       String state, String tagId, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("vipId", vipId);
            rootObj.put("orderId", orderId);
            rootObj.put("state", state);
            rootObj.put("tagId", tagId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "pay/wxPayResult.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Same four fields as api_buyQcbWX (vipId, qcbnum, totalFee, tagId), sent to pay/aliPay.do.
     */
    public static void api_buyQcbali(Context ct, String vipId, String qcbnum,
                                     String totalFee, String tagId, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("vipId", vipId);
            rootObj.put("qcbnum", qcbnum);
            rootObj.put("totalFee", totalFee);
            rootObj.put("tagId", tagId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "pay/aliPay.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Posts orderId and state to pay/aliPayResult.do, which is the same endpoint api_aliPayResult
     * uses.
     */
    public static void api_buyQcbaliend(Context ct, String vipId,
                                        String orderId, String state, String tagId, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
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
     * Shares pay/aliPayResult.do with api_buyQcbaliend but sends the purchase fields (qcbnum,
     * totalFee) instead of orderId and state. The tag is written under the lowercase key "tagid",
     * taken as-is from the parameter.
     */
    public static void api_aliPayResult(Context ct, String vipId, String qcbnum,
                                        String totalFee, String tagid, Callback callback) {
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
     * Paged and filtered: "type" goes alongside "id" and "curPage" to yc/xinFsList.do.
     */
    public static void api_xinFsList(Context ct, String vipId, String curPage, String type,
                                     Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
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
     * Same three-key body as api_xinFsList, sent to pro/xtList.do.
     */
    public static void api_xtList(Context ct, String vipId, String curPage,
                                  String type, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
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
     * The caller builds the entire body, and it is sent exactly as content serializes. content
     * must not be null, because toString is called on it directly outside any try.
     */
    public static void api_submitYJ(Context ct, String vipId,
                                    JSONObject content, Callback callback) {
        String params = content.toString();
        String url = NetInterface.SERVER_URL + "pro/submitYJ.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Uses the same endpoint as api_tsMsgNum (yc/tsMsgNum.do). This variant adds "type" to the
     * body.
     */
    public static void api_hasRead(Context ct, String vipId, String type, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", vipId);
            rootObj.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/tsMsgNum.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Sends only {"id": vipId} to yc/tsMsgNum.do.
     */
    public static void api_tsMsgNum(Context ct, String vipId, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", vipId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "yc/tsMsgNum.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Paged list under home/ycList.do with the usual {"id","curPage"} body.
     */
    public static void api_ycList(Context ct, String vipId, String curPage, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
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
     * 我的签到信息
     *
     * @param ct
     * @param vipId
     * @param callback
     */
    public static void api_qdInfo(Context ct, String vipId, Callback callback) {
        // Sends {"id": vipId} to vip/qdInfo.do. api_Sign sends the same body to the same URL, just
        // without the Context parameter.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", vipId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/qdInfo.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 每日运势
     *
     * @param ct
     * @param vipId
     * @param callback
     */
    public static void api_qdDay(Context ct, String vipId, Callback callback) {
        // Same request as api_Sign_fixed: {"id"} to vip/qdDay.do.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", vipId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/qdDay.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * 掌上签到、天天签到
     *
     * @param ct
     * @param vipId
     * @param callback
     */
    public static void api_qdShou(Context ct, String vipId, Callback callback) {
        // Same request as api_Sign_fortune: {"id"} to vip/qdShou.do.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", vipId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/qdShou.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * **********************公用*****************************************
     */
    //创作
    public static void api_OriginWork(String openId, String deviceSn, String userId, String curPage, String originalUserId, Callback callback) {
        // Form-encoded rather than JSON. OkHttp's FormBody.Builder.add rejects a null name or
        // value, so every argument here, and the result of LanguageUtil.getLanguage, must be
        // non-null or the builder throws before any request is made. curPage goes out as
        // "pageNumber", and the int NetInterface.pageSize is turned into text by string
        // concatenation, so a size of 20 would be sent as "20".
        FormBody requestBody = new FormBody.Builder()
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("pageNumber", curPage)
                .add("pageSize", "" + NetInterface.pageSize)
                .add("userId", userId)
                .add("originalUserId", originalUserId)
                .add("font", LanguageUtil.getLanguage())
                .build();
        // Form-body endpoints are called through sendhttpBase, which takes the built RequestBody
        // instead of a JSON string.
        String url = NetInterface.SERVER_URL + "personal/getOriginalList";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    //收藏
    public static void api_CollectionWork(String userId,String curPage, Callback callback) {
        // Unlike the other "公用" list calls, this one uses the JSON path, with "id" and "curPage",
        // against home/scList.do.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", userId);
            rootObj.put("curPage",curPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/scList.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    //删除转发
    public static void api_delZf(String id, Callback callback) {
        // Sends {"id"} to home/delZf.do, the same request api_DeleteTrans makes.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/delZf.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    //删除收藏
    public static void api_delSc(String id, Callback callback) {
        // Sends {"id"} to home/delSc.do, the same request api_DeleteCollection makes.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/delSc.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    //转发
    public static void api_TransWork(String openId, String deviceSn, String userId, String curPage, String originalUserId, Callback callback) {
        // Same form fields, order and null rules as api_OriginWork, but sent to
        // personal/getShareOriginalList.
        FormBody requestBody = new FormBody.Builder()
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("pageNumber", curPage)
                .add("pageSize", "" + NetInterface.pageSize)
                .add("userId", userId)
                .add("originalUserId", originalUserId)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/getShareOriginalList";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    //我的关注
    public static void api_MyAttention(String userId, String openId, String deviceSn, String curPage, Callback callback) {
        // The parameter order is (userId, openId, deviceSn, curPage), while api_MyFans takes
        // (userId, curPage, openId, deviceSn). All are Strings, so the compiler will not catch
        // swapped arguments.
        FormBody requestBody = new FormBody.Builder()
                .add("pageNumber", curPage)
                .add("pageSize", "" + NetInterface.pageSize)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("userId", userId)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/getAttentionList";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    //我的粉丝
    public static void api_MyFans(String userId, String curPage, String openId, String deviceSn, Callback callback) {
        // Same fields as api_MyAttention, including pageSize and font, but no originalUserId, sent
        // to personal/getFanList.
        FormBody requestBody = new FormBody.Builder()
                .add("pageNumber", curPage)
                .add("pageSize", "" + NetInterface.pageSize)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("userId", userId)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/getFanList";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * Search variant of api_MyAttention: the caller's content is sent as "keyword" on top of the
     * paging and identity fields.
     */
    public static void api_AttentionSearch(String userId,String curPage, String openId, String deviceSn, String content, Callback callback) {
        FormBody requestBody = new FormBody.Builder()
                .add("pageNumber", curPage)
                .add("pageSize", "" + NetInterface.pageSize)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("userId", userId)
                .add("keyword", content)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/searchAttentionList";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * Same fields as api_AttentionSearch, but here content comes before openId and deviceSn in the
     * parameter list, so callers must pass arguments in this order.
     */
    public static void api_FanSearch(String userId,String curPage,  String content,String openId,String deviceSn, Callback callback) {
        FormBody requestBody = new FormBody.Builder()
                .add("pageNumber", curPage)
                .add("pageSize", "" + NetInterface.pageSize)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("userId", userId)
                .add("keyword", content)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/searchFanList";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * Sends {"id"} to home/delYc.do.
     */
    public static void api_DeleteOrigin(String id, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/delYc.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Identical request to api_delSc: {"id"} to home/delSc.do.
     */
    public static void api_DeleteCollection(String id, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/delSc.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Identical request to api_delZf: {"id"} to home/delZf.do.
     */
    public static void api_DeleteTrans(String id, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "home/delZf.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    public static void api_HisInfo(String openId, String deviceSn, String userId, String hisId, Callback callback) {
        // hisId is sent as "originalUserId". There are no paging fields, because this call fetches
        // one profile at personal/hisHome.
        FormBody requestBody = new FormBody.Builder()
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("userId", userId)
                .add("originalUserId", hisId)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/hisHome";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    public static void api_SaveRemark(String openId, String deviceSn, String userId, String originalUserId, String memoName, Callback callback) {
        // Saves memoName for the pair of userId and originalUserId. As with every FormBody call, a
        // null memoName makes the builder throw.
        FormBody requestBody = new FormBody.Builder()
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("userId", userId)
                .add("originalUserId", originalUserId)
                .add("memoName", memoName)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/saveMemo";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /**
     * Same endpoint and body as api_qdInfo.
     */
    public static void api_Sign(String id, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/qdInfo.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Same endpoint and body as api_qdDay (vip/qdDay.do).
     */
    public static void api_Sign_fixed(String id, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/qdDay.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Same endpoint and body as api_qdShou (vip/qdShou.do).
     */
    public static void api_Sign_fortune(String id, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/qdShou.do";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * clientType comes from the caller here, unlike api_CheckAppUp, which always sends "1".
     */
    public static void api_Work_Url(String id, String ycVipId, String clientType, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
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
     * Goes to STORE_URL rather than SERVER_URL. The action is chosen by the query string after
     * "payController.do?", here aliPay.
     */
    public static void api_buyProductali(Context ct, String vipId, String orderId, String orderAmount,
                                         String goodNum, Callback callback) {

        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("vipId", vipId);
            rootObj.put("orderId", orderId);
            // Parsing makes the amount a JSON number, so "12.5" is sent as 12.5 rather than
            // "12.5". A null or malformed string throws inside the try, and the request then goes
            // out with only vipId and orderId.
            rootObj.put("orderAmount", Double.parseDouble(orderAmount));
            // goodNum "3" becomes the JSON number 3. A value such as "3.0" fails Integer.parseInt,
            // so goodNum is left out while orderAmount, already put, stays in.
            rootObj.put("goodNum", Integer.parseInt(goodNum));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = STORE_URL + "payController.do?aliPay";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /**
     * Same fields as api_buyProductali with the weixPay action, except that orderAmount and
     * goodNum are sent as the raw strings, without parsing.
     */
    public static void api_buyProductsWX(Context ct, String vipId, String orderId, String orderAmount,
                                         String goodNum, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("vipId", vipId);
            rootObj.put("orderId", orderId);
            rootObj.put("orderAmount", orderAmount);
            rootObj.put("goodNum", goodNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        String url = STORE_URL + "payController.do?weixPay";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

    /***
     *
     * @param total_amount 订单金额
     * @param timestamp 时间戳
     * @param sign 支付宝签名
     * @param trade_no 支付宝交易号
     * @param sign_type 签名类型
     * @param seller_id 卖家支付宝号的用户ID
     * @param method 接口名称
     * @param app_id 支付宝分配给开发者的应用ID
     * @param out_trade_no 商户订单号
     * @param version 调用接口的版本
     * @param charset 请求支付宝使用的编码格式
     * @param state 订单是否支付成功
     * @param callback 网络请求回调
     */
    public static void api_buyProductaliend(Context ct, String total_amount, String timestamp,
                                            String sign, String trade_no, String sign_type, String seller_id,
                                            String method, String app_id, String out_trade_no, String version,
                                            String charset, String state, Callback callback) {
        // Maps Alipay's result fields onto the store server's keys: trade_no becomes
        // "transactionId", out_trade_no becomes "payforId", and app_id is written twice, as
        // "appId" and "auth_app_id". All values stay strings, including total_amount.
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
            rootObj.put("auth_app_id", app_id);
            rootObj.put("payforId", out_trade_no);
            rootObj.put("version", version);
            rootObj.put("charset", charset);
            rootObj.put("state", state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = rootObj.toString();
        // The same STORE_URL controller as the two purchase calls, with the aliPayResult action
        // selected by the query string.
        String url = STORE_URL + "payController.do?aliPayResult";
        NetInterfaceEngine.sendhttp(params, url, callback);
    }

}
