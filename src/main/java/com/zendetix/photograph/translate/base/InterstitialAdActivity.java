/*
 * Base fragment that puts an action behind an interstitial ad or the VIP flow and gets a callback
 * when that flow ends. Before handing the stored activity to AdManager, it writes its class name
 * into AdHostActivity.pendingAdActivity. Its EventBus subscriber runs onInterstitialClosed only if
 * a posted AdCloseEvent finds that name still pending. Subclasses override onInterstitialClosed to
 * continue the action that was waiting on the ad.
 */
package com.zendetix.photograph.translate.base;

import android.content.Intent;
import android.os.Bundle;

import com.zendetix.photograph.translate.base2.BaseFragment;
import com.zendetix.photograph.translate.loginAndVip.ui.RegisterActivity;
import com.zendetix.photograph.translate.loginAndVip.ui.VipActivity;
import com.zendetix.photograph.translate.util.UserManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class InterstitialAdActivity extends BaseFragment {
    /**
     * 显示插屏广告
     */
    protected void showInterstitialAd() {
        // With ads disabled, account checks take the ad's place: logged-out users go to
        // registration, non-VIP users go to the VIP page, and only VIP users continue right away.
        if (AdConfig.adsDisabled) {

            if (!UserManager.getInstance().isLoggedIn()) {
                RegisterActivity.launch(getActivity(), true);
            } else {
                if (UserManager.getInstance().isVip()) {
                    onInterstitialClosed();
                } else {
                    activity.startActivity(new Intent(activity, VipActivity.class));
                }
            }
            return;
        }
        // This must be set before showAdOrVipGate, because some of its paths post the close event
        // before it returns, and the subscriber matches on this name.
        AdHostActivity.pendingAdActivity = getClass().getName();
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(activity);
        // true, true allows the register/VIP redirect and passes the full-screen flag on to the
        // VIP dialog.
        adManager.showAdOrVipGate(true, true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    /**
     * 插屏广告关闭后的额外处理
     */
    protected void onInterstitialClosed() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent adCloseEvent) {
        // If two live instances of the same class receive the event, the first clears the marker,
        // so only that one runs onInterstitialClosed.
        if (getClass().getName().equals(AdHostActivity.pendingAdActivity)) {
            AdHostActivity.pendingAdActivity = null;
            onInterstitialClosed();
        }
    }

    /**
     * 显示插屏广告（带时间间隔限制）
     */
    protected void showInterstitialAdWithInterval() {
        if (AdConfig.adsDisabled) {
            onInterstitialClosed();
            return;
        }
        long now = System.currentTimeMillis();
        // Calls made within adIntervalMillis (120000 ms by default) of lastAdShownTime skip the
        // ad. While lastAdShownTime is still at its initial 0, the check passes.
        if (now - AdHostActivity.lastAdShownTime < AdHostActivity.adIntervalMillis) {
            // 广告不能立即展示，则直接执行广告关闭后的逻辑
            onInterstitialClosed();
            return;
        }
        AdHostActivity.pendingAdActivity = getClass().getName();
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(activity);
        // false, false means there is no register/VIP redirect when adsEnabled is off. In that
        // case the close event is posted, and this fragment's onInterstitialClosed runs.
        adManager.showAdOrVipGate(false, false);
    }

}
