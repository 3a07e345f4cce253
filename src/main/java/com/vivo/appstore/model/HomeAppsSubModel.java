/*
 * Pages through the home recommended-app list and hands each page to the parent callback.
 * requestRecommendAppsData builds parameters from the current page index, the last attachment and
 * the accumulated SSP items. The first page is served from the preloaded entity or by
 * cache-then-network, and later pages come from the network only. Every reply goes through
 * refreshResponseData2, then handleHomeAppsData, then parentModel.onHomeAppsLoaded. The page index
 * advances only for a non-cache entity whose page number equals the index just requested. Cached
 * entities are first filtered by handleCacheData2.
 */
package com.vivo.appstore.model;

import android.text.TextUtils;

import com.vivo.reactivestream.Publisher;
import com.vivo.appstore.request.NetRequest;
import com.vivo.appstore.request.NetResponse;
import com.vivo.appstore.manager.DynamicParamsManager;
import app.net.request.ApiUrls;
import com.vivo.appstore.manager.RecommendPreloadManager;
import com.vivo.appstore.model.cache.CacheKeys;
import com.vivo.appstore.model.cache.CachePolicy;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.model.data.HomeRecommendAppsEntity;
import com.vivo.appstore.model.data.SspItem;
import com.vivo.appstore.model.data.TopicRecord;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.parser.RecommendAppsParser;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.DownloadingPkgManager;
import com.vivo.appstore.utils.ListUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.rec.RecPackageUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeAppsSubModel {

    private static final String TAG = "HomeAppsSubModel";
    private final HomeModelCallback parentModel;
    private final RecommendAppsParser recommendAppsParser;
    /**
     * Collects SSP items across pages. It is cleared when page 1 arrives and is sent as "packages"
     * on later page requests.
     */
    private final List<SspItem> sspList = new CopyOnWriteArrayList<>();
    /**
     * The page to request next. It starts at 1 and is raised only by updatePageIndex.
     */
    private int currentPageIndex = 1;
    private String attachment;
    private int exposureNums;
    /**
     * Once true, the first page no longer goes through the preload or cache path.
     */
    private boolean loadedFromCache = false;

    public HomeAppsSubModel(HomeModelCallback callback) {
        this.parentModel = callback;
        this.recommendAppsParser = new RecommendAppsParser();
        DataAnalyticsReporter.putParam(recommendAppsParser, "explicitApp", 1);
    }

    /**
     * If the network's page 1 held a single record, the next page is requested at once. For
     * example, page 1 with one record raises the index to 2, and page 2 is then fetched. Replies
     * with source 501 (cache) are ignored here.
     */
    private void checkFirstPageEmpty(NetResponse<HomeRecommendAppsEntity> responseData) {
        AppLog.debug(TAG, "checkFirstPageIsEmpty responseData:" + responseData);
        if (responseData == null || responseData.getSource() == 501
                || responseData.getData() == null) {
            return;
        }
        // Handling has already raised the index, so pageIndex is sent as 2.
        if (responseData.getData().getRecordList().size() == 1 && responseData.getData().getPageNumber() == 1
                && this.currentPageIndex == 2) {
            requestRecommendAppsData();
        }
    }

    private CommonAndroidSubscriber<NetResponse<HomeRecommendAppsEntity>> createSubscriber() {
        return new CommonAndroidSubscriber<NetResponse<HomeRecommendAppsEntity>>() {
            @Override
            protected void next(NetResponse<HomeRecommendAppsEntity> res) {
                // Must run before checkFirstPageEmpty, which relies on the index that
                // refreshResponseData2 has just raised.
                refreshResponseData2(res);
                checkFirstPageEmpty(res);
            }

            @Override
            protected void error(Throwable throwable) {
                AppLog.info(TAG, "CommonAndroidSubscriber error throwable:" + throwable.getMessage());
                // A null reply leaves the index unchanged, so the next request retries the same
                // page, and the parent receives a null entity.
                refreshResponseData2(null);
            }

            @Override
            protected void complete() {
                //nothing
            }
        };
    }

    /**
     * Drops the reply without telling the parent when cached data is too small or when the page
     * number does not match the index. For example, with an index of 2 an entity for page 1 is
     * discarded.
     */
    private void handleHomeAppsData(HomeRecommendAppsEntity entity) {
        if (parentModel == null) {
            return;
        }
        if (entity != null && entity.isFromCache()) {
            AppLog.debug(TAG, "entity from cache");
            handleCacheData2(entity);
            if (entity.isCacheDataSizeLow()) {
                AppLog.debug(TAG, "isCacheDataSizeLow : true");
                return;
            }
        }
        // Captured before updatePageIndex increments the index, so the parent receives the page
        // number this data belongs to.
        final int pageIndex = currentPageIndex;
        if (entity != null && entity.getPageNumber() != currentPageIndex) {
            AppLog.infoValues(TAG, "handleHomeAppsData error mCurrentPageIndex:", currentPageIndex,
                    " pageNumber:", entity.getPageNumber());
            updatePageIndex(null);
            return;
        }
        updatePageIndex(entity);
        parentModel.onHomeAppsLoaded(pageIndex, entity);
        AppLog.infoValues(TAG, "HomeAppsSubModel onDataLoaded mCurrentPageIndex:", currentPageIndex);
    }

    /**
     * Works on a cached entity. It marks every app as cached, removes SSP apps flagged for
     * filtering, and removes topics that need filtering. topicShowPosition counts only the topics
     * kept. For example, with topics A kept, B filtered and C kept, A gets 1, B's apps get 2 but B
     * is removed, and C gets 2.
     */
    private static void handleCacheData2(HomeRecommendAppsEntity entity) {
        if (ListUtils.isEmpty(entity.getRecordList())) {
            AppLog.debug(TAG, "handleCacheData() entity is empty");
            return;
        }
        int topicShowPosition = 1;
        AppLog.debugValues(TAG, "handleCacheData start size:", entity.getRecordList().size());
        Iterator<ItemTyped> itr = entity.getRecordList().iterator();
        while (itr.hasNext()) {
            ItemTyped baseEntity = itr.next();
            if (!(baseEntity instanceof TopicRecord)) {
                continue;
            }
            TopicRecord topicEntity = (TopicRecord) baseEntity;
            List<BaseAppInfo> appList = topicEntity.getRecordList();
            if (ListUtils.isEmpty(appList)) {
                continue;
            }
            Iterator<BaseAppInfo> baseAppInfoIterator = appList.iterator();
            while (baseAppInfoIterator.hasNext()) {
                BaseAppInfo baseAppInfo = baseAppInfoIterator.next();
                if (baseAppInfo == null) {
                    continue;
                }
                baseAppInfo.setCache(true);
                if (baseAppInfo.getSSPInfo().isCachedSspAppNeedFiltered()) {
                    AppLog.debugValues(TAG, "handleCacheData() filter invalid sspApp:",
                            baseAppInfo.getAppPkgName());
                    baseAppInfoIterator.remove();
                }
                baseAppInfo.getSSPInfo().setTopicPosition(topicShowPosition);
            }
            if (topicEntity.needFilter()) {
                AppLog.info(TAG, "handleCacheData() filter topic#topicShowPosition:" + topicShowPosition);
                itr.remove();
            } else {
                AppLog.debugValues(TAG, "handleCacheData() topicShowPosition:", topicShowPosition);
                topicShowPosition++;
            }
        }
        AppLog.debugValues(TAG, "handleCacheData() end size:", entity.getRecordList().size());
    }

    /**
     * Only a non-null network entity advances the index, so cache data and failures leave it
     * unchanged.
     */
    private void updatePageIndex(HomeRecommendAppsEntity entity) {
        if (entity == null) {
            AppLog.infoValues(TAG, "handleHomeAppsData entity is null mCurrentPageIndex:", currentPageIndex);
            return;
        }
        if (entity.isFromCache()) {
            AppLog.warn(TAG, "handleHomeAppsData load homeRecommendAppsEntity from cache");
            return;
        }
        currentPageIndex++;
    }

    /**
     * The source defaults to -1 when there is no response. A cache reply (501) without data
     * returns early without notifying the parent. A network reply with null data is still
     * forwarded as null.
     */
    private void refreshResponseData2(NetResponse<HomeRecommendAppsEntity> responseData) {
        HomeRecommendAppsEntity homeRecommendAppsEntity = null;
        int dataSource = -1;
        if (responseData != null) {
            homeRecommendAppsEntity = responseData.getData();
            dataSource = responseData.getSource();
            if (homeRecommendAppsEntity != null) {
                homeRecommendAppsEntity.setDataSource(dataSource);
                attachment = homeRecommendAppsEntity.getAttachment();
                exposureNums = homeRecommendAppsEntity.getExposureNums();
                // When page 1 arrives, the SSP list is reset so that the "packages" parameter
                // restarts from the new first page.
                if (1 == homeRecommendAppsEntity.getPageNumber()) {
                    sspList.clear();
                }
                sspList.addAll(homeRecommendAppsEntity.getSspList());
            }
        }
        if (dataSource == 501) {
            loadedFromCache = true;
            if (homeRecommendAppsEntity == null) {
                return;
            }
        }
        AppLog.debugValues(TAG, "refreshResponseData() mParentModel= ", this.parentModel,
                ",entity=", homeRecommendAppsEntity, ",dataSource=", dataSource);
        handleHomeAppsData(homeRecommendAppsEntity);
    }

    /**
     * Requests the page at currentPageIndex. Page 1 sends only pageIndex plus download info. Later
     * pages also echo the last attachment and SSP packages built with exposureNums.
     */
    public void requestRecommendAppsData() {
        AppLog.debugValues(TAG, "requestRecommendAppsData mCurrentPageIndex:", currentPageIndex);
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", Integer.toString(currentPageIndex));
        if (currentPageIndex > 1) {
            map.put("attachment", attachment);
            if (!ListUtils.isEmpty(sspList)) {
                map.put("packages", RecPackageUtils.buildPackages(sspList, 2, exposureNums));
            }
        }
        AppLog.debugValues(TAG, "requestRecommendAppsData params", map);
        final String pkgNames = DownloadingPkgManager.getInstance().getPackageNamesParam();
        if (!TextUtils.isEmpty(pkgNames)) {
            map.put("packageNames", pkgNames);
        }
        DynamicParamsManager.getInstance().putParam(map, "downloadingPkgs", DownloadingPkgManager.getInstance().getDownloadingPkgsParam(1));
        NetRequest.Builder<HomeRecommendAppsEntity> builder = new NetRequest.Builder<>(
                ApiUrls.HOME_APPS);
        builder.setParser(recommendAppsParser);
        builder.setRequestMode(1);
        builder.setParams(map);
        NetRequest request = builder.build();

        boolean firstPageNet = currentPageIndex == 1;
        // Only the first page, before any cache use, takes this branch. A preloaded entity is
        // shown immediately, and a network request then refreshes the data and stores it under the
        // same cache key. Without a preload, the cache is read first and then the network.
        if (!loadedFromCache && firstPageNet) {
            Publisher<NetResponse<HomeRecommendAppsEntity>> asyncRequest;
            HomeRecommendAppsEntity preloadCache =
                    RecommendPreloadManager.getInstance().getRecommendApps();
            if (preloadCache != null) {
                AppLog.warn(TAG, "requestRecommendAppsData firstpage preload cache");
                loadedFromCache = true;
                handleHomeAppsData(preloadCache);

                asyncRequest = NetRequestHelper.requestNetAndCache(CacheKeys.create("home_apps_cache_ex_3.3"), request);
            } else {
                AppLog.warn(TAG, "requestRecommendAppsData firstpage not preload cache");
                asyncRequest = NetRequestHelper
                        .loadCacheThenNet(request, CacheKeys.create("home_apps_cache_ex_3.3"), CachePolicy.DEFAULT);
            }
            asyncRequest.subscribe(createSubscriber());
        } else {
            AppLog.infoValues(TAG, "requestRecommendAppsData loadDataFirst mCurrentPageIndex:", currentPageIndex);
            // Later pages, or a first page after cached data has been shown, always go to the
            // network.
            NetRequestHelper.requestNet(request).subscribe(createSubscriber());
        }
    }

}
