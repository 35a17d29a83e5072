// Stands in for the RxHttp class that RxHttp's annotation processor generates into the app: requests on the app's default domain.
package rxhttp.wrapper.param;

import com.google.gson.Gson;
import com.zendetix.photograph.translate.config.AppConfig;

import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class RxHttp {

    /**
     * A client of its own, so an OkHttpClient the app hands to RxHttp's init is not used by these
     * requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    private RxHttp() {
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(url);
    }

    /** An absolute url as given; a relative one on the default domain, read now. */
    static String resolve(String url) {
        if (HttpUrl.parse(url) != null) {
            return url;
        }
        String base = AppConfig.apiBaseUrl;
        return url.startsWith("/") ? base + url.substring(1) : base + url;
    }

    /** Runs the request built by {@code request} on the io scheduler and parses the body as JSON into {@code type}. */
    static <T> Observable<T> execute(Callable<Request> request, Class<T> type) {
        return Observable.<T>create(emitter -> {
            try {
                Call call = CLIENT.newCall(request.call());
                emitter.setCancellable(call::cancel);
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + response.request().url());
                    }
                    ResponseBody body = response.body();
                    T value = GSON.fromJson(body == null ? "" : body.string(), type);
                    if (value == null) {
                        throw new IOException("Empty body from " + response.request().url());
                    }
                    emitter.onNext(value);
                    emitter.onComplete();
                }
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }
}
