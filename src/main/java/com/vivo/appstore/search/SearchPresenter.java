/*
 * Connects the search result view with SearchModel and runs two request modes that share the
 * mIsRequestMode flag: association lookups while typing, and full keyword searches with paging. A
 * full search saves the keyword to history, cancels the previous first-page subscriber and
 * subscribes again. Later pages chain from loadNextPage using the first record's ext param.
 * handleSearchResult drops responses for another keyword, page or order, and network results that
 * arrive too long after a cached one was shown. The class also acts as the SearchRecordView for
 * the default page and hands history reads and clears to the model.
 */
package com.vivo.appstore.search;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.appstore.model.data.AppSearchBaseEntity;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.RecommendAppsEntity;
import com.vivo.appstore.model.data.SearchAppResultEntity;
import com.vivo.appstore.model.data.SearchAppResultInfo;
import com.vivo.appstore.model.data.SearchRecordEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.LruCacheConfigManager;
import com.vivo.appstore.utils.NetUtils;

import java.util.List;
import java.util.Map;

import appstore.contract.SearchRecordView;
import appstore.contract.SearchResultView;

public class SearchPresenter implements SearchRecordView  {
    private static final String TAG = "SearchPresenter";
    private SearchResultView mView;
    private SearchModel mModel;
    private String mSearchText;
    private int mCurrentPageIndex;
    /**
     * True in association mode. startSearchWithOrder sets it false and loadSearchAssociation sets
     * it true. Each subscriber drops callbacks that belong to the other mode.
     */
    private boolean mIsRequestMode = true;
    private boolean mHadRecordCache = false;
    /**
     * Elapsed-realtime stamp of when a cached search page was shown, or -1 for none. A later
     * network page that arrives more than LruCacheConfigManager.refreshNetTime after that stamp is
     * ignored.
     */
    private long mRemoteSearchCacheTime = -1;
    /**
     * The same kind of stamp as mRemoteSearchCacheTime, but for cached association results.
     */
    private long mRemoteRequestCacheTime = -1;
    private String mOrderParam = null;
    /**
     * Ext param of the first record of the latest non-empty result. searchNextPage receives it.
     */
    private String mFirstRecordTraceId;
    private boolean mHasAppRecordTrace;
    private CommonAndroidSubscriber<ResponseData<SearchAppResultEntity>> mSearchResultSubscriber;
    public SearchPresenter(SearchResultView view, String sourceFrom, String srcPackage) {
        mView = view;
        // The view gets this presenter before the model is created.
        mView.setPresenter(this);
        mModel = new SearchModel(this, sourceFrom, srcPackage);
    }

    @Override
    public void start() {
        mModel.start();
    }

    @Override
    public void destroy() {
        // With mView null, every pending callback below returns or logs instead of touching the
        // view.
        mView = null;
        mModel.destroy();
    }

    public void startSearch(int pageIndex, String srcPackage, String searchText) {
        startSearchWithOrder(pageIndex, srcPackage, searchText, null);
    }

    public void startSearchWithOrder(int pageIndex, String srcPackage, String searchText, String orderParam) {
        mCurrentPageIndex = pageIndex;
        mIsRequestMode = false;
        mSearchText = searchText;
        mOrderParam = orderParam;
        // The keyword is saved to history before the request. The previous subscriber is cancelled
        // so its stale first-page results stop arriving. The cache stamp is reset so the old
        // keyword's cached page cannot block this keyword's network result.
        mModel.saveSearchHistory(searchText);
        cancelSearch();
        mRemoteSearchCacheTime = -1;
        mSearchResultSubscriber = new CommonAndroidSubscriber<ResponseData<SearchAppResultEntity>>() {
            @Override
            protected void complete() {

            }

            @Override
            protected void next(ResponseData<SearchAppResultEntity> entity) {
                // A search result that arrives after the user switched back to association input
                // is dropped.
                if (mIsRequestMode) {
                    AppLog.logDebugWithTag(TAG, "searchAppResult next return");
                    return;
                }
                markRecordsCache(entity);
                handleSearchResult(entity, true);
            }

            @Override
            protected void error(Throwable throwable) {
                AppLog.logError(TAG, "throwable is :" + throwable.getMessage());
                if (mIsRequestMode) {
                    AppLog.logDebugWithTag(TAG, "searchAppResult error return");
                    return;
                }
                onSearchError(throwable);
            }
        };
        mModel.searchFirstPage(pageIndex, srcPackage, searchText, orderParam).subscribe(mSearchResultSubscriber);
    }

