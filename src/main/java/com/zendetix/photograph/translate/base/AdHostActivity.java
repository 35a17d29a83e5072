/*
 * Base activity that can host a banner ad and react when an interstitial flow ends. It registers
 * with EventBus on creation. When an AdCloseEvent arrives, only an instance whose class name
 * matches pendingAdActivity clears that marker and runs onAdClosed. The static fields are shared
 * with InterstitialAdActivity, which writes pendingAdActivity before it starts an ad flow.
 */
package com.zendetix.photograph.translate.base;

import android.os.Bundle;
import android.view.ViewGroup;

import com.zendetix.photograph.translate.base2.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdHostActivity extends BaseActivity {

    public static String pendingAdActivity = null;             // 标记当前是哪个页面触发的插屏广告
    public static long adIntervalMillis = 2 * 60 * 1000L;     // 两次插屏广告之间的冷却时间（2 分钟）
    public static long lastAdShownTime = 0L;                   // 记录上一次插屏广告显示的时间戳

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    protected void showBannerAd(ViewGroup container) {
        if (AdConfig.adsDisabled) return;
        AdManager adManager = AdManager.getInstance();
        // The manager is a singleton, so this activity becomes the one used by any later ad load
        // or dislike dialog until another page calls setActivity.
        adManager.setActivity(this);
        adManager.showBannerAd(container);
    }

    protected void onAdClosed() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent adCloseEvent) {
        if (getClass().getName().equals(pendingAdActivity)) {
            pendingAdActivity = null;
            onAdClosed();
        }
    }
}
