package com.zendetix.photograph.translate.loginAndVip.ui;

/**
 * Callbacks from VipDialog: the user is already a member, or chose to watch an ad.
 */
public interface VipDialogListener {
    void onVipActive();

    void onShowAd();
}
