// Stand-in for OkGo (com.lzy.net:okgo), not served by any registry here: only the members this app calls.
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Values are Strings or Files; a key put again is replaced, a null value is not sent. */
public class HttpParams {
    public final Map<String, Object> map = new LinkedHashMap<>();

    public void put(String key, String value) { add(key, value); }

    public void put(String key, int value) { add(key, String.valueOf(value)); }

    public void put(String key, File file) { add(key, file); }

    public void put(HttpParams params) { if (params != null) map.putAll(params.map); }

    public boolean hasFile() { return map.values().stream().anyMatch(v -> v instanceof File); }

    private void add(String key, Object value) {
        if (value == null) map.remove(key); else map.put(key, value);
    }
}
