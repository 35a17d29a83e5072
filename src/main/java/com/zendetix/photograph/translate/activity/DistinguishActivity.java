/*
 * Shows recognized text, passed in the "paramsContent" extra, in an editable field with copy and
 * share buttons; Companion.start builds that intent. When the text is null or empty, only a toast
 * is shown, and the field, copy button and share button get no listeners. A touch listener stops a
 * scrollable parent from taking drags while the field's own text can still scroll, and it asks
 * isTextOverflowing to decide.
 */
package com.zendetix.photograph.translate.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.Toast;

import com.zendetix.photograph.translate.App;
import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.base2.BaseActivity;
import com.zendetix.photograph.translate.util.ShareHelper;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

public final class DistinguishActivity extends BaseActivity {
    /**
     * Static holder for start, laid out like a Kotlin companion object.
     */
    public static final DistinguishActivity.Companion companion = new DistinguishActivity.Companion();
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_distinguish;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    protected void initViews() {
        ((QMUITopBarLayout)this.findCachedView(R.id.top_bar_layout)).setTitle("识别结果");
        ((QMUITopBarLayout)this.findCachedView(R.id.top_bar_layout)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        // Companion.start puts the content under this same key.
        String text = getIntent().getStringExtra("paramsContent");
        if (text == null || text.length() == 0) {
            Toast.makeText(this, "未识别到内容！", Toast.LENGTH_SHORT).show();
        } else {
            ((EditText)this.findCachedView(R.id.et_distinguish)).setText(text);
            // 内容可滚动时，阻止父布局拦截触摸事件
            View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent event) {
                    // This is checked on every touch event, so the answer follows the current
                    // scroll position.
                    if (canScroll(DistinguishActivity.this)) {
                        ViewParent parent = ((EditText)findCachedView(R.id.et_distinguish)).getParent();
                        // Stops the parent from intercepting the gesture until the finger lifts;
                        // ACTION_UP gives control back so the parent can scroll again afterwards.
                        parent.requestDisallowInterceptTouchEvent(true);
                        if(event.getAction() == MotionEvent.ACTION_UP) {
                            parent = ((EditText)findCachedView(R.id.et_distinguish)).getParent();
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }

                    // Returning false lets the EditText still handle the event itself, including
                    // cursor placement and its own scrolling.
                    return false;
                }
            };
            ((EditText)this.findCachedView(R.id.et_distinguish)).setOnTouchListener(onTouchListener);
            ((QMUIAlphaImageButton)this.findCachedView(R.id.iv_copy)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EditText editText = (EditText)findCachedView(R.id.et_distinguish);
                    // Reads the field at click time, so any edits the user made to the recognized
                    // text are what gets copied.
                    String content = editText.getText().toString();
                    if (content.length() == 0) {
                        Toast.makeText(DistinguishActivity.this, "无内容可复制！", Toast.LENGTH_SHORT).show();
                    } else {
                        App.getContext().copyToClipboard(content);
                    }
                }
            });
            ((QMUIAlphaImageButton)this.findCachedView(R.id.iv_share)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EditText editText = (EditText)findCachedView(R.id.et_distinguish);
                    String content = editText.getText().toString();
                    if (content.length() == 0) {
                        Toast.makeText(DistinguishActivity.this, "无内容可分享！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Uses the same empty check as copy; non-empty text goes to
                        // ShareHelper.share with this activity.
                        ShareHelper.share(DistinguishActivity.this, content);
                    }
                }
            });
        }
    }

    /**
     * Overflow is the text layout height minus the field's inner height, which is the view height
     * less the top and bottom compound padding. Example: layout 1200, view 800, paddings 20 and 20
     * give an inner height of 760 and an overflow of 440; at scrollY 0 the test 0 < 439 holds, so
     * the result is true. With an overflow of 1 or any negative value and scrollY 0, both tests
     * fail and the result is false.
     */
    private boolean isTextOverflowing() {
        EditText editText = (EditText)this.findCachedView(R.id.et_distinguish);
        int scrollY = editText.getScrollY();
        Layout tv_layout = editText.getLayout();
        int text_height = tv_layout.getHeight();
        int realTextViewHeight = editText.getHeight();
        realTextViewHeight -= editText.getCompoundPaddingTop();
        int totalTextHeight = realTextViewHeight - editText.getCompoundPaddingBottom();
        int overflowHeight = text_height - totalTextHeight;
        boolean state;
        if(overflowHeight != 0) {
            if(scrollY > 0) {
                state = true;
            } else if(scrollY < overflowHeight - 1) {
                state = true;
            } else {
                state = false;
            }
        } else {
            state = false;
        }

        return state;
    }

    /**
     * Static wrapper that lets the anonymous touch listener ask this activity.
     */
    public static final boolean canScroll(DistinguishActivity activity) {
        return activity.isTextOverflowing();
    }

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

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context mContext, String content) {
            // A null context is ignored with no error; otherwise Anko starts DistinguishActivity
            // with the content under "paramsContent".
            if(mContext != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(mContext, DistinguishActivity.class, new Pair[]{
                    TuplesKt.to("paramsContent", content)});
            }

        }
    }
}
