// Stand-in for OkGo (com.lzy.net:okgo), not served by any registry here: only the members this app calls.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    public final Map<String, String> map = new LinkedHashMap<>();

    public void put(String key, String value) { if (key != null && value != null) map.put(key, value); }

    /** Kotlin's {@code headers[key] = value}. */
    public void set(String key, String value) { put(key, value); }

    public void put(HttpHeaders headers) { if (headers != null) map.putAll(headers.map); }
}
