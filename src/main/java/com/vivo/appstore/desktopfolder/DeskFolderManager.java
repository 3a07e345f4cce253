/*
 * Serves desktop folder data for an app folder and a game folder, and reacts to app changes,
 * downloads and folder broadcasts. Folder entities are read from cache files whose names come from
 * encoding fixed cache keys. Icon saving, icon cache checks and cache refreshes go through a new
 * DesktopFolderCacheHelper each time. Exposure limits, exposure records and pre-folder support are
 * handled by one DeskFolderEventHandler owned by the single instance. Construction, selected-icon
 * refresh and app update or removal run their work on the default thread pool, so those calls
 * return before the work finishes.
 */
package com.vivo.appstore.desktopfolder;

import app.prefs.PrefsRegistry;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.common.reflect.TypeToken;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.config.AppConfig;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderCacheHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderPreloadHelper;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.model.data.ListArrange;
import com.vivo.appstore.notify.model.jsondata.SelectedDesktopIconInfo;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.JsonUtils;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.RedPointUtils;
import com.vivo.appstore.utils.SingletonHolder;

import java.util.List;

import app.config.AppContext;
import appdata.AppInfoUtils;
import appdata.DownloadHelper;
import app.task.ThreadPools;
import folderevent.FolderExposeEvent;
import parser.FolderEntityParser;
import storage.CryptoUtils;
import storage.StorageUtils;

public class DeskFolderManager implements DeskFolderDataSource {
    /**
     * Supplies the single manager through SingletonHolder, and the private constructor keeps other
     * code from creating more.
     */
    private static SingletonHolder<DeskFolderManager> instanceHolder = new SingletonHolder<DeskFolderManager>() {
        @Override
        protected DeskFolderManager newInstance() {
            return new DeskFolderManager();
        }
    };
    /**
     * Built with this manager as its data source, and it receives icon update results, exposure
     * records and pre-folder support flags.
     */
    private DeskFolderEventHandler folderHelper;

