// Stand-in for OkGo (com.lzy.net:okgo), not served by any registry here: only the members this app calls.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Response;

/** At NONE, the only level the app sets, it logs nothing and only proceeds. */
public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE }

    // the tag, print level and colour level are only stored
    private final String tag;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel;

    public HttpLoggingInterceptor(String tag) { this.tag = tag; }

    public void setPrintLevel(Level level) { printLevel = level; }

    public void setColorLevel(java.util.logging.Level level) { colorLevel = level; }

    @Override public Response intercept(Chain chain) throws IOException { return chain.proceed(chain.request()); }
}
