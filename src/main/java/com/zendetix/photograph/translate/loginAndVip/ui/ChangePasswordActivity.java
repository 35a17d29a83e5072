/*
 * Changes the password of the user returned by UserManager.getCurUser(). The three password fields
 * are checked in a fixed order, then the encrypted old and new passwords are posted to
 * api/updatePsw. On a 200 code the returned user is saved with the new encrypted password and the
 * screen closes. Validation failures and server errors appear as timed tips anchored on the top
 * bar, and views come from findCachedView, whose map is created on first use.
 */
package com.zendetix.photograph.translate.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.ViewIds;
import com.zendetix.photograph.translate.base2.BaseActivity;
import com.zendetix.photograph.translate.util.PasswordCipher;
import com.zendetix.photograph.translate.util.UserManager;
import com.zendetix.photograph.translate.loginAndVip.model.ApiModel;
import com.zendetix.photograph.translate.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class ChangePasswordActivity extends BaseActivity {

    /**
     * Created lazily by findCachedView; a raw map from boxed view id to View.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle("修改密码");
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addLeftImageButton(R.mipmap.login_back,R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChangePasswordActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setBackgroundAlpha(0);
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    /**
     * Reacts only to the top bar's right image; any other view passed in is ignored.
     */
    public final void onItemBtnClick(View view) {
        if (view.equals(findCachedView(ViewIds.bar_right_image))) {
            this.checkInput();
        }

    }

    /**
     * Checks stop at the first failure: empty old password, empty new password, new password under
     * 6 characters, then a mismatch with the repeat field. For example, a 5-character new password
     * shows the length tip even if the repeat field also differs. Only a full pass calls
     * updatePassword and returns early, which skips the shared warning at the end.
     */
    private final void checkInput() {
        EditText etpass = (EditText) findCachedView(ViewIds.et_password);
        String oldPassword = etpass.getText().toString();
        String tip;
        QMUITopBarLayout topBar;
        if (oldPassword.length() == 0) {
            topBar = (QMUITopBarLayout) findCachedView(ViewIds.top_bar);
            tip = "请输入旧密码";
        } else {
            EditText etPass1 = (EditText) findCachedView(ViewIds.et_password1);
            String password = etPass1.getText().toString();
            if (password.length() == 0) {
                topBar = (QMUITopBarLayout) findCachedView(ViewIds.top_bar);
                tip = "请输入新密码";
            } else {
                if (password.length() < 6) {
                    topBar = (QMUITopBarLayout) findCachedView(ViewIds.top_bar);
                    tip = "新密码的长度不能少于6个字符";
                } else {
                    EditText etPass2 = (EditText) findCachedView(ViewIds.et_password2);
                    // Exact, case-sensitive comparison with no trimming, so trailing spaces count.
                    if (etPass2.getText().toString().equals(password)) {
                        this.updatePassword(oldPassword, password);
                        return;
                    } else {
                        topBar = (QMUITopBarLayout) findCachedView(ViewIds.top_bar);
                        tip = "密码不一致";
                    }
                }
            }
        }
        this.showTimedWarning(topBar, tip);
    }

    private final void updatePassword( final String oldPassword, final String password) {
        this.showTip("请稍后...");
        // Encrypted once and reused for both the request and the saved user, so the stored
        // password matches what the server received.
        final String pass = PasswordCipher.encrypt(password);
        RxHttpFormParam request = RxHttp.postForm("api/updatePsw");
        request.add("appid", "YOUR_APP_ID");
        UserManager userManager = UserManager.getInstance();
        User user = userManager.getCurUser();
        request.add("username", user.getUsername());
        request.add("oldPsw", PasswordCipher.encrypt(oldPassword));
        request.add("newPsw", pass);
        // RxLife.toMain delivers results on the main thread and binds the subscription to this
        // activity's lifecycle, so the callbacks below may touch views.
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new io.reactivex.rxjava3.functions.Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                ChangePasswordActivity.this.dismissTipDialog();
                if (apiModel.getCode() == 200) {
                    Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                    // The user returned by the server replaces the stored one, with its password
                    // set to the new encrypted value before saving.
                    User user = apiModel.getObj();
                    user.setPassword(pass);
                    UserManager.getInstance().saveUser(user);
                    ChangePasswordActivity.this.finish();
                } else {
                    QMUITopBarLayout topBar;
                    // An empty or null server message falls back to a generic network-error tip.
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        topBar = (QMUITopBarLayout) ChangePasswordActivity.this.findCachedView(ViewIds.top_bar);
                        showError(ChangePasswordActivity.this, topBar, "网络异常，请重试！");
                    } else {
                        topBar = (QMUITopBarLayout) ChangePasswordActivity.this.findCachedView(ViewIds.top_bar);
                        showError(ChangePasswordActivity.this, topBar, apiModel.getMsg());
                    }
                }

            }
        }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                ChangePasswordActivity.this.dismissTipDialog();
                showError(ChangePasswordActivity.this,(QMUITopBarLayout)findCachedView(ViewIds.top_bar), "密码修改失败");
            }
        });
    }

    // Looks up views by id once and keeps them for later calls
    public View findCachedView(final int it) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(it);
        if (view == null) {
            view = this.findViewById(it);
            this.viewCache.put(it, view);
        }

        return view;
    }

    /**
     * Static helper that the anonymous callbacks use to show a timed tip on this activity,
     * anchored to the given view.
     */
    public static final void showError(final ChangePasswordActivity activity, View view, String message) {
        activity.showTimedTip(view, message);
    }
}
