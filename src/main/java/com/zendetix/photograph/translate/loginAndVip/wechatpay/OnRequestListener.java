/*
 * Single callback that reports how a WeChat payment ended.
 */
package com.zendetix.photograph.translate.loginAndVip.wechatpay;

/**
 * Result of a WeChat payment: code 0 is paid, any other code failed and msg says why. May be
 * called off the main thread.
 */
public interface OnRequestListener {

    void onCallback(int code, String msg);
}
