// Stand-in for the ad SDK's TTAdSdk: init always succeeds.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    public interface InitCallback {
        void success();
        void fail(int code, String msg);
    }

    private static final TTAdManager MANAGER = new TTAdManager();
    private static boolean initSuccess;

    private TTAdSdk() { }
    /** Reports success on the main thread, as a posted message. */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        TTAdNative.MAIN.post(() -> {
            initSuccess = true;
            if (callback != null) callback.success();
        });
    }

    public static boolean isInitSuccess() { return initSuccess; }
    public static TTAdManager getAdManager() { return MANAGER; }
    /** The stand-in serves no targeted ads, so the personalisation data changes nothing. */
    public static void updateAdConfig(TTAdConfig config) { }
}
