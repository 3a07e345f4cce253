/*
 * Keeps pending-update and downloading counts in the default preferences and turns them into
 * launcher badge numbers for the launch activity and two desktop-folder activities. Update counts
 * come in two forms: server-written integers per type (all, app, game) and package-name sets
 * filled by real-time pushes. A type's total is its integer plus its set size. When the overall
 * update total is zero, the redStatus from the child JSON config decides whether the downloading
 * count is badged instead, and on which icons. Separately, "not active" flags keep a badge of 1 on
 * an icon until it is opened, gated by a server switch and a privacy/migration check. Every badge
 * goes out through sendLauncherBadge as an ordered broadcast, and several methods build diagnostic
 * strings that summarise these counts.
 */
package com.vivo.appstore.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.analytics4.DataAnalyticsReporter;
import app.common.DataMigrationConfigBean;
import app.common.PrivacyUtils;
import app.config.AppContext;
import app.download.UpdatePackageHelper;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.reflect.ReflectUtil;
import app.reflect.RomVersion;
import app.task.ThreadPools;
import app.task.VThreadManager;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.LaunchActivity;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderCondition;
import com.vivo.appstore.manager.ChildJsonConfigManager;
import com.vivo.appstore.manager.PushNotificationManager;
import com.vivo.appstore.manager.ThirdUpgradeTipServerManager;
import com.vivo.appstore.model.ThirdUpgradePkgDirection;
import com.vivo.appstore.model.jsondata.ChildJsonConfigEntity;
import com.vivo.appstore.notify.model.jsondata.UpdateAppInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Most members are static; an instance is needed only for init, the not-active flow, icon-show
 * reporting and the diagnostic string builders.
 */
public class RedDotManager {
    private static final String TAG = "RedPointManager";
    /**
     * Lazily built singleton; the holder calls newInstance when getInstance first needs an object.
     */
    private static SingletonHolder<RedDotManager> instanceHolder = new SingletonHolder<RedDotManager>() {
        @Override
        protected RedDotManager newInstance() {
            return new RedDotManager();
        }
    };

    public static RedDotManager getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Reads the secure setting "notification_badging" only when RomVersion.isVos() is true;
     * otherwise, or when the setting is absent, the result is -1, which callers treat as unknown.
     */
    private int getNotificationBadging() {
        if (RomVersion.isVos()) {
            final ContentResolver contentResolver = AppStoreApplication.getAppContext().getContentResolver();
            return SystemSettingUtils.getSecureInt(contentResolver, "notification_badging", -1);
        }
        return -1;
    }

    /**
     * Sums the stored integer count for the type and the size of that type's pushed-package set.
     * Example: UPDATE_APPS_NUM 3 and two names in UPDATE_APPS_PKG_NAME_LIST give 5 for the app
     * type. An unknown type yields 0 + 0 = 0.
     */
    public static int getTotalNum(int redPointType) {
        int total = 0;
        if (redPointType == REDPOINE_TYPE_ALL) {
            total = PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_UPDATE_APPS_NUM", 0);
        } else if (redPointType == REDPOINE_TYPE_APP) {
            total = PrefsRegistry.getDefaultPrefs().getInt("UPDATE_APPS_NUM", 0);
        } else if (redPointType == REDPOINE_TYPE_GAME) {
            total = PrefsRegistry.getDefaultPrefs().getInt("UPDATE_GAMES_NUM", 0);
        }
        return total + getPkgCount(redPointType);
    }

    /**
     * A missing preference set counts as 0, as does any type other than the three constants.
     */
    public static int getPkgCount(int redPointType) {
        if (redPointType == REDPOINE_TYPE_ALL) {
            Set<String> set = PrefsRegistry.getDefaultPrefs().getStringSet("KEY_UPDATE_PKG_NAME_LIST", null);
            return set == null ? 0 : set.size();
        } else if (redPointType == REDPOINE_TYPE_APP) {
            Set<String> set = PrefsRegistry.getDefaultPrefs().getStringSet("UPDATE_APPS_PKG_NAME_LIST",
                    null);
            return set == null ? 0 : set.size();
        } else if (redPointType == REDPOINE_TYPE_GAME) {
            Set<String> set = PrefsRegistry.getDefaultPrefs().getStringSet("UPDATE_GAMES_PKG_NAME_LIST",
                    null);
            return set == null ? 0 : set.size();
        }
        return 0;
    }

