// Stand-in for OkGo (com.lzy.net:okgo), not served by any registry here: only the members this app calls.
package com.lzy.okgo.cache;

public enum CacheMode { REQUEST_FAILED_READ_CACHE }
