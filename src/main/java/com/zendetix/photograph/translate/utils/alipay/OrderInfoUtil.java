/*
 * Three static steps make an app-payment request. `buildOrderInfo` assembles the sorted public
 * parameters with the goods as JSON in biz_content. `buildOrderParam` joins them with encoded
 * values, and `getSign` signs the same pairs unencoded. Both outputs derive from one map, so it
 * must not change between the two calls.
 */
package com.zendetix.photograph.translate.utils.alipay;

import android.util.Base64;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the order string for Alipay's app payment (alipay.trade.app.pay) and its RSA signature.
 */
public final class OrderInfoUtil {

    private OrderInfoUtil() {
    }

    // The order's public parameters, with the goods in biz_content
    public static Map<String, String> buildOrderInfo(String appId, boolean rsa2, String body, String totalAmount,
                                                     String subject, String outTradeNo) {
        // A `LinkedHashMap` keeps the goods fields in insertion order when iterated.
        Map<String, String> biz = new LinkedHashMap<>();
        biz.put("timeout_express", "30m");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("total_amount", totalAmount);
        biz.put("subject", subject);
        biz.put("body", body);
        biz.put("out_trade_no", outTradeNo);

        // A `TreeMap` sorts the keys, so the pairs always come out as app_id, biz_content,
        // charset, method, sign_type, timestamp, version.
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", appId);
        params.put("biz_content", new JSONObject(biz).toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Formatted in the device's default time zone; each call to `buildOrderInfo` stamps the
        // time of that call.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    // key=value pairs joined by &, the values URL-encoded
    public static String buildOrderParam(Map<String, String> params) {
        return join(params, true);
    }

    /**
     * "sign=" and the URL-encoded signature of the sorted, unencoded pairs, made with the PKCS#8
     * private key (Base64) by SHA256withRSA for RSA2, else SHA1withRSA. A key that can't be read
     * gives an empty signature.
     */
    public static String getSign(Map<String, String> params, String privateKey, boolean rsa2) {
        // Copying into a `TreeMap` sorts the pairs even when the caller passes an unsorted map, so
        // the signed text does not depend on the caller's map type.
        String content = join(new TreeMap<>(params), false);
        try {
            // The key text is Base64 of a PKCS#8 DER key; malformed Base64 or key data throws and
            // falls to the catch.
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // The Base64 signature can contain +, / and =, so it is URL-encoded to sit in the
            // order string. `NO_WRAP` keeps line breaks out of it.
            return "sign=" + encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
            return "sign=";
        }
    }

    private static String join(Map<String, String> params, boolean encodeValues) {
        StringBuilder builder = new StringBuilder();
        // For {a=1, b=x y} with encoding on, this yields "a=1&b=x+y", because `URLEncoder` writes
        // a space as +. With encoding off, it yields "a=1&b=x y".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=')
                    .append(encodeValues ? encode(entry.getValue()) : entry.getValue());
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always there
            throw new IllegalStateException(e);
        }
    }
}
