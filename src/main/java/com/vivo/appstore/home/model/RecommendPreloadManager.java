/*
 * Preloads cached home recommendation data into one shared RecommendOuterEntity. preload picks the
 * source: the newer cache file is parsed directly into the entity, while if only the older cache
 * exists, its banner file and app-list file are loaded separately and converted into the newer
 * shape. Each old-cache result bumps loadedCount and calls tryDeliverCache, which hands the entity
 * to the registered CacheListener once two results have arrived. The newer-cache path never
 * notifies the listener; its result is read through getRecommendEntity. onDestroy nulls the
 * entity, and the synchronized converters then ignore late old-cache results.
 */
package com.vivo.appstore.home.model;

import android.net.Uri;
import android.text.TextUtils;

import app.imageloader.CacheDirs;
import app.imageloader.ExpiryPolicy;
import app.net.request.ResponseParser;
import app.parser.HomeRecommendAppJsonParser;
import app.parser.HomeTopAdvJsonParser;
import app.recommend.parser.RecommendOuterParser;

import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.HomeRecommendAppsEntity;
import com.vivo.appstore.model.data.HomeTopAdvEntity;
import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.model.data.TopicRecord;
import com.vivo.appstore.model.jsondata.BannerInfo;
import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.pageload.PageLoadInfo;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.ResponseRecommend;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.SingletonHolder;

import java.util.ArrayList;
import java.util.List;

public class RecommendPreloadManager {

    /**
     * Supplies the single instance returned by getInstance; the constructor is private.
     */
    private static final SingletonHolder<RecommendPreloadManager> sInstance = new SingletonHolder<RecommendPreloadManager>() {
        @Override
        protected RecommendPreloadManager newInstance() {
            return new RecommendPreloadManager();
        }
    };

    public static RecommendPreloadManager getInstance() {
        return sInstance.getInstance();
    }

    /**
     * Entity being filled: preload creates it empty, then either the parsed newer cache replaces
     * it or the converters extend it, and onDestroy nulls it.
     */
    private RecommendOuterEntity outerEntity;
    /**
     * Single listener that setCacheListener replaces. Delivery happens only inside
     * tryDeliverCache, so a listener set after both old loads have finished is not called.
     */
    private CacheListener cacheListener;
    /**
     * Number of finished old-cache loads; preload resets it to 0 before both loads start, and
     * delivery needs exactly 2.
     */
    private int loadedCount;

    private RecommendPreloadManager() {
    }

    public interface CacheListener {
        void onCacheLoaded(RecommendOuterEntity outerEntity);
    }

    /**
     * Wraps all cached top banners into one banner module and puts it at the head of the entity's
     * list; it is synchronized with the other converter because both edit outerEntity.
     */
    private synchronized void convertTopAdvToRec(HomeTopAdvEntity homeTopEntity) {
        AppLog.logDebugObjects("RecommendPreloadManager", "convert2NewRecBanner oldHomeTopEntity: ", homeTopEntity);
        // A null entity means onDestroy ran after the load began, so the result is dropped.
        if (outerEntity == null) {
            AppLog.logError("RecommendPreloadManager", "convert2NewRecBanner> mHomeRecommendAppsEntity is null, onDestroy had been called");
            return;
        }

        List<HomeTopAdvEntity.TopAdvRecord> cacheTopRecords = homeTopEntity.getRecordList();
        // With no banner records no banner module is added, though the caller still counts the
        // load.
        if (CommonUtils.isEmpty(cacheTopRecords)) {
            return;
        }
        RecommendInnerEntity bannerDataObject = new RecommendInnerEntity();
        bannerDataObject.moduleStyle = 32;
        List<BannerInfo> bannerInfoList = new ArrayList<>();
        for (HomeTopAdvEntity.TopAdvRecord topAdvRecord : cacheTopRecords) {
            // Each record becomes one banner with style 1 and data source "2", and its ids are
            // cast to int.
            BannerInfo info = new BannerInfo();
            info.bannerId = (int) topAdvRecord.bannerId;
            info.bannerPic = topAdvRecord.bannerPic;
            info.bannerStyle = 1;
            info.bannerType = topAdvRecord.bannerType;
            info.relativeUrl = topAdvRecord.relativeUrl;
            info.relativeId = (int) topAdvRecord.relativeId;
            info.packageName = topAdvRecord.pkgName;
            info.dataSrc = "2";
            bannerInfoList.add(info);
        }
        bannerDataObject.sceneId = 20109;
        bannerDataObject.reportDataInfo = RecommendUtil.buildReportDataInfo(bannerDataObject, "2", null);
        bannerDataObject.banners = bannerInfoList;
        // Index 0 keeps the banner module ahead of any entries already in the list.
        outerEntity.getRecList().add(0, bannerDataObject);
        AppLog.logDebugObjects("RecommendPreloadManager", "convert2NewRecData() recommendDataSize(body.do):", outerEntity.getRecList().size());
        AppLog.logDebugObjects("RecommendPreloadManager", "convert2NewRecBanner end. mHomeRecommendAppsEntity: ", outerEntity);
    }

