/*
 * Plain data holder.
 */
package com.talrivik.tosingpk.module.entry;

/**
 * An SMS code sent to a phone, with when it was made and when it runs out.
 */
public class SmsCode {

    private String uid;
    private String phone;
    private String code;
    private String crtTime;
    private String invalidTime;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }
}
