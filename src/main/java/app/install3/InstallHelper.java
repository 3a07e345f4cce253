/*
 * Static entry points that wrap install requests in tasks and run them immediately on the calling
 * thread, plus the gate checks those tasks use. Single-path requests go through
 * SingleApkInstallTask, and split-path requests through MultiApkInstallTask. The caller and target
 * checks read a whitelist string from preferences, with a built-in literal as the fallback. In
 * that string, entries are separated by commas, each entry is caller@targets, and targets are
 * separated by '#'. The remaining checks cover service availability and, depending on the Android
 * version, storage or phone-state permissions.
 */
package app.install3;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.appstore.installserver.MultApkInfo;
import com.vivo.appstore.manager.DetailInfoManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.reflect.DeviceInfo;
import app.prefs.PrefsRegistry;
import app.permission.PermissionChecks;

public class InstallHelper {

    public static void installApk(ApkInfo installInfo, boolean forcedMode,
            int callingUid, int installSource, InstallCallback callback) {
        // A null request returns without any callback, so the caller receives no error for it.
        if (installInfo == null) {
            return;
        }
        List<ApkInfo> list = new ArrayList<>();
        list.add(installInfo);
        // A single request goes through the batch path, so checks and callbacks behave the same
        // way.
        installApks(list, forcedMode, callingUid, installSource, callback);
    }

    public static void installApks(List<ApkInfo> apkInfos, boolean forcedMode,
            int callingUid, int installSource, InstallCallback callback) {
        SingleApkInstallTask singleApkInstallTask = new SingleApkInstallTask(
                apkInfos, forcedMode, callingUid, installSource, callback);
        // run() is called directly rather than on another thread, so this method returns only
        // after every item has been verified and, where allowed, installed.
        singleApkInstallTask.run();
    }

    public static void installMultApk(MultApkInfo installInfo, boolean forcedMode,
            int callingUid, int installSource, InstallCallback callback) {
        // Null handling is the same as in installApk: no task and no callback.
        if (installInfo == null) {
            return;
        }
        List<MultApkInfo> list = new ArrayList<>();
        list.add(installInfo);
        installMultApks(list, forcedMode, callingUid, installSource, callback);
    }

    public static void installMultApks(List<MultApkInfo> apkInfos, boolean forcedMode,
            int callingUid, int installSource, InstallCallback callback) {
        MultiApkInstallTask multiApkInstallTask = new MultiApkInstallTask(apkInfos,
                forcedMode, callingUid, installSource, callback);
        multiApkInstallTask.run();
    }

    /**
     * 判断当前调用方是否可以同意调用
     * @param callingPkgName 调用方包名
     * @return true 可以返回，false不允许通过
     */
    public static boolean isCallingPkgAllowed(String callingPkgName) {
        AppLog.logDebugObjects("InstallHelper", "checkCallingPkgAllow",
                "callingPkgName:", callingPkgName);
        if (TextUtils.isEmpty(callingPkgName)) {
            return false;
        }
        // The app store's own package skips the whitelist entirely.
        String internalPkg = DeviceInfo.getAppStorePackageName();
        if (callingPkgName.equals(internalPkg)) { // 自身静默安装不需要验证
            return true;
        }
        // 验证前一个参数是否在白名单中
        String silentInstallAllow = PrefsRegistry.getDefaultPrefs().getString(
                "KEY_EXTERNAL_SILENT_INSTALL_ALLOW_LIST",
                "com.vivo.browser@,com.iqoo.trafficupgrade@,com.vivo.hiboard@com.vivo.hiboard,com.vivo.favorite@com.vivo.contentcatcher,com.facemoji.lite.vivo@com.facemoji.lite.vivo,com.android.VideoPlayer@com.android.VideoPlayer,android.uid.system:1000@com.vivo.assistant");

        if (!TextUtils.isEmpty(silentInstallAllow)) {
            String[] silentInstallAllowArray = silentInstallAllow.split(",");
            for (String configPkg : silentInstallAllowArray) {
                if (!TextUtils.isEmpty(configPkg)) {
                    // Java's split drops trailing empty strings, so "p.a@" gives one element.
                    // "@t.one" gives an empty first element, which never equals a non-empty
                    // caller.
                    String[] allowPkgs = configPkg.split("@");
                    if (GeneralUtils.isEmptyArray(allowPkgs)) {
                        AppLog.logDebugWithTag("InstallHelper", "silentInstallAllowArray is null");
                        continue;
                    }
                    String allowCallingPkgName = allowPkgs[0];
                    if (callingPkgName.equals(allowCallingPkgName)) { // 调用方包名在白名单中
                        return true;
                    }
                }
            }
        }
        AppLog.logDebugObjects("InstallHelper", "checkCallingPkgAllow",
                "callingPkgName:", callingPkgName,
                "this pkg name is not in white list");
        return false;
    }

