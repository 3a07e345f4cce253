/*
 * Loads the recommended entries for the app and game desktop folders and turns them into folder
 * icons. Each load first asks CacheChecker whether the cached response under the type's server
 * cache key is usable. If it is, that cached entity is read; otherwise the page is fetched from
 * the server, which may chain one extra page request when too few icons qualify. The record list
 * then goes to updateFolderIcon, which updates icons through DesktopFolderIconLoader and may ask
 * DeskFolderManager to create the folder. Shared state is the two static fields plus per-type
 * preference keys holding the page index and its last daily reset date.
 */
package com.vivo.appstore.desktopfolder;

import com.vivo.appstore.desktopfolder.helper.DesktopFolderCondition;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.DataRequestManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.notify.model.jsondata.SelectedDesktopIconInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DateUtils;

import java.util.HashMap;
import java.util.List;

import cache.CacheChecker;
import cache.RequestConfig;
import cache.ServerUrlConfig;
import executor.HandlerUtils;
import app.task.ThreadPools;
import network.RequestBuilder;
import network.ResponseWrapper;
import network.UrlConstants;
import packageinfo.PackageUtils;
import parser.DefaultParser;
import app.prefs.PrefsRegistry;
import request.BaseRequest;
import request.DesktopFolderRequest;

public class DesktopFolderPreloadHelper {

    /**
     * Gates the follow-up page request in loadNetData; it is set to false just before that request
     * fires, and nothing in this class sets it back to true.
     */
    public static boolean canRequestNextPage = true;
    /**
     * Read by updateFolderIcon to decide first-load mode and logging, then lowered after each
     * update; decreaseLoadingCount keeps it from going below zero.
     */
    public static int loadingCount = 0;

    /**
     * 在子线程刷新应用和游戏桌面文件夹图标
     */
    public static void refreshDesktopData() {
        // Both loads run one after the other on a single pool task, always with the 12-hour cache
        // check enabled.
        ThreadPools.runOnDefaultPool(
                new Runnable() {
                    @Override
                    public void run() {
                        loadDesktopDataWithCache(
                                "DESKTOP_FOLDER_APP_LIST_INDEX",
                                "desktop_folder_app_cache_ex",
                                UrlConstants.DESKTOP_FOLDER_APP_LIST_URL,
                                true,
                                true,
                                "Create Refresh Desktop AppData");
                        loadDesktopDataWithCache(
                                "DESKTOP_FOLDER_GAME_LIST_INDEX",
                                "desktop_folder_game_cache_ex",
                                UrlConstants.DESKTOP_FOLDER_GAME_LIST_URL,
                                false,
                                true,
                                "Create Refresh Desktop AppData");
                    }
                });
    }

    /**
     * 分桌面应用/游戏, 刷新桌面文件夹图标
     */
    public static void refreshSingleDesktop(boolean isAppDesktop) {
        // Runs on the caller's thread, unlike refreshDesktopData, so callers that must stay off
        // the UI thread need to dispatch it themselves.
        if (isAppDesktop) {
            loadDesktopDataWithCache(
                    "DESKTOP_FOLDER_APP_LIST_INDEX",
                    "desktop_folder_app_cache_ex",
                    UrlConstants.DESKTOP_FOLDER_APP_LIST_URL,
                    true,
                    true,
                    "Create Single Desktop Refresh");
        } else {
            loadDesktopDataWithCache(
                    "DESKTOP_FOLDER_GAME_LIST_INDEX",
                    "desktop_folder_game_cache_ex",
                    UrlConstants.DESKTOP_FOLDER_GAME_LIST_URL,
                    false,
                    true,
                    "Create Single Desktop Refresh");
        }
    }

    /**
     * Clamps at zero so extra updates cannot drive the counter negative, for example 0 becomes -1
     * and is then reset to 0.
     */
    private static void decreaseLoadingCount() {
        loadingCount--;
        if (loadingCount <= 0) {
            loadingCount = 0;
        }
    }