    /**
     * Converts each cached topic into one recommendation module and adds them to the entity; the
     * page numbers and the cache flag are copied even when the topic list is empty.
     */
    private synchronized void convertHomeAppsToRec(HomeRecommendAppsEntity appsCacheEntity) {
        AppLog.logDebugObjects("RecommendPreloadManager", "convert2NewRecData maxPage:", appsCacheEntity.getMaxPage() + ",curPage", appsCacheEntity.getPageNumber());
        AppLog.logDebugObjects("RecommendPreloadManager", "convert2NewRecData oldHomeEntity:", appsCacheEntity);
        if (outerEntity == null) {
            AppLog.logError("RecommendPreloadManager", "convert2NewRecData> mHomeRecommendAppsEntity is null, onDestroy had been called");
            return;
        }
        outerEntity.setMaxPage(appsCacheEntity.getMaxPage());
        outerEntity.setPageIndex(appsCacheEntity.getPageNumber());
        outerEntity.setCache(true);

        List<ItemTyped> oldTopics = appsCacheEntity.getRecordList();
        if (CommonUtils.isEmpty(oldTopics)) {
            return;
        }
        AppLog.logDebugObjects("RecommendPreloadManager", "convert2NewRecData() oldCacheTopicSize:", oldTopics.size());
        List<RecommendInnerEntity> innerEntityList = new ArrayList<>();
        for (ItemTyped listEntity:
                oldTopics) {
            AppLog.logDebugObjects("RecommendPreloadManager", "convert2NewRecData() listEntity:", listEntity);
            RecommendInnerEntity innerObject = new RecommendInnerEntity();
            innerObject.apps = new ArrayList<>();

            // Items that are not TopicRecord, and topics whose style is not 1, 2 or 3, are skipped
            // and their prepared module is discarded. Style 2 maps to module style 12 showing 5
            // items, and styles 1 and 3 map to module style 16.
            if (listEntity instanceof TopicRecord) {
                TopicRecord topicRecord = (TopicRecord) listEntity;
                if (topicRecord.mStyle == 2) {
                    innerObject.moduleStyle = 12;
                    innerObject.outerShowNum = 5;
                } else if (topicRecord.mStyle == 1 || topicRecord.mStyle == 3) {
                    innerObject.moduleStyle = 16;
                } else {
                    continue;
                }

                innerObject.title = topicRecord.mTitle;
                // Only titled topics get a link to the list page. The title is URI-encoded, so
                // "Hot games" becomes recommendTitle=Hot%20games.
                if (!TextUtils.isEmpty(innerObject.title)) {
                    innerObject.marketUrl = "vivomarket://mobile/recommendlistpage?recommendTitle=" + Uri.encode(innerObject.title);
                    innerObject.function = 1;
                    innerObject.hasTitle = true;
                    innerObject.hasNext = false;
                }
                for (BaseAppInfo baseAppInfo : ((TopicRecord) listEntity).getRecordList()) {
                    // The source app info is marked with data source "2" in place before it is
                    // converted.
                    baseAppInfo.setDataSrcType("2");
                    AppInfo appInfo = RecommendUtil.toAppInfo(baseAppInfo);
                    innerObject.apps.add(appInfo);
                }
                innerObject.requestId = topicRecord.mResId;
                innerObject.sceneId = 20109;
                innerObject.reportDataInfo = RecommendUtil.buildReportDataInfo(innerObject, "2" , null);

                innerEntityList.add(innerObject);
            }
        }
        outerEntity.addRecList(innerEntityList);
        AppLog.logDebugObjects("RecommendPreloadManager", "convert2NewRecData()-afterAdd recommendDataSize(body.do):", outerEntity.getRecList().size());
    }

