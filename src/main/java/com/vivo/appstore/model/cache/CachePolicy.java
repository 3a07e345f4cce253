package com.vivo.appstore.model.cache;

import app.imageloader.ExpiryPolicy;

/**
 * How long a cached answer may be shown: DEFAULT takes any cached answer, whatever its age, and
 * the network answer replaces it.
 */
public final class CachePolicy {
    public static final ExpiryPolicy DEFAULT = ExpiryPolicy.ALWAYS_EXPIRE;

    private CachePolicy() {
    }
}
