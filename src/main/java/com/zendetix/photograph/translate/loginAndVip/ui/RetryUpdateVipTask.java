package com.zendetix.photograph.translate.loginAndVip.ui;

final class RetryUpdateVipTask implements Runnable {
   final UpdateVipCallback callback;

   RetryUpdateVipTask(UpdateVipCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      UpdateVipCallback updateCallback = this.callback;
      VipActivity.callUpdateVip(updateCallback.activity, updateCallback.orderNo);
   }
}
