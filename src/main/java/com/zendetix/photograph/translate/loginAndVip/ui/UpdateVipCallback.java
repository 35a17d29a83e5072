package com.zendetix.photograph.translate.loginAndVip.ui;

import com.zendetix.photograph.translate.ViewIds;
import com.zendetix.photograph.translate.utils.UserManager;
import com.zendetix.photograph.translate.utils.VipTypeFormatter;
import com.zendetix.photograph.translate.loginAndVip.model.ApiModel;
import com.zendetix.photograph.translate.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import g.a.a.e.c;

import h.w.d.j_2;

final class UpdateVipCallback<T> implements c<ApiModel> {
   final VipActivity activity;
   final String orderNo;

   UpdateVipCallback(VipActivity activity, String orderNo) {
      this.activity = activity;
      this.orderNo = orderNo;
   }

   @Override
   public final void a(ApiModel apiModel) {
      this.activity.dismissTipDialog();
      j_2.d(apiModel, "apiModel");
      User user;
      if (apiModel.getCode() == 200) {
         user = (User) apiModel.getObj();
         j_2.d(user, "user");
         UserManager userManager = UserManager.getInstance();
         j_2.d(userManager, "UserManager.getInstance()");
         User curUser = userManager.getCurUser();
         j_2.d(curUser, "UserManager.getInstance().curUser");
         user.setPassword(curUser.getPassword());
      } else if (VipActivity.getRetryCount(this.activity) > 0) {
         VipActivity vipActivity = this.activity;
         VipActivity.setRetryCount(vipActivity, VipActivity.getRetryCount(vipActivity) - 1);
         ((QMUITopBarLayout) this.activity.findCachedView(ViewIds.topBar)).postDelayed(new RetryUpdateVipTask(this), 1000L);
         return;
      } else {
         this.activity.dismissTipDialog();
         UserManager userManager = UserManager.getInstance();
         j_2.d(userManager, "UserManager.getInstance()");
         user = userManager.getCurUser();
         j_2.d(user, "user");
         user.setIsVip(1);
         user.setVipType(VipTypeFormatter.format(VipActivity.getCurVipType(this.activity)));
         user.setOrderNo(this.orderNo);
         user.setOpenVipFaild(true);
      }

      VipActivity.onVipOpened(this.activity, user);
   }
}
