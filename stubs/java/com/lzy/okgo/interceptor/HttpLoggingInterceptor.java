// Stand-in for OkGo (com.lzy.net:okgo), not served by any registry here: only the members this app calls.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Logs requests and responses to java.util.logging at the colour level; NONE only proceeds. */
public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) { logger = Logger.getLogger(tag); }

    public void setPrintLevel(Level level) { printLevel = level; }

    public void setColorLevel(java.util.logging.Level level) { colorLevel = level; }

    @Override public Response intercept(Chain chain) throws IOException {
        Level level = printLevel;
        Request request = chain.request();
        if (level == Level.NONE) return chain.proceed(request);
        boolean headers = level != Level.BASIC;
        logger.log(colorLevel, "--> " + request.method() + " " + request.url() + (headers ? "\n" + request.headers() : ""));
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        logger.log(colorLevel, "<-- " + response.code() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + "ms)" + (headers ? "\n" + response.headers() : "")
                + (level == Level.BODY ? "\n" + response.peekBody(1 << 20).string() : ""));
        return response;
    }
}
