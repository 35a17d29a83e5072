/*
 * Main screen that hosts three pages in a non-swipeable pager, switched through a bottom tab
 * segment, with a banner ad below. initViews builds the tabs first and then attaches the pager and
 * its adapter to the segment, so tabs and pages line up by index. View lookups go through an
 * id-keyed cache, and destroying the activity releases the shared ad manager.
 */
package com.zendetix.photograph.translate.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.ViewIds;
import com.zendetix.photograph.translate.adapter.MainPagerAdapter;
import com.zendetix.photograph.translate.base.AdHostActivity;
import com.zendetix.photograph.translate.base.AdManager;
import com.zendetix.photograph.translate.base2.BaseFragment;
import com.zendetix.photograph.translate.fragment.MineFragment;
import com.zendetix.photograph.translate.fragment.OcrFragment;
import com.zendetix.photograph.translate.fragment.TranslateFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import lib.common.ui.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends AdHostActivity {

    /**
     * Reuses the caller's builder, so the styling set in setupTabSegment carries over and only the
     * two icons and the title change before each build.
     */
    private final QMUITab createTab(QMUITabBuilder builder, int normalIcon, int selectedIcon, String title) {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normalIcon));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectedIcon));
        builder.setText(title);
        return builder.build(this);
    }

    /**
     * Fragment order must match the order in which setupTabSegment adds tabs, since the two are
     * paired by position.
     */
    private final void setupViewPager() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new TranslateFragment());
        fragments.add(new OcrFragment());
        fragments.add(new MineFragment());
        QMUIViewPager pager = (QMUIViewPager) findCachedViewById(ViewIds.pager);
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));
        // With the limit equal to the page count (3), every page stays alive once created instead
        // of being torn down when the user moves to another tab.
        pager.setOffscreenPageLimit(fragments.size());
        ((QMUITabSegment) findCachedViewById(ViewIds.tab_segment)).setupWithViewPager(pager, false);
    }

    /**
     * Swiping is turned off, so pages change only through the tabs.
     */
    private final void setupTabSegment() {
        ((QMUIViewPager) findCachedViewById(ViewIds.pager)).setSwipeable(false);
        QMUITabBuilder builder = ((QMUITabSegment) findCachedViewById(ViewIds.tab_segment)).tabBuilder();
        builder.setSelectedIconScale(1.0f);
        // 10 dp is converted to pixels and used for both the normal and the selected text size, so
        // a label keeps its size when selected.
        builder.setTextSize(DensityUtils.toPx(this, 10), DensityUtils.toPx(this, 10));
        // The first colour is for unselected tabs, the second for the selected one.
        builder.setColor(Color.parseColor("#999999"), Color.parseColor("#6B9FFF"));
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        ((QMUITabSegment) findCachedViewById(ViewIds.tab_segment)).addTab(createTab(builder, R.mipmap.ic_translate, R.mipmap.ic_translate_select, "翻译"));
        ((QMUITabSegment) findCachedViewById(ViewIds.tab_segment)).addTab(createTab(builder, R.mipmap.ic_ocr, R.mipmap.ic_ocr_select, "OCR识别"));
        ((QMUITabSegment) findCachedViewById(ViewIds.tab_segment)).addTab(createTab(builder, R.mipmap.ic_mine, R.mipmap.ic_mine_select, "我的"));
        ((QMUITabSegment) findCachedViewById(ViewIds.tab_segment)).notifyDataChanged();
    }

    /**
     * Created on the first lookup; maps a view id to the view found for it.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setupTabSegment();
        setupViewPager();
        showBannerAd((FrameLayout) findCachedViewById(ViewIds.banner_container));
    }

    // Looks a view up once and caches it by id
    public View findCachedViewById(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        // A miss also stores whatever findViewById returned, and a stored null reads as a miss
        // again, so an id absent from the layout is looked up on every call.
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the instance returned by AdManager.getInstance() after the base class has
        // finished its own teardown.
        AdManager.getInstance().release();
    }

}
