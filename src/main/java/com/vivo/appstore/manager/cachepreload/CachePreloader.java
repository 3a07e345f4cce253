package com.vivo.appstore.manager.cachepreload;

/**
 * Loads one kind of data ahead of use so that its cache is warm, and tells the callback when it
 * has ended, whether it loaded anything or not.
 */
public interface CachePreloader {
    void preload(String staticGroupId, PreloadCallback callback);
}
