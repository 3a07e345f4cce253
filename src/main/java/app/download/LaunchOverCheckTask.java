/*
 * Runs once as a Runnable to repair download and install state after launch. It first clears any
 * download tied to a recorded crash. It then resets rows left with status 11 or 2, either at once
 * or 3000 ms later on VThreadManager, depending on a pref switch. Finally it removes download
 * files and download-directory entries that no database package name accounts for. Rows whose
 * package is already installed at the target version are marked 4; the rest are re-installed,
 * handed to ThirdUpgradeTipServerManager, left alone as possibly still installing, or wiped and
 * marked 6.
 */
package app.download;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.manager.PackageManagerHolder;
import com.vivo.appstore.manager.ThirdUpgradeTipServerManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.utils.ApkPackageHelper;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.FileUtils;
import com.vivo.appstore.utils.SilentInstallTracker;
import com.vivo.ic.dm.Downloads;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.task.VThreadManager;
import app.download3.DownloadCleaner;
import app.install4.InstallCenter;
import app.install.session.InstallSessionManager;
import app.analytics4.DataAnalyticsReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：启动完成后清理并检查未完成的异常任务
 */
public class LaunchOverCheckTask implements Runnable {

    private static final String TAG = "LaunchOverCheckTask";

    /**
     * These three fields are captured when the task object is built, not when it runs.
     */
    private Context context = AppStoreApplication.getStaticContext();
    private ContentResolver resolver = context.getContentResolver();
    private AppPrefs preferences = PrefsRegistry.getDefaultPrefs();

    /**
     * Does nothing when no crash name is recorded. Otherwise the name is cleared after cleanup, so
     * the same package is not cleaned again on the next launch.
     */
    private void checkCrashInfo() {
        String lastCrashPkgName = ApkPackageHelper.getInstance().getCrashApkPkgName();
        if (!TextUtils.isEmpty(lastCrashPkgName)) {
            AppLog.logDebugObjects(TAG, "checkCrashInfo-lastCrashPkgName：",
                    lastCrashPkgName);
            DownloadCleaner.getInstance().cleanupDownload(lastCrashPkgName,
                    1001, true, true);
            PackageStatusManager.getInstance().updateStatus(lastCrashPkgName,
                    12, 1000);
            ApkPackageHelper.getInstance().clearCrashApkPkgName();
            DataAnalyticsMap map = DataAnalyticsMap.newInstance();
            map.put("package", lastCrashPkgName);
            DataAnalyticsReporter.reportEventInternal("00262|010", false, map);
        }
    }

    // 清理residue
    private void removeStalePackages() {
        // A name that has download files but no database row loses its files. When the database
        // list is null, every listed name is deleted.
        List<String> residueNames = DownloadPackageHelper.getAllDownloadPkgNames(context);
        List<String> packageNames = DownloadPackageHelper.getAllDbPkgNames(context);
        if (!CommonUtils.isEmpty(residueNames)) {
            for (String pkgName : residueNames) {
                if ((packageNames == null) || !packageNames.contains(pkgName)) {
                    DownloadPackageHelper.deleteDownloadFile(context, pkgName);
                }
            }
        }
    }

