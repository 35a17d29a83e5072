/*
 * Builds a WeChat Pay unified order, signs it and hands it to WechatPayService.pay on a new
 * thread. The listener hears the outcome on that thread.
 */
package com.zendetix.photograph.translate.loginAndVip.wechatpay;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import payment.WechatPayService;

/**
 * WeChat Pay for an order: builds the signed unified order and pays it through WeChat.
 */
public final class WechatPayTools {

    private WechatPayTools() {
    }

    /**
     * Places the unified order and pays it off the main thread; the listener hears 0 when paid,
     * -1 otherwise.
     */
    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String apiKey,
                                           WechatModel model, final OnRequestListener listener) {
        // A TreeMap keeps the keys sorted, and sign depends on that to join the pairs in ascending
        // key order.
        final Map<String, String> order = new TreeMap<>();
        order.put("appid", appId);
        order.put("mch_id", mchId);
        // A random UUID with its dashes removed gives a 32-character hex nonce that differs for
        // every order.
        order.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        order.put("body", model.body);
        order.put("attach", model.packageName);
        order.put("out_trade_no", model.outTradeNo);
        order.put("total_fee", model.price);
        order.put("notify_url", model.notifyUrl);
        order.put("trade_type", "APP");
        // sign runs before "sign" is added to the map, so the signature covers every field except
        // itself.
        order.put("sign", sign(order, apiKey));
        // The listener runs on this background thread, so callers must switch to the main thread
        // before touching views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (WechatPayService.pay(order)) {
                    listener.onCallback(0, "支付成功");
                } else {
                    listener.onCallback(-1, "支付失败");
                }
            }
        }).start();
    }

    // WeChat Pay's MD5 signature: the pairs in key order, then the API key, as upper-case hex
    private static String sign(Map<String, String> params, String apiKey) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null or empty values are left out of the signed text. For example, an empty body
            // drops "body=" entirely.
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        // Appended last, after the sorted pairs, as in "appid=A&body=B&...&trade_type=APP&key=K".
        text.append("key=").append(apiKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02X with a Byte argument formats the unsigned value, so a byte of -1 gives
                // "FF". The 16 bytes give 32 upper-case hex characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Reached only if the platform has no MD5, and then the whole payment call fails.
            throw new IllegalStateException(e);
        }
    }
}
