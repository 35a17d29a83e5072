package com.zendetix.photograph.translate.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.ViewIds;
import com.zendetix.photograph.translate.base.AdHostActivity;
import com.zendetix.photograph.translate.entity.LanguageModel;
import com.zendetix.photograph.translate.util.CameraHelper;
import com.zendetix.photograph.translate.util.LanguageProvider;
import com.zendetix.photograph.translate.view.LanguageDialog;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;

import java.util.HashMap;

/**
 * Camera screen. The "TYPE" extra picks the mode: 0 returns the photo path to the caller, and any
 * other value shows the language bar and opens the translation screen with the chosen languages.
 */
public final class PhotographActivity extends AdHostActivity {

    private CameraHelper cameraHelper;
    /**
     * "auto" as source means detection, and the swap button refuses to move it into the target
     * slot.
     */
    private String sourceLanguage = "auto";
    private String targetLanguage = "en";

    private final void setupLanguageSwitch() {
        ((QMUIAlphaTextView) findCachedViewById(ViewIds.qtv_language1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                new LanguageDialog(PhotographActivity.this).addItems(LanguageProvider.getSourceLanguages(), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The click index maps into the list fetched again here, so it must come
                        // back in the same order as the list given to addItems.
                        LanguageModel languageModel = (LanguageModel) LanguageProvider.getSourceLanguages().get(i);
                        PhotographActivity.this.sourceLanguage = languageModel.getCode();
                        QMUIAlphaTextView qMUIAlphaTextView = (QMUIAlphaTextView) PhotographActivity.this.findCachedViewById(ViewIds.qtv_language1);
                        qMUIAlphaTextView.setText(languageModel.getTitle());
                    }
                }).show();
            }
        });
        ((QMUIAlphaTextView) findCachedViewById(ViewIds.qtv_language2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                new LanguageDialog(PhotographActivity.this).addItems(LanguageProvider.getTargetLanguages(), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Same index rule as the source list: the list fetched here must keep the
                        // order it had when the dialog was shown.
                        LanguageModel languageModel = (LanguageModel) LanguageProvider.getTargetLanguages().get(i);
                        PhotographActivity.this.targetLanguage = languageModel.getCode();
                        QMUIAlphaTextView qMUIAlphaTextView = (QMUIAlphaTextView) PhotographActivity.this.findCachedViewById(ViewIds.qtv_language2);
                        qMUIAlphaTextView.setText(languageModel.getTitle());
                    }
                }).show();
            }
        });
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_switch_language)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Automatic detection can't become a target language, so no swap then
                if (!"auto".equals(PhotographActivity.this.sourceLanguage)) {
                    // Both the code and the title are saved before being overwritten, so the two
                    // slots trade code and label together.
                    String oldSource = PhotographActivity.this.sourceLanguage;
                    PhotographActivity photographActivity = PhotographActivity.this;
                    String sourceTitle = ((QMUIAlphaTextView) photographActivity.findCachedViewById(ViewIds.qtv_language1)).getText().toString();
                    ((QMUIAlphaTextView) PhotographActivity.this.findCachedViewById(ViewIds.qtv_language1)).setText(((QMUIAlphaTextView) PhotographActivity.this.findCachedViewById(ViewIds.qtv_language2)).getText());
                    ((QMUIAlphaTextView) PhotographActivity.this.findCachedViewById(ViewIds.qtv_language2)).setText(sourceTitle);
                    PhotographActivity.this.sourceLanguage = PhotographActivity.this.targetLanguage;
                    PhotographActivity.this.targetLanguage = oldSource;
                }
            }
        });
    }

    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photograph;
    }

    @Override
    protected void initViews() {
        RelativeLayout relativeLayout = (RelativeLayout) findCachedViewById(ViewIds.rl_photograph);
        // A missing extra defaults to 0, so callers that pass nothing get the return-path mode.
        final int intExtra = getIntent().getIntExtra("TYPE", 0);
        // 8 is View.GONE and 0 is View.VISIBLE, so the language bar is hidden only for type 0.
        boolean booleanValue = Boolean.valueOf(intExtra == 0).booleanValue();
        int i = 0;
        if (booleanValue) {
            i = 8;
        }
        relativeLayout.setVisibility(i);
        TextureView textureView = (TextureView) findCachedViewById(ViewIds.texture_view);
        CameraHelper cameraHelper2 = new CameraHelper(this, textureView);
        this.cameraHelper = cameraHelper2;
        cameraHelper2.startPreview();
        CameraHelper cameraHelper3 = this.cameraHelper;
        if (cameraHelper3 != null) {
            cameraHelper3.setOnPictureTakenListener(new CameraHelper.OnPictureTakenListener() {
                // Type 0 hands the picture back to the caller, other types open the translation screen
                @Override
                public void onPictureTaken(String str) {
                    if (intExtra == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("picturePath", str);
                        // -1 is Activity.RESULT_OK, and the path travels under the "picturePath"
                        // key.
                        PhotographActivity.this.setResult(-1, intent);
                    } else {
                        TranslatePictureActivity.companion.start(PhotographActivity.this.context, str, PhotographActivity.this.sourceLanguage, PhotographActivity.this.targetLanguage);
                    }
                    // Both modes close the camera screen once a picture is taken.
                    PhotographActivity.this.finish();
                }
            });
        }
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PhotographActivity.this.finish();
            }
        });
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_flash)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                QMUIAlphaImageButton qMUIAlphaImageButton = (QMUIAlphaImageButton) PhotographActivity.this.findCachedViewById(ViewIds.qib_flash);
                QMUIAlphaImageButton qMUIAlphaImageButton2 = (QMUIAlphaImageButton) PhotographActivity.this.findCachedViewById(ViewIds.qib_flash);
                // The button's selected state is the only flash record, and the icon and camera
                // setting follow it on each tap.
                qMUIAlphaImageButton.setSelected(!qMUIAlphaImageButton2.isSelected());
                QMUIAlphaImageButton qMUIAlphaImageButton3 = (QMUIAlphaImageButton) PhotographActivity.this.findCachedViewById(ViewIds.qib_flash);
                if (qMUIAlphaImageButton3.isSelected()) {
                    ((QMUIAlphaImageButton) PhotographActivity.this.findCachedViewById(ViewIds.qib_flash)).setImageResource(R.mipmap.ic_photograph_flash_t);
                    CameraHelper helper = PhotographActivity.this.cameraHelper;
                    if (helper != null) {
                        helper.setFlashEnabled(true);
                        return;
                    }
                    return;
                }
                ((QMUIAlphaImageButton) PhotographActivity.this.findCachedViewById(ViewIds.qib_flash)).setImageResource(R.mipmap.ic_photograph_flash_f);
                CameraHelper helper2 = PhotographActivity.this.cameraHelper;
                if (helper2 != null) {
                    helper2.setFlashEnabled(false);
                }
            }
        });
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_take_photo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CameraHelper helper = PhotographActivity.this.cameraHelper;
                if (helper != null) {
                    helper.takePicture();
                }
            }
        });
        // Language handlers are only attached in the mode where the bar is shown.
        if (intExtra != 0) {
            setupLanguageSwitch();
        }
        showBannerAd((FrameLayout) findCachedViewById(ViewIds.banner_container));
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    // Looks a view up once and caches it by id
    public View findCachedViewById(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraHelper cameraHelper2 = this.cameraHelper;
        if (cameraHelper2 != null) {
            cameraHelper2.release();
        }
        // Cleared after release so the flash and shutter handlers skip the camera once the screen
        // is gone.
        this.cameraHelper = null;
    }

}
