/*
 * Handles the server's reply to a VIP update request. A 200 code takes the user object from the
 * server. Any other code spends one of the activity's shared retries and posts a new request a
 * second later. Once retries run out, the current local user is marked as VIP, with the failure
 * flag and order number set. The first and last paths both end in onVipOpened, so the screen
 * closes with RESULT_OK either way.
 */
package com.zendetix.photograph.translate.loginAndVip.ui;

import com.zendetix.photograph.translate.ViewIds;
import com.zendetix.photograph.translate.util.UserManager;
import com.zendetix.photograph.translate.util.VipTypeFormatter;
import com.zendetix.photograph.translate.loginAndVip.model.ApiModel;
import com.zendetix.photograph.translate.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.reactivex.rxjava3.functions.Consumer;

final class UpdateVipCallback implements Consumer<ApiModel> {
   final VipActivity activity;
   final String orderNo;

   UpdateVipCallback(VipActivity activity, String orderNo) {
      this.activity = activity;
      this.orderNo = orderNo;
   }

   @Override
   public final void accept(ApiModel apiModel) {
      this.activity.dismissTipDialog();
      User user;
      if (apiModel.getCode() == 200) {
         user = apiModel.getObj();
         UserManager userManager = UserManager.getInstance();
         User curUser = userManager.getCurUser();
         // The password is copied from the current user so that the user stored by onVipOpened
         // still has it.
         user.setPassword(curUser.getPassword());
      } else if (VipActivity.getRetryCount(this.activity) > 0) {
         VipActivity.setRetryCount(this.activity, VipActivity.getRetryCount(this.activity) - 1);
         ((QMUITopBarLayout) this.activity.findCachedView(ViewIds.topBar)).postDelayed(new RetryUpdateVipTask(this), 1000L);
         // Returning here skips onVipOpened while a retry is pending; the reposted request brings
         // its own callbacks.
         return;
      } else {
         this.activity.dismissTipDialog();
         UserManager userManager = UserManager.getInstance();
         user = userManager.getCurUser();
         user.setIsVip(1);
         user.setVipType(VipTypeFormatter.format(VipActivity.getCurVipType(this.activity)));
         user.setOrderNo(this.orderNo);
         user.setOpenVipFaild(true);
      }

      VipActivity.onVipOpened(this.activity, user);
   }
}
