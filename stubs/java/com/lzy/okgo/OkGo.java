// Stand-in for OkGo (com.lzy.net:okgo), not served by any registry here: only the members this app calls.
package com.lzy.okgo;

import android.app.Application;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();
    // init's application, cache mode/time and retry count are only stored
    private Application context;
    private OkHttpClient client;
    private CacheMode cacheMode;
    private long cacheTime;
    private int retryCount;

    public static OkGo getInstance() { return INSTANCE; }

    public static <T> GetRequest<T> get(String url) { return new GetRequest<>(url); }

    public static <T> PostRequest<T> post(String url) { return new PostRequest<>(url); }

    public OkGo init(Application app) { context = app; return this; }

    public OkGo setOkHttpClient(OkHttpClient c) { client = c; return this; }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public OkGo setCacheMode(CacheMode mode) { cacheMode = mode; return this; }

    public OkGo setCacheTime(long millis) { cacheTime = millis; return this; }

    public OkGo setRetryCount(int count) { retryCount = count; return this; }

    public OkGo addCommonHeaders(HttpHeaders headers) { commonHeaders.put(headers); return this; }

    public HttpHeaders getCommonHeaders() { return commonHeaders; }

    public OkGo addCommonParams(HttpParams params) { commonParams.put(params); return this; }

    public HttpParams getCommonParams() { return commonParams; }
}
