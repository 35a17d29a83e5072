// Stands in for RxHttp's generated RxHttpNoBodyParam: a GET request whose JSON answer becomes an Observable.
package rxhttp.wrapper.param;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.Request;

public final class RxHttpNoBodyParam {

    private final String url;

    RxHttpNoBodyParam(String url) {
        this.url = url;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return RxHttp.execute(() -> new Request.Builder().url(RxHttp.resolve(url)).get().build(), type);
    }
}
