/*
 * Static helpers that read package rows from the app store's download content provider and move
 * packages between paused and waiting states. The dispatch entry points first pause the matching
 * rows in the download manager's table through pauseDownloadingDb. They then route each package
 * through dispatchAutoDownload, which sets its in-memory status in PackageStatusManager and drops
 * its name into one of three caller-owned lists. updateStatusLists then writes each list's status
 * in bulk to both the downloaded and update URIs. The helpers that return lists log any query
 * failure and return whatever rows were read before it, never null.
 */
package com.vivo.appstore.download.auto;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.WifiAutoDownloadHelper;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.IoUtils;
import com.vivo.ic.dm.Downloads;
import app.download.DownloadPackageHelper;
import app.download.DownloadReporter;
import app.download.DownloadUris;
import app.download.PackageStatusManager;
import app.task.WorkerThread;

import java.util.ArrayList;
import java.util.List;

public class AutoDownloadHelper2 {

    /**
     * Returns true only when all of these hold: info is non-null, PackageCacheManager has package
     * info for its package name, the 2097152L switch is off, and the task's state control fails
     * the checkTaskType(4L) test. A null info or an uncached package yields false, so such
     * packages are never forced to pause by this check.
     */
    public static boolean isUserUpdateTaskSwitchedOff(BaseAppInfo info) {
        if (info == null) {
            return false;
        }
        if (PackageCacheManager.getInstance().getPackageInfo(info.getAppPkgName()) == null) {
            return false;
        }
        boolean userUpdateTaskCanAutoDL = AutoDownloadHelper.isSwitchOn(2097152L);
        AppLog.logDebugObjects("AppStore.AutoDownHelper", "checkTaskIsUserUpdateTaskAndSwitchOff info:", info.getAppPkgName(),
                info.getStateCtrl(), "userUpdateTaskCanAutoDL",  userUpdateTaskCanAutoDL);
        return !userUpdateTaskCanAutoDL && !info.getStateCtrl().checkTaskType(4L);
    }

    /**
     * Collects rows whose package_status is 10 and whose operare_status is 0, building one
     * BaseAppInfo per row. The cursor is closed in finally even if building a row throws, and the
     * caller gets the partial list.
     */
    public static List<BaseAppInfo> getPausedPkgInfos(Context context) {
        ContentResolver resolver = context.getContentResolver();
        List<BaseAppInfo> list = new ArrayList<>();
        Cursor c = null;
        try {
            String packageStatus = Integer.toString(10);
            String operareStatus = Integer.toString(0);
            c = resolver.query(DownloadUris.DOWNLOADED_URI, null,
                    "package_status = ? AND operare_status = ?", new String[]{packageStatus, operareStatus},
                    null);
            while (c != null && c.moveToNext()) {
                list.add(DownloadPackageHelper.buildBaseAppInfo(c));
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.AutoDownHelper", "getActivePausedPkgInfos Exception:", e);
        } finally {
            IoUtils.close(c);
        }
        return list;
    }

    /**
     * Delegates to getPkgInfosByStatusCode with status 10.
     */
    public static List<BaseAppInfo> getWaitingPkgInfos(Context context) {
        return getPkgInfosByStatusCode(context, 10);
    }

    /**
     * Returns every downloaded row whose package_status is none of 4, 5 or 6, using three bound
     * arguments against the three placeholders in the selection.
     */
    public static List<BaseAppInfo> getDownloadPkgInfos(Context context) {
        ContentResolver resolver = context.getContentResolver();
        List<BaseAppInfo> list = new ArrayList<>();
        Cursor c = null;
        try {
            // The trailing space is harmless; the three "!= ?" terms must stay in step with the
            // three strings passed below.
            String selection = "package_status != ? AND package_status != ? AND package_status != ? ";
            c = resolver.query(DownloadUris.DOWNLOADED_URI, null, selection, new String[]{
                    Integer.toString(4),
                    Integer.toString(6),
                    Integer.toString(5)}, null);
            while (c != null && c.moveToNext()) {
                list.add(DownloadPackageHelper.buildBaseAppInfo(c));
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.AutoDownHelper", "getDownloadPkgInfosFromPkgNames Exception:", e);
        } finally {
            // Closing is wrapped separately so that a failure in close is logged and does not
            // replace the list being returned.
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    AppLog.logErrorException("AppStore.AutoDownHelper", "getDownloadPkgInfosFromPkgNames cursor close Exception:", e);
                }
            }
        }
        return list;
    }