    /**
     * Priority order: a real update total wins; otherwise a set not-active flag for the type gives
     * 1; otherwise the downloading count, if redStatus allows it for this type. Example: total 0,
     * redStatus 3, type app, 4 downloads, flag off gives 4; with the flag on it gives 1; with
     * redStatus 2 the app type gets 0.
     */
    public int getDisplayNum(int redPointType) {
        int total = getTotalNum(redPointType);
        if (total > 0) {
            return total;
        }
        int redStatus = getRedStatus();
        boolean activeShow = false;
        int num = 0;
        // redStatus 4 allows the downloading count on every type, 2 only on the all type, 3 only
        // on the app and game types.
        if (redStatus == 4
                || (redStatus == 2
                && redPointType == REDPOINE_TYPE_ALL)
                || (redStatus == 3
                && (redPointType == REDPOINE_TYPE_APP || redPointType == REDPOINE_TYPE_GAME))) {
            num = PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_KEY_DOWNLOADING_PACKAGE_NUM", 0);
        }
        if (redPointType == REDPOINE_TYPE_ALL) {
            activeShow = isNotActiveShown();
        } else if (redPointType == REDPOINE_TYPE_APP) {
            activeShow = PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_NOT_ACTIVE_HOT_APP_SHOW", false);
        } else if (redPointType == REDPOINE_TYPE_GAME) {
            activeShow = PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_NOT_ACTIVE_HOT_GAME_SHOW", false);
        }
        if (activeShow) {
            return 1;
        }
        return num;
    }

    /**
     * Falls back to 1 when no child config is loaded; callers only act on 2, 3 and 4, so 1 means
     * no downloading badge.
     */
    private static int getRedStatus() {
        ChildJsonConfigEntity object = ChildJsonConfigManager.getChildJsonConfig();
        return object != null ? object.redStatus : 1;
    }

    /**
     * Server switch that gates the not-active badges of 1 on every icon.
     */
    private static boolean isRedPointSwitchOn() {
        return ServerSwitchUtils.isFlagEnabledWithDefault(1L, 1L);
    }

    /**
     * Acts only when the stored all-updates integer is 0, so update counts take precedence over
     * downloading counts; the pushed-package set is not checked here. redStatus 4 badges every
     * icon, 3 both folders, 2 only the launcher; any other value changes nothing.
     */
    public static void handleDownloadNumRedPoint(int downloadNum) {
        int currentUpdateNum = PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_UPDATE_APPS_NUM", 0);
        AppLog.logDebugObjects(TAG, "handleDownloadNumRedPoint currentUpdateNum", currentUpdateNum, "downloadNum", downloadNum);
        if (currentUpdateNum > 0) {
            return;
        }
        int redStatus = getRedStatus();
        AppLog.logDebugObjects(TAG, "handleDownloadNumRedPoint redStatus", redStatus);
        if (redStatus == 4) {
            showAllRedPoints(downloadNum);
        } else if (redStatus == 3) {
            showAppRedPoints(downloadNum);
        } else if (redStatus == 2) {
            showLaunchRedPoint(downloadNum);
        }
    }

    /**
     * Drops the push when its filter switch (default 1, on) is set and PushNotificationManager
     * matches its off-sale or F-grade area, reporting transparent push code "2" or "1"
     * respectively. Otherwise it updates the folder's top app info, records the pending update,
     * and asks for third-party upgrade info when the package is whitelisted.
     */
    public static void handleRealTimeRedPoint(UpdateAppInfo data) {
        if (data == null) {
            AppLog.logDebugWithTag(TAG, "RedPointUpdateAppInfo is null");
            return;
        }
        if (PrefsRegistry.getDefaultPrefs().getInt("RED_POINT_FILTER_OFF_SALE_SWITCH", 1) == 1
                && PushNotificationManager.getInstance().matchArea(data.getOffSale())) {
            PushNotificationManager.getInstance().reportTransparentPush("2");
            AppLog.logDebugWithTag(TAG, "handleRealTimeRedPoint app off sale");
            return;
        }
        if (PrefsRegistry.getDefaultPrefs().getInt("RED_POINT_FILTER_F_SWITCH", 1) == 1
                && PushNotificationManager.getInstance().matchArea(data.getGradeF())) {
            PushNotificationManager.getInstance().reportTransparentPush("1");
            AppLog.logDebugWithTag(TAG, "handleRealTimeRedPoint F level filter");
            return;
        }
        AppLog.logDebugObjects(TAG, "handleRealTimeRedPoint", data.getPackageName(),
                data.getVersionCode(), data.getCategoryType());
        DesktopFolderHelper.updateTopAppInfo(data);
        handleRealTimeRedPointEntry(data.getPackageName(), data.getVersionCode(), data.getCategoryType());
        List<ThirdUpgradePkgDirection> thirdUpgradePkgDirections = AppConfigManager.getInstance().getThirdUpgradeTipWhiteList();
        // Null whitelist entries are skipped and only the first matching entry schedules a
        // request.
        for (ThirdUpgradePkgDirection thirdUpgradePkg : thirdUpgradePkgDirections) {
            if (thirdUpgradePkg != null && !TextUtils.isEmpty(data.getPackageName())
                    && data.getPackageName().equals(thirdUpgradePkg.getPackageName())) {
                AppLog.logDebugWithTag(TAG, "request app info");
                ThirdUpgradeTipServerManager.INSTANCE.scheduleAppInfoRequest(data.getPackageName(), data.getVersionCode());
                return;
            }
        }
    }