    private DeskFolderManager() {
        folderHelper = new DeskFolderEventHandler(this);
        // The handler's initialization runs on the default pool, not on the thread that first asks
        // for the instance.
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                initHelperCache();
            }
        });
    }

    public static DeskFolderManager getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Returns null at the first failing step: an empty key, an empty encoded file name, or an
     * empty file. Otherwise it parses the JSON with the parser in cache mode. The file is named by
     * the encoded form of the key, not by the key itself.
     */
    private DesktopFolderEntity loadFolderEntity(String cacheKey) {
        String fileName = null;
        String json = null;

        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        fileName = CryptoUtils.encode(cacheKey);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        json = StorageUtils.readFile(AppContext.getInstance().getContext(), fileName, false);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        FolderEntityParser parser = new FolderEntityParser();
        parser.setCacheMode(true);
        return parser.parse(json);
    }

    @Override
    public DesktopFolderEntity getAppFolderEntity() {
        // App and game folders use separate keys, so each has its own cache file.
        return loadFolderEntity("desktop_folder_app_cache_ex");
    }

    @Override
    public DesktopFolderEntity getGameFolderEntity() {
        return loadFolderEntity("desktop_folder_game_cache_ex");
    }

    @Override
    public boolean saveFolderIcon(Bitmap bitmap, boolean isAppFolder, boolean isCommon) {
        DesktopFolderCacheHelper helper = new DesktopFolderCacheHelper();
        return helper.saveFolderIcon(bitmap, isAppFolder, isCommon);
    }

    @Override
    public boolean hasFolderIconCache(boolean isAppFolder) {
        DesktopFolderCacheHelper helper = new DesktopFolderCacheHelper();
        return helper.hasFolderIconCache(isAppFolder);
    }

    @Override
    public void reportFolderExpose(String belongFolder, String pkgName, int effectivePkgCount) {
        // Only positive counts are added to the shared static counter, but preload is triggered
        // even for zero. For example, counts of 3 and then 0 raise the counter by 3 in total and
        // trigger preload twice.
        if (effectivePkgCount > 0) {
            DesktopFolderPreloadHelper.effectivePkgCount += effectivePkgCount;
        }
        DesktopFolderPreloadHelper.triggerPreload(belongFolder, pkgName, false, "Folder Expose Event");
    }

    /**
     * Compares the selected app and game icon lists, and their cached counterparts, against the
     * packages now downloading. If all four preference strings are empty, it returns before
     * scheduling any background work.
     */
    public void refreshSelectedIconCache() {
        final String appPkgList = PrefsRegistry.getDefaultPrefs().getString("KEY_SELECTED_APP_DESKTOP_ICON_INFOS", null);
        final String gamePkgList = PrefsRegistry.getDefaultPrefs().getString("KEY_SELECTED_GAME_DESKTOP_ICON_INFOS", null);
        final String appCache = PrefsRegistry.getDefaultPrefs().getString("KEY_SELECTED_APP_DESKTOP_ICON_INFOS_CACHE",
                null);
        final String gameCache = PrefsRegistry.getDefaultPrefs().getString("KEY_SELECTED_GAME_DESKTOP_ICON_INFOS_CACHE",
                null);
        if (TextUtils.isEmpty(appPkgList) && TextUtils.isEmpty(gamePkgList)
                && TextUtils.isEmpty(appCache) && TextUtils.isEmpty(gameCache)) {
            return;
        }
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                // With nothing downloading, no folder can need filtering, so the task ends.
                List<String> downloadingPkgs = DownloadHelper.getDownloadingPackages(AppStoreApplication.getContext());
                if (CommonUtils.isEmpty(downloadingPkgs)) {
                    return;
                }
                DesktopFolderCacheHelper helper = new DesktopFolderCacheHelper();
                // The cached list is checked first, so its result can be passed as the filter flag
                // or used to decide on a cache refresh.
                boolean needFilterAppFolderIconCache = hasSelectedPackage(downloadingPkgs, appCache);
                // If the current app list has a downloading package, icons are rebuilt using the
                // filter flag. If only the cached list has one, the app folder cache is refreshed
                // instead. For example, with [a] downloading, a selected list without a, and a
                // cache with a, refreshFolderCache(true) runs.
                if (hasSelectedPackage(downloadingPkgs, appPkgList)) {
                    ListArrange listArrange = getAppFolderEntity();
                    if (listArrange != null && !CommonUtils.isEmpty(listArrange.getRecordList())) {
                        LogUtils.debugArgs("DeskFolderManager",
                                "needFilterAppFolderIconCache=", needFilterAppFolderIconCache,
                                "downloadingPkgList size", downloadingPkgs.size());
                        helper.updateFolderIcons(listArrange.getRecordList(),
                                true, false,
                                needFilterAppFolderIconCache, "Background Downloading");
                    }
                } else {
                    if (needFilterAppFolderIconCache) {
                        refreshFolderCache(true);
                    }
                }
                boolean needFilterGameFolderIconCache = hasSelectedPackage(downloadingPkgs, gameCache);
                if (hasSelectedPackage(downloadingPkgs, gamePkgList)) {
                    ListArrange listArrange = getGameFolderEntity();
                    // This return ends the whole task, which is harmless because the game folder
                    // is handled last.
                    if (listArrange == null || CommonUtils.isEmpty(listArrange.getRecordList())) {
                        return;
                    }
                    helper.updateFolderIcons(listArrange.getRecordList(),
                            false, false,
                            needFilterGameFolderIconCache, "Background Downloading");
                } else {
                    if (needFilterGameFolderIconCache) {
                        refreshFolderCache(false);
                    }
                }
            }
        });
    }

    /**
     * Refreshes a folder's cache from its stored entity. It does nothing when that entity is
     * missing or has no records.
     */
    private void refreshFolderCache(boolean isAppFolder) {
        ListArrange listArrange;
        if (isAppFolder) {
            listArrange = getAppFolderEntity();
        } else {
            listArrange = getGameFolderEntity();
        }
        if (listArrange != null && !CommonUtils.isEmpty(listArrange.getRecordList())) {
            DesktopFolderCacheHelper helper = new DesktopFolderCacheHelper();
            helper.refreshCache(isAppFolder, listArrange.getRecordList());
        }
    }

    /**
     * Parses the JSON into a list of selected icons. It is false when the parsed list or the
     * downloading list is empty. Null entries are skipped, and it returns true at the first
     * package found among the downloads.
     */
    private boolean hasSelectedPackage(List<String> downloadingPkgs, String cacheInfo) {
        List<SelectedDesktopIconInfo> iconList = (List<SelectedDesktopIconInfo>) JsonUtils.parseTypedObject(cacheInfo,
                new TypeToken<List<SelectedDesktopIconInfo>>() {
                }.getType());
        if (!CommonUtils.isEmpty(iconList) && !CommonUtils.isEmpty(downloadingPkgs)) {
            for (SelectedDesktopIconInfo singleIcon : iconList) {
                if (singleIcon != null && downloadingPkgs.contains(singleIcon.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empty package names are ignored. On the pool, the package's cache entry is removed before
     * the folder icon refresh is requested.
     */
    public void onAppUpdateOrRemove(final String pkgName, final boolean isSkipAddFolder) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                DesktopFolderCacheHelper helper = new DesktopFolderCacheHelper();
                helper.removePackageCache(pkgName);
                DesktopFolderHelper.refreshFolderIcon(pkgName, isSkipAddFolder, "App Update or remove");
            }
        });
    }

    public void onAppIgnoreStatusCheck(final String pkgName) {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                // isSkipAddFolder is true only when app info exists and its ignore status is 0.
                // The call then schedules a second pool task through onAppUpdateOrRemove.
                BaseAppInfo appInfo = AppInfoUtils.getAppInfo(
                        AppStoreApplication.getContext(), pkgName);
                DeskFolderManager.getInstance().onAppUpdateOrRemove(pkgName,
                        appInfo != null && appInfo.getIgnoreStatus() == 0);
            }
        });
    }

    /**
     * Logs the result and passes isSuccess and isCommon on to the handler.
     */
    public void onFolderIconUpdateComplete(boolean isSuccess, boolean isCommon, String from) {
        LogUtils.debugArgs("DeskFolderManager", "onFolderIconUpdateComplete isSuccess:",
                isSuccess, ", isForceUpdate:", isCommon, "scene:", from);
        folderHelper.handleIconUpdateComplete(isSuccess, isCommon);
    }

    /**
     * Checks run in order: event validity, then the handler's once-per-day check, then recording.
     * The red point is updated only when the config flag is enabled.
     */
    public void onReceiveFolderExposeEvent(Intent intent) {
        FolderExposeEvent exposeEvent = new FolderExposeEvent(intent);
        if (!exposeEvent.isValid()) {
            LogUtils.warn("DeskFolderManager", "onReceiveDeskFolderExposeEvent, params error");
            return;
        }

        if (!folderHelper.canExposeToday()) {
            LogUtils.warn("DeskFolderManager", "onReceiveDeskFolderExposeEvent, today has exposed!!!");
            return;
        }
        LogUtils.debug("DeskFolderManager", exposeEvent.toString());
        folderHelper.recordExpose(exposeEvent);

        if (AppConfig.getInstance().isFolderExposeRefreshEnabled()) {
            LogUtils.debug("DeskFolderManager", "DeskFolder exposure: "
                    + "enableFolderExposeRefresh = true, update red point");
            RedPointUtils.updateRedPoint();
        } else {
            LogUtils.debug("DeskFolderManager", "DeskFolder exposure: "
                    + "enableFolderExposeRefresh = false, not update red point");
        }
    }

    /**
     * Null intents are ignored, and the handler decides whether a pre-folder event has already
     * been handled. Missing extras default to false and 0.
     */
    public void onReceiveSupportPreFolderEvent(Intent intent) {
        LogUtils.debug("DeskFolderManager", "onReceiveSupportPreFolderEvent");
        if (intent == null) {
            return;
        }

        if (!folderHelper.canHandlePreFolder()) {
            LogUtils.debug("DeskFolderManager",
                    "onReceiveSupportPreFolderEvent, has been received pre event");
            return;
        }

        boolean support_pre_folder = intent.getBooleanExtra("is_support_pre_folder", false);
        int support_folder = intent.getIntExtra("support_folder", 0);
        LogUtils.debugArgs("DeskFolderManager", "onReceiveSupportPreFolderEvent isSupport:",
                support_pre_folder, ", support_folder:", support_folder);
        folderHelper.recordPreFolderSupport(support_pre_folder, support_folder);
    }

    /**
     * Forwards to the handler's initialize. The constructor schedules this call on the default
     * pool.
     */
    public void initHelperCache() {
        folderHelper.initialize();
    }
}
