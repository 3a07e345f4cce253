/*
 * Loads and saves page data through a cache, using a CacheSpec's strategy to choose how a cached
 * copy and a network response combine into one Publisher. requestWithStrategy sends strategies 1,
 * 2 and 3 to three different pairings of loadCacheAsResponse with the network request, and any
 * other value to the network alone. Each of its results is subscribed on the
 * ReactiveStreamExecutors runner and observed on the main scheduler. Cache reads go through
 * AppStoreCacheManager.checkLurCache and refuse to run on the main thread. Network bodies are
 * written back from the parser's parseError callback through saveCacheInBackground.
 */
package cache;

import android.text.TextUtils;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.data.ListArrange;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.AppSchedulers;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ProcessUtil;
import com.vivo.reactivestream.Publisher;
import com.vivo.reactivestream.publisher.EventSubscriber;
import com.vivo.reactivestream.publisher.MapFunction;
import com.vivo.reactivestream.publisher.PublisherSource;

import app.imageloader.CacheStore;
import app.net.request.DataParser;
import app.net.request.NetDataLoader;
import app.net.request.NetRequestOptions;
import app.net.request.ParserHelper;
import app.parser.BaseParser;
import app.task.ThreadPools;

import app.cachestats.CacheStatsManager;

import app.cache2.AppStoreCacheManager;

import scheduler.ReactiveStreamExecutors;

public class CacheLoader {

    /**
     * Returns without saving when the strategy is 0, the cache name is empty, the response or its
     * entity is null, or the entity is a ListArrange without valid data. The checks use
     * getCacheName, but the save uses getCacheKey, which prefers a custom name.
     */
    public static void saveCacheInBackground(CacheSpec spec, ResponseData responseData) {
        if (spec.getStrategy() == 0 || TextUtils.isEmpty(spec.getCacheName())) {
            AppLog.logDebugWithTag("ModelDataLoaderWithCache",
                    "saveLruCacheInBackground failed cacheFileName is null");
            return;
        }
        if (responseData == null || responseData.getEntity() == null) {
            AppLog.logError("ModelDataLoaderWithCache", "saveLruCacheInBackground failed : data is null");
            return;
        }

        if (responseData.getEntity() instanceof ListArrange && !((ListArrange) responseData.getEntity()).hasValidData()) {
            AppLog.logDebugWithTag("ModelDataLoaderWithCache",
                    "saveLruCacheInBackground failed : responseData' dataType is ListArrange, but data is not valid");
            return;
        }

        // A nonzero cache type is not enough on its own: with the DB cache switch off, typed data
        // also falls back to the LRU path.
        if (spec.getCacheType() != 0 && AppConfigManager.getInstance().isDbCacheSw()) {
            AppStoreCacheManager.getInstance().savePageCache(responseData.getJsonData(), spec.getCacheKey(), spec.getCacheType());
        } else {
            saveLruCache(spec.getCacheKey(), responseData.getJsonData());
        }
    }

    /**
     * Gives true only for a non-null entry that checkLurCache marks fresh; a null spec gives false
     * without any lookup.
     */
    public static boolean hasValidCache(CacheSpec spec) {
        if (spec == null) {
            return false;
        }
        CacheStore.CacheEntry entry = AppStoreCacheManager.getInstance().checkLurCache(spec);
        // 只获取是否存在有效缓存
        if (entry != null && entry.fresh) {
            return true;
        }
        return false;
    }

    /**
     * Emits one value parsed from a fresh cache entry, or onError with "cache is empty" when the
     * entry is not fresh. The source throws if it is subscribed on the main thread, so the
     * subscribeOn to the runner below is required.
     */
    public static <T> Publisher<T> loadCache(final CacheSpec spec, final DataParser<T> dataParser) {
        return Publisher.create(new PublisherSource<CacheStore.CacheEntry>() {
            @Override
            public void subscribe(EventSubscriber<CacheStore.CacheEntry> subscriber) {
                if (ProcessUtil.isMainThread()) {
                    throw new IllegalArgumentException("load cache file io can no be main thread !");
                }
                CacheStore.CacheEntry cachedData = AppStoreCacheManager.getInstance().checkLurCache(spec);
                if(cachedData.fresh) {
                    subscriber.onNext(cachedData);
                    subscriber.onComplete();
                } else {
                    subscriber.onError(new Throwable("cache is empty"));
                }
            }
        }).map(new MapFunction<CacheStore.CacheEntry, T>() {
            @Override
            public T apply(CacheStore.CacheEntry cachedData) {
                T data = null;
                try {
                    // A non-empty extra goes to parseSuccess, otherwise the raw data goes to
                    // parseError. Any exception is logged and the map returns null.
                    if (!TextUtils.isEmpty(cachedData.extra)) {
                        data = dataParser.parseSuccess(cachedData.extra);
                    } else {
                        data = dataParser.parseError(cachedData.data);
                    }
                } catch (Exception e) {
                    AppLog.logDebugException("ModelDataLoaderWithCache", "loadDataCache parseData:", e);
                }
                return data;
            }
        })
        .subscribeOn(ReactiveStreamExecutors.getRunner())
        .observeOn(AppSchedulers.getMainScheduler());
    }

