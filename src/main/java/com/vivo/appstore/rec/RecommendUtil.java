/*
 * Static helpers for the recommendation modules: predicates that classify scene ids and module
 * styles, conversions between the recommendation AppInfo model and the shared BaseAppInfo, and
 * builders that fill analytics and report data. Static initializers fill three lookup tables:
 * scene id to cache file name, scene id to page cache config id, and category type to cache file
 * name. getCacheFileNameByCategory, hasSceneCache, hasPageCacheConfig and getPageCacheTimeConfig
 * read these tables. setCurrentEntity and getCurrentEntity keep one process-wide current entity.
 * Other helpers walk a RecyclerView to check whether the tail item is visible or to push download
 * progress to visible holders.
 */
package com.vivo.appstore.rec;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadTaskManager;
import app.imageloader.CacheDirs;
import app.imageloader.CacheStore;
import app.imageloader.ExpiryPolicy;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.recommend2.BridgeCenter;
import app.reflect.DeviceInfo;
import app.report.TrackUrlUtils;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.BehaviorEntry;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.ObbInfo;
import com.vivo.appstore.model.data.PatchInfo;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.model.jsondata.BannerInfo;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.rec.model.CommonCacheMessage;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.RequestRecommendOuter;
import com.vivo.appstore.utils.AgeLevelUtils;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ObbFileUtils;
import com.vivo.appstore.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendUtil {
    private static final String TAG = "CommonRec.RecommendUtil";


    /**
     * True only when all four hold: a non-null banner, installFilter equal to 1, a position above
     * 2, and the banner's package already installed, so positions 0 to 2 are never filtered.
     * Example: pos 3, installFilter 1 and an installed package give true; the same banner at pos 2
     * gives false.
     */
    public static boolean isBannerInstallFiltered(BannerInfo bannerInfo, int pos) {
        return !GeneralUtils.isNull(bannerInfo)
                && bannerInfo.installFilter == 1
                && pos > 2
                && ApkUtils.isInstalled(bannerInfo.packageName);
    }

    /**
     * Covers scenes 20109, 20041 and 20043. isFullSpanScene and isPrefetchDisabledScene both
     * delegate here, and isSearchOrHomeScene is this set plus 20047.
     */
    public static boolean isSpecialRecScene(int recScene) {
        return recScene == 20109
                || recScene == 20041
                || recScene == 20043;
    }

    /**
     * Looks up the laid-out view at adapter position itemCount - base, so base 1 checks the last
     * item and base 2 the one before it; with 20 items and base 1 that is position 19. Returns
     * false when the view, adapter or layout manager is missing.
     */
    public static boolean isTailItemVisible(RecyclerView recyclerView, int base) {
        if (recyclerView == null || recyclerView.getAdapter() == null
                || recyclerView.getLayoutManager() == null) {
            AppLog.logError(TAG, "recyclerView == null || recyclerView.getAdapter() == null");
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int itemCount = recyclerView.getAdapter().getItemCount();
        View view = layoutManager.findViewByPosition(itemCount - base);
        // A position with no laid-out view is reported as true, not false.
        if (view == null) {
            return true;
        }
        Rect rect = new Rect();
        // getGlobalVisibleRect returns true when any part of the view is visible on screen, so a
        // partly shown tail item counts as visible.
        boolean rectMinimumSize = view.getGlobalVisibleRect(rect);
        return rectMinimumSize;
    }

    /**
     * 是否有超时配置
     * @param requestSceneId 上报的sceneId
     * @return 是否有超时配置
     */
    public static boolean hasPageCacheConfig(int requestSceneId) {
        // Only the presence of the key matters here; getPageCacheTimeConfig reads the stored
        // config id.
        return pageCacheConfigIds.indexOfKey(requestSceneId) >= 0;
    }

    /**
     * Maps scene id to cache file name. getCacheFileNameByCategory checks this table before the
     * category table, so these scenes ignore the category type.
     */
    private static final SparseArray<String> sceneCacheFileNames = new SparseArray<>();

    static {
        // Static blocks run in textual order, so each table's field must be declared above the
        // block that fills it, as it is for all three tables here.
        initSceneCacheFiles();
    }


    private static void initSceneCacheFiles() {
        sceneCacheFileNames.put(20047, CacheDirs
                .getCacheFileName("search_activate_recommend_cache_ex"));
        sceneCacheFileNames.put(20109, CacheDirs
                .getCacheFileName("home_apps_cache_ex_4.9"));
        sceneCacheFileNames.put(80000, CacheDirs
                .getCacheFileName("app_manager_must_have_cache_ex"));
    }

    /**
     * Maps scene id to the config id passed to CacheConfigManager; scenes 21044 and 20001 share
     * config id 1. hasSceneCache and hasPageCacheConfig test membership in this table.
     */
    private static final SparseArray<Integer> pageCacheConfigIds = new SparseArray<>();

    static {
        initPageCacheConfigIds();
    }

    private static void initPageCacheConfigIds() {
        // append is fastest for ascending keys. These keys are out of order, so SparseArray falls
        // back to a sorted insert and lookups still work.
        pageCacheConfigIds.append(21044, 1);
        pageCacheConfigIds.append(20001, 1);
        pageCacheConfigIds.append(20024, 2);
        pageCacheConfigIds.append(21039, 7);
        pageCacheConfigIds.append(20007, 3);
        pageCacheConfigIds.append(20005, 4);
        pageCacheConfigIds.append(20002, 5);
        pageCacheConfigIds.append(20003, 6);
        pageCacheConfigIds.append(20112, 8);
    }

    /**
     * Maps category type to cache file name. Key 0 is the common file that categories 1 and 2 fall
     * back to when their own cache entry is missing or not fresh.
     */
    private static final SparseArray<String> categoryCacheFileNames = new SparseArray<>();

    static {
        initCategoryCacheFiles();
    }

    private static void initCategoryCacheFiles() {
        categoryCacheFileNames.put(0, CacheDirs
                .getCacheFileName("common_recommend_cache_ex"));
        categoryCacheFileNames.put(1, CacheDirs
                .getCacheFileName("category_app_recommend_cache_ex"));
        categoryCacheFileNames.put(2, CacheDirs
                .getCacheFileName("category_game_recommend_cache_ex"));
    }

    /**
     * A superset of isSpecialRecScene that adds 20047, a scene that also has its own cache file.
     */
    public static boolean isSearchOrHomeScene(int recScene) {
        return recScene == 20041
                || recScene == 20043
                || recScene == 20047
                || recScene == 20109;
    }

    /**
     * 是否 style 12 模块
     *
     * @param style 推荐位的style
     * @return true 是，false 否
     */
    public static boolean isStyle12(int style) {
        // -12 counts the same as 12, here and in mapModuleStyleToType and getShowNum.
        return 12 == style
                || -12 == style;
    }

    public static boolean isNotStyle12(int style) {
        return !isStyle12(style);
    }

    /** Poster modules (styles 51 to 53): banner spacing, two per row on a foldable. */
    public static boolean isBannerStyle(int style) {
        return style == 51 || style == 52 || style == 53;
    }

    /** Modules of big items (16 and the posters): a group of them shows one row per tab. */
    public static boolean isLargeStyle(int style) {
        return style == 16 || isBannerStyle(style);
    }

    /**
     * Same set as isBannerStyle: styles 51 to 53, not 54.
     */
    public static boolean isGridStyle(int style) {
        return isBannerStyle(style);
    }

    /** Modules whose inner list scrolls sideways: the app rows (11, 15, 16) and the posters. */
    public static boolean isHorizontalStyle(int style) {
        return style == 11 || style == 15 || style == 16 || isBannerStyle(style);
    }

    /** Scenes whose inner items keep the full width on a split foldable screen. */
    public static boolean isFullSpanScene(int scene, InterceptPierceData pierceData) {
        // pierceData is not read; the result depends on the scene alone.
        return isSpecialRecScene(scene);
    }

    /** Scenes whose inner lists are laid out without item prefetch. */
    public static boolean isPrefetchDisabledScene(int scene) {
        return isSpecialRecScene(scene);
    }

    /**
     * 上报应用的状态
     */
    public static void reportAppStatus(BaseAppInfo appInfo, String reportCode) {
        // Because of short-circuit order, appInfo is dereferenced only once reportCode is
        // non-empty, and an empty code returns before touching it. A report goes out only for
        // package status 0 combined with one of the four codes below.
        if (!TextUtils.isEmpty(reportCode) && appInfo.getPackageStatus() == 0) {
            if (isSpecialReportCode(reportCode)) {
                // The entry carries the current time, the package name, the code parsed to an int
                // by AgeLevelUtils, and a fixed 1.
                BehaviorEntry entry = new BehaviorEntry(System.currentTimeMillis(),
                        appInfo.getAppPkgName(),
                        AgeLevelUtils.parseInt(reportCode),
                        1);
                BridgeCenter.getAppBridge().reportInfo(entry);
            }
        }
    }

    /**
     * 需要上报应用的状态
     */
    private static boolean isSpecialReportCode(String reportCode) {
        return "053".equals(reportCode)
                || "003".equals(reportCode)
                || "014".equals(reportCode)
                || "127".equals(reportCode);
    }

    /**
     * 是否显示闪图动画
     */
    public static boolean shouldShowFlashAnim(
            RecommendInnerEntity entity, int position) {
        // Only the module's first app is inspected; an empty list or a null first app means no
        // animation.
        if (entity != null && !GeneralUtils.isEmpty(entity.apps) && entity.apps.get(0) != null) {
            ReportDataInfo dataInfo = entity.reportDataInfo;
            // Limited to scene 80000 data that did not come from cache.
            if (dataInfo != null && dataInfo.getScene() == 80000 && !dataInfo.isCache()) {
                BaseAppInfo appInfo = entity.apps.get(0).getBaseAppInfo();
                if (appInfo.getTopicPosition() == 1
                        && appInfo.getPosition() == position) {
                    // 0：按机型系列判断，1：始终显示
                    final AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
                    // Any mode other than 0 or 1 falls through to false. Example: mode 0 on series
                    // V gives false and on any other series true; mode 1 gives true.
                    int mode = prefs.getInt("KEY_SHOW_FLASH_ANIM", 0);
                    if (mode == 0) {
                        String series = DeviceInfo.getProductSeries();
                        return !(series.equals("X")
                                || series.equals("V")
                                || series.equals("IQOO"));
                    } else if (mode == 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tags each app with the cache time and data source type "1", the same value
     * buildReportDataInfoFlag uses for cached data. A null or empty list is left alone.
     */
    public static void markCacheData(List<BaseAppInfo> baseAppInfo, String cacheTime) {
        AppLog.logDebugObjects(TAG, "cacheTime", cacheTime, "baseAppInfo", baseAppInfo);
        if (!GeneralUtils.isEmpty(baseAppInfo)) {
            for (BaseAppInfo info : baseAppInfo) {
                info.setCacheTime(cacheTime);
                info.setDataSrcType("1");
            }
        }
    }

    /**
     * Sets only the cache time, not the data source type, on every app of every inner module with
     * a non-empty app list. The inner entities themselves must be non-null.
     */
    public static void markCacheTime(RecommendOuterEntity outer, String cacheTime) {
        AppLog.logDebugObjects(TAG, "entity", outer, "cacheTime", cacheTime);
        if (outer != null && !GeneralUtils.isEmpty(outer.recList)) {
            for (RecommendInnerEntity inner : outer.recList) {
                if (!GeneralUtils.isEmpty(inner.apps)) {
                    for (AppInfo appInfo : inner.apps) {
                        appInfo.getBaseAppInfo().setCacheTime(cacheTime);
                    }
                }
            }
        }
    }

    /**
     * Report data fields are written first, then data model fields. A null map returns at once,
     * and either source may be null.
     */
    public static void fillReportMap(HashMap<String, String> map, ReportDataInfo absReportDataInfo, InterceptPierceData dataModel) {
        if (map == null) return;
        if (absReportDataInfo != null) {
            map.put("rec_algorithm", absReportDataInfo.getRecAlg());
            if (!TextUtils.isEmpty(absReportDataInfo.getRequestId())) {
                // The request id is stored under both ai_request_id and alg_message, and only when
                // it is non-empty.
                map.put("ai_request_id", absReportDataInfo.getRequestId());
                map.put("alg_message", absReportDataInfo.getRequestId());
            }
            map.put("rec_cont_type", String.valueOf(absReportDataInfo.getContentType()));
            map.put("rec_cont_id", absReportDataInfo.getContentId());
            map.put("rec_module_style", absReportDataInfo.getModuleStyle());
            map.put("rec_conttab_pos", String.valueOf(absReportDataInfo.getContentTabPos()));
            map.put("rec_conttab_id", absReportDataInfo.getContentTabId());
            map.put("rec_scene_id", String.valueOf(absReportDataInfo.getScene()));
        }
        if (dataModel != null) {
            map.put("rec_module_code", dataModel.getExternalStringParam("rec_module_code"));
            map.put("parent_pkg", dataModel.getExternalStringParam("parent_pkg"));
            map.put("parent_pos", dataModel.getExternalStringParam("parent_pos"));
            map.put("page_id", dataModel.getExternalStringParam("page_id"));
            String keyWord = dataModel.getExternalStringParam("keyword");
            map.put("keyword", TextUtils.isEmpty(keyWord) ? "null" : keyWord);
            // The first two pieces of the pipe-separated total_search_id become the session id and
            // the search id. Like the keyword, each is replaced by the text "null" when empty.
            String[] total = StringUtil.splitPipeSeparated(dataModel.getExternalStringParam("total_search_id"));
            map.put("search_session_id", TextUtils.isEmpty(total[0]) ? "null" : total[0]);
            map.put("search_id", TextUtils.isEmpty(total[1]) ? "null" : total[1]);
            String rankCode = dataModel.getExternalStringParam("rank_code");
            if (!TextUtils.isEmpty(rankCode)) {
                map.put("rank_code", rankCode);
            }
            // The data model's rec_scene_id is used only when the report data did not already
            // supply one, so the report data wins.
            if (!map.containsKey("rec_scene_id")) {
                map.put("rec_scene_id", dataModel.getExternalStringParam("rec_scene_id"));
            }
            if (dataModel.containsKey("result_type")) {
                map.put("result_type", String.valueOf(dataModel.getExternalParam("result_type")));
            }
            if (dataModel.containsKey("searchRequest_id")) {
                map.put("searchRequest_id", String.valueOf(dataModel.getExternalParam("searchRequest_id")));
            }
            if (dataModel.containsKey("result_category")) {
                map.put("result_category", String.valueOf(dataModel.getExternalParam("result_category")));
            }
            // The page load helper's page id takes priority for parent_id. The data model's
            // parent_id is used only when the helper or its page id is null.
            PageLoadHelper pageLoadHelper = dataModel.getPageLoadHelper();
            if (pageLoadHelper != null && pageLoadHelper.getPageId() != null) {
                map.put("parent_id", pageLoadHelper.getPageId());
            } else {
                if (dataModel.containsKey("parent_id")) {
                    map.put("parent_id", dataModel.getExternalStringParam("parent_id"));
                }
            }
            if (pageLoadHelper != null && pageLoadHelper.getPageName() != null) {
                map.put("parent_update", pageLoadHelper.getPageName());
            }
            // from_pkg, channel, data_report and jump_type are added only while the user
            // experience switch is on.
            if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
                map.put("from_pkg", dataModel.getExternalStringParam("from_pkg"));
                map.put("channel", dataModel.getExternalStringParam("channel"));
                map.put("data_report", dataModel.getExternalStringParam("data_report"));
                map.put("jump_type", dataModel.getExternalStringParam("jump_type"));
            }
        }
    }

    /**
     * Holds the last entity handed to setCurrentEntity for the whole process, and getCurrentEntity
     * reads it back. It stays until replaced, and because it is public it can also be written
     * directly.
     */
    public static RecommendInnerEntity currentEntity;

    public static void setCurrentEntity(RecommendInnerEntity entity) {
        currentEntity = entity;
    }

    /**
     * Builds a new BaseAppInfo from the recommendation AppInfo and returns null for null input.
     * AgeLevelUtils parses the string size and version code, and the float rate is stored as text;
     * toAppInfo performs the reverse mapping.
     */
    public static BaseAppInfo toBaseAppInfo(AppInfo appInfo) {
        if (appInfo == null) return null;
        BaseAppInfo baseAppInfo = new BaseAppInfo();
        baseAppInfo.setRequestId(appInfo.getRequestId());
        baseAppInfo.setAlgMessage(appInfo.getAlgMessage());
        baseAppInfo.setAlgBuried(appInfo.algBuried);
        baseAppInfo.setTrackParam(appInfo.trackParam);
        baseAppInfo.setAppId(appInfo.id);
        baseAppInfo.setAppSs(appInfo.ss);
        baseAppInfo.setAppPkgName(appInfo.packageName);
        baseAppInfo.setAppTitle(appInfo.title);
        baseAppInfo.setAppFileSize(AgeLevelUtils.parseLong(appInfo.size));
        baseAppInfo.setAppRate(String.valueOf(appInfo.rate));
        baseAppInfo.setDownloadUrl(appInfo.apkUrl);
        baseAppInfo.setAppIconUrl(appInfo.icon);
        baseAppInfo.setAppVersionName(appInfo.versionName);
        baseAppInfo.setAppVersionCode(AgeLevelUtils.parseInt(appInfo.versionCode));
        baseAppInfo.setAppCategory(appInfo.category);
        baseAppInfo.setAppDownloadNum(appInfo.downloadCount);
        baseAppInfo.setOpenType(appInfo.operType);
        baseAppInfo.setFileHashId(appInfo.fileHashId);
        baseAppInfo.setAttachMent(appInfo.attachment);
        // Patches are copied only when the list is non-empty, so an empty patch list leaves the
        // target's patch list unset.
        if (appInfo.patches != null && !appInfo.patches.isEmpty()) {
            List<PatchInfo> patches = new ArrayList<>();
            for (AppInfo.Patch p : appInfo.patches) {
                PatchInfo patchInfo = new PatchInfo();
                patchInfo.setLvHashId(p.lvHashId);
                patchInfo.setFileHashId(p.fileHashId);
                patchInfo.setLvVersionCode(p.lvVersionCode);
                patchInfo.setPatchSize(p.patchSize);
                patchInfo.setPatchUrl(p.patchUrl);
                patchInfo.setPatchVersion(p.patchVer);
                patches.add(patchInfo);
            }
            baseAppInfo.setPatchList(patches);
        }
        baseAppInfo.setApkSource(String.valueOf(appInfo.source));
        baseAppInfo.setAppLabel(appInfo.label);
        baseAppInfo.setAppSellState(appInfo.sell);
        baseAppInfo.setAppSecurityState(appInfo.security);
        baseAppInfo.setAppCompatibleState(appInfo.compatible);
        baseAppInfo.setBackGroundColor(appInfo.backgroundColor);
        // Obb file names are not copied from the source; they are derived from the main and patch
        // obb URLs.
        if (appInfo.obb != null) {
            ObbInfo obbInfo = new ObbInfo();
            obbInfo.setMainObbUrl(appInfo.obb.mainObb);
            obbInfo.setMainObbFileName(ObbFileUtils.getObbFileNameFromPath(obbInfo.getMainObbUrl()));
            obbInfo.setMainObbHashId(appInfo.obb.mainObbHashId);
            obbInfo.setMainObbSize(appInfo.obb.mainObbSize);
            obbInfo.setPatchObbUrl(appInfo.obb.patchObb);
            obbInfo.setPatchObbFileName(ObbFileUtils.getObbFileNameFromPath(obbInfo.getPatchObbUrl()));
            obbInfo.setPatchObbHashId(appInfo.obb.patchObbHashId);
            obbInfo.setPatchObbSize(appInfo.obb.patchObbSize);
            baseAppInfo.setObbInfo(obbInfo);
        }
        baseAppInfo.setUpgrade(appInfo.upgrade);
        baseAppInfo.setAppFeature(appInfo.types);
        baseAppInfo.setBundleChar(appInfo.bundleStr);
        baseAppInfo.setAppGifIconUrl(appInfo.gifIcon);
        baseAppInfo.setDownloadOrder(appInfo.dlOrder);
        // SSP info is filled before appendExtensionParam runs. That call must follow
        // setDownloadUrl because it edits the stored download URL.
        TrackUrlUtils.addTrackUrls(appInfo.trackUrls, baseAppInfo.getSSPInfo());
        baseAppInfo.getSSPInfo().setExtensionParam(appInfo.extensionParam);
        baseAppInfo.getSSPInfo().setShowType(appInfo.sspShowType);
        appendExtensionParam(baseAppInfo, appInfo.extensionParam);

        baseAppInfo.getStateCtrl().setSceneId(appInfo.getSceneId());
        baseAppInfo.getStateCtrl().setAppBuz(appInfo.appBuz);
        baseAppInfo.setClassifedId(String.valueOf(appInfo.categoryId));
        baseAppInfo.setClassifedRank(String.valueOf(appInfo.categoryRank));
        baseAppInfo.setCategoryType(appInfo.categoryType);
        baseAppInfo.setAgeLevel(appInfo.ageLv);
        baseAppInfo.setAgeLevelContent(appInfo.ageLvCont);
        baseAppInfo.setDeveloperName(appInfo.developerName);
        baseAppInfo.setManuStatus(appInfo.manuStatus);
        baseAppInfo.setMainTag(appInfo.mainTag);
        baseAppInfo.setSsSize(appInfo.ssSize);
        baseAppInfo.setVideoSize(appInfo.vSize);
        baseAppInfo.setOneWords(appInfo.oneWords);
        baseAppInfo.setVideoUrl(appInfo.videoUrl);

        return baseAppInfo;
    }

    /**
     * When both the value and the download URL are non-empty, appends "&extensionParam=" plus the
     * value; for example, url u and param p give u&extensionParam=p. toAppInfo later copies this
     * suffixed URL back as apkUrl, so with a non-empty param a round trip changes apkUrl.
     */
    private static void appendExtensionParam(BaseAppInfo baseAppInfo, String extensionParam) {
        if (!TextUtils.isEmpty(extensionParam)
                && baseAppInfo != null
                && !TextUtils.isEmpty(baseAppInfo.getDownloadUrl())) {
            baseAppInfo.setDownloadUrl(baseAppInfo.getDownloadUrl()
                    + "&extensionParam=" + extensionParam);
        }
    }


    /**
     * Copies module-level fields from a non-null entity into a new ReportDataInfo. The parent
     * package list is blank when request is null.
     */
    public static ReportDataInfo buildReportDataInfo(
            RecommendInnerEntity entity, String dataSrc, RequestRecommendOuter request) {
        ReportDataInfo info = new ReportDataInfo();
        info.setScene(entity.sceneId);
        info.setParentPkgName(request == null ? "" : request.getPackageNames());
        info.setRecAlg(entity.alg);
        info.setModuleStyle(String.valueOf(entity.moduleStyle));
        info.setContentType(entity.type);
        info.setContentId(entity.contentId);
        info.setRequestId(entity.requestId);
        info.setClientReqId(entity.clientReqId);
        info.setDataSrc(dataSrc);
        return info;
    }

    public static ReportDataInfo buildReportDataInfoFlag(
            RecommendInnerEntity entity, boolean isCache, RequestRecommendOuter request) {
        // Cached data is tagged "1" and other data "0", matching markCacheData.
        return buildReportDataInfo(entity, isCache ? "1" : "0", request);
    }

    /**
     * Reverse of toBaseAppInfo: keeps the given BaseAppInfo attached and copies most fields onto
     * the AppInfo. Fields such as operType, age level, developer name and video URL are reachable
     * only through the attached object.
     */
    public static AppInfo toAppInfo(BaseAppInfo info) {
        if (info == null) return null;
        AppInfo appInfo = new AppInfo();
        appInfo.setBaseAppInfo(info);
        appInfo.setSceneId(info.getStateCtrl().getSceneId());
        appInfo.setRequestId(info.getRequestId());
        appInfo.setAlgMessage(info.getAlgMessage());
        appInfo.id = info.getAppId();
        appInfo.ss = info.getAppSs();
        appInfo.packageName = info.getAppPkgName();
        appInfo.title = info.getAppTitle();
        // Numbers become strings by concatenation, so a size of 1024 becomes "1024".
        appInfo.size = info.getAppFileSize() + "";
        appInfo.rate = AgeLevelUtils.parseFloat(info.getAppRate());
        appInfo.apkUrl = info.getDownloadUrl();
        appInfo.icon = info.getAppIconUrl();
        appInfo.versionName = info.getAppVersionName();
        appInfo.versionCode = info.getAppVersionCode() + "";
        appInfo.category = info.getAppCategory();
        appInfo.downloadCount = info.getAppDownloadNum();
        appInfo.fileHashId = info.getFileHashId();
        appInfo.attachment = info.getAttachMent();
        if (!GeneralUtils.isEmpty(info.getPatchList())) {
            appInfo.patches = new ArrayList<>();
            for (PatchInfo p : info.getPatchList()) {
                AppInfo.Patch patch = new AppInfo.Patch();
                patch.fileHashId = p.getFileHashId();
                patch.lvHashId = p.getLvHashId();
                patch.lvVersionCode = p.getLvVersionCode();
                patch.patchSize = p.getPatchSize();
                patch.patchUrl = p.getPatchUrl();
                patch.patchVer = p.getPatchVersion();
                appInfo.patches.add(patch);
            }
        }
        // The int is narrowed to short, so values outside the short range wrap; 70000 becomes
        // 4464.
        appInfo.source = (short) AgeLevelUtils.stringToInt(info.getApkSource());
        appInfo.label = info.getAppLabel();
        appInfo.sell = info.getAppSellState();
        appInfo.security = info.getAppSecurityState();
        appInfo.compatible = info.getAppCompatibleState();
        appInfo.backgroundColor = info.getBackGroundColor();
        if (info.getObbInfo() != null) {
            appInfo.obb = new AppInfo.Obb();
            ObbInfo obbInfo = info.getObbInfo();
            appInfo.obb.mainObb = obbInfo.getMainObbUrl();
            appInfo.obb.mainObbHashId = obbInfo.getMainObbHashId();
            appInfo.obb.mainObbSize = obbInfo.getMainObbSize();
            appInfo.obb.patchObb = obbInfo.getPatchObbUrl();
            appInfo.obb.patchObbHashId = obbInfo.getPatchObbHashId();
            appInfo.obb.patchObbSize = obbInfo.getPatchObbSize();
        }
        appInfo.upgrade = info.getUpgrade();
        appInfo.types = info.getAppFeature();
        appInfo.bundleStr = info.getBundleChar();
        appInfo.gifIcon = info.getAppGifIconUrl();
        appInfo.dlOrder = info.getDownloadOrder();

        appInfo.extensionParam = info.getSSPInfo().getExtensionParam();

        appInfo.sspShowType = info.getSSPInfo().getShowType();
        appInfo.algBuried = info.getAlgBuried();
        appInfo.trackParam = info.getTrackParam();
        return appInfo;
    }


    /**
     * Notifies every visible holder that implements TaskListener. With sync true it calls
     * onPackageEvent and ignores progress and status; otherwise it calls onTaskProgress with all
     * three.
     */
    public static void updateVisibleHolders(
            @NonNull RecyclerView recyclerView, @NonNull String pkg,
            int progress, int status, boolean sync) {
        int firstVisibleItemPosition = 0;
        int lastVisibleItemPosition = 0;
        RecyclerView.LayoutManager mgrMaybeNull = recyclerView.getLayoutManager();
        // Only a LinearLayoutManager or a subclass yields a visible range. Any other manager
        // leaves both bounds at 0, so only position 0 is checked.
        if (mgrMaybeNull instanceof LinearLayoutManager) {
            LinearLayoutManager mgr = (LinearLayoutManager) mgrMaybeNull;
            firstVisibleItemPosition = mgr.findFirstVisibleItemPosition();
            lastVisibleItemPosition = mgr.findLastVisibleItemPosition();
        }
        for (int idx = firstVisibleItemPosition; idx <= lastVisibleItemPosition; idx++) {
            RecyclerView.ViewHolder holder =
                    recyclerView.findViewHolderForAdapterPosition(idx);
            if (holder instanceof DownloadTaskManager.TaskListener) {
                if (sync) {
                    ((DownloadTaskManager.TaskListener) holder).
                            onPackageEvent(pkg);
                } else {
                    ((DownloadTaskManager.TaskListener) holder).
                            onTaskProgress(pkg, progress, status);
                }
            }
        }
    }




    @NonNull
    public static DataAnalyticsMap buildAnalyticsMap(@NonNull AppInfo appInfo) {
        // Each put returns the map, so the package, the extension parameter, and the algorithm
        // context with track parameter are chained onto one new instance.
        return DataAnalyticsMap.newInstance()
                .putPackage(appInfo.packageName)
                .putExtensionParam(appInfo.extensionParam)
                .putAiMapContextAndTrackParam(appInfo.algBuried, appInfo.trackParam);
    }



    /**
     * Category -1 is not in the category table, so this returns the scene's own file or null.
     */
    public static String getCacheFileName(int sceneId) {
        return getCacheFileNameByCategory(sceneId, -1);
    }

    public static String getCacheFileNameByCategory(int sceneId, int categoryType) {
        AppLog.logDebugObjects(TAG, "getCacheFileName scene=", sceneId, ",categoryType=", categoryType);
        // Scene entries win over the category: scene 20047 returns its own file whatever
        // categoryType is.
        if (RecommendUtil.sceneCacheFileNames.indexOfKey(sceneId) >= 0) {
            return RecommendUtil.sceneCacheFileNames.get(sceneId);
        }
        if (RecommendUtil.categoryCacheFileNames.indexOfKey(categoryType) >= 0) {
            String cacheFilePath = RecommendUtil.categoryCacheFileNames.get(categoryType);
            // Category 0 is the common file itself and is returned without a read. For 1 or 2 the
            // entry is read on the calling thread, and if readCacheEntry returns null or an entry
            // whose fresh flag is false, the common file is returned instead. Example: scene 123
            // with category 2 returns the game file only when that entry is fresh; category 5
            // returns null.
            if (categoryType != 0) {
                CacheStore.CacheEntry cacheEntry = CacheStore.readCacheEntry(
                        AppStoreApplication.getAppContext(), cacheFilePath,
                                ExpiryPolicy.ALWAYS_EXPIRE);
                //缓存文件不存在时，使用全局缓存文件
                if (cacheEntry == null || !cacheEntry.fresh) {
                    AppLog.logDebugObjects(TAG, "getCacheFileName cacheFilePath=", cacheFilePath
                            , ", file not find, use common cache");
                    return RecommendUtil.categoryCacheFileNames.get(0);
                }
            }
            return cacheFilePath;
        }
        return null;
    }


    public static boolean isFirstCategoryScene(int sceneId) {
        return sceneId == 20001;
    }

    public static boolean isSpecialCategory(int sceneId) {
        return 31 == sceneId || 32 == sceneId;
    }

    public static boolean isNotSpecialCategory(int sceneId) {
        return !isSpecialCategory(sceneId);
    }

    /**
     * Unlike getCacheFileNameByCategory, this does no cache read and no fallback to the common
     * file; unknown categories give null.
     */
    public static String getCategoryCacheFileName(int category) {
        if (RecommendUtil.categoryCacheFileNames.indexOfKey(category) >= 0) {
            return RecommendUtil.categoryCacheFileNames.get(category);
        }
        return null;
    }

    /**
     * Returns a single space for null or empty input, otherwise the text before the first ';'; for
     * example, "a;b" gives "a".
     */
    public static String getFirstSegment(String name) {
        if (TextUtils.isEmpty(name)) return " ";
        return name.split(";")[0];
    }


    public static RecommendInnerEntity getCurrentEntity() {
        return currentEntity;
    }


    /**
     * 11 maps to 5; 12, -12 and 54 map to 1; 51 to 53 map to 2; everything else maps to 4. Style
     * 54 groups with style 12 here, but with the posters in isStyle51To54.
     */
    public static int mapModuleStyleToType(int moduleStyle) {
        switch (moduleStyle) {
            case 11:
                return 5;
            case -12:
            case 12:
            case 54:
                return 1;
            case 51:
            case 52:
            case 53:
                return 2;

            default:
                return 4;
        }
    }


    public static boolean isStyle51To54(int moduleStyle) {
        return moduleStyle == 51
                || moduleStyle == 52
                || moduleStyle == 53
                || moduleStyle == 54;
    }


    /**
     * Each style has a fixed count except 12 and -12, which use outerShowNum when it is positive:
     * 6 gives 6, while 0 or a negative value gives 4.
     */
    public static int getShowNum(@NonNull RecommendInnerEntity entity) {
        switch (entity.moduleStyle) {
            case 11:
                return 5;
            case -12:
            case 12:
                if (entity.outerShowNum <= 0) return 4;
                return entity.outerShowNum;
            case 51:
            case 52:
            case 54:
                return 1;
            case 53:
                return 2;
            default:
                return 4;
        }
    }


    public static CommonCacheMessage.PageCacheTimeConfig getPageCacheTimeConfig(int sceneId) {
        // SparseArray.get returns null for an absent key, which yields a null result. Otherwise
        // the mapped id, such as 8 for scene 20112, selects the config from CacheConfigManager.
        Integer configId = pageCacheConfigIds.get(sceneId);
        if (configId != null) {
            return CacheConfigManager.getInstance().getConfig(configId);
        }
        return null;
    }


    public static boolean isSpecialPageScene(
            int sceneId, InterceptPierceData data) {
        // A page_id of "046" makes any scene special. data may be null, in which case only the
        // scene list decides.
        if (data != null && "046".equals(data.getExternalStringParam("page_id")))
            return true;
        return sceneId == 20005
                || sceneId == 20002
                || sceneId == 20003
                || sceneId == 20051
                || sceneId == 20024
                || sceneId == 80000
                || sceneId == 80001
                || sceneId == 80002;
    }


    /**
     * Unlisted scenes give -1; scenes 26 and 86 share code 18.
     */
    public static int mapSceneToCode(int sceneId) {
        switch (sceneId) {
            case 9:
                return 8;
            case 16:
                return 10;
            case 19:
                return 15;
            case 18:
                return 13;
            case 17:
                return 9;
            case 22:
                return 12;
            case 26:
            case 86:
                return 18;
            case 23:
                return 14;
        }
        return -1;
    }


    /**
     * True when the scene has its own cache file or a page cache config. The category table is not
     * consulted, so scenes reached only through a category return false.
     */
    public static boolean hasSceneCache(int sceneId) {
        return RecommendUtil.sceneCacheFileNames.indexOfKey(sceneId) >= 0
                || RecommendUtil.pageCacheConfigIds.indexOfKey(sceneId) >= 0;
    }

}
