/*
 * Process-wide singleton that reads the home recommended-apps and top-advert entries from local
 * cache ahead of time, so the home sub-models can show them before any network reply. preloadAll
 * starts both cache reads asynchronously. Each read stores its result only when it is non-null,
 * after tagging it with the same source value 501 that HomeAppsSubModel treats as a cache result.
 * The getters return null until a read has finished or after clearCache. Each preload is skipped
 * while its slot already holds a value.
 */
package com.vivo.appstore.manager;

import com.vivo.appstore.model.data.HomeRecommendAppsEntity;
import com.vivo.appstore.model.data.HomeTopAdvEntity;
import com.vivo.appstore.model.NetRequestHelper;
import com.vivo.appstore.model.cache.CacheKeys;
import com.vivo.appstore.model.cache.CachePolicy;
import com.vivo.appstore.model.parser.RecommendAppsParser;
import com.vivo.appstore.model.parser.TopAdvParser;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;

public class RecommendPreloadManager {
    private static final String TAG = "Appstore.RecommendPreloadManager";
    /**
     * Filled only by preloadTopAdv's subscriber and read by HomeTopAdvSubModel to show banners
     * before the network answers.
     */
    private HomeTopAdvEntity topAdvCache;
    private HomeRecommendAppsEntity recommendAppsCache;

    /**
     * Creates the instance through SingletonHolder.newInstance, because the constructor is
     * private.
     */
    private static SingletonHolder<RecommendPreloadManager> instanceHolder = new SingletonHolder<RecommendPreloadManager>(){

        @Override
        protected RecommendPreloadManager newInstance() {
            return new RecommendPreloadManager();
        }
    };
    public static RecommendPreloadManager getInstance() {
        return instanceHolder.getInstance();
    }

    private RecommendPreloadManager() {
    }

    /**
     * Does nothing if a value is already held, so repeated preloadAll calls do not re-read the
     * cache until clearCache runs.
     */
    private void preloadRecommendApps() {
        if (recommendAppsCache != null) {
            return;
        }
        // This cache key must match the one HomeAppsSubModel writes with requestNetAndCache, or
        // the preload would read stale or missing data.
        NetRequestHelper.loadCache(CacheKeys.create("home_apps_cache_ex_3.3"), CachePolicy.DEFAULT, new RecommendAppsParser())
                .subscribe(new CommonAndroidSubscriber<HomeRecommendAppsEntity>() {
                    @Override
                    protected void next(HomeRecommendAppsEntity res) {
                        AppLog.infoValues(TAG,
                                "RecommendPreloadManager preload HomeRecommendAppsEntity:", res);
                        if (res != null) {
                            // Marks the entity with the same source value that
                            // refreshResponseData2 uses to set loadedFromCache.
                            res.setDataSource(501);
                            recommendAppsCache = res;
                        }
                    }

                    @Override
                    protected void error(Throwable throwable) {
                        // On failure the slot stays null, so getRecommendApps returns null and the
                        // caller falls back to loadCacheThenNet.
                        AppLog.warn(TAG,
                                "RecommendPreloadManager preload HomeRecommendAppsEntity error");
                    }

                    @Override
                    protected void complete() {

                    }
                });
    }

    private void preloadTopAdv() {
        if (topAdvCache != null) {
            return;
        }
        // Uses the same key that HomeTopAdvSubModel reads and writes.
        NetRequestHelper.loadCache(CacheKeys.create("top_adv_cache_ex_3.3"), CachePolicy.DEFAULT, new TopAdvParser())
                .subscribe(new CommonAndroidSubscriber<HomeTopAdvEntity>() {

                    @Override
                    protected void next(HomeTopAdvEntity res) {
                        AppLog.infoValues(TAG, "RecommendPreloadManager preload HomeTopAdvEntity:", res);
                        if (res != null) {
                            res.setSource(501);
                            topAdvCache = res;
                        }
                    }

                    @Override
                    protected void error(Throwable throwable) {
                        AppLog.warn(TAG, "RecommendPreloadManager preload HomeTopAdvEntity error");
                    }

                    @Override
                    protected void complete() {

                    }
                });
    }

    /**
     * Returns null until the asynchronous cache read has delivered a non-null entity.
     */
    public HomeRecommendAppsEntity getRecommendApps() {
        return recommendAppsCache;
    }

    public HomeTopAdvEntity getTopAdv() {
        return topAdvCache;
    }

    /**
     * After clearing, the next preloadAll reads both caches again.
     */
    public void clearCache() {
        topAdvCache = null;
        recommendAppsCache = null;
    }

    /**
     * Both reads run asynchronously, so this returns before either slot is filled.
     */
    public void preloadAll() {
        preloadTopAdv();
        preloadRecommendApps();
    }
}
