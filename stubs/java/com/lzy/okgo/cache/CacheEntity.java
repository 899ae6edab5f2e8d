// Stand-in for OkGo (com.lzy.net:okgo), not served by any registry here: only the members this app calls.
package com.lzy.okgo.cache;

public class CacheEntity {
    public static final long CACHE_NEVER_EXPIRE = -1;
}
