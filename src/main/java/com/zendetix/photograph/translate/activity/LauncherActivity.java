/*
 * Splash screen that fetches remote ad configuration, sets global ad flags, and then either shows
 * a TTAdSdk splash ad or goes straight to MainActivity. Control runs from initViews to
 * fetchChannelAdConfig or fetchAppConfig, each making up to three attempts. Both lead to
 * scheduleAdFlow, which waits 500 ms and calls startAdFlow. That step initializes the SDK if
 * needed and then calls loadSplashAd. The fetch callbacks write static state shared through
 * AdConfig and AdHostActivity.adIntervalMillis. Request callbacks are tied to this activity
 * through RxLife, and the delayed step is cancelled in onDestroy.
 */
package com.zendetix.photograph.translate.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.base.AdConfig;
import com.zendetix.photograph.translate.base.AdHostActivity;
import com.zendetix.photograph.translate.base.AdSdkInitializer;
import com.zendetix.photograph.translate.base.ScreenUtil;
import com.zendetix.photograph.translate.base2.BaseActivity;
import com.zendetix.photograph.translate.config.AppConfig;
import com.zendetix.photograph.translate.util.UserManager;
import com.zendetix.photograph.translate.loginAndVip.model.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    /**
     * Attempt counter used by both fetch methods. It starts at 1, and a failure retries while the
     * count is 1 or 2. Trace: a failure at 1 moves it to 2 and retries, a failure at 2 moves it to
     * 3 and retries, and a failure at 3 goes on to scheduleAdFlow, for three attempts in all.
     */
    private int retryCount = 1;
    /**
     * When true, loadSplashAd requests an ad four-fifths of the screen height.
     */
    private boolean shrinkSplashAd = false;
    /**
     * Holds scheduleAdFlow's delayed step until onDestroy.
     */
    private Handler handler;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    private void startMainActivity() {
        // Finishing right after the start takes the splash screen off the back stack, so pressing
        // back in MainActivity does not return here. The finish override below also removes the
        // transition animation.
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;

    }

    @Override
    protected void initViews() {
        // 从后台唤起到前台时直接关闭启动页
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Local config and user state are loaded before any network request, so the later steps
        // can read them.
        AppConfig.load();
        UserManager.getInstance().init();
        // A real ad app id (anything but "1") together with a non-empty splash slot id uses the
        // channel lookup keyed by that app id. Every other case fetches the package-level config
        // instead.
        if (!"1".equals(AdConfig.getAppId()) && !TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            fetchChannelAdConfig();
        } else {
            fetchAppConfig();
        }
    }

    /**
     * 按app channel获取广告开关状态
     */
    private void fetchChannelAdConfig() {
        String url = "api/queryConfigByKey";
        RxHttpFormParam postRequest = RxHttp.postForm(url);
        postRequest.add("key", AdConfig.getAppId());
        // RxLife.toMain delivers results on the main thread and ties the subscription to this
        // activity's lifecycle.
        postRequest.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        // A non-success code or a missing obj map falls back to the server's
                        // closeAd flag alone, where 1 turns ads off.
                        if (adConfigModel.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> map = adConfigModel.getObj();
                            if (map != null) {
                                String status = map.get("status");
                                // Status "0" together with this channel's map entry equal to "1.6"
                                // (case ignored) turns ads off outright.
                                if ("0".equals(status) && "1.6".equalsIgnoreCase(map.get(getString(R.string.channel)))) {
                                    AdConfig.adsDisabled = true;
                                } else {
                                    String channel = getString(R.string.channel);
                                    // The ternary applies after the ||. If closeAd is -1, or the
                                    // channel is neither huawei nor vivo, the channel's map entry
                                    // decides, and a value equal to "1.6" turns ads off. Only
                                    // huawei and vivo with closeAd other than -1 use closeAd == 1.
                                    // Example: channel vivo with closeAd 0 leaves ads on, while
                                    // channel xiaomi with map entry "1.6" turns them off.
                                    AdConfig.adsDisabled = adConfigModel.getCloseAd() == -1 || !("huawei".equals(channel) || "vivo".equals(channel)) ? "1.6".equalsIgnoreCase(map.get(getString(R.string.channel))) : adConfigModel.getCloseAd() == 1;
                                }
                                //广告加载模式
                                AdConfig.adLoadState = adConfigModel.getVacation();
                                // Status "0" overrides the server's vacation value, forcing load
                                // state 0 and a 120000 ms ad interval.
                                if ("0".equals(status)) {
                                    AdHostActivity.adIntervalMillis = 120000;
                                    AdConfig.adLoadState = 0;
                                } else {

                                    // Load states 0, 1 and 2 map to intervals of 120, 60 and 30
                                    // seconds; any other value leaves adIntervalMillis as it was.
                                    if (AdConfig.adLoadState == 0) {
                                        AdHostActivity.adIntervalMillis = 120000;
                                    } else if (AdConfig.adLoadState == 1) {
                                        AdHostActivity.adIntervalMillis = 60000;
                                    } else if (AdConfig.adLoadState == 2) {
                                        AdHostActivity.adIntervalMillis = 30000;
                                    }
                                }
                            } else {
                                AdConfig.adsDisabled = adConfigModel.getCloseAd() == 1;
                            }

                        } else {
                            AdConfig.adsDisabled = adConfigModel.getCloseAd() == 1;
                        }
                        // Runs after every response, whatever its code, so the splash flow goes on
                        // once onNext has run.
                        scheduleAdFlow();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Compares the count before incrementing it; see retryCount for the
                        // three-attempt trace. After the last failure, AdConfig.adsDisabled keeps
                        // whatever value it already had.
                        if (retryCount > 2) {
                            scheduleAdFlow();
                        } else {
                            retryCount++;
                            fetchChannelAdConfig();
                        }
                    }
                });
    }

    private void initUmeng() {
        // Full Umeng init with the channel and the phone device type. It is called only from
        // startAdFlow when ads are enabled, and it completes the preInit done in App.onCreate.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY"
                , getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
// 选用AUTO页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void startAdFlow() {
        // Reads the flag set by the fetch callbacks and by scheduleAdFlow. When ads are off, the
        // app goes straight to MainActivity without initializing Umeng.
        if (!AdConfig.adsDisabled) {
            initUmeng();
            Log.i("广告TAG", "开始初始化");
            // If the SDK is already initialized, the ad loads at once. Otherwise init runs first,
            // and an init failure marks ads disabled before moving on to MainActivity.
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();
            } else {
                AdSdkInitializer.initAdSdk(new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int code, String msg) {
                        Log.i("广告TAG", "初始化失败");
                        AdConfig.adsDisabled = true;
                        startMainActivity();
                    }

                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd();
                    }
                });
            }
        } else {
            startMainActivity();
        }
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        //获取屏幕尺寸
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // The express size is in dp and the image size in px, both covering the full screen width
        // and height. Example: with shrinkSplashAd set, a 2400 px height becomes 1920 px, and the
        // dp height is scaled by the same 4/5.
        float imgExpressWidth = ScreenUtil.getScreenWidthDp(this);
        int imgAcceptedWidth = ScreenUtil.getScreenWidth(this);
        int imgAcceptedHeight = ScreenUtil.getScreenHeight(this);
        float imgExpressHeight = ScreenUtil.px2dp(this, imgAcceptedHeight);
        if (shrinkSplashAd) {
            imgExpressHeight = imgExpressHeight * 4.0f / 5.0f;
            imgAcceptedHeight = (int) (imgAcceptedHeight * 4 / 5.0f);
        }
        //step2:创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = AdSdkInitializer.getAdManager().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId()) //广告位id
                .setExpressViewAcceptedSize(imgExpressWidth, imgExpressHeight) //期望模板广告view的size
                .setImageAcceptedSize(imgAcceptedWidth, imgAcceptedHeight)
                .build();
        // The last argument is a 3000 ms load timeout; when it passes, onTimeout moves on to
        // MainActivity.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("广告TAG", String.valueOf(msg));
                startMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                //把SplashView 添加到ViewGroup中
                if (view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // When ads are marked disabled, the ad view is still shown, but both the
                    // container and the ad view are made non-clickable and disabled.
                    if (AdConfig.adsDisabled) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                } else {
                    startMainActivity();
                }
                // Skipping the ad and the countdown ending both lead to MainActivity; clicks and
                // impressions are only logged.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        startMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        startMainActivity();
                    }
                });
                //不要忘记设置DownLoad监听,只有是app下载类型可设置，不是app类型可忽略
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }

            @Override
            public void onTimeout() {
                startMainActivity();
            }
        }, 3000);
    }

    /**
     * Package-level config request keyed by the package name. Besides the ad flags, it stores
     * appName and the huawei, vivo, xiaomi and oppo entries in AdConfig. Its ad-disable and
     * interval logic matches fetchChannelAdConfig, except that there is no separate status "0"
     * shortcut that turns ads off.
     */
    private void fetchAppConfig() {
        String url = "api/queryConfigByKey";
        RxHttpFormParam postRequest = RxHttp.postForm(url);
        postRequest.add("key", "com.zendetix.photograph.translate");
        postRequest.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        if (adConfigModel.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> map = adConfigModel.getObj();
                            if (map != null) {
                                AdConfig.setAppName(map.get("appName"));
                                AdConfig.setHuawei(map.get("huawei"));
                                AdConfig.setVivo(map.get("vivo"));
                                AdConfig.setXiaomi(map.get("xiaomi"));
                                AdConfig.setOppo(map.get("oppo"));
                                String channel = getString(R.string.channel);
                                // This uses the same operator grouping as the channel request:
                                // closeAd -1, or any channel other than huawei or vivo, is decided
                                // by the map entry for the channel.
                                AdConfig.adsDisabled = adConfigModel.getCloseAd() == -1 || !("huawei".equals(channel) || "vivo".equals(channel)) ? "1.6".equalsIgnoreCase(map.get(getString(R.string.channel))) : adConfigModel.getCloseAd() == 1;
                                //广告加载模式
                                AdConfig.adLoadState = adConfigModel.getVacation();
                                String status = map.get("status");
                                if ("0".equals(status)) {
                                    AdHostActivity.adIntervalMillis = 120000;
                                    AdConfig.adLoadState = 0;
                                } else {

                                    if (AdConfig.adLoadState == 0) {
                                        AdHostActivity.adIntervalMillis = 120000;
                                    } else if (AdConfig.adLoadState == 1) {
                                        AdHostActivity.adIntervalMillis = 60000;
                                    } else if (AdConfig.adLoadState == 2) {
                                        AdHostActivity.adIntervalMillis = 30000;
                                    }
                                }
                            } else {
                                AdConfig.adsDisabled = adConfigModel.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adsDisabled = adConfigModel.getCloseAd() == 1;
                        }
                        scheduleAdFlow();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Uses the same retryCount and the same three-attempt limit as the channel
                        // request.
                        if (retryCount > 2) {
                            scheduleAdFlow();
                        } else {
                            retryCount++;
                            fetchAppConfig();
                        }
                    }
                });
    }

    private void scheduleAdFlow() {
        // An empty splash slot id forces ads off, so startAdFlow goes straight to MainActivity.
        if (TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            AdConfig.adsDisabled = true;
        }
        // Kept in a field so onDestroy can cancel the pending startAdFlow; the 500 ms delay runs
        // on the main looper.
        handler = new Handler(getMainLooper());
        handler.postDelayed(
                () -> startAdFlow(),
                500);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources turn off the transition. This applies both to the finish in
        // startMainActivity and to the early finish for launches brought to the front.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Detaches any ad view so the container no longer holds it once the activity is destroyed.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        // A step still waiting in scheduleAdFlow's delay is dropped with the screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
