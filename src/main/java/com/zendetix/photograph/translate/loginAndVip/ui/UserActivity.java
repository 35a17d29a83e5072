/*
 * Shows the current user's profile and membership state, and handles the change-password,
 * buy-membership, logout and delete-account buttons. initViews fills the views from the user held
 * by UserManager. btnClick chooses an action by comparing the clicked view with views fetched
 * through findCachedView, which keeps each lookup in a per-activity map. Logout and a successful
 * account deletion end the same way: they clear the user through UserManager, post a UserEvent on
 * the default EventBus and close the screen.
 */
package com.zendetix.photograph.translate.loginAndVip.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.ViewIds;
import com.zendetix.photograph.translate.base2.BaseActivity;
import com.zendetix.photograph.translate.entity.UserEvent;
import com.zendetix.photograph.translate.util.UserManager;
import com.zendetix.photograph.translate.util.VipTypeFormatter;
import com.zendetix.photograph.translate.loginAndVip.model.AdConfigModel;
import com.zendetix.photograph.translate.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.rxjava.rxlife.RxLife;

import kotlin.Pair;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class UserActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_userinfo;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBarLayout = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
        topBarLayout.setTitle("个人中心");
        topBarLayout.addLeftBackImageButton()
                .setOnClickListener((View v) -> {
                    finish();
                });
        // Both binders read the current user from UserManager; bindVipState runs again after
        // VipActivity returns RESULT_OK.
        bindUserInfo();
        bindVipState();
    }

    private void bindUserInfo() {
        User user = UserManager.getInstance().getCurUser();
        // Login type "1" shows the username and shows the change-password row. Any other type,
        // including null, since equals is called on the literal, shows the nickname and hides that
        // row.
        if ("1".equals(user.getLoginType())) {
            TextView username = (TextView) findCachedView(ViewIds.username);
            username.setText(user.getUsername());
            TextView nick = (TextView) findCachedView(ViewIds.nick);
            nick.setText(user.getUsername());
            findCachedView(ViewIds.changePassword).setVisibility(View.VISIBLE);
        } else {
            TextView username = (TextView) findCachedView(ViewIds.username);
            username.setText(user.getNickName());
            TextView nick = (TextView) findCachedView(ViewIds.nick);
            nick.setText(user.getNickName());
            findCachedView(ViewIds.changePassword).setVisibility(View.GONE);
        }

    }

    private void bindVipState(){
        User user = UserManager.getInstance().getCurUser();
        // Membership hides the continue button and fills in the type text from VipTypeFormatter.
        if(UserManager.getInstance().isVip()){
            TextView mContinueVip = (TextView) findCachedView(ViewIds.continueVip);
            mContinueVip.setVisibility(View.GONE);
            TextView vipStateView = (TextView) findCachedView(ViewIds.vipState);
            vipStateView.setText("已开通会员");
            TextView vipTypeView = (TextView) findCachedView(ViewIds.vipType);
            vipTypeView.setText( VipTypeFormatter.format(user.getVipType()));
            // Type "0" shows a fixed label instead of a day count and leaves limitDayLayout's
            // visibility as it was.
            if ("0".equals(user.getVipType())) {
                TextView vipAvailableDays = (TextView) findCachedView(ViewIds.vipAvailableDays);
                vipAvailableDays.setText("长期");
            } else {
                // A null or empty day string hides the whole days row; otherwise the row is shown
                // with the raw string.
                if (TextUtils.isEmpty(user.getVipDay())) {
                    findCachedView(ViewIds.limitDayLayout).setVisibility(View.GONE);
                } else {
                    findCachedView(ViewIds.limitDayLayout).setVisibility(View.VISIBLE);
                    TextView vipAvailableDays = (TextView) findCachedView(ViewIds.vipAvailableDays);
                    vipAvailableDays.setText(user.getVipDay());
                }
            }
        }else{
            // Every view is set explicitly, with the day count reset to "0", so a rerun overwrites
            // values left by an earlier member state.
            TextView mContinueVip = (TextView) findCachedView(ViewIds.continueVip);
            mContinueVip.setVisibility(View.VISIBLE);
            TextView check_member = (TextView) findCachedView(ViewIds.vipState);
            check_member.setText("未开通会员");
            TextView type = (TextView) findCachedView(ViewIds.vipType);
            type.setText("普通用户");
            TextView dayNumber = (TextView) findCachedView(ViewIds.vipAvailableDays);
            dayNumber.setText("0");
        }
    }

    /**
     * Maps a boxed view id to its View and is created on the first lookup.
     */
    private HashMap _$_findViewCache;

    // Looks a view up once by id and keeps it for later calls.
    public View findCachedView(int resId) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(resId);
        // A null result from findViewById is also stored, but the map then returns null again, so
        // that id is looked up every time.
        if (view == null) {
            view = findViewById(resId);
            _$_findViewCache.put(resId, view);
        }
        return view;
    }

    /**
     * The casts only narrow the static type; each branch matches when the clicked view equals the
     * cached view with that id.
     */
    public final void btnClick(View view) {
        if (view.equals((RelativeLayout) findCachedView(ViewIds.changePassword))) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new Pair[0]);
        } else if (view.equals((TextView) findCachedView(ViewIds.continueVip))) {
            // On RESULT_OK from VipActivity, the membership views are refreshed in place without
            // restarting this screen.
            getActivityResultRegistry().register("continueVip", new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), it -> {
                if (it.getResultCode() == Activity.RESULT_OK) {
                    bindVipState();
                }
            }).launch(new Intent(this, VipActivity.class));
        } else if (view.equals((TextView) findCachedView(ViewIds.logout))) {
            UserManager.getInstance().logout();
            // The event is posted after logout, so it follows the cleared user state.
            org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show();
            finish();
        } else if (view.equals((TextView) findCachedView(ViewIds.deleteAccount))) {
            showDeleteConfirm();
        }
    }

    /**
     * Deletion starts only from the confirm action, which first dismisses the dialog; cancel uses
     * the shared DismissListener.
     */
    private void showDeleteConfirm() {
        new QMUIDialog.MessageDialogBuilder(context)
                .setTitle("1.注销账号不是退出登录，注销后不可恢复。\n" +
                        "2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n" +
                        "3.因您注销账号造成的会员权益损失，由用户个人承担。")
                .addAction("取消", DismissListener.instance)
                .addAction("注销", (dialog, index) -> {
                    dialog.dismiss();
                    deleteAccount();
                })
                .show();
    }

    private void deleteAccount() {
        // The tip dialog stays up until either the result callback or the error callback dismisses
        // it.
        showTip("");
        RxHttpFormParam request = RxHttp.postForm("api/delAccount");
        request.add("username", UserManager.getInstance().getCurUser().getUsername());
        request.add("appid", "YOUR_APP_ID");
        request.add("password", UserManager.getInstance().getCurUser().getPassword());
        // RxLife.toMain delivers results on the main thread and ties the subscription to this
        // activity's lifecycle.
        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(apiModel -> {
            dismissTipDialog();
            // Only the success code logs the user out. Any other code, or a request error, shows
            // the same retry message and keeps the user signed in.
            if (apiModel.getCode() == AdConfigModel.SUCCESSCODE) {
                UserManager.getInstance().logout();
                org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                Toast.makeText(UserActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(UserActivity.this, "注销失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, it -> {
            dismissTipDialog();
            Toast.makeText(UserActivity.this, "注销失败，请重试", Toast.LENGTH_SHORT).show();
        });
    }

}
