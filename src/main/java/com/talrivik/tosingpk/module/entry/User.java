/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user: his profile, accounts, counts and the address prizes are sent to.
 */
public class User {

    /**
     * Gson sets each field from the JSON key of the same name; a key absent from the JSON leaves a
     * String field null and a number field 0.
     */
    private String id;
    private String userId;
    private String openId;
    private String imgLevel;
    private String levelName;
    private String remark;
    private String realName;
    /**
     * isNewUser and isSign are Strings, not booleans, so any test on them is a text comparison.
     */
    private String isNewUser;
    private String qq;
    private String wechat;
    private String weibo;
    private String userName;
    private String imgHead;
    private String sex;
    private String phone;
    private String birthDay;
    private String userLevel;
    private String isSign;
    private String activityPhone;
    /**
     * The address fields, like most profile fields, have setters, so a screen can change them on
     * this object after parsing; that alters only this instance.
     */
    private String addressId;
    private String receiveUserName;
    private String receivePhone;
    private String receiveProvince;
    private String receiveCity;
    private String receiveDistrict;
    private String receiveAddress;
    /**
     * flowerQuantity can be set locally, while score and redBalance below have getters only and
     * change only when a new User is parsed.
     */
    private int flowerQuantity;
    private int score;
    /**
     * Held as a double, so an amount such as 0.1 is not exact in binary; format it before showing
     * it.
     */
    private double redBalance;

    /**
     * Returns null when str is not a JSON object or has no value under key.
     */
    public static User objectFromData(String str, String key) {
        // The object under key is pulled out as a string and then parsed a second time, by Gson,
        // into a User.
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), User.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, from a str that is not a JSON object or that lacks
        // key, so callers must check for null.
        return null;
    }

    /**
     * id and userId are separate keys, each read as its own string.
     */
    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getImgLevel() {
        return imgLevel;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * remark has a setter, but openId, realName and the qq, wechat and weibo fields do not, so
     * those change only through a fresh parse.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRealName() {
        return realName;
    }

    public String getIsNewUser() {
        return isNewUser;
    }

    public String getQq() {
        return qq;
    }

    public String getWechat() {
        return wechat;
    }

    public String getWeibo() {
        return weibo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImgHead() {
        return imgHead;
    }

    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }

    public String getSex() {
        return sex;
    }

    /**
     * sex and birthDay are free Strings; this class checks no format on either.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getActivityPhone() {
        return activityPhone;
    }

    public void setActivityPhone(String activityPhone) {
        this.activityPhone = activityPhone;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getReceiveUserName() {
        return receiveUserName;
    }

    public void setReceiveUserName(String receiveUserName) {
        this.receiveUserName = receiveUserName;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public void setReceivePhone(String receivePhone) {
        this.receivePhone = receivePhone;
    }

    public String getReceiveProvince() {
        return receiveProvince;
    }

    public void setReceiveProvince(String receiveProvince) {
        this.receiveProvince = receiveProvince;
    }

    public String getReceiveCity() {
        return receiveCity;
    }

    public void setReceiveCity(String receiveCity) {
        this.receiveCity = receiveCity;
    }

    public String getReceiveDistrict() {
        return receiveDistrict;
    }

    public void setReceiveDistrict(String receiveDistrict) {
        this.receiveDistrict = receiveDistrict;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public int getFlowerQuantity() {
        return flowerQuantity;
    }

    /**
     * Stores the count as given; nothing here keeps it at or above zero.
     */
    public void setFlowerQuantity(int flowerQuantity) {
        this.flowerQuantity = flowerQuantity;
    }

    public int getScore() {
        return score;
    }

    /**
     * Returns 0.0 when the JSON had no redBalance key.
     */
    public double getRedBalance() {
        return redBalance;
    }
}
