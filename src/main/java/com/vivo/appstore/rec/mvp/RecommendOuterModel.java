/*
 * Loads outer recommendations page by page and reports each outcome to a weakly held view through
 * showData, with code 0 for data, 404 for an empty result and 408 or 400 on failure. requestData
 * makes the request lastRequest and advances its page index. For a first, non-refreshing page it
 * also starts either the LRU cache path, driven by cacheConfig, or the file cache path, and then
 * queues the network load on a thread pool. Network callbacks come back on the main scheduler.
 * There, hasShownData and the request's refresh threshold decide whether late cache or slow
 * network data may still replace what the view shows. Staged responses pass through a
 * RecommendStage controller, which supplies merged data for display and caching and is asked for
 * its next stage when a load completes.
 */
package com.vivo.appstore.rec.mvp;

import app.task.ThreadPools;
import app.task.VThreadManager;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.net.publishable.AppSchedulers;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.RequestRecommendOuter;
import com.vivo.appstore.rec.model.ResponseRecommend;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.LruCacheConfigManager;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.reactivestream.CommonSubscriber;

import java.lang.ref.WeakReference;
import java.util.Map;

import app.config.AppContext;
import cache.CacheLoader;
import cache.CacheSpec;
import app.imageloader.CacheStore;
import app.imageloader.ExpiryPolicy;
import app.cache2.AppStoreCacheManager;
import app.cache7.RecCacheSaveDiffStrategy;
import app.net.request.ApiUrls;
import app.net.request.NetDataLoader;
import app.net.request.NetRequestOptions;
import app.net.request.ResponseParser;
import appstore.dataprovider.SpeedManager;
import app.recommend.parser.RecommendOuterParser;
import app.recommend.parser.SceneRecommendOuterParser;
import scheduler.ReactiveStreamExecutors;

public class RecommendOuterModel implements OuterRecModel{
    private static final String TAG = "CommonRec.RecommendOuterModel";
    private static final String TAG_REQ = "CommonRec.Request.RecommendOuterModel";

    /**
     * Page counters start at 1, so hasNextPage() is false until a cache or network response sets
     * them; e.g. pageNo 2 with maxPage 5 gives true.
     */
    int currentPage = 1;
    int maxPage = 1;
    /**
     * elapsedRealtime() at dispatch; next() subtracts it from the arrival time to judge whether
     * network data came too late to replace shown cache.
     */
    long requestStartTime;
    /**
     * True from dispatch until complete() or error(); while it is set, a further non-refresh
     * request is dropped, and isLoading() reports it.
     */
    boolean requesting;
    /**
     * Set once non-empty data reaches the view or a request reports cache already loaded; nothing
     * here resets it, so every later cache result is ignored.
     */
    private boolean hasShownData = false;
    private WeakReference<OuterRecView> viewRef;
    /**
     * Latest request passed to requestData; refresh responses and errors are matched to it by
     * identity, and the default cache spec builds its name from it.
     */
    private RequestRecommendOuter lastRequest;
    /**
     * True once setCacheConfig installs a spec; first pages of every scene then try the LRU cache,
     * not only scenes 20001 and 20112.
     */
    private boolean customCacheSet = false;
    /**
     * Created by updateStage for staged responses and dropped in destroy; while it is null,
     * network data is shown without stage merging.
     */
    private RecommendStage stageController = null;

    //默认缓存的配置
    private CacheSpec cacheConfig = new CacheSpec() {
        @Override
        public String getCacheName() {
            if (getStrategy() != 0) {
                int scene = lastRequest.getScene();
                // 20112 is filed under 20001, so for package names P both scenes share the name
                // CommonRec.RecommendOuterModel_P_20001.
                if (scene == 20112) {
                    scene = 20001;
                }
                return "CommonRec.RecommendOuterModel_" + lastRequest.getPackageNames() + "_" + scene;
            } else {
                return null;
            }
        }

        @Override
        public int getStrategy() {
            if (lastRequest != null && (lastRequest.getScene() == 20001
                    || lastRequest.getScene() == 20112)) {
                return LruCacheConfigManager.detailCacheStrategy;
            }
            return 0;
        }

        @Override
        public long getCacheValidTime() {
            return LruCacheConfigManager.detailCacheTime;
        }

        @Override
        public int getCacheType() {
            return 8;
        }

        @Override
        public String getCacheTag() {
            return "";
        }
    };

