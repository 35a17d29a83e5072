// Stand-in for Alipay's PayTask (the Alipay SDK is not served): answers unpaid unless a test set it to paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Alipay's PayTask (the Alipay SDK is not served and its payment can't be had
 * here). payV2 answers resultStatus 6001 (cancelled) unless a test has called setPaid(true), then
 * 9000 (paid).
 */
public class PayTask {

    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    // For tests only: whether the next payments succeed
    public static void setPaid(boolean value) {
        paid = value;
    }

    /**
     * Answers at once, ignoring isShowPayLoading; Alipay's payV2 blocks its thread until the
     * payment ends.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (paid) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
