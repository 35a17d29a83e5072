/*
 * Drives the app through Robolectric, screen by screen. It covers the splash ad leading to
 * MainActivity and its banner's dislike list, the VIP dialog that guards voice translation,
 * purchases on the VIP page through the Alipay and WeChat payment stubs, the review-mode gate on
 * the OCR list, and the personalised-ads row in the mine menu. The @Before method puts the static
 * ad, user, payment and EventBus state back, because those statics outlive every activity and
 * would otherwise carry one test's outcome into the next. The static helpers at the end chain
 * AppDriver calls so each flow starts from the launcher intent. They are package-visible, so other
 * tests in the package can use them.
 */
package com.zendetix.photograph.translate;

import static com.zendetix.photograph.translate.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.zendetix.photograph.translate.activity.MainActivity;
import com.zendetix.photograph.translate.activity.PrivacyActivity;
import com.zendetix.photograph.translate.activity.TranslateVoiceActivity;
import com.zendetix.photograph.translate.base.AdConfig;
import com.zendetix.photograph.translate.base.AdHostActivity;
import com.zendetix.photograph.translate.base.AdManager;
import com.zendetix.photograph.translate.base.AdSdkInitializer;
import com.zendetix.photograph.translate.loginAndVip.ui.RegisterActivity;
import com.zendetix.photograph.translate.loginAndVip.ui.VipActivity;
import com.zendetix.photograph.translate.loginAndVip.ui.VipDialog;
import com.zendetix.photograph.translate.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The splash and banner ads, the VIP gate, the VIP purchase and the personalised-ads row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsVipTest {

    /**
     * Runs before every test. The servers are restarted first, so the state set up afterwards
     * meets fresh server data.
     */
    @Before
    public void reset() throws Exception {
        // Restarted, so the servers' config and accounts are as in their data file
        server.StubServers.stop();
        startServers();
        AdConfig.adsDisabled = false;
        AdConfig.adsEnabled = true;
        // 120000 ms is a 120 s interval between ads. Tests that change it, such as
        // LaunchConfigTest, would otherwise leave their value behind.
        AdHostActivity.adIntervalMillis = 120000;
        // Zero, so no ad time recorded by an earlier test counts against this one.
        AdHostActivity.lastAdShownTime = 0;
        AdHostActivity.pendingAdActivity = null;
        // Both singletons outlive the tests. They are released and initialised again here, so no
        // ad or logged-in user from an earlier test is seen.
        AdManager.getInstance().release();
        UserManager.getInstance().init();
        // Both payment stubs start unpaid, so a purchase only succeeds once a test sets its stub
        // to paid.
        payment.WechatPayService.setPaid(false);
        com.alipay.sdk.app.PayTask.setPaid(false);
        AppDriver.freshEventBus();
    }

    @Test
    public void splashThenMainWithBannerAndDislike() {
        Activity launcher = toLauncher();
        ViewGroup splash = launcher.findViewById(R.id.splash_container);
        // The splash ad is added from delayed posts, so the looper clock must run on in steps
        // until the container has a child.
        step(() -> splash.getChildCount() > 0);
        assertEquals(Arrays.asList("广告", "跳过"), texts(splash));
        ((ViewGroup) splash.getChildAt(0)).getChildAt(1).performClick();
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        ViewGroup banner = main.findViewById(R.id.banner_container);
        assertEquals(Arrays.asList("广告", "×"), texts(banner));
        ((ViewGroup) banner.getChildAt(0)).getChildAt(1).performClick();
        idle();
        // Clicking the banner's × opens the dislike dialog, which is the latest dialog shown.
        ListView words = dialog().findViewById(R.id.lv_dislike_custom);
        assertEquals(Arrays.asList("不感兴趣", "内容质量差", "屏蔽此类广告", "屏蔽该广告主"), texts(words));
        // Picking the third reason (position 2) must close the dialog and remove the banner from
        // its container.
        words.performItemClick(words.getChildAt(2), 2, 2);
        assertFalse(dialog().isShowing());
        assertEquals(0, banner.getChildCount());

        // A second start: the splash runs its time out
        ViewGroup splash2 = toLauncher().findViewById(R.id.splash_container);
        step(() -> splash2.getChildCount() > 0);
        // While the splash shows, nothing has been started yet. Only after 3000 ms of looper time
        // does the launcher start MainActivity on its own.
        assertNull(nextIntent());
        idleFor(3000);
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void vipGateSendsGuestsToRegistrationAndLetsBuyersThrough() {
        // Starts as a guest, because reset re-initialised UserManager.
        Activity main = toMainWithAds();
        // Voice translation asks for VIP without the ad button; buying registers first
        main.findViewById(R.id.iBtn2).performClick();
        idle();
        Dialog gate = dialog();
        assertTrue(gate instanceof VipDialog && gate.isShowing());
        // The gate's ad-watching button is hidden for this action, so buying is the only way
        // through.
        assertEquals(View.GONE, gate.findViewById(R.id.showAd).getVisibility());
        gate.findViewById(R.id.buy).performClick();
        // A guest who taps buy is sent to registration with isBuy set. After registering, that
        // flag makes the register screen start the VIP page.
        Intent intent = nextIntent();
        assertTrue(intent.getBooleanExtra("isBuy", false));
        register(open(intent));
        // The VIP page's intent is taken off the queue without opening it, so the next next() call
        // sees only later screens.
        assertEquals(VipActivity.class.getName(), nextIntent().getComponent().getClassName());
        // Logged in, buy opens the VIP page; once paid there, the gate lets the VIP through
        main.findViewById(R.id.iBtn2).performClick();
        idle();
        dialog().findViewById(R.id.buy).performClick();
        // buy sets the WeChat stub to paid and waits for the VIP page to finish.
        buy(next());
        main.findViewById(R.id.iBtn2).performClick();
        idle();
        // dialog() returns the latest dialog ever shown. If the gate had opened again, it would be
        // that dialog and still showing, so this passes only when no new gate appeared.
        assertFalse(dialog().isShowing());
        assertEquals(TranslateVoiceActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void buyVipWithAlipayThenUserCentreShowsIt() {
        Activity main = toMainWithAds();
        ((QMUITabSegment) main.findViewById(R.id.tab_segment)).selectTab(2);
        idle();
        main.findViewById(R.id.iv_vip).performClick();
        register(next());
        Activity vip = next();
        TextView open = vip.findViewById(R.id.openVip);
        // The price button shows a ¥ amount only after the plans arrive from the server, so all
        // later checks wait for it.
        waitFor(() -> open.getText().toString().startsWith("¥"));
        assertTrue(texts(vip.getWindow().getDecorView()).containsAll(Arrays.asList("永久会员", "¥68", "¥198",
                "年度会员", "¥38", "¥98", "月度会员", "¥18", "¥68  开通VIP", "购买须知")));
        // Each plan's original price is drawn struck through, which is checked through the paint
        // flags.
        for (int id : new int[]{R.id.originalPrice1, R.id.originalPrice2, R.id.originalPrice3}) {
            assertTrue((((TextView) vip.findViewById(id)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        }
        // Choosing the second plan puts its price into the button (¥38). It also gives only that
        // plan the check background, while the other two keep their normal ones.
        vip.findViewById(R.id.vipLayout2).performClick();
        assertEquals("¥38  开通VIP", open.getText().toString());
        assertEquals(R.mipmap.login_vip_price_normal1, background(vip, R.id.vipLayout1));
        assertEquals(R.mipmap.login_vip_price_check, background(vip, R.id.vipLayout2));
        assertEquals(R.mipmap.login_vip_price_normal, background(vip, R.id.vipLayout3));

        vip.findViewById(R.id.payAli).performClick();
        assertEquals(R.mipmap.login_vip_ali_pay_sel, image(vip, R.id.payAli));
        assertEquals(R.mipmap.login_vip_wechat_pay_nor, image(vip, R.id.payWechat));
        // Alipay is now the chosen method, so only its stub is set to paid.
        com.alipay.sdk.app.PayTask.setPaid(true);
        open.performClick();
        waitFor(vip::isFinishing);
        assertEquals("会员开通成功", toast());
        assertTrue(UserManager.getInstance().isVip());
        main.findViewById(R.id.tv_personal).performClick();
        Activity user = next();
        // The personal centre shows the yearly plan bought here and its 365 days.
        assertTrue(texts(user.getWindow().getDecorView()).containsAll(Arrays.asList("已开通会员", "年度会员", "365")));

        // A VIP is told so
        main.findViewById(R.id.iv_vip).performClick();
        Activity again = next();
        TextView open2 = again.findViewById(R.id.openVip);
        waitFor(() -> open2.getText().toString().startsWith("¥"));
        open2.performClick();
        // The already-a-member dialog is the only text shown. The page stays open.
        assertEquals(Arrays.asList("您已经是会员了"), texts(dialog().getWindow().getDecorView()));
    }

    @Test
    public void unpaidOrdersNotesAndPriceFailure() {
        // Opens registration directly with isBuy, so finishing it leads to the VIP page as in the
        // gate flow.
        register(open(new Intent(app(), RegisterActivity.class).putExtra("isBuy", true)));
        Activity vip = next();
        TextView open = vip.findViewById(R.id.openVip);
        waitFor(() -> open.getText().toString().startsWith("¥"));
        // Both stubs are unpaid. The default method ends in 支付失败 and Alipay in 支付取消, and neither
        // makes the user a VIP or closes the page.
        open.performClick();
        waitFor(() -> texts(dialog().getWindow().getDecorView()).contains("支付失败"));
        vip.findViewById(R.id.payAli).performClick();
        open.performClick();
        waitFor(() -> texts(dialog().getWindow().getDecorView()).contains("支付取消"));
        assertFalse(UserManager.getInstance().isVip());
        assertFalse(vip.isFinishing());
        vip.findViewById(R.id.privacyLink).performClick();
        Intent notes = nextIntent();
        assertEquals(PrivacyActivity.class.getName(), notes.getComponent().getClassName());
        // The purchase-notes link opens PrivacyActivity with type 2.
        assertEquals(2, notes.getIntExtra("type", -1));
        // Paid through WeChat, the lifetime plan
        vip.findViewById(R.id.payWechat).performClick();
        payment.WechatPayService.setPaid(true);
        open.performClick();
        waitFor(vip::isFinishing);
        // The default plan is still selected, so the WeChat purchase stores VIP type "0".
        assertEquals("0", UserManager.getInstance().getCurUser().getVipType());
        assertTrue(UserManager.getInstance().isVip());

        // Prices that can't be loaded: 重试 loads them again, 退出 leaves
        server.StubServers.stop();
        Activity failed = open(new Intent(app(), VipActivity.class));
        waitFor(() -> texts(dialog().getWindow().getDecorView()).contains("会员数据加载失败"));
        // The servers must be back before 重试 is clicked, or the reload would fail again.
        startServers();
        click(dialog().getWindow().getDecorView(), "重试");
        waitFor(() -> "永久会员".equals(((TextView) failed.findViewById(R.id.name1)).getText().toString()));
        server.StubServers.stop();
        Activity left = open(new Intent(app(), VipActivity.class));
        waitFor(() -> texts(dialog().getWindow().getDecorView()).contains("退出"));
        click(dialog().getWindow().getDecorView(), "退出");
        assertTrue(left.isFinishing());
    }


    private static int background(Activity vip, int id) {
        // Robolectric's drawable shadow reports the resource the background was created from, so
        // it can be compared with mipmap ids.
        return shadowOf(vip.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static int image(Activity vip, int id) {
        // Same as background, for an ImageView's drawable.
        return shadowOf(((ImageView) vip.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void reviewModeGateAndClosingMain() {
        // This config is the one LaunchConfigTest shows as review mode, with ads off, so
        // MainActivity gets no banner.
        server.ApiServer.setConfig("YOUR_APP_ID", "{\"closeAd\":0,\"vacation\":1,\"obj\":{\"status\":\"0\",\"xiaomi\":\"1.6\"}}");
        toLauncher();
        Intent[] started = new Intent[1];
        // The lambda cannot assign a local variable, so the started intent is kept in a
        // one-element array.
        step(() -> (started[0] = nextIntent()) != null);
        // Built with a controller rather than next(), so the test can take MainActivity through
        // destroy at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, started[0]).setup();
        Activity main = controller.get();
        idle();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.banner_container)).getChildCount());

        // A guest goes to registration, a non-VIP to the VIP page, a VIP runs the action
        ocrItem(main, 1);
        Intent intent = nextIntent();
        assertTrue(intent.getComponent().getClassName().endsWith("RegisterActivity"));
        register(open(intent));
        // Registration with isBuy absent still starts the VIP page. Its intent is dropped here so
        // it isn't confused with the gate's.
        nextIntent(); // the VIP page that registration opens
        ocrItem(main, 1);
        Intent vip = nextIntent();
        assertTrue(vip.getComponent().getClassName().endsWith("VipActivity"));
        buy(open(vip));
        ocrItem(main, 1);
        // A VIP gets the photo, album or cancel chooser, and no other screen is started.
        assertEquals(Arrays.asList("拍照", "相册", "取消"), texts(dialog().getWindow().getDecorView()));
        assertNull(nextIntent());

        // Takes MainActivity through pause, stop and destroy, so closing it runs under these
        // settings.
        controller.pause().stop().destroy();
    }

    @Test
    public void personalisedAdsRowSwitchesAndIsKept() {
        Activity main = toMainWithAds();
        RecyclerView menu = mineMenu(main);
        assertEquals(R.mipmap.icon_set_notice_open, icon(menu));
        // Position 5 of the mine menu is the personalised-ads row. Tapping it switches the
        // setting, shows a toast and swaps the row's icon.
        menu.findViewHolderForAdapterPosition(5).itemView.performClick();
        idle();
        assertEquals("个性化推荐已关闭", toast());
        assertEquals(R.mipmap.icon_set_notice_close, icon(menu));
        assertFalse(AdSdkInitializer.isAdNoticeOpen());

        // A fresh MainActivity must read the switched-off state back. So the setting is kept
        // outside the activity, and AdSdkInitializer reports it.
        RecyclerView again = mineMenu(toMainWithAds());
        assertEquals(R.mipmap.icon_set_notice_close, icon(again));
        again.findViewHolderForAdapterPosition(5).itemView.performClick();
        idle();
        assertEquals("个性化推荐已开启", toast());
        assertEquals(R.mipmap.icon_set_notice_open, icon(again));
        assertTrue(AdSdkInitializer.isAdNoticeOpen());
    }

    private static int icon(RecyclerView menu) {
        // The adapter's item at position 5 is read as an Integer and compared with mipmap resource
        // ids.
        return (Integer) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) menu.getAdapter()).getItem(5);
    }

    private static RecyclerView mineMenu(Activity main) {
        ((QMUITabSegment) main.findViewById(R.id.tab_segment)).selectTab(2);
        idle();
        RecyclerView menu = main.findViewById(R.id.recycler_mine);
        // findViewHolderForAdapterPosition gives null for rows not laid out, so the list is
        // scrolled to row 5 and the looper run before it is used.
        menu.scrollToPosition(5);
        idle();
        return menu;
    }

    private static void ocrItem(Activity main, int position) {
        ((QMUITabSegment) main.findViewById(R.id.tab_segment)).selectTab(1);
        idle();
        RecyclerView list = main.findViewById(R.id.recycler_ocr);
        // Position 1 must already be laid out. No scroll is done here.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Starts the app, agrees to the privacy prompt if shown, and opens the launcher screen. */
    static Activity toLauncher() {
        launch();
        Dialog prompt = dialog();
        // dialog() may be null or an older dialog that has been closed. The agree button is
        // clicked only when a prompt is really showing.
        if (prompt != null && prompt.isShowing()) {
            prompt.findViewById(R.id.btn_agree).performClick();
        }
        return next();
    }

    /** From the start to the main screen, skipping the splash ad. */
    static Activity toMainWithAds() {
        ViewGroup splash = toLauncher().findViewById(R.id.splash_container);
        // The skip view exists only once the splash ad has been added, which takes delayed posts.
        step(() -> splash.getChildCount() > 0);
        ((ViewGroup) splash.getChildAt(0)).getChildAt(1).performClick();
        return next();
    }

    /** Registers a new account on the register screen and waits for it to close. */
    static void register(Activity screen) {
        String pwd = "secret1";
        ((EditText) screen.findViewById(R.id.et_account)).setText("vip" + System.nanoTime());
        ((EditText) screen.findViewById(R.id.et_password)).setText(pwd);
        ((EditText) screen.findViewById(R.id.et_password1)).setText(pwd);
        screen.findViewById(R.id.agreeLayout).performClick();
        screen.findViewById(R.id.register).performClick();
        waitFor(screen::isFinishing);
    }

    /** Buys the chosen plan on the VIP page, WeChat Pay set to paid by this call, and waits for the page to close. */
    static void buy(Activity vip) {
        TextView open = vip.findViewById(R.id.openVip);
        // Paying is only possible after the plan prices have loaded into the button.
        waitFor(() -> open.getText().toString().startsWith("¥"));
        payment.WechatPayService.setPaid(true);
        open.performClick();
        waitFor(vip::isFinishing);
    }

    /** Like waitFor, but lets the main looper's clock run on in 100 ms steps (delayed posts fire). */
    static void step(BooleanSupplier condition) {
        // Each poll moves the looper clock a further 100 ms, on top of waitFor's own 20 ms steps.
        // This lets multi-second delays pass in a few real seconds.
        waitFor(() -> {
            idleFor(100);
            return condition.getAsBoolean();
        });
    }
}
