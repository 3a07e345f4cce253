/*
 * Installs one app built from several APK files per request. For each request it first sends a
 * verifying status, then runs the whitelist, service, permission, file and already-installed
 * checks in that order, stopping at the first failure with its code. It then parses the archive,
 * rechecks the whitelist against the parsed package name, sends an installing status, and installs
 * all paths together. reportInstall records an analytics event and a tracker entry for the parsed
 * package before verification begins.
 */
package app.install3;

import android.content.pm.PackageInfo;

import com.vivo.appstore.installserver.MultApkInfo;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.SilentInstallTracker;

import java.util.List;

import app.download.DownloadPackageHelper;
import app.analytics4.DataAnalyticsReporter;

class MultiApkInstallTask extends ApkInstallTask<MultApkInfo> {

    MultiApkInstallTask(List<MultApkInfo> installList, boolean forcedMode, int callingUid,
            int installSource, InstallCallback callback) {
        super(installList, forcedMode, callingUid, installSource, callback);
    }

    @Override
    void verifyAndInstall(MultApkInfo installInfo) {
        if (installInfo == null) {
            return;
        }
        // A null path list ends the request before the verifying status, so the callback hears
        // nothing.
        if (installInfo.getApkPathList() == null) {
            return;
        }
        int ret = 1000;
        notifyInstallResult(installInfo.getApkPathList(),
                installInfo.getPackageName(), ret);
        // 需要验证的项目：在安装白名单；存储权限；部分系统版本需要静默安装；
        // 文件存在且是文件；是否已安装且不是强制安装模式；
        // 1、白名单机制验证
        boolean allowed = InstallHelper.isTargetInstallAllowed(callingPkgName, installInfo.getPackageName());
        if (!allowed) {
            // VERIFY FAILED: NOT_IN_INSTALL_WHITE_LIST
            ret = -1005;
            notifyInstallResult(installInfo.getApkPathList(),
                    installInfo.getPackageName(), ret);
            return;
        }
        // 2、服务可用性验证
        if (!InstallHelper.isServiceAvailable()) {
            // VERIFY FAILED: NO_SILENT_PERMISSION
            ret = -1000;
            notifyInstallResult(installInfo.getApkPathList(),
                    installInfo.getPackageName(), ret);
            return;
        }
        // 3、存储权限验证
        if (!InstallHelper.hasInstallPermission(context)) {
            // VERIFY FAILED: NO_STORAGE_PERMISSION
            ret = -1001;
            notifyInstallResult(installInfo.getApkPathList(),
                    installInfo.getPackageName(), ret);
            return;
        }
        // 4、文件存在性检查:存在且是一个有效的普通文件
        if (!DownloadPackageHelper.isSilentInstallParamsValid(installInfo.getApkPathList())) {
            // VERIFY FAILED: FILE_NOT_FOUND
            ret = -1002;
            notifyInstallResult(installInfo.getApkPathList(),
                    installInfo.getPackageName(), ret);
            return;
        }
        // Parsed from the given paths. A null result means the files could not be read as a
        // package, which becomes -10001 below.
        PackageInfo pi = PackageUtils.getArchivePackageInfo(context, installInfo.getApkPathList(), 1);
        // 5、是否已安装验证
        if (!forceMode && pi != null) {
            if (ApkUtils.getPackageInfo(pi.packageName) != null) {
                // VERIFY FAILED: APP_HAD_INSTALLED
                ret = -1004;
                notifyInstallResult(installInfo.getApkPathList(),
                        installInfo.getPackageName(), ret);
                return;
            }
        }
        // 开始安装
        if (pi == null) {
            // toInstallErrorCode(-2) is -10001, the invalid-APK failure, which arrives through
            // onInstallError.
            notifyInstallResult(installInfo.getApkPathList(), installInfo.getPackageName(),
                    toInstallErrorCode(-2));
            return;
        }
        // Checked again with the parsed name, so a request whose declared name is allowed but
        // whose files hold a different package is rejected.
        if (!InstallHelper.isTargetInstallAllowed(callingPkgName, pi.packageName)) {
            // VERIFY FAILED: NOT_IN_INSTALL_WHITE_LIST
            ret = -1005;
            notifyInstallResult(installInfo.getApkPathList(),
                    installInfo.getPackageName(), ret);
            return;
        }

        ret = 1001;
        notifyInstallResult(installInfo.getApkPathList(),
                installInfo.getPackageName(), ret);

        ret = toInstallErrorCode(PackageUtils.installPackages(context, pi.packageName,
                installInfo.getApkPathList()).exitCode);
        // The final result names the parsed package, while earlier callbacks use the declared one.
        // Success arrives as 1002.
        notifyInstallResult(installInfo.getApkPathList(), pi.packageName, ret);
    }

    @Override
    void reportInstall(MultApkInfo installInfo) {
        // Any exception here is logged and swallowed, so reporting cannot stop run from going on
        // to verifyAndInstall.
        try {
            if (context == null || packageManager == null || installInfo == null) {
                return;
            }
            PackageInfo info = PackageUtils.getArchivePackageInfo(
                    context, installInfo.getApkPathList(), 256);
            if (info != null) {
                // The reported caller is the platform's name for the uid, not the callingPkgName
                // resolved in the constructor.
                String calledPkg = context.getPackageManager().getNameForUid(callingUid);
                String eventId = "00110|010";
                DataAnalyticsReporter.reportKeyValues(eventId,
                        true,
                        new String[]{"package", "called_package"},
                        new String[]{info.packageName, calledPkg});
                SilentInstallTracker.recordSilentInstall(info.packageName, calledPkg);
            }
        } catch (Exception e) {
            AppLog.logThrowable("AppStore.MultApkInstallTask", e);
        }
    }
}
