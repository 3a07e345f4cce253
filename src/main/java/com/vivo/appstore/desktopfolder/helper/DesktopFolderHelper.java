/*
 * Keeps the desktop folder entrances (launcher components or dynamic shortcuts), their recall
 * prompts, the delete-shortcut entries, the top-app update records and the folder icons in step
 * with a folder status value and a set of default preferences. The status lives both in the
 * volatile field sCurrentDesktopFolderStatus and in the DESKTOP_FOLDER_CHECK_STATUS preference.
 * Queries refresh the field, create and enable paths write both, and recall checks read one or the
 * other. The create, enable, disable and status-query entry points post their work to the
 * "store_thread_desktopfolder" worker, and status callbacks come back through MainHandlerUtils.
 * Recall decisions combine a server switch, the current status and close-time records whose
 * required intervals grow with the close count.
 */
package com.vivo.appstore.desktopfolder.helper;

import app.task.VThreadManager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.gson.reflect.TypeToken;
import com.vivo.apprecommend.desktopfolder.DesktopFolderNewAppActivity;
import com.vivo.apprecommend.desktopfolder.DesktopFolderNewGameActivity;
import com.vivo.appstore.R;
import com.vivo.appstore.desktopfolder.AppDesktopDeleteActivity;
import com.vivo.appstore.desktopfolder.GameDesktopDeleteActivity;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.PopupStateManager;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.notify.model.jsondata.RedPointUpdateAppListEntity;
import com.vivo.appstore.notify.model.jsondata.SelectedDesktopIconInfo;
import com.vivo.appstore.notify.model.jsondata.UpdateAppInfo;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MainHandlerUtils;

import app.folder.FolderComponentManager;
import app.folder.WallpaperBlurManager;

import app.brand.AppNameHelper;
import app.imageloader.CacheDirs;
import app.imageloader.ExpiryPolicy;
import app.parser.DesktopFolderListJsonParser;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.reflect.DeviceInfo;
import app.reflect.RomVersion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static, and the class keeps no instance state.
 */
public class DesktopFolderHelper {
    private static final String TAG = "DesktopFolderHelper";
    // 应用桌面删除快捷方式
    private static final String SHORTCUT_ID_APP_DESK_DELETE = "shortcut_app_desktop_delete";
    // 游戏桌面删除快捷方式
    private static final String SHORTCUT_ID_GAME_DESK_DELETE = "shortcut_game_desktop_delete";
    /**
     * One-shot flag that setNeedRefresh arms and refreshDesktopIconIfNeeded reads and clears.
     */
    private static boolean needRefresh = false;
    /**
     * Last known folder status, shared across threads and therefore volatile. -1 means not yet
     * queried, and readers treat any negative value as unknown. Values written here include 0
     * after disabling, 3 after creating shortcuts, 4 when the shortcut query returns 0 and 7 after
     * enabling the activities, plus whatever the component or shortcut queries return.
     */
    private static volatile int sCurrentDesktopFolderStatus = -1;

    /**
     * Enables or disables all folder activities on the worker thread. Enabling resets the recall
     * records, stores 7 in the field and the preference, refreshes the preloaded data and the
     * wallpaper blur, then shows the toast. Disabling stores 0 and, through resetCloseRecordTime,
     * stamps the close times with now, so a later recall waits out the first interval instead of
     * showing at once.
     */
    public static void updateDesktopFolderStatus(final boolean needCreate) {
        VThreadManager.getInstance().post(() -> {
            if (needCreate) {
                FolderComponentManager.enableFolderActivities();
                // updateCheckStatusAfterCreate(false) already writes 7 and turns on the entrance
                // switch. The explicit writes below keep the in-memory field equal to the stored
                // value.
                updateCheckStatusAfterCreate(false);
                sCurrentDesktopFolderStatus = 7;
                PrefsRegistry.getDefaultPrefs()
                        .putInt3("DESKTOP_FOLDER_CHECK_STATUS",
                                sCurrentDesktopFolderStatus);

                DesktopFolderPreloadHelper.refreshAllDesktopData();
                WallpaperBlurManager.getInstance().refreshFolderBg();
                showCreateToast(true);
            } else {
                FolderComponentManager.disableFolderActivities();
                sCurrentDesktopFolderStatus = 0;
                PrefsRegistry.getDefaultPrefs()
                        .putInt3("DESKTOP_FOLDER_CHECK_STATUS", 0);
                resetCloseRecordTime();
            }
        }, "store_thread_desktopfolder");
    }

    /**
     * Works like updateDesktopFolderStatus but for one component. Only the exact class-name string
     * of the app activity counts as the app folder, and any other name is treated as the game
     * folder.
     */
    public static void updateDesktopFolderActivityStatus(final boolean needCreate,
            final String componentClassName) {
        VThreadManager.getInstance().post(() -> {
            if (needCreate) {
                FolderComponentManager.enableComponent(componentClassName);
                // ORs 2 (app) or 1 (game) into the stored status and resets the recall records.
                // The field is then reloaded from the preference, so both hold the same value.
                updateCheckStatusAfterTopApp("com.vivo.appstore.desktopfolder.DesktopFolderNewAppActivity"
                        .equals(componentClassName));
                sCurrentDesktopFolderStatus = PrefsRegistry.getDefaultPrefs()
                        .getInt("DESKTOP_FOLDER_CHECK_STATUS", -1);
                DesktopFolderPreloadHelper.refreshDesktopData(
                        "com.vivo.appstore.desktopfolder.DesktopFolderNewAppActivity"
                                .equals(componentClassName));
                WallpaperBlurManager.getInstance().refreshFolderBg();
                showCreateToast(true);
            } else {
                FolderComponentManager.disableComponent(componentClassName);
                int status = PrefsRegistry.getDefaultPrefs()
                        .getInt("DESKTOP_FOLDER_CHECK_STATUS", -1);
                // Clears the matching bit. For example, a stored 7 with the app component disabled
                // gives 7 & ~2 = 5, and with the game component it gives 7 & ~1 = 6. A stored -1
                // becomes -3 or -2, which is still negative.
                sCurrentDesktopFolderStatus = status & (
                        "com.vivo.appstore.desktopfolder.DesktopFolderNewAppActivity".equals(componentClassName)
                                ? ~2
                                : ~1);
                PrefsRegistry.getDefaultPrefs()
                        .putInt3("DESKTOP_FOLDER_CHECK_STATUS",
                                sCurrentDesktopFolderStatus);
                // Starts the close-time cooldown in the same way as the disable path of
                // updateDesktopFolderStatus.
                resetCloseRecordTime();
            }
        }, "store_thread_desktopfolder");
    }


    /**
     * 检查并补充创建桌面删除快捷方式入口
     */
    public static void checkDesktopFolderOnInit(Context context) {
        // Nothing happens when the brand is overridden or below API 25, the level at which
        // ShortcutManager and its dynamic shortcuts appear.
        if (AppNameHelper.isBrandOverridden()) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }

        // Resyncs the two delete-entrance flags with the dynamic shortcuts that are actually
        // published, so the checks below act on real state rather than on old preference values.
        removeStaleDeleteShortcutRecords(context);