    /**
     * 判断此调用是否可以安装此包名的应用
     * @param callingPkgName 调用方包名
     * @param targetInstallPkgName 要安装应用的包名
     * @return true 可以安装，false不允许安装
     */
    public static boolean isTargetInstallAllowed(String callingPkgName, String targetInstallPkgName) {
        AppLog.logDebugObjects("InstallHelper", "callingPkgName:", callingPkgName,
                "targetInstallPkgName:", targetInstallPkgName);
        if (TextUtils.isEmpty(callingPkgName)) {
            AppLog.logDebugWithTag("InstallHelper", "calling package name is empty");
            return false;
        }
        String internalPkg = DeviceInfo.getAppStorePackageName();
        if (callingPkgName.equals(internalPkg)) { // 自身静默安装不需要验证
            return true;
        }
        // 验证前一个参数是否在白名单中
        String silentInstallAllow = PrefsRegistry.getDefaultPrefs()
                .getString("KEY_EXTERNAL_SILENT_INSTALL_ALLOW_LIST",
                "com.vivo.browser@,com.iqoo.trafficupgrade@,com.vivo.hiboard@com.vivo.hiboard,com.vivo.favorite@com.vivo.contentcatcher,com.facemoji.lite.vivo@com.facemoji.lite.vivo,com.android.VideoPlayer@com.android.VideoPlayer,android.uid.system:1000@com.vivo.assistant");

        // Without a target name, no entry can grant access, not even one with no targets
        // configured. Only this app store itself passes.
        if (!TextUtils.isEmpty(silentInstallAllow)
                && !TextUtils.isEmpty(targetInstallPkgName)) {
            String[] silentInstallAllowArray = silentInstallAllow.split(",");
            for (String configPkg : silentInstallAllowArray) {
                if (TextUtils.isEmpty(configPkg)) {
                    continue;
                }
                String[] allowPkgs = configPkg.split("@");
                if (GeneralUtils.isEmptyArray(allowPkgs)) {
                    AppLog.logDebugWithTag("InstallHelper", "silentInstallAllowArray is null");
                    continue;
                }
                String allowCallingPkgName = allowPkgs[0];
                AppLog.logDebugObjects("InstallHelper", "allowCallingPkgName：", allowCallingPkgName,
                        "callingPkgName:", callingPkgName);
                // Later entries are still checked, so a caller listed more than once passes if any
                // of its entries allows the target.
                if (!callingPkgName.equals(allowCallingPkgName)) { // 调用方包名不在此项中
                    continue;
                }
                // 验证后一个参数是否在白名单中
                int dValidPkgLen = 2;
                // dValidPkgLen - 1 is 1, so this branch fires when the entry has nothing after '@'
                // or has no '@' at all.
                if (allowPkgs.length <= (dValidPkgLen - 1)) {
                    // server 没有配置白名单包名参数，该调用方可以安装所有应用
                    AppLog.logDebugWithTag("InstallHelper",
                            "server don't config target install pkg names ," +
                                    "so allow install every one");
                    return true;
                }
                String targetNames = allowPkgs[1];
                if (!TextUtils.isEmpty(targetNames)) { // 有配置白名单包名
                    // Matching is exact and case-sensitive, so a configured name with surrounding
                    // spaces never matches.
                    List<String> targetInstallArray = Arrays.asList(targetNames.split("#"));
                    AppLog.logDebugObjects("InstallHelper", "allowTargetPkgNames:",
                            targetInstallArray.toString());
                    if (!GeneralUtils.isEmptyList(targetInstallArray)
                            && targetInstallArray.contains(targetInstallPkgName)) {
                        return true; // 调用包名可以安装安装的应用
                    }
                }
            }
        }
        return false;
    }


    /**
     * 服务可用性
     * @return true 可用，false不可用
     */
    public static boolean isServiceAvailable() {
        return DetailInfoManager.getInstance().hasRootPermission();
    }

    /**
     * 是否有安装所需权限，Android P 及之后与之前检查的权限不同
     * @param context context
     * @return true 有，false没有
     */
    public static boolean hasInstallPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return PermissionChecks.hasStoragePermissions(context);
        } else {
            return PermissionChecks.hasPrivilegedPhoneState(context)
                    || PermissionChecks.hasStorageBasicPermissions(context);
        }
    }
}
