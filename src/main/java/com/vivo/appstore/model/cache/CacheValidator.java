package com.vivo.appstore.model.cache;

/**
 * Tells whether an answer cached at cachedTime (ms) may still be used instead of asking the
 * server.
 */
public interface CacheValidator {
    boolean check(long cachedTime);
}
