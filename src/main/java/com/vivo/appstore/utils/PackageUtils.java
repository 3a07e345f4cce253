/*
 * Wraps package installation, uninstallation and package-manager lookups behind static helpers.
 * Each install entry point builds or receives an InstallInfo and reaches installWithRequest, which
 * runs the installer and then picks a follow-up by result code: a retry without session mode, a
 * retry after zstd-decompressing V1 files, a retry without vdex data, or a shell pm install
 * fallback on older platforms. Results come back as ShellUtils.CommandResult with exit code 1 for
 * success; many failure codes come from parseInstallError reading the installer's error text.
 * Uninstall runs silently through a pm shell command or the hidden-API delete with
 * PackageDeleteObserver, or else opens the system uninstall screen.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.appstore.download.VdexInfo;
import com.vivo.appstore.install.VivoInstall;
import com.vivo.appstore.manager.PackageManagerHolder;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.vzstd.ZstdException;
import com.vivo.vzstd.ZstdExtUtils;

import app.analytics3.AnalyticsReporter;
import app.config.AppContext;
import app.download.DownloadIdFactory;
import app.install2.InstallInfo;
import app.install2.InstallResult;
import app.prefs.PrefsRegistry;
import app.reflect.HiddenApiHelper;
import vdex.VdexManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    /**
     * Plain install with no vdex data, an empty compile version and install id 0, all routed
     * through installWithRequest.
     */
    public static final ShellUtils.CommandResult installPackages(Context context,
            String pkg, List<String> apkPathList) {
        return installPackagesWithVdex(context, pkg, apkPathList, null, "");
    }

    public static final ShellUtils.CommandResult installPackagesWithVdex(Context context,
            String pkg, List<String> apkPathList, VdexInfo vdexInfo, String compileVersion) {
        return installPackagesWithOptions(context, pkg, apkPathList, vdexInfo, compileVersion, 0);
    }

    /**
     * installFlag is stored as the InstallInfo's install id; other options such as session mode
     * keep whatever a new InstallInfo starts with.
     */
    public static final ShellUtils.CommandResult installPackagesWithOptions(final Context context,
            final String pkg, List<String> apkPathList, VdexInfo vdexInfo, String compileVersion,
            int installFlag) {
        InstallInfo ii = new InstallInfo(pkg)
                .setApkPaths(apkPathList)
                .setVdexInfo(vdexInfo)
                .setCompileVersion(compileVersion)
                .setInstallId(installFlag);
        return installWithRequest(context, ii);
    }

    /**
     * 安装包路径为空时直接返回失败，否则执行安装
     */
    public static ShellUtils.CommandResult installIfNeeded(Context ctx, InstallInfo ii) {
        ShellUtils.CommandResult error;
        // A null InstallInfo also takes this branch; the failure carries exit code -3 and 0L, and
        // the installer is never called.
        if (ii == null || GeneralUtils.isEmpty(ii.getApkPaths())) {
            error = new ShellUtils.CommandResult(-3, 0L);
            return error;
        }
        return installWithRequest(ctx, ii);
    }

    /**
     * 安装具体细节的实现
     */
    public static final ShellUtils.CommandResult installWithRequest(Context ctx, InstallInfo ii) {
        // The installer's resultCode picks the follow-up: 0 is success, a few codes trigger the
        // retries below, and the rest go through error-text mapping and the pm fallback.
        InstallResult ir = VivoInstall.getInstance(ctx).install(ii);
        AppLog.logDebugWithTag("PackageUtils",
                "silent install result = " + ir.toString());
        int resultCode = ir.resultCode;
        // Retries only while session mode is on (-118 is also the value parseInstallError gives
        // INSTALL_FAILED_MISSING_SPLIT). Setting the mode to 0 before recursing means the second
        // pass cannot take this branch again, so at most one extra attempt is made; with session
        // mode already 0 the code falls through to the switch.
        if (resultCode == -1000009 || resultCode == -118) {
            AppLog.logDebugObjects("PackageUtils", "install error : ", resultCode,
                    ", retry with new session");
            // 关闭会话模式后重新安装
            if (ii != null && ii.getSessionMode() > 0) {
                ii.setSessionMode(0);
                ii.setSession(null);
                return installWithRequest(ctx, ii);
            }
        }
        switch (resultCode) {
            // Both codes go to retryDecompressedInstall, which returns this result unchanged
            // unless the decompressed retry succeeds.
            case -100020:
            case -100:
                ShellUtils.CommandResult ret = new ShellUtils.CommandResult(
                        resultCode, ir.successMsg, ir.errorMsg, ir.failRemainStorage);
                return retryDecompressedInstall(ctx, ii, ret);
            // 安装成功
            case 0: {
                // Success is reported as exit code 1, not 0, with the installer's storageBytes in
                // the long slot.
                return new ShellUtils.CommandResult(1, ir.storageBytes);
            }
            default:
                break;
        }
        ShellUtils.CommandResult er = new ShellUtils.CommandResult(
                ir.resultCode, ir.successMsg, ir.errorMsg, ir.failRemainStorage);
        // A recognized failure name replaces exitCode with its mapped code, e.g. text containing
        // INSTALL_FAILED_INSUFFICIENT_STORAGE yields -4; when the sentinel -1000000 comes back,
        // exitCode keeps the installer's raw resultCode.
        int errcode = parseInstallError(er);
        if (errcode != -1000000) {
            er.exitCode = errcode;
        }
        // -117 comes from INSTALL_FAILED_BAD_DEX_METADATA. The vdex file is removed and the
        // install restarts through installPackagesWithVdex with null vdex, which builds a new
        // InstallInfo holding only package, paths and compile version (install id 0), so this
        // branch does not repeat on the second pass.
        if (errcode == -117 && ii.getVdexInfo() != null) {
            AppLog.logDebugWithTag("PackageUtils", "bad dex exception, remove vdex and reInstall");
            String vdexUrl = "";
            if (ii.getVdexInfo() != null) {
                vdexUrl = ii.getVdexInfo().getVdexUrl();
            }
            VdexManager.getInstance().removeVdex(ii.getPackageName(), vdexUrl);
            ii.clearVdexInfo();
            return installPackagesWithVdex(ctx, ii.getPackageName(), ii.getApkPaths(), null,
                    ii.getCompileVersion());
        }
        // Every other failure goes to the pm fallback; errcode may be the -1000000 sentinel and is
        // used there only in the analytics report, whose sending is decided by isWriteProfile.
        return tryPmInstallFallback(ctx, ii.getPackageName(),
                errcode, ii.getApkPaths(), er, ii.isWriteProfile());
    }

    /**
     * Maps the first platform failure name found in errorMsg, checked in the order below by
     * substring, to a fixed code; a null message or no match gives -1000000, which callers treat
     * as unrecognized. Several results are tested elsewhere: -117 in installWithRequest, -7 by
     * isUpdateIncompatible, -4 by isStorageInsufficientCode and isInsufficientStorage, -115 by
     * isInstallAborted.
     */
    private static int parseInstallError(ShellUtils.CommandResult errorResult) {
        if (null == errorResult.errorMsg) {
            return -1000000;
        }
        if (errorResult.errorMsg.contains("INSTALL_FAILED_ALREADY_EXISTS")) {
            return -1;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_INVALID_APK")) {
            return -2;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_INVALID_URI")) {
            return -3;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
            return -4;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_DUPLICATE_PACKAGE")) {
            return -5;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_NO_SHARED_USER")) {
            return -6;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE")) {
            return -7;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_SHARED_USER_INCOMPATIBLE")) {
            return -8;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_MISSING_SHARED_LIBRARY")) {
            return -9;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_REPLACE_COULDNT_DELETE")) {
            return -10;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_DEXOPT")) {
            return -11;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_OLDER_SDK")) {
            return -12;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_CONFLICTING_PROVIDER")) {
            return -13;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_NEWER_SDK")) {
            return -14;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_TEST_ONLY")) {
            return -15;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_CPU_ABI_INCOMPATIBLE")) {
            return -16;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_MISSING_FEATURE")) {
            return -17;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_CONTAINER_ERROR")) {
            return -18;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_INVALID_INSTALL_LOCATION")) {
            return -19;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_MEDIA_UNAVAILABLE")) {
            return -20;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_VERIFICATION_TIMEOUT")) {
            return -21;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_VERIFICATION_FAILURE")) {
            return -22;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_PACKAGE_CHANGED")) {
            return -23;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_UID_CHANGED")) {
            return -24;
        } else if (errorResult.errorMsg.contains("INSTALL_PARSE_FAILED_NOT_APK")) {
            return -100;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_VERSION_DOWNGRADE")) {
            return -25;
        } else if (errorResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_MANIFEST")) {
            return -101;
        } else if (errorResult.errorMsg.contains("INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION")) {
            return -102;
        } else if (errorResult.errorMsg.contains("INSTALL_PARSE_FAILED_NO_CERTIFICATES")) {
            return -103;
        } else if (errorResult.errorMsg.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")) {
            return -104;
        } else if (errorResult.errorMsg.contains("INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING")) {
            return -105;
        } else if (errorResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME")) {
            return -106;
        } else if (errorResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID")) {
            return -107;
        } else if (errorResult.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_MALFORMED")) {
            return -108;
        } else if (errorResult.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_EMPTY")) {
            return -109;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_INTERNAL_ERROR")) {
            return -110;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_PERMISSION_MODEL_DOWNGRADE")) {
            return -111;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_DUPLICATE_PERMISSION")) {
            return -112;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_NO_MATCHING_ABIS")) {
            return -113;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_ABORTED")) {
            return -115;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_BAD_DEX_METADATA")) {
            return -117;
        } else if (errorResult.errorMsg.contains("INSTALL_FAILED_MISSING_SPLIT")) {
            return -118;
        } else {
            return -1000000;
        }
    }

    /**
     * Replaces each V1-format path with a zstd-decompressed .apk and installs once more straight
     * through the installer, bypassing installWithRequest's retries and mapping. Any early failure
     * returns er, the result of the first attempt.
     */
    private static ShellUtils.CommandResult retryDecompressedInstall(Context ctx,
            InstallInfo ii,
            ShellUtils.CommandResult er) {
        if (ii == null || ii.getApkPaths() == null) {
            AppLog.logDebugWithTag("PackageUtils", "source or ApkPathList is empty");
            return er;
        }
        // The analytics event is sent before decompression starts, so it records the failing code
        // even when the retry later succeeds.
        String downloadId = DownloadIdFactory.getDownloadId(ctx, ii.getPackageName(),
                -1L, 11);
        DataAnalyticsMap dm = DataAnalyticsMap.newInstance()
                .putDownloadId(downloadId)
                .putKeyValue("errorcode", String.valueOf(er.exitCode));
        AnalyticsReporter.getInstance().reportDirectEvent(
                "00545|010",
                true,
                dm);
        try {
            List<String> newApkPathList = new ArrayList<>();
            for (String path : ii.getApkPaths()) {
                // Paths FileHelper does not treat as V1 are passed through unchanged.
                if (!FileHelper.isV1File(path)) {
                    newApkPathList.add(path);
                    continue;
                }
                File sourceFile = new File(path);
                if (!sourceFile.exists()) {
                    AppLog.logDebugWithTag("PackageUtils", "zstd file not exist");
                    return er;
                }
                // Example: /dir/base.pkg becomes /dir/base.apk. A path without a dot makes
                // substring throw, which the catch below turns into returning er.
                String destPath = path.substring(0, path.lastIndexOf("."))
                        + ".apk";
                // Arguments for the zstd command-line entry: decompress, overwrite an existing
                // output, write to destPath, read from path.
                String[] params = new String[5];
                params[0] = "-d";
                params[1] = "-f";
                params[2] = "-o";
                params[3] = destPath;
                params[4] = path;
                {
                    if (ZstdExtUtils.zstdInvokeCli(params) != 0) {
                        AppLog.logDebugWithTag("PackageUtils", "zstd deco fail");
                        return er;
                    }
                    // The compressed source is deleted only after decompression returned 0.
                    sourceFile.delete();
                    newApkPathList.add(destPath);
                }
            }
            // The caller's InstallInfo is changed in place, so afterwards it points at the
            // decompressed files.
            ii.setApkPaths(newApkPathList);
            InstallResult ir = null;
            ir = VivoInstall.getInstance(ctx).install(ii);
            // Only resultCode 0 counts; any other outcome, including a null result, returns the
            // first attempt's er rather than this one.
            if (ir != null && ir.resultCode == 0) {
                // 静默安装成功
                return new ShellUtils.CommandResult(1, ir.storageBytes);
            }
        } catch (Exception e) {
            AppLog.logErrorException("PackageUtils", "tryDecompInstall  ZstdException", e);
        }
        return er;
    }

    /**
     * Runs a shell pm install only below Android P and only for exactly one APK path; every other
     * case returns errorResult untouched. A V1 file is first decompressed to temp.apk beside it,
     * and the time taken goes into decTime.
     */
    public static final ShellUtils.CommandResult tryPmInstallFallback(Context ctx,
            String pkgName,
            int errcode,
            List<String> apkPathList,
            ShellUtils.CommandResult errorResult,
            boolean needReport) {
        long decTime = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && apkPathList.size() == 1) {
            String downloadId = DownloadIdFactory.getDownloadId(ctx, pkgName, -1L, 11);
            DataAnalyticsMap dm = DataAnalyticsMap.newInstance()
                    .putDownloadId(downloadId)
                    .putKeyValue("errorcode", String.valueOf(errcode));
            // needReport gates only the analytics event, not the pm install itself.
            if (needReport) {
                AnalyticsReporter.getInstance().reportDirectEvent(
                        "00545|010",
                        true,
                        dm);
            }
            String needInstall = apkPathList.get(0);
            if (FileHelper.isV1File(needInstall)) {
                long startTime = System.currentTimeMillis();
                String decApkPath = decompressApk(needInstall);
                decTime = System.currentTimeMillis() - startTime;
                needInstall = decApkPath;
                AppLog.logDebugObjects("PackageUtils", "tryPmInstallHandleError\uff0cdecompressApk\uff1a",
                        decTime);
            }
            ShellUtils.CommandResult pmret = ShellUtils.installApk(
                    needInstall, null);
            // The pm result is read only through successMsg: null, or text without
            // "Success"/"success", both give back the original errorResult.
            if (pmret.successMsg == null) {
                return errorResult;
            }
            if (pmret.successMsg.contains("Success")
                    || pmret.successMsg.contains("success")) {
                // On success the long slot holds decTime in milliseconds (0 when nothing was
                // decompressed), where installWithRequest puts storage bytes.
                return new ShellUtils.CommandResult(1, decTime);
            }
        }
        return errorResult;
    }

    /**
     * 卸载应用
     */
    public static final int uninstallPackage(Context context, String pkgName) {
        /**
         * 1，系统应用，静默卸载。
         * 2，ROOT用户，静默卸载。
         * 3，非以上情况，跳转至卸载界面。
         */
        if (isSelfSystemApp(context) || ShellUtils.isRootAvailable()) {
            // Result codes: whatever uninstallSilent returns; 1 once the uninstall screen was
            // started, which does not mean the package is gone; -3 when startUninstallActivity
            // refuses, which happens only for a null or empty name.
            return uninstallSilent(context, pkgName);
        } else if (startUninstallActivity(context, pkgName)) {
            return 1;
        } else {
            return -3;
        }
    }

    /**
     * Builds a package: URI such as package:com.example.app for ACTION_DELETE.
     * FLAG_ACTIVITY_NEW_TASK lets the call work from a non-Activity context, and true is returned
     * as soon as the request is handed off.
     */
    public static boolean startUninstallActivity(Context context, String pkgName) {
        if (pkgName == null || pkgName.length() == 0) {
            return false;
        }
        StringBuilder sb = new StringBuilder(32);
        sb.append("package:").append(pkgName);
        Uri packageUri = Uri.parse(sb.toString());
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uninstallIntent);
        return true;
    }

    public static int uninstallSilent(Context context, String packageName) {
        return uninstallSilentWithOptions(context, packageName, false);
    }

    /**
     * Returns 1 when the output has success text, -4 when errorMsg contains "Permission denied"
     * (the -4 isPermissionError tests), -3 for an empty name and -1 otherwise.
     */
    public static int uninstallSilentWithOptions(Context context, String packageName,
                                                 boolean keepData) {
        if (packageName == null || packageName.length() == 0) {
            return -3;
        }

        // Example with keepData false and the --user branch taken: "pm uninstall  --user 0
        // com.example.app"; the shell's word splitting ignores the doubled spaces, and spaces
        // inside the name are backslash-escaped.
        StringBuilder command = new StringBuilder()
                .append("pm uninstall")
                .append(keepData ? " -k " : " ") // -k 保留数据
                .append(GeneralUtils.isAlwaysTrue() ? " --user 0 " : " ")
                .append(packageName.replace(" ", "\\ "));
        boolean isSystemApp = isSelfSystemApp(context);

        // The second argument is true only when this app is not a system app, tying the shell mode
        // to isSelfSystemApp.
        ShellUtils.CommandResult commandResult = ShellUtils.runCommand(command.toString(), !isSystemApp, true);
        if (commandResult.successMsg != null
                && (commandResult.successMsg.contains("Success") || commandResult.successMsg
                .contains("success"))) {
            return 1;
        }
        AppLog.logError("PackageUtils", "uninstallSilent successMsg:" + commandResult.successMsg
                + ", ErrorMsg:" + commandResult.errorMsg);
        if (commandResult.errorMsg == null) {
            return -1;
        }
        if (commandResult.errorMsg.contains("Permission denied")) {
            return -4;
        }
        return -1;
    }

    /**
     * When the isCompatibleAlways branch is taken, the hidden-API delete runs and callback fires
     * later from PackageDeleteObserver with the platform's return code. Otherwise the uninstall
     * screen opens and callback gets 1 or -1 at once, telling only whether the screen was
     * launched.
     */
    public static void uninstallSilentWithCallback(Context context, String packageName,
                                                   PackageDeleteObserver.DeleteCallback callback) {
        AppLog.logDebugWithTag("PackageUtils",
                "uninstallSilent packageName:" + packageName);
        if (GeneralUtils.isCompatibleAlways()) {
            PackageDeleteObserver observer = new PackageDeleteObserver(callback);
            HiddenApiHelper.uninstallPackage(PackageManagerHolder.getInstance().getPackageManager2(),
                    packageName, observer);
        } else {
            boolean isStartUninstallActivity = startUninstallActivity(context, packageName);
            if (null != callback) {
                callback.onDeleteResult(isStartUninstallActivity ? 1 : -1);
            }
        }
    }

    /**
     * Decodes into a fixed temp.apk in the source file's directory and returns that path even when
     * decoding threw; a missing source gives an empty string instead.
     */
    private static String decompressApk(String zstdApkPath) {
        File f = new File(zstdApkPath);
        if (!f.exists()) {
            return "";
        }
        File cacheDir = f.getParentFile();
        String outPath = cacheDir.getAbsolutePath() + File.separator + "temp.apk";
        try {
            ZstdExtUtils.zstdDecodeSimple(zstdApkPath, outPath);
        } catch (IOException e) {
            AppLog.logErrorException("PackageUtils", "decompressApk  IOException", e);
        } catch (ZstdException e) {
            AppLog.logErrorException("PackageUtils", "decompressApk  ZstdException", e);
        }
        return outPath;
    }

    public static PackageInfo getArchivePackageInfo(Context ctx, List<String> apkPaths,
                                                    int flags) {
        return getArchivePackageInfoForAbi(ctx, apkPaths, flags, null);
    }

    /**
     * Returns the first successful parse among the paths, skipping empty or missing files; null
     * when ctx or the list is null or nothing parses. abi is passed through to ApkPackageHelper,
     * and getArchivePackageInfo passes null.
     */
    public static PackageInfo getArchivePackageInfoForAbi(Context ctx, List<String> apkPaths,
                                                          int flags, String abi) {
        if (ctx == null || apkPaths == null) {
            return null;
        }
        for (String path : apkPaths) {
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                continue;
            }
            PackageInfo info = ApkPackageHelper.getInstance().getPackageArchiveInfoSafely(
                    ctx.getPackageManager(), path, flags, abi);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    /**
     * null for a null ai or when loading the icon throws; the failure is only logged.
     */
    public static Drawable getAppIcon(Context ctx, ApplicationInfo ai) {
        if (ai != null) {
            try {
                PackageManager pm = ctx.getPackageManager();
                Drawable icon = ai.loadIcon(pm);
                return icon;
            } catch (Exception e) {
                String error = "getAppIcon null:" + ai.toString() + "," + e.getMessage();
                AppLog.logError("PackageUtils", error);
            }
            return null;
        }
        return null;
    }

    /**
     * Falls back to an empty string for a null ai or a failed label load.
     */
    public static String getAppName(Context ctx, ApplicationInfo ai) {
        String ret = "";
        if (ai != null) {
            try {
                PackageManager pm = ctx.getPackageManager();
                ret = ai.loadLabel(pm).toString();
            } catch (Exception e) {
                String error = "getAppName :" + e.getMessage();
                AppLog.logError("PackageUtils", error);
            }
        }
        return ret;
    }

    /**
     * Empty string when the app context is missing or the lookup throws; otherwise whatever
     * getNameForUid returns.
     */
    public static String getPackageNameForUid(int id) {
        String pkgName = "";
        Context mContext = AppContext.getInstance().getContext();
        try {
            if (mContext == null) {
                return pkgName;
            }
            PackageManager pm = mContext.getPackageManager();
            pkgName = pm.getNameForUid(id);
        } catch (Exception e) {
            AppLog.logThrowable("PackageUtils", e);
            return "";
        }
        return pkgName;
    }

    /**
     * A value stored under "FIRST_INSTALL_TIME" + packageName (e.g.
     * FIRST_INSTALL_TIMEcom.example.app) wins when positive; otherwise the package manager's
     * firstInstallTime is used. Any failure, including a package that is not installed, yields 0.
     */
    public static long getFirstInstallTime(String packageName) {
        long firstInstallTime = 0;

        try {
            // 先自己存储在获取
            firstInstallTime = PrefsRegistry.getDefaultPrefs().getLong(
                    "FIRST_INSTALL_TIME" + packageName, 0L);
            if (firstInstallTime <= 0) {
                PackageManager pm2 = PackageManagerHolder.getInstance().getPackageManager2();
                firstInstallTime = pm2.getPackageInfo(packageName, 0).firstInstallTime;
            }
            AppLog.logInfoObjects("PackageUtils", "getFirstInstallTime", firstInstallTime);
        } catch (Exception e) {
            AppLog.logError("PackageUtils", e.getMessage());
            firstInstallTime = 0;
        }

        return firstInstallTime;
    }

    /**
     * null when the lookup throws, which the catch logs.
     */
    public static String getInstallerPackageName2(String pkgName) {
        String ret = null;
        try {
            PackageManager pm = AppContext.getInstance().getContext().getPackageManager();
            ret = pm.getInstallerPackageName(pkgName);
        } catch (Exception e) {
            AppLog.logError("PackageUtils", e.getMessage());
        }
        return ret;
    }

    /**
     * null for an empty name or a package that is not installed; only NameNotFoundException is
     * caught here, so other exceptions reach the caller.
     */
    public static PackageInfo getPackageInfo2(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        PackageManager pm2 = PackageManagerHolder.getInstance().getPackageManager2();
        PackageInfo pi = null;
        try {
            pi = pm2.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError("PackageUtils", pkgName + " not found!");
        }
        return pi;
    }

    /**
     * Looks the package up through the shared package manager from PackageManagerHolder; null for
     * a null context, an empty name or a package that is not found.
     */
    public static String getAppLabel(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return null;
        }
        PackageManager pm2 = PackageManagerHolder.getInstance().getPackageManager2();
        String appLabel = null;
        try {
            PackageInfo pi = pm2.getPackageInfo(pkgName, 0);
            appLabel = (String) pi.applicationInfo.loadLabel(pm2);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError("PackageUtils", pkgName + " not found!");
        }

        return appLabel;
    }

    /**
     * Reads only the package name from an APK file without installing it; empty string on bad
     * input, a failed parse or an exception.
     */
    public static String getArchivePackageName(PackageManager pm, String apkPath) {
        if (TextUtils.isEmpty(apkPath) || pm == null) {
            return "";
        }
        String ret = "";
        try {
            PackageInfo pi = pm.getPackageArchiveInfo(apkPath,
                    0);
            if (pi != null) {
                ret = pi.packageName;
            }
        } catch (Exception e) {
            AppLog.logThrowable("PackageUtils", e);
        }
        return ret;
    }

    /**
     * Keeps apps without FLAG_SYSTEM; updated system apps still carry that flag, so they are left
     * out too. A null context gives an empty list.
     */
    public static List<ApplicationInfo> getNonSystemApplications(Context context) {
        List<ApplicationInfo> list = new ArrayList<ApplicationInfo>();
        if (context == null) {
            return list;
        }
        PackageManager pm2 = PackageManagerHolder.getInstance().getPackageManager2();
        List<ApplicationInfo> appInfos = pm2.getInstalledApplications(0);
        int size = appInfos.size();
        for (int i = 0; i < size; ++i) {
            ApplicationInfo appInfo = appInfos.get(i);
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                list.add(appInfo);
            }
        }
        return list;
    }

    /**
     * 0 when the package is missing or the lookup fails; reads the int versionCode field.
     */
    public static int getVersionCode(String pkgName) {
        int versionCode = 0;
        try {
            PackageInfo pi = getPackageInfo2(pkgName);
            if (pi != null) {
                versionCode = pi.versionCode;
            }
        } catch (Exception e) {
            AppLog.logError("PackageUtils", "getVersionCode pkgName: " + pkgName + "Exception:"
                    + e.toString());
        }
        return versionCode;
    }

    /**
     * null when the package is not installed or the lookup fails.
     */
    public static String getVersionName(Context ctx, String pkgName) {
        String versionName = null;
        try {
            PackageInfo pi = getPackageInfo2(pkgName);
            if (pi != null) {
                versionName = pi.versionName;
            }
        } catch (Exception e) {
            AppLog.logError("PackageUtils", "getVersionName pkgName: " + pkgName + "Exception:"
                    + e.toString());
        }
        return versionName;
    }

    /**
     * The query intent has the LAUNCHER category and the package but no action; true if at least
     * one activity resolves.
     */
    public static boolean hasLauncherActivity(PackageManager pm, String pkgName) {
        Intent intent = new Intent();
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setPackage(pkgName);
        List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);
        if (GeneralUtils.isEmpty(resolves)) {
            return false;
        } else {
            return true;
        }
    }

    /** Whether the package is installed on the device (ApkUtils.isInstalled). */
    public static boolean isInstalled(String packageName) {
        return ApkUtils.isInstalled(packageName);
    }

    /**
     * true when the package is not installed (the lookup throws) or has no launch intent; false
     * only when a launch intent exists.
     */
    public static boolean isNotLaunchable(String packageName) {
        Context context = AppContext.getInstance().getContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            Intent intent = packageManager.getLaunchIntentForPackage(packageInfo.packageName);
            if (intent != null) {
                return false;
            }
        } catch (Exception e) {
            AppLog.logError("PackageUtils", e.getMessage());
            return true;
        }
        return true;
    }

    /**
     * Null arguments count as a system app without launcher (true); otherwise both must hold:
     * FLAG_SYSTEM set and no launch intent.
     */
    public static boolean isSystemAppWithoutLauncher(PackageManager pm, PackageInfo pi) {
        if (pm == null || pi == null) {
            return true;
        }
        return (((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
                && pm.getLaunchIntentForPackage(pi.packageName) == null);
    }

    /**
     * A package that cannot be found also yields true.
     */
    public static boolean isSystemAppWithoutLauncherByName(String packageName) {
        Context context = AppContext.getInstance().getContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return isSystemAppWithoutLauncher(packageManager, packageInfo);
        } catch (Exception e) {
            AppLog.logError("PackageUtils", e.getMessage());
        }
        return true;
    }

    /**
     * -7 is what parseInstallError gives INSTALL_FAILED_UPDATE_INCOMPATIBLE.
     */
    public static boolean isUpdateIncompatible(int errCode) {
        return errCode == -7;
    }

    /**
     * -4 is what uninstallSilentWithOptions returns for "Permission denied"; the second value is
     * accepted as well.
     */
    public static boolean isPermissionError(int errCode) {
        return errCode == -4
                || errCode == -1000004;
    }

    /**
     * Same check as isSelfSystemApp, but using the app-wide context from AppContext.
     */
    public static boolean isCurrentAppSystem() {
        Context ctx = AppContext.getInstance().getContext();
        if (ctx == null) {
            return false;
        }
        return isSystemApp(ctx, ctx.getPackageName());
    }

    public static boolean isSelfSystemApp(Context context) {
        if (context == null) {
            return false;
        }
        return isSystemApp(context, context.getPackageName());
    }

    /**
     * context is only checked for null; the lookup itself uses the package manager from
     * PackageManagerHolder.
     */
    public static boolean isSystemApp(Context context, String pkgName) {
        if (context == null) {
            return false;
        }
        return isSystemPackage(PackageManagerHolder.getInstance().getPackageManager2(), pkgName);
    }

    /**
     * false for null or empty input and for a package that is not installed; true when FLAG_SYSTEM
     * is set.
     */
    public static boolean isSystemPackage(PackageManager pm, String packageName) {
        if (pm == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        boolean isSystemApp = false;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            if (info != null) {
                isSystemApp = ((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logThrowable("PackageUtils", e);
            isSystemApp = false;
        }
        return isSystemApp;
    }

    /**
     * true only for an installed package flagged as system.
     */
    public static boolean isSystemPackageInstalled(String pkgName) {
        Context ctx = AppContext.getInstance().getContext();
        if (ctx == null) {
            return false;
        }
        return isSystemApp(ctx, pkgName);
    }

    /**
     * -115 is what parseInstallError gives INSTALL_FAILED_ABORTED.
     */
    public static boolean isInstallAborted(int errCode) {
        return errCode == -115;
    }

    /**
     * Binder callback handed to the hidden-API uninstall; it forwards the platform's return code
     * to callback unchanged and ignores a null callback.
     */
    public static class PackageDeleteObserver
            extends IPackageDeleteObserver.Stub {
        DeleteCallback callback;

        public PackageDeleteObserver(DeleteCallback callback) {
            this.callback = callback;
        }

        @Override
        public void packageDeleted(String packageName, int returnCode) {
            // Reading the non-final field once keeps the null check and the call on the same
            // value.
            DeleteCallback callback = this.callback;
            if (null != callback) {
                callback.onDeleteResult(returnCode);
            }
        }

        public interface DeleteCallback {
            void onDeleteResult(int result);
        }
    }


    /** An install that failed for lack of storage: the installer's code (-4) or its mapped form (-10003). */
    public static boolean isStorageInsufficientCode(int errCode) {
        return errCode == -4 || errCode == -10003;
    }

    /** An install still going on: verifying (1000) or installing (1001), see InstallResultCodes. */
    public static boolean isInstallingCode(int errCode) {
        return errCode == 1000 || errCode == 1001;
    }

    /** True for the installer's INSTALL_FAILED_INSUFFICIENT_STORAGE (-4). */
    public static boolean isInsufficientStorage(int errorCode) {
        return errorCode == -4;
    }
}
