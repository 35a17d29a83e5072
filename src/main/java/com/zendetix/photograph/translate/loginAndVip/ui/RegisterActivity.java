/*
 * Drives the registration screen: it checks a typed account and password, or runs a WeChat
 * authorization chain, then registers with the app's backend and stores the returned user. The
 * typed path runs from onItemBtnClick to validateAndRegister to registerAccount. The WeChat path
 * runs startWechatLogin, loginWithWechatCode, fetchWechatUserInfo, registerWithWechat and, if the
 * account already exists, loginAccount, each step reached from the previous callback through a
 * public static forwarder. Every success ends the same way: the user is saved with its encrypted
 * password, a UserEvent is posted, VipActivity opens when isBuy is set and the user is not VIP,
 * and the screen finishes.
 */
package com.zendetix.photograph.translate.loginAndVip.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zendetix.photograph.translate.App;
import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.ViewIds;
import com.zendetix.photograph.translate.activity.PrivacyActivity;
import com.zendetix.photograph.translate.base2.BaseActivity;
import com.zendetix.photograph.translate.entity.UserEvent;
import com.zendetix.photograph.translate.loginAndVip.model.ApiModel;
import com.zendetix.photograph.translate.loginAndVip.model.User;
import com.zendetix.photograph.translate.loginAndVip.wechatpay.WechatLoginModel;
import com.zendetix.photograph.translate.loginAndVip.wechatpay.WechatUserInfo;
import com.zendetix.photograph.translate.util.PasswordCipher;
import com.zendetix.photograph.translate.util.UserManager;
import com.zendetix.photograph.translate.util.WechatAuthHelper;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

public final class RegisterActivity extends BaseActivity {

    /**
     * View lookups keyed by id, created lazily on first use by _$_findCachedViewById and kept for
     * the activity's life.
     */
    private HashMap _$_findViewCache;
    /**
     * Read from the launching intent in initViews, defaulting to false; after any successful
     * sign-in, if it is set and the user has isVip 0, VipActivity is opened before this screen
     * finishes.
     */
    private boolean isBuy;

    /**
     * Single shared entry point for starting this screen; launch delegates to it.
     */
    public static final RegisterActivity.Launcher launcher = new RegisterActivity.Launcher();

    /**
     * Checks run in a fixed order and the first failure wins, so only one tip shows at a time,
     * always anchored on the agreement row. Lengths count Java chars, so a five-character account
     * such as "abcde" is rejected while "abcdef" passes. The agreement check comes last, so an
     * unticked box is reported only once every field is valid.
     */
    private final void validateAndRegister() {
        EditText accountEdit = (EditText)this._$_findCachedViewById(ViewIds.et_account);
        String account = accountEdit.getText().toString();
        LinearLayout tipAnchor;
        String tip;
        if (account.length() == 0) {
            tipAnchor = (LinearLayout)this._$_findCachedViewById(ViewIds.agreeLayout);
            tip = "请输入账号";
        } else if (account.length() < 6) {
            tipAnchor = (LinearLayout)this._$_findCachedViewById(ViewIds.agreeLayout);
            tip = "账号的长度不能少于6个字符";
        } else {
            EditText passwordEdit = (EditText)this._$_findCachedViewById(ViewIds.et_password);
            String password = passwordEdit.getText().toString();
            if (password.length() == 0) {
                tipAnchor = (LinearLayout)this._$_findCachedViewById(ViewIds.agreeLayout);
                tip = "请输入密码";
            } else if (password.length() < 6) {
                tipAnchor = (LinearLayout)this._$_findCachedViewById(ViewIds.agreeLayout);
                tip = "密码的长度不能少于6个字符";
            } else {
                EditText password1Edit = (EditText)this._$_findCachedViewById(ViewIds.et_password1);
                // The confirmation field is compared exactly; no trimming, so a trailing space
                // makes the two entries differ.
                if (!password.equals(password1Edit.getText().toString())) {
                    tipAnchor = (LinearLayout)this._$_findCachedViewById(ViewIds.agreeLayout);
                    tip = "密码不一致";
                } else {
                    ImageView agree = (ImageView)this._$_findCachedViewById(ViewIds.agree);
                    // The checkbox's selected flag is the only record of consent; onItemBtnClick
                    // flips it when the agreement row is tapped.
                    if (agree.isSelected()) {
                        this.registerAccount(account, password);
                        return;
                    }
                    tipAnchor = (LinearLayout)this._$_findCachedViewById(ViewIds.agreeLayout);
                    tip = "请阅读并勾选用户协议";
                }
            }
        }
        // Reached by every failing branch; the success branch returns before this line.
        this.showTimedTip(tipAnchor, tip);
    }

