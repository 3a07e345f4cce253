/*
 * Mirrors the downloaded-records table, read through the app's ContentResolver, in an in-memory
 * map keyed by each row's package_name (stored in AppStatusInfo's versionName). initCacheAsync
 * loads every row on a pool thread and then opens a one-shot latch. Lookups, inserts, updates and
 * deletes call awaitCacheReady first, which may wait up to 4 s off the main thread. Insert, update
 * and delete change only the matching map entry when a selection names one package by package_name
 * or package_id; otherwise they reread the whole table. Every map access locks on cacheMap, and
 * getBaseAppInfo turns a cached row into a BaseAppInfo with its OBB and state-control parts.
 */
package com.vivo.appstore.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppStatusInfo;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ObbInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.ErrorReportUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ProcessUtil;
import com.vivo.appstore.utils.StreamUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.task.VThreadManager;
import app.prefs.PrefsRegistry;
import app.download.DownloadUris;
import app.analytics4.DataAnalyticsReporter;

/**
 * StoreDbCache: Maintain an in-memory cache table of downloaded records
 */
public class StoreDbCache {
    private static final String TAG = "AppStore.StoreDbCache";
    /**
     * Keyed by the package_name column value; every read and write, including iteration, must hold
     * this map's monitor.
     */
    private final Map<String, AppStatusInfo> cacheMap = new HashMap<>();
    /**
     * Starts at one and reaches zero once the first load attempt finishes; loadFromDb catches
     * Exception, so a failed query still opens it, and it never closes again.
     */
    private final CountDownLatch loadLatch = new CountDownLatch(1);
    private final ContentResolver resolver;

    /**
     * 这里使用静态内部类保证线程安全
     */
    private static class InstanceHolder {
        /**
         * Built on the first getInstance call, when the JVM initializes this holder class, so no
         * explicit locking is needed to create it once.
         */
        private static final StoreDbCache INSTANCE = new StoreDbCache();
    }

    public static StoreDbCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private StoreDbCache() {
        resolver = AppStoreApplication.getAppContext().getContentResolver();
    }

