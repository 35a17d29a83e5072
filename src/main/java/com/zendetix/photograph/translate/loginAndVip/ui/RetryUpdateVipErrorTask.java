/*
 * Runnable posted one second after a failed VIP update request; it sends the update again for the
 * same activity and order number.
 */
package com.zendetix.photograph.translate.loginAndVip.ui;

final class RetryUpdateVipErrorTask implements Runnable {
   final UpdateVipErrorCallback callback;

   RetryUpdateVipErrorTask(UpdateVipErrorCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      VipActivity.callUpdateVip(this.callback.activity, this.callback.orderNo);
   }
}