    /**
     * Page-load trace for the preload, keyed by the client request id so the report and the parsed
     * entity share one trace.
     */
    private PageLoadInfo buildPageLoadInfo(String clientReqId) {
        return new PageLoadInfo.Builder()
                .withPageId("003")
                .withPageType(20109)
                .withTraceId(clientReqId)
                .withNeedLoad(true)
                .withVisible(true)
                .withPriority(1)
                .withPreload(true)
                .build();
    }

    private void loadOldHomeApps() {
        AppLog.logDebugWithTag("RecommendPreloadManager", "call loadOldHomeBodyEntity");
        // Reads the older app-list cache file; a null result is neither converted nor counted.
        ModelDataLoader.loadCacheObserveMain(CacheDirs.getCacheFileName("home_apps_cache_ex_3.3"), ExpiryPolicy.ALWAYS_EXPIRE, new HomeRecommendAppJsonParser())
                .subscribe(new CommonAndroidSubscriber<HomeRecommendAppsEntity>() {
                    @Override
                    protected void next(HomeRecommendAppsEntity homeRecommendAppsEntity) {
                        AppLog.logInfoObjects("RecommendPreloadManager", "loadOldHomeBodyEntity() HomeRecommendAppsEntity:", homeRecommendAppsEntity, Thread.currentThread());
                        if (homeRecommendAppsEntity != null) {
                            // Source value 501 is set on the cached entity before it is converted.
                            homeRecommendAppsEntity.setDataSource(501);
                            convertHomeAppsToRec(homeRecommendAppsEntity);
                            loadedCount++;
                            tryDeliverCache();
                        }
                    }

                    @Override
                    protected void complete() {
                    }

                    @Override
                    protected void error(Throwable e) {
                        AppLog.logError("RecommendPreloadManager", "loadOldHomeBodyEntity() error:" + e.getMessage());
                    }
                });
    }

    private void loadOldTopAdv() {
        AppLog.logDebugWithTag("RecommendPreloadManager", "call loadOldHomeTopAdvEntity ");
        // Reads the older banner cache; an error here still increments the count and tries
        // delivery.
        ModelDataLoader.loadCacheObserveMain(CacheDirs.getCacheFileName("top_adv_cache_ex_3.3"), ExpiryPolicy.ALWAYS_EXPIRE, new HomeTopAdvJsonParser())
                .subscribe(new CommonAndroidSubscriber<HomeTopAdvEntity>() {
                    @Override
                    protected void next(HomeTopAdvEntity homeTopAdvEntity) {
                        AppLog.logDebugObjects("RecommendPreloadManager", "loadOldHomeTopAdvEntity() HomeTopAdvEntity:", homeTopAdvEntity, Thread.currentThread());
                        if (homeTopAdvEntity != null) {
                            homeTopAdvEntity.setSource(501);
                            convertTopAdvToRec(homeTopAdvEntity);
                            loadedCount++;
                            tryDeliverCache();
                        }
                    }

                    @Override
                    protected void complete() {
                    }

                    @Override
                    protected void error(Throwable e) {
                        loadedCount++;
                        AppLog.logError("RecommendPreloadManager", "loadOldHomeTopAdvEntity() error:" + e.getMessage());
                        tryDeliverCache();
                    }
                });
    }

