package com.vivo.appstore.manager.cachepreload;

import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerListener;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Warms the desktop folder caches (apps and games) again after the system cleared the store's
 * data (trigger 27, sent by ForceStopPackageReceiver). While a preload runs, isPreloading is true,
 * and AutoDownloadHelper waits longer before its self-kill check.
 */
public class CachePreloadManager implements UniformTriggerListener {
    private static final String TAG = "CachePreloadManager";
    /** Sent by ForceStopPackageReceiver when the system clears the store's data. */
    public static final int TRIGGER_CLEAR_DATA = 27;

    private static final SingletonHolder<CachePreloadManager> INSTANCE_HOLDER =
            new SingletonHolder<CachePreloadManager>() {
                @Override
                protected CachePreloadManager newInstance() {
                    return new CachePreloadManager();
                }
            };

    private final List<CachePreloader> preloaders = new ArrayList<>();
    private final AtomicInteger running = new AtomicInteger();

    private CachePreloadManager() {
        preloaders.add(new FolderCachePreloader(true));
        preloaders.add(new FolderCachePreloader(false));
    }

    public static CachePreloadManager getInstance() {
        return INSTANCE_HOLDER.getInstance();
    }

    public boolean isPreloading() {
        return running.get() > 0;
    }

    @Override
    public boolean shouldTrigger(BaseTriggerType type) {
        return type != null && type.getValue() == TRIGGER_CLEAR_DATA;
    }

    @Override
    public void onTriggerDone(BaseTriggerType type) {
        startPreload(null);
    }

    /** Runs every preloader once; a preload still running is not started again. */
    public void startPreload(String staticGroupId) {
        if (!running.compareAndSet(0, preloaders.size())) {
            AppLog.logDebugWithTag(TAG, "preload already running");
            return;
        }
        AppLog.logDebugWithTag(TAG, "start preload");
        for (CachePreloader preloader : preloaders) {
            try {
                preloader.preload(staticGroupId, new PreloadCallback() {
                    @Override
                    public void complete() {
                        running.decrementAndGet();
                    }
                });
            } catch (RuntimeException e) {
                running.decrementAndGet();
                AppLog.logErrorException(TAG, "preload failed", e);
            }
        }
    }
}
