/*
 * Decides whether the desktop-folder shortcut feature may run, and reads the shortcut status bit
 * mask that ShortCutHelper builds. In that mask, bit 1 means the game shortcut exists, bit 2 means
 * the app shortcut exists and bit 4 is the recall mark, so 3 means both shortcuts exist. Static
 * fields keep results across calls: setLaunchPackage feeds isLaunchFromOtherApp, launchSupportType
 * stays -1 until recheckLaunchVersionSupport reads launcher metadata, and launchFlagCache holds
 * the ROM check once it is made. The recall helpers turn a stored check status into a recall case
 * (1 neither, 2 app missing, 3 game missing), which picks a title and the recall timestamps to
 * save.
 */
package com.vivo.appstore.desktopfolder.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.PackageUtils;

import java.util.List;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.reflect.RomVersion;

public class DesktopFolderCondition {
    private static final String TAG = "AppStore.DesktopFolderUtil";
    /**
     * Set only through setLaunchPackage; when it is null or empty, isLaunchFromOtherApp goes
     * straight to the default-home fallback.
     */
    private static String launchPackage = null;
    /**
     * Holds the last result of isLaunchFromOtherApp; each call recomputes it.
     */
    private static boolean launchFromOtherApp = false;
    /**
     * -1 means not yet checked, 1 supported and 0 unsupported; it stays -1 if
     * recheckLaunchVersionSupport throws before assigning it.
     */
    private static int launchSupportType = -1;
    /**
     * Empty until isLauncherSupportCached first runs, then "1" or "0" for the rest of the process.
     */
    private static String launchFlagCache = "";

    public static boolean isAppShortcutExist(int currentStatus) {
        // Example: status 3 gives 3 & 2 = 2, so true; status 1 gives 0, so false.
        return (currentStatus & 2) != 0;
    }

    public static boolean isGameShortcutExist(int currentStatus) {
        return (currentStatus & 1) != 0;
    }

    public static boolean isRecallMarked(int currentStatus) {
        return (currentStatus & 4) != 0;
    }

    public static boolean isLaunchFromOtherApp() {
        // The recorded launch package decides first: it counts as another app when it is
        // non-empty, is not one of the two built-in launchers, and is itself a package that offers
        // a home activity.
        if (!TextUtils.isEmpty(launchPackage) && !isLauncherPackage(launchPackage)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // The query lists every activity that handles the home intent with the default
            // category, so only installed launchers can match the recorded package.
            List<ResolveInfo> results = AppStoreApplication.getStaticContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY
                    | PackageManager.GET_RESOLVED_FILTER);
            if(results != null && results.size() > 0){
                for (ResolveInfo resolveInfo : results) {
                    if(resolveInfo != null && resolveInfo.activityInfo != null){
                        String packageName = resolveInfo.activityInfo.packageName;
                        if(launchPackage.equals(packageName)){
                            AppLog.logInfoObjects(TAG, "isLaunchFromOtherApp from mLaunchPackage:", launchPackage);
                            launchFromOtherApp = true;
                            return launchFromOtherApp;
                        }
                    }
                }
            }
        }

