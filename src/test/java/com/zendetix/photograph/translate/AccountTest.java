/*
 * Robolectric tests that drive the real account screens from the launcher intent, against servers
 * started by `AppDriver`. Each test starts with a fresh `UserManager` instance and the privacy
 * prompt pre-agreed. It reaches the 我的 tab and then the screen its account label opens: the
 * register form when logged out, the user centre when logged in. The app state is checked through
 * tips, toasts, the tab label and `UserManager`. The server is checked directly with HTTP posts
 * that mimic the app's own requests.
 */
package com.zendetix.photograph.translate;

import static com.zendetix.photograph.translate.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zendetix.photograph.translate.activity.MainActivity;
import com.zendetix.photograph.translate.activity.PrivacyActivity;
import com.zendetix.photograph.translate.config.AppConfig;
import com.zendetix.photograph.translate.loginAndVip.model.ApiModel;
import com.zendetix.photograph.translate.loginAndVip.model.User;
import com.zendetix.photograph.translate.loginAndVip.ui.VipActivity;
import com.zendetix.photograph.translate.util.PasswordCipher;
import com.zendetix.photograph.translate.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Register, log in, user centre, change password, log out, delete account, WeChat login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The servers must be up before the config is set and before the app launches.
        startServers();
        // Review mode: no splash ad on the way to MainActivity
        server.ApiServer.setConfig("YOUR_APP_ID", "{\"closeAd\":0,\"vacation\":1,\"obj\":{\"status\":\"0\",\"xiaomi\":\"1.6\"}}");
        newProcess();
        // Uses the same preferences name and key as `PrivacyDialog`, so `showPrivacy` returns
        // false and the prompt never blocks the launch. `commit` writes synchronously so the flag
        // is there before the first activity starts.
        app().getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).commit();
    }

    @Test
    public void register() {
        Activity reg = openAccount();
        // The time-based suffix makes a clash with accounts from earlier runs unlikely.
        String name = "reg" + System.nanoTime() % 1000000;
        // The tips follow the form's check order: empty account, short account, empty password,
        // short password, mismatch, then agreement. Each step fills in only enough to reach the
        // next tip.
        assertEquals("请输入账号", tap(reg, R.id.register));
        type(reg, R.id.et_account, "abcde");
        assertEquals("账号的长度不能少于6个字符", tap(reg, R.id.register));
        type(reg, R.id.et_account, name);
        assertEquals("请输入密码", tap(reg, R.id.register));
        type(reg, R.id.et_password, "12345");
        assertEquals("密码的长度不能少于6个字符", tap(reg, R.id.register));
        type(reg, R.id.et_password, "123456");
        type(reg, R.id.et_password1, "123457");
        assertEquals("密码不一致", tap(reg, R.id.register));
        type(reg, R.id.et_password1, "123456");
        assertEquals("请阅读并勾选用户协议", tap(reg, R.id.register));
        reg.findViewById(R.id.userAgreement).performClick();
        assertEquals(PrivacyActivity.class.getName(), nextIntent().getComponent().getClassName());
        reg.findViewById(R.id.agreeLayout).performClick();
        reg.findViewById(R.id.register).performClick();
        // The register screen closes only after the server replies, so the test waits for it
        // rather than checking at once.
        waitFor(reg::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals(name, mineLabel());
        assertEquals(name, UserManager.getInstance().getCurUser().getUsername());

        // Logging out in `UserManager` alone leaves `main` open, and the label click then opens
        // the register form again.
        UserManager.getInstance().logout();
        Activity again = registerForm(name, "123456");
        again.findViewById(R.id.register).performClick();
        // A duplicate name keeps the form open with a tip instead of finishing it.
        waitFor(() -> "账号已存在".equals(tipText()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void passwordLoginClosesBothScreens() throws Exception {
        String name = account("123456");
        Activity reg = openAccount();
        topBarButton(reg, "密码登录").performClick();
        Intent started = nextIntent();
        // The captured intent is opened by hand so that its result can be handed back to the
        // register screen later.
        Activity login = open(started);
        assertEquals("请输入账号", tap(login, R.id.btn_login));
        type(login, R.id.et_account, name);
        assertEquals("请输入密码", tap(login, R.id.btn_login));
        type(login, R.id.et_password, "654321");
        assertEquals("请阅读并勾选用户协议", tap(login, R.id.btn_login));
        // After this click, the agreement tip no longer appears and the next tap reaches the
        // server, so this view acts as the agreement toggle on the login screen.
        login.findViewById(R.id.layout_wechat_login).performClick();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "密码错误".equals(tipText()));
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
        // The system hands the login screen's result back to the register screen
        shadowOf(reg).receiveResult(started, shadowOf(login).getResultCode(), null);
        idle();
        assertTrue(reg.isFinishing());
        assertEquals(name, mineLabel());
    }

    @Test
    public void userCentreOfNewAccount() throws Exception {
        // The account exists only on disk when the app starts, so the user centre appears only if
        // the launch path reads it back through `UserManager.init`.
        String name = signedIn("123456");
        Activity user = openAccount();
        // Checked as a set of texts anywhere in the window, without tying each one to a particular
        // view.
        assertTrue(texts(user.getWindow().getDecorView()).containsAll(
                Arrays.asList(name, "未开通会员", "普通用户", "0")));
        assertEquals(name, ((TextView) user.findViewById(R.id.nick)).getText().toString());
        user.findViewById(R.id.continueVip).performClick();
        assertEquals(VipActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void changePassword() throws Exception {
        String name = signedIn("123456");
        Activity user = openAccount();
        user.findViewById(R.id.changePassword).performClick();
        Activity change = next();
        assertEquals("请输入旧密码", tap(change, R.id.bar_right_image));
        type(change, R.id.et_password, "123456");
        assertEquals("请输入新密码", tap(change, R.id.bar_right_image));
        type(change, R.id.et_password1, "abcde");
        assertEquals("新密码的长度不能少于6个字符", tap(change, R.id.bar_right_image));
        type(change, R.id.et_password1, "abcdef");
        type(change, R.id.et_password2, "abcdeg");
        assertEquals("密码不一致", tap(change, R.id.bar_right_image));
        type(change, R.id.et_password2, "abcdef");
        change.findViewById(R.id.bar_right_image).performClick();
        waitFor(change::isFinishing);
        assertEquals("密码修改成功", toast());
        // The stored user's password is compared in its encrypted form, the same form `signedIn`
        // saves.
        assertEquals(PasswordCipher.encrypt("abcdef"), UserManager.getInstance().getCurUser().getPassword());
        // The server is queried directly: the new password logs in, and the old one is refused.
        assertEquals(200, post("dologin", name, "abcdef").getCode());
        assertEquals("密码错误", post("dologin", name, "123456").getMsg());
    }

    @Test
    public void logOut() throws Exception {
        signedIn("123456");
        Activity user = openAccount();
        user.findViewById(R.id.logout).performClick();
        // Checked without waiting, so the user centre finishes within the click and needs no
        // server reply.
        assertTrue(user.isFinishing());
        assertEquals("退出登录成功", toast());
        assertEquals("登录/注册", mineLabel());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void deleteAccountThroughItsConfirmDialog() throws Exception {
        String name = signedIn("123456");
        Activity user = openAccount();
        user.findViewById(R.id.deleteAccount).performClick();
        Dialog confirm = dialog();
        // The confirm dialog's button is found by its visible text, not by an id.
        AppDriver.withText(confirm.getWindow().getDecorView(), "注销").performClick();
        waitFor(user::isFinishing);
        assertEquals("注销成功", toast());
        assertEquals("登录/注册", mineLabel());
        assertEquals("账号不存在", post("dologin", name, "123456").getMsg());
    }

    @Test
    public void wechatLoginWithoutWechatApp() {
        Activity reg = openAccount();
        assertEquals("请阅读并勾选用户协议", tap(reg, R.id.wechatLogin));
        reg.findViewById(R.id.agreeLayout).performClick();
        reg.findViewById(R.id.wechatLogin).performClick();
        // The toast is read at once, without waiting, since this path doesn't wait on a server
        // reply.
        assertEquals("登录失败", toast());
    }

    // A new app process: UserManager's instance is gone, SharedPreferences stay
    private static void newProcess() throws Exception {
        // The field is found by name, so renaming `UserManager.instance` breaks every test here.
        // Only the singleton is cleared; the saved JSON stays on disk.
        java.lang.reflect.Field field = UserManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** From the launcher intent to MainActivity's 我的 tab. */
    private void openMine() {
        launch();
        // The first started activity is opened, and its launch of the next one is awaited by
        // advancing the looper in 100 ms steps.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        next();
        // The launcher goes on 500 ms of main-looper time after the config arrives
        waitFor(() -> {
            idleFor(100);
            return shadowOf(app()).peekNextStartedActivity() != null;
        });
        main = next();
        ViewGroup tabs = main.findViewById(R.id.tab_segment);
        // The tab views take taps as touches, not clicks
        View tab = ((ViewGroup) tabs.getChildAt(0)).getChildAt(2);
        // A down at time 0 and an up at 50 ms on the same point form one tap.
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    /** Taps 我的's account label and opens the screen it starts. */
    private Activity openAccount() {
        openMine();
        main.findViewById(R.id.tv_personal).performClick();
        return next();
    }

    /**
     * Reuses `main` from an earlier `openMine`, so it may be called only after one. It leaves the
     * form filled and agreed, without submitting it.
     */
    private Activity registerForm(String name, String pwd) {
        main.findViewById(R.id.tv_personal).performClick();
        Activity reg = next();
        type(reg, R.id.et_account, name);
        type(reg, R.id.et_password, pwd);
        type(reg, R.id.et_password1, pwd);
        reg.findViewById(R.id.agreeLayout).performClick();
        return reg;
    }

    private String mineLabel() {
        return ((TextView) main.findViewById(R.id.tv_personal)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view and returns the tip it shows at once. */
    private static String tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return tipText();
    }

    private static String tipText() {
        Dialog tip = dialog();
        // Null when no dialog exists or it has been dismissed; otherwise all the dialog's texts
        // are run together.
        return tip == null || !tip.isShowing() ? null : String.join("", texts(tip.getWindow().getDecorView()));
    }

    private static View topBarButton(Activity activity, String text) {
        return AppDriver.withText(activity.getWindow().getDecorView(), text);
    }


    /** A new account on the server, made as the app's register screen makes one. */
    private static String account(String pwd) throws Exception {
        // Made directly on the server, not through the app, so the app holds no login for it.
        String name = "acc" + System.nanoTime() % 100000000;
        assertEquals(200, post("doRegister", name, pwd).getCode());
        return name;
    }

    /** A new account left logged in by an earlier run of the app. */
    private String signedIn(String pwd) throws Exception {
        String name = account(pwd);
        User user = post("dologin", name, pwd).getObj();
        // The app keeps the encrypted password in its stored user, so the same is set here before
        // saving.
        user.setPassword(PasswordCipher.encrypt(pwd));
        UserManager.getInstance().saveUser(user);
        // The next launch sees the user only through SharedPreferences, as after a real restart.
        newProcess();
        return name;
    }

    private static ApiModel post(String path, String name, String pwd) throws Exception {
        // Loaded here because the test may call this before any app code has loaded the config.
        AppConfig.load();
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.apiBaseUrl + "api/" + path).openConnection();
        c.setDoOutput(true);
        // Mirrors the app's form: the name is URL-encoded, and the password is sent as
        // `PasswordCipher` output without further encoding.
        String form = "appid=YOUR_APP_ID&loginType=1&username=" + URLEncoder.encode(name, "UTF-8")
                + "&pwd=" + PasswordCipher.encrypt(pwd);
        // Writing a request body makes `HttpURLConnection` send a POST.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The reply is read into `ApiModel`, whose code, msg and obj the tests check.
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), ApiModel.class);
    }
}
