/*
 * Plain data holder.
 */
package com.talrivik.tosingpk.module.ui.pkmap.adapter;

/**
 * One record of an account: who moved how much money, from where to where, and when.
 */
public class AccountBean {

    /**
     * Every field is plain text with no parsing or checks, money included, so any arithmetic on an
     * amount must parse it first.
     */
    private String accountId;
    /**
     * Its accessors are getkId and setkId, keeping the field's lower-case k.
     */
    private String kId;
    private String money;
    /**
     * outPerson and outAddress describe the sending side, and inPerson and inAddress the receiving
     * side.
     */
    private String outPerson;
    private String outAddress;
    private String inPerson;
    private String inAddress;
    /**
     * startTime and endTime stay in whatever text form they were set in, and nothing here orders
     * or compares them.
     */
    private String startTime;
    private String endTime;

    /**
     * None of the fields has a default, so every getter returns null until its setter has been
     * called.
     */
    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getkId() {
        return kId;
    }

    public void setkId(String kId) {
        this.kId = kId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOutPerson(String outPerson) {
        this.outPerson = outPerson;
    }

    public String getOutAddress() {
        return outAddress;
    }

    public String getOutPerson() {
        return outPerson;
    }

    public void setOutAddress(String outAddress) {
        this.outAddress = outAddress;
    }

    public String getInPerson() {
        return inPerson;
    }

    public void setInPerson(String inPerson) {
        this.inPerson = inPerson;
    }

    public String getInAddress() {
        return inAddress;
    }

    public void setInAddress(String inAddress) {
        this.inAddress = inAddress;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
