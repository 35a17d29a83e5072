// Stand-in for the ad SDK's AdSlot: keeps only the sizes the placeholder uses.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    float expressWidthDp, expressHeightDp;
    int imageWidthPx, imageHeightPx;

    AdSlot() { }
    public static final class Builder {
        private final AdSlot slot = new AdSlot();

        /**
         * Ignored, as are deep link, orientation and ad count below; the SDK's AdSlot keeps them.
         */
        public Builder setCodeId(String codeId) { return this; }
        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.expressWidthDp = widthDp;
            slot.expressHeightDp = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            slot.imageWidthPx = widthPx;
            slot.imageHeightPx = heightPx;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) { return this; }
        public Builder setOrientation(int orientation) { return this; }
        public Builder setAdCount(int count) { return this; }
        public AdSlot build() { return slot; }
    }
}
