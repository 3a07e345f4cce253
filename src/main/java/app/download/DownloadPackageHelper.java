/*
 * Static helpers that read and write download state kept in two content providers:
 * DownloadUris.DOWNLOADED_URI holds one record per package (package_status, operare_status, error
 * code, metadata), while Downloads.Column.CONTENT_URI holds download-engine rows (status, control,
 * _data, extra_one). Query methods map cursor rows to BaseAppInfo or DownloadPackageData through
 * buildBaseAppInfo and buildDownloadPackageData. Status reconciliation compares the installed
 * version from PackageCacheManager with the wanted version, then lets a cached status from
 * StoreDbCache override it. Writes and deletions run either on the caller's thread or are posted
 * to WorkerThread, so a write may not yet be visible to a query made right after the call returns.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AppContext;
import app.install2.CursorUtils;
import event.DownloadListNotifier;
import app.task.WorkerThread;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.downloadinterface.DownloadPackageData;
import com.vivo.appstore.downloadinterface.DownloadServiceManager;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.StoreDbCache;
import com.vivo.appstore.model.data.AppStatusInfo;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ObbInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.TaggedValue;
import com.vivo.appstore.model.jsondata.ReferrerEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.FileHelper;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.IoUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.ObbFileUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.util.DownloadMode;
import com.vivo.ic.dm.util.Helpers;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and the class has no fields, so its methods share state only through the
 * two providers, PackageCacheManager, StoreDbCache, the launcher map in DownloadServiceManager and
 * the WorkerThread queue.
 */
