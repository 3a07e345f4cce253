package com.vivo.appstore.model.cache;

import android.content.Context;

import app.imageloader.CacheStore;

/**
 * Reads the answers that requests cached under a key (CacheStore).
 */
public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    /** The cached answer under the key; null when none or when skipCache is true. */
    public static String getString(Context context, String key, boolean skipCache) {
        return CacheStore.readCacheData(context, key, skipCache);
    }
}
