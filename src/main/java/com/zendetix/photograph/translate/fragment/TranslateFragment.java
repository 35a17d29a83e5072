/*
 * Runs the translate screen: photo and voice buttons that open other activities, source and target
 * language pickers, and a text box translated in place. Each action sets pendingAction and then
 * calls an interstitial method. onInterstitialClosed posts the matching step (photo capture, voice
 * translation, or translateText) and resets pendingAction to -1. sourceLanguage and targetLanguage
 * hold language codes, start as "auto" and "en", and the pickers keep them different. Copy and
 * share act on the translated text only when it is non-empty.
 */
package com.zendetix.photograph.translate.fragment;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetix.photograph.translate.App;
import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.activity.PhotographActivity;
import com.zendetix.photograph.translate.activity.TranslateVoiceActivity;
import com.zendetix.photograph.translate.base.AdConfig;
import com.zendetix.photograph.translate.base.InterstitialAdActivity;
import com.zendetix.photograph.translate.entity.LanguageModel;
import com.zendetix.photograph.translate.util.LanguageProvider;
import com.zendetix.photograph.translate.util.PermissionHelper;
import com.zendetix.photograph.translate.util.ShareHelper;
import com.zendetix.photograph.translate.util.api.CallbackHelper;
import com.zendetix.photograph.translate.util.api.RecognitionCallback;
import com.zendetix.photograph.translate.util.api.TranslateEngine;
import com.zendetix.photograph.translate.view.LanguageDialog;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Pair;
import kotlin.TuplesKt;

/**
 * 翻译Fragment
 */
public final class TranslateFragment extends InterstitialAdActivity {

