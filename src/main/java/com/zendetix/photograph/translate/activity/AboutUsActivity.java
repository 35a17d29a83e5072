/*
 * Static "About us" screen that sets the top-bar title and back arrow, then fills in the version
 * label, the customer-service QQ from AppConfig and a working-hours note. Each view is looked up
 * once and reused through a per-activity map from id to view.
 */
package com.zendetix.photograph.translate.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.base2.BaseActivity;
import com.zendetix.photograph.translate.config.AppConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initViews() {
        ((QMUITopBarLayout)this.findCachedView(R.id.top_bar_layout)).setTitle("关于我们");
        ((QMUITopBarLayout)this.findCachedView(R.id.top_bar_layout)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The back arrow behaves the same as the system back key.
                AboutUsActivity.this.onBackPressed();
            }
        });
        TextView textView = (TextView)this.findCachedView(R.id.tv_app_version);
        // The version label is a fixed string, not read from the package info.
        textView.setText("V1.6");
        textView = (TextView)this.findCachedView(R.id.tv_customer_service);
        textView.setText("客服QQ: " + AppConfig.customerServiceQq);
        textView = (TextView)this.findCachedView(R.id.tv_service_des);
        textView.setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
    }

    /**
     * Creates the cache on first use, then returns the cached view for the id, or looks the view
     * up and stores it. A null lookup result is also stored, so the next call for that id finds
     * null and searches again.
     */
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }
}
