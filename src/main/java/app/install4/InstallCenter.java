/*
 * Coordinates app installs for the store, keeping a thread-safe set of packages whose install is
 * under way so that a second request for the same package is refused. Regular installs are queued
 * through InstallTask on StoreExecutors or started directly as InstallTask2, and the outcome
 * callbacks clear that set, update package status, clean downloads and keep upgrade-patch version
 * records. Dynamic model installs take a separate path: installDynamicModel runs
 * PackageUtils.installIfNeeded on a thread pool and times it, then hands the result to
 * onInstallSuccess or handleInstallFailure. handleInstallFailure may go back through
 * installDynamicModel for another attempt, and each step records a status through
 * DynamicBundleHelper and reports an analytics event.
 */
package app.install4;

import app.task.VThreadManager;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.StoreDbCache;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.referrer.InstallReferrerManager;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DateUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.ShellUtils;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.ic.dm.util.DownloadMode;

import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadPackageHelper;
import app.download.PackageStatusManager;
import app.download3.DownloadCleaner;
import app.dynamicbundle.DynamicBundleHelper;
import app.executor.StoreExecutors;
import app.install2.InstallInfo;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.reflect.VHiddenAppHelper;
import space.clean.SpaceCleanupDialogManage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InstallCenter {
    /**
     * Holds packages accepted by startInstall or installSilently that onInstallFinished or
     * onPackageInstalled has not yet removed. Copy-on-write lets removals and isInstalling run
     * without a lock, while the check-then-add pairs lock on this list.
     */
    private List<String> installingPackages = new CopyOnWriteArrayList<>();
    /**
     * Captured once, when the singleton is created, and used for package and hidden-app lookups.
     */
    private Context appContext = AppStoreApplication.getAppContext();

    /**
     * The JVM creates INSTANCE on the first getInstance call, and class initialisation makes that
     * creation happen only once across threads.
     */
    private static final class InstanceHolder {

        private static final InstallCenter INSTANCE = new InstallCenter();
    }

    private InstallCenter() {
    }

    public static InstallCenter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Runs on the install worker thread after installIfNeeded returns a non-success code. A stored
     * status from 1 to 4 gets another attempt: status 5 is recorded and installDynamicModel posts
     * a fresh task. Any other value, including 0 and 5, ends with status 7, an error report and a
     * download cleanup. For example, a failure read at status 4 retries, while a later failure
     * read at 5 gives up.
     */
    private void handleInstallFailure(final String pkgName,
                                      final List<String> dynamicModelFilePathList,
                                      final String compileVersion,
                                      int errorCode, String errorMsg) {
        int installStatus = DynamicBundleHelper.getSpInt(pkgName, "installStatus");

        if (installStatus > 0 &&
                installStatus < 5) {
            //install status==5时，代表是重试安装
            AppLog.logDebugObjects("AppStore.InstallCenter",
                    "dynamic model install fail, retry install, pkg: ", pkgName,", errorCode: ", errorCode, ", msg: ", errorMsg);
            DynamicBundleHelper.recordDynamicInstallStatus(pkgName, 1,
                    5);
            installDynamicModel(pkgName, dynamicModelFilePathList, compileVersion);
        } else {
            AppLog.logDebugObjects("AppStore.InstallCenter",
                    "dynamic model install fail, already retried, do not retry again, pkg: ", pkgName,", errorCode: ", errorCode, ", msg: ", errorMsg);
            DynamicBundleHelper.recordDynamicInstallStatus(pkgName, 1,
                    7);
            // A null report map skips only the report; the cleanup below still runs.
            DataAnalyticsMap sm = DynamicBundleHelper.getReportMap(pkgName);
            if (sm != null){
                sm.putKeyValue("errorcode", String.valueOf(errorCode));
                sm.putKeyValue("errormsg", errorMsg);
                sm.putKeyValue("freess", String.valueOf(StorageUtil.getAvailableExternalSpace()));
                sm.putKeyValue("model_name", DynamicBundleHelper.joinFileNames(dynamicModelFilePathList));
                DataAnalyticsReporter.reportUserExperienceEvent(
                        "00772|010", true, sm);
            }
            DownloadCleaner.getInstance().cleanupDownload(pkgName, 0, false, false);
        }
    }

    /**
     * Empty names return before the lookup, and a null report map also means no event.
     */
    private void reportInstallStart(final String pkgName) {
        if (android.text.TextUtils.isEmpty(pkgName)) {
            return;
        }

        DataAnalyticsMap sm = DynamicBundleHelper.getReportMap(pkgName);
        if (sm != null){
            DataAnalyticsReporter.reportUserExperienceEvent(
                    "00770|010", true, sm);
        }
    }

    /**
     * Installs the dynamic model files for pkgName asynchronously. It returns early on an empty
     * list, or when the stored status is 4, which the log treats as an install already started.
     * The status is read here on the caller thread and captured for the worker, so the worker's
     * check against 5 uses this value.
     */
    public void installDynamicModel(final String pkgName, final List<String> dynamicModelFilePathList, final String compileVersion) {
        if (GeneralUtils.isEmpty(dynamicModelFilePathList)) {
            AppLog.logDebugWithTag("AppStore.InstallCenter", "installDynamicModel: dynamicModelFilePathList is empty");
            return;
        }

        final int installStatus = DynamicBundleHelper.getSpInt(pkgName, "installStatus");
        if (installStatus == 4) {
            AppLog.logDebugObjects("AppStore.InstallCenter", "installDynamicModel: pkg ", pkgName, " dynamic model already start install, status: ", installStatus);
            return;
        }

        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                AppLog.logDebugObjects("AppStore.InstallCenter", "package ", pkgName, " dynamic model install start");

                // Any status other than 5 is overwritten with 4, the value the early return above
                // checks.
                if (installStatus != 5) {
                    // 状态=5时已经再上一级存过了
                    DynamicBundleHelper.recordDynamicInstallStatus(pkgName, 1,
                            4);
                }
                AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
                // The key is per package, so installs of different packages keep separate start
                // times.
                final String cacheKey = "KEY_DYNAMIC_MODEL_INSTALL_START_PREFIX" + pkgName;
                reportInstallStart(pkgName);

                final long start = System.currentTimeMillis();
                // The start time stays in default prefs only while installIfNeeded runs and is
                // removed right after, whatever the result.
                prefs.putLong2(cacheKey, start);

                InstallInfo installInfo = new InstallInfo(pkgName)
                    .setApkPaths(dynamicModelFilePathList)
                    .setCompileVersion(compileVersion)
                    .setInstallId(1);
                // The call returns its result directly, so the measured time covers the whole
                // install.
                ShellUtils.CommandResult cr = PackageUtils.installIfNeeded(AppStoreApplication.getAppContext(), installInfo);
                final long time = System.currentTimeMillis() - start;
                prefs.remove2(cacheKey);
                // Exit code 1 is the only success value; every other code, including 0, goes to
                // the failure handler with its message.
                if (cr.exitCode == 1) {
                    onInstallSuccess(pkgName, time);
                } else {
                    handleInstallFailure(pkgName, dynamicModelFilePathList, compileVersion, cr.exitCode, cr.errorMsg);
                }
            }
        });
    }

    /**
     * Records status 6, reports the elapsed milliseconds when a report map exists, then cleans up
     * the download for the package.
     */
    public void onInstallSuccess(String pkgName, long time) {
        AppLog.logDebugObjects("AppStore.InstallCenter", "dynamic model install success : ", pkgName);

        DynamicBundleHelper.recordDynamicInstallStatus(pkgName, 1,
                6);

        DataAnalyticsMap sm = DynamicBundleHelper.getReportMap(pkgName);
        if (sm != null) {
            sm.putKeyValue("time", String.valueOf(time));
            DataAnalyticsReporter.reportUserExperienceEvent(
                    "00771|010", true, sm);
        }
        DownloadCleaner.getInstance().cleanupDownload(pkgName, 0,
                false, false);
    }



    /**
     * Frees the package for new startInstall or installSilently calls first. For upgrade-patch
     * downloads it then stores the store-side version code in the patch record prefs, using 0 when
     * no cached app info exists; onPackageInstalled clears that entry for upgrade downloads.
     */
    public void onInstallFinished(String pkgName, int downloadMode, int errorCode) {
        // 清除该包名的安装记录
        installingPackages.remove(pkgName);

        //保存更新补丁apk的versionCode
        if (DownloadMode.isDownloadUpgradePatchApp(downloadMode)) {
            BaseAppInfo info = StoreDbCache.getInstance().getBaseAppInfo(pkgName);
            int versionCode = 0;
            if (null != info) {
                versionCode = info.getAppVersionCode();
            }
            AppPrefs prefs = PrefsRegistry.getPrefs("com.vivo.appstore_rom_upgrade_patch_record");
            prefs.putInt3(pkgName, versionCode);
        }

        // Cleanup runs before the status update. Both receive the same download mode and error
        // code, and status 5 is passed to PackageStatusManager.
        DownloadCleaner.getInstance().cleanupWithFlags(pkgName, downloadMode, false, false, errorCode);
        PackageStatusManager.getInstance().handlePackageStatus(pkgName,
                5, errorCode, downloadMode);

        // Only permission errors lead to the space-cleanup dialog check; info may be null if the
        // package is not cached.
        if (PackageUtils.isPermissionError(errorCode)) {
            BaseAppInfo info = StoreDbCache.getInstance().getBaseAppInfo(pkgName);
            SpaceCleanupDialogManage.getInstance().shouldShowEvmeLixDialog(info,
                           6, errorCode);
        }
    }

    /**
     * Bit 0x2000 of length decides whether the required split types are looked up. For example,
     * length 0x2004 has the bit set and fetches them, while 0x0004 leaves versionTag empty.
     * installId goes to setTimeoutMillis and length to setVersionCode as they stand.
     */
    public void installApp(String pkgName, String path, int installId, int length) {
        final String versionTag = ((length & 0x2000) == 0) ?
                "" : DownloadPackageHelper.getRequiredSplitTypes(appContext, pkgName);
        InstallInfo installInfo = new InstallInfo(pkgName)
                 .setBasePath(path)
                 .setTimeoutMillis(installId)
                 .setVersionCode(length)
                 .setExtraInfo(versionTag);
        startInstall(installInfo);
    }

    /**
     * Accepts an install only when the info and the package name are present and the package is
     * not already in installingPackages. The package is added before the task is queued, so a
     * second request that arrives while the task waits is refused too.
     */
    public void startInstall(InstallInfo installInfo) {
        if (installInfo == null) {
            AppLog.logWarn("AppStore.InstallCenter", "installInfo is null");
            return;
        }

        String pkg = installInfo.getPackageName();
        if (TextUtils.isEmpty(pkg)) {
            AppLog.logWarn("AppStore.InstallCenter", "empty pkgName");
            return;
        }

        // contains and add are each thread-safe on this list but not together; the lock makes the
        // pair atomic.
        synchronized (installingPackages) {
            if (installingPackages.contains(pkg)) {
                AppLog.logError("AppStore.InstallCenter", pkg + " already installing");
                return;
            }
            installingPackages.add(pkg);
        }
        StoreExecutors.execute(new InstallTask(installInfo));
    }

    /**
     * Uses the same duplicate guard as startInstall, but builds the info here with the
     * download-mode flag read from DownloadPackageHelper and sets no extra info. It calls
     * InstallTask2.start directly instead of going through StoreExecutors.
     */
    public void installSilently(String pkgName, String path, int installId) {
        if (TextUtils.isEmpty(pkgName)) {
            AppLog.logWarn("AppStore.InstallCenter", "empty pkgName");
            return;
        }

        synchronized (installingPackages) {
            if (installingPackages.contains(pkgName)) {
                AppLog.logError("AppStore.InstallCenter", pkgName + " already installing");
                return;
            }
            installingPackages.add(pkgName);
        }
        int length = DownloadPackageHelper.getDownloadModeFlag(AppStoreApplication.getStaticContext(), pkgName);
        InstallInfo installInfo = new InstallInfo(pkgName)
                .setBasePath(path)
                .setTimeoutMillis(installId)
                .setVersionCode(length);
        new InstallTask2(installInfo).start();
    }


    /**
     * A negative local version code means the package is not actually installed: unless it is a
     * hidden app, the download is cleaned with code 1000, status 12 is set and processing stops.
     * Otherwise status 4 is set for an update, for missing store info, or when the store version
     * is not newer than the local one, and status 3 in all other cases. For example, store 120 and
     * local 110 with no update gives 3, and local 120 gives 4.
     */
    public void onPackageInstalled(String packageName,
                                   boolean isUpdate, boolean isFirstInstall) {
        // Removed first so the package can be installed again even when the early return below is
        // taken.
        installingPackages.remove(packageName);
        final int localVersionCode = ApkUtils.getVersionCode(packageName);
        if (localVersionCode < 0) {
            AppLog.logDebugWithTag("AppStore.InstallCenter", "onPackageInstall packageName is not installed");
            if (!VHiddenAppHelper.isHiddenApp(appContext, packageName)) {
                DownloadCleaner.getInstance().cleanupDownload(packageName,
                        1000, true, true);
                PackageStatusManager.getInstance().updateStatus(packageName,
                        12, 1000);
                return;
            }
        }
        BaseAppInfo info = DownloadPackageHelper.getAppInfoByPkgName(appContext, packageName);
        int length = DownloadPackageHelper.getDownloadModeOrDefault(appContext, packageName);
        if (isUpdate || info == null || info.getAppVersionCode() <= localVersionCode) {
            PackageStatusManager.getInstance().handlePackageStatus(packageName,
                    4, 0, length);
        } else {
            PackageStatusManager.getInstance().handlePackageStatus(packageName,
                    3, 0, length);
        }
        // OBB files and the download are removed for either status; info may be null here.
        DownloadCleaner.getInstance().deleteObbFilesForApp(info);
        DownloadCleaner.getInstance().cleanupDownload(packageName, length, false, false);
        // Clears the patch version stored by onInstallFinished.
        if (DownloadMode.isDownloadUpgradeApp(length)) {
            AppPrefs prefs = PrefsRegistry.getPrefs("com.vivo.appstore_rom_upgrade_patch_record");
            prefs.remove2(packageName);
        }
        // The referrer receives the current time in seconds and whether this was the first
        // install.
        InstallReferrerManager.getInstance()
                .writeInstallReferrer(packageName, info, DateUtils.currentTimeSeconds(), isFirstInstall);
    }

    /** Whether an install of the package has started here and not ended yet. */
    public boolean isInstalling(String pkg) {
        // Reads a snapshot without the lock, so the answer can change as soon as it is returned.
        return installingPackages.contains(pkg);
    }
}
