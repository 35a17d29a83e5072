/*
 * Camera screen that shows a live preview in a TextureView and takes a picture. It then either
 * returns the picture's path to the caller or opens the translation screen with it. The integer
 * "TYPE" intent extra picks the mode. 0, which is also the default when the extra is missing,
 * skips the language listeners and hands the path back as a result. Any other value shows the
 * language bar and forwards the path and the source and target codes to TranslatePictureActivity.
 * The chosen codes live in two fields that the dialogs and the swap button update, and the camera
 * helper is released in onDestroy.
 */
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

public final class PhotographActivity extends AdHostActivity {

    /**
     * Created in initViews and set to null after release in onDestroy; the click handlers check
     * for null before using it.
     */
    private CameraHelper cameraHelper;
    /**
     * Starts as "auto", the one value the swap button refuses to move into the target slot.
     */
    private String sourceLanguage = "auto";
    private String targetLanguage = "en";

    /**
     * Wires both language labels to selection dialogs and the middle button to a swap; it runs
     * only when type is not 0.
     */
    private final void setupLanguageSwitch() {
        ((QMUIAlphaTextView) findCachedViewById(ViewIds.qtv_language1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                new LanguageDialog(PhotographActivity.this).addItems(LanguageProvider.getSourceLanguages(), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The dialog index is mapped back through the same source list that was
                        // passed to addItems, so both calls must return their lists in the same
                        // order.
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
                        // Same index mapping as for the source list, here against the target list.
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
                    // Example: source "fr" and target "en" become source "en" and target "fr", and
                    // the two label texts are exchanged to match.
                    String oldSource = PhotographActivity.this.sourceLanguage;
                    // The first label's text is read before it is overwritten so it can then be
                    // written into the second label.
                    String sourceTitle = ((QMUIAlphaTextView) PhotographActivity.this.findCachedViewById(ViewIds.qtv_language1)).getText().toString();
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
        // Final so the picture listener can still branch on it after initViews returns.
        final int type = getIntent().getIntExtra("TYPE", 0);
        // The language bar is hidden only for type 0.
        relativeLayout.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        TextureView textureView = (TextureView) findCachedViewById(ViewIds.texture_view);
        // The preview starts as soon as the helper exists, before any button listeners are
        // attached.
        this.cameraHelper = new CameraHelper(this, textureView);
        this.cameraHelper.startPreview();
        if (this.cameraHelper != null) {
            this.cameraHelper.setOnPictureTakenListener(new CameraHelper.OnPictureTakenListener() {
                // Type 0 hands the picture back to the caller, other types open the translation screen
                @Override
                public void onPictureTaken(String path) {
                    if (type == 0) {
                        Intent intent = new Intent();
                        // The path travels under the "picturePath" key.
                        intent.putExtra("picturePath", path);
                        // Only type 0 reports RESULT_OK with the path; the other branch sets no
                        // result before finishing.
                        PhotographActivity.this.setResult(RESULT_OK, intent);
                    } else {
                        // Passes the codes as they stand when the picture arrives, so a language
                        // chosen or swapped after the screen opened is the one used.
                        TranslatePictureActivity.companion.start(PhotographActivity.this.context, path, PhotographActivity.this.sourceLanguage, PhotographActivity.this.targetLanguage);
                    }
                    // Both modes close the camera screen once the picture has been handed off.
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
                QMUIAlphaImageButton flashButton = (QMUIAlphaImageButton) PhotographActivity.this.findCachedViewById(ViewIds.qib_flash);
                // The button's selected state is the only record of whether flash is on; it is
                // flipped first and then read to choose the icon and the camera setting.
                flashButton.setSelected(!flashButton.isSelected());
                if (flashButton.isSelected()) {
                    flashButton.setImageResource(R.mipmap.ic_photograph_flash_t);
                    CameraHelper helper = PhotographActivity.this.cameraHelper;
                    if (helper != null) {
                        helper.setFlashEnabled(true);
                    }
                    // The early return keeps the off branch below from running right after flash
                    // was turned on.
                    return;
                }
                flashButton.setImageResource(R.mipmap.ic_photograph_flash_f);
                CameraHelper helper = PhotographActivity.this.cameraHelper;
                if (helper != null) {
                    helper.setFlashEnabled(false);
                }
            }
        });
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_take_photo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CameraHelper helper = PhotographActivity.this.cameraHelper;
                if (helper != null) {
                    // Only triggers the capture; the resulting path comes back through the
                    // OnPictureTakenListener registered above.
                    helper.takePicture();
                }
            }
        });
        if (type != 0) {
            setupLanguageSwitch();
        }
        showBannerAd((FrameLayout) findCachedViewById(ViewIds.banner_container));
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    // Looks a view up once and caches it by id
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // A null result is stored too, and a stored null reads as a miss, so an id missing from
        // the layout is looked up again each time.
        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.cameraHelper != null) {
            this.cameraHelper.release();
        }
        // Cleared so that any handler running after destruction sees null and skips the released
        // helper.
        this.cameraHelper = null;
    }

}
