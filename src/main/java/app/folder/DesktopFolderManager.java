/*
 * Coordinates the desktop folder icons for an app folder and a game folder. It reads each folder's
 * cached entity, asks DesktopFolderAppHelper to rebuild or re-cache folder bitmaps, and passes
 * launcher broadcasts to a FolderExposeHandler, which calls back through the DesktopFolderCallback
 * methods here. The app folder maps to the "desktop_folder_app_cache_ex" cache and the game folder
 * to "desktop_folder_game_cache_ex", both for the source objects and for the entities read back.
 * The package-driven entry points post their main work to the VThreadManager pool and return at
 * once. One shared instance is created lazily through getInstance.
 */
package app.folder;

import app.download.DownloadPackageHelper;
import app.download.UpdatePackageHelper;
import app.cache2.AppStoreCacheManager;
import app.desktop.FolderExposeEntity;
import app.desktopfolder.source.AppFolderSource;
import app.desktopfolder.source.DesktopFolderSource;
import app.desktopfolder.source.GameFolderSource;
import app.imageloader.CacheDirs;
import app.imageloader.CacheStore;
import app.imageloader.ExpiryPolicy;
import app.parser.DesktopFolderListJsonParser;
import app.prefs.PrefsRegistry;
import app.task.VThreadManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderAppHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderPreloadHelper;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.model.data.ListArrange;
import com.vivo.appstore.notify.model.jsondata.SelectedDesktopIconInfo;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.RedDotManager;

import java.lang.reflect.Type;
import java.util.List;

public class DesktopFolderManager implements DesktopFolderCallback {
    /**
     * Creates the single instance on the first getInstance call, and creating it also schedules
     * initFolderIcons on the thread pool.
     */
    private static SingletonHolder<DesktopFolderManager> instanceHolder = new SingletonHolder<DesktopFolderManager>() {
        @Override
        protected DesktopFolderManager newInstance() {
            return new DesktopFolderManager();
        }
    };

    /**
     * Both sources are built from the same cache keys that loadFolderEntity reads back through
     * getFolderEntity and getBackupFolderEntity.
     */
    private AppFolderSource appFolderCache = new AppFolderSource(CacheDirs.getCacheFileName("desktop_folder_app_cache_ex"));
    private GameFolderSource gameFolderCache = new GameFolderSource(CacheDirs.getCacheFileName("desktop_folder_game_cache_ex"));
    /**
     * The handler gets this manager as its DesktopFolderCallback. Field initializers run before
     * the constructor body, so the handler already exists when the initFolderIcons task is posted.
     */
    private FolderExposeHandler folderIconUpdater = new FolderExposeHandler(this);

