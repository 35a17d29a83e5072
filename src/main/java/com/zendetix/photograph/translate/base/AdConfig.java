/*
 * Process-wide static settings for the ad SDK: the app id, the ad slot code ids, the per-channel
 * config values, and two on/off flags. AdSdkInitializer, AdManager, AdHostActivity and
 * InterstitialAdActivity read these fields before they request or skip ads.
 */
package com.zendetix.photograph.translate.base;

public class AdConfig {

    /**
     * AdSdkInitializer reads this only when it first initializes the SDK, so it must be set before
     * the first initAdSdk call.
     */
    private static String appId = "YOUR_APP_ID";
    private static String splashCodeId = "YOUR_SPLASH_CODE_ID";
    /**
     * AdManager reads the code ids fresh on each load, so a setter call takes effect for the next
     * ad request.
     */
    private static String fullScreenCodeId = "YOUR_FULL_SCREEN_CODE_ID";
    private static String bannerCodeId = "YOUR_BANNER_CODE_ID";

    // The app name and the per-channel entries of the server's config, as fetchAppConfig stores them
    private static String appName;
    private static String huawei;
    private static String vivo;
    private static String xiaomi;
    private static String oppo;

    /**
     * Ads are attempted only while this is true and adsDisabled is false. In showAdOrVipGate,
     * adsEnabled true with adsDisabled true can route the user to the register or VIP page instead
     * of showing an ad.
     */
    public static boolean adsEnabled = true;

    /**
     * Kept apart from adsEnabled. AdHostActivity.showBannerAd and InterstitialAdActivity check
     * only this flag before taking their no-ad paths.
     */
    public static boolean adsDisabled = false;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        AdConfig.appId = appId;
    }

    public static String getSplashCodeId() {
        return splashCodeId;
    }

    public static void setSplashCodeId(String splashCodeId) {
        AdConfig.splashCodeId = splashCodeId;
    }

    public static String getFullScreenCodeId() {
        return fullScreenCodeId;
    }

    public static void setFullScreenCodeId(String fullScreenCodeId) {
        AdConfig.fullScreenCodeId = fullScreenCodeId;
    }

    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        AdConfig.bannerCodeId = bannerCodeId;
    }

    public static void setAppName(String appName) {
        AdConfig.appName = appName;
    }

    public static void setHuawei(String huawei) {
        AdConfig.huawei = huawei;
    }

    public static void setVivo(String vivo) {
        AdConfig.vivo = vivo;
    }

    public static void setXiaomi(String xiaomi) {
        AdConfig.xiaomi = xiaomi;
    }

    public static void setOppo(String oppo) {
        AdConfig.oppo = oppo;
    }

    public static int adLoadState = 0;

    public static void setUnused(String ignored) {
        // 不做任何处理
    }
}