    /**
     * The view is held weakly; every showData call from this class first checks that the view is
     * still there.
     */
    RecommendOuterModel(OuterRecView view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Reads the file cache for the scene and category of lastRequest, parsed under
     * ExpiryPolicy.ALWAYS_EXPIRE, and shows it only if nothing is on screen yet; failures are only
     * logged.
     */
    private void tryToLoadCacheFile(RequestRecommendOuter request) {
        String cacheFilePath = RecommendUtil.getCacheFileNameByCategory(lastRequest.getScene(),
                lastRequest.getCategoryType());
        // No file name maps to this scene and category, so there is no file cache to read.
        if (TextUtils.isEmpty(cacheFilePath)) {
            AppLog.logDebugObjects(TAG, "tryToLoadCacheData--cacheFilePath=", cacheFilePath);
            return;
        }
        ResponseParser<RecommendOuterEntity> parser =
                new SceneRecommendOuterParser(RecommendOuterEntity.class, false, lastRequest,
                        true).setResponseClass(ResponseRecommend.class);
        ModelDataLoader.loadCacheObserveMain(cacheFilePath, ExpiryPolicy.ALWAYS_EXPIRE, parser
                )
                .subscribe(new CommonAndroidSubscriber<ResponseDataNew<RecommendOuterEntity>>() {
                    @Override
                    protected void next(ResponseDataNew<RecommendOuterEntity> responseDataNew) {
                        AppLog.logDebugObjects(TAG, "loadCacheData", responseDataNew);
                        if (responseDataNew == null || responseDataNew.value == null) {
                            AppLog.logWarn(TAG, "response no data");
                            return;
                        }
                        // Data already on screen, from the network or the LRU cache, takes
                        // precedence over the file cache.
                        if (hasShownData) {
                            return;
                        }
                        ResponseRecommend<RecommendOuterEntity> responseRec =
                                (ResponseRecommend<RecommendOuterEntity>) responseDataNew;
                        // The counters are taken from the cached response, so hasNextPage() and
                        // later page requests continue from the cached page.
                        currentPage = responseRec.pageNo;
                        maxPage = responseRec.maxPage;
                        RecommendUtil.markCacheTime(responseDataNew.value, responseDataNew.cacheTime);
                        refreshData(responseDataNew, true, request.getClientReqId());
                    }

                    @Override
                    protected void error(Throwable e) {
                        AppLog.logError(TAG, "tryToLoadCacheData load failed, do nothing. " +
                                "exception:" + e.getMessage());
                    }

                    @Override
                    protected void complete() {
                    }
                });
    }

    /**
     * Loads the LRU entry described by cacheConfig. A hit is shown as cache data and marks
     * lastRequest as having loaded cache, so tryToLoadCache with that request later restores its
     * page counters instead of reading the file.
     */
    private void loadLruPageCache(RequestRecommendOuter request) {
        ResponseParser<RecommendOuterEntity> parser =
                new SceneRecommendOuterParser(RecommendOuterEntity.class, false, request,
                        true).setResponseClass(ResponseRecommend.class);
        CacheLoader.loadCache(cacheConfig, parser).subscribe(
                new CommonAndroidSubscriber<ResponseDataNew<RecommendOuterEntity>>() {
            @Override
            protected void next(ResponseDataNew<RecommendOuterEntity> response) {
                AppLog.logDebugObjects(TAG, "loadLruPageCache", response);
                if (response == null || response.value == null) {
                    return;
                }
                if (hasShownData) {
                    return;
                }
                ResponseRecommend<RecommendOuterEntity> responseRec =
                        (ResponseRecommend<RecommendOuterEntity>) response;
                currentPage = responseRec.pageNo;
                maxPage = responseRec.maxPage;
                refreshData(response, true, lastRequest.getClientReqId());
                lastRequest.setHadLoadCache(true);
            }

            @Override
            protected void error(Throwable e) {
                AppLog.logError(TAG, "loadLruPageCache error " + e.getMessage());
                // A failed LRU read shows the empty result, 404, only if nothing is on screen yet.
                if (hasShownData) {
                    return;
                }
                refreshData(null, true, request.getClientReqId());
            }

            @Override
            protected void complete() {
            }
        });
    }

    /**
     * A missing value or an empty recList gives 404 with the current page; otherwise the value is
     * stamped with the cache flag, page counters, client request id and cache time, then shown
     * with code 0.
     */
    private void refreshData(ResponseDataNew<RecommendOuterEntity> response, boolean isCache,
            String tag) {
        AppLog.logDebugObjects(TAG, "refreshData is cache:", isCache);
        Boolean isNoNullViewRef;
        isNoNullViewRef = viewRef == null ? Boolean.FALSE : Boolean.TRUE;
        OuterRecView outerView = viewRef != null ? viewRef.get() : null;
        AppLog.logDebugObjects(TAG, "refreshData mWeakReference:", isNoNullViewRef,
                outerView != null);
        // When the view is gone it returns before any state changes, so hasShownData stays as it
        // was.
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        outerView = viewRef.get();
        if (response == null || response.value == null
                || GeneralUtils.isEmptyList(response.value.recList)) {
            outerView.showData(currentPage, null, 404);
            return;
        }
        // Set before showing, so any cache result arriving later is ignored.
        hasShownData = true;
        response.value.setCache(isCache);
        response.value.setMaxPage(maxPage);
        response.value.setPageIndex(currentPage);
        response.value.setCurClientReqId(tag);
        RecommendUtil.markCacheTime(response.value, response.cacheTime);
        outerView.showData(currentPage, response.value, 0);
    }

    /**
     * Shows network data. While staged loading is unfinished, the controller's merged entity
     * replaces the response body, and nothing is shown until the controller is ready to start
     * loading.
     */
    private void refreshNetData(ResponseRecommend<RecommendOuterEntity> response, String tag) {
        AppLog.logDebugWithTag(TAG, "refreshNetData");
        //本次请求返回了stage信息。如果有存在的stage实例，则看当前阶段是否已加载内容。
        if (response != null && response.hasStageInfo() && stageController != null && !stageController
                .isLoaded()) {
            //尝试开始分段数据加载。
            if (stageController.tryStartLoading() && stageController
                    .getRecommendEntity() != null) {
                AppLog.logDebugObjects(TAG, "refreshNetData can show now。 stage:",
                        response.stage);
                response.value = stageController.getRecommendEntity();
                // A merged stage result is always shown as the first page.
                response.pageNo = 1;
                currentPage = 1;
                final boolean isLastStage = stageController.isLastStage();
                // At the final stage, when maxPage equals maxStage, maxPage drops to 1 so
                // hasNextPage() turns false; e.g. maxStage 3 and maxPage 3 give maxPage 1.
                if (isLastStage && response.maxPage == response.maxStage) {
                    response.maxPage = 1;
                    maxPage = 1;
                }
            } else {
                AppLog.logDebugObjects(TAG, "refreshNetData can not show now。 stage:",
                        response.stage);
                // Stage data that cannot be shown yet never reaches refreshData, so the view is
                // not updated.
                return;
            }
        }
        refreshData(response, false, tag);
    }

    /**
     * Runs the network load for a request. Speed values may be added to params, and the response
     * is parsed as outer data. Callbacks on the main scheduler decide whether to show it, save it
     * to file and LRU cache, or report an error.
     */
    private void requestRecData(RequestRecommendOuter request, boolean isRefresh,
            Map<String, String> params) {
        AppLog.logDebugObjects(TAG, "requestRecData, scene:", request.getScene(),
                ", isNeedNtSpeed:", request.isNeedNtSpeed());

        if (request.isNeedNtSpeed()) {
            SpeedManager.INSTANCE.appendSpeedParams(params);
        }
        ResponseParser<RecommendOuterEntity> parser =
                new RecommendOuterParser(RecommendOuterEntity.class, false,
                        request, false).setResponseClass(ResponseRecommend.class);
        NetDataLoader.load(new NetRequestOptions.Builder<ResponseDataNew<RecommendOuterEntity>>(
                ApiUrls.RECOMMEND_OUTER_URL)
                .setParams(params)
                .setRequestMethod(1)
                .setDataParserListener(parser)
                .setFlags(request.getScene())
                .setTag(request.getClientReqId())
                .build())
                .subscribeOn(ReactiveStreamExecutors.getRunner())
                .observeOn(AppSchedulers.getMainScheduler())
                .subscribe(new CommonSubscriber<ResponseDataNew<RecommendOuterEntity>>() {
            @Override
            protected void next(ResponseDataNew<RecommendOuterEntity> response) {
                AppLog.logDebugObjects(TAG_REQ, "next>" + "response:", response);
                // Plain page requests are always accepted; a refresh, meaning isRefresh or
                // isRefreshType1, is accepted only while it is still lastRequest, so a superseded
                // refresh cannot overwrite newer data.
                if ((!isRefresh && !request.isRefreshType1()) || request == lastRequest) {
                    if (response != null) {
                        ResponseRecommend<RecommendOuterEntity> responseRec =
                                (ResponseRecommend<RecommendOuterEntity>) response;
                        currentPage = responseRec.pageNo;
                        maxPage = responseRec.maxPage;
                        updateStage(responseRec, request);
                    }
                    // Requests that show no cache, and pages past the first, are shown at once;
                    // only a first page that may have shown cache goes through the timing check.
                    if (!request.isNeedShowCache() || currentPage != 1) {
                        refreshNetData((ResponseRecommend<RecommendOuterEntity>) response,
                                request.getClientReqId());
                    } else {
                        AppLog.logDebugObjects(TAG, "next mStartTime：", requestStartTime);
                        // Inside this branch currentPage is already 1, so isFastNet depends only
                        // on the scene being 20109.
                        boolean isFastNet = (currentPage == 1
                                && lastRequest.getScene() == 20109);
                        boolean isCacheUnavailable = !hasShownData;
                        boolean isNetTooSlow = (SystemClock.elapsedRealtime() -
                                requestStartTime > request.getRefreshThresholdTime());
                        // Worked case: threshold 2000 ms, cache already shown, scene not 20109,
                        // response after 2500 ms, so isCacheUnavailable is false, isFastNet is
                        // false and isNetTooSlow is true; the network data is not shown and the
                        // cache stays.
                        if (isCacheUnavailable || isFastNet || !isNetTooSlow) {
                            AppLog.logDebugWithTag(TAG_REQ, "refresh netWork data");
                            refreshNetData((ResponseRecommend<RecommendOuterEntity>) response,
                                    request.getClientReqId());
                        } else {
                            AppLog.logError(TAG_REQ, "network data return too slow, "
                                    + "not refresh UI,just refresh cache data");
                        }
                        AppLog.logDebugObjects(TAG, "isNeedSaveCache:",
                                request.isNeedSaveCache());
                        // The raw response is saved to the file cache only on this first-page
                        // branch, and the save runs on the default pool.
                        if (request.isNeedSaveCache()) {
                            ThreadPools.runOnDefaultPool(new Runnable() {
                                @Override
                                public void run() {
                                    // The file name and diff settings are read from lastRequest
                                    // when the task runs.
                                    String filePath =
                                            RecommendUtil.getCacheFileName(lastRequest.getScene());
                                    AppLog.logDebugObjects(TAG, "filePath:", filePath,
                                            ", isOverrideDiffCache():", lastRequest
                                                    .isOverrideDiffCache());
                                    if (response == null || TextUtils.isEmpty(filePath)) {
                                        return;
                                    }
                                    // Paths listed in CacheStore.cacheExpiryDays go to the page
                                    // cache when the DB cache switch is on, either as a diff
                                    // against the category file or as a full save; other paths are
                                    // written as plain files.
                                    if ((CacheStore.cacheExpiryDays.containsKey(filePath) &&
                                            AppConfigManager.getInstance().isDbCacheSw())) {
                                        if (lastRequest.isOverrideDiffCache()) {
                                            String diffFilePath =
                                                    RecommendUtil.getCacheFileNameByCategory(
                                                    lastRequest.getScene(),
                                                    lastRequest.getCategoryType());
                                            new RecCacheSaveDiffStrategy().save(filePath,
                                                    diffFilePath, response.rawData);
                                        } else {
                                            AppStoreCacheManager.getInstance().savePageCache(
                                                    response.rawData, filePath, 5);
                                        }
                                    } else {
                                        CacheStore.writeCache(
                                                AppContext.getInstance().getContext(),
                                                filePath, response.rawData);
                                    }
                                }
                            });
                        }
                    }

                    // Any accepted response with a non-empty list is offered to the LRU cache,
                    // whether or not it was shown.
                    if (response != null && response.value != null && !GeneralUtils.isEmptyList(
                            response.value.recList)) {
                        saveLruCache((ResponseRecommend<RecommendOuterEntity>) response);
                    }
                } else {
                    AppLog.logError(TAG_REQ, "next()>not latest request, abort response data: request"
                            + request + ",mLastRequest:" + lastRequest);
                }
            }

            @Override
            protected void error(Throwable t) {
                AppLog.logError(TAG_REQ, "error>request error, hasNet:" +
                        NetUtils.isNetworkAvailable() + " ,exception:" + t.getMessage());
                // Cleared before the staleness check, so even a superseded refresh failure lets
                // new page requests through.
                requesting = false;
                if (isRefresh && request != lastRequest) {
                    AppLog.logError(TAG_REQ, "error>not latest request, abort.");
                    return;
                }
                if (viewRef == null || viewRef.get() == null) {
                    return;
                }
                OuterRecView outerView = viewRef.get();
                // 408 reports a load that failed while a network was present; 400 reports that
                // there was no network.
                if (NetUtils.isNetworkAvailable()) {
                    outerView.showData(currentPage, null, 408);
                } else {
                    outerView.showData(currentPage, null, 400);

                }
                // Rolls back the increment from requestData so the same page is asked for again,
                // e.g. page index 3 back to 2.
                request.setPageIndex(request.getPageIndex() - 1);
            }

            @Override
            protected void complete() {
                AppLog.logDebugWithTag(TAG_REQ, "complete>");
                requesting = false;
                // Each completed load asks the stage controller to load its next stage;
                // loadNextPage returns false when none is needed.
                requestNextStage();
            }
        });
    }

    /**
     * Saves first-page data to the LRU cache: plain responses are saved raw, and staged ones as
     * the controller's merged raw strings. Empty data is never saved.
     */
    private void saveLruCache(ResponseRecommend<RecommendOuterEntity> response) {
        if (response == null || cacheConfig == null) {
            return;
        }
        if (currentPage != 1) {
            AppLog.logDebugObjects(TAG, "saveLruCache skip, not first page:", currentPage);
            return;
        }
        String saveData = null;
        if (response.hasStageInfo() && stageController != null) {
            final boolean hasCacheFile = cacheConfig.isCacheValid();
            final boolean isStageComplete = stageController.isLastStage();
            // While a valid cache exists, intermediate stages leave it alone; the last stage
            // always rewrites it with the merged stage data.
            if (!hasCacheFile || isStageComplete) {
                saveData = stageController.mergeRawStrings();
                AppLog.logDebugObjects(TAG, "save stage cache data. hasCacheFile:", hasCacheFile,
                        ", isStageComplete:", isStageComplete, ", data:", saveData);
            }
        } else {
            saveData = response.rawData;
        }

        //如果合并后的数据是空，则不保存。
        if (TextUtils.isEmpty(saveData)) {
            return;
        }
        AppLog.logDebugObjects(TAG, "save lru cache data. data. is override save:",
                cacheConfig.getCacheType());
        cacheConfig.saveCache(saveData);
    }

    private void requestNextStage() {
        if (stageController != null) {
            if (stageController.loadNextPage()) {
                AppLog.logDebugWithTag(TAG, "next Stage request");
            } else {
                AppLog.logDebugWithTag(TAG, "not need next Stage request");
            }
        }
    }

    /**
     * Gate for the file cache path. It stops once data is shown. A request that already loaded LRU
     * cache restores its stored page counters and counts as shown. Otherwise the file is read.
     */
    private void tryToLoadCache(RequestRecommendOuter request) {
        if (hasShownData) {
            AppLog.logDebugWithTag(TAG, "tryToLoadCacheData: had show data ,no "
                    + "need load cache again");
            return;
        } else if (request.isHadLoadCache()) {
            hasShownData = true;
            currentPage = request.getCacheDataPageIndex();
            maxPage = request.getCacheDataMaxPage();
            AppLog.logDebugWithTag(TAG, "tryToLoadCacheData: had load cache,"
                    + "no need load cache again");
            return;
        }
        // File reads move off the main thread; calls already on a worker run inline.
        if (MainHandlerUtils.isMainThread()) {
            ThreadPools.runOnDefaultPool(() -> tryToLoadCacheFile(request));
        } else {
            tryToLoadCacheFile(request);
        }
    }


    /**
     * Delays the file-cache attempt by showCacheDelayTime on the main handler. If network data is
     * shown within the delay, hasShownData turns the later attempt into a no-op. A delay of 0 or
     * less tries at once.
     */
    private void tryToLoadCacheDelay(RequestRecommendOuter request) {
        AppLog.logDebugWithTag(TAG, "tryToLoadCacheDataDelay");
        if (request != null && request.getShowCacheDelayTime() > 0) {
            MainHandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryToLoadCache(request);
                }
            }, request.getShowCacheDelayTime());
        } else {
            tryToLoadCache(request);
        }
    }

    /**
     * Checks the LRU cache on the default pool: a valid entry is loaded; otherwise a request that
     * shows cache falls back to the delayed file-cache path.
     */
    private void tryToLoadLruCache(final RequestRecommendOuter request) {
        if (request == null) {
            return;
        }
        ThreadPools.runOnDefaultPool(() -> {
            AppLog.logDebugObjects(TAG, "tryToLoadLruRecCache cacheFileName:",
                    cacheConfig.getCacheKey(), ", request.isNeedShowCache():",
                    request.isNeedShowCache(), ", request.getScene():", request.getScene());
            if (cacheConfig != null && cacheConfig.isCacheValid()) {
                loadLruPageCache(request);
            } else {
                if (request.isNeedShowCache()) {
                    tryToLoadCacheDelay(request);
                }
            }
        });
    }

    /**
     * Feeds a staged response to the stage controller. It does nothing once the controller has
     * reached its last stage, or when the response or the request lacks stage info.
     */
    private void updateStage(ResponseRecommend<RecommendOuterEntity> response,
            RequestRecommendOuter request) {
        if (response == null || request == null) {
            return;
        }
        if (stageController == null || !stageController.isLastStage()) {
            if (response.hasStageInfo() && request.hasStage()) {
                OuterRecView outerView = viewRef != null ? viewRef.get() : null;
                // Stage 1 starts a new staged sequence, so any previous controller is replaced.
                if (stageController == null || response.stage == 1) {
                    stageController = new RecommendStage(outerView, request);
                }
                stageController
                        .onStageLoaded(response.stage, response.maxStage, response.value,
                                response.rawData);
            }
        }
    }

    /**
     * For a load-more request while stages are unfinished, it writes the controller's page and
     * stage request id onto the request before requestData reads its params.
     */
    private void appendStageParams(RequestRecommendOuter request) {
        //追加stage reqId
        if (request.hasStage() && request.isLoadMore() && stageController != null
                && !stageController
                .isLastStage()) {
            AppLog.logDebugObjects(TAG, "append stage params: stage:",
                    stageController.getPage(), ", stageReqId:",
                    stageController.getStageReqId());
            request.updateStageParams(stageController.getPage(), stageController.getStageReqId());
        }
    }

    @Override
    public boolean hasNextPage() {
        return currentPage < maxPage;
    }

    @Override
    public void start() {

    }

    /**
     * Releases the view and the stage controller; callbacks still in flight then find no view and
     * show nothing.
     */
    @Override
    public void destroy() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        if (stageController != null) {
            stageController = null;
        }
    }

    @Override
    public void requestData(RequestRecommendOuter request, boolean isRefresh) {
        AppLog.logDebugObjects(TAG_REQ, "request>start: ",
                "mIsRequesting: ", requesting, "override: ", isRefresh, "request: ", request);
        if (requesting && !isRefresh && !request.isRefreshType1()) {
            AppLog.logError(TAG_REQ, "request> abort this request.");
            return;
        }
        requesting = true;
        lastRequest = request;
        // The page index is advanced before params are built, e.g. a request at index 0 loads
        // index 1 and qualifies for the cache attempts below.
        request.setPageIndex(request.getPageIndex() + 1);
        AppLog.logDebugObjects(TAG, "request amend: ", request);
        AppLog.logDebugObjects(TAG, "request getPageIndex: ", lastRequest.getPageIndex());
        //如有stage需求则追加stage参数
        appendStageParams(request);
        // Cache is tried only for the first page of a non-refreshing request: scenes 20001 and
        // 20112, or any scene once a custom spec is set, use the LRU cache, and the others use the
        // file cache when asked to show cache.
        if (lastRequest.getPageIndex() == 1 && !request.isRefreshing()) {
            if (customCacheSet || request.getScene() == 20001
                    || request.getScene() == 20112) {
                tryToLoadLruCache(request);
            } else if (request.isNeedShowCache()) {
                tryToLoadCacheDelay(request);
            }
        }
        requestStartTime = SystemClock.elapsedRealtime();
        AppLog.logDebugObjects(TAG, "request mStartTime：", requestStartTime);
        // Params are read on the calling thread, after the stage params were appended.
        final Map<String, String> paramsMap = request.getParamsMap();
        VThreadManager.getInstance().runOnThreadPool(
                () -> requestRecData(request, isRefresh, paramsMap));
    }

    @Override
    public boolean isLoading() {
        return requesting;
    }

    @Override
    public void requestPage(RequestRecommendOuter request) {
        // A page request is a non-refresh load, so it is dropped while another load runs.
        requestData(request, false);
    }

    @Override
    public void setCacheConfig(CacheSpec cacheSpec) {
        // A null spec keeps the current one and leaves customCacheSet unchanged.
        if (cacheSpec == null) {
            return;
        }
        customCacheSet = true;
        cacheConfig = cacheSpec;

    }
}
