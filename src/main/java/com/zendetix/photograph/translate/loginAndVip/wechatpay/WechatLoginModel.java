/*
 * Fields that WeChat returns for a token exchange.
 */
package com.zendetix.photograph.translate.loginAndVip.wechatpay;

/**
 * WeChat's answer to exchanging a sign-in code for an access token.
 */
public class WechatLoginModel {

    public String openid;

    public String access_token;
}