    /**
     * First network step of the WeChat path: trades the authorization code for an openid and
     * access token. The progress tip opened here is not closed on success; it stays up through
     * fetchWechatUserInfo and registerWithWechat, and only their completion or failure branches
     * dismiss it.
     */
    private final void loginWithWechatCode(String code) {
        this.showTip("正在登录...");
        String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code);
        // RxLife.toMain delivers both callbacks on the main thread and ties the subscription to
        // this activity, so the callbacks below can touch views and show toasts directly.
        RxHttp.get(url).asClass(WechatLoginModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<WechatLoginModel>() {
            @Override
            public final void accept(WechatLoginModel response) {
                RegisterActivity activity = RegisterActivity.this;
                String openid = response.openid;
                String accessToken = response.access_token;
                // The tip dialog is left open deliberately so the next request continues under the
                // same progress indicator.
                RegisterActivity.onWechatTokenReceived(activity, openid, accessToken);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                // Only this error path closes the dialog opened at the start of this method.
                RegisterActivity.this.dismissTipDialog();
                Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second WeChat step: loads the user's profile with the token from loginWithWechatCode. The
     * reply signals an error through a non-empty errcode rather than an HTTP failure, so both the
     * callback check and the error consumer end the chain with the same toast.
     */
    private final void fetchWechatUserInfo(String openid, String access_token) {
        String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", access_token, openid);
        RxHttp.get(url).asClass(WechatUserInfo.class).to(RxLife.toMain(this)).subscribe(new Consumer<WechatUserInfo>() {
            @Override
            public final void accept(WechatUserInfo response) {
                CharSequence errcode = response.errcode;
                // A null or empty errcode is treated as success; only then is the profile passed
                // on to registration.
                if (errcode != null && errcode.length() != 0) {
                    Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                    RegisterActivity.this.dismissTipDialog();
                    return;
                }
                // The dialog stays open here as well; registerWithWechat decides when to close it.
                RegisterActivity.onWechatUserInfo(RegisterActivity.this, response);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.this.dismissTipDialog();
                Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Signs in an existing account and stores the result. Within this class it is reached only
     * through onWechatAccountExists, where the progress tip from loginWithWechatCode is still
     * showing, which is why this method opens none and only dismisses it.
     */
    private final void loginAccount(String account, String password) {
        // The password is encrypted once here and reused both as the request field and as the
        // value saved on the user, so the stored copy matches what the server received.
        final String encryptPassword = PasswordCipher.encrypt(password);
        RxHttpFormParam request = RxHttp.postForm("api/dologin");
        request.add("appid", "YOUR_API_APP_ID");
        request.add("username", account);
        request.add("pwd", encryptPassword);
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                RegisterActivity.this.dismissTipDialog();
                // Only code 200 counts as success; any other code falls through to the server
                // message, or a generic network tip when that message is empty.
                if (apiModel.getCode() == 200) {
                    Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    User user = apiModel.getObj();
                    // The user object from the server is stored with the encrypted password, never
                    // the plain text.
                    user.setPassword(encryptPassword);
                    UserManager.getInstance().saveUser(user);
                    // Posted after saveUser so subscribers that read UserManager see the new user.
                    EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.isBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    // Finishing after startActivity lets VipActivity replace this screen instead
                    // of returning to it.
                    RegisterActivity.this.finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout)RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "网络异常，请重试！");
                } else {
                    RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout)RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.this.dismissTipDialog();
                RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout)RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "登录失败");
            }
        });
    }