    /**
     * Falls back to the cached results for the current keyword only when the view is an
     * AppSearchActivity still showing its loading layout. In every other case the error leaves the
     * display unchanged.
     */
    private void onSearchError(Throwable throwable) {
        if (!(mView instanceof AppSearchActivity)) {
            AppLog.logInfo(TAG, "mView is null !");
            return;
        }
        AppLog.logError(TAG, "throwable is :" + throwable.getMessage());
        if (!((AppSearchActivity) mView).isLoadingLayout()) {
            return;
        }
        mModel.loadCacheInBackground(mSearchText);
    }

    public void loadNextPage() {
        // Next pages pass checkTime false, so the cache-time rule never drops them. An error shows
        // null for the model's current page.
        mModel.searchNextPage(mFirstRecordTraceId, mSearchText, mOrderParam)
                .subscribe(new CommonAndroidSubscriber<ResponseData<SearchAppResultEntity>>() {

                    @Override
                    protected void complete() {

                    }

                    @Override
                    protected void next(ResponseData<SearchAppResultEntity> entity) {
                        handleSearchResult(entity, false);
                    }

                    @Override
                    protected void error(Throwable throwable) {
                        onLoadMoreError(throwable);
                    }
                });
    }

    private void handleSearchResult(ResponseData<SearchAppResultEntity> entity, boolean checkTime) {
        if (mView == null) {
            AppLog.logInfo(TAG, "mView is null !");
            return;
        }
        int searchPageIndex = mModel.getPageIndex();
        if (entity != null && entity.getEntity() != null) {
            String remoteSearchText = entity.getEntity().getKeyWord();
            // An empty keyword in the response is accepted. Only a different non-empty keyword is
            // dropped.
            if (!TextUtils.isEmpty(remoteSearchText) && !remoteSearchText.equals(mSearchText)) {
                AppLog.logDebugWithTag(TAG, "remoteSearchText is no equals mSearchTextStr!");
                return;
            }
            if (entity.getEntity().getPageNumber() != mModel.getPageIndex()) {
                AppLog.logDebugWithTag(TAG, "mCurrentPageIndex is no match data !");
                return;
            }
            // Example: a cached page is shown at 10000 ms and the network page arrives at 13000
            // ms. If refreshNetTime were 2000, the 3000 ms gap would exceed it, the network page
            // would be dropped and the cached page would stay.
            if (checkTime && hasCacheTime(mRemoteSearchCacheTime) && !entity.isCacheData() &&
                    (SystemClock.elapsedRealtime() - mRemoteSearchCacheTime) > LruCacheConfigManager.refreshNetTime) {
                AppLog.logDebugWithTag(TAG, "has showed search result cache time is larger than 2s");
                return;
            }
            // The request order and the response order must match: both empty or both equal. A
            // request with no order that gets back a non-empty order is dropped, and so is a
            // request whose order differs from the returned one.
            if (!TextUtils.isEmpty(mOrderParam) && !mOrderParam.equals(entity.getEntity().getCurOrderParam())
                    || TextUtils.isEmpty(mOrderParam) && !TextUtils.isEmpty(entity.getEntity().getCurOrderParam())) {
                AppLog.logDebugWithTag(TAG, "remoteOrderParam is not match mOrderParam!");
                return;
            }
            // The stamp is set only for cached data while NetUtils.hasCachedConnectionType()
            // holds. Otherwise -1 turns the time check off.
            mRemoteSearchCacheTime = (entity.isCacheData() && NetUtils.hasCachedConnectionType())
                    ? SystemClock.elapsedRealtime() : -1;
            List<SearchAppResultInfo> searchAppResultInfos = entity.getEntity().getRecordList();
            updateFirstRecordTraceId(searchAppResultInfos);
            entity.getEntity().setIsCache(entity.isCacheData());
            // Only first-page results decide the search result category. Next pages reuse the
            // category set here.
            if (checkTime) {
                mHasAppRecordTrace = hasSearchTraceFlag(searchAppResultInfos);
            }
            for (SearchAppResultInfo searchAppResultInfo: searchAppResultInfos) {
                searchAppResultInfo.setCached(entity.isCacheData());
                BaseAppInfo baseAppInfo = searchAppResultInfo.getAppInfo();
                if (baseAppInfo != null) {
                    baseAppInfo.getStateCtrl().setSearchResultCategory(getSearchResultCategory());
                    int searchJumpType = baseAppInfo.getSearchJumpType();
                    //非在售应用且跳转类型为1或2时，条目类型设为108
                    if (!baseAppInfo.checkSellState() &&
                            (searchJumpType == 1 ||
                                    searchJumpType == 2)) {
                        searchAppResultInfo.setItemType(108);
                    }
                }
                RecommendAppsEntity appsEntity = searchAppResultInfo.getModuleEntity();
                if (appsEntity != null) {
                    appsEntity.setSearchResultCategory(getSearchResultCategory());
                }
            }
            // A page with no records but more pages to come triggers the next page request instead
            // of reaching the view.
            if (!entity.getEntity().hasRecord() && entity.getEntity().hasMorePage()) {
                loadNextPage();
            } else {
                mView.showSearchApps(searchPageIndex, entity.getEntity());
            }
        } else {
            // A null response, or one without an entity, shows null for the model's current page.
            mView.showSearchApps(searchPageIndex, null);
        }
    }

