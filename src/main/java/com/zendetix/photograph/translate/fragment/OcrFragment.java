/*
 * Lets the user pick one of six OCR modes, take a photo or choose an album image, and then see the
 * recognized text. Tapping an icon stores its position in ocrType and calls an interstitial
 * method; onInterstitialClosed then opens a bottom sheet with camera, album and cancel choices.
 * Both launchers registered in onAttach pass an image path to recognizeFromPath. That method shows
 * a tip and calls the OcrEngine method matching ocrType; on success it opens DistinguishActivity
 * with the text, or shows a toast when the text is empty.
 */
package com.zendetix.photograph.translate.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.activity.DistinguishActivity;
import com.zendetix.photograph.translate.activity.PhotographActivity;
import com.zendetix.photograph.translate.adapter.OcrIconAdapter;
import com.zendetix.photograph.translate.base.InterstitialAdActivity;
import com.zendetix.photograph.translate.entity.MediaModel;
import com.zendetix.photograph.translate.entity.PickerMediaParameter;
import com.zendetix.photograph.translate.util.PermissionHelper;
import com.zendetix.photograph.translate.util.api.OcrEngine;
import com.zendetix.photograph.translate.util.api.RecognitionCallback;
import com.zendetix.photograph.translate.view.PickerMediaContract;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;
import java.util.List;

/**
 * OCR识别Fragment
 */
public final class OcrFragment extends InterstitialAdActivity {

    /**
     * Media picker launcher; its handler sends the first picked item's path to recognition.
     */
    private ActivityResultLauncher<PickerMediaParameter> pickerLauncher;

    private ActivityResultLauncher<Intent> cameraLauncher;

    /**
     * Index of the last tapped icon, 0 to 5. recognizeFromPath reads it only when an image
     * arrives.
     */
    private int ocrType = 0;

    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ocr;
    }

    @Override
    protected void onFirstShow() {
        ((QMUITopBarLayout) findCachedViewById(R.id.qtb)).setTitle("OCR识别");

        // 设置OCR类型图标
        List<Integer> icons = kotlin.collections.CollectionsKt.mutableListOf(new Integer[]{
                R.mipmap.ic_ocr01,
                R.mipmap.ic_ocr02,
                R.mipmap.ic_ocr03,
                R.mipmap.ic_ocr04,
                R.mipmap.ic_ocr05,
                R.mipmap.ic_ocr06
        });

        // Icon positions map to the cases of the switch in recognizeFromPath, so this list's order
        // decides which OCR call each icon triggers.
        OcrIconAdapter adapter = new OcrIconAdapter(icons);
        adapter.setOnItemClickListener((adapterRef, viewRef, position) -> {
            ocrType = position;
            // The first icon uses the interval variant and the others use the plain one; the
            // select dialog is opened from onInterstitialClosed, not here.
            if (position == 0) {
                showInterstitialAdWithInterval();
            } else {
                showInterstitialAd();
            }
        });

        ((RecyclerView) findCachedViewById(R.id.recycler_ocr)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) findCachedViewById(R.id.recycler_ocr)).setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only index 0 of the result list is read, so only the first picked image is recognized.
        // Nothing happens when isPicker() is false.
        pickerLauncher = registerForActivityResult(new PickerMediaContract(), result -> {
            if (result.isPicker()) {
                String imagePath = ((MediaModel) result.getResultData().get(0)).getPath();
                recognizeFromPath(imagePath);
            }
        });
        // 拍照结果回调须在Fragment创建前注册
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // A cancelled capture, or one with no returned Intent, ends silently.
            if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
                return;
            }
            Intent data = result.getData();
            // The path comes from the "picturePath" extra; a null or empty value ends without
            // recognition.
            String imagePath = data.getStringExtra("picturePath");
            if (imagePath == null || imagePath.length() == 0) {
                return;
            }
            recognizeFromPath(imagePath);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache keeps findCachedViewById from returning views of the destroyed
        // hierarchy once the view is recreated.
        clearFindViewByIdCache();
    }

    /**
     * The dialog is posted to the top bar so it opens on a later pass of the main thread, not
     * inside this callback.
     */
    @Override
    protected void onInterstitialClosed() {
        // 延迟显示对话框
        ((QMUITopBarLayout) findCachedViewById(R.id.qtb)).post(() -> {
            // 显示选择对话框
            showSelectDialog();
        });
    }

    private void showSelectDialog() {
        // A new dialog is built on each call, and each button dismisses it before acting.
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_ocr);
        ((TextView) dialog.findViewById(R.id.tv_photograph)).setOnClickListener(v -> {
            dialog.dismiss();
            // The camera opens only from the grant callback, after CAMERA and
            // MANAGE_EXTERNAL_STORAGE are requested together.
            PermissionHelper.requestPermissions(this, () -> {
                cameraLauncher.launch(new Intent(getContext(), PhotographActivity.class));
            }, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        });
        ((TextView) dialog.findViewById(R.id.tv_album)).setOnClickListener(v -> {
            dialog.dismiss();
            if (pickerLauncher != null) {
                pickerLauncher.launch(new PickerMediaParameter().picture());
            }
        });
        ((TextView) dialog.findViewById(R.id.tv_cancel)).setOnClickListener(new DismissOnClickListener(dialog));
        dialog.show();
    }

    /**
     * 从图片路径识别
     */
    private void recognizeFromPath(String imagePath) {
        // The tip stays up until onSuccess or onError dismisses it.
        showPersistentTip("正在识别...");

        RecognitionCallback callback = new RecognitionCallback() {
            @Override
            public void onSuccess(String result) {
                dismissTipDialog();
                // An empty success result is reported as nothing recognized instead of opening the
                // result page.
                if (result.length() == 0) {
                    Toast.makeText(getContext(), "未识别到内容！", Toast.LENGTH_SHORT).show();
                } else {
                    // 跳转到识别结果页面
                    DistinguishActivity.companion.start(getContext(), result);
                }
            }

            @Override
            public void onError(String msg) {
                dismissTipDialog();
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        };

        // For example, tapping the third icon sets ocrType to 2, which routes the image to
        // recognizeDocument.
        switch (ocrType) {
            case 0:
                OcrEngine.recognizeGeneral(this, imagePath, callback);
                break;
            case 1:
                OcrEngine.recognizeCard(this, imagePath, callback);
                break;
            case 2:
                OcrEngine.recognizeDocument(this, imagePath, callback);
                break;
            case 3:
                OcrEngine.recognizeReceipt(this, imagePath, callback);
                break;
            case 4:
                OcrEngine.recognizeHandwriting(this, imagePath, callback);
                break;
            case 5:
                OcrEngine.recognizeFormula(this, imagePath, callback);
                break;
        }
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
            // Before the view exists, getView is null; null is returned and nothing is cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
