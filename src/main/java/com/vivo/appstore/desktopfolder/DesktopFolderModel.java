/*
 * Loads the recommendation pages of a desktop folder, either the app folder or the game folder as
 * chosen by cacheKey, and pushes each result to a presenter held weakly. start and restart ask for
 * the first page through requestFolderData, and startNextPage asks for the next one. Both run the
 * request on a thread pool, cancel the previous subscriber and send a page-load trace, the recall
 * time and the exposed-package lists. The callbacks clear requesting and call handleResponseData,
 * which handles cached data (source 501) apart from fresh data, moves currentPageIndex forward,
 * suppresses pages already shown and records exposures. One recorder tracks the paging session;
 * the other tracks packages since the last restart.
 */
package com.vivo.appstore.desktopfolder;

import android.os.SystemClock;
import android.text.TextUtils;

import app.desktopfolder.source.DesktopFolderSource;
import app.folder.DesktopFolderManager;
import app.prefs.PrefsRegistry;
import app.report.SspTrackFilter;
import app.task.VThreadManager;

import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.pageload.PageBaseInfo;
import com.vivo.appstore.pageload.PageLoadInfo;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ShaUtil;

import pagecontrol.PageController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DesktopFolderModel implements PageController {
    private static final String TAG = "AppStore.DesktopFolderModel";
    /**
     * A fresh response for the page now shown from cache can replace it only within this many
     * milliseconds of the cache load.
     */
    private static final int RECONNECT_INTERVAL_MILLIS = 2000;
    /**
     * Held weakly so the model does not keep the presenter alive. destroy clears it, and
     * handleResponseData then returns early.
     */
    private WeakReference<DesktopFolderView> presenterRef;

    private boolean isAppFolder;
    private List<Integer> loadedPages = new ArrayList<>(); //已经同步给presenter展示的页码index;
    private final PageBaseInfo loadConfig;
    /**
     * The page the next request asks for. handleResponseData moves it forward after a network
     * response.
     */
    private int currentPageIndex;
    /**
     * The page index where the current session began; restart resets it to currentPageIndex. A
     * request reports startIndex 1 when currentPageIndex equals it, and -1 otherwise.
     */
    private int requestStartIndex;
    protected Map<String, String> requestParams;
    private long lastLoadTime = -1;
    private final PageLoadHelper pageExposeRecorder;
    private final PageLoadHelper restartExposeRecorder;
    /**
     * True until the first startNextPage call. While true, a fresh response may replace the page
     * shown from cache.
     */
    private boolean cacheRefreshable = true;
    private boolean isFirstRequest = true;
    /**
     * Package-private so the callbacks can clear it. It is set when a request starts, and the
     * presenter skips loadNextPage while it is set.
     */
    boolean requesting;
    private CommonAndroidSubscriber requestSubscriber;
    private String cacheKey;
    private DesktopFolderEntity lastEntity;
    /**
     * Set by restart and cleared by recordEntity when the first non-empty entity arrives. While
     * set, start sends the restart recorder's lists, and cached data is bound as a restart.
     */
    private boolean restarting = false;

    /**
     * The restart recorder's contents, copied when a restart's first result arrives. They are used
     * to refill pageExposeRecorder when a cached page is replaced.
     */
    private List<String> pendingOrganicPkgs = new ArrayList<>();
    private List<String> pendingPkgs = new ArrayList<>();

    public DesktopFolderModel(DesktopFolderView presenter, String cacheKey,
            int currentPageIndex, PageBaseInfo loadConfig) {
        this.presenterRef = new WeakReference<>(presenter);
        this.cacheKey = cacheKey;
        this.currentPageIndex = currentPageIndex;
        this.requestStartIndex = currentPageIndex;
        this.loadConfig = loadConfig;
        // Only this exact key selects the app folder; any other key, null included, selects the
        // game folder.
        this.isAppFolder = "desktop_folder_app_cache_ex".equals(cacheKey);
        requestParams = new HashMap<>();
        pageExposeRecorder = PageLoadHelper.create().initLists(1);

        restartExposeRecorder = PageLoadHelper.create().initLists(1);
    }

    /**
     * Ignores a null or empty entity. On the first non-empty entity after a restart, it moves the
     * restart recorder's lists into the pending lists and clears the recorder. If the page shown
     * from cache is recorded again while still refreshable, the page recorder is reset to the
     * pending lists, dropping whatever it had gathered since. Each record is then added to both
     * recorders, flagged by hasSspExtensionParam.
     */
    private void recordEntity(DesktopFolderEntity entity) {
        if (entity != null && !GeneralUtils.isEmpty(entity.getRecordList())) {
            if (restarting) {
                this.restarting = false;

                List<String> newOrganicPkgs = this.restartExposeRecorder.getItemIds();
                List<String> newPkgs = this.restartExposeRecorder.getExposeItemIds();

                this.restartExposeRecorder.clearLists();
                this.pendingOrganicPkgs = new ArrayList<>();
                this.pendingPkgs = new ArrayList<>();
                if (!GeneralUtils.isEmpty(newOrganicPkgs)) {
                    this.pendingOrganicPkgs.addAll(newOrganicPkgs);
                }
                if (!GeneralUtils.isEmpty(newPkgs)) {
                    this.pendingPkgs.addAll(newPkgs);
                }
            }
            //本地缓存显示的数据，还是 刷新缓存的数据
            if (lastEntity != null && this.cacheRefreshable && lastEntity.isCurrentPageCache(entity.getPageNumber())) {
                this.pageExposeRecorder.clearLists();
                this.pageExposeRecorder.addAllLists(pendingOrganicPkgs, pendingPkgs);
            }
            for (BaseAppInfo record : entity.getRecordList()) {
                boolean hasSspExtParam = SspTrackFilter.hasSspExtensionParam(record);
                this.pageExposeRecorder.addItem(record.getAppPkgName(), hasSspExtParam);

                // 记录 restart之间的pkgs
                this.restartExposeRecorder.addItem(record.getAppPkgName(), hasSspExtParam);
            }
        }
    }

    /**
     * Builds the trace info. Preload and prefetch are always false, canFull sets cached, isCache
     * sets visible and currentIndex sets priority. The loadConfig snapshot is applied last.
     */
    private PageLoadInfo buildLoadRequest(boolean canFull, String traceId, boolean isCache,
            int currentIndex) {
        PageLoadInfo info = new PageLoadInfo.Builder().withPreload(false).withCached(canFull)
            .withPrefetched(false).withTraceId(traceId).withVisible(isCache)
            .withPriority(currentIndex).build();
        info.applySnapshot(this.loadConfig);
        return info;
    }

    /**
     * Removes, in place, every record whose SSP info SspTrackFilter.isTrackable accepts. Null
     * records are kept, and the same entity is returned.
     */
    private static DesktopFolderEntity removeInvalidSspApps(DesktopFolderEntity entity) {
        AppLog.logDebugObjects(TAG, "removeInvalidCachedSspApp() entity =", entity);
        if (entity != null && !GeneralUtils.isEmpty(entity.getRecordList())) {
            Iterator<BaseAppInfo> iterator = entity.getRecordList().iterator();
            while (iterator.hasNext()) {
                BaseAppInfo record = iterator.next();
                if (record != null && SspTrackFilter.isTrackable(record.getSSPInfo())) {
                    iterator.remove();
                }
            }
        } else {
            AppLog.logDebugWithTag(TAG, "entity is null or recordList is empty");
        }
        return entity;
    }

    public void startNextPage(boolean canFull) {
        requesting = true;
        // After a cached page, the next page is worked out from it. Example: cached page 3 with
        // more pages asks for 4; without more pages it wraps to 1.
        if (lastEntity != null && lastEntity.isFromCache() && lastEntity.getPageNumber() > 0) {
            currentPageIndex = (lastEntity.hasMorePage() ? lastEntity.getPageNumber() + 1 : 1);
        }
        AppLog.logDebugObjects(TAG, "DesktopFolderModel startNextPage mCurrentPageIndex:",
                currentPageIndex);
        String traceId = ShaUtil.generateGuid();
        long requestStartTime = System.currentTimeMillis();
        // 1 when asking for the session's starting page, otherwise -1. It is sent as the trace
        // priority.
        int startIndex = currentPageIndex == this.requestStartIndex ? 1 : -1;
        boolean isReportRecord = PageTraceReportManager.INSTANCE
            .reportPageLoadAsync(buildLoadRequest(canFull, traceId, isFirstRequest, startIndex),
                    requestStartTime);
        requestParams.put("recordSw", String.valueOf(isReportRecord));
        // The next-page request always sends the session recorder's lists; start sends the restart
        // recorder's lists instead, and only while restarting.
        if (pageExposeRecorder != null) {
            requestParams.put("organicExposePkgs", pageExposeRecorder.getItemIdsText());
            requestParams.put("packages", pageExposeRecorder.getExposeItemIdsText());
        }
        long recallTime = isAppFolder ? PrefsRegistry.getDefaultPrefs()
                .getLong("KEY_APP_FOLDR_RECALL_TIME", 0) :
                PrefsRegistry.getDefaultPrefs()
                        .getLong("KEY_GAME_FOLDR_RECALL_TIME", 0);
        requestParams.put("folderRecallTime", String.valueOf(recallTime));
        // Only the very first request of this model reports visible as true.
        this.isFirstRequest = false;
        AppLog.logDebugObjects(TAG, "DesktopFolderModel startNextPage mCurrentPageIndex:",
                currentPageIndex);
        if (requestSubscriber != null) {
            requestSubscriber.cancel();
        }
        DesktopFolderSource dfs =
                isAppFolder ? DesktopFolderManager.getInstance().getAppCache() :
                        DesktopFolderManager.getInstance().getGameCache();
        VThreadManager.getInstance().runOnThreadPool(
                () -> requestSubscriber = dfs.requestFolderDataByPage(
                        traceId,
                        canFull,
                        currentPageIndex,
                        requestStartIndex,
                        requestParams,
                        loadConfig,
                        new NextPageCallback(this)));
        // Cleared at once, before any response, so no later response can replace a page shown from
        // cache.
        this.cacheRefreshable = false;
    }

    @Override
    public void destroy() {
        if (presenterRef != null) {
            presenterRef.clear();
            presenterRef = null;
        }
    }

    /**
     * A first-page request with canFull false. It passes !restarting as the first argument of
     * requestFolderData, so a restart sends false.
     */
    @Override public void start() {
        requesting = true;
        AppLog.logDebugObjects(TAG, "DesktopFolderModel start mCurrentPageIndex:", currentPageIndex,
                "mRequestStartIndex:", requestStartIndex, "mIsRestart:", restarting);
        if (requestSubscriber != null) {
            requestSubscriber.cancel();
        }
        String traceId = ShaUtil.generateGuid();
        long requestStartTime = System.currentTimeMillis();
        int startIndex = currentPageIndex == this.requestStartIndex ? 1 : -1;
        boolean isReportRecord = PageTraceReportManager.INSTANCE
            .reportPageLoadAsync(buildLoadRequest(false, traceId, isFirstRequest, startIndex),
                    requestStartTime);
        requestParams.put("recordSw", String.valueOf(isReportRecord));
        if (restarting) {
            requestParams.put("organicExposePkgs", restartExposeRecorder.getItemIdsText());
            requestParams.put("packages", restartExposeRecorder.getExposeItemIdsText());
        }
        long recallTime = isAppFolder ? PrefsRegistry.getDefaultPrefs()
                .getLong("KEY_APP_FOLDR_RECALL_TIME", 0) :
                PrefsRegistry.getDefaultPrefs()
                        .getLong("KEY_GAME_FOLDR_RECALL_TIME", 0);
        requestParams.put("folderRecallTime", String.valueOf(recallTime));
        this.isFirstRequest = false;
        VThreadManager.getInstance().runOnThreadPool(
                () -> requestSubscriber =
                        DesktopFolderManager.getInstance().getCache(isAppFolder).requestFolderData(
                                !restarting, traceId, currentPageIndex, requestStartIndex,
                                requestParams, loadConfig,
                                new FirstPageCallback(this)));
    }

    public int getRequestStartIndex() {
        return requestStartIndex;
    }

    /**
     * Binds only if the presenter is still alive. A null response, the error path, gives
     * dataSource -1 and a null entity, and so skips the cache branch.
     */
    void handleResponseData(ResponseData<DesktopFolderEntity> responseData) {
        if (presenterRef == null) {
            AppLog.logDebugWithTag(TAG, "mPresenter is null");
            return;
        }
        DesktopFolderView view = presenterRef.get();
        if (view == null) {
            AppLog.logDebugWithTag(TAG, "mPresenter is null");
            return;
        }
        String jsonData = null, cacheTime = null;
        int dataSource = -1;
        DesktopFolderEntity entity = null;
        if (responseData != null) {
            jsonData = responseData.getJsonData();
            entity = responseData.getEntity();
            dataSource = responseData.getDataSource();
            cacheTime = responseData.getCacheTime();
        }
        AppLog.logDebugObjects(TAG, "handleResponseData dataSource:", dataSource,
                "cacheTime", cacheTime," entity:", entity);
        int requestPageIndex = currentPageIndex;
        //判断数据缓存给页面逻辑：缓存必须给，缓存不会影响下一个页码。
        if (dataSource == 501) {
            if (entity == null) {
                AppLog.logDebugWithTag(TAG, "handleResponseData cache entity is null");
                return;
            } else if (entity.getPageNumber() <= 0) {
                AppLog.logDebugWithTag(TAG, "handleResponseData pageNumber is zero");
                view.bindFolderEntity(requestPageIndex, null, 501,
                        restarting);
                return;
            }
            entity.setDataSource(501);
            // lastEntity now holds the pruned cached entity; its cache flag and page number steer
            // the next startNextPage.
            this.lastEntity = removeInvalidSspApps(entity);

            lastLoadTime = SystemClock.elapsedRealtime();
            AppLog.logDebugWithTag(TAG, "record mLoadCacheSuccessTime:" + lastLoadTime);
            // The cached entity is relabeled with the page being requested; currentPageIndex
            // itself is not moved forward here.
            entity.setPageNumber(currentPageIndex);
            AppLog.logDebugObjects(TAG, "handleResponseData record !!! mCurrentPageIndex:",
                    currentPageIndex, " requestPageIndex:", requestPageIndex);
            // During a restart, the records keep their data source type and cache time.
            if (!restarting) {
                for(BaseAppInfo record : entity.getRecordList()) {
                    record.setDataSrcType("1");
                    record.setCacheTime(cacheTime);
                }
            }
            view.bindFolderEntity(currentPageIndex, entity, 501,
                    restarting);
            recordEntity(entity);
            return;
        }
        // A fresh response for the page now shown from cache is accepted only if it is non-null,
        // arrives within 2000 ms of the cache load and finds the presenter ready; otherwise the
        // cached page stays. Example: cache loaded at 0 ms, response at 2500 ms, which is dropped.
        if (lastEntity != null && cacheRefreshable && lastEntity.isCurrentPageCache(
                requestPageIndex)) {
            if (entity == null) {
                AppLog.logDebugObjects(TAG,
                        "lastShowEntity is show and entity is null  mCurrentPageIndex:",
                        currentPageIndex);
                return;
            }
            //刷新时间判定间隔 缓存首次请求时才有
            if (lastLoadTime > 0 && SystemClock.elapsedRealtime() - lastLoadTime
                    > RECONNECT_INTERVAL_MILLIS) {
                AppLog.logDebugWithTag(TAG, "lastShowEntity refresh time is larger");
                return;
            }
            if (!view.isReady()) {
                AppLog.logDebugWithTag(TAG, "lastShowEntity canRefreshCache is not");
                return;
            }
        }
        if (entity != null) {
            entity.setDataSource(dataSource);
            AppLog.logDebugObjects(TAG, "MaxPageNumber:", entity.getMaxPageNumber(),
                    " pageNumber:", entity.getPageNumber(), " mCurrentPageIndex:",
                    currentPageIndex);
            // Wraps around when the requested page is past the server's last page and the server
            // sent page 1. Example: current 5, max 4, page 1 resets to 1, clears loadedPages and
            // binds as page 1.
            if (currentPageIndex > entity.getMaxPageNumber() && entity.getPageNumber() == 1) {
                currentPageIndex = 1;
                loadedPages.clear();
                AppLog.logDebugObjects(TAG, "mCurrentPageIndex is large than mCurrentPageIndex:",
                        currentPageIndex);
                requestPageIndex = 1;
            } else if (entity.getPageNumber() <= 0) {
                view.bindFolderEntity(requestPageIndex, null, 502, false);
                return;
            } else if (entity.getPageNumber() != currentPageIndex) {
                AppLog.logDebugObjects(TAG, "entity pageNumber:", entity.getPageNumber(),
                        " mCurrentPageIndex:", currentPageIndex, " is not equal");
                return;
            } else if (loadedPages.contains(entity.getPageNumber())) {
                //当前已经呈现过的页码不进行重复呈现
                AppLog.logDebugWithTag(TAG, "already loaded, not need duplicate show");
                // An empty entity, not null, is bound for a page already shown.
                view.bindFolderEntity(requestPageIndex, new DesktopFolderEntity(),
                        502, false);
                return;
            }
            //网络数据直接返回时，需要增加首次下标从1 再次自增。
            if (!TextUtils.isEmpty(jsonData)) {
                // Example: page 2 with more pages moves to 3; the last page wraps to 1. Without
                // JSON data, the index stays put.
                currentPageIndex = entity.hasMorePage() ? currentPageIndex + 1 : 1;
                AppLog.logDebugObjects(TAG, "entity pageNumber refresh mCurrentPageIndex:",
                        currentPageIndex);
            }
            loadedPages.add(entity.getPageNumber());
        }
        // A null entity also reaches this point: recordEntity ignores it, lastEntity becomes null
        // and the presenter receives null with source 502.
        recordEntity(entity);
        this.lastEntity = entity;
        view.bindFolderEntity(requestPageIndex, entity, 502, false);
    }

    public boolean isRequesting() {
        AppLog.logDebugObjects(TAG, "isRequesting:", requesting);
        return requesting;
    }

    /**
     * Clears loadedPages, makes the current page the new session start and sets restarting before
     * start. start reads restarting to choose the exposure lists and the first argument of
     * requestFolderData.
     */
    public void restart() {
        this.loadedPages.clear();
        this.requestStartIndex = currentPageIndex;
        this.restarting = true;
        start();
    }

}
