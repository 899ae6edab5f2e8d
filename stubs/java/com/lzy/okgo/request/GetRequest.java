// Stand-in for OkGo (com.lzy.net:okgo), not served by any registry here: only the members this app calls.
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.base.Request;
import java.util.Map;
import okhttp3.HttpUrl;

/** Params go into the query string (a File param is sent as its path). */
public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) { super(url); }

    @Override protected okhttp3.Request.Builder build(HttpParams all) {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> p : all.map.entrySet()) u.addQueryParameter(p.getKey(), p.getValue().toString());
        return new okhttp3.Request.Builder().url(u.build()).get();
    }
}
