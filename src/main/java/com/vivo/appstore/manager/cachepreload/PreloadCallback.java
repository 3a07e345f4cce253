package com.vivo.appstore.manager.cachepreload;

/**
 * Told once when a preload has ended, on success and on failure alike.
 */
public interface PreloadCallback {
    void complete();
}
