/*
 * Installs one standalone APK per request. Each request first receives a verifying status, then
 * goes through the whitelist, service, permission, file and already-installed checks, stopping at
 * the first failure. It then receives an installing status, and finally the mapped installer
 * result. Every callback for these requests carries a one-element path list and an empty package
 * name.
 */
package app.install3;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.SilentInstallTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.analytics4.DataAnalyticsReporter;

class SingleApkInstallTask extends ApkInstallTask<ApkInfo> {

    SingleApkInstallTask(List<ApkInfo> installList, boolean forcedMode, int callingUid, int installSource,
            InstallCallback callback) {
        super(installList, forcedMode, callingUid, installSource, callback);
    }

    @Override
    protected void verifyAndInstall(ApkInfo apkInfo) {
        // A null request or an empty path is skipped without any callback.
        if (apkInfo != null && !TextUtils.isEmpty(apkInfo.getApkPath())) {
            int ret = 1000;
            List<String> apkPaths = new ArrayList<>();
            apkPaths.add(apkInfo.getApkPath());
            notifyInstallResult(apkPaths, "", ret);
            // 需要验证的项目：在安装白名单；存储权限；部分系统版本需要静默安装；文件存在且是文件；是否已安装且不是强制安装模式；
            // 1、白名单机制验证
            String packageName = PackageUtils.getArchivePackageName(packageManager, apkInfo.getApkPath());
            boolean allowed = InstallHelper.isTargetInstallAllowed(callingPkgName, packageName);
            if (!allowed) {
                // VERIFY FAILED: NOT_IN_INSTALL_WHITE_LIST
                ret = -1005;
                notifyInstallResult(apkPaths, "", ret);
                return;
            }
            // 2、服务可用性验证
            if (!InstallHelper.isServiceAvailable()) {
                // VERIFY FAILED: NO_SILENT_PERMISSION
                ret = -1000;
                notifyInstallResult(apkPaths, "", ret);
                return;
            }
            // 3、存储权限验证
            if (!InstallHelper.hasInstallPermission(context)) {
                // VERIFY FAILED: NO_STORAGE_PERMISSION
                ret = -1001;
                notifyInstallResult(apkPaths, "", ret);
                return;
            }
            // 4、文件存在性检查:存在且是一个有效的普通文件
            File targetFile = new File(apkInfo.getApkPath());
            // The path must be an existing regular file, so a directory at the path fails here
            // with -1002.
            if (!(targetFile.isFile() && targetFile.exists())) {
                // VERIFY FAILED: FILE_NOT_FOUND
                ret = -1002;
                notifyInstallResult(apkPaths, "", ret);
                return;
            }

            PackageInfo pi = packageManager.getPackageArchiveInfo(apkInfo.getApkPath(), 1);
            // 5、是否已安装验证
            if (!forceMode && pi != null) {
                if (ApkUtils.getPackageInfo(pi.packageName) != null) {
                    // VERIFY FAILED: APP_HAD_INSTALLED
                    ret = -1004;
                    notifyInstallResult(apkPaths, "", ret);
                    return;
                }
            }
            // 开始安装
            if (pi == null) {
                // An archive that cannot be parsed is reported as -10001 through onInstallError.
                notifyInstallResult(apkPaths, "", toInstallErrorCode(-2));
                return;
            }

            ret = 1001;
            notifyInstallResult(apkPaths, "", ret);

            // The one-element path list is installed under the parsed package name. The mapped
            // result, 1002 on success, is the last callback for this request.
            ret = toInstallErrorCode(
                    PackageUtils.installPackages(context, pi.packageName, apkPaths).exitCode);
            notifyInstallResult(apkPaths, "", ret);
        }
    }

    @Override
    protected void reportInstall(ApkInfo packageInfo) {
        if (packageInfo == null) {
            return;
        }
        // The report pairs the archive's package name with the calling package name resolved in
        // the constructor.
        String archive = PackageUtils.getArchivePackageName(packageManager,
                packageInfo.getApkPath());
        // 上报
        String eventId = "00110|010";
        DataAnalyticsReporter.reportKeyValues(eventId, true,
                new String[]{"package", "called_package"},
                new String[]{archive, callingPkgName});
        SilentInstallTracker.recordSilentInstall(archive, callingPkgName);
    }
}