    private void onLoadMoreError(Throwable throwable) {
        if (mView == null) {
            AppLog.logInfo(TAG, "mView is null !");
            return;
        }
        int pageIndex = mModel.getPageIndex();
        AppLog.logError(TAG, "throwable is :" + throwable.getMessage());
        mView.showSearchApps(pageIndex, null);
    }

    /**
     * Uses the first record's result count as a flag value and checks it for the flag 2 with
     * hasAllFlags. It also marks every app with whether the data came from cache. A null or empty
     * result keeps the previous mHadRecordCache.
     */
    private void markRecordsCache(ResponseData<SearchAppResultEntity> entity) {
        if (entity != null && entity.getEntity() != null) {
            if (!GeneralUtils.isEmptyList(entity.getEntity().getRecordList())) {
                List<SearchAppResultInfo> searchAppResultInfos = entity.getEntity().getRecordList();
                long splitFlag = searchAppResultInfos.get(0).getResultCount();
                mHadRecordCache = GeneralUtils.hasAllFlags(splitFlag, 2L);
                for (int i = 0; i < searchAppResultInfos.size(); i++) {
                    BaseAppInfo baseAppInfo = searchAppResultInfos.get(i).getAppInfo();
                    if (baseAppInfo != null) {
                        baseAppInfo.setCache(entity.isCacheData());
                    }
                }
            }
        }
    }

    public boolean hasCachedRecords() {
        return mHadRecordCache;
    }

