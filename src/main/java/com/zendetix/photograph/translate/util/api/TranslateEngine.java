/*
 * Sends the text and the language pair as a form POST through `CallbackHelper.call`, which passes
 * the reply's "result" field to `onSuccess` on the main thread.
 */
package com.zendetix.photograph.translate.util.api;

import androidx.lifecycle.LifecycleOwner;

import com.zendetix.photograph.translate.config.AppConfig;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Text translation through the translation service.
 */
public final class TranslateEngine {

    private TranslateEngine() {
    }

    // from and to are language codes, from may be "auto"
    public static void translate(LifecycleOwner owner, String text, String from, String to, RecognitionCallback callback) {
        // `FormBody` URL-encodes each value, so the text may hold any characters, including & and
        // =.
        FormBody body = new FormBody.Builder()
                .add("q", text)
                .add("from", from)
                .add("to", to)
                .build();
        Request request = new Request.Builder()
                .url(AppConfig.translateBaseUrl + "translate")
                .post(body)
                .build();
        CallbackHelper.call(owner, request, "result", callback);
    }
}