    // 清理脏数据
    private void cleanDownloadDir() {
        // Each entry in the internal download directory is checked against the database package
        // names through shouldDeleteFile and removed recursively when it fails.
        String dir = FileUtils.getInternalDownloadDir();
        if (!TextUtils.isEmpty(dir)) {
            List<String> pkgNames = DownloadPackageHelper.getAllDbPkgNames(context);
            File file = new File(dir);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        if (f != null && shouldDeleteFile(pkgNames, f.getName())) {
                            FileUtils.deleteRecursively(f);
                        }
                    }
                }
            }
        }
    }

    // 复位停留在安装中状态的任务：重新安装，或清理下载记录和文件
    private void resetInstallingPackage(String pkgName) {
        // A null file list means there is nothing to reset.
        ArrayList<String> files = DownloadPackageHelper.getPackageFilePaths(context, pkgName);
        if (files == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        String key = "KEY_INSTALL_PREFIX" + pkgName;
        // A missing key reads as 0, so a package with no recorded install start always counts as
        // past the 300000 ms window.
        long lastInstallTime = preferences.getLong(key, 0);
        // Acts when the global self-kill flag is set or at least 300000 ms have passed since the
        // last install start. For example, a start recorded 120000 ms ago with the flag clear is
        // left alone as possibly still installing.
        if (PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_INSTALL_START_SELF_KILL", false)
                || (currentTime - lastInstallTime >= 300000L)) {
            if (DownloadPackageHelper.isSilentInstallParamsValid(files)) {
                String fileName = FileUtils.getFilePath(pkgName);
                int flag = DownloadPackageHelper.getDownloadModeFlag(context, pkgName);
                ThirdUpgradeTipServerManager manager = ThirdUpgradeTipServerManager.INSTANCE;
                // When the tip was shown, the manager either aborts the install, which returns
                // before the self-kill flag is cleared, or has the package removed. Only the
                // no-tip branch calls installApp here.
                if (manager.isTipShown(pkgName)) {
                    if (manager.checkAndAbortInstallByPkg(pkgName)) {
                        AppLog.logDebugWithTag(TAG, "play with changes abort install");
                        return;
                    } else {
                        manager.removePackage(pkgName);
                    }
                } else {
                    InstallCenter.getInstance().installApp(pkgName, fileName,
                                                           1001, flag);
                }
                // The flag is global, so once it is cleared, later packages in the same pass are
                // judged by the time window alone.
                PrefsRegistry.getDefaultPrefs().putBoolean2("KEY_INSTALL_START_SELF_KILL", false);
            } else {
                // For invalid files, the code drops the download row, the bundle rows when any
                // file path exists, the cached parse data and the files, then marks the package 6.
                resolver.delete(Downloads.Column.CONTENT_URI, "package_name=?",
                        new String[]{String.valueOf(pkgName)});
                if (files.size() > 0) {
                    resolver.delete(Downloads.BundleColumn.CONTENT_URI, "package_name=?",
                            new String[]{pkgName});
                }
                ParseDataHelper.removeCache(pkgName);
                FileUtils.deleteFiles(files);
                DownloadPackageHelper.setPackageStatus(context, pkgName, 6);
            }
        } else {
            AppLog.logDebugObjects(TAG, "may be installing:", pkgName);
        }
    }

    /**
     * Returns true to delete. An empty or null name list deletes everything. A file is kept when
     * its name equals or contains a package name, so "com.a.b.apk" is kept for "com.a.b" while
     * "tmp1" is deleted. The substring test also keeps any name that merely contains a shorter
     * package name.
     */
    private boolean shouldDeleteFile(List<String> pkgNames, String fileName) {
        if (CommonUtils.isEmpty(pkgNames)) {
            return true;
        }
        if (!pkgNames.contains(fileName)) {
            boolean isFileNameDamaged = true;
            for (String pkgName : pkgNames) {
                if (fileName.contains(pkgName)) {
                    isFileNameDamaged = false;
                    break;
                }
            }
            if (isFileNameDamaged) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测是否有应用安装中的状态
     */
    private void resetInstalling(List<Integer> sessionIds) {
        PackageInstaller packageInstaller = null;
        List<PackageInstaller.SessionInfo> sessions = null;
        // Sessions stored in prefs for the given ids are abandoned only under the first switch.
        // Own sessions are listed only when both switches are on; otherwise sessions stays null
        // for the expiry step.
        if(CommonUtils.isPrefFlagSet("CLEAR_ALL_SESSION_CLEAR_SWITCH", 1)){
            packageInstaller = context.getPackageManager().getPackageInstaller();
            if (packageInstaller != null) {
                InstallSessionManager.Companion.getInstance()
                                .abandonSessionsFromPrefs(packageInstaller, sessionIds);
                if(CommonUtils.isPrefFlagSet("CLEAR_FREE_STATE_SESSION_CLEAR_SWITCH", 0)){
                    sessions = InstallSessionManager.Companion.getInstance().getMySessions(packageInstaller);
                }else {
                    AppLog.logDebugWithTag(TAG, "freeSessionClearSwitch is closed");
                }
            }
        }else {
            AppLog.logDebugWithTag(TAG, "sessionClearSwitch is closed");
        }
        AppLog.logDebugWithTag(TAG, "resetInstalling start");
        // The column reads below follow the projection order: 0 is the name, 1 the target version
        // and 3 the download id.
        Cursor cursor = resolver.query(DownloadUris.DOWNLOADED_URI, new String[] { "package_name", "package_version",
                "total_size", "package_download_id" }, "package_status = ? OR package_status = ? ",
                new String[] { Integer.toString(11),
                        Integer.toString(2) }, null);
        if (cursor != null && cursor.getCount() > 0) {
            AppLog.logDebugWithTag(TAG, "count: " + cursor.getCount());
            try {
                PackageManager pm = PackageManagerHolder.getInstance().getPackageManager2();
                while (cursor.moveToNext()) {
                    String pkgName = cursor.getString(0);
                    long targetVersion = cursor.getLong(1);
                    String downloadId = cursor.getString(3);
                    PackageInfo info = null;
                    try {
                        info = pm.getPackageInfo(pkgName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        // do nothing
                    }
                    // An installed versionCode at or above the target marks the row 4. A missing
                    // package or a lower version goes to resetInstallingPackage.
                    if ((info != null) && (info.versionCode >= targetVersion)) {
                        if(AppConfigManager.getInstance().isReportInstalledDuringStart()){
                            DataAnalyticsMap map = DataAnalyticsMap.newInstance();
                            map.putPackage(pkgName);
                            map.putDownloadId(downloadId);
                            map.putKeyValue("targetVersionCode",String.valueOf(targetVersion));
                            map.putKeyValue("install_source",pm.getInstallerPackageName(pkgName));
                            map.putKeyValue("type",String.valueOf(6));
                            DataAnalyticsReporter.reportUserExperienceEvent("00603|010", false, map);
                        }
                        DownloadPackageHelper.setPackageStatus(context, pkgName, 4);
                    } else {
                        resetInstallingPackage(pkgName);
                    }
                    AppLog.logDebugWithTag(TAG, "pkgName: " + pkgName);
                }
            } catch (Exception e) {
                // An exception stops the remaining rows, but the finally block still closes the
                // cursor.
                AppLog.logErrorException(TAG, "check cursor error, ", e);
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {
                    AppLog.logErrorException(TAG, "close cursor error, ", e);
                }
            }
            AppLog.logDebugWithTag(TAG, "resetInstalling end");
            // Returning here skips abandonExpiredSessions, which runs only when no row has status
            // 11 or 2.
            return;
        }
        if (cursor != null) {
            cursor.close();
        }
        // packageInstaller and sessions can still be null here when either switch is off.
        InstallSessionManager.Companion.getInstance().abandonExpiredSessions(sessions, packageInstaller, SilentInstallTracker.hasRecorded, sessionIds);
    }

    @Override
    public void run() {
        checkCrashInfo();
        // Read before any delay, so a delayed reset uses the ids seen at this moment.
        final List<Integer> sessionIds = DownloadPackageHelper.getDownloadingSessionIds(context);
        // With the delay, removeStalePackages and cleanDownloadDir below run before
        // resetInstalling does.
        if(CommonUtils.isPrefFlagSet("DELAY_RETRY_INSTALL_SWITCH", 0)){
            VThreadManager.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLog.logDebugWithTag(TAG, "resetInstallTask Delayed execution");
                    resetInstalling(sessionIds);
                }
            }, "LaunchOverCheckTask", 3000);
        }else {
            resetInstalling(sessionIds);
        }
        removeStalePackages();
        cleanDownloadDir();
    }

}
