/*
 * Retries installing packages whose install failed, using their cached files, and reports what it
 * tried. installFailedApps totals the cache sizes of the failed packages; above 5 GiB it deletes
 * caches until the total drops below that and installs nothing. Otherwise it drops caches older
 * than 7 days, sorts the rest smallest first and installs until 200 MiB has been issued or storage
 * runs short. reportInstallList then sends one analytics event for the chosen packages, and run
 * just calls installFailedApps.
 */
package com.vivo.appstore.download.auto;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.ThirdUpgradeTipServerManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.FileUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.StorageUtil;

import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadPackageHelper;
import app.download.DownloadProgressImpl;
import app.download3.DownloadHelpers;
import app.install4.InstallCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InstallSpaceDisableTask implements Runnable {
    private static String TAG = "InstallSpaceDisableTask";
    /**
     * 7 days in milliseconds, 604800000, which fits in int before widening to long.
     */
    private static long ENTRY_EXPIRE_MS = 7 * 24 * 60 * 60 * 1000;
    /**
     * 5 GiB, 5368709120 bytes; the first products (5242880) stay within int and the L on the last
     * factor makes the final product long.
     */
    private static long SPACE_LIMIT_BYTES = 5 * 1024 * 1024 * 1024L;
    /**
     * 200 MiB, 209715200 bytes.
     */
    private static long SINGLE_INSTALL_LIMIT = 200 * 1024 * 1024L;

    /**
     * Deletes cached package directories in the map's iteration order, which a HashMap leaves
     * unspecified, subtracting each size until the running total falls below 5 GiB. Example: a 6
     * GiB total and a first deleted entry of 1.5 GiB give 4.5 GiB, and the loop stops. The
     * caller's total is not changed, since the long is passed by value.
     */
    private void releaseSpace(long apkTotalSize, HashMap<String, Long> pkgNamesMap) {
        for (Map.Entry<String, Long> entry : pkgNamesMap.entrySet()) {
            Long fileSize = entry.getValue();
            String path = FileUtils.getFilePath(entry.getKey());
            FileUtils.deleteDirectoryAndNotify(AppStoreApplication.getAppContext(), path);
            apkTotalSize -= fileSize;
            if (apkTotalSize < SPACE_LIMIT_BYTES) {
                AppLog.logDebugObjects(TAG, " remainder size:", apkTotalSize);
                break;
            }
        }
    }

    /**
     * Builds one entry per package with package name, download id from the cache and APK total
     * size. When the user experience switch is on, each entry also gets play_while_update, 1 or 0
     * from task flag 2048. All entries are sent as one JSON app list in event 00258|010.
     */
    public static void reportInstallList(List<String> installList) {
        if (CommonUtils.isEmptyList(installList)) {
            return;
        }
        ArrayList<HashMap<String, String>> appListMap = new ArrayList<>();
        for (String pkgName : installList) {
            BaseAppInfo appInfo =
                    DownloadPackageHelper.getAppInfoByPkgName(AppStoreApplication.getStaticContext(), pkgName);
            // Packages with no stored app info are left out, but the event is still sent for the
            // rest.
            if (appInfo != null) {
                String dlId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(),
                        pkgName, appInfo.getAppId(), appInfo.getPackageStatus());
                HashMap<String, String> appMap = new HashMap<>();
                appMap.put("package", pkgName);
                appMap.put("dl_id", dlId);
                appMap.put("pkg_size", String.valueOf(appInfo.getTotalSizeByApk()));
                if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
                    appMap.put("play_while_update",appInfo.isTaskType(2048L) ? "1" : "0");
                }
                appListMap.add(appMap);
            }
        }
        String appList = JsonParserUtil.toJsonStringFromMapList(appListMap);
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        dataAnalyticsMap.putAppList(appList);
        DataAnalyticsReporter.reportEventInternal("00258|010",
                true, dataAnalyticsMap);
    }

    public void installFailedApps() {
        Map<String, BaseAppInfo> appInfos = DownloadPackageHelper.getInstallFailInfoMap(AppStoreApplication.getAppContext());
        if (CommonUtils.isEmptyMap(appInfos)) {
            AppLog.logDebugWithTag(TAG, "Trigger install error,installFailList is empty");
            return;
        }
        HashMap<String, Long> pkgNamesMap = new HashMap<>();
        long installSize = 0;
        long apkTotalSize = 0;
        for (BaseAppInfo appInfo : appInfos.values()) {
            String pathStr = FileUtils.getFilePath(appInfo.getAppPkgName());
            long cacheSize = FileUtils.calculateSize(new File(pathStr));
            // Empty caches stay out of the map, so they are never installed, but they still add 0
            // to the total.
            if (cacheSize != 0) {
                pkgNamesMap.put(appInfo.getAppPkgName(), cacheSize);
            }
            apkTotalSize += cacheSize;
        }
        // Over the limit, this run only frees space; the remaining packages wait for a later run.
        if (apkTotalSize > SPACE_LIMIT_BYTES) {
            AppLog.logDebugWithTag(TAG, "Trigger install error,survial apk SpaceSize Over ");
            releaseSpace(apkTotalSize, pkgNamesMap);
            return;
        }
        Set<Map.Entry<String, Long>> entrySet = pkgNamesMap.entrySet();
        Iterator<Map.Entry<String, Long>> iterator = entrySet.iterator();
        // Drop leftover packages whose files are older than the expiry time
        while (iterator.hasNext()) {
            Map.Entry<String, Long> next = iterator.next();
            String pkgName = next.getKey();
            String path = FileUtils.getFilePath(pkgName);
            ArrayList<String> fileList = DownloadHelpers.listApkFiles(path);
            // A package whose directory has no APK files stays in the map and may still be tried
            // below.
            if (CommonUtils.isEmptyList(fileList)) {
                AppLog.logDebugObjects(TAG, "file not exists, pkgName:", pkgName);
                continue;
            }
            // Age is judged by the first listed APK file only.
            long lastModifiedTime = FileUtils.getLastModified(fileList.get(0));
            if (System.currentTimeMillis() - lastModifiedTime > ENTRY_EXPIRE_MS) {
                AppLog.logDebugObjects(TAG, " file over time ,pkgName:", pkgName,
                        "fileLastModified:", lastModifiedTime);
                FileUtils.deleteDirectoryAndNotify(AppStoreApplication.getAppContext(), path);
                // iterator.remove deletes the entry without breaking the iteration and also drops
                // the package from the install candidates.
                iterator.remove();
            }
        }
        AppLog.logDebugObjects(TAG, "install map", pkgNamesMap.toString());
        // The pruned entries are copied into a list so they can be sorted by size, smallest first,
        // which lets the most packages fit under the cap.
        List<Map.Entry<String, Long>> dataList
                = new LinkedList<>(entrySet);
        //进行排序比较
        Collections.sort(dataList, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });
        List<String> installList = new ArrayList<>();
        for (Map.Entry
                <String, Long> item : dataList) {
            // The cap is checked before the current package is added, so the last one may push the
            // total past 200 MiB. Example: sizes 30, 100 and 150 MiB give 0, 30 and 130 at the
            // checks; all pass, ending at 280 MiB. The storage check uses the size issued so far,
            // not the next package's size.
            if (installSize > SINGLE_INSTALL_LIMIT
                    || !StorageUtil.hasEnoughSpaceForFirstDownload(installSize)) {
                AppLog.logDebugObjects(TAG, " install size over or storageSpace disable installSize:",
                        installSize);
                break;
            }
            String pkgName = item.getKey();
            BaseAppInfo appInfo = appInfos.get(pkgName);
            // Packages whose recorded install error is -7 are skipped and do not count toward the
            // cap.
            if (appInfo != null && appInfo.getStateCtrl().getDownloadInstallErrorCode()
                    == -7) {
                AppLog.logDebugWithTag(TAG, "signature conflict pkg not need try to install ");
                continue;
            }
            long fileSize = item.getValue();
            String pathStr = FileUtils.getFilePath(pkgName);
            if (appInfo != null) {
                // Gives the progress helper the app title for this package when it has none yet.
                DownloadProgressImpl.getInstance().setTitleIfAbsent(pkgName, appInfo.getAppTitle());
            }
            InstallCenter installCenter;
            ThirdUpgradeTipServerManager instance = ThirdUpgradeTipServerManager.INSTANCE;
            // For packages whose tip was shown, a true result stops the loop, and the installs
            // issued so far are reported. Otherwise the package is removed from the tip manager, no install is
            // issued, yet it is still counted and reported below.
            if (instance.isTipShown(pkgName)) {
                boolean canInstall = instance.checkAndAbortInstallByPkg(pkgName);
                if (canInstall) {
                    AppLog.logDebugWithTag(TAG, "play with changes abort install");
                    break;
                }
                instance.removePackage(pkgName);
            } else {
                installCenter = InstallCenter.getInstance();
                // Starts a silent install of the cached files at the package's path, with install
                // mode 1001.
                installCenter.installSilently(pkgName, pathStr, 1001);
            }

            // Only packages that reach these two lines are counted and reported; skipped ones
            // never add to installSize.
            installSize += fileSize;
            installList.add(pkgName);
        }
        AppLog.logDebugObjects(TAG, " install list:", installList);
        // The list may be empty here, for example when the first package is already skipped or the
        // loop breaks at once.
        reportInstallList(installList);
    }

    @Override
    public void run() {
        installFailedApps();
    }
}