    /**
     * View lookups keyed by resource id, filled lazily and emptied in onDestroyView.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Codes passed to TranslateEngine; each picker refuses a code equal to the other side's
     * current code.
     */
    private String sourceLanguage = "auto";
    private String targetLanguage = "en";
    /**
     * -1 means no action is pending, so an interstitial close then does nothing.
     */
    private int pendingAction = -1; // 0: 拍照, 1: 语音, 2: 文字翻译

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_translate;
    }

    @Override
    protected void onFirstShow() {
        ((QMUITopBarLayout) findCachedViewById(R.id.qtb)).setTitle("翻译");

        // 拍照翻译按钮
        ((QMUIAlphaImageButton) findCachedViewById(R.id.iBtn1)).setOnClickListener(v -> {
            pendingAction = 0;
            // With ads disabled the interval variant is called, otherwise showInterstitialAd; the
            // photo step itself runs later from onInterstitialClosed.
            if (AdConfig.adsDisabled) {
                showInterstitialAdWithInterval();
            } else {
                showInterstitialAd();
            }
        });

        // 语音翻译按钮
        ((QMUIAlphaImageButton) findCachedViewById(R.id.iBtn2)).setOnClickListener(v -> {
            pendingAction = 1;
            if (AdConfig.adsDisabled) {
                showInterstitialAdWithInterval();
            } else {
                showInterstitialAd();
            }
        });
        // 语言选择及翻译操作
        setupLanguageActions();
    }

    private void setupLanguageActions() {
        ((QMUIAlphaTextView) findCachedViewById(R.id.qtv_language1)).setOnClickListener(v -> {
            // The item callback fetches the list again and indexes it by which, so
            // getSourceLanguages must return the same order both times.
            new LanguageDialog(getContext())
                    .addItems(LanguageProvider.getSourceLanguages(), (d, which) -> {
                        LanguageModel model = LanguageProvider.getSourceLanguages().get(which);
                        // A pick equal to the target keeps the dialog open with a toast; for
                        // example, target "en" with a source pick of "en" is refused.
                        if (Objects.equals(targetLanguage, model.getCode())) {
                            Toast.makeText(context, "请选择不同语言进行翻译！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        d.dismiss();
                        // The chosen title is shown on both the picker button and the tv_language1
                        // label.
                        sourceLanguage = model.getCode();
                        ((QMUIAlphaTextView) findCachedViewById(R.id.qtv_language1)).setText(model.getTitle());
                        ((TextView) findCachedViewById(R.id.tv_language1)).setText(model.getTitle());
                    })
                    .show();
        });

        ((QMUIAlphaTextView) findCachedViewById(R.id.qtv_language2)).setOnClickListener(v -> {
            new LanguageDialog(getContext())
                    .addItems(LanguageProvider.getTargetLanguages(), (d, which) -> {
                        LanguageModel model = LanguageProvider.getTargetLanguages().get(which);
                        // This mirrors the source check, so with source "auto" any target whose
                        // code is not "auto" is accepted.
                        if (Objects.equals(sourceLanguage, model.getCode())) {
                            Toast.makeText(context, "请选择不同语言进行翻译！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        d.dismiss();
                        targetLanguage = model.getCode();
                        ((QMUIAlphaTextView) findCachedViewById(R.id.qtv_language2)).setText(model.getTitle());
                        ((TextView) findCachedViewById(R.id.tv_language2)).setText(model.getTitle());
                    })
                    .show();
        });

        ((QMUIAlphaImageButton) findCachedViewById(R.id.ibtn_translate)).setOnClickListener(v -> {
            String input = ((EditText) findCachedViewById(R.id.et_translate)).getText().toString();
            // Empty input is rejected before any interstitial call; text translation uses only the
            // interval variant.
            if (input.length() == 0) {
                showTimedWarning((QMUIAlphaImageButton) findCachedViewById(R.id.ibtn_translate), "请输入内容");
                return;
            }
            pendingAction = 2;
            showInterstitialAdWithInterval();
        });

        ((QMUIAlphaImageButton) findCachedViewById(R.id.ibtn_copy)).setOnClickListener(v -> {
            String translation = ((TextView) findCachedViewById(R.id.tv_translate)).getText().toString();
            // When the result area is empty, nothing is copied and the clipboard keeps its old
            // content.
            if (translation.length() > 0) {
                App.getContext().copyToClipboard(translation);
            }
        });

        ((QMUIAlphaImageButton) findCachedViewById(R.id.ibtn_share)).setOnClickListener(v -> {
            String translation = ((TextView) findCachedViewById(R.id.tv_translate)).getText().toString();
            if (translation.length() > 0) {
                ShareHelper.share(getContext(), translation);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    @Override
    protected void onInterstitialClosed() {
        // Returning early avoids posting a runnable when no button has set an action.
        if (pendingAction == -1) return;
        ((QMUITopBarLayout) findCachedViewById(R.id.qtb)).post(() -> {
            // pendingAction is read when the posted runnable runs, not when the interstitial
            // closes.
            if (pendingAction == 0) {
                // 拍照翻译
                PermissionHelper.requestPermissions(this, () -> {
                    // PhotographActivity gets the extra TYPE=1 and starts only after the
                    // permission callback.
                    Pair<String, ?>[] params = new Pair[]{TuplesKt.to("TYPE", 1)};
                    AnkoInternals.internalStartActivity(requireActivity(), PhotographActivity.class, params);

                }, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            } else if (pendingAction == 1) {
                // 语音翻译
                Pair<String, ?>[] params = new Pair[0];
                // The voice screen starts with no extras and needs no permission request here.
                AnkoInternals.internalStartActivity(requireActivity(), TranslateVoiceActivity.class, params);
            } else if (pendingAction == 2) {
                // 文字翻译
                translateText();
            }
            // The reset after dispatch keeps a later interstitial close from repeating this
            // action.
            pendingAction = -1;
        });
    }

    /**
     * 文字翻译
     */
    private void translateText() {
        // The input is read again, so text edited during the interstitial is what gets translated;
        // if it is now empty, the result area is cleared instead.
        String input = ((EditText) findCachedViewById(R.id.et_translate)).getText().toString();
        if (input.length() == 0) {
            ((TextView) findCachedViewById(R.id.tv_translate)).setText("");
            return;
        }

        // The tip is dismissed by whichever callback branch runs.
        showTip("正在翻译...");

        TranslateEngine.translate(
                this,
                input,
                sourceLanguage,
                targetLanguage,
                new RecognitionCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The result replaces any earlier translation shown in tv_translate.
                        dismissTipDialog();
                        ((TextView) findCachedViewById(R.id.tv_translate)).setText(result);
                    }

                    @Override
                    public void onError(String msg) {
                        // Here `this` is the anonymous callback, not the fragment. The tip is
                        // dismissed before the error is shown.
                        dismissTipDialog();
                        CallbackHelper.notifyError(this, msg);
                    }
                }
        );
    }

    public void clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    // 缓存查找过的视图，视图销毁时清空
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A cached null counts as a miss, so an id absent from the layout is searched again on
        // every call.
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            // With no view yet, or after it is destroyed, null is returned without caching.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
