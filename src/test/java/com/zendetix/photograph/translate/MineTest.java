/*
 * Drives the app from launch to the 我的 tab and checks where each menu row and the VIP icon lead,
 * both logged out and logged in, and then checks the policy, about and feedback screens. setUp
 * stores the privacy agreement and logs out. It then launches the app, waits for the launcher to
 * start the main screen and selects tab 2. Each tap is followed by one assertOpens or next() that
 * takes the started intent off the app's queue. Taps and checks must therefore stay paired and in
 * order: a tap left unchecked would make the following check read the wrong intent.
 */
package com.zendetix.photograph.translate;

import static com.zendetix.photograph.translate.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.zendetix.photograph.translate.activity.AboutUsActivity;
import com.zendetix.photograph.translate.activity.FeedbackActivity;
import com.zendetix.photograph.translate.activity.PrivacyActivity;
import com.zendetix.photograph.translate.config.AppConfig;
import com.zendetix.photograph.translate.loginAndVip.model.User;
import com.zendetix.photograph.translate.loginAndVip.ui.RegisterActivity;
import com.zendetix.photograph.translate.loginAndVip.ui.UserActivity;
import com.zendetix.photograph.translate.loginAndVip.ui.VipActivity;
import com.zendetix.photograph.translate.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Stream;

