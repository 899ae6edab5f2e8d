// Stand-in for OkGo (com.lzy.net:okgo), not served by any registry here: only the members this app calls.
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.base.Request;
import java.io.File;
import java.net.URLConnection;
import java.util.Map;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** A form body, or a multipart one when any param is a File. */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) { super(url); }

    @Override protected okhttp3.Request.Builder build(HttpParams all) {
        RequestBody body;
        if (all.hasFile()) {
            MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> p : all.map.entrySet()) {
                if (p.getValue() instanceof File) {
                    File f = (File) p.getValue();
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    // the file name may be Chinese, which OkHttp's checked headers refuse
                    Headers h = new Headers.Builder().addUnsafeNonAscii("Content-Disposition",
                            "form-data; name=\"" + p.getKey() + "\"; filename=\"" + f.getName() + "\"").build();
                    m.addPart(h, RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), f));
                } else {
                    m.addFormDataPart(p.getKey(), (String) p.getValue());
                }
            }
            body = m.build();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, Object> p : all.map.entrySet()) fb.add(p.getKey(), (String) p.getValue());
            body = fb.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }
}
