/*
 * Tracks whether the app and game desktop folder shortcuts exist, persists that as an integer
 * check status in the default preferences, and derives report codes, display types and recall
 * decisions from it. Status lookups and folder changes run on the default thread pool; callers get
 * results through StatusCallback on the main thread. The volatile currentStatus field caches the
 * last computed status, and several checks read it without recomputing, so getDesktopFolderStatus
 * or a status update should run first. Separate flows keep dynamic delete shortcuts, selected-icon
 * refreshes and top-app update records in step with stored preference keys.
 */
package com.vivo.appstore.desktopfolder;

import com.vivo.appstore.desktopfolder.helper.DesktopFolderCondition;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.common.reflect.TypeToken;
import com.vivo.appstore.R;
import com.vivo.appstore.config.AppConfig;
import com.vivo.appstore.manager.AppFilterManager;
import com.vivo.appstore.manager.CountryManager;
import com.vivo.appstore.model.DataRequestManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.notify.model.jsondata.RedPointUpdateAppListEntity;
import com.vivo.appstore.notify.model.jsondata.SelectedDesktopIconInfo;
import com.vivo.appstore.notify.model.jsondata.UpdateAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.JsonUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import device.DeviceSupportChecker;
import device.DeviceTypeUtils;
import netconfig.RequestConfig;
import netconfig.ServerUrlConfig;
import netrequest.DesktopFolderRequest;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.task.ThreadPools;

public class DesktopFolderHelper {
    private static final String TAG = "AppStore.DesktopFolderHelper";
    /**
     * Last computed folder status, -1 until a lookup or update assigns it. Pool threads write it
     * and other callers read it, hence volatile; shouldRecallCurrent, getShowDesktopFolderType and
     * createDesktopFolder treat any negative value as not yet known.
     */
    private static volatile int currentStatus = -1;
    /**
     * Set through setPendingCreate and consumed once by createPendingDesktopFolder.
     */
    private static boolean pendingCreate = false;

