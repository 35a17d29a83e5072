/*
 * Acts on a WeChat pay result on the main thread. Code 0 sends the paid order to the server
 * through updateVipOnServer with the stored trade number. Any other code closes the wait tip and
 * shows the pay tool's message under the top bar.
 */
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
         VipActivity.callUpdateVip(this.callback.activity, this.callback.orderNo);
      } else {
         this.callback.activity.dismissTipDialog();
         VipActivity.showTopBarTip(this.callback.activity, (QMUITopBarLayout) this.callback.activity.findCachedView(ViewIds.topBar), this.message);
      }
   }
}
