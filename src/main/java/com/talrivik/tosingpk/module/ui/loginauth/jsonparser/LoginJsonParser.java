/*
 * Turns a response string whose "data" member holds encoded JSON into an SmsCode, reading phone,
 * id, invalidTime, crtTime and code as strings, with id stored as the uid.
 */
package com.talrivik.tosingpk.module.ui.loginauth.jsonparser;

import com.talrivik.tosingpk.module.entry.SmsCode;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginJsonParser {
    //验证码
    public static SmsCode parser_SmsCode(String result){
        SmsCode sms=new SmsCode();
        try{
            JSONObject obj=new JSONObject(result);
            //data
            JSONObject rootObj=new JSONObject(obj.getString("data"));
            sms.setPhone(rootObj.getString("phone"));
            sms.setUid(rootObj.getString("id"));
            sms.setInvalidTime(rootObj.getString("invalidTime"));
            sms.setCrtTime(rootObj.getString("crtTime"));
            sms.setCode(rootObj.getString("code"));
        }catch (JSONException e){
            e.printStackTrace();
            // A missing key or malformed JSON gives null rather than a partly filled SmsCode, so
            // callers must check for null.
            sms=null;
        }
        return sms;
    }


}
