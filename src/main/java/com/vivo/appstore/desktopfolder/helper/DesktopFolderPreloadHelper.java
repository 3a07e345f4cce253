/*
 * Loads the record lists behind the app and game desktop folders and uses them to refresh the
 * folder icons. The public entry points lead to loadDesktopData, which uses a valid cache file if
 * it holds enough records and otherwise calls loadDesktopPageFromNet. The network path asks for
 * the page from getRequestStartIndex and may make one follow-up request for another page. Either
 * path ends in updateFolderIcons on a background pool. State is shared through static fields and
 * preference keys holding the page index and the date it was last reset.
 */
package com.vivo.appstore.desktopfolder.helper;

import app.cache.strategy.DesktopFolderBackgroundSaveCacheStrategy;
import app.cache2.AppStoreCacheManager;
import app.download.DownloadPackageHelper;
import app.folder.DesktopFolderManager;
import app.imageloader.CacheDirs;
import app.imageloader.ExpiryPolicy;
import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.parser.BaseParser;
import app.parser.DesktopFolderListJsonParser;
import app.prefs.PrefsRegistry;
import app.task.ThreadPools;
import app.task.WorkerThread;

import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.notify.model.jsondata.SelectedDesktopIconInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DateUtils;

import java.util.HashMap;
import java.util.List;

public class DesktopFolderPreloadHelper {

