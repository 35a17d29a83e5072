// Stand-in for the ad SDK's TTAdNative: every load delivers a grey "广告" placeholder.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.Collections;
import java.util.List;

public final class TTAdNative {
    public interface SplashAdListener {
        void onError(int code, String msg);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String msg);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    private final Context context;
    /** Every callback is posted here, so a test drives the ads by idling the main looper. */
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) { this.context = context; }
    /** The load never fails or times out, so timeoutMillis is unused. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMillis) {
        MAIN.post(() -> listener.onSplashAdLoad(new TTSplashAd(context, slot)));
    }

    /** Delivers one ad whatever the slot's ad count. */
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        MAIN.post(() -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(context, slot))));
    }

    /**
     * The slot is ignored and no load ever fails, whereas the SDK loads by the slot's code id and
     * can report onError.
     */
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        MAIN.post(() -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        });
    }

    /** A grey box sized per the slot (express size in dp, else image size in px, else full; no wider than the screen), with one corner button. */
    static View placeholder(Context c, AdSlot slot, String button, View.OnClickListener onButton) {
        float density = c.getResources().getDisplayMetrics().density;
        FrameLayout ad = new FrameLayout(c);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setLayoutParams(new ViewGroup.LayoutParams(
                Math.min(size(slot.expressWidthDp, slot.imageWidthPx, density), c.getResources().getDisplayMetrics().widthPixels),
                size(slot.expressHeightDp, slot.imageHeightPx, density)));
        TextView label = new TextView(c);
        label.setText("广告");
        ad.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView corner = new TextView(c);
        corner.setText(button);
        corner.setPadding(16, 16, 16, 16);
        corner.setOnClickListener(onButton);
        ad.addView(corner, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        return ad;
    }

    private static int size(float dp, int px, float density) { return dp > 0 ? Math.round(dp * density) : px > 0 ? px : ViewGroup.LayoutParams.MATCH_PARENT; }
}