    /**
     * Registers a typed account with loginType 1 and the app's package name, opening its own
     * progress tip because it is started directly from validateAndRegister.
     */
    private final void registerAccount(String account, String password) {
        this.showTip("请稍后...");
        final String encryptPassword = PasswordCipher.encrypt(password);
        RxHttpFormParam request = RxHttp.postForm("api/doRegister");
        request.add("appid", "YOUR_API_APP_ID");
        request.add("username", account);
        request.add("pwd", encryptPassword);
        request.add("loginType", "1");
        Application app = App.getContext();
        request.add("packageName", app.getPackageName());
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                RegisterActivity.this.dismissTipDialog();
                // Success is handled the same way as in loginAccount: save the user with the
                // encrypted password, notify, optionally open VipActivity, then finish.
                if (apiModel.getCode() == 200) {
                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                    User user = apiModel.getObj();
                    user.setPassword(encryptPassword);
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.isBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else {
                    // Code 1 means the account is taken and gets a fixed tip; other failures show
                    // the server message or a generic tip when none is given.
                    if (apiModel.getCode() == 1) {
                        RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout)RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "账号已存在");
                    } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                        RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout)RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "网络异常，请重试！");
                    } else {
                        RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout)RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), apiModel.getMsg());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.this.dismissTipDialog();
                RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout)RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * Registers a WeChat user with loginType 2, using the openid as both username and password and
     * sending the nickname. Because the password is derived from the openid, a later login with
     * the same openid and password always sends the same encrypted value.
     */
    private final void registerWithWechat(final WechatUserInfo userInfo) {
        final String encryptPassword = PasswordCipher.encrypt(userInfo.openid);
        RxHttpFormParam request = RxHttp.postForm("api/doRegister");
        request.add("appid", "YOUR_API_APP_ID");
        request.add("username", userInfo.openid);
        request.add("pwd", encryptPassword);
        request.add("loginType", "2");
        request.add("nickName", userInfo.nickname);
        Application app = App.getContext();
        request.add("packageName", app.getPackageName());
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                // The dialog is dismissed inside each branch rather than up front, because the
                // code 1 branch must keep it open for the follow-up login.
                if (apiModel.getCode() == 200) {
                    RegisterActivity.this.dismissTipDialog();
                    Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    User user = apiModel.getObj();
                    user.setPassword(encryptPassword);
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.isBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }

                    RegisterActivity.this.finish();
                } else if (apiModel.getCode() == 1) {
                    // The WeChat account is already registered, so log in with it instead
                    RegisterActivity.onWechatAccountExists(RegisterActivity.this, userInfo.openid, userInfo.openid);
                } else {
                    RegisterActivity.this.dismissTipDialog();
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout)RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "网络异常，请重试！");
                    } else {
                        RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout)RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), apiModel.getMsg());
                    }

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.this.dismissTipDialog();
                RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout)RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * Entry point of the WeChat path. Consent is checked before the WeChat helper is even
     * initialized, so nothing is sent to WeChat without a ticked agreement.
     */
    private final void startWechatLogin() {
        ImageView agree = (ImageView)this._$_findCachedViewById(ViewIds.agree);
        if (!agree.isSelected()) {
            this.showTimedTip((LinearLayout)this._$_findCachedViewById(ViewIds.agreeLayout), "请阅读并勾选用户协议");
            return;
        }
        // Initialization must precede getInstance, since login is called on the instance set up
        // here.
        WechatAuthHelper.init(this, "YOUR_WECHAT_APP_ID");
        WechatAuthHelper.getInstance().login(new WechatAuthHelper.WechatAuthListener() {
            @Override
            public void onFailure() {
                // Failure and cancel only toast; no dialog has been opened yet at this stage, so
                // nothing needs dismissing.
                Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(RegisterActivity.this, "用户取消", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String code) {
                // The authorization code is handed to loginWithWechatCode, which starts the
                // network part of the chain.
                RegisterActivity.onWechatCode(RegisterActivity.this, code);
            }
        });
    }

    /**
     * Starts this screen from any context; a null context is silently ignored by Launcher.start.
     */
    public static final void launch(Context context, boolean isBuy) {
        RegisterActivity.launcher.start(context, isBuy);
    }

    /**
     * Static accessors and forwarders give the anonymous callbacks one route to the private field
     * and methods; each simply delegates to the matching instance method.
     */
    public static final boolean isBuy(RegisterActivity activity) {
        return activity.isBuy;
    }

    public static final void showErrorTip(RegisterActivity activity, View view, String msg) {
        activity.showTimedTip(view, msg);
    }

    public static final void onWechatCode(RegisterActivity activity, String code) {
        activity.loginWithWechatCode(code);
    }

    public static final void onWechatTokenReceived(RegisterActivity activity, String openid, String access_token) {
        activity.fetchWechatUserInfo(openid, access_token);
    }

    /**
     * Receives the same openid as account and password; see registerWithWechat for why that
     * matches the registered credentials.
     */
    public static final void onWechatAccountExists(RegisterActivity activity, String account, String password) {
        activity.loginAccount(account, password);
    }

    public static final void onWechatUserInfo(RegisterActivity activity, WechatUserInfo userInfo) {
        activity.registerWithWechat(userInfo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    /**
     * Builds the top bar, registers the app with WeChat and reads the isBuy flag. The right-hand
     * button switches to password login and carries isBuy along, so the purchase intent survives
     * the switch between screens.
     */
    @Override
    protected void initViews() {
        ((QMUITopBarLayout)this._$_findCachedViewById(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RegisterActivity.this.finish();
            }
        });

        Button loginButton = ((QMUITopBarLayout)this._$_findCachedViewById(ViewIds.topBar)).addRightTextButton("密码登录", R.id.top_bar_right_text);
        loginButton.setTextColor(Color.parseColor("#212832"));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RegisterActivity activity = RegisterActivity.this;
                LoginActivity.Companion.startLogin(activity, RegisterActivity.isBuy(activity));
            }
        });
        ((QMUITopBarLayout)this._$_findCachedViewById(ViewIds.topBar)).setBackgroundAlpha(0);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
        // The key matches the extra set by Launcher.start; a missing extra reads as false.
        this.isBuy = this.getIntent().getBooleanExtra("isBuy", false);
    }

    /**
     * Lazy cache over findViewById: the map is created on the first call and each id is looked up
     * once. A null result is stored too, but since get also returns null for it, such ids are
     * simply looked up again on every call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    /**
     * Single click handler for this screen, dispatching on which cached view was tapped. Only the
     * two password-eye branches fall through to the cursor fix at the end; all other branches
     * return early, which is why editTextId is assigned only in those two.
     */
    public final void onItemBtnClick(View v) {
        int editTextId;
        if (v == this._$_findCachedViewById(ViewIds.passwordOp)) {
            ImageButton passwordOp = (QMUIAlphaImageButton)this._$_findCachedViewById(ViewIds.passwordOp);
            ImageButton passwordOpState = (QMUIAlphaImageButton)this._$_findCachedViewById(ViewIds.passwordOp);
            // Flips the eye button's selected flag; the flag is then read back to pick the icon
            // and the transformation, so the icon and the field's visibility always agree.
            passwordOp.setSelected(!passwordOpState.isSelected());
            passwordOpState = (QMUIAlphaImageButton)this._$_findCachedViewById(ViewIds.passwordOp);
            EditText passwordEdit;
            TransformationMethod method;
            if (passwordOpState.isSelected()) {
                ((QMUIAlphaImageButton)this._$_findCachedViewById(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                passwordEdit = (EditText)this._$_findCachedViewById(ViewIds.et_password);
                // Selected means visible: HideReturnsTransformationMethod shows the plain text,
                // while PasswordTransformationMethod masks it again.
                method = HideReturnsTransformationMethod.getInstance();
            } else {
                ((QMUIAlphaImageButton)this._$_findCachedViewById(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                passwordEdit = (EditText)this._$_findCachedViewById(ViewIds.et_password);
                method = PasswordTransformationMethod.getInstance();
            }

            passwordEdit.setTransformationMethod(method);
            editTextId = ViewIds.et_password;
        } else if (v == this._$_findCachedViewById(ViewIds.password1Op)) {
            ImageButton password1Op = (QMUIAlphaImageButton)this._$_findCachedViewById(ViewIds.password1Op);
            ImageButton password1OpState = (QMUIAlphaImageButton)this._$_findCachedViewById(ViewIds.password1Op);
            // Same toggle as above, applied to the confirmation field and its own eye button.
            password1Op.setSelected(!password1OpState.isSelected());
            password1OpState = (QMUIAlphaImageButton)this._$_findCachedViewById(ViewIds.password1Op);
            EditText password1Edit;
            TransformationMethod method;
            if (password1OpState.isSelected()) {
                ((QMUIAlphaImageButton)this._$_findCachedViewById(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_show);
                password1Edit = (EditText)this._$_findCachedViewById(ViewIds.et_password1);
                method = HideReturnsTransformationMethod.getInstance();
            } else {
                ((QMUIAlphaImageButton)this._$_findCachedViewById(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_hide);
                password1Edit = (EditText)this._$_findCachedViewById(ViewIds.et_password1);
                method = PasswordTransformationMethod.getInstance();
            }

            password1Edit.setTransformationMethod(method);
            editTextId = ViewIds.et_password1;
        } else if (v == this._$_findCachedViewById(ViewIds.register)) {
            this.validateAndRegister();
            return;
        } else if (v == this._$_findCachedViewById(ViewIds.wechatLogin)) {
            this.startWechatLogin();
            return;
        } else {
            // Tapping anywhere on the agreement row toggles the checkbox; the selected flag set
            // here is what validateAndRegister and startWechatLogin read as consent.
            if (v == this._$_findCachedViewById(ViewIds.agreeLayout)) {
                ImageView agree = (ImageView)this._$_findCachedViewById(ViewIds.agree);
                ImageView agreeState = (ImageView)this._$_findCachedViewById(ViewIds.agree);
                agree.setSelected(!agreeState.isSelected());
                agreeState = (ImageView)this._$_findCachedViewById(ViewIds.agree);
                boolean selected = agreeState.isSelected();
                ((ImageView)this._$_findCachedViewById(ViewIds.agree)).setImageResource(selected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
                return;
            }

            if (v == this._$_findCachedViewById(ViewIds.privacy)) {
                // Argument 0 opens the privacy page and 1 the user agreement in the same
                // PrivacyActivity.
                PrivacyActivity.companion.start(this, 0);
                return;
            }

            if (v == this._$_findCachedViewById(ViewIds.userAgreement)) {
                PrivacyActivity.companion.start(this, 1);
            }
            return;
        }

        // Keep the cursor at the end after switching the password visibility
        ((EditText)this._$_findCachedViewById(editTextId)).setSelection(((EditText)this._$_findCachedViewById(editTextId)).length());
    }

    /**
     * Holder for the starting logic; its private constructor leaves the shared launcher field as
     * the only instance.
     */
    public static final class Launcher {
        private Launcher() {
        }

        public final void start(Context context, boolean isBuy) {
            if (context != null) {
                // Passes isBuy as an intent extra under the key initViews reads back.
                AnkoInternals.internalStartActivity(context, RegisterActivity.class, new Pair[]{TuplesKt.to("isBuy", isBuy)});
            }

        }
    }
}