    private DesktopFolderManager() {
        // Posted to the pool so that building the singleton does not run the config notification
        // on the caller's thread; getInstance can return before that notification happens.
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                DesktopFolderManager.this.initFolderIcons();
            }
        });
    }

    public static DesktopFolderManager getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Reads a folder entity from the cache store and returns null when the key is empty or maps to
     * no cache file name. The parser has reportDisabled set before either parse call, and the
     * entry's expired flag chooses which parse method runs and which payload it receives.
     */
    private DesktopFolderEntity loadFolderEntity(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        if (TextUtils.isEmpty(CacheDirs.getCacheFileName(cacheKey))) {
            return null;
        }
        CacheStore.CacheEntry entry = AppStoreCacheManager.getInstance().checkCacheData(cacheKey, ExpiryPolicy.ALWAYS_EXPIRE, -1L);
        DesktopFolderListJsonParser parser = new DesktopFolderListJsonParser();
        parser.reportDisabled = true;
        if (entry.expired) {
            return parser.parseSuccess(entry.extra);
        }
        return parser.parseError(entry.data);
    }

    @Override
    public DesktopFolderEntity getFolderEntity() {
        return loadFolderEntity("desktop_folder_app_cache_ex");
    }

    @Override
    public DesktopFolderEntity getBackupFolderEntity() {
        return loadFolderEntity("desktop_folder_game_cache_ex");
    }

    @Override
    public boolean updateFolderIcon(Bitmap folderBitmap, boolean isAppFolder, boolean reloadFolderIcons) {
        // A new helper is created on each call, and the returned flag is whatever the helper
        // reports for storing the bitmap.
        return new DesktopFolderAppHelper().updateFolderBitmap(folderBitmap, isAppFolder, reloadFolderIcons);
    }

    @Override
    public boolean addFolderEntity(boolean isAppFolder) {
        // Adds nothing itself; it only returns whether the helper finds an icon file for the
        // chosen folder.
        return new DesktopFolderAppHelper().hasIconFile(isAppFolder);
    }

    @Override
    public void setFolderState(String action, String pkg, int count) {
        // Only positive counts raise the shared static pending counter, so count 3 adds 3 and
        // count 0 adds nothing. The preload below runs in both cases.
        if (count > 0) {
            DesktopFolderPreloadHelper.pendingUpdateCount += count;
        }
        DesktopFolderPreloadHelper.preloadDesktopData(action, pkg, false, "Folder Expose Event");
    }

    /**
     * Re-checks the icons chosen for both folders against the packages that are downloading now.
     * The four saved JSON strings are read on the calling thread; when all four are empty nothing
     * is posted, otherwise the comparison runs on the pool.
     */
    public void checkAndForceUpdateFolderIcon() {
        //获取保存的更新桌面图标信息
        String needUpdateApp = PrefsRegistry.getDefaultPrefs().getString("KEY_SELECTED_APP_DESKTOP_ICON_INFOS", null);
        String needUpdateGame = PrefsRegistry.getDefaultPrefs().getString("KEY_SELECTED_GAME_DESKTOP_ICON_INFOS", null);
        String cacheApp = PrefsRegistry.getDefaultPrefs().getString("KEY_SELECTED_APP_DESKTOP_ICON_INFOS_CACHE", null);
        String cacheGame = PrefsRegistry.getDefaultPrefs().getString("KEY_SELECTED_GAME_DESKTOP_ICON_INFOS_CACHE", null);

        if (TextUtils.isEmpty(needUpdateApp) && TextUtils.isEmpty(needUpdateGame) && TextUtils.isEmpty(cacheApp) && TextUtils.isEmpty(cacheGame)) { //四者都为空，返回
            AppLog.logDebugWithTag("DeskFolderManager", "checkAndForceUpdateFolderIconOnBackground data is null");
            return;
        }
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                //获取正在下载中的所有应用包名
                List<String> downloadingPkgList = DownloadPackageHelper.getDownloadPkgNames(AppStoreApplication.getStaticContext());
                // When nothing is downloading, neither folder is touched.
                if (CommonUtils.isEmpty(downloadingPkgList)) {
                    AppLog.logDebugWithTag("DeskFolderManager", "downloadingPkgList data is empty");
                    return;
                }
                //如果下载中的包名和缓存图片的包名一致，需要重新更新
                DesktopFolderAppHelper folderHelper = new DesktopFolderAppHelper();

                // True when a package in the cached icon list is downloading. It is passed into
                // the rebuild as the filter flag, and on its own it triggers only a cache refresh.
                boolean needFilterAppFolderIconCache = containsDownloadingPkg(downloadingPkgList, cacheApp);
                //如果下载中的包名和更新图标的包名一致，需要重新更新
                if (containsDownloadingPkg(downloadingPkgList, needUpdateApp)) {
                    ListArrange folderEntity = getFolderEntity();
                    if (folderEntity != null && !CommonUtils.isEmpty(folderEntity.getRecordList())) {
                        AppLog.logDebugObjects("DeskFolderManager", "needFilterAppFolderIconCache=", needFilterAppFolderIconCache, "downloadingPkgList size", downloadingPkgList.size());
                        folderHelper.updateDesktopFolderBitmapEx(folderEntity.getRecordList(), true, false, needFilterAppFolderIconCache, "Background Downloading");
                    }
                } else if (needFilterAppFolderIconCache) {
                    preloadFolderIcons(true);
                }

                // The game folder goes through the same checks on its own, after the app folder,
                // and reuses the same helper.
                boolean needFilterGameFolderIconCache = containsDownloadingPkg(downloadingPkgList, cacheGame);
                //如果下载中的包名和更新图标的包名一致，需要重新更新
                if (containsDownloadingPkg(downloadingPkgList, needUpdateGame)) {
                    ListArrange backupFolderEntity = getBackupFolderEntity();
                    if (backupFolderEntity != null && !CommonUtils.isEmpty(backupFolderEntity.getRecordList())) {
                        folderHelper.updateDesktopFolderBitmapEx(backupFolderEntity.getRecordList(), false, false, needFilterGameFolderIconCache, "Background Downloading");
                    }
                } else if (needFilterGameFolderIconCache) {
                    preloadFolderIcons(false);
                }
            }
        });
    }

    @WorkerThread
    private void preloadFolderIcons(boolean isAppFolder) {
        ListArrange folderEntity;
        if (isAppFolder) {
            folderEntity = getFolderEntity();
        } else {
            folderEntity = getBackupFolderEntity();
        }
        if (folderEntity != null && !CommonUtils.isEmpty(folderEntity.getRecordList())) {
            new DesktopFolderAppHelper().updateDesktopFolderBitmapCache(isAppFolder, folderEntity.getRecordList());
        }
    }

    /**
     * Parses the saved JSON as a list of SelectedDesktopIconInfo and returns true at the first
     * entry whose package name is in the downloading list. It returns false when either list is
     * empty, and it skips null entries.
     */
    private boolean containsDownloadingPkg(List<String> downloadingPkgList, String updateDesktop) {
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson can
        // build SelectedDesktopIconInfo objects instead of plain maps.
        Type type = new TypeToken<List<SelectedDesktopIconInfo>>() {
        }.getType();
        List<SelectedDesktopIconInfo> desktopIconInfoList = (List<SelectedDesktopIconInfo>) JsonUtil.fromJsonSafelyWithType(updateDesktop, type);
        if (!CommonUtils.isEmpty(desktopIconInfoList) && !CommonUtils.isEmpty(downloadingPkgList)) {
            for (SelectedDesktopIconInfo info : desktopIconInfoList) {
                if (info == null) {
                    continue;
                }
                //如果下载中的包名和更新图标的包名一致，需要重新更新
                if (downloadingPkgList.contains(info.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void handleAppChange(String pkg, boolean isInstall) {
        // Empty or null package names are dropped before anything is scheduled.
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                //更新缓存数据
                DesktopFolderAppHelper folderHelper = new DesktopFolderAppHelper();
                // The cached dynamic icon for pkg is removed first. The desktop icon check then
                // runs with the same package and install flag.
                folderHelper.tryRemoveCacheDynamicIcon(pkg);
                //检测并更新图标
                DesktopFolderHelper.checkAndUpdateDesktopIcon(pkg, isInstall, "App Update or remove");
            }
        });
    }

    /**
     * Looks up the package on the pool and treats it as installed only when info exists and its
     * ignore status is 0, so a missing package gives false. handleAppChange then posts a second
     * pool task, so the work takes two hops.
     */
    public void refreshFolderForPackage(final String s) {
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                BaseAppInfo pkg = UpdatePackageHelper.queryAppInfo(AppStoreApplication.getStaticContext(), s);
                boolean isInstall = pkg != null && pkg.getIgnoreStatus() == 0;
                DesktopFolderManager.getInstance().handleAppChange(s, isInstall);
            }
        });
    }

    public AppFolderSource getAppCache() {
        return this.appFolderCache;
    }

    /**
     * The Boolean parameter is unboxed, so null throws a NullPointerException. True selects the
     * app source and false the game source.
     */
    public DesktopFolderSource getCache(Boolean isAppFolder) {
        return isAppFolder ? this.appFolderCache : this.gameFolderCache;
    }

    public GameFolderSource getGameCache() {
        return gameFolderCache;
    }

    /**
     * Only success and isAppFolder reach the handler; pkgName is used only in the log line.
     */
    public void onFolderIconUpdated(boolean success, boolean isAppFolder, String pkgName) {
        AppLog.logDebugObjects("DeskFolderManager", "onFolderIconUpdateComplete isSuccess:", success, ", isForceUpdate:", isAppFolder, "scene:", pkgName);
        this.folderIconUpdater.onFolderIconUpdateComplete(success, isAppFolder);
    }

    /**
     * Builds an expose entity from the broadcast and drops it when it is invalid or when the
     * handler refuses another counter increment. Because the counter is bumped before
     * onFolderExpose, only valid events are counted. The red point refresh then depends on the
     * remote config switch.
     */
    public void handleFolderExposeEvent(Intent intent) {
        FolderExposeEntity entity = new FolderExposeEntity(intent);
        if (!entity.isValid()) {
            AppLog.logError("DeskFolderManager", "onReceiveDeskFolderExposeEvent, params error");
            return;
        }
        if (!this.folderIconUpdater.tryIncreaseExposeNum()) {
            AppLog.logError("DeskFolderManager", "onReceiveDeskFolderExposeEvent, today has exposed!!!");
            return;
        }
        AppLog.logDebugWithTag("DeskFolderManager", entity.toString());
        this.folderIconUpdater.onFolderExpose(entity);
        //屏蔽曝光刷新红点能力开关
        if (AppConfigManager.getInstance().isEnableFolderExposeRefresh()) {
            AppLog.logDebugWithTag("DeskFolderManager", "DeskFolder exposure: enableFolderExposeRefresh = true, update red point");
            RedDotManager.updateDesktopFolderRedPoint();
        } else {
            AppLog.logDebugWithTag("DeskFolderManager", "DeskFolder exposure: enableFolderExposeRefresh = false, not update red point");
        }
    }

    public void handleSupportPreFolderEvent(Intent intent) {
        AppLog.logDebugWithTag("DeskFolderManager", "onReceiveSupportPreFolderEvent");
        // A null intent returns before the once-only mark, so it does not use up the single
        // accepted call.
        if (intent == null) {
            return;
        }
        // Only a broadcast that markPreCallbackOnce accepts reaches the handler; later ones are
        // logged and dropped.
        if (!this.folderIconUpdater.markPreCallbackOnce()) {
            AppLog.logDebugWithTag("DeskFolderManager", "onReceiveSupportPreFolderEvent, has been received pre event");
            return;
        }
        // Missing extras default to false and 0.
        boolean isSupport = intent.getBooleanExtra("is_support_pre_folder", false);
        int supportInt = intent.getIntExtra("support_folder", 0);
        AppLog.logDebugObjects("DeskFolderManager", "onReceiveSupportPreFolderEvent isSupport:", isSupport, ", support_folder:", supportInt);
        this.folderIconUpdater.onSupportPreFolder(isSupport, supportInt);
    }

    /**
     * Called from the constructor's pool task; it only asks the handler to notify a desk config
     * change.
     */
    public void initFolderIcons() {
        this.folderIconUpdater.tryNotifyDeskConfigChanged();
    }
}
