/*
 * All engine requests share one `OkHttpClient` and one main-thread `Handler`. `call` enqueues the
 * request and reads the JSON reply's "code", and the named field or "msg". `deliver` then posts
 * exactly one success or error to the main thread, dropping it if the lifecycle owner is destroyed
 * by then. Network failures, non-JSON bodies and missing fields all end as `onError` with a fixed
 * message.
 */
package com.zendetix.photograph.translate.util.api;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetix.photograph.translate.App;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The request path shared by the engines, and the error tip their callers show.
 */
public final class CallbackHelper {

    // OCR can take a while on the server
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper, so every callback runs on the main thread even though OkHttp
     * answers on its own threads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CallbackHelper() {
    }

    // Shows the error a callback received
    public static void notifyError(RecognitionCallback callback, String msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the request off the main thread. A reply {"code":200, field:"..."} goes to onSuccess,
     * anything else to onError with its msg; nothing is delivered once the owner is destroyed.
     */
    static void call(LifecycleOwner owner, Request request, String field, RecognitionCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any transport-level failure (no connection, timeout, an image file that can't be
                // read while the body is written) ends here with the fixed message.
                deliver(owner, callback, false, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A body that isn't a JSON object makes `getAsJsonObject` throw, which lands
                    // in the catch below as "请求失败".
                    JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    if (json.has("code") && json.get("code").getAsInt() == 200) {
                        // With field "text", {"code":200,"text":"hi"} gives `onSuccess("hi")`. If
                        // the field is absent, `get` returns null, the call throws, and the catch
                        // turns even a 200 reply into `onError("请求失败")`.
                        deliver(owner, callback, true, json.get(field).getAsString());
                    } else {
                        // {"code":500,"msg":"busy"} gives `onError("busy")`; a reply without "msg"
                        // gives "请求失败".
                        deliver(owner, callback, false, json.has("msg") ? json.get("msg").getAsString() : "请求失败");
                    }
                } catch (Exception e) {
                    deliver(owner, callback, false, "请求失败");
                } finally {
                    // Runs on every path so the response body and its connection are always
                    // released.
                    response.close();
                }
            }
        });
    }

    private static void deliver(LifecycleOwner owner, RecognitionCallback callback, boolean success, String value) {
        mainHandler.post(() -> {
            // The state is read when the posted task runs, not when the reply arrived, so an owner
            // destroyed in between still gets nothing.
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            if (success) {
                callback.onSuccess(value);
            } else {
                callback.onError(value);
            }
        });
    }
}
