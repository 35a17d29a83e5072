// Stand-in for the ad SDK's TTAdConfig: init settings, none of them read.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    private TTAdConfig() { }
    public static final class Builder {
        /**
         * Each setter ignores its argument, unlike the SDK, whose builder keeps every setting.
         */
        public Builder appId(String appId) { return this; }
        public Builder directDownloadNetworkType(int... types) { return this; }
        public Builder data(String json) { return this; }
        public Builder useTextureView(boolean use) { return this; }
        public Builder allowShowNotify(boolean allow) { return this; }
        public Builder debug(boolean debug) { return this; }
        public Builder supportMultiProcess(boolean support) { return this; }
        public TTAdConfig build() { return new TTAdConfig(); }
    }
}
