/*
 * Runs a photo through two network steps in sequence: first text recognition, then translation of
 * the recognized text. The Companion's start packs the picture path and the two language codes
 * into the Intent, and initViews reads them back under the same keys. A single persistent tip
 * stays up through both steps. It is dismissed only when recognition finds nothing, when either
 * step fails, or when the translation arrives.
 */
package com.zendetix.photograph.translate.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.base2.BaseActivity;
import com.zendetix.photograph.translate.util.api.OcrEngine;
import com.zendetix.photograph.translate.util.api.RecognitionCallback;
import com.zendetix.photograph.translate.util.api.TranslateEngine;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Photo translation result: the photo's text is recognized, then translated from "from" to "to",
 * and both are shown.
 */
public final class TranslatePictureActivity extends BaseActivity {
    /**
     * A single static Companion instance, so callers write
     * TranslatePictureActivity.companion.start(...).
     */
    public static final TranslatePictureActivity.Companion companion = new TranslatePictureActivity.Companion();

    private TextView tvContent;
    private TextView tvTranslation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_translate_picture;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.top_bar_layout);
        topBar.setTitle("拍照翻译");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        tvContent = findViewById(R.id.tv_content);
        tvTranslation = findViewById(R.id.tv_translation);

        // These keys must match the ones start puts in the Intent. A missing extra reads as null
        // and is passed on to the engines as it is.
        String picturePath = getIntent().getStringExtra("picturePath");
        String from = getIntent().getStringExtra("from");
        String to = getIntent().getStringExtra("to");
        // The tip is not dismissed when recognition succeeds. It stays until translate's callbacks
        // run, so the user sees one wait across both requests.
        showPersistentTip("正在识别...");
        OcrEngine.recognizeGeneral(this, picturePath, new RecognitionCallback() {
            @Override
            public void onSuccess(String result) {
                // Recognized text of length 0 ends the flow here, so an empty string is never sent
                // for translation.
                if (result.length() == 0) {
                    dismissTipDialog();
                    Toast.makeText(context, "未识别到内容！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The recognized text is shown before translation starts. If translation then
                // fails, the source text remains on screen and only the toast reports the failure.
                tvContent.setText(result);
                translate(result, from, to);
            }

            @Override
            public void onError(String msg) {
                dismissTipDialog();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 翻译识别出的文字
    private void translate(String text, String from, String to) {
        // The last step of the chain, so both of its branches must dismiss the tip that initViews
        // opened.
        TranslateEngine.translate(this, text, from, to, new RecognitionCallback() {
            @Override
            public void onSuccess(String result) {
                dismissTipDialog();
                tvTranslation.setText(result);
            }

            @Override
            public void onError(String msg) {
                dismissTipDialog();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Opens the screen for the picture at picturePath, translated from "from" to "to".
         */
        public final void start(Context context, String picturePath, String from, String to) {
            // The extras written here are the contract with initViews. Renaming a key on one side
            // only leaves the screen with null values.
            Intent intent = new Intent(context, TranslatePictureActivity.class);
            intent.putExtra("picturePath", picturePath);
            intent.putExtra("from", from);
            intent.putExtra("to", to);
            context.startActivity(intent);
        }
    }
}
