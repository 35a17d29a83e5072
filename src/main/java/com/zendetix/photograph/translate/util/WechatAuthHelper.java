/*
 * Holds one WeChat `IWXAPI` that `init` creates and registers with an app id. `getInstance`
 * returns it for later `login` calls, so `init` must run first. `login` only checks that WeChat is
 * installed and sends an auth request; failures are reported to the listener at once.
 */
package com.zendetix.photograph.translate.util;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in through the WeChat open SDK: asks the WeChat app for an authorization code.
 */
public final class WechatAuthHelper {

    private static WechatAuthHelper instance;

    private final IWXAPI api;

    private WechatAuthHelper(IWXAPI api) {
        this.api = api;
    }

    // Registers the app with WeChat; call before getInstance
    public static void init(Activity activity, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        // Each call replaces the previous instance, so the latest activity and app id win.
        instance = new WechatAuthHelper(api);
    }

    public static WechatAuthHelper getInstance() {
        // Null until `init` has been called.
        return instance;
    }

    /**
     * Sends the sign-in request to the WeChat app. Without WeChat installed, or when the request
     * can't be sent, the listener gets onFailure. WeChat would answer a sent request with the code
     * in a wxapi.WXEntryActivity, which this app has none of.
     */
    public void login(WechatAuthListener listener) {
        if (!api.isWXAppInstalled()) {
            listener.onFailure();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks WeChat for user-info authorization, and `state` is echoed back with the
        // answer so the caller can match it to this request.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // `sendReq` returns false when the request can't be handed to WeChat; on true, nothing
        // else happens in this method.
        if (!api.sendReq(req)) {
            listener.onFailure();
        }
    }

    public interface WechatAuthListener {
        void onSuccess(String code);

        void onFailure();

        void onCancel();
    }
}