    // 设置是否允许下一页数据的继续请求
    public static boolean allowNextPageRequest = true;
    // 图标更新计数，小于等于0时视为首次更新
    public static int pendingUpdateCount = 0;
    /**
     * Runs the app load and then the game load one after the other on the default pool, each with
     * isAdd true, so cached data older than 12 hours is refetched.
     */
    public static void refreshAllDesktopData() {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                loadDesktopData("DESKTOP_FOLDER_APP_LIST_INDEX", "desktop_folder_app_cache_ex", ApiUrls.DESKTOP_FOLDER_APP_URL, true, true, "Create Refresh Desktop AppData");
                loadDesktopData("DESKTOP_FOLDER_GAME_LIST_INDEX", "desktop_folder_game_cache_ex", ApiUrls.DESKTOP_FOLDER_GAME_URL, false, true, "Create Refresh Desktop AppData");
            }
        });
    }

    /**
     * Unlike refreshAllDesktopData this runs on the caller's thread and loads only one folder
     * type.
     */
    public static void refreshDesktopData(boolean isAppType) {
        if (isAppType) {
            loadDesktopData("DESKTOP_FOLDER_APP_LIST_INDEX", "desktop_folder_app_cache_ex", ApiUrls.DESKTOP_FOLDER_APP_URL, true, true, "Create Single Desktop Refresh");
        } else {
            loadDesktopData("DESKTOP_FOLDER_GAME_LIST_INDEX", "desktop_folder_game_cache_ex", ApiUrls.DESKTOP_FOLDER_GAME_URL, false, true, "Create Single Desktop Refresh");
        }
    }

    // 总更新调用数-1，小于等于0则置为0
    private static void decrementPendingUpdateCount() {
        pendingUpdateCount--;
        if (pendingUpdateCount <= 0) {
            pendingUpdateCount = 0;
        }
    }
    /**
     * 从接口请求分页数据，并缓存数据为文件
     * @param lastRequestPageSpKey 上一次请求页码的存储key
     * @param cacheKey 缓存key
     * @param url 接口地址
     * @param isApp 是应用还是游戏
     * @param scene 场景
     */
    private static void loadDesktopPageFromNet(String lastRequestPageSpKey, String cacheKey, String url, boolean isApp, String scene) {
        // The page key passed in must be the same index key that getRequestStartIndex reads for
        // isApp, because that pair is how a follow-up call finds its page.
        AppLog.logDebugObjects("DesktopFolderPreloadHelper", "loadNetData: ", scene);
        // This value is captured here and is also used in the response handler to work out the
        // next page and whether to reset the index.
        int currentRequestPageIndex = getRequestStartIndex(isApp);
        BaseParser<DesktopFolderEntity> parser = new DesktopFolderListJsonParser(true, currentRequestPageIndex, isApp);
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("pageIndex", String.valueOf(currentRequestPageIndex));
        queryMap.put("downloadingPkgs", CommonUtils.joinWithComma(DownloadPackageHelper.getDownloadPkgNames(AppStoreApplication.getStaticContext())));
        // 067 marks app requests and 068 game requests; the same id is used as the response tag.
        parser.setRequestId(isApp ? "067" : "068");
        NetRequestOptions options = new NetRequestOptions.Builder<DesktopFolderEntity>(url)
                .setParams(queryMap)
                .setDataParserListener(parser)
                .setRequestMethod(1)
                .setResponseTag(parser.getRequestId())
                .build();
        ModelDataLoader.fetchOnIo(CacheDirs.getCacheFileName(cacheKey), options, new DesktopFolderBackgroundSaveCacheStrategy(isApp))
                .subscribe(new CommonAndroidSubscriber<ResponseData<DesktopFolderEntity>>() {
                    @Override
                    protected void error(Throwable e) {
                        AppLog.logThrowable("DesktopFolderPreloadHelper", e);
                    }

                    @Override
                    protected void next(ResponseData<DesktopFolderEntity> data) {
                        // A missing response or entity returns early, so neither the icons nor the
                        // stored page index change.
                        if (data == null) {
                            AppLog.logDebugWithTag("DesktopFolderPreloadHelper", "data = null");
                            return;
                        }
                        DesktopFolderEntity desktopFolderEntity = data.getEntity();
                        if (desktopFolderEntity == null) {
                            AppLog.logDebugWithTag("DesktopFolderPreloadHelper", "data list = null");
                            return;
                        }
                        // Icons needed per folder, 4 when never set.
                        int iconCount = PrefsRegistry.getDefaultPrefs().getInt("KEY_DESKTOP_FOLDER_ICON_NUM", 4);
                        List<SelectedDesktopIconInfo> infos = new DesktopFolderAppHelper().buildFolderIconListPublic(desktopFolderEntity.getRecordList(), iconCount, isApp);
                        // Only one follow-up request is made while the flag is true. It is cleared
                        // before the nested call, so the nested response cannot recurse again.
                        // Example: page 3 yields 2 usable icons out of 4 and more pages exist, so
                        // 4 is stored and the nested call reads it back through
                        // getRequestStartIndex. With no further page it wraps to 1.
                        if (allowNextPageRequest && infos.size() < iconCount && desktopFolderEntity.getMaxPageNumber() > 1) {//最多允许递归一次
                            AppLog.logDebugWithTag("DesktopFolderPreloadHelper", "data less, request next page");
                            int nextPageIndex = (desktopFolderEntity.hasMorePage() ? (currentRequestPageIndex + 1) : 1);
                            PrefsRegistry.getDefaultPrefs().putInt(lastRequestPageSpKey, nextPageIndex);
                            allowNextPageRequest = false;
                            loadDesktopPageFromNet(lastRequestPageSpKey, cacheKey, url, isApp, scene);
                            return;
                        }
                        AppLog.logDebugObjects("DesktopFolderPreloadHelper", "request desktop page data success:",desktopFolderEntity.getRecordList() == null ? 0 : desktopFolderEntity.getRecordList().size(), "isAppType:", isApp);
                        // The full record list is passed on, not the filtered infos list built
                        // above.
                        updateFolderIcons(desktopFolderEntity.getRecordList(), isApp,  scene);
                        // When the requested index is past the server's last page and the server
                        // answered with page 1, the stored index goes back to 1. Example: index 5
                        // is requested, max is 3 and page 1 comes back, so 1 is stored.
                        if (desktopFolderEntity.getMaxPageNumber() < currentRequestPageIndex && desktopFolderEntity.getPageNumber() == 1) {
                            PrefsRegistry.getDefaultPrefs().putInt(lastRequestPageSpKey, 1);
                        }
                    }

                    @Override
                    protected void complete() {
                        AppLog.logDebugObjects("DesktopFolderPreloadHelper", "loadNetData complete:",scene);
                    }
                });
    }
    /**
     * 在后台线程中刷新桌面文件夹数据
     *
     * @param appUrl 刷新应用url
     * @param gameUrl 刷新游戏url
     * @param isAdd 为true时检查缓存是否过期
     * @param scene 场景
     */
    public static void preloadDesktopData(String appUrl, String gameUrl, boolean isAdd, final String scene) {
        // The enabled check runs on the caller's thread, before any work is posted to the pool.
        if (!DesktopFolderCondition.isDesktopFolderEnabled()) {
            AppLog.logError("DesktopFolderPreloadHelper","preloadDesktopData checkSupportDeskFolder is false");
            return;
        }
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                preloadDesktopDataDirectly(appUrl, gameUrl, isAdd, scene);
            }
        });
    }

    public static void preloadDesktopDataDelay(String appUrl, String gameUrl, boolean isAdd, final String scene){
        if (DesktopFolderCondition.isDesktopFolderEnabled()){
            AppLog.logDebugWithTag("DesktopFolderPreloadHelper","preloadDesktopDataDelay checkSupportDeskFolder is true");
            // Posts to the worker thread after 1000 ms instead of running on the default pool, and
            // only when desktop folders are enabled.
            WorkerThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    preloadDesktopDataDirectly(appUrl, gameUrl, isAdd, scene);
                }
            },1000L);
        }else {
            AppLog.logDebugWithTag("DesktopFolderPreloadHelper","preloadDesktopDataDelay checkSupportDeskFolder is false");
        }
    }

    private static void preloadDesktopDataDirectly(String appUrl, String gameUrl,boolean isAdd, final String scene) {
        int shortCutStatus = DesktopFolderHelper.queryDesktopFolderStatus();
        // A negative status stops the preload for both folder types.
        if (shortCutStatus < 0) {
            AppLog.logDebugWithTag("DesktopFolderPreloadHelper","shortCutStatus < 0 ,don't prelad desktop data");
            return;
        }
        boolean hasAppDesktop = DesktopFolderCondition.isAppShortcutExist(shortCutStatus);
        boolean hasGameDesktop = DesktopFolderCondition.isGameShortcutExist(shortCutStatus);
        AppLog.logDebugObjects("DesktopFolderPreloadHelper","preloadDesktopDataDirectly hasAppDesktop:",hasAppDesktop,"hasGameDesktop:",hasGameDesktop);
        // Each folder type loads only when its shortcut exists, so zero, one or two loads can
        // start.
        if (hasAppDesktop) {
            loadDesktopData("DESKTOP_FOLDER_APP_LIST_INDEX", "desktop_folder_app_cache_ex", appUrl, true,isAdd, scene);
        }
        if (hasGameDesktop) {
            loadDesktopData("DESKTOP_FOLDER_GAME_LIST_INDEX", "desktop_folder_game_cache_ex", gameUrl, false, isAdd,scene);
        }
    }


    /**
     * 先检查缓存是否有效，有效且数量足够则直接刷新图标，否则从网络请求
     */
    private static void loadDesktopData(String lastRequestPageSpKey, String cacheKey, String url, boolean isApp, boolean isAdd, String scene) {
        String cacheFileName = CacheDirs.getCacheFileName(cacheKey);
        // With isAdd false any existing cache counts as valid; otherwise it is valid for under
        // 43,200,000 ms, which is 12 hours.
        boolean cacheExist = AppStoreCacheManager.getInstance().isCacheValid(cacheFileName, new ExpiryPolicy() {
            @Override
            public boolean isValid(long timestamp) {
                //传false代表只要有数据，则该缓存一定有效
                if (!isAdd) {
                    return true;
                }
                return (System.currentTimeMillis() - timestamp) < 43200000L;
            }
        }, -1L);
        if (cacheExist) {
            ModelDataLoader.loadCacheObserveMain(cacheFileName, ExpiryPolicy.ALWAYS_EXPIRE, new DesktopFolderListJsonParser()).subscribe(new CommonAndroidSubscriber<DesktopFolderEntity>() {
                @Override
                protected void error(Throwable t) {
                    AppLog.logThrowable("DesktopFolderPreloadHelper",t);
                }

                @Override
                protected void next(DesktopFolderEntity desktopFolderEntity) {
                    // A null entity, a null list or fewer records than the icon count falls back
                    // to the network. Example: 3 cached records with the default of 4 triggers a
                    // request.
                    if (desktopFolderEntity == null || desktopFolderEntity.getRecordList() == null
                            || desktopFolderEntity.getRecordList().size() <  PrefsRegistry.getDefaultPrefs().getInt("KEY_DESKTOP_FOLDER_ICON_NUM", 4)) {
                        AppLog.logDebugWithTag("DesktopFolderPreloadHelper","data is null or less size");
                        loadDesktopPageFromNet(lastRequestPageSpKey, cacheKey, url, isApp, scene);
                    } else {
                        // Used only for logging here; the whole record list goes to
                        // updateFolderIcons.
                        int iconCount = desktopFolderEntity.getRecordList().size();
                        AppLog.logDebugObjects("DesktopFolderPreloadHelper", "start refresh icon: ", iconCount);
                        updateFolderIcons(desktopFolderEntity.getRecordList(), isApp, scene);
                    }
                }

                @Override
                protected void complete() {

                }
            });
        } else {
            AppLog.logDebugWithTag("DesktopFolderPreloadHelper","data cache not effective, start loadNetData");
            loadDesktopPageFromNet(lastRequestPageSpKey, cacheKey, url, isApp, scene);
        }
    }

    /**
     * 每天重置一次请求页码
     */
    public static int getRequestStartIndex(boolean isAppType) {
        // The stored reset date is compared with today's date formatted in GMT+8.
        String sp = isAppType
                ? PrefsRegistry.getDefaultPrefs().getString("KEY_DESKTOP_FOLDER_APP_RESET_PAGE_INDEX_TIME", "")
                : PrefsRegistry.getDefaultPrefs().getString("KEY_DESKTOP_FOLDER_GAME_RESET_PAGE_INDEX_TIME", "");
        String currentDate = DateUtils.formatDateGmt8(System.currentTimeMillis());
        int requestStartIndex = 1;
        // On the same date, or before 6 AM, the stored page index is kept (default 1). The first
        // call after 6 AM on a new date stores the date, clears the index and returns 1. Example:
        // the last reset was yesterday; at 05:00 the stored index is still used, and at 07:00 it
        // resets.
        if (TextUtils.equals(sp, currentDate) || !DateUtils.isAfter6AM()) {
            requestStartIndex = isAppType ? PrefsRegistry.getDefaultPrefs().getInt("DESKTOP_FOLDER_APP_LIST_INDEX", 1)
                    : PrefsRegistry.getDefaultPrefs().getInt("DESKTOP_FOLDER_GAME_LIST_INDEX", 1);
        } else {
            if (isAppType) {
                PrefsRegistry.getDefaultPrefs().putString("KEY_DESKTOP_FOLDER_APP_RESET_PAGE_INDEX_TIME", currentDate);
                PrefsRegistry.getDefaultPrefs().remove("DESKTOP_FOLDER_APP_LIST_INDEX");
            } else {
                PrefsRegistry.getDefaultPrefs().putString("KEY_DESKTOP_FOLDER_GAME_RESET_PAGE_INDEX_TIME", currentDate);
                PrefsRegistry.getDefaultPrefs().remove("DESKTOP_FOLDER_GAME_LIST_INDEX");
            }
        }
        AppLog.logDebugObjects("DesktopFolderPreloadHelper", "isAppType", isAppType, "lastResetDate", sp, "currentDate", currentDate, "requestStartIndex", requestStartIndex);
        return requestStartIndex;
    }

    /**
     * 更新文件夹图标
     */
    private static void updateFolderIcons(List<BaseAppInfo> infoList, boolean isApp, String scene) {
        // The work runs on the default pool, so the caller returns before the icons are updated.
        ThreadPools.runOnDefaultPool(() -> {
            AppLog.logDebugObjects("DesktopFolderPreloadHelper", "updateFolderIcon isAppType:",isApp, "scene:", scene);
            if (CommonUtils.isEmptyList(infoList)) {
                AppLog.logDebugWithTag("DesktopFolderPreloadHelper","updateList is null or empty");
            } else {
                // The counter is read once so that both flags come from the same value: 0 or less
                // allows the next batch, and any positive value marks the update as having pending
                // ones.
                int count = pendingUpdateCount;
                boolean canRequestNextBatch = count <= 0;
                boolean hasPending = count > 0;
                boolean isUpdate = new DesktopFolderAppHelper(hasPending).updateDesktopFolderBitmapWithCondition(infoList,isApp,canRequestNextBatch,scene);
                // Every update attempt lowers the counter, and it is clamped at 0.
                decrementPendingUpdateCount();
                // Only a failed update is reported to the folder manager here, with false.
                if (!isUpdate){
                    DesktopFolderManager.getInstance().onFolderIconUpdated(false, hasPending, scene);
                }
            }
        });
    }
}
