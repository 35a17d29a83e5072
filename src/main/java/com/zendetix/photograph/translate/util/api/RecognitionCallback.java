/*
 * Implemented by callers of `OcrEngine` and `TranslateEngine`; `CallbackHelper` calls one of the
 * two methods per request, or neither if the owner is destroyed first.
 */
package com.zendetix.photograph.translate.util.api;

/**
 * Result of a translation or OCR request, delivered on the main thread.
 */
public interface RecognitionCallback {

    void onSuccess(String result);

    void onError(String msg);
}
