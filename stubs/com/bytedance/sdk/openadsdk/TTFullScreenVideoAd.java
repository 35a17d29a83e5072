// Stand-in for the ad SDK's TTFullScreenVideoAd: a placeholder dialog closing after 3 s.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

public final class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    static final long PLAY_MILLIS = 3000;

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() { }
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) { listener = l; }

    /** Shows a dialog, then onAdShow; after PLAY_MILLIS onVideoComplete and it closes (关闭 or back closes it sooner); closing posts onAdClose. */
    public void showFullScreenVideoAd(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Runnable complete = () -> {
            listener.onVideoComplete();
            dialog.dismiss();
        };
        // The 关闭 button closes without onSkippedVideo and nothing calls onAdVideoBarClick, whereas
        // the SDK's player reports skips and bar clicks.
        dialog.setContentView(TTAdNative.placeholder(activity, new AdSlot(), "关闭", v -> dialog.dismiss()));
        dialog.setOnDismissListener(d -> {
            TTAdNative.MAIN.removeCallbacks(complete);
            listener.onAdClose();
        });
        dialog.show();
        listener.onAdShow();
        TTAdNative.MAIN.postDelayed(complete, PLAY_MILLIS);
    }
}
