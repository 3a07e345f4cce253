/*
 * Data layer for the app search page: it loads hot words and search history, runs paged searches
 * and keyword association requests, and prepares cached results for offline display, delivering
 * each result to a weakly held view. start() first shows cached hot words, then fetches fresh ones
 * on a pool thread; the hasNetworkData flag links the two paths so that later cache data or a slow
 * network response does not replace what is on screen. Search and association requests share one
 * mutable parameter map, so each call overwrites the keys it uses and inherits the rest.
 * CacheLoadTask reads the three cache loader methods here and returns through postCacheResult,
 * which hops to the main thread.
 */
package com.vivo.appstore.search;

import android.os.SystemClock;
import android.text.TextUtils;

import app.analytics4.DownloadFromReporter;

import cache.CacheLoader;
import cache.CacheSpec;

import com.vivo.appstore.manager.BehaviorsManager;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.data.AppSearchBaseEntity;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.BehaviorEntry;
import com.vivo.appstore.model.data.ListArrange;
import com.vivo.appstore.model.data.SearchAppResultEntity;
import com.vivo.appstore.model.data.SearchRecordEntity;
import com.vivo.appstore.model.jsondata.AppSearchHotKeyEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.LruCacheConfigManager;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.SearchSourceHelper;
import com.vivo.appstore.utils.SearchUtils;

import com.vivo.reactivestream.Publisher;
import com.vivo.reactivestream.publisher.MapFunction;

import appstore.contract.SearchRecordView;

import app.imageloader.CacheDirs;
import app.imageloader.ExpiryPolicy;
import app.imageloader.CacheStore.CacheEntry;

import pagecontrol.PageController;

import app.parser.AppSearchHotWordJsonParser;
import app.parser.DesktopFolderListJsonParser;
import app.parser.RecommendAppListParser;
import app.parser.RecommendListParser;
import app.parser.SearchAppResultParser;
import app.parser.SearchConnectionParser;
import app.parser.SearchRecordModel;

import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;

import app.cache2.AppStoreCacheManager;

