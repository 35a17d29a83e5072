/*
 * Immutable set of order values that WechatPayTools copies into the unified order.
 */
package com.zendetix.photograph.translate.loginAndVip.wechatpay;

/**
 * One WeChat Pay order: price in fen, body the goods' description.
 */
public class WechatModel {

    /**
     * Package-private, so that WechatPayTools can read the fields directly without getters.
     */
    final String outTradeNo;
    final String price;
    final String body;
    final String packageName;
    final String notifyUrl;

    public WechatModel(String outTradeNo, String price, String body, String packageName, String notifyUrl) {
        this.outTradeNo = outTradeNo;
        // Sent as total_fee, so this value is the amount in fen. For example, "100" is 1 yuan.
        this.price = price;
        this.body = body;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }
}
