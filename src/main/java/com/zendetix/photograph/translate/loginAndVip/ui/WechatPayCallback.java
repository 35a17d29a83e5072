/*
 * Receives the WeChat order result from WechatPayTools and passes it, together with the trade
 * number, to WechatPayResultTask through runOnUiThread, so the handling, which touches views, runs
 * on the main thread.
 */
package com.zendetix.photograph.translate.loginAndVip.ui;

import com.zendetix.photograph.translate.loginAndVip.wechatpay.OnRequestListener;

final class WechatPayCallback implements OnRequestListener {
   final VipActivity activity;
   final String orderNo;

   WechatPayCallback(VipActivity activity, String orderNo) {
      this.activity = activity;
      this.orderNo = orderNo;
   }

   @Override
   public final void onCallback(int code, String message) {
      this.activity.runOnUiThread(new WechatPayResultTask(this, code, message));
   }
}