    private void preLoadHomeRecommend() {
        // One generated id ties together the page-load report, the parser and the resulting
        // entity.
        final String clientReqId = ShaUtil.generateGuid();
        PageLoadInfo pageLoadInfo = buildPageLoadInfo(clientReqId);
        PageTraceReportManager.INSTANCE.reportPageLoadAsync(pageLoadInfo, System.currentTimeMillis());
        ResponseParser<RecommendOuterEntity> parser = new RecommendOuterParser(RecommendOuterEntity.class, true, pageLoadInfo, 20109).setResponseClass(ResponseRecommend.class);
        // Parses the newer cache file into a response whose value replaces the empty entity
        // created by preload; a null response or a null value leaves that empty entity in place.
        ModelDataLoader.loadCacheObserveMain(CacheDirs.getCacheFileName("home_apps_cache_ex_4.9"), ExpiryPolicy.ALWAYS_EXPIRE, parser)
                .subscribe(new CommonAndroidSubscriber<ResponseDataNew<RecommendOuterEntity>>() {
                    @Override
                    protected void next(ResponseDataNew<RecommendOuterEntity> resp) {
                        AppLog.logDebugObjects("RecommendPreloadManager", "preLoadHomeRecommendAppsEntity() response:", resp);
                        if (resp != null) {
                            Object value = resp.value;
                            if(value != null) {
                                outerEntity = (RecommendOuterEntity) value;
                                outerEntity.setCurClientReqId(clientReqId);
                                // Paging data is taken only when the parser produced a
                                // ResponseRecommend.
                                if (resp instanceof ResponseRecommend) {
                                    outerEntity.setPageIndex(((ResponseRecommend) resp).pageNo);
                                    outerEntity.setMaxPage(((ResponseRecommend) resp).maxPage);
                                }
                                outerEntity.setCache(true);
                                // The response's cache time is recorded on the entity through
                                // RecommendUtil.
                                RecommendUtil.markCacheTime(outerEntity, resp.cacheTime);
                            }
                        }
                    }

                    @Override
                    protected void complete() {
                    }

                    @Override
                    protected void error(Throwable e) {
                        AppLog.logError("RecommendPreloadManager", "preLoadHomeRecommendAppsEntity() error:" + e.getMessage());
                    }
                });
    }

    private void tryDeliverCache() {
        AppLog.logDebugObjects("RecommendPreloadManager", "try2DeliverCacheEntity() oldDataCount:", loadedCount,
                ",recommendDataSize(body.do):", "\nmHomeRecommendAppsEntity:", outerEntity);
        // Requires a listener and both old loads counted; any count other than 2 does nothing.
        if (cacheListener != null && loadedCount == 2) {
            AppLog.logDebugWithTag("RecommendPreloadManager", "try2DeliverCacheEntity.onResult");
            cacheListener.onCacheLoaded(outerEntity);
        }
    }

    public RecommendOuterEntity getRecommendEntity() {
        return outerEntity;
    }

    /**
     * 4.9 为新落地缓存；3.3 为老落地缓存；老落地缓存需要解析后转换为新落地缓存实体给到调用方
     * 如果新落地缓存存在，则按新落地缓存处理；如果新的不存在才考虑老缓存
     */
    public boolean shouldLoadOldCache() {
        // The newer cache wins whenever it exists. With neither file present the answer is also
        // false, so preload takes the newer path, and the entity stays empty unless that load
        // yields a value.
        if (CacheDirs.isCacheExists("home_apps_cache_ex_4.9")) {
            AppLog.logDebugWithTag("RecommendPreloadManager", "new cache exist, no need to load old cache");
            return false;
        } else if (CacheDirs.isCacheExists("home_apps_cache_ex_3.3")) {
            AppLog.logError("RecommendPreloadManager", "new cache not exist, need to load old cache");
            return true;
        }
        AppLog.logError("RecommendPreloadManager", "cache is not available");
        return false;
    }

    /**
     * Late conversions see the null entity and return; loadedCount and the listener are kept.
     */
    public void onDestroy() {
        AppLog.logInfo("RecommendPreloadManager", "onDestroy");
        outerEntity = null;
    }

    /**
     * Always starts from a fresh empty entity marked as cache, then chooses the source through
     * shouldLoadOldCache.
     */
    public void preload() {
        AppLog.logInfo("RecommendPreloadManager", "preload");
        outerEntity = new RecommendOuterEntity();
        outerEntity.setCache(true);
        if (shouldLoadOldCache()) {
            // Reset before both loads start, so only their two results count toward 2.
            loadedCount = 0;
            loadOldTopAdv();
            loadOldHomeApps();
        } else {
            preLoadHomeRecommend();
        }
    }

    public void setCacheListener(CacheListener listener) {
        cacheListener = listener;
    }
}
