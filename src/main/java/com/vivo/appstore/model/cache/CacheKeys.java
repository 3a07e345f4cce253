package com.vivo.appstore.model.cache;

import app.imageloader.CacheDirs;

/**
 * The cache file that a request's answer is kept under.
 */
public final class CacheKeys {
    private CacheKeys() {
    }

    public static String create(String name) {
        return CacheDirs.getCacheFileName(name);
    }
}
