/*
 * Builds the composite icon for the store's app and game desktop folders. It filters candidate
 * apps, picks a fixed number of them, mixes in update and intervention entries, downloads their
 * icons through Glide, renders them into one bitmap and writes it where the launcher reads it,
 * then broadcasts an update intent. Each folder type has two images, a live icon and a cache icon,
 * and each is paired with a JSON list of its chosen entries in the default prefs. A refresh first
 * tries the cache and validates it against intervention, update and algorithm-app changes, or else
 * downloads fresh icons; afterwards it regenerates the cache for the next refresh. The deskIconNum
 * field is re-read from prefs before each build and also sets the render grid size, so every build
 * path assigns it before rendering.
 */
package com.vivo.appstore.desktopfolder.helper;

import app.analytics4.DataAnalyticsReporter;
import app.desktop.DesktopIconSet;
import app.model2.TaggedValue;
import app.folder.DesktopFolderManager;
import app.folder.FolderIconRenderer;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.reflect.ReflectUtil;
import app.reflect.RomVersion;
import app.report.SspTrackFilter;
import app.task.ThreadPools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.WorkerThread;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.manager.AlgIconShowCountManager;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.UpdateIconsLoadManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ListArrange;
import com.vivo.appstore.notify.model.jsondata.SelectedDesktopIconInfo;
import com.vivo.appstore.notify.model.jsondata.UpdateAppInfo;
import com.vivo.appstore.utils.BitmapFileUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class DesktopFolderAppHelper {
    private static final String TAG = "DesktopFolderIconBitmapHelper";
    /**
     * Directory holding both the live folder icons and their cache copies; saveBitmap receives it
     * together with its parent APPSTORE_PATH.
     */
    private static final String APPSTORE_ICON_PATH = "/data/bbkcore/appstore/icons/";
    private static final String APPSTORE_PATH = "/data/bbkcore/appstore/";
    /**
     * Action of the intent sent to the launcher once a new live icon has been written.
     */
    private static final String BROADCAST_UPDATE_ICON = "com.android.launcher3.action.ACTION_UPDATE_APP_ICON";
    private static final String EXTRA_ACTIVITY_NAME = "activityName";
    private static final String EXTRA_PACKAGE_NAME = "packageName";
    /**
     * Icon count per folder, read from KEY_DESKTOP_FOLDER_ICON_NUM (default 4) at the start of
     * each build path; downloadFolderIconSet passes it to FolderIconRenderer as the grid size.
     */
    private int deskIconNum;
    /**
     * Only passed through to DesktopFolderManager.onFolderIconUpdated; whether the cache is used
     * is decided by the ignoreCache argument of updateDesktopFolderBitmapEx.
     */
    private boolean ignoreCacheFlag;

    public DesktopFolderAppHelper() {
        this(false);
    }

    public DesktopFolderAppHelper(boolean ignoreCacheFlag) {
        this.ignoreCacheFlag = ignoreCacheFlag;
    }

    /**
     * Counts entries carrying a valid update record, and among them the ones marked top, then
     * reports event 00673|010 with doc_type 1 for the app folder and 2 for the game folder.
     * Example: icons [base, update(top), base, update] give update_num 2 and top_update_num 1.
     */
    private void reportShowIcons(Boolean isAppDesktopFolder, List<SelectedDesktopIconInfo> folderIconAppList) {
        int activeAppNum = 0;
        int activeAppTopNum = 0;
        for (SelectedDesktopIconInfo info : folderIconAppList) {
            if (info != null && info.isUpdateAppInfoValid()) {
                activeAppNum++;
                if (info.getUpdateAppInfo().isTopApp()) {
                    activeAppTopNum++;
                }
            }
        }
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.put("doc_type", String.valueOf(isAppDesktopFolder ? 1 : 2));
        map.put("update_num", String.valueOf(activeAppNum));
        map.put("top_update_num", String.valueOf(activeAppTopNum));
        DataAnalyticsReporter.reportUserExperienceEvent("00673|010", false, map);
    }

    /**
     * Stores the package keys in the list's incoming order, then sorts the same list in place by
     * position and stores it as JSON, so the caller's list is reordered afterwards.
     */
    private void saveSelectedIcons(List<SelectedDesktopIconInfo> desktopFolderIconAppList, boolean isAppStoreDesktopFolder) {
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        saveSelectedIconKeys(desktopFolderIconAppList, isAppStoreDesktopFolder);

        sortByPosition(desktopFolderIconAppList);
        prefs.putString(isAppStoreDesktopFolder ? "KEY_SELECTED_APP_DESKTOP_ICON_INFOS" : "KEY_SELECTED_GAME_DESKTOP_ICON_INFOS", JsonUtil.toJsonSafely(desktopFolderIconAppList));
    }

    /**
     * Returns the intervention app first when InterventionIconHelper supplies one, followed by a
     * random pick from filterList. The intervention entry uses up one of the sizeToPick slots, and
     * its first matching package is removed from filterList so it can't be picked twice. Example:
     * sizeToPick 4 with an intervention app gives that app plus a random pick of 3.
     */
    private List<BaseAppInfo> buildIconAppList(boolean isAppDesktopFolder, List<BaseAppInfo> filterList, int sizeToPick) {
        List<BaseAppInfo> selectedAppList = new ArrayList<>();
        BaseAppInfo interventionAppInfo = InterventionIconHelper.INSTANCE.getInterventionInfo(isAppDesktopFolder);
        if (interventionAppInfo != null) {
            AppLog.logDebugObjects(TAG, "add unstalled and un-downloading intervention app to desktop icon:", interventionAppInfo.getAppPkgName());
            selectedAppList.add(interventionAppInfo);
            Iterator<BaseAppInfo> iterator = filterList.iterator();
            while (iterator.hasNext()) {
                BaseAppInfo baseAppInfo = iterator.next();
                if (Objects.equals(interventionAppInfo.getAppPkgName(), baseAppInfo.getAppPkgName())) {
                    iterator.remove();
                    break;
                }
            }
            sizeToPick -= 1;
        } else {
            AppLog.logDebugWithTag(TAG, "not add unstalled and un-downloading intervention app to desktop icon");
        }

        // A count of zero or less, which happens when update icons already fill the base slots,
        // skips the random pick entirely.
        if (!filterList.isEmpty() && sizeToPick > 0) {
            List<BaseAppInfo> appList2 = GeneralUtils.pickRandom(filterList, sizeToPick);
            if (!GeneralUtils.isEmpty(appList2)) {
                selectedAppList.addAll(appList2);
            }
        }
        return selectedAppList;
    }

    /**
     * Writes the live icon and records its refresh time.
     */
    private boolean updateFolderBitmapDefault(Bitmap bitmap, boolean isAppDesktopFolder) {
        return updateFolderBitmap(bitmap, isAppDesktopFolder, true);
    }

    /**
     * Tells the launcher the store's folder icon changed; the activity extra names which folder
     * (app or game) must reload its icon, and the target package depends on the ROM flag.
     */
    private void sendUpdateIconBroadcast(boolean isAppDesktopFolder) {
        Intent intent = new Intent();

        if (RomVersion.isVos) {
            intent.setPackage("com.android.launcher3");
        } else {
            intent.setPackage("com.evmerel.launcher2");
        }

        intent.setAction(BROADCAST_UPDATE_ICON);
        intent.putExtra(EXTRA_PACKAGE_NAME, "com.vivo.appstore");
        // The flag constant is looked up reflectively with 0 as fallback, and addFlags(0) leaves
        // the intent's flags unchanged.
        intent.addFlags(ReflectUtil.getStaticIntOrDefault("android.content.Intent", "FLAG_RECEIVER_INCLUDE_BACKGROUND", 0));

        if (isAppDesktopFolder) {
            intent.putExtra(EXTRA_ACTIVITY_NAME, "com.vivo.appstore.desktopfolder.DesktopFolderNewAppActivity");
        } else {
            intent.putExtra(EXTRA_ACTIVITY_NAME, "com.vivo.appstore.desktopfolder.DesktopFolderNewGameActivity");
        }
        AppStoreApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * Sorts in place by ascending position with null entries first; Collections.sort is stable, so
     * entries with equal positions keep their relative order.
     */
    private void sortByPosition(List<SelectedDesktopIconInfo> selectedIcons) {
        Collections.sort(selectedIcons, new Comparator<SelectedDesktopIconInfo>() {
            @Override
            public int compare(SelectedDesktopIconInfo o1, SelectedDesktopIconInfo o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                } else if (o1 == null) {
                    return -1;
                } else if (o2 == null) {
                    return 1;
                }
                return Integer.compare(o1.getPosition(), o2.getPosition());
            }
        });
    }

    /**
     * Loads the cache without any validation (no checks, no comparison list) only to see whether
     * its recorded entries include the package; if they do, the cache file and its JSON are
     * deleted so the caller can rebuild them. Returns false when no usable cache exists.
     */
    private boolean tryRemoveCachedIcon(String packageName, boolean isAppDesktopFolder) {
        DesktopIconSet cachedDefaultFolderIconSet = loadCachedIconSet(isAppDesktopFolder, false, null);
        if (cachedDefaultFolderIconSet != null && cachedDefaultFolderIconSet.containsPackage(packageName)) {
            removeCachedIconFile(isAppDesktopFolder);
            return true;
        }
        return false;
    }

    /**
     * Renders the given entries and writes them to the cache file; the matching JSON list is
     * written only after the save succeeds, so a failed write leaves the prefs entry untouched.
     */
    private void updateCacheBitmap(boolean isAppType, List<SelectedDesktopIconInfo> cachedAppList) {
        if (GeneralUtils.isEmpty(cachedAppList)) {
            AppLog.logError(TAG, "updateCacheBitmap cachedAppList is empty");
            return;
        }
        DesktopIconSet newCachedFolderIconSet = downloadFolderIconSet(cachedAppList);
        if (newCachedFolderIconSet != null) {
            String cacheBitmapFileName = getCacheFileName(isAppType);
            boolean saveBitmap = BitmapFileUtils.saveBitmap(newCachedFolderIconSet.getIcon(), cacheBitmapFileName, APPSTORE_PATH, APPSTORE_ICON_PATH);
            AppLog.logDebugObjects(TAG, "updateCacheBitmap result:", saveBitmap);
            if (saveBitmap) {
                AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
                String cacheAppListJsonStr = JsonUtil.toJsonSafely(cachedAppList);
                prefs.putString(isAppType ? "KEY_SELECTED_APP_DESKTOP_ICON_INFOS_CACHE" : "KEY_SELECTED_GAME_DESKTOP_ICON_INFOS_CACHE", cacheAppListJsonStr);
                AppLog.logDebugObjects(TAG, "updateCacheBitmap cacheAppListJsonStr:", cacheAppListJsonStr);
            }
        } else {
            AppLog.logError(TAG, "updateCacheBitmap fail。download icons fail");
        }
    }

    /**
     * Rebuilds the cache icon from the folder's entity (main entity for apps, backup entity for
     * games) after dropping records whose packages are already installed. The live icon is not
     * touched.
     */
    @WorkerThread
    private void updateCacheDynamicIcon(final boolean isAppType) {
        DesktopFolderManager helper = DesktopFolderManager.getInstance();
        final ListArrange entity;
        if (isAppType) {
            entity = helper.getFolderEntity();
        } else {
            entity = helper.getBackupFolderEntity();
        }

        if (entity == null || GeneralUtils.isEmpty(entity.getRecordList())) {
            AppLog.logDebugWithTag(TAG, "updateCacheDynamicIcon entity is null or entity.getRecordList() is empty");
            return;
        }

        for (Iterator<BaseAppInfo> iterator = entity.getRecordList().iterator(); iterator.hasNext(); ) {
            BaseAppInfo appInfo = iterator.next();
            if (PackageCacheManager.getInstance().isInstalled(appInfo.getAppPkgName())) {
                iterator.remove();
            }
        }

        // Example: with an icon count of 4 and three uninstalled records left, this returns
        // without rebuilding the cache, since buildFolderIconListPublic would reject so few
        // anyway.
        if (entity.getRecordList().size() < PrefsRegistry.getDefaultPrefs().getInt("KEY_DESKTOP_FOLDER_ICON_NUM", 4)) {
            AppLog.logDebugObjects(TAG, "updateCacheDynamicIcon element is too low. entity.getRecordList().size(): ", entity.getRecordList().size());
            return;
        }
        deskIconNum = PrefsRegistry.getDefaultPrefs().getInt("KEY_DESKTOP_FOLDER_ICON_NUM", 4);
        List<SelectedDesktopIconInfo> folderIconAppList = buildFolderIconListPublic(entity.getRecordList(), deskIconNum, isAppType);
        if (GeneralUtils.isEmpty(folderIconAppList)) {
            AppLog.logError(TAG, "updateCacheDynamicIcon, folderIconAppList is empty");
            return;
        }

        updateCacheBitmap(isAppType, folderIconAppList);
        AppLog.logDebugObjects(TAG, "updateCacheDynamicIcon, success. isAppType:", isAppType);
    }


    /**
     * Validates synchronously and returns true once the work is queued, so true means only that a
     * refresh started; the real outcome reaches DesktopFolderManager.onFolderIconUpdated from the
     * background task. The list must yield exactly deskIconNum entries or nothing is queued.
     */
    @WorkerThread
    private boolean updateDesktopFolderBitmap(final boolean isAppDesktopFolder, final List<BaseAppInfo> desktopFolderAppList, final boolean ignoreCache, final String scene) {
        // The start event is reported before validation, so it is also sent for refreshes that are
        // rejected right below.
        reportFolderUpdateStart(isAppDesktopFolder);
        if (GeneralUtils.isEmpty(desktopFolderAppList)) {
            AppLog.logDebugWithTag(TAG, "updateDesktopFolderBitmap Utils.isEmpty(desktopFolderAppList)");
            return false;
        }
        deskIconNum = PrefsRegistry.getDefaultPrefs().getInt("KEY_DESKTOP_FOLDER_ICON_NUM", 4);
        final List<SelectedDesktopIconInfo> folderIconAppList = buildFolderIconListPublic(desktopFolderAppList, deskIconNum, isAppDesktopFolder);
        if (GeneralUtils.isEmpty(folderIconAppList)) {
            AppLog.logDebugObjects(TAG, "updateDesktopFolderBitmap folderIconAppList is empty", ", mDeskIconNum:", deskIconNum);
            return false;
        }

        // A partial pick would leave grid cells empty, so the refresh is abandoned rather than
        // rendered short.
        if (folderIconAppList.size() != deskIconNum) {
            AppLog.logDebugObjects(TAG, "folderIconAppList.size() != mDeskIconNum", ", mDeskIconNum:", deskIconNum);
            return false;
        }

        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                boolean isValidFolderIconAppInfo = false;
                boolean isUpdateSuccess = false;
                DesktopIconSet desktopIconSet = null;
                // Outside the folder-expose scene the cache is also checked against pending
                // updates and algorithm apps; during exposure only a change of the intervention
                // head invalidates it.
                if (!ignoreCache) {
                    // 尝试使用缓存的
                    desktopIconSet = loadCachedIconSet(isAppDesktopFolder, !Objects.equals(scene, "Folder Expose Event"), folderIconAppList);
                }

                AppLog.logDebugObjects(TAG, "is ignore cache bitmap", ignoreCache);
                // With no usable cache, the fresh pick built above is downloaded and rendered,
                // which blocks this pool thread on network loads.
                if (desktopIconSet == null) {
                    // 重新下载icons拼接
                    AppLog.logDebugWithTag(TAG, "updateDesktopFolderBitmap cached bitmap is null or ignored, now download the icons");
                    desktopIconSet = downloadFolderIconSet(folderIconAppList);
                } else {
                    // The cached entries were shown, so the fresh pick in folderIconAppList has
                    // not been displayed yet; the flag lets it become the next cache directly.
                    isValidFolderIconAppInfo = true;
                    AppLog.logDebugWithTag(TAG, "updateDesktopFolderBitmap used cached bitmap");
                }

                if (desktopIconSet != null) {
                    isUpdateSuccess = updateFolderBitmapDefault(desktopIconSet.getIcon(), isAppDesktopFolder);
                    AppLog.logDebugObjects(TAG, "update desktop icon", isUpdateSuccess);

                    // getIcons() holds the entries actually displayed, cached or fresh; reporting,
                    // saving the selection and counting algorithm shows happen only for the
                    // four-icon layout.
                    if (isUpdateSuccess && folderIconAppList.size() == 4) {
                        AppLog.logDebugObjects(TAG, "show desktop icon scene:", scene);
                        reportShowIcons(isAppDesktopFolder, desktopIconSet.getIcons());
                        saveSelectedIcons(desktopIconSet.getIcons(), isAppDesktopFolder);
                        List<String> algPackages = new ArrayList<>();
                        //遍历appInfo，如果是算法应用，记录到算法sp中
                        for (SelectedDesktopIconInfo folderIconApp : desktopIconSet.getIcons()) {
                            if (folderIconApp.getUpdateAppInfo() != null && folderIconApp.getUpdateAppInfo().isAlgApp()) {
                                algPackages.add(folderIconApp.getUpdateAppInfo().getPackageName());
                            }
                        }
                        if (!algPackages.isEmpty()) {
                            // Show counts are loaded once, incremented for each algorithm package
                            // and saved back as one batch.
                            AlgIconShowCountManager instance = new AlgIconShowCountManager(isAppDesktopFolder);
                            instance.load();
                            for (String algPkg : algPackages) {
                                instance.recordShow(algPkg);
                            }
                            instance.save();
                            // Clearing the flag makes the cache step below build a new pick
                            // instead of reusing folderIconAppList.
                            isValidFolderIconAppInfo = false;
                        }
                        AppLog.logDebugObjects(TAG, "updateDesktopFolderBitmap refresh icon success, isValidFolderIconAppInfo:", isValidFolderIconAppInfo);
                    }

                    if (isUpdateSuccess) {
                        // Posted only when the live icon file was written successfully.
                        app.eventbus.EventBus.getDefault().post(new TaggedValue(3));
                    }
                } else {
                    AppLog.logError(TAG, "updateDesktopFolderBitmap  finally the icon Bitmap is null");
                }

                // Reached on every path of the task, so the manager hears of failures as well as
                // successes.
                DesktopFolderManager.getInstance().onFolderIconUpdated(isUpdateSuccess, ignoreCacheFlag, scene);

                // When the fresh pick was just displayed, a second pick is built so the next cache
                // shows a different set; when the cache was displayed, the unused fresh pick is
                // cached.
                List<SelectedDesktopIconInfo> cachedAppList = isValidFolderIconAppInfo ? folderIconAppList : buildFolderIconListPublic(desktopFolderAppList, deskIconNum, isAppDesktopFolder);
                updateCacheBitmap(isAppDesktopFolder, cachedAppList);
            }
        });
        return true;
    }

    /**
     * Concatenates, in list order, the package names of algorithm update entries in each list and
     * compares the strings, so a different membership or a different order counts as a change. An
     * empty or null list on either side also counts as a change. Example: cached [a, b] against
     * valid [b, a] gives "ba" versus "ab", which is changed.
     */
    private boolean isAlgListChanged(List<SelectedDesktopIconInfo> cachedIconInfoList, List<SelectedDesktopIconInfo> validDesktopIconList) {
        if (GeneralUtils.isEmpty(cachedIconInfoList) || GeneralUtils.isEmpty(validDesktopIconList)) {
            return true;
        } else {
            StringBuilder newAlgPackageList = new StringBuilder();
            StringBuilder oldAlgPackageList = new StringBuilder();
            for (SelectedDesktopIconInfo appInfo : validDesktopIconList) {
                if (appInfo.isUpdateApp() && appInfo.getUpdateAppInfo() != null &&
                        appInfo.getUpdateAppInfo().isAlgApp()) {
                    oldAlgPackageList.append(appInfo.getUpdateAppInfo().getPackageName());
                }
            }
            for (SelectedDesktopIconInfo appInfo : cachedIconInfoList) {
                if (appInfo.isUpdateApp() && appInfo.getUpdateAppInfo() != null &&
                        appInfo.getUpdateAppInfo().isAlgApp()) {
                    newAlgPackageList.append(appInfo.getUpdateAppInfo().getPackageName());
                }
            }
            return !oldAlgPackageList.toString().equals(newAlgPackageList.toString());
        }
    }

    /**
     * Compares only the first entry of each list, which is where buildIconAppList places an
     * intervention app. Reports a change when either head lacks base info, when only one head is
     * an intervention icon, or when both are and their packages differ; two non-intervention heads
     * count as unchanged.
     */
    private boolean isInterventionChanged(List<SelectedDesktopIconInfo> cachedIconInfoList, List<SelectedDesktopIconInfo> validDesktopIconList) {
        if (GeneralUtils.isEmpty(cachedIconInfoList) || GeneralUtils.isEmpty(validDesktopIconList)) {
            return true;
        } else {
            BaseAppInfo oldAppInfo = cachedIconInfoList.get(0).getBaseAppInfo();
            BaseAppInfo newAppInfo = validDesktopIconList.get(0).getBaseAppInfo();
            if (oldAppInfo == null || newAppInfo == null) {
                return true;
            }

            boolean oldIsInterventionIcon = oldAppInfo.isInterventionIcon();
            if (oldIsInterventionIcon != newAppInfo.isInterventionIcon()) {
                return true;
            } else if (!oldIsInterventionIcon) {
                return false;
            } else {
                return !Objects.equals(oldAppInfo.getAppPkgName(), newAppInfo.getAppPkgName());
            }
        }
    }

    /**
     * Decides whether the cached icon's update entries are stale. If live updates are unsupported,
     * any update entry in the cache forces a refresh. Otherwise intervention updates must match by
     * count and membership (only while showUpdate holds), and cached update packages must all
     * still be pending. Example: pending [x, y], cached [x] with x intervention on both sides:
     * counts match, x is present, and isPkgListChanged([x, y], [x]) is false, so the cache is
     * kept.
     */
    private boolean shouldRefreshCache(int docType, List<SelectedDesktopIconInfo> cachedAppList) {
        if (GeneralUtils.isEmpty(cachedAppList)) {
            return true;
        }
        // Update entries only occur in the four-icon layout built by buildFolderIconList, so a
        // cache of any other size is refreshed whenever it holds update entries.
        boolean supportUpdate = AppConfigManager.getInstance().isEnableFolderIconUpdate() && cachedAppList.size() == 4;
        // 之前有更新图标则检查更新包是否依然存在
        boolean showUpdate = DesktopFolderHelper.isShowTimeExpired(docType, false);
        // updateList takes every package of the first pair list; trueUpdateList takes the second
        // pair list only while showUpdate holds, otherwise it stays empty.
        ArrayList<String> updateList = new ArrayList<>();
        List<String> trueUpdateList = new ArrayList<>();
        Pair<List<String>, List<String>> pairs = UpdateIconsLoadManager.getInstance().getUpdatePkgPairs(docType);
        if (!pairs.first.isEmpty()) {
            updateList.addAll(pairs.first);
        }
        if (showUpdate && !pairs.second.isEmpty()) {
            trueUpdateList.addAll(pairs.second);
        }
        ArrayList<String> cachedUpdateList = new ArrayList<>();
        List<String> cachedTrueUpdateList = new ArrayList<>();
        // Cached lists mirror the two pending lists: every valid update entry, and separately
        // those flagged as intervention apps.
        for (SelectedDesktopIconInfo appInfo : cachedAppList) {
            if (appInfo.isUpdateAppInfoValid()) {
                cachedUpdateList.add(appInfo.getUpdateAppInfo().getPackageName());
                if (appInfo.getUpdateAppInfo().isInterventionApp()) {
                    cachedTrueUpdateList.add(appInfo.getUpdateAppInfo().getPackageName());
                }
            }
        }
        if (supportUpdate) {
            if (showUpdate) {
                if (cachedTrueUpdateList.size() != trueUpdateList.size()) {
                    return true;
                } else if (!cachedTrueUpdateList.isEmpty() && !trueUpdateList.isEmpty()) {
                    for (String pkg : cachedTrueUpdateList) {
                        if (!trueUpdateList.contains(pkg)) {
                            return true;
                        }
                    }
                }
                return isPkgListChanged(updateList, cachedUpdateList);
            } else {
                // When intervention updates are not being shown, a cache still displaying one must
                // be rebuilt.
                if (!cachedTrueUpdateList.isEmpty()) {
                    return true;
                }
                return isPkgListChanged(updateList, cachedUpdateList);
            }
        } else {
            // 非实时更新时，只要存在已更新的就刷新
            return !cachedUpdateList.isEmpty() || !cachedTrueUpdateList.isEmpty();
        }
    }

    /**
     * Caps candidates at the first 12. For a four-icon folder it fills base slots and inserts
     * update entries at indices 1 and 3; other sizes get a plain random pick of base entries
     * tagged with their index in the capped list. Example: with one update, base [b0, b1, b2]
     * becomes [b0, u0, b1, b2]; with two, base [b0, b1] becomes [b0, u0, b1, u1].
     */
    @WorkerThread
    private List<SelectedDesktopIconInfo> buildFolderIconList(List<BaseAppInfo> desktopFolderAppList, int adIconNum, boolean isAppDesktopFolder) {
        // subList returns a view, so the removal of the intervention package in buildIconAppList
        // also removes it from the caller's list.
        desktopFolderAppList = desktopFolderAppList.subList(0, Math.min(desktopFolderAppList.size(), 12));
        List<SelectedDesktopIconInfo> fillFolderAppList = new ArrayList<>(); // build return value
        if (adIconNum == 4) {
            int docType = isAppDesktopFolder ? 1 : 2;
            List<UpdateAppInfo> originUpdateAppList = AppConfigManager.getInstance().isEnableFolderIconUpdate() ? UpdateIconsLoadManager.getInstance().getUpdateAppInfos(docType) : null;
            AppLog.logDebugObjects(TAG, "isEnableFolderIconUpdateSwitchOn:", AppConfigManager.getInstance().isEnableFolderIconUpdate());
            if (GeneralUtils.isEmpty(originUpdateAppList)) {
                AppLog.logDebugWithTag(TAG, "All UpdateApp List is Empty");
                fillInterventionAndBaseApps(isAppDesktopFolder, desktopFolderAppList, adIconNum, fillFolderAppList);
                return fillFolderAppList;
            }
            // 有新版应用，进行图标创建
            List<UpdateAppInfo> showUpdateList = UpdateIconsLoadManager.getInstance().selectDisplayApps(docType, originUpdateAppList, true);
            // Base slots shrink by the number of update apps chosen for display.
            fillInterventionAndBaseApps(isAppDesktopFolder, desktopFolderAppList, adIconNum - showUpdateList.size(), fillFolderAppList);
            if (!GeneralUtils.isEmpty(showUpdateList)) {
                fillFolderAppList.add(1, new SelectedDesktopIconInfo(true, showUpdateList.get(0)));
                if (showUpdateList.size() == 2) {
                    fillFolderAppList.add(3, new SelectedDesktopIconInfo(true, showUpdateList.get(1)));
                }
            }
        } else {
            List<SelectedDesktopIconInfo> desktopIconInfos = new ArrayList<>();
            for (int i = 0; i < desktopFolderAppList.size(); i++) {
                BaseAppInfo baseAppInfo = desktopFolderAppList.get(i);
                desktopIconInfos.add(new SelectedDesktopIconInfo(baseAppInfo, i));
            }
            fillFolderAppList = GeneralUtils.pickRandom(desktopIconInfos, adIconNum);
        }
        return fillFolderAppList;
    }

    /**
     * True when newPkgList (the cached update packages) is longer than oldPkgList (the pending
     * ones) or holds a package oldPkgList lacks; pending packages missing from the cache don't
     * count. An empty newPkgList always yields false.
     */
    private boolean isPkgListChanged(ArrayList<String> oldPkgList, ArrayList<String> newPkgList) {
        if (newPkgList.size() > oldPkgList.size()) {
            return true;
        }
        if (!newPkgList.isEmpty() && !oldPkgList.isEmpty()) {
            for (String pkg : newPkgList) {
                if (!oldPkgList.contains(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fetches each entry's icon synchronously, preferring the update record's URL over the base
     * app's. Returns null as soon as any entry is invalid, has no URL or fails to load, so the
     * result is either a full list in entry order or null.
     */
    private List<Bitmap> downloadAppIcons(List<SelectedDesktopIconInfo> desktopFolderIconAppList) {
        if (GeneralUtils.isEmpty(desktopFolderIconAppList)) {
            AppLog.logError(TAG, "downloadAppIcons desktopFolderIconAppList is empty");
            return null;
        }
        String appIconUrl;
        int len = desktopFolderIconAppList.size();
        List<Bitmap> icons = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            SelectedDesktopIconInfo selectedDesktopIconInfo = desktopFolderIconAppList.get(i);
            if (selectedDesktopIconInfo != null && selectedDesktopIconInfo.isValid()) {
                appIconUrl = null;
                if (selectedDesktopIconInfo.isUpdateAppInfoValid()) {
                    appIconUrl = selectedDesktopIconInfo.getUpdateAppInfo().getIcon();
                } else if (selectedDesktopIconInfo.isBaseAppInfoValid()) {
                    appIconUrl = selectedDesktopIconInfo.getBaseAppInfo().getAppIconUrl();
                }
            } else {
                AppLog.logError(TAG, "downloadAppIcons selectedDesktopIconInfo is null");
                return null;
            }

            if (TextUtils.isEmpty(appIconUrl)) {
                return null;
            }
            // With data saving on, Glide's disk cache is bypassed (DiskCacheStrategy.NONE);
            // otherwise decoded resources are cached on disk.
            boolean isDataSavingOn = GeneralUtils.isDataSavingEnabled(AppStoreApplication.getAppContext());
            try {
                Bitmap drawable = Glide.with(AppStoreApplication.getAppContext()).asBitmap().load(appIconUrl)
                        .diskCacheStrategy(isDataSavingOn ? com.bumptech.glide.load.engine.DiskCacheStrategy.NONE : com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).submit().get();
                if (drawable != null) {
                    icons.add(drawable);
                } else {
                    AppLog.logError(TAG, "image loading failed");
                    return null;
                }
            } catch (ExecutionException | InterruptedException e) {
                AppLog.logError(TAG, e.getMessage());
                return null;
            }
        }
        return icons;
    }

    /**
     * Appends the picked base apps to fillFolderAppList with positions 0, 1, 2… in pick order, so
     * the intervention app, when present, gets position 0.
     */
    private void fillInterventionAndBaseApps(boolean isAppDesktopFolder, List<BaseAppInfo> desktopFolderAppList,
                                             int neededApps, List<SelectedDesktopIconInfo> fillFolderAppList) {
        List<BaseAppInfo> baseFolderList = buildIconAppList(isAppDesktopFolder, desktopFolderAppList, neededApps);
        for (int i = 0; i < baseFolderList.size(); i++) {
            BaseAppInfo baseAppInfo = baseFolderList.get(i);
            fillFolderAppList.add(new SelectedDesktopIconInfo(baseAppInfo, i));
        }
    }

    /**
     * Cache file names differ from the live names in getIconFileName, so the cache can be prepared
     * without changing what the launcher shows.
     */
    private String getCacheFileName(boolean isAppDesktopFolder) {
        if (isAppDesktopFolder) {
            return "com.vivo.appstore.desktopfolder.DesktopFolderNewAppActivityCache.png";
        }
        return "com.vivo.appstore.desktopfolder.DesktopFolderNewGameActivityCache.png";
    }

    /**
     * Returns the cached bitmap with its recorded entries, or null when there is no file, the file
     * fails to decode, no JSON list is stored, or a check rejects it. A non-null
     * validDesktopIconList enables the intervention check; isCheckBitmap adds the update check and
     * the algorithm-app check, and the latter treats a null list as changed.
     */
    private DesktopIconSet loadCachedIconSet(boolean isAppDesktopFolder, boolean isCheckBitmap, List<SelectedDesktopIconInfo> validDesktopIconList) {
        String fileName = getCacheFileName(isAppDesktopFolder);
        String path = APPSTORE_ICON_PATH + fileName;
        File file = new File(path);
        List<SelectedDesktopIconInfo> cacheSelectedDesktopIconList = null;
        Bitmap cachedBitmap = null;
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                cachedBitmap = bitmap;
                AppLog.logDebugWithTag(TAG, "use cached bitmap");
                String selectedDesktopIconInfoListJson = PrefsRegistry.getDefaultPrefs().getString(
                        isAppDesktopFolder ? "KEY_SELECTED_APP_DESKTOP_ICON_INFOS_CACHE" : "KEY_SELECTED_GAME_DESKTOP_ICON_INFOS_CACHE", null);
                // App item's icon head items has changed, then refresh cache icon
                cacheSelectedDesktopIconList = JsonUtil.fromJsonSafelyWithType(selectedDesktopIconInfoListJson, new TypeToken<List<SelectedDesktopIconInfo>>() {
                }.getType());

                if (validDesktopIconList != null && isInterventionChanged(cacheSelectedDesktopIconList, validDesktopIconList)) {
                    cachedBitmap = null;
                }
                // 判断是否刷新缓存图标
                if (isCheckBitmap && cachedBitmap != null) {
                    int docType = isAppDesktopFolder ? 1 : 2;
                    boolean isNeedRefresh = shouldRefreshCache(docType, cacheSelectedDesktopIconList);
                    if (isNeedRefresh) {
                        cachedBitmap = null;
                    }
                }
                if (isCheckBitmap && cachedBitmap != null && (isAlgListChanged(cacheSelectedDesktopIconList, validDesktopIconList))) {
                    cachedBitmap = null;
                }
                AppLog.logDebugObjects(TAG, "use cached bitmap， and cacheSelectedDesktopIconList: ", cacheSelectedDesktopIconList);
            } else {
                // An undecodable file is deleted so later loads don't retry it; the stored JSON
                // list is left in place.
                file.delete();
                AppLog.logDebugWithTag(TAG, "cache file exist, but load bitmap fail, so delete the cache file");
            }
        }
        // Both parts are needed: a bitmap whose recorded entries are missing or empty is
        // discarded.
        return cachedBitmap != null && !GeneralUtils.isEmpty(cacheSelectedDesktopIconList) ?
                new DesktopIconSet(cachedBitmap, cacheSelectedDesktopIconList) : null;
    }

    /**
     * Returns the entries last shown on the live icon, as stored by saveSelectedIcons in position
     * order.
     */
    public static List<SelectedDesktopIconInfo> getSelectedIcons(boolean isAppStoreDesktopFolder) {
        String selectedDesktopIconInfoListJson = PrefsRegistry.getDefaultPrefs().getString(
                isAppStoreDesktopFolder ? "KEY_SELECTED_APP_DESKTOP_ICON_INFOS" : "KEY_SELECTED_GAME_DESKTOP_ICON_INFOS", null);
        return JsonUtil.fromJsonSafelyWithType(selectedDesktopIconInfoListJson, new TypeToken<List<SelectedDesktopIconInfo>>() {
        }.getType());

    }

    /**
     * Renders the downloaded icons into a grid of deskIconNum cells; a failed download of any
     * single icon makes the whole result null.
     */
    private DesktopIconSet downloadFolderIconSet(List<SelectedDesktopIconInfo> folderIconAppList) {
        if (GeneralUtils.isEmpty(folderIconAppList)) {
            return null;
        }
        List<Bitmap> bitmaps = downloadAppIcons(folderIconAppList);
        Bitmap newBitmap = null;
        if (!GeneralUtils.isEmpty(bitmaps)) {
            newBitmap = FolderIconRenderer.createFolderIcon(bitmaps, deskIconNum);
        }
        return (newBitmap == null) ? null : new DesktopIconSet(newBitmap, folderIconAppList);
    }

    /**
     * Live icon names, distinct from the cache names in getCacheFileName.
     */
    private String getIconFileName(boolean isAppDesktopFolder) {
        if (isAppDesktopFolder) {
            return "com.vivo.appstore.desktopfolder.DesktopFolderNewAppActivity.png";
        }
        return "com.vivo.appstore.desktopfolder.DesktopFolderNewGameActivity.png";
    }

    /**
     * Extracts the update records from the entries last shown; returns an empty list when nothing
     * is stored or none carry a valid update record.
     */
    public static List<UpdateAppInfo> getUpdateAppInfos(boolean isAppStoreDesktopFolder) {
        List<SelectedDesktopIconInfo> iconInfos = getSelectedIcons(isAppStoreDesktopFolder);
        List<UpdateAppInfo> updateAppInfos = new ArrayList<>();
        if (!GeneralUtils.isEmpty(iconInfos)) {
            for (SelectedDesktopIconInfo iconInfo : iconInfos) {
                if (iconInfo != null && iconInfo.isUpdateAppInfoValid()) {
                    updateAppInfos.add(iconInfo.getUpdateAppInfo());
                }
            }
        }
        return updateAppInfos;
    }

    /**
     * Collects package names in the list's order at call time, which is before saveSelectedIcons
     * sorts it, skipping null entries; the list size is passed as the limit to distinctLimit.
     */
    private void saveSelectedIconKeys(List<SelectedDesktopIconInfo> desktopFolderIconAppList, boolean isAppStoreDesktopFolder) {
        List<String> pkgNameList = new ArrayList<>();
        for (SelectedDesktopIconInfo iconInfo : desktopFolderIconAppList) {
            if (iconInfo != null) {
                pkgNameList.add(iconInfo.getPackageName());
            }
        }
        PrefsRegistry.getDefaultPrefs().putString(
                isAppStoreDesktopFolder ? "KEY_SELECTED_APP_DESKTOP_ICONS" : "KEY_SELECTED_GAME_DESKTOP_ICONS",
                GeneralUtils.distinctLimit(pkgNameList, desktopFolderIconAppList.size()));
    }

    /**
     * The JSON list is removed only when the cache file existed, keeping the file and its list in
     * step.
     */
    private void removeCachedIconFile(boolean isAppType) {
        String fileName = getCacheFileName(isAppType);
        String path = APPSTORE_ICON_PATH + fileName;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            PrefsRegistry.getDefaultPrefs().remove(isAppType ? "KEY_SELECTED_APP_DESKTOP_ICON_INFOS_CACHE" :
                    "KEY_SELECTED_GAME_DESKTOP_ICON_INFOS_CACHE");
        }
    }

    /**
     * Reports event 00672|010 with the same doc_type coding as reportShowIcons.
     */
    private void reportFolderUpdateStart(boolean isAppType) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.put("doc_type", String.valueOf(isAppType ? 1 : 2));
        DataAnalyticsReporter.reportUserExperienceEvent("00672|010", false, map);
    }

    /**
     * Removes from the caller's list in place every entry that is null, lacks support bit 1, has a
     * package status other than 0 or carries trackable SSP info. It then requires at least
     * deskIconNum survivors before building; with too few it returns an empty list. Example: 4
     * required and 3 survivors give an empty result.
     */
    @WorkerThread
    public List<SelectedDesktopIconInfo> buildFolderIconListPublic(List<BaseAppInfo> desktopFolderAppList, int deskIconNum, boolean isAppType) {
        List<SelectedDesktopIconInfo> validAppList = new ArrayList<>();
        if (GeneralUtils.isEmpty(desktopFolderAppList)) {
            AppLog.logDebugWithTag(TAG, "desktopFolderAppList is empty");
            return validAppList;
        }
        for (Iterator<BaseAppInfo> it = desktopFolderAppList.iterator(); it.hasNext(); ) {
            BaseAppInfo appInfo = it.next();
            if (appInfo != null && GeneralUtils.hasAllFlags(appInfo.getAppModel().getSupportBit(), 1L) &&
                    appInfo.getPackageStatus() == 0 && !SspTrackFilter.isTrackable(appInfo.getSSPInfo())) {
                // keep entries that pass the support bit, package status and SSP checks
            } else {
                it.remove();
            }
        }
        if (desktopFolderAppList.size() < deskIconNum) {
            AppLog.logDebugObjects(TAG, "desktopFolderAppList is Less than ", deskIconNum, ", Only", desktopFolderAppList.size());
            return validAppList;
        }
        List<SelectedDesktopIconInfo> folderIconAppList = buildFolderIconList(desktopFolderAppList, deskIconNum, isAppType);
        AppLog.logDebugObjects(TAG, "desktopFolderAppList.size", desktopFolderAppList.size());
        return folderIconAppList;
    }

    /**
     * If the app folder's cache lists the package, that cache is dropped and rebuilt from
     * uninstalled records; otherwise the game folder is checked the same way. At most one folder's
     * cache is rebuilt per call.
     */
    @WorkerThread
    public void tryRemoveCacheDynamicIcon(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (tryRemoveCachedIcon(packageName, true)) {
            updateCacheDynamicIcon(true);
            AppLog.logDebugWithTag(TAG, "tryRemoveCacheDynamicIcon remove cached app folder icon success");
        } else if (tryRemoveCachedIcon(packageName, false)) {
            updateCacheDynamicIcon(false);
            AppLog.logDebugWithTag(TAG, "tryRemoveCacheDynamicIcon remove cached game folder icon success");
        } else {
            AppLog.logDebugObjects(TAG, "tryRemoveCacheDynamicIcon cached DynamicIcon not contain ", packageName);
        }
    }

    /**
     * Rebuilds the cache icon for each folder whose desktop shortcut exists, according to the
     * queried folder status.
     */
    @WorkerThread
    public void updateCacheOnInit() {
        int status = DesktopFolderHelper.queryDesktopFolderStatus();
        boolean isAppStoreFolderAdd = DesktopFolderCondition.isAppShortcutExist(status);
        boolean isAppStoreGameFolderAdd = DesktopFolderCondition.isGameShortcutExist(status);
        if (isAppStoreFolderAdd) {
            updateCacheDynamicIcon(true);
        }
        if (isAppStoreGameFolderAdd) {
            updateCacheDynamicIcon(false);
        }
    }

    /**
     * Always allows the cache, leaving only the interval check optional.
     */
    @WorkerThread
    public boolean updateDesktopFolderBitmapWithCondition(List<BaseAppInfo> desktopFolderAppList, boolean isAppDesktopFolder,
                                                          boolean checkCondition, String scene) {
        return updateDesktopFolderBitmapEx(desktopFolderAppList, isAppDesktopFolder, checkCondition, false, scene);
    }

    /**
     * With checkCondition set, the refresh is skipped when the folder's update interval is not yet
     * satisfied; otherwise it goes straight to the cache-or-download refresh.
     */
    @WorkerThread
    public boolean updateDesktopFolderBitmapEx(List<BaseAppInfo> desktopFolderAppList, boolean isAppDesktopFolder,
                                               boolean checkCondition, boolean ignoreCache, String scene) {
        if (checkCondition) {
            if (!DesktopFolderIconBitmapUtils.isIconUpdateIntervalSatisfied(isAppDesktopFolder)) {
                AppLog.logError(TAG, "the update condition is not met");
                return false;
            }
        }

        return updateDesktopFolderBitmap(isAppDesktopFolder, desktopFolderAppList, ignoreCache, scene);
    }

    /**
     * Writes the bitmap as the live icon; the launcher broadcast and the optional refresh
     * timestamp follow only after a successful save.
     */
    public boolean updateFolderBitmap(final Bitmap bitmap, final boolean isAppType, boolean isNeedUpdateTime) {
        if (bitmap == null) {
            AppLog.logError(TAG, "updateFolderBitmap fail, bitmap is null");
        }
        boolean result = BitmapFileUtils.saveBitmap(bitmap, getIconFileName(isAppType), APPSTORE_PATH, APPSTORE_ICON_PATH);
        if (result) {
            sendUpdateIconBroadcast(isAppType);
            // 记录应用市场图标刷新时间
            if (isNeedUpdateTime) {
                PrefsRegistry.getDefaultPrefs().putLong(
                        isAppType ? "KEY_DESK_APP_ICON_UPDATE_TIME" : "KEY_DESK_GAME_ICON_UPDATE_TIME", System.currentTimeMillis());
            }
        }
        return result;
    }

    /**
     * Refreshes only the cache icon, leaving the live icon alone; it returns without action when
     * the pick is empty or not exactly deskIconNum entries.
     */
    @WorkerThread
    public void updateDesktopFolderBitmapCache(boolean isAppDesktopFolder, List<BaseAppInfo> desktopFolderAppList) {
        deskIconNum = PrefsRegistry.getDefaultPrefs().getInt("KEY_DESKTOP_FOLDER_ICON_NUM", 4);
        List<SelectedDesktopIconInfo> folderIconAppList = buildFolderIconListPublic(desktopFolderAppList, deskIconNum, isAppDesktopFolder);
        if (!GeneralUtils.isEmpty(folderIconAppList)) {
            if (folderIconAppList.size() != deskIconNum) {
                AppLog.logDebugObjects(TAG, "folderIconAppList.size() != mDeskIconNum", ", mDeskIconNum:", deskIconNum);
                return;
            } else {
                updateCacheBitmap(isAppDesktopFolder, folderIconAppList);
            }
        }

    }

    /**
     * Checks only the live icon file, not the cache copy.
     */
    public boolean hasIconFile(boolean isAppType) {
        boolean result = false;
        String path = APPSTORE_ICON_PATH + getIconFileName(isAppType);
        File file = new File(path);
        if (file.exists()) {
            result = true;
        }
        return result;
    }
}
