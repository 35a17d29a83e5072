/*
 * Signs a user in with account and password. The form is checked in order, then the password is
 * encrypted and posted to api/dologin. On a 200 code the returned user is saved, a UserEvent is
 * posted on the EventBus and the screen finishes with RESULT_OK. The isBuy intent extra decides
 * whether a non-VIP user is sent on to VipActivity, and Companion.startLogin finishes the calling
 * screen once RESULT_OK comes back.
 */
package com.zendetix.photograph.translate.loginAndVip.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.ViewIds;
import com.zendetix.photograph.translate.activity.PrivacyActivity;
import com.zendetix.photograph.translate.base2.BaseActivity;
import com.zendetix.photograph.translate.entity.UserEvent;
import com.zendetix.photograph.translate.util.PasswordCipher;
import com.zendetix.photograph.translate.util.UserManager;
import com.zendetix.photograph.translate.loginAndVip.model.ApiModel;
import com.zendetix.photograph.translate.loginAndVip.model.User;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import kotlin.Pair;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class LoginActivity extends BaseActivity {

    /**
     * Filled from the isBuy extra in initViews and read only through isBuyMode.
     */
    private boolean buyMode;

    private HashMap viewCache;

    public static final LoginActivity.Companion Companion = new LoginActivity.Companion();

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addLeftImageButton(R.mipmap.login_back,R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LoginActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setBackgroundAlpha(0);
        // Defaults to false when the caller put no isBuy extra.
        this.buyMode = this.getIntent().getBooleanExtra("isBuy", false);
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    /**
     * Dispatches by comparing the clicked view with five cached views; a view matching none of
     * them is ignored.
     */
    public final void onItemBtnClick(View view) {
        if (view.equals(findCachedView(ViewIds.passwordOp))) {
            QMUIAlphaImageButton passwordButton = (QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp);
            // The selected state doubles as the show-password flag: selected shows plain text with
            // the show icon, unselected masks the text with the hide icon.
            passwordButton.setSelected(passwordButton.isSelected() == false);
            EditText editText2;
            if (passwordButton.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                editText2 = (EditText) findCachedView(ViewIds.et_password);
                editText2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                editText2 = (EditText) findCachedView(ViewIds.et_password);
                editText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            ((EditText) findCachedView(ViewIds.et_password)).setSelection(((EditText) findCachedView(ViewIds.et_password)).length());
        } else if (view.equals(findCachedView(ViewIds.btn_login))) {
            this.checkInput();
        } else if (view.equals(findCachedView(ViewIds.layout_wechat_login))) {
            ImageView agreeView = (ImageView) findCachedView(ViewIds.agree);
            // Tapping this layout flips the agreement checkbox, and checkInput refuses to log in
            // unless the box is selected.
            agreeView.setSelected(agreeView.isSelected() == false);
            if (agreeView.isSelected()) {
                ((ImageView) findCachedView(ViewIds.agree)).setImageResource(R.mipmap.login_checkbox_sel);
            } else {
                ((ImageView) findCachedView(ViewIds.agree)).setImageResource(R.mipmap.login_checkbox_nor);
            }

        } else if (view.equals(findCachedView(ViewIds.tv_user_privacy))) {
            // 0 is passed here for the privacy link and 1 just below for the agreement link.
            PrivacyActivity.companion.start(this, 0);
        } else if (view.equals(findCachedView(ViewIds.tv_user_protocol))) {
            PrivacyActivity.companion.start(this, 1);
        }

    }

    /**
     * Checks the account, then the password, then the agreement checkbox, and shows the first
     * failure as a timed warning on the wechat login layout. An empty account wins even if every
     * other check also fails. With both fields filled and the box unticked, the tip asks the user
     * to tick the agreement. Only a full pass calls login and returns early.
     */
    private final void checkInput() {
        EditText editText = (EditText) findCachedView(ViewIds.et_account);
        String account = editText.getText().toString();
        String tip;
        LinearLayout warningView;
        // Raw length check, so a value made only of spaces passes.
        if (account.length() == 0) {
            warningView = (LinearLayout) findCachedView(ViewIds.layout_wechat_login);
            tip = "请输入账号";
        } else {
            editText = (EditText) findCachedView(ViewIds.et_password);
            String password = editText.getText().toString();
            if (password.length() == 0) {
                warningView = (LinearLayout) findCachedView(ViewIds.layout_wechat_login);
                tip = "请输入密码";
            } else {
                ImageView agreeView = (ImageView) findCachedView(ViewIds.agree);
                if (agreeView.isSelected()) {
                    this.login(account, password);
                    return;
                }

                warningView = (LinearLayout) findCachedView(ViewIds.layout_wechat_login);
                tip = "请阅读并勾选用户协议";
            }
        }

        this.showTimedWarning(warningView, tip);
    }

    private final void login( String account, String password) {
        this.showTip("正在登录...");
        // Kept final so the success callback can store this same encrypted value in the saved
        // user.
        final String encryptedPassword = PasswordCipher.encrypt(password);
        RxHttpFormParam request = RxHttp.postForm("api/dologin");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", account);
        request.add("pwd", encryptedPassword);
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new io.reactivex.rxjava3.functions.Consumer<ApiModel>() {

            @Override
            public final void accept(ApiModel apiModel) {
                LoginActivity.this.dismissTipDialog();
                if (apiModel.getCode() == 200) {
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    // On code 200 the payload user is taken as present, and its password is
                    // replaced by the encrypted form before saving.
                    User user = apiModel.getObj();
                    user.setPassword(encryptedPassword);
                    UserManager.getInstance().saveUser(user);
                    // Posted only after saveUser, so listeners are told once the new user has been
                    // handed to UserManager.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    // In buy mode a user whose isVip is 0 is sent on to VipActivity; this screen
                    // still sets its result and finishes straight after.
                    if (LoginActivity.isBuyMode(LoginActivity.this) && user.getIsVip() == 0) {
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class, new Pair[0]);
                    }

                    // The startLogin callback finishes the calling screen only on this value.
                    LoginActivity.this.setResult(RESULT_OK);
                    LoginActivity.this.finish();
                } else {
                    LinearLayout warningView;
                    // An empty or null server message falls back to a generic network-error tip.
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        warningView = (LinearLayout) LoginActivity.this.findCachedView(ViewIds.layout_wechat_login);
                        showError(LoginActivity.this, warningView, "网络异常，请重试！");
                    } else {
                        warningView = (LinearLayout) LoginActivity.this.findCachedView(ViewIds.layout_wechat_login);
                        showError(LoginActivity.this, warningView, apiModel.getMsg());
                    }
                }

            }
        }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {

            @Override
            public final void accept(Throwable it) {
                // Request failures end here: the progress dialog is closed and a generic
                // login-failed tip is shown.
                LoginActivity.this.dismissTipDialog();
                showError(LoginActivity.this,(LinearLayout)findCachedView(ViewIds.layout_wechat_login), "登录失败");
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
     * Holds the static starter; the private constructor leaves the outer class's Companion field
     * as the only instance.
     */
    public static final class Companion {
        /**
         * Registers on the caller's ActivityResultRegistry under one key, with no lifecycle check,
         * so it can run from a click on a started screen; each call replaces the last callback.
         */
        public final void startLogin( final ComponentActivity context,  final boolean isBuy) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("isBuy", isBuy);
            // Closes the calling screen once the login finished successfully
            context.getActivityResultRegistry().register("startLogin", new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public final void onActivityResult( ActivityResult it) {
                    // Leaving through the top bar's back button never calls setResult, so the
                    // result is RESULT_CANCELED and the caller stays open.
                    if (it.getResultCode() == Activity.RESULT_OK) {
                        context.finish();
                    }

                }
            }).launch(new Intent(intent));
        }

        private Companion() {
        }
    }

    /**
     * Used by the success callback to read buyMode.
     */
    public static final boolean isBuyMode(final LoginActivity activity) {
        return activity.buyMode;
    }

    /**
     * Shows a timed tip anchored to the given view; every server-error and request-failure path in
     * login goes through it.
     */
    public static final void showError(final LoginActivity activity, View view, String message) {
        activity.showTimedTip(view, message);
    }
}
