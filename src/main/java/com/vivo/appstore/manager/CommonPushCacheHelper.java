/*
 * Turns a cache push message into background refreshes of the recommend, search and desktop folder
 * caches, then preloads icons for the apps those answers list. dealMessage first saves the
 * message's settings to preferences and resets the daily traffic budget at the day's first push.
 * It then hands the scene to dealHomeCache, dealGenericCache or preloadDesktopData, and each of
 * these either starts a request because its cache file is older than its hour interval or reports
 * why it skipped. Answers are stored through RecommendCacheHelper with this object as its
 * callback, and their icons go to cacheIconList. cacheIconList loads the icons one after another
 * while the network condition and the daily budget allow. requestCommonCache and
 * requestDesktopCache enter the same request paths directly and signal the end through onDone.
 */
package com.vivo.appstore.manager;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.Nullable;

import app.analytics4.DataAnalyticsReporter;
import app.brand.AppNameHelper;
import app.imageloader.CacheDirs;
import app.cache2.AppStoreCacheManager;
import app.cache.strategy.DesktopFolderBackgroundSaveCacheStrategy;
import app.download.DownloadPackageHelper;
import app.image.ImageLoadMonitor;
import app.image.ImageLoader;
import app.image.api.LoadCallback;
import app.parser.DesktopFolderListJsonParser;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.recommend.parser.RecommendOuterParser;
import app.net.request.ApiUrls;
import app.net.request.NetDataLoader;
import app.net.request.NetRequestOptions;
import app.net.request.ResponseParser;
import scheduler.ReactiveStreamExecutors;
import app.task.ThreadPools;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderCondition;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.model.CommonCacheMessage;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.RequestRecommendOuter;
import com.vivo.appstore.rec.model.ResponseRecommend;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.reactivestream.CommonSubscriber;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonPushCacheHelper implements RecommendCacheCallback {
    private static final String TAG = "CommonPushCacheHelper";

    /**
     * Single shared instance: getInstance returns what this holder builds through newInstance, and
     * the private constructor keeps other code from making more.
     */
    private static final SingletonHolder<CommonPushCacheHelper> singletonHolder = new SingletonHolder<CommonPushCacheHelper>() {
        @Override
        protected CommonPushCacheHelper newInstance() {
            return new CommonPushCacheHelper();
        }
    };

    /**
     * Default preferences holding the switches, hour intervals, icon threshold and daily traffic
     * counter; every decision below reads them, so values written by saveCacheConfig apply from
     * the same push onward.
     */
    private final AppPrefs preferences;

    /**
     * One icon to preload: type is passed unchanged to ImageLoader.loadImage as its third
     * argument, and appInfo supplies the icon URL.
     */
    public static class IconCacheItem {
        public int type;

        public BaseAppInfo appInfo;

        public IconCacheItem(int type, BaseAppInfo appInfo) {
            this.type = type;
            this.appInfo = appInfo;
        }
    }

    private CommonPushCacheHelper() {
        preferences = PrefsRegistry.getDefaultPrefs();
    }

    public static CommonPushCacheHelper getInstance() {
        return singletonHolder.getInstance();
    }

    // scene: 1-home, 2-search, 3-generic recommend, 4-app desktop folder, 5-game desktop folder
    // reason: 1-message is empty, 2-cache is still valid, 4-desktop folder not available
    private void reportCacheRequest(String scene, String pushId, String reason) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.put("scene", scene);
        map.put("push_id", pushId);
        map.put("reason", reason);
        DataAnalyticsReporter.reportEventInternal("00495|010", false, map);
    }

    /**
     * Used when folder support or the folder status is missing: both the app folder (scene 4) and
     * the game folder (scene 5) get reason 4, since neither check can run.
     */
    private void reportCacheFailure(String pushId) {
        reportCacheRequest("4", pushId, "4");
        reportCacheRequest("5", pushId, "4");
    }

    /**
     * Variant without a completion callback, used by the push-message paths in dealHomeCache and
     * dealGenericCache.
     */
    private void requestRecommendCache(
            int cacheType, String url, int sence, float cacheThred, long pushId) {
        requestRecommendCache(cacheType, url, sence, cacheThred, pushId, null);
    }

    /**
     * The job side of a cache push (CommonPushCacheJobService, job ids 2301-2303): requests the
     * recommend cache of the scene at once; onDone, when given, runs once the request has ended,
     * with or without an answer.
     */
    public void requestCommonCache(int cacheTypeSwitch, String url, int sceneId, float iconCacheThreshold,
                                   long pushId, Runnable onDone) {
        // The job's threshold is passed straight through, so the stored KEY_ICON_CACHE_THRESHOLD
        // is not read on this path.
        requestRecommendCache(cacheTypeSwitch, url, sceneId, iconCacheThreshold, pushId, onDone);
    }

    /**
     * The job side of a desktop folder cache push (job ids 2304, 2305): requests the app or game
     * folder's list at once; onDone runs once the request has ended.
     */
    public void requestDesktopCache(boolean isAppType, float iconCacheThreshold, long pushId, Runnable onDone) {
        // This path goes straight to the request and skips the shortcut and cache-age checks that
        // checkDesktopFolderCache makes for push messages.
        requestDesktopFolderCache(isAppType, iconCacheThreshold, String.valueOf(pushId), onDone);
    }

    /**
     * Lets both request paths call back unconditionally; the push-message paths pass null, which
     * is skipped.
     */
    private static void runDone(Runnable onDone) {
        if (onDone != null) {
            onDone.run();
        }
    }

    /**
     * Builds a first-page recommend request for the scene, loads it and handles the answer on the
     * ReactiveStreamExecutors runner. A cacheType of -1 means no category split: the whole answer
     * is cached under the scene, and its icons come from splitRecommendPair. Any other value is a
     * category bit mask handled by splitResponseByCategory. onDone runs from complete or from
     * error.
     */
    private void requestRecommendCache(
            int cacheType, String url, int sence, float cacheThred, long pushId, Runnable onDone) {
        AppLog.logDebugObjects(TAG, "requestCommonRecommendCache requestSwitch:", cacheType);
        // The same request object feeds both the query parameters and the parser below, so both
        // see the same scene and cache type.
        RequestRecommendOuter intenal = RequestRecommendOuter.newInstance().setPageIndex(1).setScene(sence);
        // -1 leaves the cache type unset on the request, which is how the home and search paths
        // ask for an unsplit answer.
        if (cacheType != -1) {
            intenal.setCacheType(cacheType);
        }
        ResponseParser<RecommendOuterEntity> parser =
                new RecommendOuterParser(
                        RecommendOuterEntity.class, false, intenal, false)
                        .setResponseClass(ResponseRecommend.class);
        NetRequestOptions params =
                (new NetRequestOptions.Builder(url))
                        .setParams(intenal.getParamsMap())
                        .setRequestMethod(1)
                        .setDataParserListener(parser)
                        .setFlags(sence)
                        .build();
        // url and push_id are attached as extra parameters, kept apart from the query map set
        // above.
        params.addExtraParam("url", url);
        params.addExtraParam("push_id", String.valueOf(pushId));
        NetDataLoader.load(params)
                .observeOn(ReactiveStreamExecutors.getRunner())
                .subscribe(
                        new CommonSubscriber<ResponseRecommend<RecommendOuterEntity>>() {
                            @Override
                            protected void complete() {
                                AppLog.logDebug(TAG, "complete");
                                runDone(onDone);
                            }

                            @Override
                            protected void error(Throwable throwable) {
                                AppLog.logErrorThrowable(TAG, "error", throwable);
                                runDone(onDone);
                            }

                            @Override
                            protected void next(ResponseRecommend<RecommendOuterEntity> response) {
                                AppLog.logDebugObjects(
                                        TAG, "requestCommonRecommendCache", response);
                                // An answer with no recList is only logged: nothing is cached and
                                // no icons load.
                                if (response != null
                                        && response.value != null
                                        && !GeneralUtils.isEmpty(response.value.recList)) {
                                    if (cacheType != -1) {
                                        splitResponseByCategory(response, cacheType, cacheThred);
                                    } else {
                                        dealRecommendCache(response, sence);
                                        // The pair's second element is used as the icon list and
                                        // must hold IconCacheItem entries, since cacheIcons reads
                                        // each element as one.
                                        Pair dataPair = splitRecommendPair(response, false);
                                        cacheIconList((List) dataPair.second, cacheThred);
                                    }
                                } else {
                                    AppLog.logError(
                                            TAG,
                                            "requestCommonRecommendCache response is empty,"
                                                    + " response:"
                                                    + response);
                                }
                            }
                        });
    }

    /**
     * Wraps each folder app as an icon item of type 7; a null or empty list gives an empty list,
     * which cacheIconList then ignores.
     */
    private List<IconCacheItem> toIconCacheItems(List<BaseAppInfo> apps) {
        if (GeneralUtils.isEmpty(apps)) {
            return new ArrayList<>();
        }
        List<IconCacheItem> items = new ArrayList<>();
        for (BaseAppInfo app : apps) {
            items.add(new IconCacheItem(7, app));
        }
        return items;
    }

    /**
     * Sorts the entries into game (categoryType 2), app (1) and other (0) lists, and caches each
     * list whose cacheType bit is set: 1 for games, 2 for apps, 4 for others. For cacheType 5 the
     * game and other lists are packaged and the app list is not. Icons are gathered from all three
     * categories whatever the mask, and entries with any other categoryType are left out of both
     * the lists and the icons.
     */
    private void splitResponseByCategory(
            ResponseRecommend<RecommendOuterEntity> responseRecommend, int cacheType, float cacheThred) {
        // A zero or negative mask selects nothing, so the call returns early; the -1 case never
        // reaches here because requestRecommendCache routes it to dealRecommendCache.
        if (responseRecommend == null || cacheType <= 0 || responseRecommend.value == null || GeneralUtils.isEmpty(responseRecommend.value.recList)) {
            AppLog.logError(TAG, "splitResponseByCategoryType param error, response:" + responseRecommend);
            return;
        }
        List<RecommendInnerEntity> gameList = new ArrayList<>();
        List<RecommendInnerEntity> appList = new ArrayList<>();
        List<RecommendInnerEntity> otherList = new ArrayList<>();
        List<IconCacheItem> iconCacheItems = new ArrayList<>();

        // Null entries are skipped; each kept entry's apps become icon items through
        // buildPushCaches, which hands its module style to RecommendCacheHelper.
        for (RecommendInnerEntity recInner : responseRecommend.value.recList) {
            if (recInner == null) {
                continue;
            }
            if (recInner.categoryType == 2) {
                gameList.add(recInner);
                iconCacheItems.addAll(buildPushCaches(recInner.moduleStyle, recInner.apps));
            } else if (recInner.categoryType == 1) {
                appList.add(recInner);
                iconCacheItems.addAll(buildPushCaches(recInner.moduleStyle, recInner.apps));
            } else if (recInner.categoryType == 0) {
                otherList.add(recInner);
                iconCacheItems.addAll(buildPushCaches(recInner.moduleStyle, recInner.apps));
            }
        }

        if (GeneralUtils.hasAllFlags(cacheType, 1L)) {
            addRecommendCategory(responseRecommend, gameList, 2);
        }
        if (GeneralUtils.hasAllFlags(cacheType, 2L)) {
            addRecommendCategory(responseRecommend, appList, 1);
        }
        if (GeneralUtils.hasAllFlags(cacheType, 4L)) {
            addRecommendCategory(responseRecommend, otherList, 0);
        }

        // Icons are queued only after every selected category has been packaged.
        cacheIconList(iconCacheItems, cacheThred);
    }

    /**
     * Maps the KEY_ICON_CACHE_TYPE setting to a test on the current connection type. Condition 1
     * allows only type 1, condition 2 allows type 0 or 1, and any other condition allows none,
     * which turns icon caching off. The test runs before the chain starts and again after each
     * icon load, so a network change stops the chain midway.
     */
    private boolean isIconCacheNetworkAllowed(int iconCacheCondition) {
        boolean cachedConnectionType = false;
        int connType = NetUtils.getConnectionType(AppStoreApplication.getAppContext());
        switch (iconCacheCondition) {
            case 1:
                cachedConnectionType = connType == 1;
                break;
            case 2:
                cachedConnectionType =
                        connType == 0
                                || connType == 1;
                break;
            default:
        }
        return cachedConnectionType;
    }

    /**
     * Decides for one folder, app or game by isAppType, whether to refresh its list, using the
     * shortcut status already queried by preloadDesktopData.
     */
    private void checkDesktopFolderCache(
            boolean isAppType, int shortCutStatus, String pushId, float cacheThred) {
        boolean isShort =
                isAppType
                        ? DesktopFolderCondition.isAppShortcutExist(shortCutStatus)
                        : DesktopFolderCondition.isGameShortcutExist(shortCutStatus);
        AppLog.logDebugObjects(
                TAG, "isAppType", isAppType, "isFolderExist", isShort);

        // 未创建桌面文件夹无需更新
        if (isShort) {
            // Hours from KEY_NEW_CACHE_FOLDER_UPDATE_INTERVAL, default 96, times 3600000 ms: 96
            // hours gives 345,600,000 ms, four days. The long literal keeps the product from
            // wrapping as an int for large hour values.
            long folderCacheUpdateInterval =
                    preferences.getInt(
                            "KEY_NEW_CACHE_FOLDER_UPDATE_INTERVAL",
                            96)
                            * 3600000L;
            boolean cacheInvalid =
                    isCacheExpired(
                            CacheDirs.getCacheFileName(
                                    isAppType
                                            ? "desktop_folder_app_cache_ex"
                                            : "desktop_folder_game_cache_ex"),
                            folderCacheUpdateInterval);
            if (cacheInvalid) {
                requestDesktopFolderCache(isAppType, cacheThred, pushId);
            } else {
                reportCacheRequest(
                        isAppType ? "4" : "5",
                        pushId,
                        "2");
            }
            AppLog.logDebugObjects(TAG, "cacheInvalid", cacheInvalid);
        } else {
            reportCacheRequest(
                    isAppType ? "4" : "5",
                    pushId,
                    "4");
        }
    }

    /**
     * Checks folder support on the calling thread, then queries the shortcut status once on the
     * default pool and uses that one status for both the app and the game folder checks. A
     * negative status stops both checks and reports both scenes as failures.
     */
    private void preloadDesktopData(float cacheThred, long pushId) {
        // 不支持桌面文件夹时无需预加载
        if (!DesktopFolderCondition.isDesktopFolderEnabled()) {
            AppLog.logDebug(TAG, "preloadDesktopData checkSupportDeskFolder is false");
            reportCacheFailure(String.valueOf(pushId));
            return;
        }
        ThreadPools.runOnDefaultPool(
                        new Runnable() {
                            @Override
                            public void run() {
                                int shortCutStatus = DesktopFolderHelper.queryDesktopFolderStatus();
                                if (shortCutStatus < 0) {
                                    reportCacheFailure(String.valueOf(pushId));
                                    AppLog.logDebug(
                                            TAG, "shortCutStatus < 0 ,don't prelad desktop data");
                                    return;
                                }
                                checkDesktopFolderCache(
                                        true, shortCutStatus, String.valueOf(pushId), cacheThred);
                                checkDesktopFolderCache(
                                        false, shortCutStatus, String.valueOf(pushId), cacheThred);
                            }
                        });
    }

    /**
     * Stores the message's recommend cache flag. It then requests the generic scene 20111 only
     * when that flag is on, mRecCacheSwitch is positive and at least one of the game, app or other
     * cache files is older than the generic interval (default 168 hours, 604,800,000 ms).
     * mRecCacheSwitch becomes the category mask, so splitResponseByCategory decides which of the
     * three files are rewritten.
     */
    private void dealGenericCache(CommonCacheMessage commonCacheMessage, float cacheThred, long pushId) {
        if (commonCacheMessage == null) {
            AppLog.logError(TAG, "dealMessage commonCacheMessage == null");
            return;
        }
        preferences.putBoolean2(
                "KEY_COMMON_RECOMMEND_CACHE_SWITCH", commonCacheMessage.mRecCacheType);
        long cacheUpdateMills =
                preferences.getInt(
                        "KEY_NEW_CACHE_GENERIC_UPDATE_INTERVAL",
                        168)
                        * 3600000L;
        String gameCache = CacheDirs.getCacheFileName("category_game_recommend_cache_ex");
        String appCache = CacheDirs.getCacheFileName("category_app_recommend_cache_ex");
        String otherCache = CacheDirs.getCacheFileName("common_recommend_cache_ex");
        // One expired file is enough: a fresh game cache with an expired app cache still counts as
        // expired.
        boolean genericCacheInVaild = isCacheExpired(gameCache, cacheUpdateMills) || isCacheExpired(appCache, cacheUpdateMills) || isCacheExpired(otherCache, cacheUpdateMills);
        if (commonCacheMessage.mRecCacheType
                && commonCacheMessage.mRecCacheSwitch > 0
                && genericCacheInVaild) {
            requestRecommendCache(
                    commonCacheMessage.mRecCacheSwitch,
                    ApiUrls.getCommonRecommendUrl("pushUpdate"),
                    20111,
                    cacheThred,
                        pushId);
        }
        // Reason 2 is reported only when all three files are fresh; an expired cache with the flag
        // or the switch off neither requests nor reports.
        if (!genericCacheInVaild) {
            reportCacheRequest("3", String.valueOf(pushId), "2");
        }
        AppLog.logDebugObjects(TAG, "generic cache need request", genericCacheInVaild);
    }

    /**
     * One interval, KEY_NEW_CACHE_HOME_UPDATE_INTERVAL (default 168 hours), serves both scene
     * 20109 and scene 20047, and both are requested unsplit with cacheType -1.
     */
    private void dealHomeCache(Float cacheThred, long pushId) {
        long folderCacheUpdateInterval =
                preferences.getInt(
                        "KEY_NEW_CACHE_HOME_UPDATE_INTERVAL",
                        168)
                        * 3600000L;
        // The scene 20109 part is skipped entirely when AppNameHelper reports a brand override;
        // the scene 20047 part below still runs.
        if (!AppNameHelper.isBrandOverridden()) {
            boolean cacheInvalid =
                    isCacheExpired(
                            RecommendUtil.getCacheFileName(20109), folderCacheUpdateInterval);
            if (cacheInvalid) {
                requestRecommendCache(-1, ApiUrls.getRecommendUrl("pushUpdate"), 20109, cacheThred, pushId);
            } else {
                reportCacheRequest("1", String.valueOf(pushId), "2");
            }
            AppLog.logDebugObjects(TAG, "homeCacheInvalid", cacheInvalid);
        }
        String status =
                PrefsRegistry.getDefaultPrefs()
                        .getString(
                                "KEY_SEARCH_ACTIVE_PUSH_CACHE_SW",
                                "0");
        // The second part is opt-in: a missing KEY_SEARCH_ACTIVE_PUSH_CACHE_SW reads as 0 and
        // returns here.
        if ("0".equals(status)) {
            AppLog.logDebug(TAG, "search active push cache switch close");
            return;
        }
        boolean cacheInvalid =
                isCacheExpired(
                        RecommendUtil.getCacheFileName(20047), folderCacheUpdateInterval);
        if (cacheInvalid) {
            requestRecommendCache(-1, ApiUrls.getRecommendUrl("pushUpdate"), 20047, cacheThred, pushId);
        } else {
            reportCacheRequest("2", String.valueOf(pushId), "2");
        }
        AppLog.logDebugObjects(TAG, "searchCacheInvalid", cacheInvalid);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    private void requestDesktopFolderCache(boolean isAppType, final float cacheThred, String pushId) {
        requestDesktopFolderCache(isAppType, cacheThred, pushId, null);
    }

    /**
     * Loads the first page of the app or game folder list, sending the comma-joined names of
     * packages now downloading. The load goes through ModelDataLoader with the folder's cache file
     * and a DesktopFolderBackgroundSaveCacheStrategy. Each answer with an entity has its record
     * list preloaded as type 7 icons, and onDone runs on error or on completion.
     */
    private void requestDesktopFolderCache(boolean isAppType, final float cacheThred, String pushId,
                                           Runnable onDone) {
        AppLog.logDebug(TAG, "request Desktop Cache");
        String url = isAppType ? ApiUrls.getDesktopFolderAppUrl("pushUpdate") : ApiUrls.getDesktopFolderGameUrl("pushUpdate");
        String preferenceKey =
                isAppType
                        ? "desktop_folder_app_cache_ex"
                        : "desktop_folder_game_cache_ex";
        String responseTag = isAppType ? "067" : "068";
        DesktopFolderListJsonParser listener = new DesktopFolderListJsonParser();
        HashMap<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(1));
        String downloadPkgs =
                GeneralUtils.joinWithComma(
                        DownloadPackageHelper.getDownloadPkgNames(
                                AppStoreApplication.getStaticContext()));
        params.put("downloadingPkgs", downloadPkgs);
        NetRequestOptions options =
                new NetRequestOptions.Builder(url)
                        .setParams(params)
                        .setDataParserListener(listener)
                        .setResponseTag(responseTag)
                        .build();
        options.addExtraParam("url", url);
        options.addExtraParam("push_id", String.valueOf(pushId));
        ModelDataLoader.fetchWithCallback(
                CacheDirs.getCacheFileName(preferenceKey),
                options,
                new DesktopFolderBackgroundSaveCacheStrategy(isAppType))
                .subscribe(
                        new CommonAndroidSubscriber<ResponseData<DesktopFolderEntity>>() {
                            @Override
                            protected void error(Throwable throwable) {
                                AppLog.logThrowable(TAG, throwable);
                                runDone(onDone);
                            }

                            @Override
                            protected void next(ResponseData<DesktopFolderEntity> response) {
                                if (response != null && response.getEntity() != null) {
                                    DesktopFolderEntity recommendation = response.getEntity();
                                    cacheIconList(toIconCacheItems(recommendation.getRecordList()), cacheThred);
                                }
                            }

                            @Override
                            protected void complete() {
                                runDone(onDone);
                            }
                        });
    }

    /**
     * Entry point for a cache push; a null message is reported with reason 1 and no scene.
     * Otherwise the settings are saved first, so the scene handlers below already read this
     * message's threshold, network condition and interval.
     */
    public void dealMessage(CommonCacheMessage commonCacheMessage, long pushId) {
        if (commonCacheMessage == null) {
            AppLog.logError(TAG, "dealMessage commonCacheMessage == null");
            reportCacheRequest(null, String.valueOf(pushId), "1");
            return;
        }
        saveCacheConfig(commonCacheMessage);
        // KEY_LAST_PUSH_ICON_CACHE_TIME is rewritten only when it falls outside today, so it marks
        // the day's first push, and the mobile icon traffic counter restarts from zero once a day.
        long time = preferences.getLong("KEY_LAST_PUSH_ICON_CACHE_TIME", 0L);
        if (!GeneralUtils.isWithinToday(time)) {
            preferences.putLong2("KEY_ICON_CACHE_USED_MOBILE_COUNT_NEW", 0L);
            preferences.putLong2(
                    "KEY_LAST_PUSH_ICON_CACHE_TIME", System.currentTimeMillis());
        }
        // Daily mobile icon budget in MiB, read as text; when nothing is stored, or the stored
        // text fails to parse, 2.0 is passed as the fallback.
        float cacheThred =
                NumberUtils.parseFloat(
                        preferences.getString(
                                "KEY_ICON_CACHE_THRESHOLD",
                                String.valueOf(2.0F)),
                        2.0F);
        String cacheScene = commonCacheMessage.mCacheScene == null ? "" : commonCacheMessage.mCacheScene;
        // A null mCacheScene is treated as an unknown scene. An unknown scene does nothing, but
        // its config has already been saved.
        switch (cacheScene) {
            case "home":
                dealHomeCache(cacheThred, pushId);
                break;
            case "generic":
                dealGenericCache(commonCacheMessage, cacheThred, pushId);
                break;
            case "folder":
                preloadDesktopData(cacheThred, pushId);
                break;
            default:
                break;
        }
    }

    /**
     * The RecommendCacheCallback methods below pass this object to RecommendCacheHelper, which
     * does the cache work and can call back into it.
     */
    @Override
    public void deleteCache(int scene) {
        RecommendCacheHelper.deleteCache(this, scene);
    }

    @Override
    public List buildPushCaches(int moduleStyle, List recoApps) {
        return RecommendCacheHelper.toPushCacheList(this, moduleStyle, recoApps);
    }

    @Override
    public void saveResponse(String rec, int cacheType) {
        RecommendCacheHelper.cacheResponseString(this, rec, cacheType);
    }

    /**
     * Public wrappers used by the request callbacks above, delegating to RecommendCacheHelper with
     * this object as callback.
     */
    public Pair splitRecommendPair(ResponseRecommend recommendation, boolean sprite) {
        return RecommendCacheHelper.splitRecommendApps(this, recommendation, sprite);
    }

    public void dealRecommendCache(ResponseRecommend responseRecommend, int sence) {
        RecommendCacheHelper.cacheRawResponse(this, responseRecommend, sence);
    }

    /**
     * Loads the icon at index through ImageLoader and continues with index + 1 from the load
     * callback, so icons load one at a time in list order. The chain ends at the end of the list,
     * which flushes the ImageLoadMonitor stats. It also ends when the network condition stops
     * holding in either callback, or when a successful load on connection type 0 would exceed the
     * day's budget. A failed load does not end the chain by itself.
     */
    public void cacheIcons(final List<IconCacheItem> iconCacheItems, final int index, final float cacheThred, final int iconCacheCondition) {
        if (index >= iconCacheItems.size()) {
            AppLog.logDebug(TAG, "end icon caching");
            ImageLoadMonitor.INSTANCE.flushStats();
            return;
        }
        IconCacheItem item = iconCacheItems.get(index);
        ImageLoader loader = ImageLoader.getInstance();
        Context appContext = AppStoreApplication.getAppContext();
        String iconUrl = item.appInfo.getAppIconUrl();
        loader.loadImage(
                appContext,
                iconUrl,
                item.type,
                new LoadCallback<File>() {
                    @Override
                    public void onFailure(@Nullable Exception e) {
                        if (!isIconCacheNetworkAllowed(iconCacheCondition)) {
                            AppLog.logDebug(TAG, "network not support cache icon");
                            return;
                        } else {
                            cacheIcons(iconCacheItems, index + 1, cacheThred, iconCacheCondition);
                        }
                    }

                    /**
                     * 加载成功时回调
                     *
                     * @param result 加载结果
                     * @param source 加载来源
                     */
                    @Override
                    public void onSuccess(File result, Object source) {
                        boolean passed = true;
                        if (!isIconCacheNetworkAllowed(iconCacheCondition)) {
                            AppLog.logDebug(TAG, "network not support cache icon");
                            return;
                        }
                        // On connection type 0 the downloaded file's size counts against the daily
                        // budget; other allowed types add nothing.
                        if (NetUtils.getCachedConnectionType() == 0) {
                            long fileSize = 0;
                            try {
                                if (result != null && result.exists()) {
                                    try (FileInputStream fileInputStream = new FileInputStream(result)) {
                                        // available() on a fresh stream over the file is taken as
                                        // its size; a missing file or a read error counts as 0
                                        // bytes, which passes unless the budget is already spent.
                                        fileSize = fileInputStream.available();
                                    }
                                }
                            } catch (Exception e) {
                                AppLog.logErrorException(TAG, "icon size exception", e);
                                fileSize = 0;
                            }
                            // A refused icon has already been downloaded; the refusal only stops
                            // the loads after it.
                            passed = checkMobileTrafficLimit(fileSize, cacheThred);
                        }
                        if (passed) {
                            cacheIcons(iconCacheItems, index + 1, cacheThred, iconCacheCondition);
                        }
                    }
                });
    }

    /**
     * True when AppStoreCacheManager does not consider the named file valid within updateInterval
     * ms; every call here passes null as the second argument.
     */
    public boolean isCacheExpired(String fileName, long updateInterval) {
        return !AppStoreCacheManager.getInstance().isCacheValid(fileName, null, updateInterval);
    }


    /**
     * Starts the sequential icon chain at index 0 with the stored network condition, default 1.
     * Nothing starts for an empty list, when GeneralUtils reports data saving enabled, or when the
     * connection fails the condition.
     */
    public void cacheIconList(final List<IconCacheItem> iconCacheItems, float cacheThred) {
        Context appContext = AppStoreApplication.getAppContext();
        if (GeneralUtils.isEmpty(iconCacheItems) || GeneralUtils.isDataSavingEnabled(appContext)) {
            AppLog.logDebug(TAG, "not support cache icon");
            return;
        }

        AppLog.logDebugObjects(TAG, "start caching"
                + ", icon count", iconCacheItems.size());
        // network switch
        int iconCacheCondition =
                preferences.getInt(
                        "KEY_ICON_CACHE_TYPE",
                        1);
        if (isIconCacheNetworkAllowed(iconCacheCondition)) {
            cacheIcons(iconCacheItems, 0, cacheThred, iconCacheCondition);
        }
    }

    /**
     * Adds result bytes to the day's stored mobile icon traffic if the total stays under
     * triggerTraffic MiB, and returns whether it did. With 2.0 the limit is 2,097,152 bytes:
     * 2,000,000 used plus a 50,000-byte icon gives 2,050,000, which is stored and passes. A
     * 100,000-byte icon instead gives 2,100,000, which is refused and leaves the counter
     * unchanged. synchronized keeps the read, test and write of the counter together on this
     * instance.
     */
    public synchronized boolean checkMobileTrafficLimit(long result, float triggerTraffic) {
        long onceMobileCacheTraffic =
                preferences.getLong("KEY_ICON_CACHE_USED_MOBILE_COUNT_NEW", 0L);
        float trigger = triggerTraffic * 1048576.0F;

        AppLog.logDebugObjects(TAG, "mobile threshold", trigger, "used mobile", onceMobileCacheTraffic, "record size", result);
        if (onceMobileCacheTraffic + result >= trigger) {
            return false;
        }
        onceMobileCacheTraffic += result;
        preferences.putLong2("KEY_ICON_CACHE_USED_MOBILE_COUNT_NEW", onceMobileCacheTraffic);
        return true;
    }

    private void saveCacheConfig(CommonCacheMessage message) {
        // A negative network condition or a non-positive threshold leaves the stored value as it
        // is, so a message can update only some settings.
        if (message.mIconCacheType >= 0) {
            preferences.putInt3("KEY_ICON_CACHE_TYPE", message.mIconCacheType);
        }
        if (message.mIconCacheThreshold > 0) {
            preferences.putString3(
                    "KEY_ICON_CACHE_THRESHOLD", String.valueOf(message.mIconCacheThreshold));
        }
        // A non-positive interval stops here, after the icon settings are saved. Otherwise the
        // interval goes to the home or folder key by scene, and any other scene, null included,
        // writes the generic key.
        if (message.mCacheUpdateHourInterval <= 0) {
            return;
        }
        if ("home".equals(message.mCacheScene)) {
            preferences.putInt3(
                    "KEY_NEW_CACHE_HOME_UPDATE_INTERVAL",
                    message.mCacheUpdateHourInterval);
        } else if ("folder".equals(message.mCacheScene)) {
            preferences.putInt3(
                    "KEY_NEW_CACHE_FOLDER_UPDATE_INTERVAL",
                    message.mCacheUpdateHourInterval);
        } else {
            preferences.putInt3(
                    "KEY_NEW_CACHE_GENERIC_UPDATE_INTERVAL",
                    message.mCacheUpdateHourInterval);
        }
    }

    /**
     * Packages one category's entries into the cache for cateGoryType through
     * RecommendCacheHelper.
     */
    public void addRecommendCategory(
            ResponseRecommend<RecommendOuterEntity> responseRecommend,
            List<RecommendInnerEntity> recommendList,
            int cateGoryType) {
        RecommendCacheHelper.packageRecommendResponse(
                this, responseRecommend, recommendList, cateGoryType);
    }

}
