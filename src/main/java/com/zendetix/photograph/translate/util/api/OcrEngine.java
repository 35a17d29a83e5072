/*
 * Every public entry differs only in the type string it passes to `recognize`. `recognize` builds
 * one multipart POST with that type and the image file, and hands it to `CallbackHelper.call`,
 * which reads the reply's "text" field. The results reach the caller's `RecognitionCallback` on
 * the main thread, tied to the given lifecycle owner.
 */
package com.zendetix.photograph.translate.util.api;

import androidx.lifecycle.LifecycleOwner;

import com.zendetix.photograph.translate.config.AppConfig;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Text recognition of an image file through the OCR service, one entry per kind of image.
 */
public final class OcrEngine {

    private OcrEngine() {
    }

    public static void recognizeGeneral(LifecycleOwner owner, String imagePath, RecognitionCallback callback) {
        // The type string is sent as is in the "type" form field, so the server's accepted values
        // decide which of these entries work.
        recognize(owner, "general", imagePath, callback);
    }

    public static void recognizeCard(LifecycleOwner owner, String imagePath, RecognitionCallback callback) {
        recognize(owner, "card", imagePath, callback);
    }

    public static void recognizeDocument(LifecycleOwner owner, String imagePath, RecognitionCallback callback) {
        recognize(owner, "document", imagePath, callback);
    }

    public static void recognizeReceipt(LifecycleOwner owner, String imagePath, RecognitionCallback callback) {
        recognize(owner, "receipt", imagePath, callback);
    }

    public static void recognizeHandwriting(LifecycleOwner owner, String imagePath, RecognitionCallback callback) {
        recognize(owner, "handwriting", imagePath, callback);
    }

    public static void recognizeFormula(LifecycleOwner owner, String imagePath, RecognitionCallback callback) {
        recognize(owner, "formula", imagePath, callback);
    }

    // Posts the image with its type; the reply's "text" is the recognized text, "" when none
    private static void recognize(LifecycleOwner owner, String type, String imagePath, RecognitionCallback callback) {
        // No existence check is made here; the file is only read when OkHttp writes the body, so a
        // bad path surfaces later through `onError`.
        File image = new File(imagePath);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", type)
                .addFormDataPart("image", image.getName(), RequestBody.create(image, MediaType.get("image/*")))
                .build();
        Request request = new Request.Builder()
                .url(AppConfig.ocrBaseUrl + "ocr")
                .post(body)
                .build();
        CallbackHelper.call(owner, request, "text", callback);
    }
}
