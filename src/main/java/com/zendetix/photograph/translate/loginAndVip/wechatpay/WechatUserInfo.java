/*
 * Profile fields from WeChat's user info request, as filled in by the response.
 */
package com.zendetix.photograph.translate.loginAndVip.wechatpay;

/**
 * WeChat's user profile for an access token. errcode is set only when the request failed.
 */
public class WechatUserInfo {

    public String openid;

    public String nickname;

    public String errcode;
}
