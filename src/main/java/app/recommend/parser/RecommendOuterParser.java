/*
 * Turns a multi-module recommendation response into display-ready modules, either from a network
 * payload (parseError, which keeps the raw text) or from cached data loaded by
 * RecOuterParserHelper (parseSuccess). Both paths first report page-load timing and then run
 * processRecList. processRecList binds request ids and collects package names across every module,
 * narrows modules for scene 21044, clears first-page cache and fetches download status in one
 * batch. It then walks modules from last to first: banner modules get converted banners, app
 * modules get BaseAppInfo, held-back apps and minimum-size checks, and modules that end up too
 * small are removed from recList. Exposure and filter reports are gathered along the way and sent
 * unless the parser serves a prefetch; subclasses adjust behaviour through isExcludedPackage and
 * onEntityParsed and can read firstSceneId.
 */
package app.recommend.parser;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.analytics3.AnalyticsReporter;
import app.download.DownloadDelegator;
import app.download.DownloadTaskManager;
import app.net.request.ResponseParser;
import app.report.SspTrackFilter;
import app.report.TrackUrlUtils;

import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.BannerInfo;
import com.vivo.appstore.model.jsondata.ReportAppInfo;
import com.vivo.appstore.model.jsondata.ReportModuleInfo;
import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.pageload.PageLoadInfo;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.RequestRecommendOuter;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecommendOuterParser extends ResponseParser<RecommendOuterEntity> {
    /**
     * Set only by the scene-based constructor; when present, reportPageLoad reports through it
     * instead of building a PageLoadInfo from the request.
     */
    private PageLoadInfo pageTrace;
    /**
     * Null when the scene-based constructor is used, so the code checks it before use;
     * buildPosition then numbers positions as on the first page.
     */
    @Nullable
    RequestRecommendOuter request;
    /**
     * When true, no exposure or filter entries are added or sent, apps and banners are marked with
     * data source "1", and prepareApps may drop SSP-trackable apps.
     */
    boolean fromPrefetch;
    /**
     * In scene 20109, once this many non-31 modules have been counted, the collected module
     * reports are sent in a separate call.
     */
    private static int batchSize = 4;
    /**
     * Taken from the request, so it is null whenever request is null; each use checks for that.
     */
    private PageLoadHelper recCache;
    /**
     * Passed to loadCacheData on the cache path; comes from the constructor argument or from the
     * request's scene.
     */
    private int scene;
    /**
     * Scene id of the first module as parsed, captured before onEntityParsed runs; stays -1 until
     * a non-empty module list is processed.
     */
    protected int firstSceneId = -1;

    /**
     * Delegates with a null request, so this constructor never sets recCache; pageTrace and scene
     * are filled in afterwards.
     */
    public RecommendOuterParser(Class<?> bodyClass, boolean isInList, PageLoadInfo pageTrace, int scene) {
        this(bodyClass, false, null, isInList);
        this.pageTrace = pageTrace;
        this.scene = scene;
    }


    @Override
    public ResponseDataNew<RecommendOuterEntity> parseError(String data) {
        AppLog.logDebugObjects("CommonRec.RequestRecommendOuterParser", "parseData", data);
        // Null or empty payloads return null before any timing or page-load report.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        // The payload's byte length in the default charset is passed as the timestamp argument of
        // the page-load report.
        reportPageLoad(data.getBytes().length, startTime);
        ResponseDataNew<RecommendOuterEntity> rdn = super.parseError(data);
        processRecList(rdn, data, startTime);
        return rdn;
    }

    /**
     * 返回true时该包名的应用会从模块中移除
     */
    protected boolean isExcludedPackage(String packageName) {
        // Excludes nothing here; processEntityApps removes any app for which an override returns
        // true.
        return false;
    }


    @Override
    public ResponseDataNew<RecommendOuterEntity> parseSuccess(String data) {
        long startTime = System.currentTimeMillis();
        // Cache data has no payload, so 0 is reported as its size, and rawData stays null in
        // processRecList.
        reportPageLoad(0, startTime);
        ResponseDataNew<RecommendOuterEntity> res = RecOuterParserHelper.INSTANCE.loadCacheData(data, scene);
        processRecList(res, null, startTime);
        return res;
    }

    /**
     * 处理推荐模块列表：绑定应用信息、过滤模块并上报模块曝光数据
     * @param rdn 最外层标准数据结构
     * @param rawData 原始返回数据，缓存解析时为null
     * @param startTime 解析开始时间
     */
    public void processRecList(ResponseDataNew<RecommendOuterEntity> rdn, String rawData, long startTime) {
        // Empty input leaves the response untouched: neither the parse times nor rawData are set.
        if (rdn == null || rdn.value == null || GeneralUtils.isEmptyList(rdn.value.recList)) {
            return;
        }
        rdn.value.setStartParserTime(startTime);
        rdn.rawData = rawData;
        List<String> pkgNames = new ArrayList<>();
        List<Integer> pkgVerCodesList = new ArrayList<>();
        List<RecommendInnerEntity> recList = rdn.value.recList;
        // Read before prepareApps, so a subclass that rewrites sceneId in onEntityParsed does not
        // change it.
        firstSceneId = recList.get(0).sceneId;
        // Packages from every module are collected here, including modules that the scene 21044
        // step below drops.
        prepareApps(recList, pkgNames, pkgVerCodesList);

        // For example, modules with styles 12, 5 and 12 leave two modules, both now -12; if no
        // module has style 12, the method returns before any reporting or parser time.
        if (request != null && 21044 == request.getScene()) {
            ArrayList<RecommendInnerEntity> tempList = new ArrayList<>();
            for (RecommendInnerEntity tempEntity : recList) {
                // 只保留样式12的模块，并将其样式改为-12
                if (12 == tempEntity.moduleStyle) {
                    tempEntity.moduleStyle = -12;
                    tempList.add(tempEntity);
                }
            }
            recList = tempList;
            rdn.value.recList = tempList;
            if (GeneralUtils.isEmptyList(recList)) {
                return;
            }
        }
        // Runs before any module is processed, so the first page's cached ids are cleared before
        // saveFilteredPackages adds this page's ids.
        reportPageEnd();
        Map<String, Integer> statusMap = DownloadDelegator.getInstance()
                .getStatusMap(pkgNames, pkgVerCodesList);
        // Taken after the 21044 step, so it can differ from firstSceneId.
        int sceneId = recList.get(0).sceneId;
        List<ReportModuleInfo> moduleInfos = new ArrayList<>();
        List<ReportModuleInfo> filterModuleInfos = new ArrayList<>();
        int styleWithoutApps = 0;
        // Modules are walked from the end because removeIfUnderfilled and processEntityApps delete
        // by index; removing index i never shifts the lower indices still to be visited.
        for (int i = recList.size() - 1; i >= 0; i--) {
            // For example, with six non-31 modules in scene 20109, the fifth iteration sends what
            // moduleInfos holds for the first four (with null filter info) and resets. The rest go
            // out in the final call, which also carries every filter entry because
            // filterModuleInfos is never cleared.
            if (!fromPrefetch && 20109 == sceneId
                    && styleWithoutApps >= batchSize) {
                AnalyticsReporter.getInstance().reportModuleLists(sceneId, requestId, rdn.clientReqId,
                        new ArrayList<>(moduleInfos), null);
                moduleInfos.clear();
                styleWithoutApps = 0;
            }
            RecommendInnerEntity entity = recList.get(i);
            int moduleStyle = entity.moduleStyle;
            // Style 31 banner modules report type "2" and other banner modules "3"; app modules
            // use "1" in processEntityApps.
            String modType = 31 == moduleStyle ? "2" : "3";
            if (!fromPrefetch && 20109 == sceneId
                    && 31 != moduleStyle) {
                styleWithoutApps++;
            }
            // Special-category modules without banners fall through to the app branch and are
            // skipped there if they have no apps.
            if (RecommendUtil.isSpecialCategory(moduleStyle) && !GeneralUtils.isEmptyList(entity.banners)) {
                ReportModuleInfo reportModuleInfo = new ReportModuleInfo(buildPosition(request, i), modType, null);
                ReportModuleInfo reportFilterInfo = new ReportModuleInfo(buildPosition(request, i), modType, "0");
                // removed is false only when the module had too few banners; such a module's
                // banners still get exposure entries but no filter entries. A style 31 module
                // dropped on a foldable device gives true, so its banners are listed with result
                // "3".
                boolean removed = removeIfUnderfilled(rdn.value, i, entity.banners.size(), entity.moduleStyle);
                for (int j = 0; j < entity.banners.size(); j++) {
                    BannerInfo bannerInfo = entity.banners.get(j);
                    bannerInfo.dataSrc = fromPrefetch ? "1" : "0";
                    bannerInfo.clientReqId = rdn.clientReqId;
                    bannerInfo.modType = modType;
                    if (!fromPrefetch) {
                        ReportAppInfo reportAppInfo = new ReportAppInfo(null, DataAnalyticsMap.newInstance()
                                .putPackage(bannerInfo.packageName)
                                .putAiMapContextAndTrackParam(bannerInfo.algBuried, bannerInfo.trackParam));
                        reportModuleInfo.addInfo(reportAppInfo);

                        if (!removed) {
                            ReportAppInfo reportFilterAppInfo = new ReportAppInfo("3", DataAnalyticsMap.newInstance()
                                    .putPackage(bannerInfo.packageName)
                                    .putAiMapContextAndTrackParam(bannerInfo.algBuried, bannerInfo.trackParam));
                            reportFilterInfo.addInfo(reportFilterAppInfo);
                        }
                    }
                    // Banners are converted in prefetch mode too; only the report building above
                    // is skipped.
                    convertBanner(bannerInfo, statusMap, entity.moduleStyle);
                }
                entity.clientReqId = rdn.clientReqId;
                entity.reportDataInfo = RecommendUtil.buildReportDataInfoFlag(entity, fromPrefetch, request);
                if (!fromPrefetch) {
                    moduleInfos.add(reportModuleInfo);
                    filterModuleInfos.add(reportFilterInfo);
                }
            } else {
                // A module with neither banners nor apps gets no report data info and no report
                // entries.
                if (entity.apps == null) {
                    continue;
                }
                if (recCache != null) {
                    // Each app module overwrites the attachment; since the loop runs backwards,
                    // the first app module in the list sets it last.
                    recCache.setAttachment((entity.attachment));
                }

                entity.reportDataInfo = RecommendUtil.buildReportDataInfoFlag(entity, fromPrefetch, request);

                processEntityApps(rdn, i, statusMap, moduleInfos, filterModuleInfos);
            }
        }
        if (!fromPrefetch) {
            // filterModuleInfos is passed only here; the batched calls above send null for it.
            AnalyticsReporter.getInstance().reportModuleLists(sceneId, requestId, rdn.clientReqId, moduleInfos, filterModuleInfos);
        }
        // Measured from startTime, which was taken before the page-load report and the base parse.
        rdn.value.setParserTime(System.currentTimeMillis() - startTime);
    }

    /**
     * 处理recList中第i个模块的应用
     * @param moduleInfos 上报曝光的上报模块数据
     * @param filterModuleInfos 可过滤曝光数据
     */
    private void processEntityApps(ResponseDataNew<RecommendOuterEntity> rdn, int index,
            Map<String, Integer> statusMap, List<ReportModuleInfo> moduleInfos, List<ReportModuleInfo> filterModuleInfos) {
        RecommendOuterEntity outerEntity = rdn.value;
        // Modules are removed only at indices already visited, so index still points at the module
        // processRecList chose.
        RecommendInnerEntity entity = outerEntity.getRecList().get(index);
        entity.clientReqId = rdn.clientReqId;
        // Number of kept apps treated as visible for the cache; compared against count, which
        // counts only kept apps.
        int showNum = RecommendUtil.getShowNum(entity);
        int count = 0;

        // 暂存已在下载/安装列表内、被过滤的应用，后面重新加载补位
        List<AppInfo> temps = new ArrayList<>();

        // 暂存需要被归为一般用户的应用
        ArrayList<String> normalVisiblePkgs = new ArrayList<>();
        // 暂存需要被归为扩展用户的应用
        ArrayList<String> extraVisiblePkgs = new ArrayList<>();
        // Set when held-back apps were appended; decides whether the filter result can become "1".
        boolean usedFilterTemps = false;
        // App modules report type "1"; the exposure entry has a null result and the filter entry
        // starts at "0".
        ReportModuleInfo reportModuleInfo = new ReportModuleInfo(buildPosition(request, index), "1", (String) null);
        ReportModuleInfo reportFilterInfo = new ReportModuleInfo(buildPosition(request, index), "1", "0");
        Iterator<AppInfo> iterator = entity.apps.listIterator();
        while (iterator.hasNext()) {
            AppInfo app = iterator.next();
            // Null apps are dropped, and apps that already have a download task are held back in
            // temps. They come back only if the module would otherwise be short.
            if (app == null || DownloadTaskManager.getInstance().containsTask(app.packageName)) {
                iterator.remove();
                if (app != null) {
                    temps.add(app);
                }
                if (app != null && SspTrackFilter.isExtensionParamSet(app.extensionParam) && recCache != null) {
                    recCache.addExtraParam(app.packageName);
                }
            } else if (isExcludedPackage(app.packageName)) {
                if (!fromPrefetch) {
                    ReportAppInfo reportAppInfo = new ReportAppInfo("2", RecommendUtil.buildAnalyticsMap(app));
                    reportFilterInfo.addInfo(reportAppInfo);
                    filterModuleInfos.add(reportFilterInfo);
                    moduleInfos.add(reportFilterInfo);
                }
                iterator.remove();
            } else {
                fillAppInfo(app, entity, statusMap, rdn.clientReqId);
                // Every kept app of the last style-12 module with no next page counts as visible;
                // otherwise only the first showNum kept apps do. For example, with showNum 3 and
                // five kept apps, the first three go to the visibility lists.
                if ((RecommendUtil.isStyle12(entity.moduleStyle) && index == outerEntity.recList.size() - 1 && !outerEntity.hasNextPage())
                        || count < showNum) {
                    addPackageByFlag(normalVisiblePkgs, extraVisiblePkgs, app.packageName, SspTrackFilter.isExtensionParamSet(app.extensionParam));
                }
                count++;
            }

            // The exposure entry lists every non-null app seen, including held-back and excluded
            // ones.
            if (app != null && !fromPrefetch) {
                ReportAppInfo reportAppInfo = new ReportAppInfo(null, RecommendUtil.buildAnalyticsMap(app));
                reportModuleInfo.addInfo(reportAppInfo);
            }
        }
        // mapModuleStyle is the minimum app count for the style. For example, with a minimum of 4,
        // two kept apps and three held back, all three are appended with fresh BaseAppInfo, which
        // gives five apps and keeps the module.
        int mapModuleStyle = RecommendUtil.mapModuleStyleToType(entity.moduleStyle);
        if (entity.apps.size() < mapModuleStyle) {
            for (AppInfo tmp : temps) {
                fillAppInfo(tmp, entity, statusMap, rdn.clientReqId);
                entity.apps.add(tmp);
            }
            usedFilterTemps = true;
        }
        // If the module is still short after the held-back apps are re-added, it is dropped, its
        // remaining apps are listed with result "3", and its visible packages are not saved.
        if (entity.apps.size() < mapModuleStyle) {
            outerEntity.recList.remove(index);
            if (!fromPrefetch) {
                for (AppInfo appInfo : entity.apps) {
                    ReportAppInfo reportAppInfo = new ReportAppInfo("3", RecommendUtil.buildAnalyticsMap(appInfo));
                    reportFilterInfo.addInfo(reportAppInfo);
                }
            }
        } else {
            if (!fromPrefetch) {
                // When the module survives, held-back apps are listed with result "1", whether or
                // not they were appended.
                for (AppInfo tmp : temps) {
                    ReportAppInfo reportAppInfo = new ReportAppInfo("1", RecommendUtil.buildAnalyticsMap(tmp));
                    reportFilterInfo.addInfo(reportAppInfo);
                }
            }
            saveFilteredPackages(normalVisiblePkgs, extraVisiblePkgs);
        }
        if (!fromPrefetch) {
            // The filter result becomes "1" only when held-back apps were appended and the module
            // reached its minimum; otherwise it stays "0".
            if (usedFilterTemps) {
                if (entity.apps.size() >= mapModuleStyle) {
                    reportFilterInfo.setFilterResult("1");
                }
            }
            moduleInfos.add(reportModuleInfo);
            filterModuleInfos.add(reportFilterInfo);
        }
    }

    private void reportPageEnd() {
        // Clears the cache only for a first-page, non-refreshing, non-prefetch request that has a
        // PageLoadHelper.
        if (recCache == null || this.request == null || fromPrefetch || this.request.isRefreshing() || this.request.getPageIndex() != 1) {
            return;
        }
        // 清除首页的缓存数据
        recCache.clearLists();
    }

    /**返回出来的Module中应用个数不足的应该直接移除该Module
     * @return 因个数不足被移除时为false
     */
    private boolean removeIfUnderfilled(RecommendOuterEntity ro, int index, int bannerSize, int moduleStyle) {
        // Style 31 needs one banner and style 32 two; other styles need none and are never removed
        // as underfilled. For example, style 32 with one banner is removed and returns false.
        int requiredBanners = 0;
        if (31 == moduleStyle) {
            requiredBanners = 1;
        } else if (32 == moduleStyle) {
            requiredBanners = 2;
        }
        if (bannerSize < requiredBanners) {
            ro.recList.remove(index);
            return false;
        }
        // On foldable devices style 31 modules are removed here as well, yet true is returned.
        if (DeviceUtils2.isFoldable() && 31 == moduleStyle) {
            ro.recList.remove(index);
        }
        return true;
    }

    private void prepareApps(List<RecommendInnerEntity> entityList,
        List<String> pkgNames, List<Integer> pkgVerCodesList) {
        for (RecommendInnerEntity entity : entityList) {
            onEntityParsed(entity);
            collectBannerPackages(entity, pkgNames, pkgVerCodesList);
            if (entity.apps == null) {
                continue;
            }
            // SSP filtering applies only to prefetch and is turned off for scene 20047 modules
            // with at most five apps; with six apps there, trackable SSP apps are removed.
            boolean filterSsp = fromPrefetch;
            if (filterSsp && request != null
                && request.getScene() == 20047 &&
                entity.apps.size() <= 5) {
                filterSsp = false;
            }
            for (Iterator<AppInfo> iterator = entity.apps.iterator(); iterator.hasNext(); ) {
                AppInfo app = iterator.next();
                // Null apps are left in the list here; processEntityApps drops them later.
                if (app == null) {
                    continue;
                }
                bindRequestIds(entity, app);
                // Collected before the SSP check, so removed apps are still part of the status
                // lookup.
                pkgNames.add(app.packageName);
                pkgVerCodesList.add(NumberUtils.parseInt(app.versionCode));
                // Built only when missing, so the SSP check always has a BaseAppInfo; fillAppInfo
                // later replaces it for apps that stay.
                if (app.getBaseAppInfo() == null) {
                    app.setBaseAppInfo(RecommendUtil.toBaseAppInfo(app));
                }
                if (filterSsp && SspTrackFilter.isTrackable(app.getBaseAppInfo().getSSPInfo())) {
                    iterator.remove();
                    AppLog.logDebugObjects("CommonRec.RequestRecommendOuterParser", "remove ssp app", app.packageName);
                }
            }
        }
    }


    private void bindRequestIds(RecommendInnerEntity entity, AppInfo app) {
        // Both the request id and the algorithm message take the module's request id.
        app.setRequestId(entity.requestId);
        app.setAlgMessage(entity.requestId);
        app.setSceneId(entity.sceneId);
    }

    /**
     * Hook called once per module before its packages are collected; does nothing here.
     */
    protected void onEntityParsed(RecommendInnerEntity obj) {
    }

    private void collectBannerPackages(RecommendInnerEntity entity, List<String> pkgNames,
        List<Integer> pkgVerCodesList) {
        if (entity == null || GeneralUtils.isEmptyList(entity.banners) || pkgNames == null
            || pkgVerCodesList == null) {
            return;
        }
        for (BannerInfo bannerInfo : entity.banners) {
            // Only banners of type 2 carry an app, and convertBanner handles the same type; name
            // and version code are appended at matching indices, like the app lists.
            if (2 == bannerInfo.bannerType) {
                pkgNames.add(bannerInfo.packageName);
                pkgVerCodesList.add(NumberUtils.parseInt(bannerInfo.versionCode));
            }
        }
    }

    /**
     * 按标记把包名放入一般列表或扩展列表
     */
    private void addPackageByFlag(List<String> normalVisiblePkgs,
            List<String> extraVisiblePkgs, String pkgName, boolean needExtra) {
        if(needExtra){
            extraVisiblePkgs.add(pkgName);
        }else{
            normalVisiblePkgs.add(pkgName);
        }
    }

    /**
     * 将两类包名分别保存到缓存
     */
    private void saveFilteredPackages(List<String> normalVisiblePkgs, List<String> extraVisiblePkgs) {
        // Normal packages go to the item ids and extension-flagged ones to the expose ids; nothing
        // happens without a PageLoadHelper.
        if (recCache == null) {
            return;
        }
        recCache.addItemIds(normalVisiblePkgs);
        recCache.addExposeItemIds(extraVisiblePkgs);
    }

    private void reportPageLoad(long timestamp, long time) {
        // timestamp receives the payload size from parseError and 0 from parseSuccess. A given
        // pageTrace is used first; otherwise a trace is built only when the request has a client
        // request id, with the page index as priority. If neither exists, nothing is reported.
        if (pageTrace != null) {
            pageTrace.setTimestamp(timestamp);
            PageTraceReportManager.instance.reportDataParser(pageTrace, time);
        } else if (request != null && request.getClientReqId() != null) {
            PageLoadInfo pl = new PageLoadInfo.Builder()
                    .withNeedLoad(fromPrefetch).withTimestamp(timestamp)
                    .withTraceId(request.getClientReqId()).withPriority(request.getPageIndex()).build();
            pl.applySnapshot(request.getPageBaseInfo());
            PageTraceReportManager.instance.reportDataParser(pl, time);
        }
    }

    private String buildPosition(RequestRecommendOuter request, int index) {
        // Positions are 1-based, and later pages continue from getCurrentMaxModule. For example,
        // 10 with index = 0 gives "11".
        return String.valueOf(request == null || request.getPageIndex() == 1
                ? index + 1 : request.getCurrentMaxModule() + index + 1);
    }

    private void convertBanner(BannerInfo bannerInfo, Map<String, Integer> statusMap, int moduleStyle) {
        // Only type 2 banners are turned into a BaseAppInfo; other types are left as they are.
        // Status comes from the batch lookup when it has the package, and style 32 marks the
        // source as "2".
        if (2 == bannerInfo.bannerType) {
            BaseAppInfo baseAppInfo = new BaseAppInfo();
            baseAppInfo.setAppPkgName(bannerInfo.packageName);
            baseAppInfo.setAppId(bannerInfo.relativeId);
            baseAppInfo.setAppTitle(bannerInfo.title);
            baseAppInfo.setAppIconUrl(bannerInfo.icon);
            if (!GeneralUtils.isEmptyMap(statusMap) && statusMap.containsKey(bannerInfo.packageName)) {
                int appStatus = statusMap.get(bannerInfo.packageName);
                baseAppInfo.setPackageStatus(appStatus);
            }
            bannerInfo.appendParam2BaseAppInfo(baseAppInfo);
            if (moduleStyle == 32) {
                baseAppInfo.setAtypicalSource("2");
            }
            baseAppInfo.setClientTrackInfo(bannerInfo.clientTrackInfo);
            baseAppInfo.setMainTag(bannerInfo.mainTag);
            bannerInfo.setBaseAppInfo(baseAppInfo);
            // Without non-standard track URLs the banner is finished; otherwise the same URLs are
            // added to both the banner's and the BaseAppInfo's non-standard SSP info.
            if (GeneralUtils.isEmptyList(bannerInfo.nonStandardTrackUrls)) {
                return;
            }
            TrackUrlUtils.addTrackUrls(bannerInfo.nonStandardTrackUrls, bannerInfo.getNonStandardSSPInfo());
            TrackUrlUtils.addTrackUrls(bannerInfo.nonStandardTrackUrls, baseAppInfo.getNonStandardSSPInfo());
        }
    }

    private void fillAppInfo(AppInfo app, RecommendInnerEntity entity, Map<String, Integer> statusMap, String clientReqId) {
        // Always builds a fresh BaseAppInfo, replacing the one prepareApps attached; track URLs
        // come from the module.
        BaseAppInfo baseAppInfo = RecommendUtil.toBaseAppInfo(app);
        if (!GeneralUtils.isEmptyMap(statusMap) && statusMap.containsKey(app.packageName)) {
            int appStatus = statusMap.get(app.packageName);
            baseAppInfo.setPackageStatus(appStatus);
        }
        baseAppInfo.setDataSrcType(fromPrefetch ? "1" : "0");
        baseAppInfo.setClientReqId(clientReqId);
        TrackUrlUtils.addTrackUrls(entity.trackUrls, baseAppInfo.getSSPInfo());
        TrackUrlUtils.addTrackUrls(entity.nonStandardTrackUrls, baseAppInfo.getNonStandardSSPInfo());
        app.setBaseAppInfo(baseAppInfo);
    }

    /**
     * Main constructor: with a request, the cache and scene come from it; without one, recCache
     * stays null and scene stays 0 unless the other constructor sets it.
     */
    public RecommendOuterParser(Class<?> bodyClass, boolean hasList,
                                RequestRecommendOuter request, boolean fromPrefetch) {
        super(bodyClass, hasList);
        this.request = request;
        this.fromPrefetch = fromPrefetch;
        if (request != null) {
            recCache = request.getPageLoadHelper();
            scene = request.getScene();
        }
    }
}
