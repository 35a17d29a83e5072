/*
 * Delayed retry for a server VIP update that answered with a non-200 code; it reruns
 * updateVipOnServer with the same order number.
 */
package com.zendetix.photograph.translate.loginAndVip.ui;

final class RetryUpdateVipTask implements Runnable {
   final UpdateVipCallback callback;

   RetryUpdateVipTask(UpdateVipCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      VipActivity.callUpdateVip(this.callback.activity, this.callback.orderNo);
   }
}
