/*
 * Builds HTTP requests for account actions such as logins, SMS codes, password reset,
 * registration, profile and image updates, phone and third-party binding, identity data and
 * addresses, and most methods hand them to NetInterfaceEngine with the caller's OkHttp Callback,
 * which handles any response. Each URL is NetInterface.SERVER_URL plus a relative path. Most calls
 * send a form body through sendhttpBase, and every form body built here carries a font field from
 * LanguageUtil.getLanguage(). Image uploads go as multipart bodies through startUploadImageBase,
 * and a few methods build a JSON string instead. Several upload methods first copy an app asset
 * named by filename into tempFile, then attach tempFile as an image/png part.
 */
package com.talrivik.tosingpk.module.ui.loginauth.net;

import android.content.Context;
import android.content.res.AssetManager;

import com.talrivik.tosingpk.common.utils.LanguageUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 功能：登陆模块
 */

public class LoginNet {

    /**
     * Shared instance; stays null until getEngine first runs.
     */
    private static LoginNet engine;

    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * api_ methods are static, so calling them needs no instance.
     */
    public static LoginNet getEngine() {
        if (engine == null) {
            engine = new LoginNet();
        }
        return engine;
    }

    /*自动登陆*/
    public static void api_autoLogin(Context ct, String uid, String deviceid, Callback callback) {
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("id", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The form, not the JSON object above, is what sendhttpBase sends: uid goes out as userId
        // next to deviceSn and font.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", uid)
                .add("deviceSn", deviceid)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String postBody = rootObj.toString();
        String url = NetInterface.SERVER_URL + "user/autoLogin";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }


    public static void api_LoginByPhone(Context ct, String phone, String pwd, String deviceid, Callback callback) {
        // Password login: phone and pwd go out as phone and password, and clientType is always the
        // literal android, as in the code login and the third-party login.
        FormBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .add("password", pwd)
                .add("deviceSn", deviceid)
                .add("clientType", "android")
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "user/login";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    /*验证码登陆*/
    public static void api_LoginByZYM(Context ct, String phone, String vliaCode, String deviceid, Callback callback) {
        // Same fields as the password login, except that vliaCode goes out as code in place of
        // password, posted to user/validCodeLogin.
        FormBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .add("code", vliaCode)
                .add("deviceSn", deviceid)
                .add("clientType", "android")
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "user/validCodeLogin";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);

    }

    //获取短信验证码
    public static void api_getSmsCode(Context ct, String type, String phone, Callback callback) {
        // "area" comes from NetInterface.COUNTRY_CODE, not from the caller; "type" is passed
        // through as given.
        FormBody requestBody = new FormBody.Builder()
                .add("area", NetInterface.COUNTRY_CODE+"")
                .add("type", type)
                .add("phone", phone)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "user/getSmsCode";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    //重置密码
    public static void api_getSmsCodeMissPwd(Context ct, String type, String phone, Callback callback) {
        // Unlike api_getSmsCode, this form carries no area field, and the endpoint sits under vip/
        // with a .do suffix.
        FormBody requestBody = new FormBody.Builder()
                .add("type", type)
                .add("phone", phone)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "vip/getSmsCodeMissPwd.do";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }


    public static void api_LoginByOther(Context ct, String tag, String token_uid, String token_nick, String token_sex, String token_iocnurl, String token_city, String deviceid, String platform, Callback callback) {
        // Maps the third-party profile onto the server's names: token_uid as uid, token_nick as
        // userName and token_iocnurl as imgHead. birthDay is always a single space, and platform
        // is passed through as given.
        FormBody requestBody = new FormBody.Builder()
                .add("uid", token_uid)
                .add("userName", token_nick)
                .add("sex", token_sex)
                .add("imgHead", token_iocnurl)
                .add("birthDay", " ")
                .add("platform", platform)
                .add("deviceSn", deviceid)
                .add("clientType", "android")
                .add("font", LanguageUtil.getLanguage())
                .build();

        String url = NetInterface.SERVER_URL + "user/thirdLogin";

        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);

    }

    //忘记密码
    public static void api_forgetpwd(Context ct, String phone, String password, String vliaCode, String deviceid, Callback callback) {
        // Resets the password with an SMS code; area again comes from NetInterface.COUNTRY_CODE.
        FormBody requestBody = new FormBody.Builder()
                .add("area", NetInterface.COUNTRY_CODE+"")
                .add("phone", phone)
                .add("password", password)
                .add("code", vliaCode)
                .add("deviceSn", deviceid)
                .add("font", LanguageUtil.getLanguage())
                .build();
        // A reset needs phone, the new password and vliaCode in one request; deviceSn and font go
        // along too.
        String url = NetInterface.SERVER_URL + "user/resetPwd";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    public static void api_updateInfo(Context ct, String uid, String openId, String deviceSn, String name, String sex, String birthd, String remark, String qq, String weibo, String weix, Callback callback) {
        // Sends uid, openId and deviceSn to identify the account, then name, sex, birthd and
        // remark as userName, sex, birthDay and remark.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("userName", name)
                .add("sex", sex)
                .add("birthDay", birthd)
                .add("remark", remark)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "user/updateUserInfo";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    public static void api_updateImage(Context ct, String uid, String filename, File tempFile, Callback callback) {
        // The uid is wrapped as JSON, so uid 42 gives the string {"userId":"42"}, which
        // startUploadImage receives together with the Context, the file name and the file.
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject();
            rootObj.put("userId", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String param = rootObj.toString();
        String url = NetInterface.SERVER_URL + "common/uploadImgHead";
        NetInterfaceEngine.startUploadImage(ct, param, filename, tempFile, url, callback);
    }

    public static void api_updateImage(Context context, String uid, String openId, String deviceSn, String name, String sex, String birilhd, String remark, String filename, File tempFile, Callback callback) {
        // tempFile must not be null, because toString() is called on it here before anything else
        // runs.
        LogUtils.sysout("请求接口:" + "filename=" + filename);
        LogUtils.sysout("请求接口:" + "tempFile=" + tempFile.toString());


        // Copies the app asset at path filename into tempFile, replacing its contents. An
        // IOException is only printed, and the method still goes on to upload whatever tempFile
        // then holds.
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(filename);
            FileOutputStream outputStream = new FileOutputStream(tempFile);
            // 按字节复制，保持图片数据完整
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                // Only len bytes are written on each pass, so the last short read is not padded: a
                // 10000-byte asset is written as 4096, 4096 and 1808 bytes before read returns -1.
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The part is labelled image/png whatever the asset holds, and the server sees the name
        // given by filename.
        RequestBody fileBody = RequestBody.create
                (MediaType.parse("image/png; charset=utf-8"), tempFile);

        // Multipart form with userId, openId and deviceSn as text parts, then the image under the
        // field name file; no font field is added.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", uid)
                .addFormDataPart("openId", openId)
                .addFormDataPart("deviceSn", deviceSn)
                .addFormDataPart("file", filename, fileBody)
                .build();
        String postBody = "";
        String url = NetInterface.SERVER_URL + "user/uploadImgHead";

        // Uses startUploadImageBase, which takes the finished body, rather than the
        // startUploadImage call in the shorter overload.
        NetInterfaceEngine.startUploadImageBase(requestBody, url, callback);


    }

    /*更新原创作品头像*/
    public static void api_updateYcImg(Context context, String uid, String openId, String deviceSn, String originalId, String filename, File tempFile, Callback callback) {

        // Same asset-to-tempFile copy as in api_updateImage, with the same handling of a failed
        // read.
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(filename);
            FileOutputStream outputStream = new FileOutputStream(tempFile);
            // 按字节复制，保持图片数据完整
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        RequestBody fileBody = RequestBody.create
                (MediaType.parse("image/png; charset=utf-8"), tempFile);

        // The multipart body of api_updateImage plus an originalId part, posted to
        // pro/updateOriginalImg.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", uid)
                .addFormDataPart("openId", openId)
                .addFormDataPart("deviceSn", deviceSn)
                .addFormDataPart("originalId", originalId)
                .addFormDataPart("file", filename, fileBody)
                .build();
        String postBody = "";
        String url = NetInterface.SERVER_URL + "pro/updateOriginalImg";

        NetInterfaceEngine.startUploadImageBase(requestBody, url, callback);

    }

    //更新原创作品
      /*
         vipId    会员id
         id      原创id
         photoId     图片id
*/

    public static void api_updateYcImg1(Context ct, String uid, String ycid, String photoId, String filename, File tempFile, Callback callback) {
        // The form body is sent when there is no file; otherwise vipId, id and photoId go as parts
        // beside the file.
        FormBody requestBody = new FormBody.Builder()
                .add("vipId", uid)
                .add("id", ycid)
                .add("photoId", photoId)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "pro/updateOriginalImg";
        if (tempFile == null || tempFile.equals("")) {
            NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
        } else {
            // This branch sends tempFile as it is, with no asset copy, and its multipart body has
            // no font field, unlike the form in the other branch. Both branches post to the same
            // URL as api_updateYcImg, but with vipId, id and photoId in place of userId, openId
            // and deviceSn.
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/png; charset=utf-8"), tempFile);
            NetInterfaceEngine.startUploadImageBase(new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("vipId", uid)
                    .addFormDataPart("id", ycid)
                    .addFormDataPart("photoId", photoId)
                    .addFormDataPart("file", filename, fileBody)
                    .build(), url, callback);
        }
    }


    //更新原创个人背景

    public static void api_myHomeBG(Context ct, String uid, String filename, File tempFile, Callback callback) {
        // The form holds only vipId and font, and the endpoint is pro/updateYcImg.do.
        FormBody requestBody = new FormBody.Builder()
                .add("vipId", uid)//会员id
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "pro/updateYcImg.do";
    }

    /*更新个人主页背景*/
    public static void api_homePhoto(Context ct, String uid, String openId, String deviceSn, String filename, File tempFile, Callback callback) {

        // Same asset copy as the other upload methods; here the asset is looked up through ct.
        try {
            AssetManager assetManager = ct.getAssets();
            InputStream inputStream = assetManager.open(filename);
            FileOutputStream outputStream = new FileOutputStream(tempFile);
            // 按字节复制，保持图片数据完整
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        RequestBody fileBody = RequestBody.create
                (MediaType.parse("image/png; charset=utf-8"), tempFile);

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", uid)
                .addFormDataPart("openId", openId)
                .addFormDataPart("deviceSn", deviceSn)
                .addFormDataPart("file", filename, fileBody)
                .build();
        String postBody = "";
        // The multipart layout matches api_updateImage; only the endpoint, user/uploadImgHome,
        // differs.
        String url = NetInterface.SERVER_URL + "user/uploadImgHome";

        NetInterfaceEngine.startUploadImageBase(requestBody, url, callback);
    }

    //绑定手机号

    public static void api_bdPhone(Context ct, String uid, String openId, String deviceSn, String phone, String password, String vliaCode, Callback callback) {
        // Binds the phone with vliaCode as code and a password, alongside userId, openId and
        // deviceSn for the current account.
        FormBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .add("code", vliaCode)
                .add("password", password)
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/bindPhone";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    //绑定其他账号

    public static void api_bdOther(Context ct, String uid, String platform, String type, String token_uid, String token_nick, String token_sex, String token_iocnurl, String token_city, String deviceid, Callback callback) {
        JSONObject rootObj = null;

        try {
            // Field names differ from the thirdLogin form: uid becomes id, token_uid becomes myId,
            // deviceid becomes shebh and token_nick becomes name, while birthd is an empty string.
            rootObj = new JSONObject();
            rootObj.put("id", uid);
            rootObj.put("myId", token_uid);
            rootObj.put("shebh", deviceid);
            rootObj.put("name", token_nick);
            rootObj.put("sex", token_sex);
            rootObj.put("imgHead", token_iocnurl);
            rootObj.put("birthd", "");
            rootObj.put("platform", platform);
            rootObj.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String postBody = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/updateThird.do";
    }

    //实名认证

    public static void api_realName(Context ct, String uid, String realName, String idCard, Callback callback) {

        JSONObject rootObj = null;

        try {
            // Unlike the form-based calls, this builds a JSON object holding id, realName and
            // idCard, and sendhttp sends its string form as postBody.
            rootObj = new JSONObject();
            rootObj.put("id", uid);
            rootObj.put("realName", realName);
            rootObj.put("idCard", idCard);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String postBody = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/realName.do";
        NetInterfaceEngine.sendhttp(postBody, url, callback);
    }

    //大V认证信息

    public static void api_djInfo(Context ct, String uid, Callback callback) {

        JSONObject rootObj = null;

        try {
            // Holds only id, taken from uid, and the URL is vip/djInfo.do.
            rootObj = new JSONObject();
            rootObj.put("id", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String postBody = rootObj.toString();
        String url = NetInterface.SERVER_URL + "vip/djInfo.do";
    }

    //注册

    public static void api_register(Context ct, String phone, String password, String vliaCode, String yaoqm, String deviceid, String lng, String lat, Callback callback) {
        // This form has no area field, whereas api_registerArea posts the same fields plus area to
        // the same endpoint. yaoqm, lng and lat are passed through as the strings given.
        FormBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .add("password", password)
                .add("code", vliaCode)
                .add("yaoqm", yaoqm)
                .add("deviceSn", deviceid)
                .add("lng", lng)
                .add("lat", lat)
                .add("font", LanguageUtil.getLanguage())
                .build();

        String url = NetInterface.SERVER_URL + "user/register";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    //注册

    public static void api_registerArea(Context ct, String area, String phone, String password, String vliaCode, String yaoqm, String deviceid, String lng, String lat, Callback callback) {
        // The area parameter is ignored in favour of NetInterface.COUNTRY_CODE. Uses the same
        // endpoint as api_register.
        FormBody requestBody = new FormBody.Builder()
                .add("area", NetInterface.COUNTRY_CODE+"")
                .add("phone", phone)
                .add("password", password)
                .add("code", vliaCode)
                .add("yaoqm", yaoqm)
                .add("deviceSn", deviceid)
                .add("lng", lng)
                .add("lat", lat)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "user/register";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }

    //验证短信验证码

    public static void api_varifySmsCode(Context ct, String area, String phone, String vliaCode, Callback callback) {
        // The area argument is not read; area always comes from NetInterface.COUNTRY_CODE, as it
        // does in api_getSmsCode.
        FormBody requestBody = new FormBody.Builder()
                .add("area", NetInterface.COUNTRY_CODE+"")
                .add("phone", phone)
                .add("code", vliaCode)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "user/validSmsCode";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }


    //添加地址

    public static void api_addAddress(Context ct, String uid, String openId, String deviceSn, String addressId, String asName, String asPphone, String address, String sheng, String shi, String qu, Callback callback) {
        // addressId goes out as id; sheng, shi and qu become province, city and district, and
        // asName and asPphone become userName and phone.
        FormBody requestBody = new FormBody.Builder()
                .add("id", addressId)
                .add("userId", uid)
                .add("openId", openId)
                .add("deviceSn", deviceSn)
                .add("province", sheng)
                .add("city", shi)
                .add("district", qu)
                .add("phone", asPphone)
                .add("userName", asName)
                .add("address", address)
                .add("font", LanguageUtil.getLanguage())
                .build();
        String url = NetInterface.SERVER_URL + "personal/saveAddress";
        NetInterfaceEngine.sendhttpBase(requestBody, url, callback);
    }


}