/** The 我的 tab's menu, the policy pages, about us and feedback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {

    private Activity main;

    @Before
    public void setUp() {
        startServers();
        // Review mode: no splash ad on the way to MainActivity
        server.ApiServer.setConfig("YOUR_APP_ID", "{\"closeAd\":0,\"vacation\":1,\"obj\":{\"status\":\"0\",\"xiaomi\":\"1.6\"}}");
        // The agreement is stored before launch, so no privacy prompt needs clicking here, unlike
        // OcrTest and TranslateTest, which agree to it on screen.
        app().getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).commit();
        // Starting logged out is what makes row 0 and the VIP icon open the register screen in
        // eachRowOpensWhatItsIconShows.
        UserManager.getInstance().logout();
        AppDriver.freshEventBus();
        launch();
        // The first started screen is the launcher; step then waits until it has started another
        // screen, and that one is taken as the main screen.
        next();
        AdsVipTest.step(() -> shadowOf(app()).peekNextStartedActivity() != null);
        main = next();
        ((QMUITabSegment) main.findViewById(R.id.tab_segment)).selectTab(2);
        idle();
    }

    @Test
    public void eachRowOpensWhatItsIconShows() {
        // row returns the adapter's item for the tapped row, which is the row's icon resource id,
        // so each pair of lines ties a row's icon to the screen its tap opens.
        assertEquals(Integer.valueOf(R.mipmap.login_mine_personal), row(0));
        // Row 0 and the VIP icon open the same register screen; only isBuy tells them apart, false
        // here and true below, and it is compared as a Boolean.
        assertOpens(RegisterActivity.class, "isBuy", false);
        assertEquals(Integer.valueOf(R.mipmap.icon_set_feedback), row(1));
        assertOpens(FeedbackActivity.class, null, null);
        assertEquals(Integer.valueOf(R.mipmap.icon_set_about_us), row(2));
        assertOpens(AboutUsActivity.class, null, null);
        assertEquals(Integer.valueOf(R.mipmap.icon_set_privacy_policy), row(3));
        assertOpens(PrivacyActivity.class, "type", 0);
        assertEquals(Integer.valueOf(R.mipmap.icon_set_user_agreement), row(4));
        assertOpens(PrivacyActivity.class, "type", 1);
        main.findViewById(R.id.iv_vip).performClick();
        assertOpens(RegisterActivity.class, "isBuy", true);

        // A saved user counts as logged in, so the same row and icon now open the account screen
        // and the VIP screen.
        User user = new User();
        user.setUsername("mineuser");
        user.setLoginType("1");
        UserManager.getInstance().saveUser(user);
        // Only the tap matters here; the returned icon was already checked above.
        row(0);
        assertOpens(UserActivity.class, null, null);
        main.findViewById(R.id.iv_vip).performClick();
        assertOpens(VipActivity.class, null, null);
    }

    @Test
    public void policyPagesFillInTheirText() throws Exception {
        row(3);
        checkPage(next(), "隐私政策", "privacy_policy.html", "setQQ('contact@mail.example')");
        row(4);
        checkPage(next(), "用户协议", "user_agreement.html", "setQQ('contact@mail.example')");
        // No menu row opens type 2, so the purchase notes page is started directly.
        Activity notes = open(new Intent(app(), PrivacyActivity.class).putExtra("type", 2));
        // vip.html needs two more functions, setVipContent and the lowercase setqq, and its last
        // call passes the app's configured contact value.
        checkPage(notes, "购买须知", "vip.html", "setqq('" + AppConfig.QQ + "')", "setVipContent", "setqq");
        // The top bar's back button closes the page
        notes.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(notes.isFinishing());
    }

    @Test
    public void aboutUsAndFeedback() {
        row(2);
        Activity about = next();
        List<String> texts = texts(about.getWindow().getDecorView());
        assertEquals("关于我们", title(about));
        assertTrue(texts.toString(), texts.containsAll(List.of("V1.6", "客服QQ: 800012346")));
        // The working-hours line must be the last text on the page.
        assertTrue(texts.get(texts.size() - 1).startsWith("客服工作时间"));

        row(1);
        Activity feedback = next();
        assertEquals("给点建议", title(feedback));
        // Submitting with the field left empty still thanks the user and closes the screen.
        click(feedback.getWindow().getDecorView(), "提交");
        assertEquals("谢谢您的宝贵建议~", toast());
        assertTrue(feedback.isFinishing());
    }

    /** Taps the menu's row and returns the icon it shows. */
    private Integer row(int position) {
        RecyclerView menu = main.findViewById(R.id.recycler_mine);
        // Scrolling and then idling lays out the row first, because
        // findViewHolderForAdapterPosition gives null for a position with no bound holder.
        menu.scrollToPosition(position);
        idle();
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return (Integer) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) menu.getAdapter()).getItem(position);
    }

    /**
     * Takes the next started intent off the queue and compares its class name; a null extra skips
     * the extra check. The value is compared with equals, so its boxed type must match the extra:
     * Integer 0 for type, Boolean for isBuy.
     */
    private static void assertOpens(Class<?> screen, String extra, Object value) {
        Intent intent = nextIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (extra != null) {
            assertEquals(value, intent.getExtras().get(extra));
        }
    }

    /** The page's title and file, and the value that the page's last function call fills in once it has loaded. */
    private static void checkPage(Activity screen, String title, String file, String lastCall, String... more)
            throws Exception {
        assertEquals(title, title(screen));
        WebView web = screen.findViewById(R.id.webView);
        // The shadow WebView records the URL but does not load the page, so the client's
        // onPageFinished is called by hand, and that is when the screen runs its fill-in calls.
        assertEquals("file:///android_asset/" + file, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Only the last evaluated script can be read back, so lastCall must be the final call in
        // the screen's sequence.
        assertEquals(lastCall, shadowOf(web).getLastEvaluatedJavascript());
        String page = asset(file);
        // Every page must define the three common functions plus any extras, each written in
        // exactly the shape the contains check spells out.
        for (String function : Stream.concat(Stream.of("setCompany", "textModify", "setQQ"), Stream.of(more)).toArray(String[]::new)) {
            // Each function the screen calls writes its value into the shown page
            assertTrue(file + " " + function, page.contains("function " + function + "(s) { document.getElementById("));
        }
    }

    private static String title(Activity screen) {
        return ((QMUITopBarLayout) screen.findViewById(R.id.top_bar_layout)).getTopBar().getTitle().toString();
    }

    private static String asset(String file) throws Exception {
        // The whole asset is read and decoded as UTF-8, and try-with-resources closes the stream.
        try (InputStream in = app().getAssets().open(file)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