    /**
     * Fetches one page for the given folder type, may chain one more page, and hands the records
     * to updateFolderIcon; the response is requested under the same cache key that
     * loadDesktopDataWithCache later reads.
     */
    private static void loadNetData(
            final String indexSpKey,
            final String serverUrlKey,
            String urlConstants,
            final boolean isAppType,
            String msg) {
        AppLog.debugParts("DesktopFolderPreloadHelper", "loadNetData: ", msg);
        BaseRequest<DesktopFolderEntity> dataRequest = new DesktopFolderRequest();
        // Reads the persisted page index, which getRequestPageIndex resets to 1 once per day after
        // the reset time.
        final int pageIndex = getRequestPageIndex(isAppType);
        HashMap<String, String> map = new HashMap<>();
        // 请求的页码
        map.put("pageIndex", String.valueOf(pageIndex));

        // Sends the packages currently being downloaded as a comma-joined list alongside the page
        // number.
        map.put("downloadingPkgs",
                CommonUtils.joinToString(PackageUtils.getDownloadingPackages(AppStoreApplication.getAppContext())));
        // The report id differs by folder type so app and game requests are reported separately.
        dataRequest.setReportId(isAppType ? "067" : "068");

        RequestBuilder requestBuilder =
                new RequestBuilder.Builder<DesktopFolderEntity>(urlConstants)
                        .setParams(map)
                        .setRequest(dataRequest)
                        .setRequestMode(1)
                        .setTag(dataRequest.getTag())
                        .build();
        // The cache key derived from serverUrlKey ties this network response to the cache read in
        // loadDesktopDataWithCache.
        DataRequestManager.request(ServerUrlConfig.getCacheKey(serverUrlKey), requestBuilder, new DefaultParser())
                .subscribe(
                        new CommonAndroidSubscriber<ResponseWrapper<DesktopFolderEntity>>() {
                            @Override
                            protected void next(ResponseWrapper<DesktopFolderEntity> wrapper) {
                                if (wrapper == null) {
                                    AppLog.debug("DesktopFolderPreloadHelper", "data = null");
                                    return;
                                }
                                DesktopFolderEntity data = wrapper.getData();
                                if (data == null) {
                                    AppLog.debug("DesktopFolderPreloadHelper", "data list = null");
                                    return;
                                }
                                // Number of icons a folder wants, defaulting to 4 when the
                                // preference was never written.
                                int totalIconNum =
                                        PrefsRegistry.getDefaultPrefs()
                                                .getInt(
                                                        "KEY_DESKTOP_FOLDER_ICON_NUM",
                                                        4);
                                DesktopFolderIconLoader iconLoader = new DesktopFolderIconLoader();
                                // Only the selected list size is used here, to decide whether the
                                // page yielded enough icons; the full record list is what gets
                                // passed on to updateFolderIcon.
                                List<SelectedDesktopIconInfo> list =
                                        iconLoader.selectIconInfos(
                                                data.getRecordList(), totalIconNum, isAppType);
                                // Example: 4 icons wanted, 2 selected, maxPageNumber 3, current
                                // page 2; if hasMorePage is true the next page is 3, otherwise the
                                // index wraps back to 1.
                                if (canRequestNextPage
                                        && list.size() < totalIconNum
                                        && data.getMaxPageNumber() > 1) {
                                    AppLog.debug("DesktopFolderPreloadHelper", "data less, request next page");
                                    int nextPageIndex = 1;
                                    if (data.hasMorePage()) {
                                        nextPageIndex = pageIndex + 1;
                                    }
                                    // Must be stored before the recursive call, because that call
                                    // reads its page index from this preference through
                                    // getRequestPageIndex.
                                    PrefsRegistry.getDefaultPrefs().putInt(indexSpKey, nextPageIndex);
                                    // Cleared before recursing so the follow-up response takes the
                                    // else branch instead of chaining yet another page.
                                    canRequestNextPage = false;
                                    loadNetData(
                                            indexSpKey,
                                            serverUrlKey,
                                            urlConstants,
                                            isAppType,
                                            msg);

                                } else {
                                    AppLog.debugParts(
                                            "DesktopFolderPreloadHelper",
                                            "request desktop page data success:",
                                            data.getRecordList() == null ? 0 : data.getRecordList().size(),
                                            "isAppType:",
                                            isAppType);
                                    // Uses the page's complete record list, not the filtered
                                    // selection.
                                    updateFolderIcon(data.getRecordList(), isAppType, msg);
                                    // Example: the stored index was 5, the server now reports only
                                    // 3 pages and answers with page 1, so the stored index is
                                    // reset to 1 to match what was returned.
                                    if (data.getMaxPageNumber() < pageIndex
                                            && data.getPageNumber() == 1) {
                                        PrefsRegistry.getDefaultPrefs().putInt(indexSpKey, 1);
                                    }
                                }
                            }

                            @Override
                            protected void error(Throwable e) {
                                // Network failures are only logged; no cache fallback or retry is
                                // attempted.
                                AppLog.error("DesktopFolderPreloadHelper", e);
                            }

                            @Override
                            protected void complete() {
                                AppLog.debugParts(
                                        "DesktopFolderPreloadHelper",
                                        "loadNetData complete:",
                                        msg);
                            }
                        });
    }