        // Fallback: a current default home package that is not a built-in launcher means another
        // launcher is in use; a null resolve gives false.
        String resolvePackage = resolveHomePackage();
        launchFromOtherApp = !TextUtils.isEmpty(resolvePackage) && !isLauncherPackage(resolvePackage);
        AppLog.logDebugObjects(TAG, "isLaunchFromOtherApp resolvePackage:", resolvePackage,
                " sLaunchFromOtherApp:", launchFromOtherApp);
        return launchFromOtherApp;
    }

    public static boolean isLaunchVersionSupported() {
        // Lazy check: the package manager is queried on the first call, and again on later calls
        // while an earlier recheck has left the value at -1.
        if (launchSupportType == -1) {
            recheckLaunchVersionSupport();
        }
        AppLog.logDebugObjects(TAG, "checkLaunchVersionSupport sLaunchSupportType:", launchSupportType);
        return launchSupportType == 1;
    }

    public static boolean isDesktopFolderEnabled() {
        // On this ROM the launcher metadata is re-read on every call instead of using the cached
        // type, and the server switch is ignored.
        if (RomVersion.isVos()) {
            recheckLaunchVersionSupport();
            return launchSupportType == 1;
        }
        // Elsewhere the feature needs Android 7 or later plus the server switch, which reads as
        // off when it was never stored.
        if (!CommonUtils.isAndroid7OrLater()) {
            return false;
        }

        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        return prefs.getBoolean("DESKTOP_FOLDER_SERVER_SWITCH", false);
    }

    public static int getRecallSwitchStatus() {
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        // Defaults to -1 when no check was stored; -1 has every bit set, so both shortcuts read as
        // present and the method returns -1.
        int lastCheckStatus = prefs.getInt("DESKTOP_FOLDER_CHECK_STATUS", -1);
        AppLog.logDebugObjects(TAG, "checkShowLaunchRecallSwitch lastCheckStatus:", lastCheckStatus);
        boolean isAppShortCutExist = isAppShortcutExist(lastCheckStatus);
        boolean isGameShortcutExist = isGameShortcutExist(lastCheckStatus);
        // Example: status 2 (app only) makes the game test fail, so the result is 3; status 0
        // returns 1.
        if (!(isAppShortCutExist || isGameShortcutExist)) {
            return 1;
        } else if (!isAppShortCutExist) {
            return 2;
        } else if (!isGameShortcutExist) {
            return 3;
        } else {
            return -1;
        }
    }

    public static String getRecallText(Context context, int recallStatus) {
        // Cases 2 and 3 build single-folder titles, with the flag true for the app and false for
        // the game; 1 and any unknown value fall back to the combined title.
        switch (recallStatus) {
            case 2:
                return DesktopFolderHelper.buildDesktopFolderSingleTitle(context, R.string.add_app_rocket, true);
            case 3:
                return DesktopFolderHelper.buildDesktopFolderSingleTitle(context, R.string.add_game_rocket, false);
            case 1:
            default:
                return DesktopFolderHelper.buildDesktopFolderTitle(context, R.string.add_rocket);
        }
    }

    public static void saveRecallTime(int recallStatus) {
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        switch (recallStatus) {
            case 2:
                prefs.putLong("KEY_APP_FOLDR_RECALL_TIME", System.currentTimeMillis());
                break;
            case 3:
                prefs.putLong("KEY_GAME_FOLDR_RECALL_TIME", System.currentTimeMillis());
                break;
            // Case 1 and any other value stamp both the app and the game recall times.
            default:
                prefs.putLong("KEY_APP_FOLDR_RECALL_TIME", System.currentTimeMillis());
                prefs.putLong("KEY_GAME_FOLDR_RECALL_TIME", System.currentTimeMillis());
                break;
        }
    }

    public static void setLaunchPackage(String pack) {
        launchPackage = pack;
    }

    /**
     * 返回桌面的包名
     */
    private static String resolveHomePackage() {
        String packageName = null;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo resolveInfo = AppStoreApplication.getStaticContext().getPackageManager().resolveActivity(intent, 0);
        if ((null != resolveInfo) && (null != resolveInfo.activityInfo)) {
            packageName = resolveInfo.activityInfo.packageName;
        }
        return packageName;
    }

    /**
     * Only the two hard-coded launcher packages count; a null or empty name is never a launcher.
     */
    private static boolean isLauncherPackage(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        return ("com.evmerel.launcher2".equals(pkgName)
                || "com.android.launcher3".equals(pkgName));
    }

    public static boolean isLauncherSupportCached() {
        // Once cached, the ROM version is not checked again.
        if (!TextUtils.isEmpty(launchFlagCache)) {
            return "1".equals(launchFlagCache);
        }
        if (RomVersion.isRomVersionAbove3()) {
            launchFlagCache = "1";
            return true;
        } else {
            launchFlagCache = "0";
            return false;
        }
    }

    public static void recheckLaunchVersionSupport() {
        try {
            final PackageManager pm = AppStoreApplication.getStaticContext().getPackageManager();
            boolean isDefaultLaunchSupport = false;
            boolean isSceneLaunchSupport = false;
            final ApplicationInfo appInfo;
            // Reads the support flag from the launcher package that fits the ROM; if that package
            // is absent, getApplicationInfo throws, and the catch logs it without changing
            // launchSupportType.
            if (RomVersion.isVos()) {
                appInfo = pm.getApplicationInfo("com.android.launcher3", PackageManager.GET_META_DATA);
            } else {
                appInfo = pm.getApplicationInfo("com.evmerel.launcher2", PackageManager.GET_META_DATA);
            }

            if (null != appInfo && null != appInfo.metaData) {
                isDefaultLaunchSupport = appInfo.metaData.getBoolean("vivo.launcher.suport.smarticon.appstore", false);
            }

            // Without the scene package installed, support rests on the launcher flag alone.
            if (null == PackageUtils.getPackageInfo2("com.evmerel.scene.indoor")) {//不存在
                launchSupportType = isDefaultLaunchSupport ? 1 : 0;
                AppLog.logInfoObjects(TAG, "recheckLaunchVersionSupport isDefaultLaunchSupport:", isDefaultLaunchSupport);
                return;
            }

            final ApplicationInfo appLauncherInfo;
            appLauncherInfo = pm.getApplicationInfo("com.evmerel.scene.indoor", PackageManager.GET_META_DATA);
            if (null != appLauncherInfo && null != appLauncherInfo.metaData) {
                isSceneLaunchSupport = appLauncherInfo.metaData.getBoolean("vivo.launcher.suport.smarticon.appstore", false);
            }

            AppLog.logInfoObjects(TAG, "recheckLaunchVersionSupport isDefaultLaunchSupport:", isDefaultLaunchSupport,
                    " isSceneLaunchSupport:", isSceneLaunchSupport);
            // With the scene package present, both packages must declare the flag; if either lacks
            // it the result is 0.
            launchSupportType = (isDefaultLaunchSupport && isSceneLaunchSupport) ? 1 : 0;
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "checkLaunchVersionSupport e:", e);
        }
    }

    /**
     * The recall bit (4) also marks a folder added as a launcher component entrance: a component
     * state of 7 is the reusable entrance with both folders.
     */
    public static boolean isEntranceType(int currentStatus) {
        return (currentStatus & 4) != 0;
    }
}
