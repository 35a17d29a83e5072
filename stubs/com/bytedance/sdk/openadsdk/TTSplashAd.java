// Stand-in for the ad SDK's TTSplashAd: a placeholder with 跳过 and a 3 s countdown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public final class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    static final long SHOW_MILLIS = 3000;

    private final Runnable timeOver = () -> end(false);
    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context, AdSlot slot) {
        // Only 跳过 reacts; tapping the ad never calls onAdClicked, as the SDK does.
        view = TTAdNative.placeholder(context, slot, "跳过", v -> end(true));
    }

    public View getSplashView() { return view; }
    /** Never 4 (a download ad), so no download listener is needed. */
    public int getInteractionType() { return 2; }
    public void setDownloadListener(TTAppDownloadListener listener) { }
    /** Starts the ad: onAdShow is posted, and onAdTimeOver follows SHOW_MILLIS later unless 跳过 is clicked first. */
    public void setSplashInteractionListener(AdInteractionListener l) {
        listener = l;
        TTAdNative.MAIN.post(() -> l.onAdShow(view, 2));
        TTAdNative.MAIN.postDelayed(timeOver, SHOW_MILLIS);
    }

    private void end(boolean skipped) {
        AdInteractionListener l = listener;
        listener = null;
        TTAdNative.MAIN.removeCallbacks(timeOver);
        if (l != null && skipped) l.onAdSkip();
        else if (l != null) l.onAdTimeOver();
    }
}
