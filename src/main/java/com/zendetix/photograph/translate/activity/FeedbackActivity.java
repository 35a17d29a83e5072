/*
 * Feedback screen with a titled top bar and a back arrow; its submit button shows a thank-you
 * toast and closes the activity. Views come from the same lazy id-to-view cache that the other
 * activities here use.
 */
package com.zendetix.photograph.translate.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.base2.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout)this.findCachedView(R.id.top_bar_layout)).setTitle("给点建议");
        ((QMUITopBarLayout)this.findCachedView(R.id.top_bar_layout)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FeedbackActivity.this.finish();
            }
        });
        ((Button)this.findCachedView(R.id.btn_feedback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵建议~", Toast.LENGTH_LONG).show();
                FeedbackActivity.this.finish();
            }
        });
    }

    /**
     * Caches each view by id on first lookup; a null result is stored and looked up again on the
     * next call.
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