    public void loadSearchAssociation(String associationText) {
        // Entering association mode makes pending search callbacks ignore their results. The
        // association cache stamp is reset for the new text.
        mIsRequestMode = true;
        mRemoteRequestCacheTime = -1;
        mModel.loadAssociation(associationText).subscribe(new CommonAndroidSubscriber<ResponseData<AppSearchBaseEntity>>() {
            @Override
            protected void complete() {

            }

            @Override
            protected void next(ResponseData<AppSearchBaseEntity> entity) {
                if (mView != null && mIsRequestMode) {
                    if (entity == null) {
                        mView.showAppSearchEntity(null);
                        return;
                    }
                    if (hasCacheTime(mRemoteRequestCacheTime) && !entity.isCacheData() &&
                            (SystemClock.elapsedRealtime() - mRemoteRequestCacheTime) > LruCacheConfigManager.refreshNetTime) {
                        AppLog.logDebugWithTag(TAG, "has showed association cache time is larger than 2s");
                        return;
                    }
                    // Unlike full search, any cached association result sets the stamp, whatever
                    // the connection type.
                    mRemoteRequestCacheTime = entity.isCacheData() ? SystemClock.elapsedRealtime() : -1;
                    // The entity is handed to the view even when its record list is empty. Only
                    // trace id, category and cache marks depend on records.
                    if (entity.getEntity() != null) {
                        List<SearchAppResultInfo> searchAppResultInfos = entity.getEntity().getRecordList();
                        if (!GeneralUtils.isEmptyList(searchAppResultInfos)) {
                            updateFirstRecordTraceId(searchAppResultInfos);
                            mHasAppRecordTrace = hasSearchTraceFlag(searchAppResultInfos);
                            for (SearchAppResultInfo searchAppResultInfo: searchAppResultInfos) {
                                searchAppResultInfo.setCached(entity.isCacheData());
                                BaseAppInfo baseAppInfo = searchAppResultInfo.getAppInfo();
                                if (baseAppInfo == null) {
                                    continue;
                                }
                                baseAppInfo.getStateCtrl().setSearchResultCategory(getSearchResultCategory());
                            }
                        }
                    }
                    mView.showAppSearchEntity(entity.getEntity());
                } else {
                    AppLog.logInfo(TAG, "mView is null or is not loadSearchAssociation");
                }
            }

            @Override
            protected void error(Throwable throwable) {
                // In association mode an error shows an empty association result.
                if (mView != null && mIsRequestMode) {
                    mView.showAppSearchEntity(null);
                } else {
                    AppLog.logInfo(TAG, "mView is null or is not loadSearchAssociation");
                }
            }
        });
    }

    /**
     * 检查搜索返回的数据是否存在搜索trace标志(s_at=16)
     */
    private boolean hasSearchTraceFlag(List<SearchAppResultInfo> infos) {
        if (GeneralUtils.isEmptyList(infos)) {
            return false;
        }
        for (SearchAppResultInfo info: infos) {
            BaseAppInfo baseAppInfo = info.getAppInfo();
            if (baseAppInfo == null) {
                continue;
            }
            String traceData = baseAppInfo.getStateCtrl().getTraceData();
            Map<?, ?> map = GeneralUtils.parseQueryParams(traceData);
            // The first app whose trace data has s_at equal to "16" makes the category "1".
            // Records without app info are skipped.
            if ("16".equals(map.get("s_at"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels only the first-page subscriber. Subscriptions made by loadNextPage are not kept
     * here.
     */
    public void cancelSearch() {
        if (mSearchResultSubscriber != null) {
            mSearchResultSubscriber.cancel();
        }
    }

    @Override
    public void addSearchListener(SearchInfo searchInfo) {
        if (mView != null) {
            mView.removeSearchResultListener(searchInfo);
        }
    }

    @Override
    public void removeSearchListener(SearchInfo searchInfo) {
        if (mView != null) {
            mView.setSearchListener(searchInfo);
        }
    }

    @Override
    public void clearSearchRecord() {
        mModel.clearSearchHistory();
    }

    @Override
    public SearchRecordEntity getSearchRecord() {
        return mModel.getSearchHistory();
    }

    /**
     * Only a positive stamp counts, so -1 means no cached result was shown.
     */
    private boolean hasCacheTime(long time) {
        return time > 0;
    }

    /**
     * An empty or null list keeps the previous id, so paging continues from the last non-empty
     * result.
     */
    private void updateFirstRecordTraceId(List<SearchAppResultInfo> infos) {
        if (GeneralUtils.isEmptyList(infos)) {
           return;
        }
        mFirstRecordTraceId = infos.get(0).getExtParam();
    }

    public int getPageIndex() {
        return mCurrentPageIndex;
    }

    public String getFirstRecordTraceId() {
        return mFirstRecordTraceId;
    }

    /**
     * "1" when the last first-page or association result carried the trace flag, otherwise "2".
     * This value is written onto every app and module in the results.
     */
    public String getSearchResultCategory() {
        return mHasAppRecordTrace ? "1" : "2";
    }

    /**
     * True while association requests are active (see mIsRequestMode), so the result page
     * refocuses the input instead of searching again.
     */
    public boolean isAssociationOnFocus() {
        return mIsRequestMode;
    }

    public int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }
}
