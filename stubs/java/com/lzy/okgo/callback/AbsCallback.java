// Stand-in for OkGo (com.lzy.net:okgo), not served by any registry here: only the members this app calls.
package com.lzy.okgo.callback;

import android.util.Log;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/** convertResponse runs on OkHttp's worker thread, the other methods on the main thread. */
public abstract class AbsCallback<T> {
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public void onStart(Request<T, ? extends Request> request) {}

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        if (response != null && response.getException() != null) Log.w("OkGo", response.getException());
    }

    public void onFinish() {}
}
