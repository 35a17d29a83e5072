/*
 * Carries one account record, as returned by the login and password-change requests and handed to
 * UserManager.saveUser. Nearly every field is a String, so dates, flags and day counts arrive as
 * text and callers must parse them. Only isVip is numeric and only openVipFaild is boolean. The
 * accessors store and return values with no checks, so nulls pass straight through.
 */
package com.zendetix.photograph.translate.loginAndVip.model;

public class User {


    private String appid;
    private String username;
    private String email;
    private String mobilePhoneNumber;
    /**
     * Verification flags are held as text like the other status fields, and this class never
     * parses them.
     */
    private String emailVerified;
    private String mobilePhoneNumberVerified;
    /**
     * Dates are plain strings; nothing here validates, parses or orders them.
     */
    private String createDate;
    private String state;

    private String nickName;

    private String vipDeadline;

    private String vipDay;

    private String loginType;

    private String remark;

    private String updateDate;
    private String isOldUser;
    private String fromType;
    private String orderNo;
    /**
     * After a successful login or password change, the activities overwrite this with the
     * PasswordCipher-encrypted form of the typed password before saving. The stored value is
     * therefore the same form that was sent to the server.
     */
    private String password;
    private String vipType;
    /**
     * Compared against 0 after login: in buy mode a value of 0 makes the login screen open
     * VipActivity.
     */
    private int isVip;
    /**
     * Both primitives default to false and 0 whenever nothing sets them, unlike the String fields,
     * which default to null. A record with no isVip value therefore counts as non-VIP in the
     * buy-mode check.
     */
    private boolean openVipFaild;

    public String getAppid() {
        return appid;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public String getFromType() {
        return fromType;
    }

    public String getIsOldUser() {
        return isOldUser;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public String getMobilePhoneNumberVerified() {
        return mobilePhoneNumberVerified;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPassword() {
        return password;
    }

    public String getRemark() {
        return remark;
    }

    public String getState() {
        return state;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUsername() {
        return username;
    }

    public String getVipDay() {
        return vipDay;
    }

    public String getVipDeadline() {
        return vipDeadline;
    }

    public String getVipType() {
        return vipType;
    }

    /**
     * Boolean getter in the is-prefix form, so bean-style tools see the property as openVipFaild.
     */
    public boolean isOpenVipFaild() {
        return openVipFaild;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setIsOldUser(String isOldUser) {
        this.isOldUser = isOldUser;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setMobilePhoneNumberVerified(String mobilePhoneNumberVerified) {
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenVipFaild(boolean openVipFaild) {
        this.openVipFaild = openVipFaild;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVipDay(String vipDay) {
        this.vipDay = vipDay;
    }

    public void setVipDeadline(String vipDeadline) {
        this.vipDeadline = vipDeadline;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }
}
