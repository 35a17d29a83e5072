/*
 * Shows one of three bundled HTML pages from the app assets in a WebView, chosen by the integer
 * "type" extra. 0 or a missing extra gives the privacy policy, 2 gives the purchase notice, and
 * any other value gives the user agreement, each with a matching top-bar title. Once a page
 * finishes loading, JavaScript functions on it are called to fill in the company name, the app
 * name and contact details. Type 2 also gets VIP content and a further contact value. Other
 * screens enter through the companion's start method, which ignores a null context.
 */
package com.zendetix.photograph.translate.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.ViewIds;
import com.zendetix.photograph.translate.base2.BaseActivity;
import com.zendetix.photograph.translate.config.AppConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class PrivacyActivity extends BaseActivity {

    public static final class Companion {
        private Companion() {
        }

        /**
         * Starts the activity through Anko, putting type under the same "type" key that initViews
         * reads.
         */
        public final void start(Context context, int type) {
            if (context == null) {
                return;
            }
            AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", type)});
        }
    }

    /**
     * Static shortcut that forwards to the companion instance.
     */
    public static final void start(Context context, int type) {
        companion.start(context, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void initViews() {
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PrivacyActivity.this.finish();
            }
        });
        // Final so the WebViewClient callback can still check for type 2 after the page loads.
        final int type = getIntent().getIntExtra("type", 0);
        WebView webView = (WebView) findCachedViewById(ViewIds.webView);
        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled for the evaluateJavascript calls in onPageFinished to run the
        // page's functions.
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Fills the company, app name and contact details into the loaded page
            @Override
            public void onPageFinished(WebView webView, String str) {
                // The page's functions exist only after loading completes, so the values are
                // injected here rather than right after loadUrl.
                super.onPageFinished(webView, str);
                ((WebView) PrivacyActivity.this.findCachedViewById(ViewIds.webView)).evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override
                    public final void onReceiveValue(String str) {
                    }
                });
                ((WebView) PrivacyActivity.this.findCachedViewById(ViewIds.webView)).evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public final void onReceiveValue(String str) {
                    }
                });
                ((WebView) PrivacyActivity.this.findCachedViewById(ViewIds.webView)).evaluateJavascript("setQQ('contact@mail.example')", new ValueCallback<String>() {
                    @Override
                    public final void onReceiveValue(String str) {
                    }
                });
                // Only the purchase page (type 2) receives the VIP content and the AppConfig.QQ
                // value; the other pages get just the three calls above.
                if (type == 2) {
                    ((WebView) PrivacyActivity.this.findCachedViewById(ViewIds.webView)).evaluateJavascript("setVipContent('文本翻译，语音翻译，拍照翻译，OCR识别，无广告打扰')", new ValueCallback<String>() {
                        @Override
                        public final void onReceiveValue(String str) {
                        }
                    });
                    ((WebView) PrivacyActivity.this.findCachedViewById(ViewIds.webView)).evaluateJavascript("setqq('" + AppConfig.QQ + "')", new ValueCallback<String>() {
                        @Override
                        public final void onReceiveValue(String str) {
                        }
                    });
                }
            }
        });
        // The early returns keep the privacy-policy load at the end from running for any non-zero
        // type.
        if (type != 0) {
            QMUITopBarLayout qMUITopBarLayout = (QMUITopBarLayout) findCachedViewById(ViewIds.topbar);
            if (type != 2) {
                qMUITopBarLayout.setTitle("用户协议");
                ((WebView) findCachedViewById(ViewIds.webView)).loadUrl("file:///android_asset/user_agreement.html");
                return;
            }
            qMUITopBarLayout.setTitle("购买须知");
            ((WebView) findCachedViewById(ViewIds.webView)).loadUrl("file:///android_asset/vip.html");
            return;
        }
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topbar)).setTitle("隐私政策");
        ((WebView) findCachedViewById(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
    }

    /**
     * Id-to-view cache used by findCachedViewById, created on the first lookup.
     */
    private HashMap viewCache;

    // Looks a view up once and caches it by id
    public View findCachedViewById(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        // Null results are cached too, but a stored null reads as a miss, so absent ids are looked
        // up again on each call.
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Single shared instance behind the static start method.
     */
    public static final Companion companion = new Companion();

}
