/*
 * Initializes the ad SDK once per process and exposes its TTAdManager. The config combines
 * AdConfig's app id with a personalization flag stored under "isOpen" in the "ADNotice"
 * SharedPreferences. initAdSdk must run before getAdManager, which AdManager calls in its
 * constructor. setAdNoticeOpen saves a new flag value and pushes an updated data config to the
 * running SDK.
 */
package com.zendetix.photograph.translate.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zendetix.photograph.translate.App;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 封装所有穿山甲 SDK 初始化逻辑的统一入口。
 */
public class AdSdkInitializer {

    /**
     * Set as soon as init has been requested, whatever the callback later reports, so getAdManager
     * stops throwing from that point on.
     */
    private static boolean initialized = false;

    /**
     * 创建默认的 TTAdConfig，并可根据用户开关来设置个性化任务数据。
     */
    private static TTAdConfig createAdConfig() {
        // The app id is read only here, so AdConfig.setAppId has to happen before the first
        // initAdSdk.
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .directDownloadNetworkType()
                // 构建个性化配置：如用户开启，则不禁止个性化投放
                .data(buildPersonalizationJson(isAdNoticeOpen()))
                // 使用 TextureView 作为底层渲染
                .useTextureView(true)
                // 允许显示通知
                .allowShowNotify(true)
                // 关闭调试日志
                .debug(false)
                // 不启用多进程
                .supportMultiProcess(false)
                .build();
    }

    /**
     * 保证 TTAdSdk.init 只被真正调用一次。
     * @param callback 初始化完成后的回调
     */
    private static void initSdkOnce (TTAdSdk.InitCallback callback) {
        if (!initialized) {
            // 1. 直接用 new 创建 config
            TTAdConfig config = createAdConfig();
            // 2. 调用 SDK 初始化
            TTAdSdk.init(App.getContext(), config, callback);
            // 3. 标记已初始化
            initialized = true;
        }
    }

    /**
     * 供外界在初始化之后，获取 TTAdManager。
     * @throws RuntimeException 如果尚未执行initAdSdk(...)
     */
    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * 根据用户是否允许个性化数据，构建 JSON。
     * @param openAdNotice 用户是否允许个性化投放
     */
    private static String buildPersonalizationJson(boolean openAdNotice) {
        // For example, true yields a one-element JSON array whose object has name
        // personal_ads_type and value "1"; false gives value "0".
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "personal_ads_type");
            jsonObject.put("value", openAdNotice ? "1" : "0");

            jsonArray.put(jsonObject);
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the JSON throws, the stack trace is printed and an empty string is returned
        // instead.
        return "";
    }

    /**
     * 通过 SharedPreferences 获取用户是否允许使用个性化数据。
     * @return 默认为 true，表示“允许”。
     */
    public static boolean isAdNoticeOpen() {
        Context ctx = App.getContext();
        SharedPreferences sp = ctx.getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        return sp.getBoolean("isOpen", true);
    }

    /**
     * 供 Application 或任意位置手动调用：在这里真正触发初始化。
     * @param callback 初始化完成后的回调，可以判断是否成功。
     */
    public static void initAdSdk(TTAdSdk.InitCallback callback) {
        initSdkOnce(callback);
    }

    /**
     * 用户在设置中改变“是否允许使用个性化数据”时，调用此方法通知 SDK 更新配置。
     * @param isOpen true 代表允许个性化推荐，false 代表禁止个性化推荐
     */
    public static void setAdNoticeOpen(boolean isOpen) {
        // 存储到本地
        Context ctx = App.getContext();
        // Uses the same file and key as isAdNoticeOpen, so a later full initialization sees the
        // same choice.
        SharedPreferences sp = ctx.getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        // apply writes in the background, while the SDK update below takes effect immediately.
        sp.edit().putBoolean("isOpen", isOpen).apply();

        // 更新穿山甲 SDK 内部配置
        TTAdSdk.updateAdConfig(
                new TTAdConfig.Builder()
                        .data(buildPersonalizationJson(isOpen))
                        .build()
        );
    }
}
