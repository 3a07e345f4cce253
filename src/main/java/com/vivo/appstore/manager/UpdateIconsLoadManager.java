/*
 * Decides which pending app updates show as icons on the app desktop, game desktop, desktop folder
 * and app manager screens, and triggers refreshes when apps are installed or their ignore state
 * changes. Update rows come from the download provider and are kept only for installed packages at
 * an older version. They are then merged with a list cached in default preferences, and the merge
 * also prunes that cache. Results go to an UpdateAppListCallback or onto the EventBus as a
 * RedPointUpdate, from the VThreadManager pool when started through dispatchAsync.
 * selectDisplayApps fills two icon slots, preferring intervention apps, then algorithm-listed
 * apps, then top apps, then the rest.
 */
package com.vivo.appstore.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.WorkerThread;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.AppManagerActivity;
import com.vivo.appstore.desktopfolder.DesktopFolderActivity;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderAppHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.notify.model.jsondata.RedPointUpdateAppListEntity;
import com.vivo.appstore.notify.model.jsondata.UpdateAppInfo;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.StreamUtils;

import app.eventbus.EventBus;
import app.download.DownloadUris;
import app.model2.RedPointUpdate;
import app.prefs.PrefsRegistry;
import app.task.VThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateIconsLoadManager {

    /**
     * Runs on the thread pool. It looks up the package in the icon list stored under key and
     * dispatches a refresh only if the package is there. For an update, the refresh waits until
     * the installed version code reaches the stored one: stored 120 with installed 120 refreshes,
     * installed 118 does not. A fresh install refreshes at once. The game or app kind comes from
     * the stored entry's categoryType, where 2 means game.
     */
    private void dealAppInstalledRefreshIcons(String key, String packageName, boolean isUpdate, int category) {
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                String appInfoJson = PrefsRegistry.getDefaultPrefs().getString(key, null);
                RedPointUpdateAppListEntity redPointUpdateAppListEntity = JsonUtil.fromJsonSafely(appInfoJson, RedPointUpdateAppListEntity.class);
                if (redPointUpdateAppListEntity == null || GeneralUtils.isEmptyList(redPointUpdateAppListEntity.getUpdateAppList())) {
                    return;
                }
                for (UpdateAppInfo appInfo : redPointUpdateAppListEntity.getUpdateAppList()) {
                    if (packageName.equals(appInfo.getPackageName())) {
                        AppLog.d(TAG, "asyncDealAppInstalledRefreshIcons, isUpdate:", isUpdate);
                        if (isUpdate) {
                            if (ApkUtils.getVersionCode(packageName) >= appInfo.getVersionCode()) {
                                boolean isGame = appInfo.getCategoryType() == 2;
                                int type = resolveIconType(isGame, category);
                                dispatchAsync(type, category, null);
                            }
                        } else {
                            boolean isGame = appInfo.getCategoryType() == 2;
                            int type = resolveIconType(isGame, category);
                            dispatchAsync(type, category, null);
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Used on the actionType 0 path of refreshTopAppIcons. The desktop icons of that kind are
     * rebuilt only when DesktopFolderAppHelper reports fewer than two update entries for it.
     */
    private void removeAppIgnore(Boolean isApp) {
        List<UpdateAppInfo> updateList = DesktopFolderAppHelper.getUpdateAppInfos(isApp);
        if (updateList.size() < 2) {
            DesktopFolderHelper.refreshDesktopIcons(isApp, "Remove App Ignore");
        }
    }

    private void addAppIgnore(BaseAppInfo appInfo) {
        // Flag bit 1 marks a game, so isApp is its negation. Icons are rebuilt at most once, and
        // only if the package is among the current update entries. An empty list or no match
        // changes nothing.
        boolean isApp = !appInfo.isFlagType(1L);
        List<UpdateAppInfo> updateList = DesktopFolderAppHelper.getUpdateAppInfos(isApp);
        if (updateList.isEmpty()) {
            return;
        }
        for (UpdateAppInfo updateAppInfo : updateList) {
            if (updateAppInfo == null || !updateAppInfo.getPackageName().equals(appInfo.getAppPkgName())) {
                continue;
            } else {
                DesktopFolderHelper.refreshDesktopIcons(isApp, "Add App Ignore");
                break;
            }
        }
    }

    /**
     * key names the preference holding the icons currently shown on one screen. actionType 0 first
     * calls removeAppIgnore, then dispatches unless the stored list holds exactly two entries:
     * zero or one stored icon triggers a refresh, two do not. Any other actionType dispatches only
     * if the package is among the stored icons. This runs on the caller's thread; only the
     * dispatch moves to the pool.
     */
    private void refreshTopAppIcons(BaseAppInfo appInfo, int actionType, String key, int category) {
        String appInfoJson = PrefsRegistry.getDefaultPrefs().getString(key, null);
        RedPointUpdateAppListEntity redPointUpdateAppListEntity = JsonUtil.fromJsonSafely(appInfoJson, RedPointUpdateAppListEntity.class);

        if (actionType == 0) {
            removeAppIgnore(!appInfo.isFlagType(1L));

            if (redPointUpdateAppListEntity == null || GeneralUtils.isEmptyList(redPointUpdateAppListEntity.getUpdateAppList()) || redPointUpdateAppListEntity.getUpdateAppList().size() != 2) {
                boolean isGame = appInfo.isFlagType(1L);
                int type = resolveIconType(isGame, category);
                dispatchAsync(type, category, null);
            }
        } else {
            if (redPointUpdateAppListEntity == null || GeneralUtils.isEmptyList(redPointUpdateAppListEntity.getUpdateAppList())) {
                return;
            }
            for (UpdateAppInfo updateAppInfo : redPointUpdateAppListEntity.getUpdateAppList()) {
                if (updateAppInfo.getPackageName().equals(appInfo.getAppPkgName())) {
                    boolean isGame = appInfo.isFlagType(1L);
                    int type = resolveIconType(isGame, category);
                    dispatchAsync(type, category, null);
                    break;
                }
            }
        }
    }

    /**
     * Returns a new list holding only the non-null entries whose categoryType equals category. The
     * source list is left unchanged.
     */
    private List<UpdateAppInfo> filterByCategory(List<UpdateAppInfo> source, int category) {
        List<UpdateAppInfo> filtered = new ArrayList<>();
        for (UpdateAppInfo appInfo : source) {
            if (appInfo != null && appInfo.getCategoryType() == category) {
                filtered.add(appInfo);
            }
        }
        return filtered;
    }

    /**
     * Builds the result toward two entries and returns as soon as it has two. Intervention apps
     * are used only when isShowTimeExpired(category, false) returns true, and they are taken from
     * the end of their list backwards. An algorithm app is accepted only if
     * AlgIconShowCountManager allows its package; each accepted one is marked with
     * setAlgApp(true), and the manager's counts are saved on both exits. Example: one intervention
     * app and no allowed algorithm app leaves one slot, so pickRandom is asked for one top app,
     * and non-top apps are used only if a slot is still free.
     */
    private List<UpdateAppInfo> buildAppInfoList(List<UpdateAppInfo> interventionAppList, List<UpdateAppInfo> algAppList,
                                                 List<UpdateAppInfo> topAppList, List<UpdateAppInfo> nonTopAppList, int category) {
        AppLog.d(TAG, "getAppInfoList interventionAppList size:",
                interventionAppList.size(), "algAppList size:",
                algAppList.size(), "category:", category);
        List<UpdateAppInfo> appInfoList = new ArrayList<>();
        //过滤干预应用
        boolean isShowTimeValid = DesktopFolderHelper.isShowTimeExpired(category, false);
        if (isShowTimeValid && !interventionAppList.isEmpty()) {
            for (int index = interventionAppList.size() - 1; index >= 0; --index) {
                appInfoList.add(interventionAppList.get(index));
                if (appInfoList.size() == 2) {
                    AppLog.i(TAG, "getAppInfoList show 2 intervention app");
                    return appInfoList;
                }
            }
            AppLog.d(TAG, "getAppInfoList add interventionAppList to resultList size:",
                    appInfoList.size());
        }

        // 过滤算法应用
        if (!algAppList.isEmpty()) {
            AlgIconShowCountManager algIconShowCountManager =
                    new AlgIconShowCountManager(1 == category);
            algIconShowCountManager.load();
            boolean isFilter;
            for (UpdateAppInfo updateAppInfo : algAppList) {
                isFilter = algIconShowCountManager.isAllowed(updateAppInfo.getPackageName());
                if (isFilter) {
                    updateAppInfo.setAlgApp(true);
                    appInfoList.add(updateAppInfo);
                    AppLog.d(TAG, "getAppInfoList add alg app:", updateAppInfo.getPackageName(),
                            "resultList size:", appInfoList.size());
                }

                // The size check runs after every candidate, accepted or not, so the loop saves
                // and stops as soon as the second slot is filled.
                if (appInfoList.size() == 2) {
                    algIconShowCountManager.save();
                    return appInfoList;
                }
            }
            algIconShowCountManager.save();
        }
        if (!topAppList.isEmpty()) {
            // Only one or two slots can remain here, because every earlier step returns once the
            // list reaches two.
            final int restSize = 2 - appInfoList.size();
            List<UpdateAppInfo> randomTopAppList = GeneralUtils.pickRandom(topAppList, restSize);
            appInfoList.addAll(randomTopAppList);

            AppLog.d(TAG, "getAppInfoList add top app:", randomTopAppList.size());
        }

        if (appInfoList.size() < 2 && !nonTopAppList.isEmpty()) {
            AppLog.i(TAG, "getAppInfoList add no-top app");
            final int restSize = 2 - appInfoList.size();
            List<UpdateAppInfo> randomNonTopAppList = GeneralUtils.pickRandom(nonTopAppList, restSize);
            appInfoList.addAll(randomNonTopAppList);
        }
        return appInfoList;
    }

    /**
     * Maps a screen category to the filter category used by the provider query. Category 1 returns
     * 3, which keeps both kinds; otherwise games give 2 and apps give 1, matching the categoryType
     * values set in loadUpdateAppsFromProvider.
     */
    private int resolveIconType(boolean isGame, int category) {
        if (category == 1) {
            return 3;
        }
        return isGame ? 2 : 1;
    }

    private static final SingletonHolder<UpdateIconsLoadManager> instanceHolder = new SingletonHolder<UpdateIconsLoadManager>() {
        @Override
        protected UpdateIconsLoadManager newInstance() {
            return new UpdateIconsLoadManager();
        }
    };
    private static final String TAG = "UpdateDynamicIconsLoadManager";

    public static UpdateIconsLoadManager getInstance() {
        return instanceHolder.getInstance();
    }

    private UpdateIconsLoadManager() {

    }

    /**
     * Reads the algorithm package list, stored as a JSON string array. Empty stored text or an
     * empty parsed list gives Collections.emptyList(), which is immutable, so callers must not add
     * to the result.
     */
    public List<String> getAlgAppPkgList() {
        String strAlgPkgList = PrefsRegistry.getDefaultPrefs().getString("KEY_DESKTOP_ALG_APP_PKG_LIST", null);
        if (TextUtils.isEmpty(strAlgPkgList)) {
            return Collections.emptyList();
        }
        List<String> algPkgList = JsonUtil.fromJsonSafelyWithType(strAlgPkgList, new TypeToken<List<String>>() {
        }.getType());
        if (GeneralUtils.isEmptyList(algPkgList)) {
            return Collections.emptyList();
        }
        return algPkgList;
    }

    /**
     * Matches by exact runtime class, so a subclass of className does not count. A null or empty
     * activity list gives false.
     */
    private boolean isActivityExist(List<Activity> activityList, Class<?> className) {
        if (activityList == null || activityList.isEmpty()) {
            return false;
        }
        for (Activity runActivity : activityList) {
            if (runActivity.getClass().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for an empty algorithm list or an entry without a package name; otherwise it
     * is a plain contains check on the package name.
     */
    private boolean isInAlgAppList(List<String> algPkgList, UpdateAppInfo updateAppInfo) {
        if (algPkgList.isEmpty() || TextUtils.isEmpty(updateAppInfo.getPackageName())) {
            return false;
        }
        return algPkgList.contains(updateAppInfo.getPackageName());
    }

    /**
     * True when the package is not installed at all, or when its installed version code is at
     * least versionCode. Example: installed 50 against offered 50 gives true, installed 49 gives
     * false. Callers drop entries that return true, so only older installed versions remain.
     */
    private boolean isInstalledNotOlder(String packageName, int versionCode) {
        return ApkUtils.getPackageInfo(packageName) == null || ApkUtils.getVersionCode(packageName) >= versionCode;
    }

    /**
     * Loads the cached list from KEY_TOP_APP_UPDATE_INFO_LIST, lets mergeUpdateAppList prune it
     * and fold it into updateApps, then writes the pruned list back. Entries are only ever removed
     * from the stored list here, never added.
     */
    private void updateTopAppInfoCache(Map<String, UpdateAppInfo> updateApps, int category, List<String> interventionAppList) {
        String topAppUpdateInfoList = PrefsRegistry.getDefaultPrefs().getString("KEY_TOP_APP_UPDATE_INFO_LIST", null);
        RedPointUpdateAppListEntity restAppUpdateInfoEntity = JsonUtil.fromJsonSafely(
                topAppUpdateInfoList, RedPointUpdateAppListEntity.class);

        mergeUpdateAppList(restAppUpdateInfoEntity, updateApps, category, interventionAppList);

        PrefsRegistry.getDefaultPrefs().putString("KEY_TOP_APP_UPDATE_INFO_LIST", JsonUtil.toJsonSafely(restAppUpdateInfoEntity));
    }

    /**
     * Column names for the update provider query. VALUES is the projection passed to the query,
     * and the same names are used to read each column of a row.
     */
    private static class UpdateAppInfoProjection {
        private static final String PACKAGE_NAME = "package_name";
        private static final String VERSION_CODE = "version_code";
        private static final String IS_IGNORED = "is_ignored";
        private static final String FLAG_TYPE = "flag_type";
        private static final String ICON_URL = "icon_url";

        private static final String[] VALUES = {
                PACKAGE_NAME,
                VERSION_CODE,
                IS_IGNORED,
                FLAG_TYPE,
                ICON_URL
        };
    }

    /**
     * Fills updateApps, keyed by package name, so a later row for the same package replaces an
     * earlier one. Rows marked ignored are not added; their package names go into
     * interventionAppList before the category check, so they are collected for every category. Any
     * exception is logged and the rows read so far are kept, and the cursor is closed in every
     * case.
     */
    private void loadUpdateAppsFromProvider(int category, Map<String, UpdateAppInfo> updateApps, List<String> interventionAppList) {
        final ContentResolver resolver = AppStoreApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            String packageName;
            int versionCode;
            cursor = resolver.query(DownloadUris.UPDATE_URI, UpdateAppInfoProjection.VALUES,
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    packageName = DataBaseUtils.getStringByColumn(cursor,
                            UpdateAppInfoProjection.PACKAGE_NAME);
                    versionCode = DataBaseUtils.getIntByColumn(cursor,
                            UpdateAppInfoProjection.VERSION_CODE);
                    if (isInstalledNotOlder(packageName, versionCode)) {
                        continue;
                    }
                    long flagType = DataBaseUtils.getLongByColumn(cursor,
                            UpdateAppInfoProjection.FLAG_TYPE);
                    final int isIgnored = DataBaseUtils.getIntByColumn(cursor,
                            UpdateAppInfoProjection.IS_IGNORED);

                    if (isIgnored != 0) {
                        interventionAppList.add(packageName);
                        continue;
                    }
                    int categoryType;
                    boolean isTopApp;
                    // Flag bits: 1 marks a game (categoryType 2, otherwise 1), 2 a top app, and
                    // 0x10 an intervention app. For example, flagType 0x13 gives a game that is
                    // both a top app and an intervention app.
                    if ((flagType & 1L) == 1L) {
                        categoryType = 2;
                    } else {
                        categoryType = 1;
                    }
                    if ((flagType & 2L) == 2L) {
                        isTopApp = true;
                    } else {
                        isTopApp = false;
                    }
                    // 增加干预应用判断
                    final boolean isInterventionApp = (flagType & 0x10L) == 16L;
                    // 过滤游戏、应用信息
                    if (category == 3
                            || categoryType == category) {
                        // Category 3 keeps both kinds; category 1 or 2 keeps only rows whose
                        // categoryType matches.
                        final String iconUrl = DataBaseUtils.getStringByColumn(cursor, UpdateAppInfoProjection.ICON_URL);
                        UpdateAppInfo info = new UpdateAppInfo(
                                packageName,
                                versionCode,
                                categoryType,
                                iconUrl,
                                isTopApp,
                                isInterventionApp);
                        updateApps.put(packageName, info);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        } finally {
            StreamUtils.close(cursor);
        }
    }

    /**
     * Does the same loading and cache merge as getUpdateAppInfos, without the algorithm
     * reordering. The whole map goes to appListCallback when one is given; otherwise it is posted
     * as a RedPointUpdate with actionType and category. Delivery happens on the calling thread,
     * which is the pool thread when started by dispatchAsync.
     */
    private void dispatchUpdateApps(int category, int actionType, UpdateAppListCallback appListCallback) {
        ArrayList<String> interventionApps = new ArrayList<>();
        Map<String, UpdateAppInfo> updateApps = new HashMap<>();

        loadUpdateAppsFromProvider(category, updateApps, interventionApps);

        // 更新缓存
        updateTopAppInfoCache(updateApps, category, interventionApps);
        if (appListCallback != null) {
            appListCallback.onResult(category, new RedPointUpdateAppListEntity(new ArrayList<>(updateApps.values())));
        } else {
            EventBus.getDefault().post(new RedPointUpdate(new RedPointUpdateAppListEntity(new ArrayList<>(updateApps.values())), actionType, category));
        }
    }

    /**
     * Cached entries are dropped from the cache when the package is uninstalled, already up to
     * date, or ignored. If updateApps already holds the package, the higher version wins: a
     * provider entry at the same or higher version removes the cached one, and a lower one is
     * replaced by it. Example: provider 10 and cached 12 keeps the cached 12 in both the map and
     * the cache. A null map value only removes that key and keeps the cached entry. Surviving
     * entries of the requested category, or any entry when category is 3, go into updateApps.
     */
    private void mergeUpdateAppList(RedPointUpdateAppListEntity resotoreUpdateAppListEntity,
                                    Map<String, UpdateAppInfo> updateApps,
                                    int category, List<String> interventionApps) {
        if (resotoreUpdateAppListEntity != null) {
            List<UpdateAppInfo> resotoreUpdateAppList = resotoreUpdateAppListEntity.getUpdateAppList();
            if (
                    !GeneralUtils.isEmptyList(resotoreUpdateAppList)
            ) {
                for (Iterator<UpdateAppInfo> iterator = resotoreUpdateAppList.listIterator(); iterator.hasNext(); ) {
                    UpdateAppInfo topAppUpdateInfo = iterator.next();
                    if (topAppUpdateInfo == null) {
                        continue;
                    }

                    // 去除已安装的应用
                    if (isInstalledNotOlder(topAppUpdateInfo.getPackageName(), topAppUpdateInfo.getVersionCode())) {
                        iterator.remove();
                        continue;
                    }

                    // 去除已忽略的应用
                    if (interventionApps.contains(topAppUpdateInfo.getPackageName())) {
                        iterator.remove();
                        continue;
                    }

                    // 去除已存在的应用
                    if (updateApps.containsKey(topAppUpdateInfo.getPackageName())) {
                        UpdateAppInfo oldUpdateAppInfo = updateApps.get(topAppUpdateInfo.getPackageName());
                        if (oldUpdateAppInfo == null) {
                            updateApps.remove(topAppUpdateInfo.getPackageName());
                            continue;
                        }
                        if (oldUpdateAppInfo.getVersionCode() >= topAppUpdateInfo.getVersionCode()) {
                            iterator.remove();
                            continue;
                        } else {
                            updateApps.put(topAppUpdateInfo.getPackageName(), topAppUpdateInfo);
                        }
                    }

                    // 应用、游戏悬浮台
                    if (category == 3 ||
                            category == topAppUpdateInfo.getCategoryType()) {
                        updateApps.put(topAppUpdateInfo.getPackageName(), topAppUpdateInfo);
                    }
                }
            }
        }
    }

    /**
     * Returns at once and runs dispatchUpdateApps on the pool. Mind the argument order: type
     * becomes the filter category there and category becomes its actionType, which is why callers
     * pass the resolveIconType result first.
     */
    public void dispatchAsync(int type, int category, UpdateAppListCallback appListCallback) {
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                dispatchUpdateApps(type, category, appListCallback);
            }
        });
    }

    /**
     * addAppIgnore runs on every call, whatever screens are open. A game refreshes the game
     * desktop list and any other app refreshes the app desktop list, each only if that desktop or
     * the desktop folder activity is running. The app manager list is refreshed separately when
     * its activity runs; it uses category 1, so both kinds are reloaded.
     */
    public void refreshIconsForAppChange(BaseAppInfo appInfo, int actionType, List<Activity> activityList) {
        addAppIgnore(appInfo);

        boolean isAppDesktopActivityExist = isActivityExist(activityList, DesktopFolderHelper.getNewAppActivityClass());
        boolean isGameDesktopActivityExist = isActivityExist(activityList, DesktopFolderHelper.getNewGameActivityClass());
        boolean isAppManagerActivityExist = isActivityExist(activityList, AppManagerActivity.class);
        boolean isDesktopFolderActivityExist = isActivityExist(activityList, DesktopFolderActivity.class);

        AppLog.d(TAG, "isAppDesktopActivityExist", isAppDesktopActivityExist,
                "isGameDesktopActivityExist", isGameDesktopActivityExist,
                "isAppManagerActivityExist", isAppManagerActivityExist,
                "isDesktopFolderActivityExist", isDesktopFolderActivityExist);
        if (appInfo.isFlagType(1L)) {
            if (isGameDesktopActivityExist || isDesktopFolderActivityExist) {
                refreshTopAppIcons(appInfo, actionType, "KEY_GAME_DESKTOP_SHOW_TOP_APP_INFO", 2);
            }
        } else {
            if (isAppDesktopActivityExist || isDesktopFolderActivityExist) {
                refreshTopAppIcons(appInfo, actionType, "KEY_APP_DESKTOP_SHOW_TOP_APP_INFO", 2);
            }
        }
        if (isAppManagerActivityExist) {
            refreshTopAppIcons(appInfo, actionType, "KEY_APP_MANAGER_UPDATE_ICONS", 1);
        }
    }

    /**
     * 应用安装成功刷新悬浮台
     */
    public void refreshIconsAfterInstall(String packageName, boolean isUpdate) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // The installed package's kind is not known here, so both desktop lists are checked when a
        // desktop folder is open. dealAppInstalledRefreshIcons then acts only on a list that
        // contains the package.
        List<Activity> activityList = LocalActivityManager.getInstance().getActivities();
        boolean isAppDesktopActivityExist = isActivityExist(activityList, DesktopFolderHelper.getNewAppActivityClass());
        boolean isGameDesktopActivityExist = isActivityExist(activityList, DesktopFolderHelper.getNewGameActivityClass());
        boolean isAppManagerActivityExist = isActivityExist(activityList, AppManagerActivity.class);
        boolean isDesktopFolderActivityExist = isActivityExist(activityList, DesktopFolderActivity.class);
        AppLog.d(TAG, "isAppDesktopActivityExist", isAppDesktopActivityExist,
                "isGameDesktopActivityExist", isGameDesktopActivityExist,
                "isAppManagerActivityExist", isAppManagerActivityExist,
                "isDesktopFolderActivityExist", isDesktopFolderActivityExist);
        if (isAppDesktopActivityExist || isDesktopFolderActivityExist) {
            dealAppInstalledRefreshIcons("KEY_APP_DESKTOP_SHOW_TOP_APP_INFO", packageName, isUpdate, 2);
        }
        if (isGameDesktopActivityExist || isDesktopFolderActivityExist) {
            dealAppInstalledRefreshIcons("KEY_GAME_DESKTOP_SHOW_TOP_APP_INFO", packageName, isUpdate, 2);
        }
        if (isAppManagerActivityExist) {
            dealAppInstalledRefreshIcons("KEY_APP_MANAGER_UPDATE_ICONS", packageName, isUpdate, 1);
        }
    }

    /**
     * 筛选要显示的应用
     */
    public List<UpdateAppInfo> selectDisplayApps(int category, List<UpdateAppInfo> updateOriginApps, boolean applyCategory) {

        List<String> algAppPkgList = getAlgAppPkgList();

        List<UpdateAppInfo> interventionAppList = new ArrayList<>();
        List<UpdateAppInfo> algAppList = new ArrayList<>();
        List<UpdateAppInfo> topAppList = new ArrayList<>();
        List<UpdateAppInfo> nonTopAppList = new ArrayList<>();

        // With applyCategory false the given list is used as is, including both kinds. Each app
        // lands in exactly one bucket, tested in this order: intervention flag, algorithm package
        // list, top flag, otherwise non-top. An intervention app that is also in the algorithm
        // list therefore counts only as intervention.
        List<UpdateAppInfo> updateApps = applyCategory ? filterByCategory(updateOriginApps, category) : updateOriginApps;
        for (UpdateAppInfo app : updateApps) {
            // 先给干预APP显示机会
            if (app.isInterventionApp()) {
                interventionAppList.add(app);
                continue;
            }
            if (isInAlgAppList(algAppPkgList, app)) {
                algAppList.add(app);
                continue;
            }
            //先给推荐APP显示机会
            if (app.isTopApp()) {
                topAppList.add(app);
                continue;
            }
            nonTopAppList.add(app);
        }

        AppLog.d(TAG, "interventionAppList size:", interventionAppList.size(),
                "algAppList size:", algAppList.size(), "topAppList size:", topAppList.size(),
                "nonTopAppList size:", nonTopAppList.size());
        return buildAppInfoList(interventionAppList, algAppList, topAppList, nonTopAppList, category);
    }

    /**
     * Returns entries in pkgList order, one per package, taking the first match in
     * baseAppInfoList. Packages with no match are skipped, and a package listed twice yields its
     * entry twice. If either list is empty, the result is an immutable empty list. The cost is the
     * product of the two list sizes.
     */
    public List<UpdateAppInfo> filterUpdateAppsByPkgOrder(List<String> pkgList, List<UpdateAppInfo> baseAppInfoList) {
        if (
                pkgList.isEmpty()
                        || baseAppInfoList.isEmpty()
        ) {
            return Collections.emptyList();
        }

        final List<UpdateAppInfo> tempResultList = new ArrayList<>();
        for (String strPkg : pkgList) {
            for (UpdateAppInfo updateAppInfo : baseAppInfoList) {
                if (updateAppInfo.getPackageName().equals(strPkg)) {
                    tempResultList.add(updateAppInfo);
                    break;
                }
            }
        }

        return tempResultList;
    }

    /**
     * Follows the same ordering rules as filterUpdateAppsByPkgOrder, except that entries with an
     * empty package name never match.
     */
    public List<BaseAppInfo> filterBaseAppsByPkgOrder(List<String> pkgList, List<BaseAppInfo> baseAppInfoList) {
        if (
                pkgList.isEmpty()
                        || baseAppInfoList.isEmpty()
        ) {
            return Collections.emptyList();
        }

        final List<BaseAppInfo> tempResultList = new ArrayList<>();
        for (String strPkg : pkgList) {
            for (BaseAppInfo baseAppInfo : baseAppInfoList) {
                if (
                        !TextUtils.isEmpty(baseAppInfo.getAppPkgName())
                                &&
                                baseAppInfo.getAppPkgName().equals(strPkg)
                ) {
                    tempResultList.add(baseAppInfo);
                    break;
                }
            }
        }

        return tempResultList;
    }

    /**
     * Goes through getUpdateAppInfos, so it queries the provider, rewrites the cache and falls
     * under the same worker-thread rule. The first list holds every package name in result order;
     * the second holds only those flagged as intervention apps.
     */
    public Pair<List<String>, List<String>> getUpdatePkgPairs(int category) {
        List<String> pkgList = new ArrayList<>();
        List<String> interventionPkgList = new ArrayList<>();
        final List<UpdateAppInfo> updateAppInfos = UpdateIconsLoadManager.getInstance().getUpdateAppInfos(category);
        if (updateAppInfos != null && !updateAppInfos.isEmpty()) {
            for (UpdateAppInfo info : updateAppInfos) {
                pkgList.add(info.getPackageName());
                if (info.isInterventionApp()) {
                    interventionPkgList.add(info.getPackageName());
                }
            }
        }
        return new Pair<>(pkgList, interventionPkgList);
    }

    /**
     * Loads and merges the same way as dispatchUpdateApps. It then puts apps named in the
     * algorithm list first, in that list's order, followed by all other apps in map order.
     * Example: algorithm list [B, A] with apps {A, B, C} gives [B, A, C]. With no algorithm list
     * or no updates, the merged apps are returned in map order.
     */
    @WorkerThread
    public List<UpdateAppInfo> getUpdateAppInfos(int category) {
        ArrayList<String> interventionApps = new ArrayList<>();
        Map<String, UpdateAppInfo> updateApps = new HashMap<>();

        loadUpdateAppsFromProvider(category, updateApps, interventionApps);
        updateTopAppInfoCache(updateApps, category, interventionApps);

        final List<UpdateAppInfo> originUpdateAppList = new ArrayList<>(updateApps.values());
        final List<String> algAppPkgList = getAlgAppPkgList();
        if (
                algAppPkgList.isEmpty()
                        || originUpdateAppList.isEmpty()
        ) {
            return originUpdateAppList;
        }

        final List<UpdateAppInfo> relevantApps = new ArrayList<>();
        final List<UpdateAppInfo> nonRelevantApps = new ArrayList<>();
        for (UpdateAppInfo appInfo : originUpdateAppList) {
            if (isInAlgAppList(algAppPkgList, appInfo)) {
                relevantApps.add(appInfo);
            } else {
                nonRelevantApps.add(appInfo);
            }
        }

        final List<UpdateAppInfo> resultAppList = new ArrayList<>();
        if (!relevantApps.isEmpty()) {
            final List<UpdateAppInfo> topNAppList = filterUpdateAppsByPkgOrder(algAppPkgList, relevantApps);
            resultAppList.addAll(topNAppList);
        }
        if (!nonRelevantApps.isEmpty()) {
            resultAppList.addAll(nonRelevantApps);
        }

        return resultAppList;
    }

    /**
     * Receives the merged update list from dispatchUpdateApps, on the thread that ran it, together
     * with the category it was loaded for.
     */
    public interface UpdateAppListCallback {
        void onResult(int category, RedPointUpdateAppListEntity appListEntity);
    }
}