    // 根据包状态获取包信息
    public static List<BaseAppInfo> getPkgInfosByStatus(Context context,  String... packageStatusArr) {
        // The statuses are passed straight through as selection arguments, so the placeholder
        // count is taken from the same array's length; a null array returns an empty list without
        // querying.
        List<BaseAppInfo> list = new ArrayList<>();
        if (packageStatusArr == null) {
            return list;
        }
        String selection = DataBaseUtils.buildEqualsPlaceholders("package_status", packageStatusArr.length);
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(DownloadUris.DOWNLOADED_URI, null, selection, packageStatusArr, null);
            while (cursor != null && cursor.moveToNext()) {
                list.add(DownloadPackageHelper.buildBaseAppInfo(cursor));
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.AutoDownHelper", "getDownloadPkgInfosByStatus Exception:", e);
        } finally {
            IoUtils.close(cursor);
        }
        return list;
    }

    /**
     * Matches a single package_status value; SQLite treats "==" the same as "=", so this is a
     * plain equality filter.
     */
    public static List<BaseAppInfo> getPkgInfosByStatusCode(Context context, int packageStatus) {
        ContentResolver resolver = context.getContentResolver();
        List<BaseAppInfo> list = new ArrayList<>();
        Cursor c = null;
        try {
            String selection = "package_status == ? ";
            c = resolver.query(DownloadUris.DOWNLOADED_URI, null, selection, new String[]{
                    Integer.toString(packageStatus)}, null);
            while (c != null && c.moveToNext()) {
                list.add(DownloadPackageHelper.buildBaseAppInfo(c));
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.AutoDownHelper", "getDownloadPkgInfosFromPkgNames Exception:", e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    AppLog.logErrorException("AppStore.AutoDownHelper", "getDownloadPkgInfosFromPkgNames cursor close Exception:", e);
                }
            }
        }
        return list;
    }

    /**
     * Reads only package_status and task_type for the given package and returns them from the
     * first matching row. It returns null when the cursor is null, no row matches, or the query
     * throws, so callers must null-check the Pair.
     */
    public static Pair<Integer, Long> getPackageStatusAndTaskType(String packageName) {
        ContentResolver resolver = AppStoreApplication.getStaticContext().getContentResolver();
        Cursor c = null;
        try {
            c = resolver.query(DownloadUris.DOWNLOADED_URI, new String[]{"package_status",
                            "task_type"}, "package_name = ? ",
                    new String[]{packageName}, null);
            if (c != null && c.getCount() > 0) {
                // The getCount check above guarantees a first row exists before moveToFirst.
                c.moveToFirst();
                int packageStatus = DataBaseUtils.getIntByColumn(c, "package_status");
                long taskType = DataBaseUtils.getLongByColumn(c, "task_type");
                AppLog.logDebugObjects("AppStore.AutoDownHelper", "getPackageStatusAndTaskType: ", packageName,
                        "packageStatus", packageStatus, "taskType", taskType);
                return new Pair<>(packageStatus, taskType);
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.AutoDownHelper", "getPackageStatusAndTaskType ", e);
        } finally {
            IoUtils.close(c);
        }
        return null;
    }

    /**
     * Sorts one package into exactly one of the three lists and sets the matching status in
     * PackageStatusManager. A switched-off user update goes to pauseList with status 10.
     * Otherwise, task type 0 goes to waitingNetWorkList with status 14 when mobile auto-download
     * is allowed and neither limit is reached, to pauseList with 10 when a limit is reached, and
     * to waitingWifiList with 13 when mobile is not allowed. Any other task type always goes to
     * waitingNetWorkList with 14. The lists must be non-null, and only the in-memory status is set
     * here; the database is written later by updateStatusLists.
     */
    public static void dispatchAutoDownload(BaseAppInfo info, List<String> waitingNetWorkList,
                                            List<String> waitingWifiList, List<String> pauseList) {
        if (info == null) {
            return;
        }
        // 用户更新任务将被停掉
        if (isUserUpdateTaskSwitchedOff(info)) {
            pauseList.add(info.getAppPkgName());
            PackageStatusManager.getInstance().updateStatus(info.getAppPkgName(),
                    10, info.getDownloadMode());
        } else {
            if (info.getStateCtrl().getDownloadTaskType() == 0) {
                if (WifiAutoDownloadHelper.checkAutoDownloadOnMobile(info, 4)) {
                    // Both the Wi-Fi and the mobile limit must be clear before a package may wait
                    // for any network; either one reached sends it to the pause path.
                    if (!AutoDownloadHelper.isWifiLimitReached() && !AutoDownloadHelper.isMobileLimitReached()) {
                        waitingNetWorkList.add(info.getAppPkgName());
                        // 切换为下载等待网络状态
                        PackageStatusManager.getInstance().updateStatus(info.getAppPkgName(),
                                14, info.getDownloadMode());
                        // The false flag is passed for network waits and true for the Wi-Fi wait
                        // below, matching the list the package was put in.
                        DownloadReporter.reportWaitingEvent(false, info);
                    } else {
                        pauseList.add(info.getAppPkgName());
                        PackageStatusManager.getInstance().updateStatus(info.getAppPkgName(),
                                10, info.getDownloadMode());
                    }
                } else {
                    waitingWifiList.add(info.getAppPkgName());
                    PackageStatusManager.getInstance().updateStatus(info.getAppPkgName(),
                            13, info.getDownloadMode());
                    DownloadReporter.reportWaitingEvent(true, info);
                }
            } else {
                waitingNetWorkList.add(info.getAppPkgName());
                // 切换为下载等待网络状态
                PackageStatusManager.getInstance().updateStatus(info.getAppPkgName(),
                        14, info.getDownloadMode());
                DownloadReporter.reportWaitingEvent(false, info);
            }
        }
    }

    /**
     * Writes each non-empty list to the database in a single update per list, with status 14 for
     * the network list, 13 for the Wi-Fi list and 10 for the pause list. The placeholder count is
     * sized from each list, so it matches the array that updateStatusInDb builds from the same
     * list.
     */
    private static void updateStatusLists(Context context, List<String> waitingNetWorkList,
                                          List<String> waitingWifiList, List<String> pauseList) {
        if (!CommonUtils.isEmptyList(waitingNetWorkList)) {
            String selection = DataBaseUtils.buildEqualsPlaceholders(
                    "package_name", waitingNetWorkList.size());
            updateStatusInDb(context, selection, waitingNetWorkList, 14);
        }
        if (!CommonUtils.isEmptyList(waitingWifiList)) {
            String selection = DataBaseUtils.buildEqualsPlaceholders(
                    "package_name", waitingWifiList.size());
            updateStatusInDb(context, selection, waitingWifiList, 13);
        }
        if (!CommonUtils.isEmptyList(pauseList)) {
            String selection = DataBaseUtils.buildEqualsPlaceholders(
                    "package_name", pauseList.size());
            updateStatusInDb(context, selection, pauseList, 10);
        }
        AppLog.logDebugObjects("AppStore.AutoDownHelper", "waitingWifiList", waitingWifiList);
        AppLog.logDebugObjects("AppStore.AutoDownHelper", "waitingNetWorkList", waitingNetWorkList);
        AppLog.logDebugObjects("AppStore.AutoDownHelper", "pauseList", pauseList);
    }

    /**
     * Applies the same package_status to the same package names in both the downloaded and the
     * update tables, so the two stay consistent; a null context is logged and nothing is written.
     */
    private static void updateStatusInDb(Context context, String selection,
                                          List<String> packageList, int status) {
        if (context == null) {
            AppLog.logDebugWithTag("AppStore.AutoDownHelper", "pauseAppStoreDb context == null");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("package_status", status);
        context.getContentResolver().update(DownloadUris.DOWNLOADED_URI, values, selection,
                (String[]) CommonUtils.listToArray(packageList));
        context.getContentResolver().update(DownloadUris.UPDATE_URI, values, selection,
                (String[]) CommonUtils.listToArray(packageList));
    }

    /**
     * Marks the matched download-manager rows with control 1, status 193 and visibility 3. A null
     * list is logged and skipped, but a non-null context is required, and the selection must hold
     * one placeholder per list entry.
     */
    public static void pauseDownloadingDb(Context context, String selection, List<String> packageList) {
        if (packageList == null) {
            AppLog.logDebugObjects("AppStore.AutoDownHelper", "pauseDownloadingDb:", packageList, selection);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("control", 1);
        values.put("status", 193);
        values.put("visibility", 3);
        context.getContentResolver().update(Downloads.Column.CONTENT_URI, values, selection,
                (String[]) CommonUtils.listToArray(packageList));
    }

    /**
     * Pauses the rows that getPkgNamesWithControlZero reports first, then handles the given
     * packages. Those packages are paused in the download table, reloaded as BaseAppInfo, and
     * routed: task type 0 goes through dispatchAutoDownload, and any other type is paused with
     * status 10. All lists are written in one updateStatusLists call at the end. A null or empty
     * packageList stops after the control-zero step.
     */
    public static void dispatchPkgList(Context context, List<String> packageList) {
        List<String> controlZeroPkgs = DownloadPackageHelper.getPkgNamesWithControlZero(context);
        if (!CommonUtils.isEmptyList(controlZeroPkgs)) {
            String selection = DataBaseUtils.buildEqualsPlaceholders(
                    "package_name", controlZeroPkgs.size());
            pauseDownloadingDb(context, selection, controlZeroPkgs);
        }
        if (!CommonUtils.isEmptyList(packageList)) {
            String selection = DataBaseUtils.buildEqualsPlaceholders(
                    "package_name", packageList.size());
            pauseDownloadingDb(context, selection, packageList);
            List<BaseAppInfo> infos = DownloadPackageHelper.getDownloadInfosByPkgNames(context, packageList);
            List<String> waitingWifiList = new ArrayList<>();
            List<String> waitingNetWorkList = new ArrayList<>();
            List<String> pauseList = new ArrayList<>();
            for (BaseAppInfo info : infos) {
                // Because dispatchAutoDownload is reached only for task type 0, its branch for
                // other task types is never taken from this loop.
                if (info.getStateCtrl().getDownloadTaskType() == 0) {
                    dispatchAutoDownload(info, waitingNetWorkList, waitingWifiList, pauseList);
                } else {
                    pauseList.add(info.getAppPkgName());
                    PackageStatusManager.getInstance().updateStatus(info.getAppPkgName(),
                            10, info.getDownloadMode());
                }
            }
            updateStatusLists(context, waitingNetWorkList, waitingWifiList, pauseList);
        }
    }

    /**
     * Forces every given package to the paused status 10. It stops the download-manager rows,
     * writes status 10 to both tables, and sets 10 in PackageStatusManager, using each reloaded
     * info's download mode. The control-zero pre-step always runs, even when packageList is empty.
     */
    public static void dispatchPausedList(Context context, List<String> packageList) {
        List<String> controlZeroPkgs = DownloadPackageHelper.getPkgNamesWithControlZero(context);
        if (!CommonUtils.isEmptyList(controlZeroPkgs)) {
            String selection = DataBaseUtils.buildEqualsPlaceholders(
                    "package_name", controlZeroPkgs.size());
            pauseDownloadingDb(context, selection, controlZeroPkgs);
        }
        if (packageList == null || packageList.size() == 0) {
            return;
        }
        String selection = DataBaseUtils.buildEqualsPlaceholders(
                "package_name", packageList.size());
        pauseDownloadingDb(context, selection, packageList);
        // The infos are read only to supply each package's download mode for the in-memory update
        // below.
        List<BaseAppInfo> infos = DownloadPackageHelper.getDownloadInfosByPkgNames(context, packageList);
        updateStatusInDb(context, selection, packageList, 10);
        for (BaseAppInfo info : infos) {
            PackageStatusManager.getInstance().updateStatus(info.getAppPkgName(),
                    10, info.getDownloadMode());
        }
    }

    /**
     * Re-dispatches everything in flight. Downloading packages are paused in the download table
     * and routed through dispatchAutoDownload. Installing packages are routed as well, but they
     * are not passed to pauseDownloadingDb. Both loops share one set of lists, so a single
     * updateStatusLists call writes all results.
     */
    public static void dispatchAllPkgs(Context context) {
        List<String> controlZeroPkgs = DownloadPackageHelper.getPkgNamesWithControlZero(context);
        if (controlZeroPkgs != null && controlZeroPkgs.size() != 0) {
            String selection = DataBaseUtils.buildEqualsPlaceholders(
                    "package_name", controlZeroPkgs.size());
            pauseDownloadingDb(context, selection, controlZeroPkgs);
        }
        List<String> downloadingPkgs = DownloadPackageHelper.getDownloadingPkgNames(context);
        List<String> waitingNetWorkList = new ArrayList<>();
        List<String> waitingWifiList = new ArrayList<>();
        List<String> pauseList = new ArrayList<>();
        if (downloadingPkgs != null && downloadingPkgs.size() != 0) {
            String selection = DataBaseUtils.buildEqualsPlaceholders(
                    "package_name", downloadingPkgs.size());
            pauseDownloadingDb(context, selection, downloadingPkgs);
            List<BaseAppInfo> dLinfos = DownloadPackageHelper.getDownloadInfosByPkgNames(context, downloadingPkgs);
            for (BaseAppInfo info : dLinfos) {
                dispatchAutoDownload(info, waitingNetWorkList, waitingWifiList, pauseList);
            }
        }

        List<BaseAppInfo> rootInstallInfos = DownloadPackageHelper.getInstallingInfos(context);
        if (rootInstallInfos != null && rootInstallInfos.size() != 0) {
            for (BaseAppInfo info : rootInstallInfos) {
                dispatchAutoDownload(info, waitingNetWorkList, waitingWifiList, pauseList);
            }
        }
        updateStatusLists(context, waitingNetWorkList, waitingWifiList, pauseList);
    }

    /**
     * Takes every package currently at status 13, the value the Wi-Fi waiting list is given, and
     * pauses all of them through dispatchPausedList.
     */
    public static void dispatchWaitingWifi(Context context) {
        List<String> waitingWifiList = DownloadPackageHelper.getPkgNamesByStatus(context,
                13);
        dispatchPausedList(context, waitingWifiList);
    }

    /**
     * Increments the stored auto_download_times for one package on a worker thread, so the
     * provider read and write stay off the caller's thread; for example, a stored count of 2 is
     * written back as 3. A null context or empty package name returns without posting anything.
     */
    public static void increaseAutoDownloadTimes(final Context context, final String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                BaseAppInfo appInfo = DownloadPackageHelper.getAppInfoByPkgName(context, pkgName);
                // The new value comes from the count read just above, so the write replaces the
                // column rather than incrementing it in SQL.
                int autoDownloadTimes = appInfo.getStateCtrl().getAutoDownloadTimes() + 1;
                ContentValues values = new ContentValues();
                List<String> packageList = new ArrayList<>();
                packageList.add(pkgName);
                String selection = DataBaseUtils.buildEqualsPlaceholders("package_name", packageList.size());
                values.put("auto_download_times", autoDownloadTimes);
                context.getContentResolver().update(DownloadUris.DOWNLOADED_URI, values, selection,
                        (String[]) CommonUtils.listToArray(packageList));
            }
        });
    }

    /**
     * Builds and runs a raw UPDATE by string concatenation. For example, a table T, column
     * package_status, value 10, where package_status and statuses 13 and 14 give "UPDATE T SET
     * package_status = 10 WHERE package_status = 13 OR package_status = 14".
     */
    public static void execUpdateStatus(SQLiteDatabase db, String tableName, String column, int value,
                                        String where, int status1, int status2) {
        String sql = "UPDATE " + tableName + " SET " + column + " = " + value + " WHERE " + where + " = "
                + status1 + " OR " + where + " = " + status2;
        db.execSQL(sql);
    }

}