    /**
     * 在子线程中更新整个桌面文件夹的状态记录
     */
    public static void updateDesktopFolderStatus(final boolean delete) {
        // Both branches write the same preference key and the in-memory field, so the field and
        // the stored status agree when the task ends.
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                if (delete) {
                    DesktopFolderOperator.deleteFolder();
                    // markDesktopFolderCreatedWithType(false) already stores 7 and turns on
                    // SHOW_ENTRANCE_USER_SWITCH; the explicit put below stores the same 7 again.
                    markDesktopFolderCreatedWithType(false);
                    currentStatus = 7;
                    PrefsRegistry.getDefaultPrefs().putInt("DESKTOP_FOLDER_CHECK_STATUS", currentStatus);
                    // Preloaded data and the folder view are refreshed only after the status is
                    // stored, so they read the new value.
                    DesktopFolderPreloadHelper.refreshDesktopData();
                    DesktopFolderManager.getInstance().refreshFolder();
                } else {
                    DesktopFolderOperator.restoreFolder();
                    int status = 0;
                    currentStatus = status;
                    PrefsRegistry.getDefaultPrefs().putInt("DESKTOP_FOLDER_CHECK_STATUS", status);
                    // Stamps both close times with now and zeroes both counts, which restarts the
                    // recall wait at the first interval in isRecallIntervalElapsed.
                    recordDesktopFolderClose();
                }
            }
        }, "store_thread_desktopfolder");
    }

    /**
     * 在子线程中按单个文件夹Activity更新状态记录
     */
    public static void updateDesktopFolderStatusByActivity(final boolean add, final String activityName) {
        // Works on one bit of the stored status: mask 2 when activityName is the new-app
        // activity's class name, mask 1 for any other name.
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                if (add) {
                    DesktopFolderOperator.addFolderItem(activityName);
                    // ORs the mask into the stored status; the field is then reloaded from
                    // preferences so it matches what was just written.
                    markDesktopFolderTypeCreated(DesktopFolderNewAppActivity.class.getName().equals(activityName));
                    currentStatus = PrefsRegistry.getDefaultPrefs().getInt("DESKTOP_FOLDER_CHECK_STATUS", -1);
                    DesktopFolderPreloadHelper.refreshSingleDesktop(DesktopFolderNewAppActivity.class.getName().equals(activityName));
                    DesktopFolderManager.getInstance().refreshFolder();
                } else {
                    DesktopFolderOperator.removeFolderItem(activityName);
                    // Same mask choice as the add branch, so removing an activity clears exactly
                    // the bit that adding it set.
                    int supportMask = DesktopFolderNewAppActivity.class.getName().equals(activityName) ? 2 : 1;
                    // Clears the mask bit: a stored 3 with mask 2 gives 3 & ~2 = 1. If nothing is
                    // stored, -1 & ~2 = -3, which stays negative.
                    int status = (PrefsRegistry.getDefaultPrefs().getInt("DESKTOP_FOLDER_CHECK_STATUS", -1) & (~supportMask));
                    currentStatus = status;
                    PrefsRegistry.getDefaultPrefs().putInt("DESKTOP_FOLDER_CHECK_STATUS", status);
                    recordDesktopFolderClose();
                }
            }
        }, "store_thread_desktopfolder");
    }

    /**
     * 上报文件夹状态
     */
    public static int getReportStatus() {
        // Codes are checked in order and the first match wins: 1 below Android 7, 2 with the
        // server switch off, 8 when the status is negative, then codes by which shortcuts exist.
        if (!CommonUtils.isAboveAndroid7()) {
            return 1;
        }
        AppPrefs store = PrefsRegistry.getDefaultPrefs();
        boolean serverSwitchOpen = store.getBoolean("DESKTOP_FOLDER_SERVER_SWITCH", false);
        if (!serverSwitchOpen) {
            return 2;
        }

        // Recomputes the status, which also updates currentStatus and may write
        // SHOW_ENTRANCE_USER_SWITCH.
        int shortCutStatus = getDesktopFolderStatus();
        if (shortCutStatus < 0) {
            return 8;
        }
        boolean isEntranceType = DesktopFolderStatusUtils.isEntranceType(shortCutStatus);
        boolean hasApp = DesktopFolderCondition.isAppShortcutExist(shortCutStatus);
        boolean hasGame = DesktopFolderCondition.isGameShortcutExist(shortCutStatus);
        AppLog.d(TAG, "getReportDesktopFolderStatus shortCutStatus:", shortCutStatus, " isEntranceType:", isEntranceType, " hasAppDesktop:", hasApp, " hasGameDesktop:", hasGame);
        if (hasApp || hasGame) {
            if (isEntranceType) {
                // Entrance type gives 9 for both shortcuts, 10 for app only and 11 for game only;
                // other types give 4, 5 and 6 in the same order.
                return (hasApp && hasGame) ? 9 : hasApp ? 10 : 11;
            }
            return (hasApp && hasGame) ? 4 : hasApp ? 5 : 6;
        } else {
            // With no shortcut present, 7 is returned only if DESKTOP_FOLDER_USER_AGREE_CREATE was
            // ever set by markDesktopFolderCreated, otherwise 3.
            boolean createSuccess = store.getBoolean("DESKTOP_FOLDER_USER_AGREE_CREATE", false);
            if (!createSuccess) {
                return 3;
            }
            return 7;
        }
    }

    /**
     * 根据当前状态处理文件夹创建
     */
    private static void handleDesktopFolderCreate(int currentStatus, final int from) {
        // The parameter shadows the static field, so every write below goes through the class name
        // to reach the shared value.
        AppLog.d(TAG, "handleDesktopFolderCreate currentStatus:", currentStatus, " from:", from);
        // A negative status means the lookup failed, so nothing is changed.
        if (currentStatus < 0) {
            return;
        }
        boolean entrance = DesktopFolderStatusUtils.isEntranceType(currentStatus);
        boolean hasApp = DesktopFolderCondition.isAppShortcutExist(currentStatus);
        boolean hasGame = DesktopFolderCondition.isGameShortcutExist(currentStatus);
        if (!hasApp && !hasGame) {
            // With no shortcut, the delete path runs only on a supported launcher version when
            // from is not 3; from 3 or an unsupported launcher falls through to report and store
            // 3.
            if (DesktopFolderCondition.isLaunchVersionSupported() && from != 3) {
                DesktopFolderOperator.deleteFolder();
                markDesktopFolderCreatedWithType(false);
                DesktopFolderHelper.currentStatus = 7;
            } else {
                DesktopFolderReporter.reportCreate(currentStatus, from);
                markDesktopFolderCreatedWithType(true);
                DesktopFolderHelper.currentStatus = 3;
            }
        } else {
            // With at least one shortcut, entrance type leads to deletion and 7; any other type
            // reports and stores 3.
            if (entrance) {
                DesktopFolderOperator.deleteFolder();
                markDesktopFolderCreatedWithType(false);
                DesktopFolderHelper.currentStatus = 7;
            } else {
                DesktopFolderReporter.reportCreate(currentStatus, from);
                markDesktopFolderCreatedWithType(true);
                DesktopFolderHelper.currentStatus = 3;
            }
        }
    }

    /**
     * 获取当前文件夹状态
     */
    public static int getDesktopFolderStatus() {
        // On an unsupported launcher version the reporter's launch status is used as is, without
        // the folder lookup or the 0 remapping below.
        if (!DesktopFolderCondition.isLaunchVersionSupported()) {
            int currentStatusWithModel = DesktopFolderReporter.getLaunchStatus();
            currentStatus = currentStatusWithModel;
            return currentStatus;
        }
        int currentStatusWithModel = DesktopFolderOperator.getFolderStatus();
        // If the folder status already shows a shortcut it is used directly.
        if (DesktopFolderCondition.isAppShortcutExist(currentStatusWithModel) || DesktopFolderCondition.isGameShortcutExist(currentStatusWithModel)) {
            currentStatus = currentStatusWithModel;
            return currentStatus;
        }
        // Otherwise the entrance switch is stored as whether the folder status equals 7, and the
        // status is taken from the reporter; a result of 0 is replaced by 4.
        PrefsRegistry.getDefaultPrefs().putBoolean("SHOW_ENTRANCE_USER_SWITCH", currentStatusWithModel == 7);
        currentStatus = DesktopFolderReporter.getStatusByFolder();
        if (currentStatus == 0) {
            currentStatus = 4;
        }
        return currentStatus;
    }

    /**
     * Returns silently when the desktop folder is disabled, so the callback is not called at all
     * in that case.
     */
    public static void checkDesktopFolderStatus(final StatusCallback callback) {
        if (!DesktopFolderCondition.isDesktopFolderEnabled()) {
            AppLog.i(TAG, "checkDesktopFolderStatus checkSupportDeskFolder is false");
            return;
        }

        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                // The lookup runs on the pool thread and only the callback hops to the main
                // thread; a null callback is allowed and simply skipped.
                final int status = getDesktopFolderStatus();
                AppLog.d(TAG, "checkDesktopFolderStatus status:", status);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStatus(status);
                        }
                    }
                });
            }
        }, "store_thread_desktopfolder");
    }

    /**
     * Receives the value from getDesktopFolderStatus on the main thread.
     */
    public interface StatusCallback {
        void onStatus(int status);
    }

    /*检测距上次展示是否超过24小时*/
    public static boolean isOverOneDaySinceLastShow(int category, boolean isAnim) {
        // category 1 selects the app keys and any other value the game keys; isAnim picks the
        // animation or intervention timestamp within that pair.
        long lastIntervalTime;
        if (1 == category) {
            if (isAnim) {
                lastIntervalTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_DESKTOP_APP_ANIM_LAST_SHOW_TIME", 0);
            } else {
                lastIntervalTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_DESKTOP_APP_INTERVENTION_LAST_SHOW_TIME", 0);
            }
        } else if (isAnim) {
            lastIntervalTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_DESKTOP_GAME_ANIM_LAST_SHOW_TIME", 0);
        } else {
            lastIntervalTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_DESKTOP_GAME_INTERVENTION_LAST_SHOW_TIME", 0);
        }

        AppLog.d(TAG, "lastShowTime", lastIntervalTime, "category", category, "isAnim", isAnim);
        // An unset timestamp reads as 0, so the gap is far above 86,400,000 ms and the result is
        // true; Math.abs also treats a time in the future as a gap.
        return Math.abs(System.currentTimeMillis() - lastIntervalTime) > 24 * 60 * 60 * 1000;
    }

    public static boolean isAppDeleteEntranceExist() {
        return PrefsRegistry.getDefaultPrefs().getBoolean("KEY_APP_DESKTOP_DELETE_ENTRANCE_EXIST", false);
    }

    public static boolean isPackageUninstalledOrOld(String packageName, int currentVersionCode) {
        // True when the package is not installed or its installed version code is at least the
        // given one; installed 120 against 110 gives true, installed 100 against 110 gives false.
        return PackageUtils.getPackageInfo(packageName) == null || PackageUtils.getVersionCode(packageName) >= currentVersionCode;
    }

    public static boolean isGameDeleteEntranceExist() {
        return PrefsRegistry.getDefaultPrefs().getBoolean("KEY_GAME_DESKTOP_DELETE_ENTRANCE_EXIST", false);
    }

    private static boolean shouldShowDeleteEntrance() {
        AppPrefs preferenceStore = PrefsRegistry.getDefaultPrefs();
        // The default state 0 never passes this check; only a stored -1 with at least one delete
        // entrance flag set returns true.
        int desktopDeleteEntryStatus = preferenceStore.getInt("KEY_DESKTOP_SHOW_DELETE_ENTRANCE_STATE", 0);
        boolean deleteEntranceExist = isAppDeleteEntranceExist() || isGameDeleteEntranceExist();
        AppLog.d(TAG, "desktopDeleteEntryStatus", desktopDeleteEntryStatus, "isDeleteEntranceExist", deleteEntranceExist);
        return desktopDeleteEntryStatus == -1 && deleteEntranceExist;
    }

    public static boolean canShowDeleteEntrance(int launchSource) {
        // Launch source 1 always allows it; any other source is allowed only when the delete
        // entrance is disabled.
        return launchSource == 1 || !isDeleteEntranceEnabled();
    }

    /**
     * @return 是否开启删除入口
     */
    public static boolean isDeleteEntranceEnabled() {
        int state = PrefsRegistry.getDefaultPrefs().getInt("KEY_DESKTOP_SHOW_DELETE_ENTRANCE_STATE", 0);
        // State 1 enables, the default 0 defers to the device support check, and any other value,
        // such as -1, disables.
        return state == 1 || (state == 0 && DeviceSupportChecker.isSupported());
    }

    private static boolean isPackageSelectedForDesktop(String packageName, boolean appDesktop) {
        // Null or empty names match nothing.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // The JSON list of selected icons is checked first; if it is non-empty but parses to an
        // empty or null list, the method returns false without trying the comma-separated key.
        String json = PrefsRegistry.getDefaultPrefs().getString(appDesktop ? "KEY_SELECTED_APP_DESKTOP_ICON_INFOS" : "KEY_SELECTED_GAME_DESKTOP_ICON_INFOS", null);
        if (!TextUtils.isEmpty(json)) {
            List<SelectedDesktopIconInfo> selectedIcons = (List<SelectedDesktopIconInfo>) JsonUtils.fromJson(json, new TypeToken<List<SelectedDesktopIconInfo>>() {
            }.getType());
            if (CommonUtils.isListEmpty(selectedIcons)) {
                return false;
            }
            for (SelectedDesktopIconInfo icon : selectedIcons) {
                if (icon != null && packageName.equals(icon.getPackageName())) {
                    return true;
                }
            }
        }
        String savedIcons = PrefsRegistry.getDefaultPrefs().getString(appDesktop ? "KEY_SELECTED_APP_DESKTOP_ICONS" : "KEY_SELECTED_GAME_DESKTOP_ICONS", "");
        if (!TextUtils.isEmpty(savedIcons)) {
            // Fallback format is comma separated package names with exact matching, so "a,b"
            // matches "b" but " b" does not match "b".
            String[] pkgNames = savedIcons.split(",");
            for (String pkgName : pkgNames) {
                if (pkgName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 召回开关未打开时，重置对应的关闭记录
     */
    public static void resetRecallRecordIfNotSwitched(int serverRecallSwitch) {
        AppPrefs store = PrefsRegistry.getDefaultPrefs();
        // Uses the same rule as isRecallSwitchOpen: switch 1 resets only the launch records,
        // switch 2 only the back records, switch 3 keeps both, any other value resets both.
        if (!isRecallServerSwitchMatch(0, serverRecallSwitch)) {
            store.putLong("LAUNCH_DESKTOP_FOLDER_CLOSE_LAST_TIME", 0);
            store.putInt("LAUNCH_DESKTOP_FOLDER_CLOSE_TIMES", 0);
        }
        if (!isRecallServerSwitchMatch(1, serverRecallSwitch)) {
            store.putLong("BACK_DESKTOP_FOLDER_CLOSE_LAST_TIME", 0);
            store.putInt("BACK_DESKTOP_FOLDER_CLOSE_TIMES", 0);
        }
    }

    /**
     * 移除桌面删除入口
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static void removeDesktopDeleteShortcuts(Context context) {
        // Removes both delete shortcuts in one call and clears both existence flags, whichever of
        // them was actually present.
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        List<String> ids = new ArrayList<>();
        ids.add("shortcut_game_desktop_delete");
        ids.add("shortcut_app_desktop_delete");
        shortcutManager.removeDynamicShortcuts(ids);
        AppLog.i(TAG, "remove desktop delete shortcut");
        PrefsRegistry.getDefaultPrefs().putBoolean("KEY_APP_DESKTOP_DELETE_ENTRANCE_EXIST", false);
        PrefsRegistry.getDefaultPrefs().putBoolean("KEY_GAME_DESKTOP_DELETE_ENTRANCE_EXIST", false);
    }

    private static void markDesktopFolderCreated() {
        AppPrefs store = PrefsRegistry.getDefaultPrefs();
        // Raises the red point, records that the user agreed to creation and zeroes both recall
        // close records, so recall waits start from scratch.
        store.putBoolean("DESKTOP_FOLDER_RED_POINT_SHOW", true);
        store.putBoolean("DESKTOP_FOLDER_USER_AGREE_CREATE", true);
        store.putLong("LAUNCH_DESKTOP_FOLDER_CLOSE_LAST_TIME", 0);
        store.putInt("LAUNCH_DESKTOP_FOLDER_CLOSE_TIMES", 0);
        store.putLong("BACK_DESKTOP_FOLDER_CLOSE_LAST_TIME", 0);
        store.putInt("BACK_DESKTOP_FOLDER_CLOSE_TIMES", 0);
        resetCloseRecord();
    }

    /**
     * 记录桌面文件夹创建后的状态
     */
    private static void markDesktopFolderCreatedWithType(boolean isAllCreated) {
        AppPrefs store = PrefsRegistry.getDefaultPrefs();
        markDesktopFolderCreated();
        // true stores 3; false stores 7 and also turns on the entrance switch.
        int newStatus = isAllCreated ? 3 : 7;
        store.putInt("DESKTOP_FOLDER_CHECK_STATUS", newStatus);
        if (!isAllCreated) {
            store.putBoolean("SHOW_ENTRANCE_USER_SWITCH", true);
        }
    }

    /**
     * 单个类型的桌面文件夹创建成功，合并到状态记录中
     */
    private static void markDesktopFolderTypeCreated(boolean isAppType) {
        markDesktopFolderCreated();
        AppPrefs store = PrefsRegistry.getDefaultPrefs();
        // ORs mask 2 for the app type or 1 for the game type into the stored status; when nothing
        // is stored, -1 | 2 stays -1.
        int newStatus = (isAppType ? 2 : 1) | store.getInt("DESKTOP_FOLDER_CHECK_STATUS", -1);
        store.putInt("DESKTOP_FOLDER_CHECK_STATUS", newStatus);
        // The entrance switch is turned on only once the combined status shows both shortcuts.
        if (DesktopFolderCondition.isAppShortcutExist(newStatus) && DesktopFolderCondition.isGameShortcutExist(newStatus)) {
            store.putBoolean("SHOW_ENTRANCE_USER_SWITCH", true);
        }
    }

    /**
     * 根据文件夹状态更新红点和入口开关
     */
    public static void updateRedPointAndSwitch(int shortCutStatus) {
        boolean entrance = DesktopFolderStatusUtils.isEntranceType(shortCutStatus);
        boolean hasApp = DesktopFolderCondition.isAppShortcutExist(shortCutStatus);
        boolean hasGame = DesktopFolderCondition.isGameShortcutExist(shortCutStatus);

        // Both flags are only ever set to true here; a status without both shortcuts leaves
        // earlier values untouched.
        if (shortCutStatus > 0 && hasApp && hasGame) {
            PrefsRegistry.getDefaultPrefs().putBoolean("DESKTOP_FOLDER_RED_POINT_SHOW", true);
        }

        if (shortCutStatus > 0 && entrance && hasApp && hasGame) {
            PrefsRegistry.getDefaultPrefs().putBoolean("SHOW_ENTRANCE_USER_SWITCH", true);
        }
    }

    /**
     * 保存最新的置顶更新信息
     */
    private static void saveTopAppUpdateInfo(UpdateAppInfo updateAppInfo, boolean isTopApp) {
        // Replaces the whole stored list with one entry and also sets the top flag on the caller's
        // object.
        ArrayList<UpdateAppInfo> list = new ArrayList<>();
        updateAppInfo.setTopApp(isTopApp);
        list.add(updateAppInfo);
        RedPointUpdateAppListEntity saveEntity = new RedPointUpdateAppListEntity(list);
        PrefsRegistry.getDefaultPrefs().putString("KEY_TOP_APP_UPDATE_INFO_LIST", JsonUtils.toJson(saveEntity));
    }

    /**
     * 设置文件夹创建挂起标记
     */
    public static void setPendingCreate(boolean flag) {
        pendingCreate = flag;
    }

    /**
     * 存在挂起标记时创建文件夹
     */
    public static void createPendingDesktopFolder() {
        // The flag is cleared right after queuing, so a second call does nothing until
        // setPendingCreate(true) is called again; from is fixed at 1.
        if (pendingCreate) {
            createDesktopFolder(1);
            DesktopFolderManager.getInstance().refreshFolder();
            setPendingCreate(false);
        }
    }

    private static void tryCreateDesktopDeleteEntrance(Context context) {
        AppLog.i(TAG, "tryCreateDesktopDeleteEntrance");
        // Only missing entrances are created, so an existing dynamic shortcut is not pushed twice.
        if (!isAppDeleteEntranceExist()) {
            createDeleteEntrance(context, true);
        }
        if (!isGameDeleteEntranceExist()) {
            createDeleteEntrance(context, false);
        }
    }

    public static void refreshEmptySelectedIcons(String from) {
        // Runs only when the stored icon count is 4, which is also the default when the key is
        // unset.
        int desktopFolderIconNum = PrefsRegistry.getDefaultPrefs().getInt("KEY_DESKTOP_FOLDER_ICON_NUM", 4);
        if (desktopFolderIconNum != 4) {
            return;
        }
        String appSelectedIconsStr = PrefsRegistry.getDefaultPrefs().getString("KEY_SELECTED_APP_DESKTOP_ICON_INFOS", null);
        if (TextUtils.isEmpty(appSelectedIconsStr)) {
            // The from tag gets "-App" or "-Game" appended so the two requests can be told apart
            // downstream.
            refreshDesktopIcons(true, from + "-App");
        }
        String gameSelectedIconsStr = PrefsRegistry.getDefaultPrefs().getString("KEY_SELECTED_GAME_DESKTOP_ICON_INFOS", null);
        if (TextUtils.isEmpty(gameSelectedIconsStr)) {
            refreshDesktopIcons(false, from + "-Game");
        }
    }

    public static void removeInvalidDeleteEntrance(Context context) {
        boolean shouldShowDeleteEntrance = shouldShowDeleteEntrance();
        // shouldShowDeleteEntrance drives removal here; the removal API needs Android 7.1 (N_MR1)
        // or later.
        if (shouldShowDeleteEntrance && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            removeDesktopDeleteShortcuts(context);
        }
    }

    public static void updateShortCutRecordInfo(final int from) {
        AppLog.i(TAG, "updateShortCutRecordInfo start");
        if (!CommonUtils.isAboveAndroid7()) {
            AppLog.i(TAG, "updateShortCutRecordInfo is not above android seven");
            return;
        }

        // On the pool thread the fresh status overwrites the stored check status before the red
        // point, switch and report use it.
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                int shortCutStatus = getDesktopFolderStatus();
                PrefsRegistry.getDefaultPrefs().putInt("DESKTOP_FOLDER_CHECK_STATUS", shortCutStatus);
                AppLog.d(TAG, "updateShortCutRecordInfo shortCutStatus:", shortCutStatus);
                updateRedPointAndSwitch(shortCutStatus);
                DesktopFolderReporter.reportShortcutRecord(from, shortCutStatus);
            }
        }, "store_thread_desktopfolder");
    }

    public static void refreshIconsForStatus(String from) {
        // Runs the status lookup on the caller's thread, then refreshes each type whose shortcut
        // exists, so zero, one or two requests are sent.
        int status = getDesktopFolderStatus();
        boolean hasApp = DesktopFolderCondition.isAppShortcutExist(status);
        boolean hasGame = DesktopFolderCondition.isGameShortcutExist(status);
        if (hasApp) {
            refreshDesktopIcons(true, from);
        }
        if (hasGame) {
            refreshDesktopIcons(false, from);
        }
    }

    public static void refreshDesktopIcons(final boolean appDesktop, final String from) {
        // The request URL key is chosen by desktop type; errors are only logged and leave the
        // stored icon keys as they were.
        DataRequestManager.request(ServerUrlConfig.getUrl(appDesktop ? "desktop_folder_app_cache_ex" : "desktop_folder_game_cache_ex"),
                RequestConfig.DEFAULT_CONFIG, new DesktopFolderRequest())
                .subscribe(new CommonAndroidSubscriber<DesktopFolderEntity>() {
                    @Override
                    protected void error(Throwable e) {
                        AppLog.w(TAG, e.getLocalizedMessage());
                    }

                    @Override
                    protected void next(DesktopFolderEntity desktopFolderEntity) {
                        AppLog.i(TAG, "asyncTryForceRefreshDesktopIcon next");
                        // A missing entity or list, or fewer records than the icon count (default
                        // 4), clears the comma-separated selection for this type and stops.
                        if (desktopFolderEntity == null || desktopFolderEntity.getRecordList() == null || desktopFolderEntity.getRecordList().size()
                                < PrefsRegistry.getDefaultPrefs().getInt("KEY_DESKTOP_FOLDER_ICON_NUM", 4)) {
                            PrefsRegistry.getDefaultPrefs().putString(appDesktop ? "KEY_SELECTED_APP_DESKTOP_ICONS" : "KEY_SELECTED_GAME_DESKTOP_ICONS", null);
                            AppLog.i(TAG, "asyncTryForceRefreshDesktopIcon desktopFolderEntity null");
                            return;
                        }
                        // Filtered packages are removed from the response list in place through
                        // the iterator.
                        Iterator<BaseAppInfo> iterator = desktopFolderEntity.getRecordList().iterator();
                        while (iterator.hasNext()) {
                            BaseAppInfo info = iterator.next();
                            if (AppFilterManager.getInstance().isFiltered(info.getAppPkgName())) {
                                iterator.remove();
                            }
                        }
                        // The count is checked again after filtering: 5 records with 2 filtered
                        // leave 3, below 4, so the selection is cleared instead of loading icons.
                        if (desktopFolderEntity.getRecordList().size() < PrefsRegistry.getDefaultPrefs().getInt("KEY_DESKTOP_FOLDER_ICON_NUM", 4)) {
                            AppLog.i(TAG, "asyncTryForceRefreshDesktopIcon desktopFolderEntity filter size < icon_num");
                            PrefsRegistry.getDefaultPrefs().putString(appDesktop ? "KEY_SELECTED_APP_DESKTOP_ICONS" : "KEY_SELECTED_GAME_DESKTOP_ICONS", null);
                            return;
                        }

                        new DesktopFolderIconLoader().loadDesktopIcons(desktopFolderEntity.getRecordList(), appDesktop, false, from);
                    }

                    @Override
                    protected void complete() {

                    }
                });
    }

    /**
     * 记录置顶应用的更新信息
     */
    public static void recordTopAppUpdate(final UpdateAppInfo updateAppInfo) {
        // Null info or an empty package name is ignored before any thread work.
        if (updateAppInfo == null || TextUtils.isEmpty(updateAppInfo.getPackageName())) {
            return;
        }
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                // The nations field is chosen by the app config; any value containing "default"
                // makes the app top, otherwise the current country must appear in the comma list,
                // e.g. "IN,ID" with country "ID" gives top.
                String topNations = AppConfig.getInstance().isUseTopNations() ? updateAppInfo.getTopNations() : updateAppInfo.getNewTopNations();
                boolean isTopApp = false;
                if (!TextUtils.isEmpty(topNations)) {
                    if (topNations.contains("default")) {
                        isTopApp = true;
                    } else {
                        List<String> nations = Arrays.asList(topNations.split(","));
                        String nation = CountryManager.getInstance().getCountry();
                        if (!nations.contains(nation)) {
                            AppLog.d(TAG, updateAppInfo.getPackageName(), "is not topApp in", nation);
                        } else {
                            isTopApp = true;
                        }
                    }
                }

                // 包已卸载或已更新到该版本时不记录
                if (isPackageUninstalledOrOld(updateAppInfo.getPackageName(), updateAppInfo.getVersionCode())) {
                    AppLog.d(TAG, updateAppInfo.getPackageName(), "is uninstalled or updated");
                    return;
                }

                // A missing or unparsable stored value gives null here, which falls back to
                // storing just this one entry.
                String topString = PrefsRegistry.getDefaultPrefs().getString("KEY_TOP_APP_UPDATE_INFO_LIST", null);
                RedPointUpdateAppListEntity savedData = JsonUtils.fromJson(topString, RedPointUpdateAppListEntity.class);
                if (savedData != null) {
                    mergeTopAppInfo(updateAppInfo, savedData, isTopApp);
                } else {
                    saveTopAppUpdateInfo(updateAppInfo, isTopApp);
                }
                AppLog.d(TAG, updateAppInfo.getPackageName(), "update info saved");
            }
        });
    }

    /**
     * 将新的置顶信息合并到缓存的更新列表中
     * {@param updateAppInfo} 最新的更新信息
     * {@param savedData}    缓存的更新列表
     * {@param isTopApp}     是否是置顶app
     */
    public static void mergeTopAppInfo(UpdateAppInfo updateAppInfo, RedPointUpdateAppListEntity savedData, boolean isTopApp) {
        // An empty cached list is treated like no cache and replaced by a single entry.
        List<UpdateAppInfo> list = savedData.getUpdateAppList();
        if (CommonUtils.isListEmpty(list)) {
            saveTopAppUpdateInfo(updateAppInfo, isTopApp);
            return;
        }
        for (UpdateAppInfo info : list) {
            // Package match uses the new info's name, which the caller guarantees is non-empty;
            // entries with a null name simply fail to match.
            if (updateAppInfo.getPackageName().equals(info.getPackageName())) {
                //新版本小于缓存中的版本时不覆盖
                if (updateAppInfo.getVersionCode() < info.getVersionCode()) {
                    AppLog.d(TAG, updateAppInfo.getPackageName(), "this top app info had recorded");
                    return;
                }
                //版本号高或相同，用新数据覆盖旧缓存
                info.setVersionCode(updateAppInfo.getVersionCode());
                info.setIcon(updateAppInfo.getIcon());
                info.setTopApp(isTopApp);
                info.setFolderEntrDis(updateAppInfo.isInterventionApp());
                //干预应用移到列表末尾
                if (updateAppInfo.isInterventionApp() && list.size() > 1) {
                    list.remove(info);
                    list.add(info);
                }
                PrefsRegistry.getDefaultPrefs().putString("KEY_TOP_APP_UPDATE_INFO_LIST", JsonUtils.toJson(savedData));
                return;
            }
        }
        //列表中不存在该包，追加保存
        updateAppInfo.setTopApp(isTopApp);
        savedData.getUpdateAppList().add(updateAppInfo);
        PrefsRegistry.getDefaultPrefs().putString("KEY_TOP_APP_UPDATE_INFO_LIST", JsonUtils.toJson(savedData));
    }

    public static void checkAndRefreshDesktopIcon(final String pkgName, final boolean shouldUpdateRedTime, final String from) {
        // The app selection is checked first; a package selected in both only refreshes the app
        // folder.
        if (isPackageSelectedForDesktop(pkgName, true)) {
            AppLog.i(TAG, "checkAndUpdateDesktopIcon needRefreshDesktopIcon app");
            refreshDesktopIcons(true, from);
        } else if (isPackageSelectedForDesktop(pkgName, false)) {
            AppLog.i(TAG, "checkAndUpdateDesktopIcon needRefreshDesktopIcon game");
            refreshDesktopIcons(false, from);
        } else if (shouldUpdateRedTime) {
            AppLog.i(TAG, "checkAndUpdateDesktopIconInTime");
            refreshIconsOnPackageChange(from);
        }
    }

    private static void refreshIconsOnPackageChange(String from) {
        boolean shouldUpdateRedTime = shouldRefreshIconOnPackageChange();
        if (shouldUpdateRedTime) {
            AppLog.i(TAG, "isPackageChangeRefreshIcon: true");
            // The loader refresh runs before the per-type network refreshes.
            new DesktopFolderIconLoader().refreshIcons();
            refreshIconsForStatus(from);
        } else {
            AppLog.i(TAG, "isPackageChangeRefreshIcon: false");
        }
    }

    /*判断当前状态是否需要触发recall*/
    public static boolean shouldRecallCurrent() {
        AppLog.d(TAG, "checkCurrentStatusRecall sCurrentDesktopFolderStatus:", currentStatus);
        // Reads the cached field, not preferences, so it returns false until some status lookup
        // has run; otherwise true when either shortcut is missing.
        if (currentStatus < 0) {
            AppLog.d(TAG, "checkShowDesktopFolderType return none showType:", currentStatus);
            return false;
        }
        return !DesktopFolderCondition.isAppShortcutExist(currentStatus) || !DesktopFolderCondition.isGameShortcutExist(currentStatus);
    }

    /**
     * 根据当前的动态快捷方式同步删除入口状态
     */
    private static void clearDeleteEntranceFlags(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        AppPrefs preferenceStore = PrefsRegistry.getDefaultPrefs();
        // Both flags are reset first and then set from the real dynamic shortcuts, so the stored
        // flags mirror what the shortcut manager reports.
        preferenceStore.putBoolean("KEY_APP_DESKTOP_DELETE_ENTRANCE_EXIST", false);
        preferenceStore.putBoolean("KEY_GAME_DESKTOP_DELETE_ENTRANCE_EXIST", false);
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> dynamicShortcuts = shortcutManager.getDynamicShortcuts();
        for (ShortcutInfo shortcutInfo : dynamicShortcuts) {
            if (shortcutInfo == null) {
                continue;
            }
            if ("shortcut_app_desktop_delete".equals(shortcutInfo.getId())) {
                preferenceStore.putBoolean("KEY_APP_DESKTOP_DELETE_ENTRANCE_EXIST", true);
            } else if ("shortcut_game_desktop_delete".equals(shortcutInfo.getId())) {
                preferenceStore.putBoolean("KEY_GAME_DESKTOP_DELETE_ENTRANCE_EXIST", true);
            }
        }
    }

    /**
     * 初始化桌面文件夹
     */
    public static void initDesktopFolder(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        // Flags must be synced before the checks below, because tryCreateDesktopDeleteEntrance
        // decides what to create from them.
        clearDeleteEntranceFlags(context);
        int desktopFolderCheckStatus = PrefsRegistry.getDefaultPrefs().getInt("DESKTOP_FOLDER_CHECK_STATUS", -1);
        AppLog.d(TAG, "desktop status", desktopFolderCheckStatus);
        if (isDeleteEntranceEnabled() && desktopFolderCheckStatus != -1 && DesktopFolderStatusUtils.isEntranceType(desktopFolderCheckStatus)) {
            // The recreate key defaults to true, so the first run on this path removes existing
            // delete shortcuts once and then stores false.
            if (PrefsRegistry.getDefaultPrefs().getBoolean("NEED_RECREATE_FOLDER_DELETE_ENTRANCE", true)) {
                removeDesktopDeleteShortcuts(context);
                PrefsRegistry.getDefaultPrefs().putBoolean("NEED_RECREATE_FOLDER_DELETE_ENTRANCE", false);
            }
            // Removal above clears both flags, so both entrances are recreated right after.
            tryCreateDesktopDeleteEntrance(context);
        } else {
            removeInvalidDeleteEntrance(context);
        }
    }

    private static boolean isRecallIntervalElapsed(int type) {
        AppPrefs store = PrefsRegistry.getDefaultPrefs();
        long lastClosedTime;
        int launchFolderCloseTimes;
        switch (type) {
            case 0:
                // Type 0 reads the launch close records, type 1 the back records; any other type
                // counts as never closed and passes.
                lastClosedTime = store.getLong("LAUNCH_DESKTOP_FOLDER_CLOSE_LAST_TIME", 0);
                launchFolderCloseTimes = store.getInt("LAUNCH_DESKTOP_FOLDER_CLOSE_TIMES", 0);
                break;
            case 1:
                lastClosedTime = store.getLong("BACK_DESKTOP_FOLDER_CLOSE_LAST_TIME", 0);
                launchFolderCloseTimes = store.getInt("BACK_DESKTOP_FOLDER_CLOSE_TIMES", 0);
                break;
            default:
                lastClosedTime = 0;
                launchFolderCloseTimes = 0;
                break;
        }

        // Nothing recorded means no wait applies.
        if (launchFolderCloseTimes <= 0 && lastClosedTime <= 0) {
            //关闭次数和关闭时间均未记录时，无需校验时间间隔
            return true;
        }

        long timeInterval;
        // The wait is chosen by close count: 0 uses the delete interval (default 7 days), 1 the
        // next interval (default 14), 2 or more the third (default 30).
        if (launchFolderCloseTimes == 0) {
            timeInterval = store.getInt("KEY_DESKTOP_DELETE_RECALL_INTERVAL", 7);
        } else {
            if (launchFolderCloseTimes == 1) {
                timeInterval = store.getInt("KEY_DESKTOP_NEXT_RECALL_INTERVAL", 14);
            } else {
                timeInterval = store.getInt("KEY_DESKTOP_THIRD_RECALL_INTERVAL", 30);
            }
        }
        AppLog.d(TAG, "checkReCallNextShowTime type:", type, " timeInterval:", timeInterval, " showTimes:", launchFolderCloseTimes, " lastShowTime:", lastClosedTime);
        // timeInterval is a long, so the product is computed in long: 7 days gives 604,800,000 ms.
        return Math.abs(System.currentTimeMillis() - lastClosedTime) > timeInterval * 24 * 60 * 60 * 1000;
    }

    private static boolean isRecallSwitchOpen(int type) {
        // The default 3 opens both recall types when the server value is unset.
        int serverRecallSwitch = PrefsRegistry.getDefaultPrefs().getInt("DESKTOP_FOLDER_SERVER_RECALL_SWITCH", 3);
        AppLog.d(TAG, "checkReCallSwitchOpen serverSwitch:", serverRecallSwitch, " type:", type);
        return isRecallServerSwitchMatch(type, serverRecallSwitch);
    }

    private static boolean isRecallServerSwitchMatch(int type, int serverSwitch) {
        switch (type) {
            case 0:
                // Type 0 matches 3 or 2, type 1 matches 3 or 1, and any other type never matches.
                return serverSwitch == 3 || serverSwitch == 2;
            case 1:
                return serverSwitch == 3 || serverSwitch == 1;
            default:
        }
        return false;
    }

    public static int getShowDesktopFolderType() {
        if (!CommonUtils.isAboveAndroid7()) {
            return 0;
        }
        // Depends on the cached field, so a status lookup must have run first or the result is 0.
        if (currentStatus < 0) {
            AppLog.d(TAG, "checkShowDesktopFolderType return none showType:", currentStatus);
            return 0;
        }
        boolean isLaunchSupport = DesktopFolderCondition.isLaunchVersionSupported();
        boolean isServerSwitchOpen = PrefsRegistry.getDefaultPrefs().getBoolean("DESKTOP_FOLDER_SERVER_SWITCH", false);
        AppLog.v(TAG, "checkShowDesktopFolderType isLaunchSupport:", isLaunchSupport, " isServerSwitchOpen:", isServerSwitchOpen, " sCurrentDesktopFolderStatus:", currentStatus);
        if (!isLaunchSupport) {
            // Unsupported launcher: pads always get 0, other devices get 1 only with the server
            // switch on.
            return DeviceTypeUtils.isPadDevice() ? 0 : (isServerSwitchOpen ? 1 : 0);
        } else {
            boolean isEntrance = DesktopFolderStatusUtils.isEntranceType(currentStatus);
            boolean hasApp = DesktopFolderCondition.isAppShortcutExist(currentStatus);
            boolean hasGame = DesktopFolderCondition.isGameShortcutExist(currentStatus);

            // Supported launcher with a shortcut gives 2 for entrance type regardless of the
            // switch, otherwise 1 or 0 by the switch; with no shortcut the switch gives 2 or 0.
            if (hasApp || hasGame) {
                if (isEntrance) {
                    return 2;
                } else {
                    return isServerSwitchOpen ? 1 : 0;
                }
            } else {
                return isServerSwitchOpen ? 2 : 0;
            }
        }
    }

    /*根据上次记录的状态判断是否需要触发启动recall*/
    private static boolean shouldShowLaunchRecall() {
        // Unlike shouldRecallCurrent, this reads the persisted status, so it works before the
        // in-memory field is filled.
        int lastSavedCheckStatus = PrefsRegistry.getDefaultPrefs().getInt("DESKTOP_FOLDER_CHECK_STATUS", -1);
        AppLog.d(TAG, "checkShowLaunchRecallSwitch lastCheckStatus:", lastSavedCheckStatus);
        if (lastSavedCheckStatus < 0) {
            AppLog.d(TAG, "checkShowLaunchRecallSwitch lastCheckStatus is invalid:", lastSavedCheckStatus);
            return false;
        }
        return !DesktopFolderCondition.isAppShortcutExist(lastSavedCheckStatus) || !DesktopFolderCondition.isGameShortcutExist(lastSavedCheckStatus);
    }

    public static boolean shouldShowRecall(int recallType) {
        if (!DesktopFolderCondition.isDesktopFolderEnabled()) {
            AppLog.d(TAG, "checkShowRecallSwitch checkSupportDesktopFolder is false type:", recallType);
            return false;
        }
        if (!isRecallSwitchOpen(recallType)) {
            AppLog.d(TAG, "checkShowRecallSwitch checkReCallSwitchOpen is false type:", recallType);
            return false;
        }
        // Pads on an unsupported launcher version never get recall.
        if (DeviceTypeUtils.isPadDevice() && !DesktopFolderCondition.isLaunchVersionSupported()) {
            return false;
        }
        boolean checkRecall;
        switch (recallType) {
            case 0:
                checkRecall = shouldShowLaunchRecall();
                break;
            case 1:
                checkRecall = shouldRecallCurrent();
                break;
            default:
                checkRecall = false;
                break;
        }
        AppLog.d(TAG, "checkShowRecallSwitch desktopFolderRecall:", checkRecall, " type:", recallType);
        // The interval is checked only when the status check passes, through the short-circuit of
        // &&.
        return checkRecall && isRecallIntervalElapsed(recallType);
    }

    public static String getDesktopFolderText(Context context, @StringRes int resId) {
        // The resource string is formatted with the folder name and the ad tag as its two
        // arguments; a null context or id 0 gives an empty string.
        if (context != null && resId != 0) {
            return context.getString(resId,
                    context.getString(R.string.desktop_folder_name),
                    context.getString(R.string.desktop_folder_tag_ad));
        }
        return "";
    }

    private static void resetCloseRecord() {
        AppPrefs store = PrefsRegistry.getDefaultPrefs();
        store.putLong("LAUNCH_DESKTOP_FOLDER_CLOSE_LAST_TIME", 0);
        store.putInt("LAUNCH_DESKTOP_FOLDER_CLOSE_TIMES", 0);
        store.putLong("BACK_DESKTOP_FOLDER_CLOSE_LAST_TIME", 0);
        store.putInt("BACK_DESKTOP_FOLDER_CLOSE_TIMES", 0);
    }

    private static void createDeleteEntrance(Context context, boolean isAppEntrance) {
        boolean success;
        String key;
        if (isAppEntrance) {
            key = "KEY_APP_DESKTOP_DELETE_ENTRANCE_EXIST";
            // The result of each push is stored, so a failed creation leaves the flag false and a
            // later tryCreateDesktopDeleteEntrance attempts it again.
            success = createDesktopShortcut(context, DesktopFolderNewAppActivity.class, "shortcut_app_desktop_delete");
        } else {
            key = "KEY_GAME_DESKTOP_DELETE_ENTRANCE_EXIST";
            success = createDesktopShortcut(context, DesktopFolderNewGameActivity.class, "shortcut_game_desktop_delete");
        }
        AppLog.d(TAG, "create desktop delete shortcut", "isAppType", isAppEntrance, "isSuccess", success);
        PrefsRegistry.getDefaultPrefs().putBoolean(key, success);
    }

    private static boolean createDesktopShortcut(Context context, Class<?> targetClass, String shortcutId) {
        // The launched activity is picked from shortcutId, not from targetClass; targetClass only
        // sets the shortcut's owning activity.
        Intent intent = new Intent(context, "shortcut_app_desktop_delete".equals(shortcutId) ?
                AppDesktopDeleteActivity.class : GameDesktopDeleteActivity.class);
        intent.putExtra("type", shortcutId);
        // Shortcut intents need an action set, which is why ACTION_VIEW is added.
        intent.setAction(Intent.ACTION_VIEW);
        ShortcutInfoCompat shortcutInfoCompat = new ShortcutInfoCompat.Builder(context, shortcutId)
                .setShortLabel(context.getString(R.string.desktop_folder_new))
                .setIcon(IconCompat.createWithResource(context, R.drawable.desktop_folder_entrance_icon))
                .setIntent(intent)
                .setActivity(new ComponentName(context, targetClass))
                .build();
        try {
            // Any exception from the push is logged and reported as false.
            return ShortcutManagerCompat.pushDynamicShortcut(context, shortcutInfoCompat);
        } catch (Exception e) {
            AppLog.e(TAG, "createDesktopShortCut Exception", e);
        }
        return false;
    }

    /**
     * 创建桌面文件夹
     */
    public static void createDesktopFolder(final int from) {
        AppLog.d(TAG, "createDesktopFolder sCurrentDesktopFolderStatus:", currentStatus, " from:", from);
        // With no cached status, the task looks it up first; otherwise the task reads the shared
        // field when it runs, which may differ from the value logged here.
        if (currentStatus < 0) {
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    int currentStatus = getDesktopFolderStatus();
                    AppLog.d(TAG, "createDesktopFolderWhenInit currentStatus:", currentStatus, " from:", from);
                    handleDesktopFolderCreate(currentStatus, from);
                }
            }, "store_thread_desktopfolder");
        } else {
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    handleDesktopFolderCreate(currentStatus, from);
                }
            }, "store_thread_desktopfolder");
        }
    }

    /**
     * 记录文件夹关闭时间
     */
    public static void recordDesktopFolderClose() {
        AppPrefs preferenceStore = PrefsRegistry.getDefaultPrefs();
        // Both timestamps are set to now and both counts to 0, so the next recall for each type
        // waits the first interval.
        preferenceStore.putLong("LAUNCH_DESKTOP_FOLDER_CLOSE_LAST_TIME", System.currentTimeMillis());
        preferenceStore.putInt("LAUNCH_DESKTOP_FOLDER_CLOSE_TIMES", 0);
        preferenceStore.putLong("BACK_DESKTOP_FOLDER_CLOSE_LAST_TIME", System.currentTimeMillis());
        preferenceStore.putInt("BACK_DESKTOP_FOLDER_CLOSE_TIMES", 0);
    }

    /**
     * 獲取是否需要刷新桌面圖標
     */
    private static boolean shouldRefreshIconOnPackageChange() {
        // The config value is in seconds and converted with a long multiply: 3600 gives 3,600,000
        // ms.
        int changeRefreshTime = AppConfig.getInstance().getPackageChangeRefreshTime();
        long durRefreshTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_DESKTOP_FOLDER_ICON_PACKAGE_CHANGE_REFRESH", 0);
        long currentTime = System.currentTimeMillis();
        // An unset time reads 0, so the first call passes; the time is stored only when returning
        // true, which throttles later calls.
        if (Math.abs(currentTime - durRefreshTime) > changeRefreshTime * 1000L) {
            PrefsRegistry.getDefaultPrefs().putLong("KEY_DESKTOP_FOLDER_ICON_PACKAGE_CHANGE_REFRESH", currentTime);
            return true;
        }
        return false;
    }
}