        int desktopFolderStatus = PrefsRegistry.getDefaultPrefs()
                .getInt("DESKTOP_FOLDER_CHECK_STATUS", -1);
        AppLog.logDebugObjects(TAG, "desktop status", desktopFolderStatus);
        // Delete entrances are kept only when the server state allows them, the stored status is
        // known and DesktopFolderCondition.isEntranceType accepts it. In every other case they may
        // be removed.
        if (isDeleteEntranceShown() && desktopFolderStatus != -1 && DesktopFolderCondition
                .isEntranceType(desktopFolderStatus)) {
            // NEED_RECREATE_FOLDER_DELETE_ENTRANCE defaults to true, so the first pass removes
            // both shortcuts and clears the flag. Later passes only add the entrances that are
            // missing.
            if (PrefsRegistry.getDefaultPrefs()
                    .getBoolean3(
                            "NEED_RECREATE_FOLDER_DELETE_ENTRANCE",
                            true)) {
                removeDesktopDeleteShortcuts(context);
                PrefsRegistry.getDefaultPrefs()
                        .putBoolean2("NEED_RECREATE_FOLDER_DELETE_ENTRANCE",
                                false);
            }

            // Runs after any removal above. That removal clears both flags, so both entrances are
            // pushed again.
            tryCreateDesktopDeleteEntrances(context);
        } else {
            // Removal happens only when the server state is -1 and a flag shows that an entrance
            // exists.
            removeDeleteShortcutIfNeeded(context);
        }
    }

    /**
     * 查询桌面文件夹状态，支持组件复用时查询component种类和enable状态，否则查询shortcut状态
     */
    public static int queryDesktopFolderStatus() {
        // With launcher component reuse, the component state is returned as it is when it shows an
        // app or a game folder. Otherwise the shortcut status is checked. Without component reuse,
        // the cached shortcut status is used. Every branch stores its result in
        // sCurrentDesktopFolderStatus.
        if (DesktopFolderCondition.isLaunchVersionSupported()) {
            int folderStatus = FolderComponentManager.getFolderComponentState();
            if (DesktopFolderCondition.isAppShortcutExist(folderStatus)
                    || DesktopFolderCondition.isGameShortcutExist(folderStatus)) {
                sCurrentDesktopFolderStatus = folderStatus;
                return folderStatus;
            }

            // 更新组件可复用入口到preference
            PrefsRegistry.getDefaultPrefs()
                    .putBoolean2("SHOW_ENTRANCE_USER_SWITCH", folderStatus == 7);
            // 区分组件添加和删除的快捷方式两种情况
            sCurrentDesktopFolderStatus = ShortCutHelper.checkShortCutStatus();
            // The preference written above records only whether the component state equals 7. A
            // shortcut status of 0 is turned into 4 here, so this path never leaves 0 in the
            // field.
            if (sCurrentDesktopFolderStatus == 0) {
                // none状态，走入创建快捷方式或者恢复Launch组件流程
                sCurrentDesktopFolderStatus = 4;
            }

            return sCurrentDesktopFolderStatus;
        } else {
            sCurrentDesktopFolderStatus = ShortCutHelper.getCachedShortCutStatus();
            return sCurrentDesktopFolderStatus;
        }
    }

    /**
     * 查询桌面文件夹状态
     *
     * @see DesktopFolderCondition
     */
    public interface DesktopFolderStatusCallback {
        /**
         * @param status 状态
         */
        void onStatusChecked(int status);
    }

    /**
     * Runs the status query on the worker thread and delivers the result on the main thread. When
     * the folder feature is disabled, the method returns at once and the callback is never called.
     * A null callback simply discards the result.
     */
    public static void checkDesktopFolderStatus(final DesktopFolderStatusCallback callback) {
        if (!DesktopFolderCondition.isDesktopFolderEnabled()) {
            AppLog.logDebugWithTag(TAG, "checkDesktopFolderStatus checkSupportDeskFolder is false");
            return;
        }

        VThreadManager.getInstance()
                .post(() -> {
                    int status = queryDesktopFolderStatus();
                    AppLog.logDebugObjects(TAG, "checkDesktopFolderStatus status:",
                            status);
                    // The status sits in an effectively final local, so the main-thread callback
                    // gets this query's value even if the field changes before it runs.
                    MainHandlerUtils.post(() -> {
                        if (callback != null) {
                            callback.onStatusChecked(status);
                        }
                    });
                }, "store_thread_desktopfolder");
    }

    /**
     * 创建桌面文件夹
     *
     * @param from 来源
     */
    public static void createDesktopFolder(final int from) {
        // The create step always runs on the worker thread. With a negative field, the status is
        // queried there first. Otherwise the lambda reads the field when it runs, not when it is
        // posted, so a write made in between is seen.
        AppLog.logDebugObjects(TAG, "createDesktopFolder sCurrentDesktopFolderStatus:",
                sCurrentDesktopFolderStatus, " from:", from);

        if (sCurrentDesktopFolderStatus < 0) {
            // 表示状态未初始化完成，触发一次创建
            VThreadManager.getInstance()
                    .post(() -> {
                        final int currentStatus = queryDesktopFolderStatus();
                        AppLog.logDebugObjects(TAG,
                                "createDesktopFolderWhenInit currentStatus:", currentStatus,
                                " from:", from);
                        handleDesktopFolderCreate(currentStatus, from);
                    }, "store_thread_desktopfolder");
        } else {
            VThreadManager.getInstance().post(
                    () -> handleDesktopFolderCreate(sCurrentDesktopFolderStatus,
                            from), "store_thread_desktopfolder");
        }
    }

    /**
     * 更新应用的置顶信息
     *
     * @param updateAppInfo 更新信息
     */
    public static void updateTopAppInfo(final UpdateAppInfo updateAppInfo) {
        // A null info or an empty package name is ignored.
        if (updateAppInfo == null || TextUtils
                .isEmpty(updateAppInfo.getPackageName())) {
            return;
        }

        // This work runs on the shared thread pool rather than on the "store_thread_desktopfolder"
        // worker.
        VThreadManager.getInstance()
                .runOnThreadPool(() -> {
                    // The config chooses between the legacy country list field and the new one.
                    String countryIds = com.vivo.appstore.config.AppConfigManager.getInstance()
                            .useLegacyTopNations() ? updateAppInfo.getTopNations()
                            : updateAppInfo.getNewTopNations();
                    boolean isTopApp = false;
                    // An empty list leaves isTopApp false. A list containing "default" as a
                    // substring marks a top app. Otherwise the current country code must equal one
                    // comma-separated entry exactly: "IN,ID" matches "ID", but "IN, ID" does not,
                    // because of the space.
                    if (!TextUtils.isEmpty(countryIds)) {
                        if (countryIds.contains("default")) {
                            isTopApp = true;
                        } else {
                            List<String> countryList = Arrays
                                    .asList(countryIds.split(","));
                            String currentCountryCode = CountryCodeUtil.instance.getCountryCode();
                            isTopApp = countryList.contains(currentCountryCode);
                            if (!isTopApp) {
                                AppLog.logDebugObjects(TAG, updateAppInfo.getPackageName(),
                                        "is not topApp in", currentCountryCode);
                            }
                        }
                    }

                    // Stops when the package is not installed or the installed version already
                    // reaches the update's version code. For example, installed 120 against update
                    // 118 stops here, while installed 100 against 118 continues.
                    if (isPackageNotLatest(updateAppInfo.getPackageName(),
                            updateAppInfo.getVersionCode())) {
                        AppLog.logDebugObjects(TAG, updateAppInfo.getPackageName(),
                                "is uninstalled or updated");
                        return;
                    }

                    // A stored list is merged when it parses into an entity. Otherwise a new list
                    // holding only this entry is written.
                    String infoListField = PrefsRegistry.getDefaultPrefs()
                            .getString("KEY_TOP_APP_UPDATE_INFO_LIST", null);
                    RedPointUpdateAppListEntity redPointUpdateAppList = JsonUtil
                            .fromJsonSafely(infoListField,
                                    RedPointUpdateAppListEntity.class);
                    if (redPointUpdateAppList != null) {
                        mergeTopAppInfo(updateAppInfo,
                                redPointUpdateAppList, isTopApp);
                    } else {
                        saveTopAppUpdateInfo(updateAppInfo, isTopApp);
                    }

                    AppLog.logDebugObjects(TAG, updateAppInfo.getPackageName(),
                            "update info saved");
                });
    }

    /**
     * 合并置顶app信息
     */
    public static void mergeTopAppInfo(UpdateAppInfo updateAppInfo,
            RedPointUpdateAppListEntity redPointUpdateAppList,
            boolean isTopApp) {
        // An empty stored list is replaced by one holding only this entry. For a matching package,
        // the stored fields are overwritten only when the incoming version code is equal or
        // higher. A package not yet in the list is appended with its top flag set. The whole list
        // is written back as JSON after any change.
        List<UpdateAppInfo> ruleAppList = redPointUpdateAppList
                .getUpdateAppList();
        if (GeneralUtils.isEmptyList(ruleAppList)) {
            saveTopAppUpdateInfo(updateAppInfo, isTopApp);
            return;
        }

        for (UpdateAppInfo item : ruleAppList) {
            if (updateAppInfo.getPackageName().equals(item.getPackageName())) {
                if (updateAppInfo.getVersionCode() >= item.getVersionCode()) {
                    item.setVersionCode(updateAppInfo.getVersionCode());
                    item.setIcon(updateAppInfo.getIcon());
                    item.setTopApp(isTopApp);
                    item.setFolderEntrDis(updateAppInfo.isInterventionApp());
                    // Intervention apps move to the end when the list has more than one entry. The
                    // list is changed inside the for-each loop, but the return below ends the loop
                    // before the iterator is used again.
                    if (updateAppInfo.isInterventionApp()
                            && ruleAppList.size() > 1) {
                        // 干预应用移动到列表最后
                        ruleAppList.remove(item);
                        ruleAppList.add(item);
                    }
                    // 只有版本更新后，保存的信息才有更新的必要
                    PrefsRegistry.getDefaultPrefs().putString(
                            "KEY_TOP_APP_UPDATE_INFO_LIST",
                            JsonUtil.toJsonSafely(redPointUpdateAppList));
                } else {
                    AppLog.logDebugObjects(TAG, updateAppInfo.getPackageName(),
                            "this top app info had recorded");
                }
                return;
            }
        }

        // Reached only when no stored entry has this package name.
        updateAppInfo.setTopApp(isTopApp);
        redPointUpdateAppList.getUpdateAppList().add(updateAppInfo);
        PrefsRegistry.getDefaultPrefs().putString(
                "KEY_TOP_APP_UPDATE_INFO_LIST",
                JsonUtil.toJsonSafely(redPointUpdateAppList));
    }

    /**
     * 获取新游文件夹激活页
     */
    public static Class<?> getNewGameActivityClass() {
        // The brand override picks the activity from the apprecommend package, and otherwise the
        // appstore one is used. getNewAppActivityClass follows the same rule.
        if (AppNameHelper.isBrandOverridden()) {
            return DesktopFolderNewGameActivity.class;
        } else {
            return com.vivo.appstore.desktopfolder.DesktopFolderNewGameActivity.class;
        }
    }

    /**
     * 检查当前状态是否可以触发
     */
    public static boolean isRecallStatusValid() {
        // True only for a known status that lacks the app folder, the game folder or both, as
        // judged by DesktopFolderCondition. checkShowLaunchRecall applies the same test to the
        // stored status.
        AppLog.logDebugObjects(TAG,
                "checkCurrentStatusRecall sCurrentDesktopFolderStatus:", sCurrentDesktopFolderStatus);
        if (sCurrentDesktopFolderStatus < 0) {
            AppLog.logDebugObjects(TAG, "checkShowDesktopFolderType return none showType:",
                    sCurrentDesktopFolderStatus);
            return false;
        }

        return !DesktopFolderCondition.isAppShortcutExist(
                sCurrentDesktopFolderStatus)
                || !DesktopFolderCondition.isGameShortcutExist(
                sCurrentDesktopFolderStatus);
    }


    /**
     * 更新红点状态
     */
    public static void updateRedPointStatus(int status) {
        // Only ever sets the two flags to true and never clears them. Both writes need a positive
        // status with app and game folders, and the entrance switch also needs isEntranceType.
        final boolean isEntranceType = DesktopFolderCondition.isEntranceType(status);
        final boolean hasAppDesktop = DesktopFolderCondition.isAppShortcutExist(status);
        final boolean hasGameDesktop = DesktopFolderCondition.isGameShortcutExist(status);
        if (status > 0 && hasAppDesktop
                && hasGameDesktop) {
            PrefsRegistry.getDefaultPrefs()
                    .putBoolean2("DESKTOP_FOLDER_RED_POINT_SHOW", true);
        }
        if (status > 0 && isEntranceType && hasAppDesktop
                && hasGameDesktop) {
            PrefsRegistry.getDefaultPrefs()
                    .putBoolean2("SHOW_ENTRANCE_USER_SWITCH", true);
        }
    }

    public static boolean isPackageNotLatest(final String pkgName,
            final int version) {
        // True when the package is absent, or when its installed version code is at least the
        // given one. For example, installed 5 against 5 is true, and 4 against 5 is false.
        return ApkUtils.getPackageInfo(pkgName) == null
                || ApkUtils.getVersionCode(pkgName) >= version;
    }

    /**
     * Maps the state to a report code. It returns 1 before Android 7 and 2 with the server switch
     * off. A negative status gives 8. An entrance-type status gives 9, 10 or 11 for both folders,
     * app only or game only, and a non-entrance status gives 4, 5 or 6 for the same cases. With no
     * folder, the result is 3 when the user has not agreed, and 7 otherwise.
     */
    public static int getReportDesktopFolderStatus() {
        if (!GeneralUtils.isAndroid7OrLater()) {
            return 1;
        }

        final AppPrefs preferences = PrefsRegistry.getDefaultPrefs();
        final boolean switchOpen = preferences
                .getBoolean3("DESKTOP_FOLDER_SERVER_SWITCH", false);
        if (!switchOpen) {
            return 2;
        }

        // This call also updates sCurrentDesktopFolderStatus. With component reuse and no folder
        // found, it also writes the SHOW_ENTRANCE_USER_SWITCH preference.
        final int shortCutStatus = queryDesktopFolderStatus();
        if (shortCutStatus < 0) {
            return 8;
        }

        final boolean isEntranceType = DesktopFolderCondition.isEntranceType(shortCutStatus);
        final boolean hasAppDesktop = DesktopFolderCondition.isAppShortcutExist(shortCutStatus);
        final boolean hasGameDesktop = DesktopFolderCondition.isGameShortcutExist(shortCutStatus);
        AppLog.logDebugObjects(TAG, "getReportDesktopFolderStatus shortCutStatus:",
                shortCutStatus, " isEntranceType:", isEntranceType,
                " hasAppDesktop:", hasAppDesktop, " hasGameDesktop:", hasGameDesktop);

        if (hasAppDesktop || hasGameDesktop) {
            if (isEntranceType) {
                if (hasAppDesktop && hasGameDesktop) {
                    return 9;
                } else if (hasAppDesktop) {
                    return 10;
                }
                return 11;
            } else {
                if (hasAppDesktop && hasGameDesktop) {
                    return 4;
                } else if (hasAppDesktop) {
                    return 5;
                }
                return 6;
            }
        }

        final boolean userAgree = preferences
                .getBoolean3("DESKTOP_FOLDER_USER_AGREE_CREATE", false);
        if (!userAgree) {
            return 3;
        }

        return 7;
    }


    /**
     * 按条件创建
     *
     * @param desktopFolderStatus 当前状态
     * @param from                触发来源
     */
    private static void handleDesktopFolderCreate(int desktopFolderStatus,
            int from) {
        // Picks how to create the folder from the status. An existing app or game folder with an
        // entrance type enables the activities, and without one it creates shortcuts. With neither
        // folder present, component reuse enables the activities unless from is 3, which forces
        // shortcuts. Enabling stores 7 and creating shortcuts stores 3, in the field and, via
        // updateCheckStatusAfterCreate, in the preference.
        AppLog.logDebugObjects(TAG, "handleDesktopFolderCreate currentStatus:",
                desktopFolderStatus, " from:", from);
        // A negative status means the status is still unknown, so nothing is created.
        if (desktopFolderStatus < 0) {
            return;
        }

        final boolean isEntranceType = DesktopFolderCondition
                .isEntranceType(desktopFolderStatus);
        final boolean hasAppDesktop = DesktopFolderCondition
                .isAppShortcutExist(desktopFolderStatus);
        final boolean hasGameDesktop = DesktopFolderCondition
                .isGameShortcutExist(desktopFolderStatus);

        if (hasAppDesktop || hasGameDesktop) {
            if (isEntranceType) {
                // 厂商入口 && 已经部分添加 -> 启用Activity
                FolderComponentManager.enableFolderActivities();
                updateCheckStatusAfterCreate(false);
                sCurrentDesktopFolderStatus = 7;
                showCreateToast(isEntranceType);
                return;
            } else {
                // 厂商非入口 && 已经部分添加 -> 创建 Shortcut
                ShortCutHelper.createHotShortCut(desktopFolderStatus, from);
                updateCheckStatusAfterCreate(true);
                sCurrentDesktopFolderStatus = 3;
                // isEntranceType is false in this branch, so no toast is shown.
                showCreateToast(isEntranceType);
                return;
            }
        }

        // 未添加组件：支持组件复用时启用Activity，否则创建 Shortcut
        if (DesktopFolderCondition.isLaunchVersionSupported() && from != 3) {
            FolderComponentManager.enableFolderActivities();
            updateCheckStatusAfterCreate(false);
            sCurrentDesktopFolderStatus = 7;
        } else {
            // from 3 always lands here, even when component reuse is supported.
            ShortCutHelper.createHotShortCut(desktopFolderStatus, from);
            updateCheckStatusAfterCreate(true);
            sCurrentDesktopFolderStatus = 3;
        }

        // With no folder present, the toast still depends on isEntranceType for this status.
        showCreateToast(isEntranceType);
    }

    /**
     * Replaces the whole stored list with a single entry for this app, dropping any earlier
     * entries. Callers use it only when the stored list is absent, unparseable or empty.
     */
    private static void saveTopAppUpdateInfo(UpdateAppInfo updateAppInfo,
            boolean isTopApp) {
        List<UpdateAppInfo> updateAppList = new ArrayList<>();
        updateAppInfo.setTopApp(isTopApp);
        updateAppList.add(updateAppInfo);
        RedPointUpdateAppListEntity redPointUpdateAppList = new RedPointUpdateAppListEntity(
                updateAppList);
        PrefsRegistry.getDefaultPrefs().putString(
                "KEY_TOP_APP_UPDATE_INFO_LIST",
                JsonUtil.toJsonSafely(redPointUpdateAppList));
    }

    /**
     * 创建后重置文件夹红点、用户同意状态和关闭记录
     */
    private static void resetDesktopFolderRecord() {
        // Marks the red point and the user agreement as true and zeroes both close records. The
        // next interval check therefore sees no record and passes at once.
        final AppPrefs packRecord = PrefsRegistry.getDefaultPrefs();
        packRecord
                .putBoolean2("DESKTOP_FOLDER_RED_POINT_SHOW",
                        true);
        packRecord
                .putBoolean2("DESKTOP_FOLDER_USER_AGREE_CREATE",
                        true);
        packRecord
                .putLong2("LAUNCH_DESKTOP_FOLDER_CLOSE_LAST_TIME", 0L);
        packRecord
                .putInt3("LAUNCH_DESKTOP_FOLDER_CLOSE_TIMES", 0);
        packRecord.putLong2("BACK_DESKTOP_FOLDER_CLOSE_LAST_TIME", 0L);
        packRecord.putInt3("BACK_DESKTOP_FOLDER_CLOSE_TIMES", 0);

        resetCloseRecords();
    }

    private static void updateCheckStatusAfterCreate(boolean shortCut) {
        // Stores 3 for the shortcut path and 7 for the component path. Only the component path
        // turns on the entrance switch.
        final AppPrefs packRecord = PrefsRegistry.getDefaultPrefs();
        resetDesktopFolderRecord();
        int state = shortCut ? 3 : 7;
        packRecord
                .putInt3("DESKTOP_FOLDER_CHECK_STATUS", state);
        if (!shortCut) {
            packRecord.putBoolean2("SHOW_ENTRANCE_USER_SWITCH", true);
        }
    }

    /**
     * Example: a stored -1 with isApp gives -1 | 2 = -1, which is still unknown. A stored 4 gives
     * 6 for the app or 5 for the game. The entrance switch is set once the result shows both
     * folders.
     */
    private static void updateCheckStatusAfterTopApp(boolean isApp) {
        resetDesktopFolderRecord();
        final AppPrefs packRecord = PrefsRegistry.getDefaultPrefs();

        int state = packRecord
                .getInt("DESKTOP_FOLDER_CHECK_STATUS",
                        -1);
        state = state | (isApp ? 2 : 1);
        packRecord
                .putInt3("DESKTOP_FOLDER_CHECK_STATUS", state);

        if (DesktopFolderCondition.isAppShortcutExist(state)
                && DesktopFolderCondition.isGameShortcutExist(state)) {
            packRecord.putBoolean2("SHOW_ENTRANCE_USER_SWITCH", true);
        }
    }

    public static void setNeedRefresh(boolean isSwap) {
        needRefresh = isSwap;
    }

    private static void showCreateToast(boolean entranceType) {
        // The creation toast appears only for entrance types.
        if (entranceType) {
            MainHandlerUtils.showToastResource(R.string.create_vivo_desktop_folder);
        }
    }

    public static void refreshDesktopIconIfNeeded() {
        // Runs once per arming. It saves the recall time, recreates the folder with from 1,
        // refreshes the blur, then disarms the flag.
        if (needRefresh) {
            DesktopFolderCondition.saveRecallTime(
                    DesktopFolderCondition.getRecallSwitchStatus());
            DesktopFolderHelper.createDesktopFolder(1);
            WallpaperBlurManager.getInstance().refreshFolderBg();
            setNeedRefresh(false);
        }
    }

    public static Class<?> getNewAppActivityClass() {
        if (AppNameHelper.isBrandOverridden()) {
            return DesktopFolderNewAppActivity.class;
        } else {
            return com.vivo.appstore.desktopfolder.DesktopFolderNewAppActivity.class;
        }
    }

    private static void tryCreateDesktopDeleteEntrances(Context context) {
        // Reads the stored flags, so an entrance is pushed only when its flag is false.
        // checkDesktopFolderOnInit resyncs these flags before calling this.
        AppLog.logDebugWithTag(TAG, "tryCreateDesktopDeleteEntrance");
        boolean isAppEntranceExisted = isAppDesktopDeleteEntranceExist();
        boolean isGameEntranceExisted = isGameDesktopDeleteEntranceExist();
        if (!isAppEntranceExisted) {
            createDesktopDeleteEntrance(context, true);
        }

        if (!isGameEntranceExisted) {
            createDesktopDeleteEntrance(context, false);
        }
    }

    private static void createDesktopDeleteEntrance(Context context,
            boolean isAppDesktopDeleteType) {
        boolean result;
        if (isAppDesktopDeleteType) {
            result = createDesktopDeleteShortcut(context,
                    com.vivo.appstore.desktopfolder.DesktopFolderNewAppActivity.class,
                    SHORTCUT_ID_APP_DESK_DELETE);
        } else {
            result = createDesktopDeleteShortcut(context,
                    com.vivo.appstore.desktopfolder.DesktopFolderNewGameActivity.class,
                    SHORTCUT_ID_GAME_DESK_DELETE);
        }

        // The push result becomes the entrance flag, so a failed push leaves it false and a later
        // call tries again.
        AppLog.logDebugObjects(TAG, "create desktop delete shortcut", "isAppType",
                isAppDesktopDeleteType, "isSuccess",
                result);
        PrefsRegistry.getDefaultPrefs()
                .putBoolean2(
                        isAppDesktopDeleteType
                                ? "KEY_APP_DESKTOP_DELETE_ENTRANCE_EXIST"
                                : "KEY_GAME_DESKTOP_DELETE_ENTRANCE_EXIST",
                        result);
    }

    private static boolean createDesktopDeleteShortcut(Context context,
            Class<?> newTabActivity, String id) {
        // The intent target is chosen by the id, not by newTabActivity, which only becomes the
        // shortcut's activity component. The id is also put in the "type" extra.
        Intent intent = new Intent(context, SHORTCUT_ID_APP_DESK_DELETE.equals(id)
                ? AppDesktopDeleteActivity.class
                : GameDesktopDeleteActivity.class);
        intent.putExtra("type", id);
        intent.setAction(Intent.ACTION_VIEW);
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, id);
        ShortcutInfoCompat shortcutInfo = builder
                .setShortLabel(context.getString(R.string.quick_delete_entrance))
                .setIcon(IconCompat.createWithResource(context, R.drawable.quick_delete_icon_new))
                .setIntent(intent)
                .setActivity(new ComponentName(context, newTabActivity))
                .build();
        boolean result;
        try {
            // Any exception from the push is logged and reported as false.
            result = ShortcutManagerCompat.pushDynamicShortcut(context, shortcutInfo);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "createDesktopShortCut Exception", e);
            result = false;
        }
        return result;
    }

    private static void resetCloseRecords() {
        final AppPrefs packRecord = PrefsRegistry.getDefaultPrefs();

        packRecord
                .putLong2("LAUNCH_DESKTOP_FOLDER_CLOSE_LAST_TIME", 0L);
        packRecord
                .putInt3("LAUNCH_DESKTOP_FOLDER_CLOSE_TIMES", 0);

        packRecord.putLong2("BACK_DESKTOP_FOLDER_CLOSE_LAST_TIME", 0L);
        packRecord.putInt3("BACK_DESKTOP_FOLDER_CLOSE_TIMES", 0);
    }

    /**
     * 回流开关关闭的类型，清除其关闭记录
     *
     * @param recallSwitch 回流开关
     */
    public static void resetCloseRecordsBySwitch(int recallSwitch) {
        // Clears only the records of recall types that the switch turns off. With switch 1, launch
        // records (type 0) are cleared and back records stay. With 3 nothing is cleared, and with
        // 0 both are.
        final AppPrefs packRecord = PrefsRegistry.getDefaultPrefs();
        if (!isRecallSwitchEnabled(0, recallSwitch)) {
            packRecord.putLong2("LAUNCH_DESKTOP_FOLDER_CLOSE_LAST_TIME", 0L);
            packRecord.putInt3("LAUNCH_DESKTOP_FOLDER_CLOSE_TIMES", 0);
        }
        if (!isRecallSwitchEnabled(1, recallSwitch)) {
            packRecord.putLong2("BACK_DESKTOP_FOLDER_CLOSE_LAST_TIME", 0L);
            packRecord.putInt3("BACK_DESKTOP_FOLDER_CLOSE_TIMES", 0);
        }
    }

    public static boolean isAppDesktopDeleteEntranceExist() {
        // Reads the stored flag, not the live shortcut list.
        return PrefsRegistry.getDefaultPrefs()
                .getBoolean3(
                        "KEY_APP_DESKTOP_DELETE_ENTRANCE_EXIST",
                        false);
    }

    public static boolean isGameDesktopDeleteEntranceExist() {
        return PrefsRegistry.getDefaultPrefs()
                .getBoolean3(
                        "KEY_GAME_DESKTOP_DELETE_ENTRANCE_EXIST",
                        false);
    }

    /**
     * 补充存储缓存
     *
     * @param context 上下文
     */
    private static void removeStaleDeleteShortcutRecords(Context context) {
        // Clears both flags, then sets each one again only if a dynamic shortcut with its id is
        // present. Null entries in the list are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            final AppPrefs packRecord = PrefsRegistry.getDefaultPrefs();
            packRecord
                    .putBoolean2(
                            "KEY_APP_DESKTOP_DELETE_ENTRANCE_EXIST",
                            false);
            packRecord
                    .putBoolean2(
                            "KEY_GAME_DESKTOP_DELETE_ENTRANCE_EXIST",
                            false);

            ShortcutManager mShortcutManager =
                    context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutInfoList = mShortcutManager.getDynamicShortcuts();
            for (ShortcutInfo item : shortcutInfoList) {
                if (item == null) {
                    continue;
                }

                if (SHORTCUT_ID_APP_DESK_DELETE.equals(item.getId())) {
                    packRecord
                            .putBoolean2(
                                    "KEY_APP_DESKTOP_DELETE_ENTRANCE_EXIST",
                                    true);
                } else if (SHORTCUT_ID_GAME_DESK_DELETE.equals(item.getId())) {
                    packRecord
                            .putBoolean2(
                                    "KEY_GAME_DESKTOP_DELETE_ENTRANCE_EXIST",
                                    true);
                }
            }
        }
    }

    public static void refreshSelectedIconsIfNeeded(String from) {
        // Works only without the brand override and with an icon count of 4, which is also the
        // default. Each tab with no stored selection is refreshed, and the scene gets a suffix:
        // from "boot" gives "boot-App" and "boot-Game".
        if (!AppNameHelper.isBrandOverridden()
                && PrefsRegistry.getDefaultPrefs()
                .getInt("KEY_DESKTOP_FOLDER_ICON_NUM", 4)
                == 4) {
            final AppPrefs packRecord = PrefsRegistry.getDefaultPrefs();
            String oldAppSelectedIcons = packRecord
                    .getString(
                            "KEY_SELECTED_APP_DESKTOP_ICON_INFOS",
                            null);

            if (TextUtils.isEmpty(oldAppSelectedIcons)) {
                DesktopFolderHelper.refreshDesktopIcons(true, from + "-App");
            }

            String oldGameSelectedIcons = packRecord
                    .getString(
                            "KEY_SELECTED_GAME_DESKTOP_ICON_INFOS",
                            null);

            if (TextUtils.isEmpty(oldGameSelectedIcons)) {
                DesktopFolderHelper.refreshDesktopIcons(false, from + "-Game");
            }
        }
    }

    private static boolean isSelectedDesktopIcon(String pkgName, boolean isAppTab) {
        // Looks first in the JSON list of SelectedDesktopIconInfo, then in the comma-separated
        // package string. An empty name returns false.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        final AppPrefs packRecord = PrefsRegistry.getDefaultPrefs();
        String oldSelectedIcons = packRecord
                .getString(isAppTab
                                ? "KEY_SELECTED_APP_DESKTOP_ICON_INFOS"
                                : "KEY_SELECTED_GAME_DESKTOP_ICON_INFOS",
                        null);

        if (!TextUtils.isEmpty(oldSelectedIcons)) {
            Type listType =
                    new TypeToken<List<SelectedDesktopIconInfo>>() {
                    }.getType();
            List<SelectedDesktopIconInfo> selectedDesktopIconInfoList =
                    (List<SelectedDesktopIconInfo>) JsonUtil
                            .fromJsonSafelyWithType(
                                    oldSelectedIcons, listType);

            // A stored JSON value that yields no entries ends the lookup with false, without
            // trying the fallback string.
            if (GeneralUtils.isEmptyList(selectedDesktopIconInfoList)) {
                return false;
            }

            for (SelectedDesktopIconInfo item : selectedDesktopIconInfoList) {
                if (item != null && pkgName.equals(item.getPackageName())) {
                    return true;
                }
            }
        }

        // Reached when the JSON value is empty or holds no match. For example, "a.b,c.d" matches
        // "c.d" but not "c".
        oldSelectedIcons = packRecord
                .getString(isAppTab ? "KEY_SELECTED_APP_DESKTOP_ICONS"
                                : "KEY_SELECTED_GAME_DESKTOP_ICONS",
                        "");
        if (TextUtils.isEmpty(oldSelectedIcons)) {
            return false;
        }

        String[] oldIconsArray = oldSelectedIcons.split(",");
        for (String icon : oldIconsArray) {
            if (icon.equals(pkgName)) {
                return true;
            }
        }

        return false;
    }

    public static String buildDesktopFolderTitle(Context context, @StringRes int stringId) {
        // A null context or resource id 0 gives an empty string. Otherwise the format string gets
        // the app and game recommend labels as its two arguments.
        if (context == null || stringId == 0) {
            return "";
        }
        return context.getString(stringId, context.getString(R.string.app_recommend),
                context.getString(R.string.game_recommend));
    }

    public static String buildDesktopFolderSingleTitle(Context context, @StringRes int stringId,
            boolean isApp) {
        // Same as buildDesktopFolderTitle, but with one argument chosen by isApp.
        if (context == null || stringId == 0) {
            return "";
        }
        return context.getString(stringId,
                context.getString(isApp ? R.string.app_recommend : R.string.game_recommend));
    }

    /**
     * 检查是否已经过一天
     *
     * @param iconType 图标类型
     * @param anim     是否动画
     */
    public static boolean isShowTimeExpired(int iconType, boolean anim) {
        // Picks the stored time by type and anim: type 1 uses the app keys, and any other value
        // uses the game keys. The absolute difference is compared, so a stamp more than a day in
        // the future also counts as expired.
        final AppPrefs packRecord = PrefsRegistry.getDefaultPrefs();
        final long lastTime;
        if (1 == iconType) {
            if (anim) {
                lastTime = packRecord.getLong("KEY_DESKTOP_APP_ANIM_LAST_SHOW_TIME", 0L);
            } else {
                lastTime = packRecord.getLong("KEY_DESKTOP_APP_INTERVENTION_LAST_SHOW_TIME", 0L);
            }
        } else {
            if (anim) {
                lastTime = packRecord.getLong("KEY_DESKTOP_GAME_ANIM_LAST_SHOW_TIME", 0L);
            } else {
                lastTime = packRecord.getLong("KEY_DESKTOP_GAME_INTERVENTION_LAST_SHOW_TIME", 0L);
            }
        }
        AppLog.logDebugObjects(TAG, "lastShowTime", lastTime, "category", iconType, "isAnim", anim);
        final long currentTime = System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 = 86,400,000 ms.
        final long dayTime = 24 * 60 * 60 * 1000L;
        return Math.abs(currentTime - lastTime) > dayTime;
    }

    public static void updateShortCutRecordInfo(final int from) {
        // On Android 7 and later, this queries the status on the worker thread, writes it to the
        // preference, updates the red point flags, and lets ShortCutHelper update the shortcuts
        // for this source.
        AppLog.logDebugWithTag(TAG, "updateShortCutRecordInfo start");
        if (!GeneralUtils.isAndroid7OrLater()) {
            AppLog.logDebugWithTag(TAG, "updateShortCutRecordInfo is not above android seven");
            return;
        }

        VThreadManager.getInstance().post(() -> {
            int shortCutStatus = queryDesktopFolderStatus();
            PrefsRegistry.getDefaultPrefs()
                    .putInt3("DESKTOP_FOLDER_CHECK_STATUS", shortCutStatus);
            AppLog.logDebugObjects(TAG, "updateShortCutRecordInfo shortCutStatus:", shortCutStatus);
            updateRedPointStatus(shortCutStatus);
            ShortCutHelper.updateShortCutWhenNeed(from, shortCutStatus);
        }, "store_thread_desktopfolder");
    }

    @WorkerThread
    public static void refreshDesktopIconsForScene(String scene) {
        // Runs the query on the calling worker thread and refreshes each folder that the status
        // shows.
        int status = queryDesktopFolderStatus();
        final boolean hasAppDesktop = DesktopFolderCondition.isAppShortcutExist(status);
        final boolean hasGameDesktop = DesktopFolderCondition.isGameShortcutExist(status);

        if (hasAppDesktop) {
            refreshDesktopIcons(true, scene);
        }
        if (hasGameDesktop) {
            refreshDesktopIcons(false, scene);
        }
    }

    public static void refreshDesktopIcons(boolean isAppType, String scene) {
        // Loads the cached folder list with ALWAYS_EXPIRE and refreshes the icons in the
        // subscriber. Load errors are only logged.
        String cacheName = CacheDirs.getCacheFileName(isAppType
                ? "desktop_folder_app_cache_ex"
                : "desktop_folder_game_cache_ex");
        ModelDataLoader.loadCacheObserveIo(cacheName, ExpiryPolicy.ALWAYS_EXPIRE,
                new DesktopFolderListJsonParser())
                .subscribe(new CommonAndroidSubscriber<DesktopFolderEntity>() {

                    @Override
                    protected void error(Throwable e) {
                        AppLog.logError(TAG, e.getLocalizedMessage());
                    }

                    @Override
                    protected void next(DesktopFolderEntity desktopFolderEntity) {
                        AppLog.logDebugWithTag(TAG, "asyncTryForceRefreshDesktopIcon next");
                        // No entity, or fewer records than the icon count (default 4), clears the
                        // selected icon set for this tab and stops.
                        if (desktopFolderEntity == null
                                || desktopFolderEntity.getRecordList() == null
                                || desktopFolderEntity.getRecordList().size() < PrefsRegistry
                                .getDefaultPrefs().getInt(
                                "KEY_DESKTOP_FOLDER_ICON_NUM",
                                4)) {
                            PrefsRegistry.getDefaultPrefs().putStringSet2(
                                    isAppType ? "KEY_SELECTED_APP_DESKTOP_ICONS"
                                            : "KEY_SELECTED_GAME_DESKTOP_ICONS",
                                    null);
                            AppLog.logDebugWithTag(TAG,
                                    "asyncTryForceRefreshDesktopIcon desktopFolderEntity null");
                            return;
                        }
                        // 移除本地已安装应用
                        Iterator<BaseAppInfo> iterator = desktopFolderEntity.getRecordList()
                                .iterator();
                        // Installed apps are removed. For example, with an icon count of 4, six
                        // records of which three are installed leave three, which fails the check
                        // below.
                        while (iterator.hasNext()) {
                            BaseAppInfo item = iterator.next();
                            if (PackageCacheManager.getInstance().isInstalled(item.getAppPkgName())) {
                                iterator.remove();
                            }
                        }

                        if (desktopFolderEntity.getRecordList().size() < PrefsRegistry
                                .getDefaultPrefs().getInt(
                                "KEY_DESKTOP_FOLDER_ICON_NUM",
                                4)) {
                            AppLog.logDebugWithTag(TAG,
                                    "asyncTryForceRefreshDesktopIcon desktopFolderEntity filter size < icon_num");
                            PrefsRegistry.getDefaultPrefs().putStringSet2(
                                    isAppType ? "KEY_SELECTED_APP_DESKTOP_ICONS"
                                            : "KEY_SELECTED_GAME_DESKTOP_ICONS",
                                    null);
                            return;
                        }

                        // The filtered records go to DesktopFolderAppHelper together with the tab
                        // type and the scene.
                        final DesktopFolderAppHelper desktopFolderAppHelper =
                                new DesktopFolderAppHelper();
                        desktopFolderAppHelper
                                .updateDesktopFolderBitmapWithCondition(desktopFolderEntity.getRecordList(),
                                        isAppType, false, scene);
                    }

                    @Override
                    protected void complete() {

                    }
                });
    }

    @WorkerThread
    public static void checkAndUpdateDesktopIcon(String pkgName, boolean needSaveCheckTime, String scene) {
        // A package among the selected app icons refreshes the app tab. Otherwise, one among the
        // game icons refreshes the game tab. Only when it is in neither and needSaveCheckTime is
        // set does the throttled full refresh run.
        if (DesktopFolderHelper.isSelectedDesktopIcon(pkgName, true)) {
            AppLog.logDebugWithTag("AppStore.DesktopFolderHelper",
                    "checkAndUpdateDesktopIcon needRefreshDesktopIcon app");
            refreshDesktopIcons(true, scene);
        } else if (DesktopFolderHelper.isSelectedDesktopIcon(pkgName, false)) {
            AppLog.logDebugWithTag("AppStore.DesktopFolderHelper",
                    "checkAndUpdateDesktopIcon needRefreshDesktopIcon game");
            refreshDesktopIcons(false, scene);
        } else if (needSaveCheckTime) {
            AppLog.logDebugWithTag("AppStore.DesktopFolderHelper", "checkAndUpdateDesktopIconInTime");
            refreshIconOnPackageChange(scene);
        }
    }

    @WorkerThread
    private static void refreshIconOnPackageChange(String scene) {
        // The throttle check also stamps the current time when it passes, so another package
        // change within the window is skipped.
        boolean isInTime = isPackageChangeRefreshDue();
        if (isInTime) {
            AppLog.logDebugWithTag(TAG, "isPackageChangeRefreshIcon: true");
            // The cache update runs before the per-folder refresh on the same thread.
            new DesktopFolderAppHelper().updateCacheOnInit();
            DesktopFolderHelper.refreshDesktopIconsForScene(scene);
        } else {
            AppLog.logDebugWithTag(TAG, "isPackageChangeRefreshIcon: false");
        }
    }

    private static boolean isPackageChangeRefreshDue() {
        // The window comes from config in seconds, so 600 gives 600,000 ms. The new time is stored
        // only when the window has passed, which keeps the window measured from the last refresh
        // that actually ran.
        int secondNum = com.vivo.appstore.config.AppConfigManager
                .getInstance().getSecFolderIconRefresh();
        long beforeTime = PrefsRegistry.getDefaultPrefs().getLong(
                "KEY_DESKTOP_FOLDER_ICON_PACKAGE_CHANGE_REFRESH", 0L);
        long newTime = System.currentTimeMillis();
        if (Math.abs(newTime - beforeTime) > secondNum * 1000L) {
            PrefsRegistry.getDefaultPrefs().putLong2(
                    "KEY_DESKTOP_FOLDER_ICON_PACKAGE_CHANGE_REFRESH",
                    newTime);
            return true;
        }

        return false;
    }

    public static boolean shouldShowRecall(int showType, int from) {
        // Checks, in order: the popup config, the brand override, whether the feature is enabled,
        // the recall switch for this type, and component reuse support when RomVersion.isVos() is
        // true. Type 0 tests the stored status, type 1 tests the in-memory status, and any other
        // type is refused.
        if (!PopupStateManager.isAllowedByConfig()) {
            return false;
        }
        if (AppNameHelper.isBrandOverridden()) {
            return false;
        }
        if (!DesktopFolderCondition.isDesktopFolderEnabled()) {
            AppLog.logDebugObjects(TAG,
                    "checkShowRecallSwitch checkSupportDesktopFolder is false type:", showType);
            return false;
        }

        if (!isRecallSwitchOpen(showType)) {
            AppLog.logDebugObjects(TAG,
                    "checkShowRecallSwitch checkReCallSwitchOpen is false type:", showType);
            return false;
        }

        if (RomVersion.isVos() && !DesktopFolderCondition.isLaunchVersionSupported()) {
            return false;
        }

        boolean desktopFolderRecall;
        switch (showType) {
            case 0:
                desktopFolderRecall = checkShowLaunchRecall();
                break;
            case 1:
                desktopFolderRecall = isRecallStatusValid();
                break;
            default:
                desktopFolderRecall = false;
                break;
        }

        AppLog.logDebugObjects(TAG, "checkShowRecallSwitch desktopFolderRecall:",
                desktopFolderRecall, " type:", showType);
        // The close-time interval is checked only after the status check has passed.
        return desktopFolderRecall
                && isRecallIntervalSatisfied(showType, from);

    }

    public static void removeDeleteShortcutIfNeeded(Context context) {
        // Removes both delete shortcuts only when the server state is -1, a flag shows an
        // entrance, and the API level has dynamic shortcuts.
        if (isDeleteEntranceStatusValid()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            removeDesktopDeleteShortcuts(context);
        }
    }

    private static boolean isDeleteEntranceStatusValid() {
        // True only when the server state is -1 and at least one stored flag says an entrance
        // exists.
        AppPrefs packRecord = PrefsRegistry.getDefaultPrefs();
        int desktopDeleteEntryStatus = packRecord
                .getInt("KEY_DESKTOP_SHOW_DELETE_ENTRANCE_STATE", 0);
        boolean isDeleteEntranceExist = isAppDesktopDeleteEntranceExist()
                || isGameDesktopDeleteEntranceExist();
        AppLog.logDebugObjects(TAG, "desktopDeleteEntryStatus", desktopDeleteEntryStatus,
                "isDeleteEntranceExist", isDeleteEntranceExist);
        return desktopDeleteEntryStatus == -1 && isDeleteEntranceExist;
    }

    /**
     * 检查是否需要展示删除快捷方式
     * <ul>
     * <li>0：按照原逻辑处理</li>
     * <li>1：创建快捷方式</li>
     * <li>-1：删除快捷方式</li>
     * </ul>
     */
    public static boolean isDeleteEntranceShown() {
        // By Java precedence, this reads as state == 1 || (state == 0 && either DeviceInfo check).
        // A state of -1, or any other value, gives false.
        AppPrefs packRecord = PrefsRegistry.getDefaultPrefs();
        int desktopDeleteEntryStatus = packRecord
                .getInt("KEY_DESKTOP_SHOW_DELETE_ENTRANCE_STATE", 0);
        return desktopDeleteEntryStatus == 1
                || desktopDeleteEntryStatus == 0
                && (DeviceInfo.isIqoo() || DeviceInfo.isJovi());
    }

    public static void resetCloseRecordTime() {
        // Unlike resetCloseRecords, this sets the last close times to now with a count of 0.
        // isRecallIntervalSatisfied then skips its no-record case and waits out the first
        // interval, 7 days by default.
        AppPrefs packRecord = PrefsRegistry.getDefaultPrefs();

        packRecord
                .putLong2("LAUNCH_DESKTOP_FOLDER_CLOSE_LAST_TIME",
                        System.currentTimeMillis());
        packRecord
                .putInt3("LAUNCH_DESKTOP_FOLDER_CLOSE_TIMES", 0);

        packRecord.putLong2("BACK_DESKTOP_FOLDER_CLOSE_LAST_TIME",
                System.currentTimeMillis());
        packRecord.putInt3("BACK_DESKTOP_FOLDER_CLOSE_TIMES", 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static void removeDesktopDeleteShortcuts(Context context) {
        // Removes both ids in one call and clears both flags whether or not the shortcuts were
        // present.
        ShortcutManager mShortcutManager =
                context.getSystemService(ShortcutManager.class);
        List<String> ids = new ArrayList<>();
        ids.add(SHORTCUT_ID_GAME_DESK_DELETE);
        ids.add(SHORTCUT_ID_APP_DESK_DELETE);
        mShortcutManager.removeDynamicShortcuts(ids);
        AppLog.logDebugWithTag(TAG, "remove desktop delete shortcut");

        PrefsRegistry.getDefaultPrefs()
                .putBoolean2(
                        "KEY_APP_DESKTOP_DELETE_ENTRANCE_EXIST",
                        false);
        PrefsRegistry.getDefaultPrefs()
                .putBoolean2(
                        "KEY_GAME_DESKTOP_DELETE_ENTRANCE_EXIST",
                        false);
    }

    private static boolean isRecallSwitchOpen(int showDesktopFolderType) {
        // The default of 3 enables both recall types.
        int preRecallSwitch = PrefsRegistry.getDefaultPrefs()
                .getInt("DESKTOP_FOLDER_SERVER_RECALL_SWITCH", 3);
        AppLog.logDebugObjects(TAG, "checkReCallSwitchOpen serverSwitch:",
                preRecallSwitch, " type:", showDesktopFolderType);
        return isRecallSwitchEnabled(showDesktopFolderType, preRecallSwitch);
    }

    private static boolean isRecallSwitchEnabled(int showDesktopFolderType, int preRecallSwitch) {
        // Type 0 is on for 2 or 3, and type 1 for 1 or 3. So 3 enables both, 2 only launch, 1 only
        // back, and any other type is always off.
        switch (showDesktopFolderType) {
            case 0:
                return preRecallSwitch == 3
                        || preRecallSwitch == 2;
            case 1:
                return preRecallSwitch == 3
                        || preRecallSwitch == 1;
            default:
                return false;
        }
    }

    /**
     * 判断当前是否可以展示回流弹窗
     */
    private static boolean checkShowLaunchRecall() {
        final AppPrefs packRecord = PrefsRegistry.getDefaultPrefs();

        // A stored -1, meaning the status was never recorded, returns false.
        int lastCheckStatus = packRecord
                .getInt("DESKTOP_FOLDER_CHECK_STATUS", -1);
        AppLog.logDebugObjects(TAG, "checkShowLaunchRecallSwitch lastCheckStatus:",
                lastCheckStatus);
        if (lastCheckStatus < 0) {
            // 默认不允许显示
            AppLog.logDebugObjects(TAG, "checkShowLaunchRecallSwitch lastCheckStatus is invalid:",
                    lastCheckStatus);
            return false;
        }

        return !DesktopFolderCondition.isAppShortcutExist(
                lastCheckStatus) || !DesktopFolderCondition
                .isGameShortcutExist(lastCheckStatus);
    }

    /**
     * 回流时间间隔是否满足
     *
     * @param type 回流类型
     * @param from 来源
     */
    private static boolean isRecallIntervalSatisfied(int type, int from) {
        // Reads the close record for the type, then compares the time since the last close with a
        // number of days.
        AppPrefs packRecord = PrefsRegistry.getDefaultPrefs();
        long lastShowTime = 0L;
        int showTimes = 0;
        switch (type) {
            case 0:
                lastShowTime = packRecord
                        .getLong("LAUNCH_DESKTOP_FOLDER_CLOSE_LAST_TIME",
                                0L);
                showTimes = packRecord
                        .getInt("LAUNCH_DESKTOP_FOLDER_CLOSE_TIMES", 0);
                break;
            case 1:
                lastShowTime = packRecord
                        .getLong("BACK_DESKTOP_FOLDER_CLOSE_LAST_TIME",
                                0L);
                showTimes = packRecord
                        .getInt("BACK_DESKTOP_FOLDER_CLOSE_TIMES", 0);
                break;
            default:
                break;
        }

        // Both values at zero mean the prompt was never closed, as after resetCloseRecords. An
        // unknown type also lands here, because both values keep their zero start.
        if (showTimes <= 0 && lastShowTime <= 0) {
            // 没有记录过
            return true;
        }

        long timeInterval;
        // Source 1 must first clear a longer wait: the first interval (default 7) plus the
        // configured extra days. For example, 7 + 3 = 10 days, or 864,000,000 ms.
        if (from == 1) {
            timeInterval = packRecord.getInt("KEY_DESKTOP_DELETE_RECALL_INTERVAL", 7)
                    + com.vivo.appstore.config.AppConfigManager
                    .getInstance().getUserSceneFolderRecallTime();
            if (Math.abs(System.currentTimeMillis() - lastShowTime)
                    < timeInterval * 24 * 60 * 60 * 1000L) {
                AppLog.logDebugWithTag(TAG, "home back not satisfy interval time");
                return false;
            }
        }

        // The interval grows with the close count. 0 closes use the first interval (default 7
        // days), 1 close the next (default 14), and 2 or more the third (default 30). For example,
        // one close 10 days ago fails, because 14 days are needed.
        if (showTimes == 0) {
            timeInterval = packRecord.getInt("KEY_DESKTOP_DELETE_RECALL_INTERVAL", 7);
        } else if (showTimes == 1) {
            timeInterval = packRecord.getInt("KEY_DESKTOP_NEXT_RECALL_INTERVAL", 14);
        } else {
            timeInterval = packRecord.getInt("KEY_DESKTOP_THIRD_RECALL_INTERVAL", 30);
        }

        AppLog.logDebugObjects(TAG, "checkReCallNextShowTime type:", type,
                " timeInterval:", timeInterval, " showTimes:", showTimes, " lastShowTime:",
                lastShowTime);
        final long currentTime = System.currentTimeMillis();
        return Math.abs(currentTime - lastShowTime) > timeInterval * 24 * 60 * 60 * 1000L;
    }

    public static int getDesktopFolderShowType() {
        // Returns 0, 1 or 2. Before Android 7, or with an unknown status, it returns 0. With
        // component reuse, an existing folder gives 2 for an entrance type and otherwise 1 when
        // the server switch is on. With no folder, it gives 2 when the switch is on. Without
        // reuse, RomVersion.isVos() gives 0, and other cases follow the switch with 1 or 0.
        if (!GeneralUtils.isAndroid7OrLater()) {
            return 0;
        }

        if (sCurrentDesktopFolderStatus < 0) {
            AppLog.logDebugObjects(TAG, "checkShowDesktopFolderType return none showType:",
                    sCurrentDesktopFolderStatus);
            return 0;
        }

        // 组件可复用
        boolean isLaunchSupportFeature = DesktopFolderCondition.isLaunchVersionSupported();
        boolean isServerSwitchOpen = PrefsRegistry.getDefaultPrefs()
                .getBoolean3("DESKTOP_FOLDER_SERVER_SWITCH",
                        false);
        AppLog.logInfoObjects(TAG, "checkShowDesktopFolderType isLaunchSupport:",
                isLaunchSupportFeature
                , " isServerSwitchOpen:"
                , isServerSwitchOpen
                , " sCurrentDesktopFolderStatus:",
                sCurrentDesktopFolderStatus);
        if (isLaunchSupportFeature) {
            final boolean isEntranceType = DesktopFolderCondition
                    .isEntranceType(sCurrentDesktopFolderStatus);
            final boolean hasAppDesktop = DesktopFolderCondition
                    .isAppShortcutExist(sCurrentDesktopFolderStatus);
            final boolean hasGameDesktop = DesktopFolderCondition
                    .isGameShortcutExist(sCurrentDesktopFolderStatus);
            if (hasAppDesktop || hasGameDesktop) {
                if (isEntranceType) {
                    // 入口已存在
                    return 2;
                } else {
                    // 入口不存在
                    return isServerSwitchOpen ? 1 : 0;
                }
            }

            return isServerSwitchOpen ? 2 : 0;
        }

        if (RomVersion.isVos()) {
            return 0;
        }

        // 原组件不可复用
        return isServerSwitchOpen ? 1 : 0;
    }

    /** Stores the known desktop folder status; -1 marks it unknown, so the next use queries it again. */
    public static void setShowStatus(int status) {
        sCurrentDesktopFolderStatus = status;
    }
}