import app.task.ThreadPools;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchModel implements PageController {
    /**
     * Set once any non-null hot-word info reaches the view, whether from cache or network. It
     * stops cached hot words from being shown afterwards and suppresses slow network responses.
     */
    boolean hasNetworkData = false;
    /**
     * Held weakly so the model does not keep the view alive; destroy() clears it, after which
     * every delivery is dropped with a log.
     */
    private WeakReference<SearchRecordView> presenter;
    private SearchRecordModel searchHistory;
    /**
     * Shared by searchFirstPage, searchNextPage and loadAssociation; keys that a call does not
     * rewrite, such as searchType or packageName, carry over into the next request.
     */
    private HashMap<String, String> searchParams = new HashMap<String, String>();
    /**
     * 1-based page counter, reset by searchFirstPage and advanced by searchNextPage.
     */
    private int pageIndex = 1;
    /**
     * Created lazily on the first search and then reused, so its exposure content from earlier
     * pages feeds exposedModules on later pages until searchFirstPage resets it.
     */
    private SearchAppResultParser searchExposure;
    private String hotWordCacheKey;
    private String searchFrom;
    private String searchFromPkg;

    public SearchModel(SearchRecordView presenter, String searchFrom, String searchFromPkg) {
        this.presenter = new WeakReference<>(presenter);
        searchHistory = new SearchRecordModel();
        this.searchFrom = searchFrom;
        this.searchFromPkg = searchFromPkg;
    }

    /**
     * An empty key returns null without touching the cache. Otherwise the key is mapped to a cache
     * file name and looked up with ALWAYS_EXPIRE and a zero valid time.
     */
    private CacheEntry getCacheEntry(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        String fileName = CacheDirs.getCacheFileName(cacheKey);
        return AppStoreCacheManager.getInstance().checkCacheData(fileName, ExpiryPolicy.ALWAYS_EXPIRE, 0L);
    }

    final List<BaseAppInfo> loadRecommendList(String cacheKey) {
        CacheEntry entry = getCacheEntry(cacheKey);
        // A missing entry, or one whose fresh flag is clear, yields null, which CacheLoadTask
        // treats like a too-short list.
        if (entry == null || !entry.fresh) {
            return null;
        }

        List<BaseAppInfo> result = null;
        RecommendListParser parser = new RecommendListParser();
        // When the expired flag is set, the extra payload goes through parseSuccess; otherwise
        // data goes through parseError. Either result is then passed with the entry timestamp to
        // RecommendUtil.markCacheData.
        if (entry.expired) {
            result = parser.parseSuccess(entry.extra);
        } else {
            result = parser.parseError(entry.data);
        }
        RecommendUtil.markCacheData(result, entry.timestamp);
        return result;
    }

    final List<BaseAppInfo> loadDesktopFolderGames() {
        CacheEntry entry = getCacheEntry("desktop_folder_game_cache_ex");
        if (entry == null || !entry.fresh) {
            return null;
        }

        List<BaseAppInfo> result = null;
        DesktopFolderListJsonParser parser = new DesktopFolderListJsonParser();
        ListArrange listArrange = null;
        if (entry.expired) {
            listArrange = parser.parseSuccess(entry.extra);
        } else {
            listArrange = parser.parseError(entry.data);
        }
        // The parser wraps the apps in a ListArrange; a null wrapper means there is no list, so
        // the method returns null.
        if (listArrange == null) {
            return null;
        }
        result = listArrange.getRecordList();
        RecommendUtil.markCacheData(result, entry.timestamp);
        return result;
    }

    final List<BaseAppInfo> loadActivateRecommend() {
        CacheEntry entry = getCacheEntry("search_activate_recommend_cache_ex");
        if (entry == null || !entry.fresh) {
            return null;
        }
        List<BaseAppInfo> result = null;
        RecommendAppListParser parser = new RecommendAppListParser();
        if (entry.expired) {
            result = parser.parseSuccess(entry.extra);
        } else {
            result = parser.parseError(entry.data);
        }
        RecommendUtil.markCacheData(result, entry.timestamp);
        return result;
    }

    private String getHotWordCacheKey() {
        // Computed once and reused by both the cache read and the network fetch, so both address
        // the same cache file.
        if (TextUtils.isEmpty(hotWordCacheKey)) {
            hotWordCacheKey = CacheDirs.getCacheFileName("search_hot_word_cache_ex_version2");
        }
        return hotWordCacheKey;
    }

    private void requestHotWords(List<BehaviorEntry> behaviors) {
        final long startTime = SystemClock.elapsedRealtime();
        Map<String, String> params = new HashMap<>();
        // Only search-page sources ask for carousel data and send their search_from fields.
        boolean searchFromSearchPage = SearchSourceHelper.INSTANCE.isSearchPage(searchFrom);
        if (searchFromSearchPage) {
            params.put("needCarousel", "true");
            appendSearchFrom(params);
        }
        // The history sent to the server is serialized from a new SearchRecordModel, not from the
        // searchHistory field.
        SearchRecordModel localSearchHistory = new SearchRecordModel();
        String localSearchContent = localSearchHistory.toJson();
        params.put("historyWords", localSearchContent);
        if (!GeneralUtils.isEmptyList(behaviors)) {
            // 行为数据
            params.put("behaviors", JsonUtil.toJsonSafely(behaviors));
        }
        NetRequestOptions options = new NetRequestOptions.Builder<AppSearchHotKeyEntity>(ApiUrls.HOT_WORDS)
                .setDataParserListener(new AppSearchHotWordJsonParser())
                .setParams(params)
                .setRequestMethod(1)
                .build()
                ;
        // fetchNetwork is given the same hot-word cache key that loadCacheData reads.
        ModelDataLoader.fetchNetwork(getHotWordCacheKey(), options)
                .map(
                        new MapFunction<ResponseData<AppSearchHotKeyEntity>, SearchInfo>() {
                            @Override
                            public SearchInfo apply(ResponseData<AppSearchHotKeyEntity> hotKeyEntityResponseData) {
                                AppSearchHotKeyEntity hotKeyEntity = hotKeyEntityResponseData != null ? hotKeyEntityResponseData.getEntity() : null;
                                SearchRecordEntity localSearch = searchHistory.getRecordEntity();
                                return new SearchInfo(hotKeyEntity, localSearch);
                            }
                        }
                )
                .subscribe(new CommonAndroidSubscriber<SearchInfo>() {
                    @Override
                    protected void error(Throwable throwable) {
                        AppLog.logError("SearchModel", "start#error " + throwable.getMessage());
                        deliverHotWords(null);
                    }

                    @Override
                    protected void complete() {
                    }

                    @Override
                    protected void next(SearchInfo searchInfo) {
                        // A response that arrives more than 1000 ms after the request started is
                        // not shown if hot words are already on screen. E.g. at 1200 ms with
                        // cached words already delivered it returns early, while at 1200 ms with
                        // nothing shown it still delivers.
                        boolean tooSlow = SystemClock.elapsedRealtime() - startTime > 1000;
                        if (tooSlow) {
                            if (hasNetworkData) {
                                AppLog.logDebugWithTag("SearchModel", "network data return too slow, not refresh UI,just refresh cache data");
                                return;
                            }
                        }
                        searchInfo.setResultShown(true);
                        deliverHotWords(searchInfo);
                    }
                });
    }

    /**
     * Builds the search request from searchParams after adding source fields, exposure counters
     * and over-exposed package names. It returns a publisher that applies the cache strategy for
     * the keyword, page and order.
     */
    private Publisher<ResponseData<SearchAppResultEntity>> doSearch() {
        if (searchExposure == null) {
            searchExposure = new SearchAppResultParser();
        }
        appendSearchFrom(searchParams);
        String searchType = searchParams.get("searchType");
        String pageIndex = searchParams.get("pageIndex");
        String keyWord = searchParams.get("keyWord");
        // A missing searchType skips download reporting and leaves the parser's page element
        // switch unchanged.
        if (!TextUtils.isEmpty(searchType)) {
            int mIntSearchType = Integer.parseInt(searchType);
            DownloadFromReporter.reportDownload(searchExposure, "searchResult", mIntSearchType);
            searchExposure.setPageElemSwitch(mIntSearchType);
        }
        searchExposure.setOriginSearchWord(keyWord);
        searchParams.put("userModuleExposure", Integer.toString(SearchUtils.getNewPhoneModuleExposedCount()));
        searchParams.put("exposurePackages", SearchUtils.getOverExposedNewPhoneApps());
        AppLog.logDebugObjects("SearchModel", "startSearchApp mParams:", searchParams);
        NetRequestOptions options = new NetRequestOptions.Builder<SearchAppResultEntity>(ApiUrls.SEARCH)
                .setParams(searchParams)
                .setDataParserListener(searchExposure)
                .build();
        options.responseTag = "055";
        CacheSpec cacheSpec = createCacheStrategy("SearchResult", keyWord, pageIndex, searchParams.get("orderParam"));
        return CacheLoader.requestWithStrategy(
                options,
                cacheSpec
        );
    }

    /**
     * Adds search_from and search_from_pkg only when they are non-empty, so blank values never
     * overwrite earlier entries in a reused map.
     */
    private void appendSearchFrom(Map<String, String> params) {
        if (params == null) {
            return;
        }
        if (!TextUtils.isEmpty(searchFrom)) {
            params.put("search_from", searchFrom);
        }
        if (!TextUtils.isEmpty(searchFromPkg)) {
            params.put("search_from_pkg", searchFromPkg);
        }
    }

    /**
     * Called from CacheLoadTask on a worker thread; delivery is posted through MainHandlerUtils,
     * so the view is updated from the main handler.
     */
    final void postCacheResult(SearchCacheResultEntity activateRecommend, SearchCacheResultEntity gamesRecommend) {
        SearchInfo searchInfo = new SearchInfo(activateRecommend, gamesRecommend);
        MainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                deliverCachedResults(searchInfo);
            }
        });
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void increasePageIndex() {
        AppLog.logDebugWithTag("SearchModel", "increasePageIndex >> ");
        pageIndex++;
    }

    /**
     * Reads the hot-word cache and pairs it with the stored search history in a SearchInfo
     * observed on the main thread. That info is shown only while no hot words have been delivered
     * yet. Errors deliver null, which leaves hasNetworkData unset.
     */
    public void loadCacheData() {
        ModelDataLoader.loadCacheObserveMain(
                getHotWordCacheKey(),
                ExpiryPolicy.ALWAYS_EXPIRE,
                new AppSearchHotWordJsonParser()
        )
                .map(
                        new MapFunction<AppSearchHotKeyEntity, SearchInfo>() {
                            @Override
                            public SearchInfo apply(AppSearchHotKeyEntity hotKeyEntity) {
                                AppLog.logDebugWithTag("SearchModel", "loadCacheData# hotKeyEntity：" + hotKeyEntity);
                                return new SearchInfo(hotKeyEntity, searchHistory.getRecordEntity());
                            }
                        }
                )
                .subscribe(new CommonAndroidSubscriber<SearchInfo>() {
                    @Override
                    protected void error(Throwable throwable) {
                        AppLog.logError("SearchModel", "loadCacheData#error" + throwable.getMessage());
                        deliverHotWords(null);
                    }

                    @Override
                    protected void complete() {
                    }

                    @Override
                    protected void next(SearchInfo searchInfo) {
                        searchInfo.setResultShown(false);
                        if (!hasNetworkData) {
                            deliverHotWords(searchInfo);
                        }
                    }
                });
    }

    public void loadCacheInBackground(final String keyWord) {
        ThreadPools.runOnDefaultPool(new CacheLoadTask(this, keyWord));
    }

    public SearchRecordEntity getSearchHistory() {
        if (searchHistory != null) {
            return searchHistory.getRecordEntity();
        }
        return null;
    }

    /**
     * Non-null info sets hasNetworkData before being handed to the view's removeSearchListener.
     * Null is passed through unchanged, e.g. after a load error.
     */
    void deliverHotWords(SearchInfo searchInfo) {
        SearchRecordView view = presenter != null ? presenter.get() : null;
        if (view == null) {
            AppLog.logDebugWithTag("SearchModel", "mPresenter is null !");

            return;
        }
        if (searchInfo != null) {
            hasNetworkData = true;
        }
        view.removeSearchListener(searchInfo);
    }

    void deliverCachedResults(SearchInfo searchInfo) {
        SearchRecordView view = presenter != null ? presenter.get() : null;
        if (view == null) {
            AppLog.logDebugWithTag("SearchModel", "mPresenter is null !");
            return;
        }
        if (searchInfo != null) {
            // keep at most 20 items; drop a result that has fewer than 5
            if (searchInfo.getRemoteResult() == null || searchInfo.getRemoteResult().getRecordList() == null) {
                searchInfo.setRemoteResult(null);
            } else {
                int size = searchInfo.getRemoteResult().getRecordList().size();
                if (size > 20) {
                    // subList keeps a view over the first 20 entries; e.g. 23 items become items 0
                    // to 19, while a list of exactly 20 or exactly 5 passes unchanged.
                    searchInfo.getRemoteResult().setRecordList(searchInfo.getRemoteResult().getRecordList().subList(0, 20));
                } else if (size < 5) {
                    searchInfo.setRemoteResult(null);
                }
            }
            if (searchInfo.getLocalResult() == null || searchInfo.getLocalResult().getRecordList() == null) {
                searchInfo.setLocalResult(null);
            } else {
                int size = searchInfo.getLocalResult().getRecordList().size();
                if (size > 20) {
                    searchInfo.getLocalResult().setRecordList(searchInfo.getLocalResult().getRecordList().subList(0, 20));
                } else if (size < 5) {
                    searchInfo.setLocalResult(null);
                }
            }
        }
        // addSearchListener receives the info even when both parts end up null, and also when the
        // info itself is null.
        view.addSearchListener(searchInfo);
    }

    public void saveSearchHistory(String keyword) {
        searchHistory.recordSearch(keyword);
    }

    /**
     * Starts a new query: the page returns to 1, the request id and previously exposed modules are
     * removed, and the parser's exposure state is reset. This keeps paging state from the previous
     * keyword out of the request.
     */
    public Publisher<ResponseData<SearchAppResultEntity>> searchFirstPage(int mIntSearchType,
                                                                          String packageName, String keyWord, String orderParam) {
        pageIndex = 1;
        searchParams.put("searchType", String.valueOf(mIntSearchType));
        searchParams.put("packageName", packageName);
        searchParams.put("keyWord", keyWord);
        searchParams.put("pageIndex", Integer.toString(pageIndex));
        searchParams.remove("searchReqId");
        searchParams.remove("exposedModules");
        searchParams.put("orderParam", orderParam);
        if (searchExposure != null) {
            searchExposure.reset();
        }
        return doSearch();
    }

    public Publisher<ResponseData<SearchAppResultEntity>> searchNextPage(String searchReqId, String keyWord, String orderParam) {
        // The page counter advances before the request is built; e.g. after the first page, the
        // next call sends pageIndex 2 together with the server's searchReqId and the modules
        // exposed so far.
        increasePageIndex();
        searchParams.put("pageIndex", Integer.toString(pageIndex));
        searchParams.put("searchReqId", searchReqId);
        searchParams.put("keyWord", keyWord);
        searchParams.put("orderParam", orderParam);
        if (searchExposure != null) {
            String content = searchExposure.getContent();
            if (!TextUtils.isEmpty(content)) {
                searchParams.put("exposedModules", content);
            }
        }
        return doSearch();
    }

    /**
     * Reuses searchParams, so any searchType, packageName, pageIndex or orderParam left from the
     * last search are sent along; only searchReqId is removed. The cache spec always uses page 1,
     * so association results are cacheable whenever the keyword is non-empty.
     */
    public Publisher<ResponseData<AppSearchBaseEntity>> loadAssociation(final String keyWord) {
        appendSearchFrom(searchParams);
        searchParams.put("keyWord", keyWord);
        searchParams.remove("searchReqId");
        SearchConnectionParser listener = new SearchConnectionParser(this, keyWord);
        NetRequestOptions options = new NetRequestOptions.Builder<AppSearchBaseEntity>(ApiUrls.ASSOCIATION)
                .setDataParserListener(listener)
                .setParams(searchParams)
                .build();
        options.responseTag = "057";
        CacheSpec cacheSpec = createCacheStrategy("Association", keyWord, Integer.toString(1), null);
        return CacheLoader.requestWithStrategy(
                options,
                cacheSpec
        );
    }

    /**
     * Builds the per-request cache policy; in the shown callers, type is either "SearchResult" or
     * "Association".
     */
    private CacheSpec createCacheStrategy(final String type, final String keyword, final String pageIndex, final String orderParam) {
        return new CacheSpec() {
            // only the first page of a non-empty keyword is cached
            private final boolean enabled =
                    1 == NumberUtils.parseInt(pageIndex) && !TextUtils.isEmpty(keyword);
            @Override
            public String getCacheName() {
                return getCacheKey();
            }

            @Override
            public String getCacheKey() {
                // Prefers the versioned custom name when a fresh entry exists under it within the
                // valid time. Otherwise it uses the unversioned name; e.g. type SearchResult with
                // keyword Chess gives SearchModel_searchresult_chess. A disabled spec returns
                // null.
                if (enabled) {
                    String customName = getCustomCacheName();
                    if (AppStoreCacheManager.getInstance().checkCacheData(customName, ExpiryPolicy.ALWAYS_EXPIRE, getCacheValidTime()).fresh) {
                        return customName;
                    } else {
                        return "SearchModel" + "_" + type.toLowerCase() + "_" + keyword.toLowerCase();
                    }
                } else {
                    return null;
                }
            }

            @Override
            public int getStrategy() {
                // The strategy comes from LruCacheConfigManager only for page 1; later pages use
                // 0.
                if (1 == NumberUtils.parseInt(pageIndex)) {
                    return LruCacheConfigManager.searchCacheStrategy;
                } else {
                    return 0;
                }
            }

            @Override
            public long getCacheValidTime() {
                // Requests with an order parameter stay valid for 24*60*60*1000 = 86,400,000 ms;
                // all others use the configured search cache time.
                return !TextUtils.isEmpty(orderParam)?24*60*60*1000:LruCacheConfigManager.searchCacheTime;
            }

            @Override
            public int getCacheType() {
                if (type.equals("SearchResult")) {
                    return 1;
                } else {
                    return 2;
                }
            }

            @Override
            public String getCacheTag() {
                return "";
            }

            @Override
            public String getCustomCacheName() {
                if (enabled) {
                    if (!TextUtils.isEmpty(orderParam)) {
                        // The double 3.0 is concatenated as the text "3.0". E.g. type Association
                        // with keyword Chess and no order gives SearchModel_association_3.0_chess;
                        // with orderParam p it becomes SearchModel_association_3.0_p_chess.
                        return "SearchModel" + "_" + type.toLowerCase() + "_" + 3.0 + "_" + orderParam + "_" + keyword.toLowerCase();
                    } else {
                        return "SearchModel" + "_" + type.toLowerCase() + "_" + 3.0 + "_" + keyword.toLowerCase();
                    }
                } else {
                    return null;
                }
            }
        };
    }

    @Override
    public void start() {
        // Cached hot words are requested first. The network path runs on a pool thread, where it
        // reads the behavior entries and records the refresh time before sending the request.
        loadCacheData();
        ThreadPools.runOnDefaultPool(
                () -> {
                    List<BehaviorEntry> behaviorEntries = BehaviorsManager.INSTANCE.getBehaviorsForUpload();
                    BehaviorsManager.INSTANCE.setHotwordRefreshTime(System.currentTimeMillis());
                    requestHotWords(behaviorEntries);
                });
    }

    @Override
    public void destroy() {
        // Once the reference is cleared, deliverHotWords and deliverCachedResults find no view and
        // only log.
        if (presenter != null) {
            presenter.clear();
            presenter = null;
        }
    }

    public void clearSearchHistory() {
        searchHistory.clearAll();
    }
}