    /**
     * Strategy 1 is concatFirst(network, cache that errors when stale), 2 is concat(cache,
     * network), and 3 is concatFirst(cache, network). Every other value, 0 included, requests the
     * network only.
     */
    public static <T> Publisher<ResponseData<T>> requestWithStrategy(NetRequestOptions<T> dataLoadOptions, CacheSpec spec) {
        Publisher<ResponseData<T>> publisher = null;
        AppLog.logDebugObjects("ModelDataLoaderWithCache", "net request strategy:",spec.getStrategy(), "cacheName:", spec.getCacheName(), "cacheValidTime:", spec.getCacheValidTime());
        if (spec.getStrategy() == 1) {
            publisher = concatNetworkAndCache(dataLoadOptions, spec);
        } else if (spec.getStrategy() == 2) {
            publisher = zipCacheAndNetwork(dataLoadOptions, spec);
        } else if (spec.getStrategy() == 3) {
            publisher = concatCacheAndNetwork(dataLoadOptions, spec);
        } else {
            // Passing CacheSpec.EMPTY instead of spec makes the save in parseError return at once.
            // EMPTY's strategy is 0, which fails the first check in saveCacheInBackground.
            publisher = requestNetworkOnly(dataLoadOptions, CacheSpec.EMPTY)
                    .subscribeOn(ReactiveStreamExecutors.getRunner())
                    .observeOn(AppSchedulers.getMainScheduler());
        }
        return publisher;
    }

    /**
     * The cache source gets shouldError false, so a stale cache completes empty instead of
     * signalling an error before the network source.
     */
    private static <T> Publisher<ResponseData<T>> concatCacheAndNetwork(final NetRequestOptions<T> dataLoadOptions, CacheSpec spec) {
        return Publisher.concatFirst(
                loadCacheAsResponse(spec, dataLoadOptions.dataParserListener, false),
                requestNetworkOnly(dataLoadOptions, spec)
        ).subscribeOn(ReactiveStreamExecutors.getRunner())
                .observeOn(AppSchedulers.getMainScheduler());
    }

    /**
     * Uses plain concat, so a fresh cached response, if there is one, is emitted before the
     * network response rather than replacing it.
     */
    private static <T> Publisher<ResponseData<T>> zipCacheAndNetwork(final NetRequestOptions<T> dataLoadOptions, CacheSpec spec) {

        return Publisher.concat(
                loadCacheAsResponse(spec, dataLoadOptions.dataParserListener, false),
                requestNetworkOnly(dataLoadOptions,  spec)
        ).subscribeOn(ReactiveStreamExecutors.getRunner())
                .observeOn(AppSchedulers.getMainScheduler());
    }

    /**
     * The network request is built with setDataSource false. The cache source gets shouldError
     * true, so a stale cache signals onError instead of completing empty.
     */
    private static <T> Publisher<ResponseData<T>> concatNetworkAndCache(final NetRequestOptions<T> dataLoadOptions, CacheSpec spec) {
        return Publisher.concatFirst(
                requestNetwork(dataLoadOptions, spec, false),
                loadCacheAsResponse(spec, dataLoadOptions.dataParserListener, true)
        ).subscribeOn(ReactiveStreamExecutors.getRunner()).
                observeOn(AppSchedulers.getMainScheduler());
    }

    private static <T> Publisher<ResponseData<T>> requestNetworkOnly(final NetRequestOptions<T> dataLoadOptions, final CacheSpec spec) {
        return requestNetwork(dataLoadOptions, spec, true);
    }