    public void initCacheAsync() {
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // The latch is opened only after the load, so callers that see isCacheReady true
                // find the map already filled.
                loadFromDb();
                loadLatch.countDown();
            }
        });
    }

    /**
     * Returns a package name only for a single-argument selection. "package_name=?" with {"com.a"}
     * returns "com.a". "package_id=?" with {"42"} scans the map for the entry whose sizeBytes (the
     * package_id column) is 42 and returns its versionName. Anything else returns null, which
     * tells callers to reload the whole table.
     */
    private String resolvePkgName(String selection, String[] selectionArgs) {
        if (!TextUtils.isEmpty(selection) && selectionArgs != null && selectionArgs.length == 1) {
            String selectionArg = selectionArgs[0];
            // Checked before package_id, so a selection naming both columns is treated as a
            // package-name match.
            if (selection.contains("package_name")) {
                return selectionArg;
            }
            if (selection.contains("package_id")) {
                // A linear scan over every cached entry, done under the lock so that a concurrent
                // load cannot change the map during iteration.
                synchronized (cacheMap) {
                    for (AppStatusInfo info : cacheMap.values()) {
                        if (info.getSizeBytes() == Long.parseLong(selectionArg)) {
                            return info.getVersionName();
                        }
                    }
                }
            }
            AppLog.logError(TAG, "get pkgName from selection failed! selection:" + selection
                    + "selectionArgs" + Arrays.toString(selectionArgs));
        } else {
            AppLog.logWarn(TAG, "complex selection，"
                    + " so just reset cache! selection:" + selection + "selectionArgs"
                    + Arrays.toString(selectionArgs));
        }

        // 无法提取成功，则重置缓存
        return null;
    }

    /**
     * Merges rather than rebuilds. It snapshots the current keys, puts each row (replacing any
     * same-named entry), crosses that name off the snapshot, and then removes the names left over,
     * which are packages no longer in the table. A null or empty cursor clears the whole map. An
     * exception part-way through leaves the map partly refreshed and skips the stats report.
     */
    private void loadFromDb() {
        long initStart = System.currentTimeMillis();
        Cursor downloadCursor = null;
        try {
            downloadCursor = resolver.query(DownloadUris.DOWNLOADED_URI, null, null, null, null);
            if (downloadCursor == null || downloadCursor.getCount() < 1) {
                synchronized (cacheMap) {
                    cacheMap.clear();
                }
                return;
            }
            int count = downloadCursor.getCount();
            int installCount = 0;
            List<String> cacheKeys;
            synchronized (cacheMap) {
                // Copied into a list so that crossing names off does not touch the live map and
                // the lock is not held during the cursor walk.
                cacheKeys = new ArrayList<>(cacheMap.keySet());
            }
            downloadCursor.moveToFirst();
            while (!downloadCursor.isAfterLast()) {
                AppStatusInfo appStatusInfo = readAppInfo(downloadCursor);
                putCacheInfo(appStatusInfo);
                // Removes by value, dropping the first matching name; a row that was not cached
                // before leaves the list unchanged.
                cacheKeys.remove(appStatusInfo.getVersionName());
                // statuses counted toward install_num
                if (appStatusInfo.getPageSize() == 4
                        || appStatusInfo.getPageSize() == 3) {
                    installCount++;
                }
                downloadCursor.moveToNext();
            }
            for (String packageName : cacheKeys) {
                removeCacheInfo(packageName);
            }
            long loadInitCostTime = System.currentTimeMillis() - initStart;
            AppLog.logDebugObjects(TAG, "create cache cost time:", loadInitCostTime,
                    "cache row num:", count);
            // Reached only after a complete pass over the cursor, so failed loads never report.
            reportCacheStats(loadInitCostTime, count, installCount);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "initInfo error", e);
        } finally {
            StreamUtils.closeQuietly(downloadCursor);
        }
    }

    private void reportCacheStats(long costTime, int count, int installCount) {
        // Reports at most once per day: the preference timestamp is written only after the event
        // is sent, so a same-day reload skips the block.
        if (!GeneralUtils.isSameDayPref("KEY_LAST_REPORT_CACHE_TIME")) {
            DataAnalyticsMap map = DataAnalyticsMap.newInstance();
            map.putKeyValue("cache_duration", String.valueOf(costTime));
            map.putKeyValue("num", String.valueOf(count));
            map.putKeyValue("install_num", String.valueOf(installCount));
            DataAnalyticsReporter.reportEventInternal("00241|010", false, map);
            PrefsRegistry.getDefaultPrefs().putLong("KEY_LAST_REPORT_CACHE_TIME",
                    System.currentTimeMillis());
        }
    }

    /**
     * If the asynchronously created cache is not complete yet, wait up to 4 seconds for it
     * (unless on the main thread) and report the situation
     */
    private void awaitCacheReady() {
        // Returns at once when the cache is already loaded. On the main thread it does not wait;
        // it only logs a throwable. Elsewhere it waits up to 4 s and ignores whether the wait
        // timed out, so the caller may go on with a partly filled map. Error code 5 is reported in
        // both cases.
        if (!isCacheReady()) {
            try {
                AppLog.logError(TAG, "cache not ready, avoid this");
                if (ProcessUtil.isMainThread()) {
                    AppLog.logThrowable(TAG, new Throwable("The main thread is visit database, "
                            + "we should avoid this situation"));
                } else {
                    loadLatch.await(4, TimeUnit.SECONDS);
                }
                ErrorReportUtil.reportErrorInfo(5, null);
            } catch (InterruptedException e) {
                AppLog.logThrowable(TAG, e);
            }
        }
    }

    @NonNull
    public ArrayList<AppStatusInfo> getAllInfos() {
        ArrayList<AppStatusInfo> appStatusInfos = new ArrayList<>();
        if (!isCacheReady()) {
            AppLog.logWarn(TAG, "cache not ready, return empty list");
            return appStatusInfos;
        }
        synchronized (cacheMap) {
            appStatusInfos.addAll(cacheMap.values());
        }
        return appStatusInfos;
    }

    public BaseAppInfo getBaseAppInfo(String pkgName) {
        // Allocated before the lookup, but discarded when the package is not cached, in which case
        // null is returned.
        BaseAppInfo stateInfo = new BaseAppInfo();
        AppStatusInfo appStatusInfo = getCacheInfo(pkgName);
        if (appStatusInfo == null) {
            return null;
        }

        // Reverses readAppInfo's column-to-field mapping, for example sizeBytes back to the app id
        // (the package_id column) and versionName back to the package name.
        stateInfo.setAppId(appStatusInfo.getSizeBytes());
        stateInfo.setAppSs(appStatusInfo.getDesc());
        stateInfo.setAppPkgName(appStatusInfo.getVersionName());
        stateInfo.setAppTitle(appStatusInfo.getTitleText());
        stateInfo.setAppFileSize(appStatusInfo.getReserveTime());
        stateInfo.setFileHashId(appStatusInfo.getAgeLevel());
        stateInfo.setAppRate(appStatusInfo.getSsUrl());
        stateInfo.setDownloadUrl(appStatusInfo.getSourceName());
        stateInfo.setAppIconUrl(appStatusInfo.getCoverUrl());
        stateInfo.setAppVersionCode(appStatusInfo.getPriority());
        stateInfo.setAppVersionName(appStatusInfo.getSubtitle());
        stateInfo.setAppTableId(appStatusInfo.getSortIndex());
        stateInfo.setPackageStatus(appStatusInfo.getPageSize());
        stateInfo.setAppCategory(appStatusInfo.getIconUrl());
        stateInfo.setAppDownloadNum(appStatusInfo.getUpdateTime());
        stateInfo.setAppFeature(appStatusInfo.getLineCount());
        stateInfo.setBundleChar(appStatusInfo.getApkFileName());
        String mainObbUrl = appStatusInfo.getLabel();
        String patchObbUrl = appStatusInfo.getDetailUrl();
        // An ObbInfo is attached only when at least one of the main or patch OBB URLs is
        // non-empty. For example, a main URL with an empty patch URL still copies the patch size,
        // hash and file name as cached, whatever they hold.
        if (!TextUtils.isEmpty(mainObbUrl) || !TextUtils.isEmpty(patchObbUrl)) {
            ObbInfo obbInfo = new ObbInfo();
            obbInfo.setMainObbUrl(mainObbUrl);
            obbInfo.setMainObbSize(appStatusInfo.getFlags());
            obbInfo.setMainObbHashId(appStatusInfo.getLegacyPath());
            obbInfo.setMainObbFileName(appStatusInfo.getCategory());
            obbInfo.setPatchObbUrl(patchObbUrl);
            obbInfo.setPatchObbSize(appStatusInfo.getLastModified());
            obbInfo.setPatchObbHashId(appStatusInfo.getLegacyUrl());
            obbInfo.setPatchObbFileName(appStatusInfo.getPageTitle());
            stateInfo.setObbInfo(obbInfo);
        }
        stateInfo.setPackageFromType(appStatusInfo.getHeaderText());
        stateInfo.setUpgrade(appStatusInfo.getStatusCode());
        stateInfo.setDownloadId(appStatusInfo.getAttrs());
        // These state-control values come from the download_task_type, operare_status,
        // auto_download_times, app_buz, download_source_type, download_install_error_code,
        // passive_pause_times and task_type columns, read in readAppInfo.
        stateInfo.getStateCtrl().setDownloadTaskType(appStatusInfo.getReserveState());
        stateInfo.getStateCtrl().setOperareStatus(appStatusInfo.getInstallState());
        stateInfo.getStateCtrl().setAutoDownloadTimes(appStatusInfo.getDownloadState());
        stateInfo.getStateCtrl().setAppBuz(appStatusInfo.getVersionLevel());
        stateInfo.getStateCtrl().setDownloadSourceType(appStatusInfo.getCardStyle());
        stateInfo.getStateCtrl().setDownloadInstallErrorCode(appStatusInfo.getOrderState());
        stateInfo.getStateCtrl().setPassivePauseTimes(appStatusInfo.getTagType());
        stateInfo.getStateCtrl().setTaskType(appStatusInfo.getPermissionBits());
        stateInfo.getSSPInfo().setExtensionParam(appStatusInfo.getTagName());
        stateInfo.setAlgBuried(appStatusInfo.getExtraParam());
        stateInfo.setTrackParam(appStatusInfo.getTrackId());
        stateInfo.setClientTrackInfo(appStatusInfo.getPkgKey());
        return stateInfo;
    }

    /**
     * Reads the cursor's current row without moving it; the caller advances the cursor. Field
     * names do not match columns. For example, package_id goes into sizeBytes, package_name into
     * versionName (the map key) and package_status into pageSize. applyValues and getBaseAppInfo
     * rely on this same pairing.
     */
    private AppStatusInfo readAppInfo(Cursor cursor) {
        AppStatusInfo appStatusInfo = new AppStatusInfo();
        appStatusInfo.setSizeBytes(DataBaseUtils.getLongByColumn(cursor, "package_id"));
        appStatusInfo.setDesc(DataBaseUtils.getStringByColumn(cursor,
                "package_source"));
        appStatusInfo.setVersionName(DataBaseUtils.getStringByColumn(cursor,
                "package_name"));
        appStatusInfo.setTitleText(DataBaseUtils.getStringByColumn(cursor,
                "package_title"));
        appStatusInfo.setReserveTime(DataBaseUtils.getLongByColumn(cursor,
                "total_size"));
        appStatusInfo.setAgeLevel(DataBaseUtils.getStringByColumn(cursor,
                "package_file_md5"));
        appStatusInfo.setSsUrl(DataBaseUtils.getStringByColumn(cursor,
                "package_score"));
        appStatusInfo.setSourceName(DataBaseUtils.getStringByColumn(cursor,
                "download_url"));
        appStatusInfo.setCoverUrl(DataBaseUtils.getStringByColumn(cursor,
                "icon_url"));
        appStatusInfo.setPriority(DataBaseUtils.getIntByColumn(cursor,
                "package_version"));
        appStatusInfo.setSubtitle(DataBaseUtils.getStringByColumn(cursor,
                "package_version_name"));
        // The row's _id is kept in sortIndex and later surfaces as the app's table id.
        appStatusInfo.setSortIndex(DataBaseUtils.getIntByColumn(cursor,
                "_id"));
        appStatusInfo.setPageSize(DataBaseUtils.getIntByColumn(cursor,
                "package_status"));
        appStatusInfo.setIconUrl(DataBaseUtils.getStringByColumn(cursor,
                "package_category"));
        appStatusInfo.setUpdateTime(DataBaseUtils.getLongByColumn(cursor,
                "package_download_num"));
        appStatusInfo.setLineCount(DataBaseUtils.getIntByColumn(cursor,
                "app_feature"));
        appStatusInfo.setApkFileName(DataBaseUtils.getStringByColumn(cursor,
                "app_bundle_char"));
        appStatusInfo.setLabel(DataBaseUtils.getStringByColumn(cursor,
                "main_obb_url"));
        appStatusInfo.setLegacyPath(DataBaseUtils.getStringByColumn(cursor,
                "main_obb_md5"));
        appStatusInfo.setFlags(DataBaseUtils.getLongByColumn(cursor,
                "main_obb_size"));
        appStatusInfo.setCategory(DataBaseUtils.getStringByColumn(cursor,
                "main_obb_filename"));
        appStatusInfo.setDetailUrl(DataBaseUtils.getStringByColumn(cursor,
                "patch_obb_url"));
        appStatusInfo.setLastModified(DataBaseUtils.getLongByColumn(cursor,
                "patch_obb_size"));
        appStatusInfo.setLegacyUrl(DataBaseUtils.getStringByColumn(cursor,
                "patch_obb_md5"));
        appStatusInfo.setPageTitle(DataBaseUtils.getStringByColumn(cursor,
                "patch_obb_filename"));
        appStatusInfo.setHeaderText(DataBaseUtils.getStringByColumn(cursor,
                "package_from_type"));
        appStatusInfo.setStatusCode(DataBaseUtils.getIntByColumn(cursor,
                "upgrade"));
        appStatusInfo.setAttrs(DataBaseUtils.getStringByColumn(cursor,
                "package_download_id"));
        appStatusInfo.setReserveState(DataBaseUtils.getIntByColumn(cursor,
                "download_task_type"));
        appStatusInfo.setInstallState(DataBaseUtils.getIntByColumn(cursor,
                "operare_status"));
        appStatusInfo.setDownloadState(DataBaseUtils.getIntByColumn(cursor,
                "auto_download_times"));
        appStatusInfo.setVersionLevel(DataBaseUtils.getIntByColumn(cursor,
                "app_buz"));
        appStatusInfo.setCardStyle(DataBaseUtils.getIntByColumn(cursor,
                "download_source_type"));
        // task_type is read as a long into permissionBits, while the neighbouring state columns
        // are ints.
        appStatusInfo.setPermissionBits(
                DataBaseUtils.getLongByColumn(cursor, "task_type"));
        appStatusInfo.setOrderState(DataBaseUtils.getIntByColumn(cursor,
                "download_install_error_code"));
        appStatusInfo.setTagType(DataBaseUtils.getIntByColumn(cursor,
                "passive_pause_times"));
        appStatusInfo.setTagName(DataBaseUtils.getStringByColumn(cursor,
                "extensionParam"));
        appStatusInfo.setTrackId(DataBaseUtils.getStringByColumn(cursor,
                "trackParam"));
        appStatusInfo.setExtraParam(DataBaseUtils.getStringByColumn(cursor,
                "algBuried"));
        appStatusInfo.setPkgKey(DataBaseUtils.getStringByColumn(cursor,
                "client_track_info"));
        return appStatusInfo;
    }

    /**
     * When the delete can't be applied to the cache, requery the database and re-create the memory cache
     */
    public boolean deleteBySelection(final String selection, final String[] selectionArgs) {
        // Returns true whenever one package is resolved, even if that name was not cached.
        // Otherwise loadFromDb re-syncs the map with the table's current rows and the method
        // returns false.
        awaitCacheReady();
        String pkgName = resolvePkgName(selection, selectionArgs);
        if (!TextUtils.isEmpty(pkgName)) {
            removeCacheInfo(pkgName);
            return true;
        }
        loadFromDb();
        return false;
    }

    /**
     * When update fails, requery database and recreate memory cache
     */
    public boolean updateBySelection(ContentValues values, String selection,
                                     String[] selectionArgs) {
        awaitCacheReady();
        // Returns true on both paths; only the in-place path is limited to a resolved package that
        // is already cached.
        String pkgName = resolvePkgName(selection, selectionArgs);
        synchronized (cacheMap) {
            // The lookup and the update share one lock, so a concurrent remove or reload cannot
            // drop the entry between them.
            if (!TextUtils.isEmpty(pkgName) && cacheMap.get(pkgName) != null) {
                applyValues(cacheMap.get(pkgName), values);
                return true;
            }
        }
        // Falls back to a full reload when the selection names no single cached package,
        // rebuilding each entry from the table.
        loadFromDb();
        return true;
    }

    /**
     * Builds a fresh entry only from the supplied values. Without a package_name value nothing is
     * cached and the method returns false. An existing entry with the same name is replaced whole,
     * not merged.
     */
    public boolean insertInfo(final ContentValues values) {
        if (values == null) {
            return false;
        }
        awaitCacheReady();
        AppStatusInfo appStatusInfo = new AppStatusInfo();
        applyValues(appStatusInfo, values);
        if (!TextUtils.isEmpty(appStatusInfo.getVersionName())) {
            putCacheInfo(appStatusInfo);
            return true;
        }
        return false;
    }

    public boolean isCacheReady() {
        // Becomes true once the latch opens and stays true, because the latch is never reset.
        return loadLatch.getCount() < 1;
    }

    /**
     * A null entry is ignored. Otherwise the entry is stored under its versionName, overwriting
     * any entry with the same package name.
     */
    private void putCacheInfo(AppStatusInfo appStatusInfo) {
        if (appStatusInfo == null) {
            return;
        }

        synchronized (cacheMap) {
            cacheMap.put(appStatusInfo.getVersionName(), appStatusInfo);
            AppLog.logInfoObjects(TAG, "addInfo:", appStatusInfo.getVersionName(), "status:",
                    appStatusInfo.getPageSize());
        }
    }

    /**
     * Removing a name that is not cached does nothing apart from the log line.
     */
    private void removeCacheInfo(String pkgName) {
        synchronized (cacheMap) {
            AppLog.logInfoObjects(TAG, "removeInfo:", pkgName);
            cacheMap.remove(pkgName);
        }
    }

    /**
     * Waits through awaitCacheReady and then returns the cached object itself, or null when the
     * package is not cached.
     */
    public com.vivo.appstore.model.data.AppStatusInfo getCacheInfo(String pkgName) {
        awaitCacheReady();
        synchronized (cacheMap) {
            if (cacheMap.containsKey(pkgName)) {
                return cacheMap.get(pkgName);
            }
        }
        return null;
    }

    /**
     * modify the data in memcache according to the values of the update @see {@link #updateBySelection}
     */
    private void applyValues(AppStatusInfo appStatusInfo, ContentValues values) {
        if (appStatusInfo == null || values == null) {
            return;
        }
        // package_id lands in sizeBytes, the field resolvePkgName compares against for package_id
        // selections.
        if (values.getAsLong("package_id") != null) {
            appStatusInfo.setSizeBytes(
                    values.getAsLong("package_id"));
        }
        if (values.getAsString("package_source") != null) {
            appStatusInfo.setDesc(
                    values.getAsString("package_source"));
        }
        // package_name lands in versionName; insertInfo refuses to cache an entry when this stays
        // empty.
        if (values.getAsString("package_name") != null) {
            appStatusInfo.setVersionName(
                    values.getAsString("package_name"));
        }
        if (values.getAsString("package_title") != null) {
            appStatusInfo.setTitleText(
                    values.getAsString("package_title"));
        }
        if (values.getAsLong("total_size") != null) {
            appStatusInfo.setReserveTime(
                    values.getAsLong("total_size"));
        }
        if (values.getAsString("package_file_md5") != null) {
            appStatusInfo.setAgeLevel(
                    values.getAsString("package_file_md5"));
        }
        if (values.getAsString("package_score") != null) {
            appStatusInfo.setSsUrl(
                    values.getAsString("package_score"));
        }
        if (values.getAsString("download_url") != null) {
            appStatusInfo.setSourceName(
                    values.getAsString("download_url"));
        }
        if (values.getAsString("icon_url") != null) {
            appStatusInfo.setCoverUrl(
                    values.getAsString("icon_url"));
        }
        if (values.getAsInteger("package_version") != null) {
            appStatusInfo.setPriority(
                    values.getAsInteger("package_version"));
        }
        if (values.getAsString("package_version_name") != null) {
            appStatusInfo.setSubtitle(
                    values.getAsString("package_version_name"));
        }
        if (values.getAsInteger("_id") != null) {
            appStatusInfo.setSortIndex(values.getAsInteger("_id"));
        }
        // package_status lands in pageSize, the value loadFromDb checks against 3 and 4 for
        // install_num.
        if (values.getAsInteger("package_status") != null) {
            appStatusInfo.setPageSize(
                    values.getAsInteger("package_status"));
        }
        if (values.getAsString("package_category") != null) {
            appStatusInfo.setIconUrl(
                    values.getAsString("package_category"));
        }
        if (values.getAsLong("package_download_num") != null) {
            appStatusInfo.setUpdateTime(
                    values.getAsLong("package_download_num"));
        }
        if (values.getAsInteger("app_feature") != null) {
            appStatusInfo.setLineCount(
                    values.getAsInteger("app_feature"));
        }
        if (values.getAsString("app_bundle_char") != null) {
            appStatusInfo.setApkFileName(
                    values.getAsString("app_bundle_char"));
        }
        if (values.getAsString("main_obb_url") != null) {
            appStatusInfo.setLabel(
                    values.getAsString("main_obb_url"));
        }
        if (values.getAsLong("main_obb_size") != null) {
            appStatusInfo.setFlags(
                    values.getAsLong("main_obb_size"));
        }
        if (values.getAsString("main_obb_md5") != null) {
            appStatusInfo.setLegacyPath(
                    values.getAsString("main_obb_md5"));
        }
        if (values.getAsString("main_obb_filename") != null) {
            appStatusInfo.setCategory(
                    values.getAsString("main_obb_filename"));
        }
        if (values.getAsString("patch_obb_url") != null) {
            appStatusInfo.setDetailUrl(
                    values.getAsString("patch_obb_url"));
        }
        if (values.getAsLong("patch_obb_size") != null) {
            appStatusInfo.setLastModified(
                    values.getAsLong("patch_obb_size"));
        }
        if (values.getAsString("patch_obb_md5") != null) {
            appStatusInfo.setLegacyUrl(
                    values.getAsString("patch_obb_md5"));
        }
        if (values.getAsString("patch_obb_filename") != null) {
            appStatusInfo.setPageTitle(
                    values.getAsString("patch_obb_filename"));
        }
        if (values.getAsString("package_from_type") != null) {
            appStatusInfo.setHeaderText(
                    values.getAsString("package_from_type"));
        }
        if (values.getAsInteger("upgrade") != null) {
            appStatusInfo.setStatusCode(
                    values.getAsInteger("upgrade"));
        }
        if (values.getAsString("package_download_id") != null) {
            appStatusInfo.setAttrs(
                    values.getAsString("package_download_id"));
        }
        if (values.getAsInteger(
                "download_task_type") != null) {
            appStatusInfo.setReserveState(
                    values.getAsInteger(
                            "download_task_type"));
        }
        if (values.getAsInteger("operare_status") != null) {
            appStatusInfo.setInstallState(
                    values.getAsInteger("operare_status"));
        }
        if (values.getAsInteger(
                "auto_download_times") != null) {
            appStatusInfo.setDownloadState(
                    values.getAsInteger(
                            "auto_download_times"));
        }
        if (values.getAsInteger("app_buz") != null) {
            appStatusInfo.setVersionLevel(
                    values.getAsInteger("app_buz"));
        }
        if (values.getAsInteger(
                "download_source_type") != null) {
            appStatusInfo.setCardStyle(
                    values.getAsInteger(
                            "download_source_type"));
        }
        if (values.getAsInteger(
                "download_install_error_code")
                != null) {
            appStatusInfo.setOrderState(
                    values.getAsInteger(
                            "download_install_error_code"));
        }
        // Read as a long to match readAppInfo, which stores task_type through getLongByColumn.
        if (values.getAsLong("task_type") != null) {
            appStatusInfo.setPermissionBits(
                    values.getAsLong("task_type"));
        }
        if (values.getAsInteger(
                "passive_pause_times") != null) {
            appStatusInfo.setTagType(
                    values.getAsInteger(
                            "passive_pause_times"));
        }
        // extensionParam is the value that getBaseAppInfo hands to the SSP info's extension
        // parameter.
        if (values.getAsString(
                "extensionParam") != null) {
            appStatusInfo.setTagName(
                    values.getAsString(
                            "extensionParam"));
        }
        if (values.getAsString("trackParam") != null) {
            appStatusInfo.setTrackId(
                    values.getAsString("trackParam"));
        }
        if (values.getAsString("algBuried") != null) {
            appStatusInfo.setExtraParam(
                    values.getAsString("algBuried"));
        }
        // client_track_info lands in pkgKey and becomes the client track info in getBaseAppInfo.
        if (values.getAsString(
                "client_track_info") != null) {
            appStatusInfo.setPkgKey(
                    values.getAsString("client_track_info"));
        }
    }

}
