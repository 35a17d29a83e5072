/*
 * Checks the first-start privacy prompt and the main screen's three tabs. Agreeing finishes the
 * start screen and starts LauncherActivity. A second launch then finishes at once and goes
 * straight to LauncherActivity. Declining finishes the start screen, hides the prompt and starts
 * nothing. The tab test opens MainActivity directly, taps each tab's view and checks the pager's
 * page and that its fragment's view is shown.
 */
package com.zendetix.photograph.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.zendetix.photograph.translate.activity.LauncherActivity;
import com.zendetix.photograph.translate.activity.MainActivity;
import com.zendetix.photograph.translate.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first start's privacy prompt, and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void agreeingOpensTheLauncherAndThePromptIsNotShownAgain() {
        Activity start = AppDriver.launch();
        assertTrue(start instanceof StartActivity);
        Dialog prompt = AppDriver.dialog();
        assertTrue(prompt.isShowing());
        assertTrue(AppDriver.texts(prompt.getWindow().getDecorView()).contains("同意"));

        prompt.findViewById(R.id.btn_agree).performClick();
        AppDriver.idle();
        assertTrue(start.isFinishing());
        assertEquals(LauncherActivity.class.getName(), AppDriver.nextIntent().getComponent().getClassName());

        // The agreement is remembered, so the second launch goes on without showing the prompt.
        Activity again = AppDriver.launch();
        assertTrue(again.isFinishing());
        assertEquals(LauncherActivity.class.getName(), AppDriver.nextIntent().getComponent().getClassName());
    }

    @Test
    public void decliningClosesTheApp() {
        Activity start = AppDriver.launch();
        AppDriver.dialog().findViewById(R.id.btn_disagree).performClick();
        AppDriver.idle();
        assertTrue(start.isFinishing());
        assertNull(AppDriver.nextIntent());
        assertFalse(AppDriver.dialog().isShowing());
    }

    @Test
    public void theMainScreensTabsShowTheirPages() {
        // The screen the launcher opens (LaunchConfigTest goes that way)
        MainActivity main = AppDriver.open(new Intent(AppDriver.app(), MainActivity.class));

        QMUITabSegment tabs = main.findViewById(ViewIds.tab_segment);
        ViewPager pager = main.findViewById(ViewIds.pager);
        assertEquals(3, tabs.getTabCount());
        ViewGroup tabViews = (ViewGroup) tabs.getChildAt(0);
        String[] titles = {"翻译", "OCR识别", "我的"};
        // The tabs are visited in the order 2, 1, 0 so that every tap moves the pager; starting at
        // 0 could pass without the tap doing anything if the pager already sat there.
        for (int i : new int[]{2, 1, 0}) {
            assertEquals(titles[i], tabs.getTab(i).getText().toString());
            AppDriver.tap(tabViews.getChildAt(i));
            assertEquals(i, pager.getCurrentItem());
            // The page comes from the adapter's getItem, and its view must actually be shown, not
            // just created.
            View page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
            assertTrue(page.isShown());
        }
    }
}