    /**
     * Attaches a client request id to the options before building the loader. It then hands
     * NetDataLoader a parser: parseSuccess delegates to ParserHelper, and parseError wraps the
     * body in a ResponseData and saves it.
     */
    private static <T> Publisher<ResponseData<T>> requestNetwork(final NetRequestOptions<T> dataLoadOptions, final CacheSpec spec, boolean setDataSource) {
        NetDataLoader.attachClientReqId(dataLoadOptions);
        Publisher<ResponseData<T>> loadData = NetDataLoader.loadData(dataLoadOptions.url, dataLoadOptions.requestMethod, new DataParser() {
            @Override
            public Object parseSuccess(String s) {
                return ParserHelper.parse(this, s);
            }

            @Override
            public ResponseData<T> parseError(String data) {
                // Reporting is switched back on because loadCacheAsResponse switches it off on
                // this same shared parser while it parses cached data.
                if (dataLoadOptions.dataParserListener instanceof BaseParser) {
                    ((BaseParser) dataLoadOptions.dataParserListener).setReportDisabled(false);
                }
                ResponseData<T> act = new ResponseData<>();
                // An empty body leaves act with a null entity, so the following
                // saveCacheInBackground call returns early on its null-entity check.
                if (!TextUtils.isEmpty(data)) {
                    act.setDataSource(502);
                    act.setJsonData(data);
                    act.setEntity(dataLoadOptions.dataParserListener.parseError(data));
                }
                CacheLoader.saveCacheInBackground(spec, act);
                return act;
            }
        }, dataLoadOptions.params, setDataSource);
        return loadData;
    }

    /**
     * Has no subscribeOn of its own; the callers apply one to the combined publisher, which the
     * main-thread check depends on. A stale entry either errors or completes empty, depending on
     * shouldError.
     */
    private static <T> Publisher<ResponseData<T>> loadCacheAsResponse(final CacheSpec spec, final DataParser<T> parser, boolean shouldError) {
        return Publisher.<CacheStore.CacheEntry>create(new PublisherSource<CacheStore.CacheEntry>() {
            @Override
            public void subscribe(EventSubscriber<CacheStore.CacheEntry> emitter) {
                if (ProcessUtil.isMainThread()) {
                    throw new IllegalArgumentException("load cache file io can no be main thread !");
                }
                CacheStore.CacheEntry cachedData = AppStoreCacheManager.getInstance().checkLurCache(spec);
                if(cachedData.fresh) {
                    emitter.onNext(cachedData);
                    emitter.onComplete();
                    AppLog.logDebugObjects("ModelDataLoaderWithCache",
                            "loadJoinDataCache onNext cacheData cacheFileName:", spec.getCacheName());
                } else {
                    if (shouldError) {
                        emitter.onError(new Throwable());
                    } else {
                        emitter.onComplete();
                    }
                    AppLog.logDebugObjects("ModelDataLoaderWithCache",
                            "loadJoinDataCache is null :",
                            spec.getCacheName());
                }
            }
        }).map(new MapFunction<CacheStore.CacheEntry, ResponseData<T>>() {
                    @Override
                    public ResponseData<T> apply(CacheStore.CacheEntry cachedData) {
                        // The snapshot is tagged 501 and given the raw cache text before parsing.
                        // It keeps that text even when parsing throws and the entity stays unset.
                        ResponseData<T> snapshot = new ResponseData();
                        snapshot.setDataSource(501);
                        snapshot.setJsonData(cachedData.data);
                        T parsedData = null;
                        try {
                            if (parser instanceof BaseParser) {
                                ((BaseParser) parser).setReportDisabled(true);
                            }
                            if (!TextUtils.isEmpty(cachedData.extra)) {
                                parsedData = parser.parseSuccess(cachedData.extra);
                            } else {
                                parsedData = parser.parseError(cachedData.data);
                            }
                            snapshot.setEntity(parsedData);
                        } catch (Exception e) {
                            AppLog.logDebugException("ModelDataLoaderWithCache",
                                    "loadJoinDataCache parseData cacheFileName:" + spec.getCacheName() + " exception:", e);
                        }
                        return snapshot;
                    }
                });
    }

    /**
     * Skips an empty name or empty content. Otherwise the put runs on the default thread pool, so
     * this returns without waiting for the write.
     */
    private static void saveLruCache(final String cacheName,
                                     final String content) {
        if (TextUtils.isEmpty(cacheName) || TextUtils.isEmpty(content)) {
            return;
        }
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                AppLog.logDebugObjects("ModelDataLoaderWithCache", "saveLruCacheOK:", cacheName);
                CacheStatsManager.Companion.getInstance().put(cacheName, content);
            }
        });
    }

    /**
     * Unlike saveCacheInBackground, this does not check the strategy. It uses the page cache
     * whenever the DB switch is on, whatever the cache type, and it keys by getCacheName rather
     * than getCacheKey.
     */
    public static void saveCacheData(CacheSpec spec, String json) {
        if (spec == null) {
            return;
        }
        if (TextUtils.isEmpty(spec.getCacheName())) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (AppConfigManager.getInstance().isDbCacheSw()) {
            AppStoreCacheManager.getInstance().savePageCache(json, spec.getCacheName(), spec.getCacheType());
        } else {
            saveLruCache(spec.getCacheName(), json);
        }
    }
}