    /**
     * An empty package name is ignored. On the main thread the work is moved to serial pool C so
     * package lookups and preference writes run off the UI thread; any other thread runs it
     * inline.
     */
    public static void handleRealTimeRedPointEntry(String pkg, int versionCode, int categoryType) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        if (MainHandlerUtils.isMainThread()) {
            ThreadPools.runOnSerialPoolC(() -> handleRealTimeRedPointImpl(pkg, versionCode, categoryType));
        } else {
            handleRealTimeRedPointImpl(pkg, versionCode, categoryType);
        }
    }

    /**
     * Records the package only when it is installed, its installed versionCode is below the pushed
     * one, and UpdatePackageHelper.queryVersionCode returns 0 for it. Example: installed 10,
     * pushed 12, query 0 adds it; installed 12 or a query of 12 stops it.
     */
    private static void handleRealTimeRedPointImpl(String pkg, int versionCode, int categoryType) {
        AppLog.logDebugObjects(TAG, "handleRealTimeRedPointImpl", pkg, versionCode, categoryType);
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        PackageInfo packageInfo = PackageUtils.getPackageInfo2(pkg);
        AppLog.logDebugObjects(TAG, "handleRealTimeRedPointImpl", packageInfo);
        if (packageInfo == null) {
            return;
        }
        if (packageInfo.versionCode >= versionCode) {
            AppLog.logDebugWithTag(TAG, "handleRealTimeRedPointImpl local is latest version!");
            return;
        }
        int code = UpdatePackageHelper.queryVersionCode(pkg);
        AppLog.logDebugObjects(TAG, "handleRealTimeRedPointImpl versionCode", code);
        if (code != 0) {
            return;
        }
        // The sets are written before the refresh so the new package is counted in getPkgCount.
        addUpdatePkg(pkg, categoryType);
        refreshUpdateRedPoint();
    }

    /**
     * Re-badges only the two folder icons from stored counts; the launcher badge is left as it is.
     */
    public static void updateDesktopFolderRedPoint() {
        AppLog.logDebugWithTag(TAG, "handleUpdateDesktopFolderNumRedPoint");
        int updateAppsNum = PrefsRegistry.getDefaultPrefs().getInt("UPDATE_APPS_NUM", 0);
        int updateGamesNum = PrefsRegistry.getDefaultPrefs().getInt("UPDATE_GAMES_NUM", 0);
        updateRedPointByType(REDPOINE_TYPE_APP, updateAppsNum);
        updateRedPointByType(REDPOINE_TYPE_GAME, updateGamesNum);
    }

    /**
     * App and game are badged before the all type; each call decides independently from the
     * current preferences.
     */
    private static void refreshUpdateRedPoint() {
        AppLog.logDebugWithTag(TAG, "handleUpdateNumRedPoint");
        int updateAppsNum = PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_UPDATE_APPS_NUM", 0);
        int updateAppNum = PrefsRegistry.getDefaultPrefs().getInt("UPDATE_APPS_NUM", 0);
        int updateGamesNum = PrefsRegistry.getDefaultPrefs().getInt("UPDATE_GAMES_NUM", 0);

        updateRedPointByType(REDPOINE_TYPE_APP, updateAppNum);
        updateRedPointByType(REDPOINE_TYPE_GAME, updateGamesNum);
        updateRedPointByType(REDPOINE_TYPE_ALL, updateAppsNum);
    }

    /**
     * finalUpdateNum is the type's set size plus newUpdateNum. For the app and game types the
     * choice between counts and downloading is made on the overall total, not the folder's own.
     * Example: app type, empty set, newUpdateNum 0, overall total 3 gives dealPointChange(app, 0),
     * so the folder shows 0, or 1 if its not-active flag is set.
     */
    public static void updateRedPointByType(int redPointType, int newUpdateNum) {
        int finalUpdateNum = getPkgCount(redPointType) + newUpdateNum;

        int totalNum = finalUpdateNum;
        if (redPointType != REDPOINE_TYPE_ALL) {
            totalNum = getTotalNum(REDPOINE_TYPE_ALL);
        }

        AppLog.logDebugObjects(TAG, "handleUpdateNumRedPoint",
                "redPointType", redPointType, "newUpdateNum", newUpdateNum, "finalUpdateNum", finalUpdateNum);

        if (totalNum > 0) {
            dealPointChange(redPointType, finalUpdateNum);
            return;
        }
        // With no update counts anywhere, redStatus picks which icons show the downloading count:
        // 4 all icons; 3 folders with the launcher at 0; 2 the launcher with folders at 0;
        // anything else clears only this type's icon.
        int downloadNum = PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_KEY_DOWNLOADING_PACKAGE_NUM", 0);
        int redStatus = getRedStatus();
        AppLog.logDebugObjects(TAG, "handleUpdateNumRedPoint redStatus", redStatus, "downloadNum", downloadNum);
        if (redStatus == 4) {
            showAllRedPoints(downloadNum);
        } else if (redStatus == 3) {
            showAppRedPoints(downloadNum);
            showLaunchRedPoint(0);
        } else if (redStatus == 2) {
            showAppRedPoints(0);
            showLaunchRedPoint(downloadNum);
        } else {
            dealPointChange(redPointType, 0);
        }
    }

    private static boolean checkPrivacyDialogNeeded() {
        return PrivacyUtils.isPrivacyDialogNeeded();
    }

    /**
     * When the migration config asks for the clear-cache red point (value 1), the preference
     * KEY_IS_DATA_MIGRATION also permits the launcher not-active badge; otherwise only a pending
     * privacy dialog does.
     */
    private static boolean isDataMigrationNeeded() {
        DataMigrationConfigBean dataMigrationConfigBean = PrivacyUtils.getMigrationConfig();
        if (dataMigrationConfigBean != null &&
                dataMigrationConfigBean.getShowRedPointClearCache() == 1) {
            return checkPrivacyDialogNeeded() || PrefsRegistry.getDefaultPrefs()
                    .getBoolean3("KEY_IS_DATA_MIGRATION", false);
        } else {
            return checkPrivacyDialogNeeded();
        }
    }

    //更新桌面图标角标的数量
    private static void sendLauncherBadge(Class<?> activityClass, int num) {
        // A missing context or class sends nothing.
        Context context = AppContext.getInstance().getContext();
        if (context == null || activityClass == null) {
            return;
        }
        // Negative counts are clamped so the launcher never gets a value below 0.
        num = Math.max(num, 0);
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("className", activityClass.getName());
        intent.putExtra("notificationNum", num);
        // On Oreo and later the flag is looked up by reflection so background receivers still get
        // this implicit broadcast; if the field cannot be read, 0 is added and the flags are
        // unchanged.
        if (GeneralUtils.isAndroidOreoOrLater()) {
            intent.addFlags(ReflectUtil.getStaticIntOrDefault("android.content.Intent", "FLAG_RECEIVER_INCLUDE_BACKGROUND", 0));
        }
        AppLog.logDebugObjects(TAG, "notifyUpdateNum activityClass : ", activityClass, "num ：", num);
        try {
            // Runtime failures from the broadcast are only logged, so badge errors never reach
            // callers.
            context.sendOrderedBroadcast(intent, null);
        } catch (RuntimeException e) {
            AppLog.logThrowable(TAG, e);
        }
    }

    /**
     * Skips unchanged counts unless forced. The app and game counts are stored here; the all count
     * is not, since updateAllNums has already written it.
     */
    private static void notifyUpdatePackage(int redPointType, int newNum, int oldNum, String spKey,
                                            boolean isForceRefresh) {
        AppLog.logDebugObjects(TAG, "notifyUpdatePackage",
                "redPointType", redPointType, "newNum", newNum, "oldNum:", oldNum,
                "isForceRefresh:", isForceRefresh);
        if (!isForceRefresh && oldNum == newNum) {
            return;
        }
        if (redPointType != REDPOINE_TYPE_ALL) {
            PrefsRegistry.getDefaultPrefs().putInt3(spKey, newNum);
        }
        updateRedPointByType(redPointType, newNum);
    }

    /**
     * The same values are used as the categoryType of pushes and the iconType of getRedDotNumText.
     */
    private static final int REDPOINE_TYPE_ALL = 0;
    private static final int REDPOINE_TYPE_APP = 1;
    private static final int REDPOINE_TYPE_GAME = 2;

    /**
     * The old all count is read first for comparison, then the new one is written before notifying
     * app and game, because their badge choice reads getTotalNum of the all type. Example: old 0,
     * new 5 makes the app and game folders show their counts rather than downloading counts; the
     * all type is notified last.
     */
    public static void updateAllNums(int newAllNum, int newAppNum, int newGameNum, boolean isForceRefresh) {
        int oldAllNum = PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_UPDATE_APPS_NUM", 0);
        int oldAppNum = PrefsRegistry.getDefaultPrefs().getInt("UPDATE_APPS_NUM", 0);
        int oldGameNum = PrefsRegistry.getDefaultPrefs().getInt("UPDATE_GAMES_NUM", 0);

        PrefsRegistry.getDefaultPrefs().putInt3("com.vivo.appstore.KEY_UPDATE_APPS_NUM", newAllNum);
        notifyUpdatePackage(REDPOINE_TYPE_APP, newAppNum, oldAppNum, "UPDATE_APPS_NUM", isForceRefresh);
        notifyUpdatePackage(REDPOINE_TYPE_GAME, newGameNum, oldGameNum, "UPDATE_GAMES_NUM", isForceRefresh);
        notifyUpdatePackage(REDPOINE_TYPE_ALL, newAllNum, oldAllNum, "com.vivo.appstore.KEY_UPDATE_APPS_NUM", isForceRefresh);
    }


    public static void removeUpdatePkgName(String pkg) {
        removePkgFromLists(pkg, "KEY_UPDATE_PKG_NAME_LIST", "UPDATE_APPS_PKG_NAME_LIST",
                "UPDATE_GAMES_PKG_NAME_LIST");
    }

    /**
     * Only sets that actually contained the package are written back, and one refresh runs on the
     * thread pool if any set changed.
     */
    private static void removePkgFromLists(String pkg, String... keys) {
        boolean shouldRefresh = false;
        for (String key : keys) {
            Set<String> list = PrefsRegistry.getDefaultPrefs().getStringSet(key, null);
            if (list != null) {
                boolean change = list.remove(pkg);
                AppLog.logDebugObjects(TAG, "removeUpdatePKGName remove", change, pkg, list);
                if (!change) {
                    continue;
                }

                PrefsRegistry.getDefaultPrefs().putStringSet2(key, list);
                shouldRefresh = true;
            }
        }
        if (shouldRefresh) {
            VThreadManager.getInstance().runOnThreadPool(() -> refreshUpdateRedPoint());
        }
    }

    /**
     * Every package goes into the all set; categoryType 2 adds it to the game set and any other
     * value to the app set.
     */
    private static void addUpdatePkg(String pkg, int categoryType) {
        addPkgToList(pkg, "KEY_UPDATE_PKG_NAME_LIST");
        if (categoryType == REDPOINE_TYPE_GAME) {
            addPkgToList(pkg, "UPDATE_GAMES_PKG_NAME_LIST");
        } else {
            addPkgToList(pkg, "UPDATE_APPS_PKG_NAME_LIST");
        }
    }

    /**
     * A missing set starts empty; the preference is written only when the name is new, so
     * duplicates are ignored.
     */
    private static void addPkgToList(String pkg, String key) {
        Set<String> list = PrefsRegistry.getDefaultPrefs().getStringSet(key, null);
        if (list == null) {
            list = new HashSet<>();
        }
        if (!list.contains(pkg)) {
            list.add(pkg);
            AppLog.logDebugObjects(TAG, "addUpdatePKGName", list);
            PrefsRegistry.getDefaultPrefs().putStringSet2(key, list);
        }
    }

    /**
     * Removes all three package sets; badges are not refreshed here.
     */
    public static void clearUpdatePkgNames() {
        removeSpKeys("KEY_UPDATE_PKG_NAME_LIST",
                "UPDATE_GAMES_PKG_NAME_LIST",
                "UPDATE_APPS_PKG_NAME_LIST");
    }

    private static void removeSpKeys(String... keys) {
        for (String key : keys) {
            PrefsRegistry.getDefaultPrefs().remove2(key);
        }
    }

    public static boolean isNotActiveShown() {
        return PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_NOT_ACTIVE_APPSTORE_SHOW", false);
    }

    /**
     * Checks only the stored integer, not the pushed-package set.
     */
    public static boolean hasUpdateRedPoint() {
        return PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_UPDATE_APPS_NUM", 0) > 0;
    }

    /**
     * With an update count present, the not-active flag is cleared (unless a privacy dialog is
     * still needed) but the count badge is kept. Without one, a set flag also clears the launcher
     * badge to 0.
     */
    public static void handleNotActiveLaunch() {
        if (hasUpdateRedPoint()) {
            if (isNotActiveShown() && !checkPrivacyDialogNeeded()) {
                PrefsRegistry.getDefaultPrefs().putBoolean2("KEY_NOT_ACTIVE_APPSTORE_SHOW", false);
            }
            return;
        }
        if (isNotActiveShown()) {
            sendLauncherBadge(LaunchActivity.class, 0);
            PrefsRegistry.getDefaultPrefs().putBoolean2("KEY_NOT_ACTIVE_APPSTORE_SHOW", false);
        }
    }

    /**
     * shouldHide false records the folder as clicked for good. For the two known keys, a set
     * not-active flag re-badges the folder with its real total (possibly 0), clears the flag and
     * re-badges the launcher with the overall total; the result tells whether that happened. Any
     * other key reads flag "" as false and returns false.
     */
    public static boolean hideNotActiveFolder(String spKey, boolean shouldHide) {
        AppLog.logDebugWithTag(TAG, "hideNotActiveFolder");
        if (!shouldHide) {
            PrefsRegistry.getDefaultPrefs().putBoolean2(spKey, true);
        }
        Class<?> clazz = null;
        int num = 0;
        String notActiveKey = "";
        switch (spKey) {
            case "KEY_HAS_CLICKED_HOT_APP_ICON":
                clazz = DesktopFolderHelper.getNewAppActivityClass();
                num = getTotalNum(REDPOINE_TYPE_APP);
                notActiveKey = "KEY_NOT_ACTIVE_HOT_APP_SHOW";
                break;
            case "KEY_HAS_CLICKED_HOT_GAME_ICON":
                clazz = DesktopFolderHelper.getNewGameActivityClass();
                num = getTotalNum(REDPOINE_TYPE_GAME);
                notActiveKey = "KEY_NOT_ACTIVE_HOT_GAME_SHOW";
                break;
            default:
                break;
        }
        if (PrefsRegistry.getDefaultPrefs().getBoolean3(notActiveKey, false) && clazz != null) {
            sendLauncherBadge(clazz, num);
            PrefsRegistry.getDefaultPrefs().putBoolean2(notActiveKey, false);
            showLaunchRedPoint(getTotalNum(REDPOINE_TYPE_ALL));
            return true;
        }
        return false;
    }

    /**
     * A positive downloadNum triggers a full refresh from stored counts; its value is not used
     * further. Otherwise redStatus 3 or 4 badges both folders with the stored downloading count,
     * and any other status sets every icon to 0, or 1 where not-active rules apply.
     */
    public static void refreshRedPointOnNum(int downloadNum) {
        if (downloadNum > 0) {
            refreshUpdateRedPoint();
        } else if (isDownloadingRedPoint()) {
            downloadNum = PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_KEY_DOWNLOADING_PACKAGE_NUM", 0);
            if (downloadNum == 0) {
                showAppRedPoints(0);
            } else {
                showAppRedPoints(downloadNum);
            }
        } else {
            showAllRedPoints(0);
        }
    }

    /**
     * Stops when an update count exists, the switch is off, or the privacy/migration check does
     * not need the badge. The launcher badge of 1 and its report (type 1) are sent only while the
     * flag is unset, but the folder step runs on every pass.
     */
    private void showNotActiveAllRedPoint() {
        if (hasUpdateRedPoint()) {
            AppLog.logDebugWithTag(TAG, "showNotActiveAllRedPoint hasUpdatePoint");
            return;
        }
        if (!isRedPointSwitchOn()) {
            AppLog.logDebugWithTag(TAG, "showNotActiveAllRedPoint Switch is close");
            return;
        }
        if (!isDataMigrationNeeded()) {
            AppLog.logDebugWithTag(TAG, "not need show active point");
            return;
        }
        if (!isNotActiveShown()) {
            AppLog.logDebugWithTag(TAG, "create launch active red point!");
            sendLauncherBadge(LaunchActivity.class, 1);
            PrefsRegistry.getDefaultPrefs().putBoolean2("KEY_NOT_ACTIVE_APPSTORE_SHOW", true);
            reportIconShow(1);
        }
        showHotIconRedPoints();
    }

    /**
     * Returns at once when both folders are already clicked. Otherwise, on the default pool, the
     * folder status must be recall-marked; each unclicked folder then gets a badge of 1, its flag
     * set and a report (2 game, 3 app), sent again on each call.
     */
    private void showHotIconRedPoints() {
        if (PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_HAS_CLICKED_HOT_GAME_ICON", false)
                && PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_HAS_CLICKED_HOT_APP_ICON", false)) {
            return;
        }

        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                int recallInfo = DesktopFolderHelper.queryDesktopFolderStatus();
                if (!DesktopFolderCondition.isRecallMarked(recallInfo)) {
                    return;
                }
                if (!PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_HAS_CLICKED_HOT_GAME_ICON", false)) {
                    AppLog.logDebugWithTag(TAG, "create hot game active red point!");
                    sendLauncherBadge(DesktopFolderHelper.getNewGameActivityClass(), 1);
                    PrefsRegistry.getDefaultPrefs().putBoolean2("KEY_NOT_ACTIVE_HOT_GAME_SHOW", true);
                    reportIconShow(2);
                }
                if (!PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_HAS_CLICKED_HOT_APP_ICON", false)) {
                    AppLog.logDebugWithTag(TAG, "create hot app active red point!");
                    sendLauncherBadge(DesktopFolderHelper.getNewAppActivityClass(), 1);
                    PrefsRegistry.getDefaultPrefs().putBoolean2("KEY_NOT_ACTIVE_HOT_APP_SHOW", true);
                    reportIconShow(3);
                }
            }
        });
    }

    /**
     * True for redStatus 3 and 4, the statuses that badge folders with downloading counts.
     */
    private static boolean isDownloadingRedPoint() {
        int redStatus = getRedStatus();
        return redStatus == 4 ||
                redStatus == 3;
    }

    /**
     * Clears the launcher first, then passes shouldHide true so the folders' clicked flags are not
     * written.
     */
    private void hideAllNotActive() {
        handleNotActiveLaunch();
        hideNotActiveFolder("KEY_HAS_CLICKED_HOT_GAME_ICON", true);
        hideNotActiveFolder("KEY_HAS_CLICKED_HOT_APP_ICON", true);
    }

    /**
     * The type value follows the callers: 1 launcher, 2 game folder, 3 app folder.
     */
    private void reportIconShow(int type) {
        DataAnalyticsReporter.reportKeyValues("00223|010", false, new String[]{"icon_type"},
                new String[]{String.valueOf(type)});
    }

    // Keeps the not-active badge on the hot app folder while there is no count to show.
    private static void showHotAppRedPoint(int num) {
        // With the switch off the flag is ignored and num is sent as is.
        if (isRedPointSwitchOn() && num == 0
                && PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_NOT_ACTIVE_HOT_APP_SHOW", false)) {
            sendLauncherBadge(DesktopFolderHelper.getNewAppActivityClass(), 1);
            return;
        }
        sendLauncherBadge(DesktopFolderHelper.getNewAppActivityClass(), num);
    }

    /**
     * Both folders get the same number.
     */
    private static void showAppRedPoints(int num) {
        showHotAppRedPoint(num);
        showHotGameRedPoint(num);
    }

    // Keeps the not-active badge on the hot game folder while there is no count to show.
    private static void showHotGameRedPoint(int num) {
        if (isRedPointSwitchOn() && num == 0
                && PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_NOT_ACTIVE_HOT_GAME_SHOW", false)) {
            sendLauncherBadge(DesktopFolderHelper.getNewGameActivityClass(), 1);
            return;
        }
        sendLauncherBadge(DesktopFolderHelper.getNewGameActivityClass(), num);
    }

    // Keeps the not-active badge on the launcher icon while there is no count to show.
    private static void showLaunchRedPoint(int num) {
        // Unlike the folders, the launcher also needs isDataMigrationNeeded before it keeps the
        // badge of 1.
        if (isRedPointSwitchOn() && num == 0 && isNotActiveShown() && isDataMigrationNeeded()) {
            sendLauncherBadge(LaunchActivity.class, 1);
            return;
        }
        sendLauncherBadge(LaunchActivity.class, num);
    }

    private static void showAllRedPoints(int num) {
        showAppRedPoints(num);
        showLaunchRedPoint(num);
    }

    /**
     * Any type other than the three constants is ignored.
     */
    private static void dealPointChange(int redPointType, int finalUpdateNum) {
        AppLog.logDebugObjects(TAG, "dealPointChange redPointType", redPointType, "finalUpdateNum", finalUpdateNum);
        if (redPointType == REDPOINE_TYPE_ALL) {
            showLaunchRedPoint(finalUpdateNum);
        } else if (redPointType == REDPOINE_TYPE_APP) {
            showHotAppRedPoint(finalUpdateNum);
        } else if (redPointType == REDPOINE_TYPE_GAME) {
            showHotGameRedPoint(finalUpdateNum);
        }
    }


    /**
     * Until an update request has succeeded, the app and game counts and sets are seeded with
     * copies of the all values, so each folder starts with the full count. The not-active check
     * runs on every call.
     */
    public void init() {
        boolean isInit = PrefsRegistry.getDefaultPrefs().getBoolean3("UPDATE_REQUEST_SUCCESSFUL", false);
        AppLog.logDebugObjects(TAG, "init", "updateRequestSuccessful", isInit);
        if (!isInit) {
            int allNum = PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_UPDATE_APPS_NUM", 0);

            PrefsRegistry.getDefaultPrefs().putInt3("UPDATE_APPS_NUM", allNum);
            PrefsRegistry.getDefaultPrefs().putInt3("UPDATE_GAMES_NUM", allNum);

            Set<String> set = PrefsRegistry.getDefaultPrefs().getStringSet("KEY_UPDATE_PKG_NAME_LIST", null);
            if (!GeneralUtils.isEmptySet(set)) {
                PrefsRegistry.getDefaultPrefs().putStringSet2("UPDATE_APPS_PKG_NAME_LIST", set);
                PrefsRegistry.getDefaultPrefs().putStringSet2("UPDATE_GAMES_PKG_NAME_LIST", set);
            }
        }
        showNotActiveAllRedPoint();
    }

    /**
     * Clearing the shown and clicked flags lets showNotActiveAllRedPoint badge every icon again,
     * subject to its gates.
     */
    public void reShowNotActiveAllRedPoint() {
        AppLog.logDebugWithTag(TAG, "reShowNotActiveAllRedPoint");
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        prefs.remove2("KEY_NOT_ACTIVE_APPSTORE_SHOW");
        prefs.remove2("KEY_HAS_CLICKED_HOT_GAME_ICON");
        prefs.remove2("KEY_HAS_CLICKED_HOT_APP_ICON");
        checkNotActiveState();
    }

    public void checkNotActiveState() {
        if (!isRedPointSwitchOn()) {
            hideAllNotActive();
        } else {
            showNotActiveAllRedPoint();
        }
    }

    /**
     * Builds a JSON string with the badging setting ("null" for -1), the all-type number string
     * and the folder text; an exception is logged and whatever was already put is returned.
     */
    public String getRedDotJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            int notificationBadging = getNotificationBadging();
            jsonObject.put("red_dot_form", notificationBadging == -1 ? "null" : String.valueOf(notificationBadging));
            jsonObject.put("red_dot_num", buildNumString(REDPOINE_TYPE_ALL, false, true));
            jsonObject.put("folder_red_dot", getFolderRedDotText());
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "exception", e);
        }
        return jsonObject.toString();
    }

    /**
     * Format is "app/game". A status of 0 or less gives "null/null", a disabled folder feature
     * "-1/-1", otherwise each side is its display number or "null" when that shortcut is missing,
     * e.g. "3/null".
     */
    public String getFolderRedDotText() {
        StringBuilder sb = new StringBuilder();
        int recallInfo = DesktopFolderHelper.queryDesktopFolderStatus();
        if (recallInfo > 0) {
            if (!DesktopFolderCondition.isDesktopFolderEnabled()) {
                sb.append(-1).append("/").append(-1);
            } else {
                String appNum = DesktopFolderCondition.isAppShortcutExist(recallInfo) ? String.valueOf(getDisplayNum(REDPOINE_TYPE_APP)) : "null";
                String gameNum = DesktopFolderCondition.isGameShortcutExist(recallInfo) ? String.valueOf(getDisplayNum(REDPOINE_TYPE_GAME)) : "null";
                sb.append(appNum).append("/").append(gameNum);
            }
        } else {
            sb.append("null").append("/").append("null");
        }
        return sb.toString();
    }

    /**
     * iconType -1 gives "". A badging setting of 1 gives "-1", and -1 or 0 gives "0". Any other
     * setting gives the number string with the package count, plus the downloading count only for
     * the all type; unknown types get "".
     */
    public String getRedDotNumText(int iconType) {
        if (iconType == -1) {
            return "";
        }
        int display = getNotificationBadging();
        if (display == 1) {
            return String.valueOf(-1);
        }
        if (display != -1 && display != 0) {
            if (iconType == REDPOINE_TYPE_ALL) {
                return buildNumString(REDPOINE_TYPE_ALL, true, true);
            } else if (iconType == REDPOINE_TYPE_APP) {
                return buildNumString(REDPOINE_TYPE_APP, true, false);
            } else if (iconType == REDPOINE_TYPE_GAME) {
                return buildNumString(REDPOINE_TYPE_GAME, true, false);
            }
            return "";
        }
        return String.valueOf(0);
    }

    /**
     * Joins display number, total, and optionally package count and downloading count with "/",
     * then removes the trailing slash. Example: display 5, total 5, two packages, 0 downloads with
     * both options gives "5/5/2/0".
     */
    public String buildNumString(int redPointType, boolean showPkgNum, boolean showDownloadNum) {
        StringBuilder sb = new StringBuilder();
        sb.append(getDisplayNum(redPointType));
        sb.append("/");
        sb.append(getTotalNum(redPointType));
        sb.append("/");
        if (showPkgNum) {
            sb.append(getPkgCount(redPointType))
                    .append("/");
        }
        if (showDownloadNum) {
            sb.append(PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_KEY_DOWNLOADING_PACKAGE_NUM", 0))
                    .append("/");
        }
        String result = sb.toString();
        return result.length() > 0 ? result.substring(0, result.length() - 1) : null;
    }
}
