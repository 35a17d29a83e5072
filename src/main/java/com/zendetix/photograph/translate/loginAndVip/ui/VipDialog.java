/*
 * Membership prompt with watch-ad, buy and close buttons; each button dismisses it. showIfNeeded
 * skips the dialog for members and calls onVipActive instead. The ad button calls the listener's
 * onShowAd and records the time in AdHostActivity.lastAdShownTime. The buy button opens
 * VipActivity for a logged-in user and the registration screen otherwise.
 */
package com.zendetix.photograph.translate.loginAndVip.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.base.AdHostActivity;
import com.zendetix.photograph.translate.util.UserManager;

public class VipDialog extends Dialog {
    public VipDialogListener listener;
    private ImageView adButton;
    private ImageView buyButton;
    private ImageView closeButton;

    /**
     * When true, bindViews hides the ad button so only buy and close remain.
     */
    private final boolean hideAd;

    public VipDialog(Context context, VipDialogListener listener, boolean hideAd) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.hideAd = hideAd;
    }

    private void setListeners() {
        adButton.setOnClickListener(view -> onShowAdClicked(view));
        buyButton.setOnClickListener(view -> onBuyClicked(view));
        closeButton.setOnClickListener(view -> onCloseClicked(view));
    }

    private void bindViews() {
        buyButton = findViewById(R.id.buy);
        adButton = findViewById(R.id.showAd);
        closeButton = findViewById(R.id.close);
        if (hideAd) {
            adButton.setVisibility(View.GONE);
        } else {
            adButton.setVisibility(View.VISIBLE);
        }
    }

    private void onShowAdClicked(View view) {
        // A null listener is allowed here; the ad time is still recorded and the dialog still
        // dismissed.
        if (listener != null) {
            listener.onShowAd();
        }
        AdHostActivity.lastAdShownTime = System.currentTimeMillis();
        dismiss();
    }

    private void onBuyClicked(View view) {
        if (UserManager.getInstance().isLoggedIn()) {
            getContext().startActivity(new Intent(getContext(), VipActivity.class));
        } else {
            RegisterActivity.launch(getContext(), true);
        }
        dismiss();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    public static void showIfNeeded(Context context, VipDialogListener listener, boolean hideAd) {
        // Members get onVipActive and no dialog is shown.
        if (UserManager.getInstance().isVip()) {
            listener.onVipActive();
        } else {
            new VipDialog(context, listener, hideAd).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_vip);
        // Touching outside does not close the dialog.
        setCanceledOnTouchOutside(false);
        bindViews();
        setListeners();
    }

    @Override
    public void show() {
        super.show();
        // show also turns off back-button cancellation, so only the three buttons can close the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        bindViews();
    }
}