public class DownloadPackageHelper {
    /**
     * Returns null only for a null context; otherwise a list that may be empty. Records whose
     * status is 4 but whose app is no longer installed are left out, because
     * buildDownloadPackageData returns null for them.
     */
    public static List<DownloadPackageData> getAllDownloadPackageData(Context context) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        List<DownloadPackageData> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // No projection, selection or sort order, so every column of every record comes back
            // in the provider's own order.
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI,
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DownloadPackageData info = buildDownloadPackageData(cursor);
                    if (info != null) {
                        result.add(info);
                    }
                }
            }
        } catch (Exception e) {
            // An exception part-way through the loop is logged and the rows collected so far are
            // still returned, so a short list does not prove the table is short.
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getDownPkgList Exception:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    /**
     * Collects names of records whose package_status is 1 or 7. With a one-column projection,
     * column index 0 is always package_name.
     */
    public static List<String> getDownloadingPkgNames(Context context) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        List<String> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI,
                    new String[]{"package_name"},
                    "package_status = ? OR package_status = ?",
                    new String[]{
                            Integer.toString(1),
                            Integer.toString(7),
                    }, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getDownlingPkgNames e:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    /**
     * Same query as getDownloadingPkgNames with one more allowed status. For status 5 the
     * selection binds "1", "7" and "5"; passing 1 or 7 returns the same rows as the two-status
     * query, since OR does not duplicate rows.
     */
    public static List<String> getDownloadingPkgNamesWithStatus(Context context, int status) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        List<String> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI,
                    new String[]{"package_name"},
                    "package_status = ? OR package_status = ? OR package_status = ?",
                    new String[]{
                            Integer.toString(1),
                            Integer.toString(7),
                            Integer.toString(status)
                    }, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getDownlingPkgNames e:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    /**
     * Null for a null context and for a null or empty name list, so callers must tell "no input"
     * (null) apart from "no matches" (empty list).
     */
    public static List<BaseAppInfo> getDownloadInfosByPkgNames(Context context,
                                                               List<String> pkgnames) {
        if (context == null || pkgnames == null || pkgnames.isEmpty()) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        List<BaseAppInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // buildEqualsPlaceholders produces one placeholder per name and the names are bound in
            // list order. Names with no record add nothing, and the rows come back in provider
            // order rather than input order.
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI, null
                    , DataBaseUtils.buildEqualsPlaceholders("package_name", pkgnames.size())
                    , (String[]) GeneralUtils.listToArray(pkgnames), null);
            while (cursor != null && cursor.moveToNext()) {
                result.add(buildBaseAppInfo(cursor));
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getDownloadPkgInfosFromPkgNames Exception:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    /**
     * Counts download-engine rows, not package records, so the number can differ from the size of
     * getAllDownloadPackageData. It returns -1 when the app context is unavailable and 0 both for
     * an empty table and for a failed query.
     */
    public static int getDownloadListCount() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return -1;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = contentResolver.query(Downloads.Column.CONTENT_URI,
                    null, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getDownloadListCount Exception:", e);
            count = 0;
        } finally {
            CursorUtils.close(cursor);
        }
        return count;
    }

    /**
     * Selects records whose package_from_type equals callPkg exactly. A null context or an empty
     * callPkg is logged and yields null rather than an empty list.
     */
    public static List<DownloadPackageData> getDownloadingListByCallPkg(Context context,
                                                                        String callPkg) {
        if (context == null || TextUtils.isEmpty(callPkg)) {
            AppLog.logError("AppStore.DownloadPackageHelperEx", "getDownloadingListByCallingPkg error params "
                    + "null, callPkg - " + callPkg);
            return null;
        }
        AppLog.logDebugObjects("AppStore.DownloadPackageHelperEx", "getDownloadingListBy - ", callPkg);
        ContentResolver contentResolver = context.getContentResolver();
        List<DownloadPackageData> info = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI,
                    null, "package_from_type = ?",
                    new String[]{callPkg}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DownloadPackageData download = buildDownloadPackageData(cursor);
                    if (download != null) {
                        info.add(download);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getDownloadingListByCallingPkg Exception:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return info;
    }

    /**
     * Only the first matching record is mapped; other rows for the same name are ignored. It
     * returns null when no row matches or the query throws.
     */
    public static BaseAppInfo getAppInfoByPkgName(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DownloadUris.DOWNLOADED_URI, null,
                    "package_name = ? ",
                    new String[]{pkg}, null);
            if (cursor != null && cursor.getCount() > 0) {
                // moveToFirst is needed because the cursor starts before the first row and
                // buildBaseAppInfo reads whatever row is current.
                cursor.moveToFirst();
                BaseAppInfo info = buildBaseAppInfo(cursor);
                cursor.close();
                return info;
            }
        } catch (Exception e) {
            AppLog.logError("AppStore.DownloadPackageHelperEx", "getAppInfoFromDataBase query exception:" + e);
        } finally {
            CursorUtils.close(cursor);
        }
        return null;
    }

    /**
     * Reads package_name from the download-engine table, unlike getAllDbPkgNames, which reads the
     * package-record table. Duplicate names are kept, and a null column value is added as null.
     */
    public static List<String> getAllDownloadPkgNames(Context context) {
        return queryDbColumnList(context, Downloads.Column.CONTENT_URI
                , "package_name");
    }

    /**
     * BETWEEN bounds are inclusive, so statuses 0 to 7, 10 to 14 and 20 to 21 match; for example
     * 9, 15 and 22 do not.
     */
    public static List<String> getDownloadPkgNames(Context context) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        List<String> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI,
                    new String[]{"package_name"},
                    "( package_status BETWEEN ? AND ? ) OR ( package_status BETWEEN ? AND ? ) "
                            + "OR ( package_status BETWEEN ? AND ? ) ",
                    new String[]{
                            Integer.toString(0),
                            Integer.toString(7),
                            Integer.toString(10),
                            Integer.toString(14),
                            Integer.toString(20),
                            Integer.toString(21)
                    }, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getDownloadPkgNames Exception:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    /**
     * Builds an IN or NOT IN clause with one placeholder per status. For {4, 5} with equals true
     * the selection is "package_status in ( ? ,? )" bound to "4" and "5"; with equals false it
     * becomes "not in".
     */
    public static ArrayList<String> getPkgNamesByStatusArray(Context context, int[] status, boolean equals) {
        if (context == null) {
            return null;
        }
        // An empty array must be rejected here, because the loop below would leave the clause as
        // "in ( " with nothing after it.
        if (status == null || status.length == 0) {
            return null;
        }
        String[] statusStrings = new String[status.length];
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("package_status" + (equals ? " in ( " : " not in ( "));
        for (int i = 0; i < status.length; i++) {
            // The last placeholder closes the parenthesis and the earlier ones add a separating
            // comma, so the count of "?" always equals statusStrings.length.
            if (i == status.length - 1) {
                stringBuilder.append("? )");
            } else {
                stringBuilder.append("? ,");
            }
            statusStrings[i] = Integer.toString(status[i]);
        }
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<String> pkgnames = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI,
                    new String[]{"package_name"}
                    , stringBuilder.toString(),
                    statusStrings
                    , null);
            // A query failure is logged and yields the list built so far, which is often empty,
            // not null; cleanUnusedTempFiles relies on this distinction.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    pkgnames.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getPkgsByStatus e:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return pkgnames;
    }

    /**
     * Sets info's status from local facts. An installed version at or above the wanted version, or
     * isUpdateFresh, gives 4 and queues the record as installed. An installed lower version starts
     * at 3, and no installation starts at 0. A cached status then overrides the start unless it is
     * 0, 4 or 100000. Example: installed version 10, wanted 12, cached status 1 gives 1; not
     * installed with no cache entry gives 0.
     */
    public static void adjustPackageStatusByLocal(Context context, BaseAppInfo info) {
        if (context == null || info == null || TextUtils.isEmpty(info.getAppPkgName())) {
            AppLog.logError("AppStore.DownloadPackageHelperEx", "adjustPackageStatusByLocal params error");
            return;
        }
        String pkgName = info.getAppPkgName();
        // packageInfo.type is compared as the installed version code; a null result means
        // PackageCacheManager knows of no installation.
        TaggedValue packageInfo = PackageCacheManager.getInstance().getPackageInfo(info.getAppPkgName());
        int pkgStatus = 0;
        if (packageInfo != null) {
            AppLog.logDebugObjects("AppStore.DownloadPackageHelperEx", "adjustPackageStatusByLocal packageInfo.versionCode:"
                    , packageInfo.type, " info.getAppVersionCode:", info.getAppVersionCode());
            if (packageInfo.type >= info.getAppVersionCode()
                    || PackageCacheManager.getInstance().isUpdateFresh(pkgName)) {
                info.setPackageStatus(4);
                // markPackageInstalled only posts work to WorkerThread, so the provider record
                // changes to 4 and the download files go away after this method has returned.
                markPackageInstalled(context, pkgName);
                return;
            }
            //已安装低版本，默认为待更新状态
            pkgStatus = 3;
        }
        // getPkgStatusFromDb reads StoreDbCache, not the provider, so the override follows
        // whatever the cache holds at this moment.
        int dbStatus = getPkgStatusFromDb(pkgName);
        if (dbStatus != 0 && dbStatus != 4 && dbStatus != 100000) {
            pkgStatus = dbStatus;
        }
        info.setPackageStatus(pkgStatus);
        // Only statuses 6, 5 and 10 fetch an error code, and that fetch is a synchronous provider
        // query on the calling thread.
        if (pkgStatus == 6 || pkgStatus == 5 || pkgStatus == 10) {
            int errorCode = getLocalPackageErrorCode(context, pkgName);
            info.getStateCtrl().setDownloadInstallErrorCode(errorCode);
        }
        AppLog.logDebugWithTag("AppStore.DownloadPackageHelperEx", "pkgName:" + pkgName
                + " title:" + info.getAppTitle() + " finalStatus:"
                + com.vivo.appstore.manager.PackageStatusManager.getStatusName(pkgStatus));
    }

    /**
     * Unlike adjustPackageStatusByLocal, any installed version gives 4 with no version comparison.
     * Otherwise the cached status is returned as is, including the sentinel 100000.
     */
    public static int getPackageStatusByLocal(@NonNull String appPkgName) {
        TaggedValue packageInfo = PackageCacheManager.getInstance().getPackageInfo(appPkgName);
        if (packageInfo != null) {
            AppLog.logDebugObjects("AppStore.DownloadPackageHelperEx", "getPackageStatusByLocal packageInfo.versionCode:"
                    , packageInfo.type);
            return 4;
        } else {
            int pkgStatus = getPkgStatusFromDb(appPkgName);
            AppLog.logDebugWithTag("AppStore.DownloadPackageHelperEx", "pkgName:"
                    + appPkgName + " finalStatus:"
                    + com.vivo.appstore.manager.PackageStatusManager.getStatusName(pkgStatus));
            return pkgStatus;
        }
    }

    /**
     * Returns 100000 both for an empty name and for a name with no StoreDbCache entry. The status
     * is taken from the cached entry's getPageSize value.
     */
    public static int getPkgStatusFromDb(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return 100000;
        }
        AppStatusInfo appStatusInfo = StoreDbCache.getInstance().getCacheInfo(pkgName);
        if (appStatusInfo == null) {
            return 100000;
        }
        return appStatusInfo.getPageSize();
    }

    /**
     * Returns every value of one column with no filter. Null means no context; an empty list means
     * no rows or a failed query.
     */
    private static List<String> queryDbColumnList(Context context, Uri uri, String columnName) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        List<String> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri,
                    new String[]{columnName},
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "queryDbPkgList e:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    /**
     * Works like adjustPackageStatusByLocal for parallel lists matched by index, returning a map
     * instead of changing objects. Lists of different sizes give null. appVersionCodes must hold
     * no null elements, since each is unboxed for the comparison. A name listed twice keeps the
     * result of its last position. Example: names [a, b], versions [5, 8]; a installed at 5 gives
     * 4, and b installed at 6 with cached status 7 gives 7.
     */
    public static Map<String, Integer> adjustPackageStatuses(Context context, List<String> appPkgName
            , List<Integer> appVersionCodes) {
        if (context == null
                || appPkgName == null
                || appVersionCodes == null || appPkgName.size() != appVersionCodes.size()) {
            return null;
        }
        Map<String, Integer> statusMap = new HashMap<>();
        for (int i = 0; i < appPkgName.size(); i++) {
            int pkgStatus;
            String pkgName = appPkgName.get(i);
            TaggedValue packageInfo = PackageCacheManager.getInstance().getPackageInfo(pkgName);
            // A package with no installation starts at 0 and can still be overridden by the cached
            // status below.
            if (packageInfo == null) { //apk不存在
                pkgStatus = 0;
                statusMap.put(pkgName, pkgStatus);
            } else {
                AppLog.logDebugObjects("AppStore.DownloadPackageHelperEx", packageInfo.key
                        , "installed versionCode:", packageInfo.type, " versionCode:", appVersionCodes.get(i));
                // Meeting the version, or isUpdateFresh, also queues the record as installed and
                // its download files for deletion, the same side effect as in
                // adjustPackageStatusByLocal.
                if (packageInfo.type >= appVersionCodes.get(i)
                        || PackageCacheManager.getInstance().isUpdateFresh(pkgName)) {
                    markPackageInstalled(context, pkgName);
                    statusMap.put(pkgName, 4); //apk已安装
                } else {
                    statusMap.put(pkgName, 3);  //待更新
                }
            }

            // A cached status of 0, 4 or the 100000 sentinel leaves the value chosen above; any
            // other cached status replaces it.
            pkgStatus = getPkgStatusFromDb(pkgName);
            if (TextUtils.isEmpty(pkgName) || pkgStatus == 0
                    || pkgStatus == 4
                    || pkgStatus == 100000) {
                continue;
            }
            AppLog.logDebugObjects("AppStore.DownloadPackageHelperEx", "adjustPackageStatusByLocal adjust "
                    , pkgName, " 's status to ", pkgStatus);
            statusMap.put(pkgName, pkgStatus);
        }
        return statusMap;
    }

    /**
     * Queues a status-4 write (with the error code reset to 0) and then a deletion of the
     * download-engine rows and, where needed, the files. Both steps go to WorkerThread, so nothing
     * has changed when this returns.
     */
    public static void markPackageInstalled(final Context context, final String appPkgName) {
        if (context == null || TextUtils.isEmpty(appPkgName)) {
            return;
        }
        setPackageStatus(context, appPkgName, 4);
        deleteDownloadFile(context, appPkgName);
    }

    /**
     * True only when at least two records have status 1. Zero or one record, a null cursor or an
     * exception all give false; for example a single status-1 row gives false.
     */
    public static boolean checkDownloadingItems(Context context) {
        if (context == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI,
                    new String[]{"package_name"},
                    "package_status = ? ", new String[]{
                            Integer.toString(1)
                    }, null);
            if (cursor == null) {
                return false;
            }
            if (cursor.getCount() < 2) {
                return false;
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "checkDownloadingItems Exception:", e);
            return false;
        } finally {
            CursorUtils.close(cursor);
        }
        return true;
    }

    /**
     * Returns the _data path of the first download-engine row for the package, or null. Exceptions
     * from queryFilePath are not caught here and reach the caller.
     */
    public static String getFilePathByPkg(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        return queryFilePath(contentResolver, pkg);
    }

    /**
     * Uses try/finally with no catch, so a failed query or a missing _data column from
     * getColumnIndexOrThrow propagates after the cursor is closed.
     */
    private static String queryFilePath(ContentResolver resolver, String pkg) {
        if (resolver == null || TextUtils.isEmpty(pkg)) {
            return null;
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(Downloads.Column.CONTENT_URI,
                    new String[]{"_data"}, "package_name = ?",
                    new String[]{pkg}, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                int idIndex = cursor.getColumnIndexOrThrow("_data");
                path = cursor.getString(idIndex);
            }
        } finally {
            CursorUtils.close(cursor);
        }
        AppLog.logDebugWithTag("AppStore.DownloadPackageHelperEx", "filePath : " + path);
        return path;
    }

    /**
     * The context is used before any check, so it must not be null; an empty pkg gives null.
     * Otherwise the result lists the direct children of the directory at _data, not recursing.
     * When _data is missing, not a directory or empty, the list is empty.
     */
    public static ArrayList<String> getPackageFilePathList(Context context, String pkg) {
        ArrayList<String> filePathList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        if (TextUtils.isEmpty(pkg) || resolver == null) {
            return null;
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(Downloads.Column.CONTENT_URI,
                    new String[]{"_data"}, "package_name = ?",
                    new String[]{pkg}, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                int idIndex = cursor.getColumnIndexOrThrow("_data");
                path = cursor.getString(idIndex);
            }
        } catch (Exception e) {
            // A failed query leaves path null, so the method still returns an empty list rather
            // than null.
            AppLog.logError("AppStore.DownloadPackageHelperEx", "getPackageFilePathList query exception");
        } finally {
            CursorUtils.close(cursor);
        }

        if (!TextUtils.isEmpty(path)) {
            File parentFile = new File(path);
            if (parentFile.exists() && parentFile.isDirectory()) {
                File[] files = parentFile.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        filePathList.add(file.getAbsolutePath());
                    }
                }
            }
        }
        AppLog.logDebugWithTag("AppStore.DownloadPackageHelperEx", "filePath : " + path);
        return filePathList;
    }

    /**
     * Unlike queryPkgNamesByStatus, this returns null, not an empty list, when nothing matches or
     * the query throws, so callers must check for null.
     */
    public static List<String> getPkgNamesByStatusCode(Context context, int status) {
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DownloadUris.DOWNLOADED_URI
                    , new String[]{"package_name"}
                    , "package_status=?"
                    , new String[]{Integer.toString(status)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                List<String> result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(0));
                }
                cursor.close();
                return result;
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getStatusPkg Exception:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return null;
    }

    /**
     * Returns names with exactly the given status; no rows or a failed query give an empty list,
     * and a null context gives null.
     */
    public static List<String> queryPkgNamesByStatus(Context context, int status) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        List<String> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI,
                    new String[]{"package_name"},
                    "package_status = ? ",
                    new String[]{Integer.toString(status)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "queryDownloadDbPkgByStatus e:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    /**
     * Loads every record with status 7 and adds patch and file hash data to each.
     */
    public static List<BaseAppInfo> getWaitingDownloadInfosAll(Context context) {
        return getWaitingDownloadInfosFromDb(context, null, true);
    }

    /**
     * Loads the records for the given names and keeps only those with status 7; an empty or null
     * list gives null.
     */
    public static List<BaseAppInfo> getWaitingInfosByPkgNames(Context context, List<String> pkgNames) {
        return getWaitingDownloadInfosFromDb(context, pkgNames, false);
    }

    /**
     * With isAllPkg the provider filters on status 7 and pkgNames is ignored; without it the rows
     * are fetched by name and filtered to status 7 in the loop. Each row with a name costs one
     * extra UpdatePackageHelper.queryAppInfo lookup, done before the status filter, so rows later
     * dropped still pay for it.
     */
    public static List<BaseAppInfo> getWaitingDownloadInfosFromDb(Context context, List<String> pkgNames
            , boolean isAllPkg) {
        if (context == null || (!isAllPkg && GeneralUtils.isEmptyList(pkgNames))) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        List<BaseAppInfo> appInfos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = isAllPkg ? contentResolver.query(DownloadUris.DOWNLOADED_URI
                    , null
                    , "package_status = ? "
                    , new String[]{String.valueOf(7)}
                    , null) : contentResolver.query(DownloadUris.DOWNLOADED_URI
                    , null
                    , DataBaseUtils.buildEqualsPlaceholders("package_name", pkgNames.size())
                    , (String[]) GeneralUtils.listToArray(pkgNames)
                    , null);

            while (cursor != null && cursor.moveToNext()) {
                BaseAppInfo baseAppInfo = buildBaseAppInfo(cursor);
                if (!TextUtils.isEmpty(baseAppInfo.getAppPkgName())) {
                    // When a matching update entry exists, its patch and file hash replace the
                    // values read from the record, so the returned hash may differ from the stored
                    // package_file_md5.
                    BaseAppInfo tempbase = UpdatePackageHelper.queryAppInfo(context, baseAppInfo.getAppPkgName());
                    if (tempbase != null) {
                        baseAppInfo.setPatch(tempbase.getPatch());
                        baseAppInfo.setFileHashId(tempbase.getFileHashId());
                        AppLog.logDebugObjects("AppStore.DownloadPackageHelperEx",
                                "getWaitingDownloadingListFromPKGs patch:"
                                , tempbase.getPatch(), " packageName:", baseAppInfo.getAppPkgName());
                    }
                }
                if (baseAppInfo.getPackageStatus() == 7) {
                    appInfos.add(baseAppInfo);
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getWaitingDownloadingListFromPKGs Exception:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return appInfos;
    }

    /**
     * 获取状态不为已安装的应用包名
     */
    @Nullable
    public static List<String> getNotFinishedPkgNames(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        List<String> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Matches every record whose status is anything other than 4, including all
            // in-progress, waiting and failed states.
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI,
                    new String[]{"package_name"},
                    "package_status != ?",
                    new String[]{
                            Integer.toString(4),
                    }, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getDownlingPkgNames e:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    public static List<BaseAppInfo> getManualPauseOrFailInfos(Context context) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        List<BaseAppInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Matches status 10 with operare_status 0, or status 6 whatever its operare_status.
            // With "create_time" as the sort order, the oldest records come first.
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI,
                    null, "(package_status = ? AND operare_status = ?) OR package_status = ?"
                    , new String[]{
                            Integer.toString(10),
                            Integer.toString(0),
                            Integer.toString(6)
                    }, "create_time");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(buildBaseAppInfo(cursor));
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getManualPauseOrDownloadFailPkgNames e:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    /**
     * Rows in status 2 (installing), oldest first.
     */
    public static List<BaseAppInfo> getInstallingInfos(Context context) {
        if (context == null) {
            return null;
        }
        List<BaseAppInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The "create_time" sort order returns the oldest installing records first, so index 0
            // is the longest-waiting one.
            cursor = context.getContentResolver().query(DownloadUris.DOWNLOADED_URI,
                    null, "package_status = ?", new String[]{Integer.toString(2)}, "create_time");
            while (cursor != null && cursor.moveToNext()) {
                result.add(buildBaseAppInfo(cursor));
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getInstallingInfos e:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    public static List<BaseAppInfo> getNonManualPausedInfos(Context context) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        List<BaseAppInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Status 10 with operare_status 1 is the other half of the status-10 records;
            // getManualPauseOrFailInfos takes those with operare_status 0.
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI,
                    null, "package_status = ? AND operare_status = ?"
                    , new String[]{
                            Integer.toString(10),
                            Integer.toString(1)
                    }, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(buildBaseAppInfo(cursor));
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getDownlingPkgNames e:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    /**
     * Fetches the records for the given names and keeps status 7, plus status 1 when containFail
     * is true. Example: statuses {a:7, b:1, c:10} give [a] with false and [a, b] with true; c is
     * never kept.
     */
    public static List<BaseAppInfo> getWaitingDownloadInfos(Context context, List<String> pkgNames
            , boolean containFail) {
        if (context == null || GeneralUtils.isEmptyList(pkgNames)) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        List<BaseAppInfo> appInfos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI,
                    null, DataBaseUtils.buildEqualsPlaceholders("package_name", pkgNames.size()),
                    (String[]) GeneralUtils.listToArray(pkgNames), null);
            while (cursor != null && cursor.moveToNext()) {
                BaseAppInfo baseAppInfo = buildBaseAppInfo(cursor);
                if (baseAppInfo.getPackageStatus() == 7
                        || (containFail && baseAppInfo.getPackageStatus() == 1)) {
                    appInfos.add(baseAppInfo);
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getDownloadWaitingListFromPKGs Exception:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return appInfos;
    }

    /**
     * Narrower than getDownloadingPkgNames: only status 1 matches, not 7.
     */
    public static List<String> getActiveDownloadPkgNames(Context context) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        List<String> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI,
                    new String[]{"package_name"},
                    "package_status = ?",
                    new String[]{
                            Integer.toString(1)
                    }, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getDownlingPkgNames e:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    /**
     * Posts the write to WorkerThread, always writes error code 0 and leaves package_download_id
     * unchanged, because the empty id given by updatePackageStatusSimple is skipped.
     */
    public static void setPackageStatus(Context context, String downloadPkg, int status) {
        updatePackageStatusSimple(context, downloadPkg, status, false);
    }

    /**
     * Runs synchronously on the caller's thread. pkgName is passed to update as the selection
     * clause and filePathList supplies its "?" arguments, so the rows touched depend on the clause
     * text supplied. The same values set status 10 in both the package-record and update tables.
     */
    public static void setPackageStatusToPending(Context context, String pkgName, List<String> filePathList) {
        ContentValues values = new ContentValues();
        values.put("package_status", Integer.valueOf(10));
        context.getContentResolver().update(DownloadUris.DOWNLOADED_URI, values, pkgName,
                (String[]) GeneralUtils.listToArray(filePathList));
        context.getContentResolver().update(DownloadUris.UPDATE_URI, values, pkgName,
                (String[]) GeneralUtils.listToArray(filePathList));
    }

    /**
     * Writes operare_status 0 only to the package-record table; the update table gets a separate
     * value set with status 10 alone. As above, downloadPkg acts as the selection clause and
     * filePath as its arguments.
     */
    public static void setPackageStatusAndOperate(Context context, String downloadPkg, List<String> filePath) {
        ContentValues values = new ContentValues();
        values.put("package_status", Integer.valueOf(10));
        values.put("operare_status", Integer.valueOf(0));
        context.getContentResolver().update(DownloadUris.DOWNLOADED_URI, values, downloadPkg,
                (String[]) GeneralUtils.listToArray(filePath));

        ContentValues appInstallValues = new ContentValues();
        appInstallValues.put("package_status", Integer.valueOf(10));
        context.getContentResolver().update(DownloadUris.UPDATE_URI, appInstallValues, downloadPkg,
                (String[]) GeneralUtils.listToArray(filePath));
    }

    /**
     * Sets control 1, status 193 and visibility 3 on the download-engine rows that match the
     * caller's clause. isAllDownloadPaused counts a row as paused only when its status is exactly
     * 193, the value written here.
     */
    public static void pauseDownloadTasks(Context context, String clause, List<String> args) {
        ContentValues values = new ContentValues();
        values.put("control", Integer.valueOf(1));
        values.put("status", Integer.valueOf(193));
        values.put("visibility", Integer.valueOf(3));
        context.getContentResolver().update(Downloads.Column.CONTENT_URI, values, clause,
                (String[]) GeneralUtils.listToArray(args));
    }

    /**
     * Reads the current count from the StoreDbCache entry (getTagType), not from the provider, and
     * writes count + 1. A package with no cache entry is left unchanged.
     */
    public static void increasePassivePausedTimes(String pkgname) {
        AppStatusInfo appStatusInfo = StoreDbCache.getInstance().getCacheInfo(pkgname);
        if (appStatusInfo != null) {
            int passivePause = appStatusInfo.getTagType() + 1;
            setPassivePausedTimes(passivePause, pkgname);
        }
    }

    public static void resetPassivePauseTimes(String pkgname) {
        setPassivePausedTimes(0, pkgname);
    }

    /**
     * An empty name or a negative count is ignored. The update is posted to WorkerThread and uses
     * the application context, so it does not keep a caller's context alive.
     */
    private static void setPassivePausedTimes(final int passivePauseTimes, final String pkgName) {
        AppLog.logDebugObjects("AppStore.DownloadPackageHelperEx", "setPassivePausedTimes pkgName:", pkgName
                , "passivePausedTimes:", passivePauseTimes);
        if (TextUtils.isEmpty(pkgName) || passivePauseTimes < 0) {
            return;
        }
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = AppStoreApplication.getAppContext().getContentResolver();
                ContentValues values = new ContentValues();
                values.put("passive_pause_times", Integer.valueOf(passivePauseTimes));
                resolver.update(DownloadUris.DOWNLOADED_URI, values,
                        "package_name = ? ", new String[]{pkgName});
            }
        });
    }

    /**
     * Same engine update as pauseDownloadTasks plus operare_status 0, with downloadPkg acting as
     * the selection clause and filePathList as its arguments. It runs on the caller's thread.
     */
    public static void pauseDownloadTasksManually(Context context, String downloadPkg, List<String> filePathList) {
        ContentValues values = new ContentValues();

        values.put("control", Integer.valueOf(1));
        values.put("status", Integer.valueOf(193));
        values.put("visibility", Integer.valueOf(3));
        values.put("operare_status", Integer.valueOf(0));
        context.getContentResolver().update(Downloads.Column.CONTENT_URI, values,
                downloadPkg,
                (String[]) GeneralUtils.listToArray(filePathList));
    }

    /**
     * An empty table or a failed query gives false; true needs at least one row, and every row
     * must have status 193. The loop stops at the first row with any other status.
     */
    public static boolean isAllDownloadPaused() {
        Cursor cursor = null;
        boolean isAllPaused = false;
        try {
            cursor = AppStoreApplication.getAppContext().getContentResolver().query(
                    Downloads.Column.CONTENT_URI,
                    new String[]{"status"},
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                isAllPaused = true;
                while (cursor.moveToNext()) {
                    int status = cursor.getInt(0);
                    if (status != 193) {
                        isAllPaused = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "isAllDownloadPaused error: ", e);
            isAllPaused = false;
        } finally {
            IoUtils.close(cursor);
        }
        return isAllPaused;
    }

    /**
     * 检查下载记录是否存在
     */
    public static boolean isDownloadRecordExist(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        boolean isDbExist = false;
        try {
            // All columns are fetched even though only the row count is used.
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI,
                    null,
                    "package_name=?",
                    new String[]{pkgName}, null);
            if (cursor != null && cursor.getCount() > 0) {
                isDbExist = true;
            }
        } catch (Exception e) {
            AppLog.logThrowable("AppStore.DownloadPackageHelperEx", e);
            isDbExist = false;
        } finally {
            CursorUtils.close(cursor);
        }
        return isDbExist;
    }

    /**
     * 校验静默安装参数
     *
     * @param filePaths 待安装文件路径列表
     */
    public static boolean isSilentInstallParamsValid(List<String> filePaths) {
        if (filePaths == null) {
            return false;
        }
        // An empty list passes, since the loop never runs. Any empty path, missing path or
        // directory makes the whole list invalid.
        for (String path : filePaths) {
            File file = TextUtils.isEmpty(path) ? null : new File(path);
            if (file == null
                    || !file.exists()
                    || !file.isFile()) {
                AppLog.logError("AppStore.DownloadPackageHelperEx", "silentInstall params illegal.");
                return false;
            }
        }
        return true;
    }

    /**
     * 根据指定包名删除下载记录及下载文件
     *
     * @param context context
     * @param pkgName pkgName
     */
    public static void deleteDownloadFile(Context context, String pkgName) {
        // Passes a null path, so the worker looks the path up in the download-engine table before
        // deleting.
        deleteDownloadFileAsync(context, pkgName, null);
    }

    /**
     * The log line runs before the argument check, so it also records calls that are then ignored.
     * All work runs on WorkerThread.
     */
    public static void deleteDownloadFileAsync(final Context context, final String pkgName,
                                               final String filePath) {
        AppLog.logInfo("AppStore.DownloadPackageHelperEx", "pkgName : " + pkgName + " , filePath : " + filePath);
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                deleteDownloadRecordAndFile(context, pkgName, filePath);
            }
        });
    }

    /**
     * 根据指定包名删除下载记录及下载文件
     *
     * @param context context
     * @param pkgName pkgName
     */
    public static void deleteDownloadRecordAndFile(Context context, String pkgName, String path) {
        // Runs synchronously. Files are deleted only when needDeleteFile says the stored mode is
        // not a normal download. The package-record table is not touched, only the engine and
        // bundle rows and the ParseDataHelper cache.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        if (needDeleteFile(context, pkgName)) {
            if (TextUtils.isEmpty(path)) {
                // The path must be read before the delete below, because it comes from the very
                // download-engine row that is removed next.
                path = getFilePathByPkg(context, pkgName);
            }
            AppLog.logDebugWithTag("AppStore.DownloadPackageHelperEx", path);
            FileHelper.deleteDirectoryAndNotify(context, path);
        }
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(Downloads.Column.CONTENT_URI,
                "package_name=?",
                new String[]{pkgName});
        contentResolver.delete(Downloads.BundleColumn.CONTENT_URI,
                "package_name=?",
                new String[]{pkgName});
        ParseDataHelper.removeCache(pkgName);
    }

    /**
     * Removes the package record and the temp directory named by the package, synchronously; the
     * download-engine rows are left in place.
     */
    public static void deleteLocalDbRecord(Context context, String appPkgName) {
        if (context == null || TextUtils.isEmpty(appPkgName)) {
            return;
        }
        context.getContentResolver().delete(DownloadUris.DOWNLOADED_URI,
                "package_name=?",
                new String[]{appPkgName});
        FileHelper.deleteTempDirectory(appPkgName);
    }

    public static void deleteLocalDbRecordAsync(final Context context, final String appPkgName) {
        if (context == null || TextUtils.isEmpty(appPkgName)) {
            return;
        }
        // Posts deleteLocalDbRecord to WorkerThread; an invalid argument is checked up front, so
        // nothing is queued for it.
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                deleteLocalDbRecord(context, appPkgName);
            }
        });
    }

    /**
     * Matches status 5 with error code -1000004 or -4, or status 6 with error code 197. Only
     * non-empty icon URLs are kept, so the list can be shorter than the number of matching
     * records.
     */
    public static List<String> getSpaceErrorIconUrls(Context context) {
        if (context == null) {
            return null;
        }
        List<String> iconUrlList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] selectionArg = new String[]{
                    String.valueOf(5),
                    String.valueOf(-1000004),
                    String.valueOf(-4),
                    String.valueOf(6),
                    String.valueOf(197),
            };
            cursor = context.getContentResolver().query(DownloadUris.DOWNLOADED_URI,
                    new String[]{"icon_url"},
                    "(package_status=? AND (download_install_error_code=? OR download_install_error_code=?)) "
                            + "OR (package_status=? AND download_install_error_code=?)",
                    selectionArg, null);
            while (cursor != null && cursor.moveToNext()) {
                String iconUrl = cursor.getString(0);
                if (!TextUtils.isEmpty(iconUrl)) {
                    iconUrlList.add(iconUrl);
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx"
                    , "querySpaceErrorDownloadAppIconList query exception:", e);
        } finally {
            IoUtils.close(cursor);
        }
        return iconUrlList;
    }

    /**
     * 根据包名查询下载安装错误码
     *
     * @param context context
     * @param pkgName 包名
     * @return int
     */
    public static int getLocalPackageErrorCode(Context context, String pkgName) {
        // Returns 0 for bad arguments, no matching row or a failed query, so 0 cannot be told
        // apart from a stored 0.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return 0;
        }

        Cursor cursor = null;
        int errorCode = 0;
        try {
            cursor = context.getContentResolver().query(DownloadUris.DOWNLOADED_URI,
                    new String[]{"download_install_error_code"},
                    "package_name=?", new String[]{pkgName},
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                errorCode = cursor.getInt(0);
                AppLog.logDebugObjects("AppStore.DownloadPackageHelperEx", "queryLocalPackageErrorCode pkgName:"
                        , pkgName, " errorCode:", errorCode);
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "queryLocalPackageErrorCode Exception:", e);
            errorCode = 0;
        } finally {
            CursorUtils.close(cursor);
        }
        return errorCode;
    }

    /**
     * Selects download-engine rows with control 0; pauseDownloadTasks and
     * pauseDownloadTasksManually write control 1, so paused rows drop out of this list.
     */
    public static List<String> getPkgNamesWithControlZero(Context context) {
        if (context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        List<String> resultPkgs = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Downloads.Column.CONTENT_URI,
                    new String[]{"package_name"},
                    "control = ?", new String[]{
                            Integer.toString(0)
                    }, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    resultPkgs.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getDownlingPkgNames e:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return resultPkgs;
    }

    public static List<Integer> getDownloadingSessionIds(Context context) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        List<Integer> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Selects engine rows whose status is 192, 190, 195 or 196. Each session_id is parsed
            // from its string form; a null or non-numeric value throws, which is logged, and the
            // ids collected before it are returned.
            cursor = contentResolver.query(Downloads.Column.CONTENT_URI,
                    new String[]{"session_id"},
                    "status = ? OR status = ? OR status = ? OR status = ?",
                    new String[]{
                            Integer.toString(192)
                            , Integer.toString(190)
                            , Integer.toString(195)
                            , Integer.toString(196)},
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(Integer.parseInt(cursor.getString(0)));
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "queryDownloadingPkgSessionIds e:", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    /**
     * The context is used without a null check. Matches status 5 with error code -4, -1000004 or
     * -7. Entries are keyed by package name, so a name appearing twice keeps its last row.
     */
    public static Map<String, BaseAppInfo> getInstallFailInfoMap(Context context) {
        Map<String, BaseAppInfo> result = new HashMap<>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI,
                    null, "package_status = ? AND (download_install_error_code = -4 "
                            + "OR download_install_error_code = -1000004 OR download_install_error_code = -7)",
                    new String[]{
                            Integer.toString(5)},
                    null);
            while (cursor != null && cursor.moveToNext()) {
                BaseAppInfo info = buildBaseAppInfo(cursor);
                result.put(info.getAppPkgName(), info);
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx",
                    "queryInstallFailButNotDelete Exception:", e);
        } finally {
            IoUtils.close(cursor);
        }
        return result;
    }

    /**
     * Maps the cursor's current row; the caller must position the cursor first. Besides filling
     * fields, it has side effects: the launcher map in DownloadServiceManager is updated, and
     * ParseDataHelper.reportEvent is called when a download id is stored. Every query that maps
     * rows through here therefore triggers them.
     */
    public static BaseAppInfo buildBaseAppInfo(Cursor cursor) {
        BaseAppInfo baseAppInfo = new BaseAppInfo();
        baseAppInfo.setAppId(DataBaseUtils.getLongByColumn(cursor,
                "package_id"));
        baseAppInfo.setAppSs(DataBaseUtils.getStringByColumn(cursor,
                "package_source"));
        baseAppInfo.setAppPkgName(DataBaseUtils.getStringByColumn(cursor,
                "package_name"));
        baseAppInfo.setAppTitle(DataBaseUtils.getStringByColumn(cursor,
                "package_title"));
        baseAppInfo.setAppFileSize(DataBaseUtils.getLongByColumn(cursor,
                "total_size"));
        baseAppInfo.setFileHashId(DataBaseUtils.getStringByColumn(cursor,
                "package_file_md5"));
        baseAppInfo.setAppRate(DataBaseUtils.getStringByColumn(cursor,
                "package_score"));
        baseAppInfo.setDownloadUrl(DataBaseUtils.getStringByColumn(cursor,
                "download_url"));
        baseAppInfo.setAppIconUrl(DataBaseUtils.getStringByColumn(
                cursor, "icon_url"));
        baseAppInfo.setAppVersionCode(DataBaseUtils.getIntByColumn(cursor,
                "package_version"));
        baseAppInfo.setAppVersionName(DataBaseUtils.getStringByColumn(cursor,
                "package_version_name"));
        baseAppInfo.setAppTableId(DataBaseUtils.getIntByColumn(cursor,
                "_id"));
        baseAppInfo.setPackageStatus(DataBaseUtils.getIntByColumn(cursor,
                "package_status"));
        baseAppInfo.setAppCategory(DataBaseUtils.getStringByColumn(cursor,
                "package_category"));
        baseAppInfo.setAppDownloadNum(DataBaseUtils.getLongByColumn(cursor,
                "package_download_num"));
        baseAppInfo.setAppFeature(DataBaseUtils.getIntByColumn(cursor,
                "app_feature"));
        baseAppInfo.setBundleChar(DataBaseUtils.getStringByColumn(cursor,
                "app_bundle_char"));
        String mainObbUrl = DataBaseUtils.getStringByColumn(cursor,
                "main_obb_url");
        String patchObbUrl = DataBaseUtils.getStringByColumn(cursor,
                "patch_obb_url");
        // An ObbInfo is attached only when a main or patch OBB URL is non-empty, so getObbInfo
        // stays unset for records without OBB data.
        if (!TextUtils.isEmpty(mainObbUrl) || !TextUtils.isEmpty(patchObbUrl)) {
            ObbInfo obbInfo = new ObbInfo();
            obbInfo.setMainObbUrl(mainObbUrl);
            obbInfo.setMainObbSize(DataBaseUtils.getLongByColumn(cursor,
                    "main_obb_size"));
            obbInfo.setMainObbHashId(DataBaseUtils.getStringByColumn(cursor,
                    "main_obb_md5"));
            obbInfo.setMainObbFileName(DataBaseUtils.getStringByColumn(cursor,
                    "main_obb_filename"));
            obbInfo.setPatchObbUrl(patchObbUrl);
            obbInfo.setPatchObbSize(DataBaseUtils.getLongByColumn(cursor,
                    "patch_obb_size"));
            obbInfo.setPatchObbHashId(DataBaseUtils.getStringByColumn(cursor,
                    "patch_obb_md5"));
            obbInfo.setPatchObbFileName(DataBaseUtils.getStringByColumn(cursor,
                    "patch_obb_filename"));
            baseAppInfo.setObbInfo(obbInfo);
        }

        baseAppInfo.setPackageFromType(DataBaseUtils.getStringByColumn(
                cursor, "package_from_type"));
        String packageFrom = baseAppInfo.getPackageFromType();
        // Every non-empty source other than "com.android.launcher3" is recorded in the launcher
        // map, overwriting any earlier entry for the same package.
        if (!TextUtils.isEmpty(packageFrom) && !packageFrom.equals("com.android.launcher3")) {
            DownloadServiceManager.getInstance().getLauncherPkgMap()
                    .put(baseAppInfo.getAppPkgName(), baseAppInfo.getPackageFromType());
        }
        baseAppInfo.setUpgrade(DataBaseUtils.getIntByColumn(cursor,
                "upgrade"));
        String downloadId = DataBaseUtils.getStringByColumn(
                cursor, "package_download_id");
        // The id is reported and stored only when non-empty, so an empty column leaves the
        // object's download id at its default.
        if (!TextUtils.isEmpty(downloadId)) {
            ParseDataHelper.reportEvent(baseAppInfo.getAppPkgName(), downloadId);
            baseAppInfo.setDownloadId(downloadId);
        }
        baseAppInfo.getStateCtrl().setDownloadTaskType(DataBaseUtils.getIntByColumn(
                cursor, "download_task_type"));
        baseAppInfo.getStateCtrl().setOperareStatus(DataBaseUtils.getIntByColumn(
                cursor, "operare_status"));
        baseAppInfo.getStateCtrl().setAutoDownloadTimes(DataBaseUtils.getIntByColumn(
                cursor, "auto_download_times"));
        baseAppInfo.getStateCtrl().setAppBuz(DataBaseUtils.getIntByColumn(
                cursor, "app_buz"));
        baseAppInfo.getStateCtrl().setDownloadSourceType(DataBaseUtils.getIntByColumn(
                cursor, "download_source_type"));
        baseAppInfo.getStateCtrl().setDownloadInstallErrorCode(DataBaseUtils.getIntByColumn(
                cursor, "download_install_error_code"));
        baseAppInfo.getStateCtrl().setTaskType(DataBaseUtils.getIntByColumn(
                cursor, "task_type").intValue());
        baseAppInfo.setCreateTime(DataBaseUtils.getLongByColumn(
                cursor, "create_time"));
        baseAppInfo.getStateCtrl().setPassivePauseTimes(DataBaseUtils.getIntByColumn(
                cursor, "passive_pause_times"));
        baseAppInfo.getSSPInfo().setExtensionParam(
                DataBaseUtils.getStringByColumn(cursor, "extensionParam"));
        baseAppInfo.setTrackParam(DataBaseUtils.getStringByColumn(
                cursor, "trackParam"));
        baseAppInfo.setAlgBuried(DataBaseUtils.getStringByColumn(
                cursor, "algBuried"));
        baseAppInfo.setClientTrackInfo(DataBaseUtils.getStringByColumn(
                cursor, "client_track_info"));
        String referrerInfo = DataBaseUtils.getStringByColumn(
                cursor, "referrer_info");
        // fromJsonSafely parses the stored referrer JSON; the result is stored whatever it
        // returns, including for an empty or unparsable column.
        baseAppInfo.setReferrerEntity(JsonUtil.fromJsonSafely(referrerInfo, ReferrerEntity.class));

        return baseAppInfo;
    }

    /**
     * Returns null when the record says 4 but PackageUtils no longer finds the package; callers
     * skip such rows. Status and version are read as strings and converted with
     * NumberUtils.parseInt.
     */
    public static DownloadPackageData buildDownloadPackageData(Cursor cursor) {
        DownloadPackageData downloadData = new DownloadPackageData();
        downloadData.packageName = (DataBaseUtils.getStringByColumn(cursor,
                "package_name"));
        downloadData.packageStatus = (NumberUtils.parseInt(DataBaseUtils.getStringByColumn(cursor,
                "package_status")));
        if (downloadData.packageStatus == 4
                && PackageUtils.getPackageInfo2(downloadData.packageName) == null) {
            //记录为已安装但应用已不存在
            AppLog.logDebugObjects("AppStore.DownloadPackageHelperEx", "app : ",
                    downloadData.packageName, " not installed");
            return null;
        }
        // statusText is derived from the parsed status, so it must follow the status check above.
        downloadData.statusText = DownloadServiceManager.getStatusText(downloadData.packageStatus);
        downloadData.title = (DataBaseUtils.getStringByColumn(cursor,
                "package_title"));
        downloadData.fromType = DataBaseUtils.getStringByColumn(cursor,
                "package_from_type");
        downloadData.iconUrl = DataBaseUtils.getStringByColumn(cursor,
                "icon_url");
        downloadData.versionCode = NumberUtils.parseInt(DataBaseUtils.getStringByColumn(cursor,
                "package_version"));
        return downloadData;
    }

    /**
     * When sync is true, the update runs on the caller's thread. Otherwise it is posted to
     * WorkerThread. The error code is always written, so a status-only change resets it to the
     * value passed in.
     */
    public static void updatePackageStatus(final Context context, final String downloadPkg, final int status
            , final int errCode, boolean sync, final String downloadId) {
        if (context == null || TextUtils.isEmpty(downloadPkg)) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ContentResolver contentResolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put("package_status", Integer.valueOf(status));
                values.put("download_install_error_code", Integer.valueOf(errCode));
                // An empty downloadId leaves package_download_id as it was, while the error code
                // is always overwritten.
                if (!TextUtils.isEmpty(downloadId)) {
                    values.put("package_download_id", downloadId);
                }
                contentResolver.update(DownloadUris.DOWNLOADED_URI, values,
                        "package_name = ? ", new String[]{downloadPkg});
            }
        };
        // With sync the update finishes before this method returns; otherwise it runs later on
        // WorkerThread.
        if (sync) {
            runnable.run();
        } else {
            WorkerThread.post(runnable);
        }
    }

    /**
     * Writes error code 0 and an empty id, so the status changes, the error code resets and the
     * download id is kept.
     */
    public static void updatePackageStatusSimple(Context context, String downloadPkg,
                                                 int status, boolean sync) {
        updatePackageStatus(context, downloadPkg, status, 0, sync, "");
    }

    /**
     * Maps only the first record with the given status, then copies patch and file hash from the
     * update entry when one exists. It returns null for no match or a failed query.
     */
    public static BaseAppInfo getAppInfoByStatus(Context context, int status) {
        if (context == null) {
            return null;
        }
        BaseAppInfo appInfo;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DownloadUris.DOWNLOADED_URI, null,
                    "package_status = ? ", new String[]{String.valueOf(status)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                appInfo = buildBaseAppInfo(cursor);
                AppLog.logDebugObjects("AppStore.DownloadPackageHelperEx", "getAppInfoFromDataBase BaseAppInfo:",
                        appInfo);
                if (appInfo != null && !TextUtils.isEmpty(appInfo.getAppPkgName())) {
                    BaseAppInfo temp = UpdatePackageHelper.queryAppInfo(context, appInfo.getAppPkgName());
                    if (temp != null) {
                        appInfo.setPatch(temp.getPatch());
                        appInfo.setFileHashId(temp.getFileHashId());
                        AppLog.logDebugObjects("AppStore.DownloadPackageHelperEx",
                                "getAppInfoFromDataBase ptach:"
                                , temp.getPatch(), " packageName:", appInfo.getAppPkgName());
                    }
                }
                cursor.close();
                return appInfo;
            }
        } catch (Exception e) {
            AppLog.logError("AppStore.DownloadPackageHelperEx", "query Exception:" + e);
        } finally {
            CursorUtils.close(cursor);
        }
        return null;
    }

    /**
     * An empty extensionParam skips the write, so this method cannot clear a stored value. It runs
     * on the caller's thread.
     */
    public static void updateExtensionParam(Context appContext, String pkgName, String extensionParam) {
        if (appContext != null && !TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(extensionParam)) {
            ContentResolver contentResolver = appContext.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put("extensionParam", extensionParam);
            contentResolver.update(DownloadUris.DOWNLOADED_URI, contentValues,
                    "package_name = ? ", new String[]{pkgName});
        }
    }

    /**
     * Returns hundred_time only when it parses to a positive long. A stored "0" gives null, and a
     * null or non-numeric value makes parseLong throw, which is logged and also gives null.
     */
    public static String getAppDownloadHundredTime(Context context, String pkgName) {
        Cursor cursor = null;
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            try {
                cursor = context.getContentResolver().query(Downloads.Column.CONTENT_URI,
                        new String[]{"hundred_time"},
                        "package_name=?",
                        new String[]{pkgName}, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String hundredTime = cursor.getString(0);
                    if (Long.parseLong(hundredTime) > 0) {
                        return hundredTime;
                    }
                }
            } catch (Exception e) {
                AppLog.logErrorException("AppStore.DownloadPackageHelperEx"
                        , "getAppDownloadHundredTime Exception:", e);
            } finally {
                CursorUtils.close(cursor);
            }
        }
        return null;
    }

    /**
     * Returns the raw extra_two string of the first engine row, which may itself be null; no match
     * or a failure also gives null.
     */
    public static String getAppDownloadTime(Context context, String pkgName) {
        Cursor cursor = null;
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            try {
                cursor = context.getContentResolver().query(Downloads.Column.CONTENT_URI,
                        new String[]{"extra_two"},
                        "package_name=?",
                        new String[]{pkgName}, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("extra_two"));
                }
            } catch (Exception e) {
                AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getAppDownloadTime Exception:", e);
            } finally {
                CursorUtils.close(cursor);
            }
        }
        return null;
    }

    /**
     * Sorting by "create_time desc" puts the newest record first, so only that row is read. No
     * records or a failure give 0.
     */
    public static long getRecentDownloadTime(Context context) {
        if (context == null) {
            return 0L;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI,
                    null, null, null, "create_time desc");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "getRecentDownloadTime e:", e);
            return 0L;
        } finally {
            CursorUtils.close(cursor);
        }
        return 0L;
    }

    /**
     * Returns "" for bad arguments, no row or a failure, but a null column value is passed through
     * as null.
     */
    public static String getRequiredSplitTypes(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return "";
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Downloads.Column.CONTENT_URI,
                    new String[]{"required_split"},
                    "package_name=?",
                    new String[]{pkgName}, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx"
                    , "queryPkgRequiredSplitTypes query exception:", e);
        } finally {
            IoUtils.close(cursor);
        }
        return "";
    }

    /**
     * Returns the engine row's flag; 0 stands both for "no row or failure" and for a stored 0.
     */
    public static int queryDownloadFlag(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Downloads.Column.CONTENT_URI,
                    new String[]{"flag"},
                    "package_name=?",
                    new String[]{pkgName}, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "queryDownloadMode query exception:", e);
        } finally {
            IoUtils.close(cursor);
        }
        return 0;
    }

    /**
     * downloadMode starts at 1001 and stays there when no engine row exists, the column is empty
     * or parseInt fails, because the assignment never happens. DownloadMode.isNormalDownload then
     * decides, and a non-normal mode means the files are deleted.
     */
    private static boolean needDeleteFile(Context context, String pkgName) {
        //非普通下载模式时才需要删除本地文件
        int downloadMode = 1001;
        boolean needToDelete;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(Downloads.Column.CONTENT_URI,
                    new String[]{"extra_one"},
                    "package_name = ?", new String[]{pkgName}, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                int idIndex = cursor.getColumnIndexOrThrow("extra_one");
                String downloadInfoStr = cursor.getString(idIndex);
                if (!TextUtils.isEmpty(downloadInfoStr)) {
                    downloadMode = Integer.parseInt(downloadInfoStr);
                }
                AppLog.logInfo("AppStore.DownloadPackageHelperEx", "downloadInfo : " + downloadInfoStr
                        + " , downloadMode : " + downloadMode);
            }
        } catch (Exception e) {
            AppLog.logError("AppStore.DownloadPackageHelperEx", "needDeleteFile query exception" + e);
        } finally {
            CursorUtils.close(cursor);
        }
        needToDelete = !DownloadMode.isNormalDownload(downloadMode);
        AppLog.logInfo("AppStore.DownloadPackageHelperEx", "pkgName : " + pkgName
                + " ; needDelete : " + needToDelete);
        return needToDelete;
    }

    /**
     * Adds filePath to the package's list, creating and storing the list on first use, so every
     * key in the map has at least one path.
     */
    private static void addFilePathToMap(HashMap<String, ArrayList<String>> unModifyTempFileMap
            , String pkgName, String filePath) {
        if (unModifyTempFileMap == null) {
            return;
        }
        ArrayList<String> pathList = unModifyTempFileMap.get(pkgName);
        if (pathList == null) {
            pathList = new ArrayList<>();
            unModifyTempFileMap.put(pkgName, pathList);
        }
        pathList.add(filePath);
    }

    /**
     * 按包名收集三天内未修改的临时下载文件
     */
    private static HashMap<String, ArrayList<String>> collectTempFileMap() {
        HashMap<String, ArrayList<String>> tempFileMap = new HashMap<>();
        //obb目录
        File obbRootDir = new File(ObbFileUtils.OBB_DIR);
        // Each subdirectory of the OBB root is treated as one package named by the directory, and
        // only its files ending in ".vivotmp" and unmodified for 259200000 ms are collected.
        // listFiles returns null for a plain file, which the loop guard skips.
        if (obbRootDir.exists()) {
            File[] obbDirs = obbRootDir.listFiles();
            for (int i = 0; obbDirs != null && i < obbDirs.length; i++) {
                File[] files = obbDirs[i].listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".vivotmp");
                    }
                });
                for (int j = 0; files != null && j < files.length; j++) {
                    //修改时间在三天之前
                    if (FileHelper.isFileExpired(files[j], 259200000)) {
                        String pkgName = obbDirs[i].getName();
                        addFilePathToMap(tempFileMap, pkgName, files[j].getAbsolutePath());
                    }
                }
            }
        }
        //apk目录
        File root = Helpers.chooseDownloadParent(null);
        if (root.exists()) {
            File[] files = root.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    int suffixPoint = name.lastIndexOf(".");
                    if (suffixPoint < 0) return false;
                    String suffix = name.substring(suffixPoint);
                    return suffix.startsWith(".apk_")
                            || suffix.startsWith(".obb_")
                            || suffix.startsWith(".patch_");
                }
            });
            for (int j = 0; files != null && j < files.length; j++) {
                if (FileHelper.isFileExpired(files[j], 259200000)) {//修改时间在三天之前
                    String fileName = files[j].getName();
                    String pkgName;
                    // For an OBB file the package name runs from just after the second dot to the
                    // last dot. Example: "main.12.com.example.obb_3" gives "com.example". Names
                    // with too few dots are skipped.
                    if (fileName.contains(".obb_")) {
                        int pkgNameStart = fileName.indexOf(".");
                        pkgNameStart = fileName.indexOf(".", pkgNameStart + 1);
                        int pkgNameEnd = fileName.lastIndexOf(".");
                        if (pkgNameStart >= 0 && pkgNameStart < pkgNameEnd) {
                            pkgName = fileName.substring(pkgNameStart + 1, pkgNameEnd);
                            addFilePathToMap(tempFileMap, pkgName, files[j].getAbsolutePath());
                        }
                    } else {
                        // For apk and patch files the package name is everything before the last
                        // dot, so "com.example.apk_1" gives "com.example".
                        int suffixPoint = fileName.lastIndexOf(".");
                        //去掉包名后面的后缀名即为pkgname
                        pkgName = fileName.substring(0, suffixPoint);
                        addFilePathToMap(tempFileMap, pkgName, files[j].getAbsolutePath());
                    }
                }
            }
        }
        return tempFileMap;
    }

    /**
     * Posts the cleanup to WorkerThread, so the file scan and the provider query never run on the
     * caller's thread.
     */
    public static void cleanUnusedTempFilesAsync(final Context context) {
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                cleanUnusedTempFiles(context);
            }
        });
    }

    /**
     * Deletes expired temp files unless their package is in the list returned by
     * getPkgNamesByStatusArray with equals false, which holds records whose status is outside {4,
     * 5, 6, 12, 504, 100000}. Example: com.a at status 1 keeps its files, while com.b at status 4
     * and a package with no record lose theirs.
     */
    private static void cleanUnusedTempFiles(Context context) {
        HashMap<String, ArrayList<String>> unModifyTempFileMap = collectTempFileMap();
        if (unModifyTempFileMap == null || unModifyTempFileMap.isEmpty()) {
            return;
        }
        AppLog.logDebugWithTag("AppStore.DownloadPackageHelperEx", "unModifyTempFileMap size:"
                + unModifyTempFileMap.size());
        ArrayList<String> unusedPkgNames = getPkgNamesByStatusArray(
                context, new int[]{4, 5, 6, 12, 504, 100000}, false);
        // Null comes only from a null context; a failed query returns an empty list instead, and
        // then every collected file is deleted.
        if (unusedPkgNames == null) {
            return;
        }

        AppLog.logDebugWithTag("AppStore.DownloadPackageHelperEx", "unusedPkgs size:"
                + unusedPkgNames.size());
        for (Map.Entry<String, ArrayList<String>> entry : unModifyTempFileMap.entrySet()) {
            String pkgName = entry.getKey();
            if (unusedPkgNames.contains(pkgName)) {
                continue;
            }
            for (String filePath : entry.getValue()) {
                FileHelper.deleteFileOrDirectory(filePath);
                AppLog.logDebugWithTag("AppStore.DownloadPackageHelperEx", "delete tempFile path:" + filePath);
            }
        }
    }

    /**
     * For each non-null entry it removes the file or directory at the package's _data path
     * synchronously; getFilePathByPkg exceptions reach the caller. The record removal is then
     * posted to WorkerThread. The notification fires right after posting, so listeners can still
     * see the rows. The caller's list is cleared at the end.
     */
    public static void deleteNoSupportApps(Context context, List<BaseAppInfo> appInfos) {
        if (appInfos == null || appInfos.isEmpty()) {
            AppLog.logDebugWithTag("AppStore.DownloadPackageHelperEx", "filterNoSupportList is NUll or size == 0");
            return;
        }
        for (BaseAppInfo info : appInfos) {
            if (info == null) {
                continue;
            }
            FileHelper.deleteFileOrDirectory(getFilePathByPkg(context, info.getAppPkgName()));
            deleteAppByPackageName(context, info.getAppPkgName());
        }
        DownloadListNotifier.notifyListChanged();
        appInfos.clear();
    }

    /**
     * Copies the task type from the StoreDbCache entry's getPermissionBits; with no cache entry,
     * info keeps its current task type.
     */
    public static void syncTaskType(BaseAppInfo info) {
        if (info == null) {
            return;
        }
        String appPkgName = info.getAppPkgName();
        if (TextUtils.isEmpty(appPkgName)) {
            return;
        }
        AppStatusInfo appStatusInfo = StoreDbCache.getInstance().getCacheInfo(appPkgName);
        if (appStatusInfo != null) {
            info.getStateCtrl().setTaskType(appStatusInfo.getPermissionBits());
        }
    }

    /**
     * Maps the -1 "unknown" result of queryDownloadMode to 1001, the same default needDeleteFile
     * uses.
     */
    public static int getDownloadModeOrDefault(Context context, String pkgName) {
        int downloadMode = queryDownloadMode(context, pkgName);
        if (downloadMode == -1) {
            return 1001;
        }
        return downloadMode;
    }

    /**
     * Scans the engine rows for the package and parses the first non-empty extra_one. -1 stands
     * for bad arguments, no usable row or a parse failure.
     */
    public static int queryDownloadMode(Context context, String pkgName) {
        int downloadMode = -1;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return downloadMode;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Downloads.Column.CONTENT_URI,
                    new String[]{"extra_one"},
                    "package_name=?",
                    new String[]{pkgName}, null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String extraOne = cursor.getString(cursor.getColumnIndex("extra_one"));
                    if (!TextUtils.isEmpty(extraOne)) {
                        downloadMode = Integer.parseInt(extraOne);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DownloadPackageHelperEx", "queryDownloadMode query exception:", e);
            downloadMode = -1;
        } finally {
            IoUtils.close(cursor);
        }
        return downloadMode;
    }

    /**
     * On WorkerThread it deletes the engine and bundle rows, clears the ParseDataHelper cache,
     * posts a second task to delete the package record and temp directory, deletes the
     * update-table rows and sets status 12 with 1000 through PackageStatusManager. An exception
     * stops the remaining steps and is only logged.
     */
    public static void deleteAppByPackageName(final Context context, final String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            AppLog.logDebugObjects("AppStore.DownloadPackageHelperEx", "context = ", context,
                    ", pkgName = ", pkgName);
            return;
        }
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    contentResolver.delete(Downloads.Column.CONTENT_URI,
                            "package_name=?",
                            new String[]{pkgName});
                    contentResolver.delete(Downloads.BundleColumn.CONTENT_URI,
                            "package_name=?",
                            new String[]{pkgName});
                    ParseDataHelper.removeCache(pkgName);
                    // This posts another WorkerThread task instead of deleting inline, so the
                    // package record may still exist when the status update below runs.
                    deleteLocalDbRecordAsync(context, pkgName);
                    contentResolver.delete(DownloadUris.UPDATE_URI,
                            "package_name=?",
                            new String[]{pkgName});
                    PackageStatusManager.getInstance().updateStatus(pkgName, 12, 1000);
                } catch (Exception e) {
                    AppLog.logErrorException("AppStore.DownloadPackageHelperEx",
                            "Method deleteAppByPackageName : ", e);
                }
            }
        });
    }

    /**
     * Reads package_name from the package-record table, unlike getAllDownloadPkgNames, which reads
     * the download-engine table.
     */
    public static List<String> getAllDbPkgNames(Context context) {
        return queryDbColumnList(context, DownloadUris.DOWNLOADED_URI
                , "package_name");
    }

    /**
     * Does nothing when appInfo is null or fails check(). Otherwise the status is reconciled first
     * and the task type synced second; both write into appInfo.
     */
    public static void refreshDownloadInfo(Context context, BaseAppInfo appInfo) {
        if (appInfo == null || !appInfo.check()) return;
        DownloadPackageHelper.adjustPackageStatusByLocal(context, appInfo);
        DownloadPackageHelper.syncTaskType(appInfo);
    }


    // The names below are how callers of other versions name the queries above.

    public static int getDownloadModeFlag(Context context, String pkgName) {
        return queryDownloadFlag(context, pkgName);
    }

    public static int getPackageStatusFromDb(String pkgName) {
        return getPkgStatusFromDb(pkgName);
    }

    public static ArrayList<String> getPackageFilePaths(Context context, String pkg) {
        return getPackageFilePathList(context, pkg);
    }

    /**
     * True only when two or more records have status 1.
     */
    public static boolean hasMultipleDownloading(Context context) {
        return checkDownloadingItems(context);
    }

    public static List<String> getPkgNamesByStatus(Context context, int status) {
        return queryPkgNamesByStatus(context, status);
    }

    public static List<String> getDbPkgNamesByStatus(Context context, int status) {
        return queryPkgNamesByStatus(context, status);
    }

    public static List<BaseAppInfo> getAppInfosByPkgNames(Context context, List<String> pkgNames) {
        return getDownloadInfosByPkgNames(context, pkgNames);
    }

    /**
     * The given status is added to 1 and 7, not used on its own.
     */
    public static List<String> getDownloadingAndWaitingPkgNames(Context context, int status) {
        return getDownloadingPkgNamesWithStatus(context, status);
    }
}
