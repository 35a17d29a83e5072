// Stands in for RxHttp's generated RxHttpFormParam: a form POST request whose JSON answer becomes an Observable.
package rxhttp.wrapper.param;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.FormBody;
import okhttp3.Request;

public final class RxHttpFormParam {

    private final String url;
    private final List<String[]> fields = new ArrayList<>();

    RxHttpFormParam(String url) {
        this.url = url;
    }

    public RxHttpFormParam add(String key, Object value) {
        fields.add(new String[]{key, String.valueOf(value)});
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return RxHttp.execute(() -> {
            FormBody.Builder body = new FormBody.Builder();
            for (String[] field : fields) {
                body.add(field[0], field[1]);
            }
            return new Request.Builder().url(RxHttp.resolve(url)).post(body.build()).build();
        }, type);
    }
}
