/*
 * Handles a VIP update request that ended in an error instead of a reply. It shares the activity's
 * retry counter with UpdateVipCallback. While retries remain, one is spent and the request is
 * posted again after 1000 ms. After that, the current user is marked VIP locally with the failure
 * flag set and is passed to onVipOpened.
 */
package com.zendetix.photograph.translate.loginAndVip.ui;

import com.zendetix.photograph.translate.ViewIds;
import com.zendetix.photograph.translate.util.UserManager;
import com.zendetix.photograph.translate.util.VipTypeFormatter;
import com.zendetix.photograph.translate.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.reactivex.rxjava3.functions.Consumer;

final class UpdateVipErrorCallback implements Consumer<Throwable> {
   final VipActivity activity;
   final String orderNo;

   UpdateVipErrorCallback(VipActivity activity, String orderNo) {
      this.activity = activity;
      this.orderNo = orderNo;
   }

   @Override
   public final void accept(Throwable error) {
      this.activity.dismissTipDialog();
      // The count starts at 3 in payWithWechat, so three retries follow the first attempt, across
      // both callbacks, before the fallback below runs.
      if (VipActivity.getRetryCount(this.activity) > 0) {
         VipActivity.setRetryCount(this.activity, VipActivity.getRetryCount(this.activity) - 1);
         ((QMUITopBarLayout) this.activity.findCachedView(ViewIds.topBar)).postDelayed(new RetryUpdateVipErrorTask(this), 1000L);
      } else {
         this.activity.dismissTipDialog();
         UserManager userManager = UserManager.getInstance();
         User user = userManager.getCurUser();
         user.setIsVip(1);
         user.setVipType(VipTypeFormatter.format(VipActivity.getCurVipType(this.activity)));
         user.setOrderNo(this.orderNo);
         user.setOpenVipFaild(true);
         VipActivity.onVipOpened(this.activity, user);
      }
   }
}
