// Stand-in for OkGo (com.lzy.net:okgo), not served by any registry here: only the members this app calls.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import java.io.IOException;
import java.util.Map;
import okhttp3.Call;
import okhttp3.Callback;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {
    protected final String url;
    private final HttpParams params = new HttpParams();
    private Object tag;

    protected Request(String url) { this.url = url; }

    public R params(HttpParams p) { params.put(p); return (R) this; }

    public R params(String key, int value) { params.put(key, value); return (R) this; }

    public R tag(Object tag) { this.tag = tag; return (R) this; }

    /** A builder carrying url, method and body for the common params merged with this request's. */
    protected abstract okhttp3.Request.Builder build(HttpParams all);

    // Unlike OkGo, this sends each request once on the shared client and applies no cache mode or
    // retry count, so a failed call goes straight to onError with no cached body and no second
    // attempt.
    public void execute(AbsCallback<T> callback) {
        callback.onStart(this);
        OkGo go = OkGo.getInstance();
        HttpParams all = new HttpParams();
        all.put(go.getCommonParams());
        all.put(params);
        okhttp3.Request.Builder b = build(all);
        for (Map.Entry<String, String> h : go.getCommonHeaders().map.entrySet()) b.header(h.getKey(), h.getValue());
        if (tag != null) b.tag(tag);
        Handler main = new Handler(Looper.getMainLooper());
        go.getOkHttpClient().newCall(b.build()).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                main.post(() -> finish(callback, new Response<>(null, e)));
            }

            @Override public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> r;
                try (raw) {
                    r = new Response<>(callback.convertResponse(raw), null);
                } catch (Throwable t) {
                    r = new Response<>(null, t);
                }
                Response<T> result = r;
                main.post(() -> finish(callback, result));
            }
        });
    }

    private static <T> void finish(AbsCallback<T> callback, Response<T> r) {
        if (r.getException() == null) callback.onSuccess(r); else callback.onError(r);
        callback.onFinish();
    }
}
