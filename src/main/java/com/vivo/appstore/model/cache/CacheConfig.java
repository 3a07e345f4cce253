package com.vivo.appstore.model.cache;

import app.imageloader.CacheDirs;

/**
 * Folders of the app's caches on disk.
 */
public final class CacheConfig {
    /** The launch (splash) page images. */
    public static final String LAUNCH_PAGE_DIR = CacheDirs.startPageDir;

    private CacheConfig() {
    }
}
