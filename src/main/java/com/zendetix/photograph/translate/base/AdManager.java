/*
 * Lazily created singleton that loads full-screen and banner express ads through one openadsdk
 * TTAdNative loader. It signals the end of a full-screen flow by posting an AdCloseEvent. Callers
 * must pass the current Activity through setActivity first, because ad display, the dislike dialog
 * and page launches all use that stored Activity. showAdOrVipGate is the entry point: it routes to
 * the register or VIP page, posts the close event, or opens a VIP dialog whose ad button triggers
 * loadAndShowFullScreenAd. AdSdkInitializer must have initialized the SDK first, or construction
 * throws.
 */
package com.zendetix.photograph.translate.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zendetix.photograph.translate.App;
import com.zendetix.photograph.translate.loginAndVip.ui.RegisterActivity;
import com.zendetix.photograph.translate.loginAndVip.ui.VipActivity;
import com.zendetix.photograph.translate.loginAndVip.ui.VipDialog;
import com.zendetix.photograph.translate.loginAndVip.ui.VipDialogListener;
import com.zendetix.photograph.translate.util.UserManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AdManager {

    /**
     * The singleton holds an Activity, hence the lint suppression. release clears the reference,
     * so the next getInstance builds a fresh manager.
     */
    @SuppressLint("StaticFieldLeak")
    private static AdManager instance;
    private TTAdNative adNative;
    private Activity activity;

    private AdManager() {
        // AdSdkInitializer.getAdManager throws a RuntimeException if initAdSdk has not run yet.
        adNative = AdSdkInitializer.getAdManager().createAdNative(App.getContext());
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        // If an earlier creation left the loader null, it is created again here on the next
        // access.
        if (instance.adNative == null) {
            instance.adNative = AdSdkInitializer.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }

    public void release() {
        this.adNative = null;
        instance = null;
    }

    public void loadAndShowFullScreenAd() {
        // Every early exit still posts AdCloseEvent, so the waiting page's onAdClosed or
        // onInterstitialClosed runs and its action continues without an ad.
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.adsDisabled) {
            postAdCloseEvent();
            return;
        }
        // The full-screen code id is read at this moment, so a setFullScreenCodeId made before
        // this call applies to this load.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullScreenCodeId())
                .setExpressViewAcceptedSize(500f, 500f)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                // A load failure also posts the close event, so the caller moves on just as if the
                // ad had been dismissed.
                postAdCloseEvent();
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("广告TAG", "Callback --> 插屏广告 show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("广告TAG", "Callback --> 插屏广告 bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("广告TAG", "Callback --> 插屏广告 close");
                        // On the success path, closing the ad is the only place that posts the
                        // close event; show, click, complete and skip only log.
                        postAdCloseEvent();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("广告TAG", "Callback --> 插屏广告 complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("广告TAG", "Callback --> 插屏广告 skipped");
                    }
                });

                // The ad is shown on whatever Activity setActivity stored when the load finished.
                // That can differ from the requester if another page called setActivity in
                // between.
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void showBannerAd(ViewGroup container) {
        // Unlike the full-screen path, nothing is posted here when ads are off; the container is
        // simply left unchanged.
        if (!AdConfig.adsEnabled || AdConfig.adsDisabled) {
            return;
        }
        // Up to three ads are requested but only the first is used. 600x90 is the accepted express
        // view size.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerCodeId())
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(600f, 90f)
                .build();

        // 加载 Banner
        adNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty list or a null first element ends the load silently, leaving the
                // container as it was.
                if (ads.isEmpty() || ads.get(0) == null) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                // The carousel advances every 15000 ms, that is, 15 seconds.
                ad.setSlideIntervalTime(15 * 1000);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Only a successful render replaces the container's contents, so a failed
                        // render keeps any earlier banner in place.
                        if (container != null) {
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                });
                // The custom DislikeDialog is attached only when the SDK supplies at least one
                // filter word. Choosing any word empties the banner container.
                DislikeInfo dislikeInfo = ad.getDislikeInfo();
                if (dislikeInfo != null) {
                    List<FilterWord> words = dislikeInfo.getFilterWords();
                    if (words != null && !words.isEmpty()) {
                        DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                        dislikeDialog.setListener(w -> container.removeAllViews());
                        ad.setDislikeDialog(dislikeDialog);
                    }
                }
                // Rendering reports back through the interaction listener set above, either
                // onRenderSuccess or onRenderFail.
                ad.render();
            }
        });
    }

    // 展示 VIP 弹窗或插屏广告的统一入口
    public void showAdOrVipGate(boolean goRegisterIfUnauth, boolean showFullScreenIfNoVip){
        // 广告不可用时，按需跳转注册/VIP 页面，否则直接发出关闭事件
        if (!AdConfig.adsEnabled || AdConfig.adsDisabled) {
            // Reached only when adsEnabled is true and adsDisabled is true. Logged-out users go to
            // registration and logged-in users go to the VIP page, and no close event is posted on
            // this branch.
            if (goRegisterIfUnauth && AdConfig.adsEnabled) {
                if (!UserManager.getInstance().isLoggedIn()) {
                    RegisterActivity.launch( activity, true);
                } else {
                    activity.startActivity(new Intent(activity, VipActivity.class));
                }
            } else {
                // Covers adsEnabled false, or goRegisterIfUnauth false: the caller carries on as
                // if an ad had just closed.
                postAdCloseEvent();
            }
            return;
        }

        // VIP users skip straight to the close event. The dialog's ad button (onShowAd) starts
        // loading the full-screen ad.
        VipDialog.showIfNeeded(activity, new VipDialogListener(){
            @Override
            public void onVipActive() {
                postAdCloseEvent();
            }
            @Override
            public void onShowAd() {
                loadAndShowFullScreenAd();
            }
        }, showFullScreenIfNoVip);
    }


    /**
     * All close notifications go to EventBus's default bus. Each subscriber compares its class
     * name with AdHostActivity.pendingAdActivity to decide whether the event is meant for it.
     */
    private void postAdCloseEvent() {
        EventBus.getDefault().post(new AdCloseEvent());
    }

}
