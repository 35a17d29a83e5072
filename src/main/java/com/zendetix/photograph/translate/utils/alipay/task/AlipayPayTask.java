/*
 * A builder-style holder: the caller sets the order string, the callback and the loading flag,
 * then calls `execute`. `execute` runs `PayTask.payV2` on a new thread and passes the
 * resultStatus, memo and result entries to the callback through the activity's UI thread. The
 * setters must run before `execute`, since the thread reads the fields when it runs.
 */
package com.zendetix.photograph.translate.utils.alipay.task;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.zendetix.photograph.translate.utils.alipay.AlipayCallback;

import java.util.Map;

/**
 * Pays a signed order string with Alipay's PayTask off the main thread and reports the outcome
 * to the callback on the main thread.
 */
public class AlipayPayTask {

    private final Activity activity;
    private String orderInfo;
    private AlipayCallback callback;
    /**
     * Passed as `payV2`'s second argument; false unless set.
     */
    private boolean showLoading;

    public AlipayPayTask(Activity activity) {
        this.activity = activity;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setCallback(AlipayCallback callback) {
        this.callback = callback;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * Each call starts a separate thread and payment, so calling it twice pays twice.
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment ends, so it must not run on the main thread
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, showLoading);
                // The activity is used only to post back to its UI thread; the callback is invoked
                // without any check that the activity is still alive.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read here, so it must be set before this point; a null
                        // callback throws on the main thread.
                        callback.onResult(result.get("resultStatus"), result.get("memo"), result.get("result"));
                    }
                });
            }
        }).start();
    }
}
