// Stand-in for the ad SDK's TTNativeExpressAd (banner): a placeholder whose × opens the dislike dialog.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import java.util.Arrays;

public final class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    private final AdSlot slot;
    private final View view;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        // Only the × reacts; tapping the ad never calls onAdClicked, as the SDK does.
        view = TTAdNative.placeholder(context, slot, "×", v -> {
            if (dislikeDialog != null) dislikeDialog.show();
        });
    }

    /** There is one placeholder and nothing to rotate. */
    public void setSlideIntervalTime(int millis) { }
    public void setExpressInteractionListener(ExpressAdInteractionListener l) { listener = l; }

    /**
     * Always these fixed reasons; the SDK's come with each loaded ad.
     */
    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(Arrays.asList(
                new FilterWord("不感兴趣"),
                new FilterWord("内容质量差"),
                new FilterWord("屏蔽",
                        new FilterWord("屏蔽此类广告"),
                        new FilterWord("屏蔽该广告主"))));
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) { dislikeDialog = dialog; }

    /** Posts onRenderSuccess (size in dp, as asked by the slot), then onAdShow. */
    public void render() {
        TTAdNative.MAIN.post(() -> {
            listener.onRenderSuccess(view, slot.expressWidthDp, slot.expressHeightDp);
            listener.onAdShow(view, 1);
        });
    }
}