    /**
     * 把网络请求放到子线程
     */
    public static void preloadDesktopData(
            final String appDesktopInterfaceUrl,
            final String gameDesktopInterfaceUrl,
            final boolean checkCache,
            final String scene) {
        // The feature check happens on the caller's thread before any work is queued, so a
        // disabled device schedules nothing.
        if (!DesktopFolderCondition.isDesktopFolderEnabled()) {
            AppLog.info("DesktopFolderPreloadHelper", "preloadDesktopData checkSupportDeskFolder is false");
            return;
        }
        ThreadPools.runOnDefaultPool(
                new Runnable() {
                    @Override
                    public void run() {
                        preloadDesktopDataDirectly(
                                appDesktopInterfaceUrl,
                                gameDesktopInterfaceUrl,
                                checkCache,
                                scene);
                    }
                });
    }

    /**
     * 延迟1秒预加载桌面文件夹数据
     */
    public static void preloadDesktopDataDelay(
            final String appDesktopInterfaceUrl,
            final String gameDesktopInterfaceUrl,
            final boolean checkCache,
            final String scene) {
        if (!DesktopFolderCondition.isDesktopFolderEnabled()) {
            AppLog.debug("DesktopFolderPreloadHelper", "preloadDesktopDataDelay checkSupportDeskFolder is false");
            return;
        }
        AppLog.debug("DesktopFolderPreloadHelper", "preloadDesktopDataDelay checkSupportDeskFolder is true");
        // Same work as preloadDesktopData but posted through HandlerUtils with a fixed 1000 ms
        // delay instead of the thread pool.
        HandlerUtils.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        preloadDesktopDataDirectly(
                                appDesktopInterfaceUrl,
                                gameDesktopInterfaceUrl,
                                checkCache,
                                scene);
                    }
                },
                1000L);
    }

    private static void preloadDesktopDataDirectly(
            String appDesktopInterfaceUrl,
            String gameDesktopInterfaceUrl,
            boolean checkCache,
            String scene) {
        // A negative status means the shortcut state is unknown or unavailable, so neither folder
        // is loaded.
        int shortCutStatus = DesktopFolderHelper.getDesktopFolderStatus();
        if (shortCutStatus < 0) {
            AppLog.debug("DesktopFolderPreloadHelper", "shortCutStatus < 0 ,don't prelad desktop data");
            return;
        }
        // The same status value is checked twice, once for the app shortcut and once for the game
        // shortcut, and each existing folder is loaded independently.
        boolean hasAppDesk = DesktopFolderCondition.isAppShortcutExist(shortCutStatus);
        boolean hasGameDesk = DesktopFolderCondition.isGameShortcutExist(shortCutStatus);
        AppLog.debugParts(
                "DesktopFolderPreloadHelper",
                "preloadDesktopDataDirectly hasAppDesktop:",
                hasAppDesk,
                "hasGameDesktop:",
                hasGameDesk);

        if (hasAppDesk) {
            // 拉取应用桌面数据
            loadDesktopDataWithCache(
                    "DESKTOP_FOLDER_APP_LIST_INDEX",
                    "desktop_folder_app_cache_ex",
                    appDesktopInterfaceUrl,
                    true,
                    checkCache,
                    scene);
        }

        if (hasGameDesk) {
            // 拉取游戏桌面数据
            loadDesktopDataWithCache(
                    "DESKTOP_FOLDER_GAME_LIST_INDEX",
                    "desktop_folder_game_cache_ex",
                    gameDesktopInterfaceUrl,
                    false,
                    checkCache,
                    scene);
        }
    }

    private static void loadDesktopDataWithCache(
            String indexSpKey,
            String serverUrlKey,
            String URL,
            final boolean isAppType,
            boolean checkCache,
            String scene) {
        // The validity callback receives the cache timestamp; when checkCache is false the age
        // check is skipped and every timestamp counts as effective.
        boolean status =
                CacheChecker.isCacheValid(AppStoreApplication.getAppContext(), ServerUrlConfig.getCacheKey(serverUrlKey),
                        new RequestConfig() {
                            @Override
                            public boolean isEffective(long timestamp) {
                                if (!checkCache) {
                                    // 强制请求
                                    return true;
                                }
                                // 判断是否在有效范围内 12小时
                                return System.currentTimeMillis() - timestamp
                                        < 12 * 60 * 60 * 1000;
                            }
                        });
        if (status) {
            // The cached entity is read with the default config, since freshness was already
            // judged above.
            DataRequestManager.loadCache(ServerUrlConfig.getCacheKey(serverUrlKey), RequestConfig.DEFAULT,
                    new DesktopFolderRequest()).subscribe(
                    new CommonAndroidSubscriber<DesktopFolderEntity>() {
                        @Override
                        protected void next(DesktopFolderEntity data) {
                            // Falls back to the network when the cache is empty or holds fewer
                            // records than the wanted icon count, for example 3 cached records
                            // with a count of 4.
                            if (data == null || data.getRecordList() == null
                                    || data.getRecordList().size() < PrefsRegistry.getDefaultPrefs().getInt(
                                    "KEY_DESKTOP_FOLDER_ICON_NUM",
                                    4)) {
                                AppLog.debug("DesktopFolderPreloadHelper", "data is null or less size");
                                loadNetData(indexSpKey, serverUrlKey, URL, isAppType, scene);
                                return;
                            }
                            // 有数据, 开始刷新UI
                            AppLog.debugParts(
                                    "DesktopFolderPreloadHelper", "start refresh icon: ",
                                    data.getRecordList().size());
                            // Cached data is used as is; the page index is not advanced on this
                            // path.
                            updateFolderIcon(data.getRecordList(), isAppType, scene);
                        }

                        @Override
                        protected void error(Throwable e) {
                            // A failed cache read is only logged and does not trigger a network
                            // load.
                            AppLog.error("DesktopFolderPreloadHelper", e);
                        }

                        @Override
                        protected void complete() {
                        }
                    });

        } else {
            AppLog.debug("DesktopFolderPreloadHelper", "data cache not effective, start loadNetData");
            loadNetData(indexSpKey, serverUrlKey, URL, isAppType, scene);
        }
    }

    /**
     * 获取请求桌面图标的页码, 日期变更时重置为第1页
     * @param isAppType true: 应用桌面, false: 游戏桌面
     * @return 请求的页码
     */
    public static int getRequestPageIndex(boolean isAppType) {
        // Starts at page 1 and only takes the stored index when no daily reset happened on this
        // call.
        int result = 1;
        String yesterDay;
        if (isAppType) {
            yesterDay =
                    PrefsRegistry.getDefaultPrefs().getString("KEY_DESKTOP_FOLDER_APP_RESET_PAGE_INDEX_TIME", "");
        } else {
            yesterDay =
                    PrefsRegistry.getDefaultPrefs().getString("KEY_DESKTOP_FOLDER_GAME_RESET_PAGE_INDEX_TIME", "");
        }
        // Today's date string is compared with the last stored reset date, so the reset happens at
        // most once per formatted day per type.
        String nowDate = DateUtils.formatDate(System.currentTimeMillis());

        boolean resetIconPageSucc = false;
        // Both conditions must hold: the stored date differs from today and DateUtils reports the
        // reset time has been reached; before that time the old index keeps being used.
        boolean firstTimeOrNewDay =
                !TextUtils.equals(yesterDay, nowDate) && DateUtils.isResetTimeReached();
        if (firstTimeOrNewDay) {
            if (isAppType) {
                PrefsRegistry.getDefaultPrefs().putString("KEY_DESKTOP_FOLDER_APP_RESET_PAGE_INDEX_TIME", nowDate);
                // Removing the key, rather than writing 1, makes later reads fall back to their
                // default of 1.
                PrefsRegistry.getDefaultPrefs().remove("DESKTOP_FOLDER_APP_LIST_INDEX");
            } else {
                PrefsRegistry.getDefaultPrefs().putString("KEY_DESKTOP_FOLDER_GAME_RESET_PAGE_INDEX_TIME", nowDate);
                PrefsRegistry.getDefaultPrefs().remove("DESKTOP_FOLDER_GAME_LIST_INDEX");
            }
            resetIconPageSucc = true;
        }

        // After a reset the stored index was just removed, so page 1 is returned directly.
        if (resetIconPageSucc) {
            result = 1;
        } else {
            // 请求桌面图标第几页, 首次拉取第1页
            if (isAppType) {
                result =
                        PrefsRegistry.getDefaultPrefs().getInt("DESKTOP_FOLDER_APP_LIST_INDEX", 1);
            } else {
                result =
                        PrefsRegistry.getDefaultPrefs().getInt("DESKTOP_FOLDER_GAME_LIST_INDEX", 1);
            }
        }

        AppLog.debugParts(
                "DesktopFolderPreloadHelper",
                // true: 应用桌面, false: 游戏桌面
                "isAppType",
                isAppType,
                "lastResetDate",
                yesterDay,
                "currentDate",
                nowDate,
                "requestStartIndex",
                result);
        return result;
    }

    /**
     * Skips empty lists, updates icons through DesktopFolderIconLoader, lowers loadingCount, and
     * asks DeskFolderManager to create the folder only when the loader reports it was not created
     * by a download.
     */
    private static void updateFolderIcon(
            List<BaseAppInfo> appInfos, boolean isAppType, String mMsg) {
        AppLog.debugParts("DesktopFolderPreloadHelper", "updateFolderIcon isAppType:", isAppType, "scene:", mMsg);
        if (CommonUtils.isEmpty(appInfos)) {
            AppLog.debug("DesktopFolderPreloadHelper", "updateList is null or empty");
            return;
        }

        // The two flags are exact opposites: a counter at zero means first-load mode without extra
        // logging, and a positive counter means the reverse.
        boolean isFirstLoading = loadingCount <= 0;
        boolean showLog = loadingCount > 0;
        DesktopFolderIconLoader loader = new DesktopFolderIconLoader(showLog);
        boolean createByDownload = loader.updateFolderIcons(
                appInfos,
                isAppType,
                isFirstLoading,
                mMsg);
        // Lowered after the loader runs so that the first-load flag read above reflects the state
        // before this update.
        decreaseLoadingCount();
        // The loader's return value decides whether DeskFolderManager is asked to try creating the
        // folder, passing the same log flag and scene.
        if (!createByDownload) {
            DeskFolderManager manager = DeskFolderManager.getInstance();
            // 开始尝试创建
            manager.tryCreateFolder(false, showLog, mMsg);
        }
    }
}
