package com.zendetix.photograph.translate.loginAndVip.ui;

import com.zendetix.photograph.translate.ViewIds;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

final class WechatPayResultTask implements Runnable {
   final WechatPayCallback callback;
   final int code;
   final String message;

   WechatPayResultTask(WechatPayCallback callback, int code, String message) {
      this.callback = callback;
      this.code = code;
      this.message = message;
   }

   @Override
   public final void run() {
      if (this.code == 0) {
         WechatPayCallback payCallback = this.callback;
         VipActivity.callUpdateVip(payCallback.activity, payCallback.orderNo);
      } else {
         this.callback.activity.dismissTipDialog();
         VipActivity vipActivity = this.callback.activity;
         VipActivity.showTopBarTip(vipActivity, (QMUITopBarLayout) vipActivity.findCachedView(ViewIds.topBar), this.message);
      }
   }
}
