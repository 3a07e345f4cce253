/*
 * Keeps the update table behind DownloadUris.UPDATE_URI in step with two sources, the server's
 * update list and the installed packages, using ContentResolver queries, inserts, updates and
 * deletes. filterUpdatablePackages is the main path. It compares the stored rows and the remote
 * list against PackageManager, writes rows for apps whose installed versionCode is lower, and
 * passes stale names to onPackageRemoved. onPackageRemoved copies the row into pendingRemovedApps
 * before deleting it, so that takePendingRemovedApp can hand it back once. deleteAllPackages,
 * savePatchInfo and filterUpdatablePackages share the class monitor, while pendingRemovedApps is
 * guarded by its own lock.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.AppContext;
import app.prefs.PrefsRegistry;
import app.task.ThreadPools;
import app.task.WorkerThread;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.PackageManagerHolder;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ObbInfo;
import com.vivo.appstore.model.data.PatchInfo;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.FeatureUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.IoUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.PatchUtil;
import com.vivo.appstore.utils.RedDotManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p/>
 * 完成updatepackage的增删查改ignore/recover已经其他相关的内容
 */
public class UpdatePackageHelper {
    private static final String TAG = "AppStore.UpdatePackageHelper";
    // 用于暂存移除应用
    private static List<BaseAppInfo> pendingRemovedApps = new ArrayList<BaseAppInfo>();

    /**
     * Runs on the default pool, so the caller returns before the row changes. It sets is_ignored
     * to 0 on every row with this package name and changes nothing when no row matches.
     */
    public static void clearIgnoredFlag(final String packageName) {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                ContentResolver contentResolver = AppContext.getInstance().getContext().getContentResolver();
                ContentValues values = new ContentValues();
                values.put("is_ignored", 0);
                contentResolver.update(DownloadUris.UPDATE_URI, values, "package_name=?",
                        new String[]{packageName});
            }
        });
    }

    /**
     * Drops every stashed row under the list's own lock, so takePendingRemovedApp returns null
     * until onPackageRemoved stashes a row again.
     */
    public static void clearPendingRemovedApps() {
        synchronized (pendingRemovedApps) {
            pendingRemovedApps.clear();
        }
    }

    /**
     * A null selection deletes every row of the update table. As a synchronized static method it
     * waits for any running filterUpdatablePackages or savePatchInfo, which hold the same class
     * monitor.
     */
    public synchronized static void deleteAllPackages() {
        ContentResolver contentResolver = AppStoreApplication.getStaticContext().getContentResolver();
        contentResolver.delete(DownloadUris.UPDATE_URI, null, null);
    }

    /**
     * Reads the row before deleting it, because queryAppInfo finds nothing afterwards. When a row
     * exists, its copy is stashed in pendingRemovedApps for takePendingRemovedApp to pick up.
     */
    public static void onPackageRemoved(String packageName) {
        BaseAppInfo pendingRemovedApp = queryAppInfo(AppStoreApplication.getStaticContext(), packageName);
        if (pendingRemovedApp != null) {
            synchronized (pendingRemovedApps) {
                pendingRemovedApps.add(pendingRemovedApp);
            }
        }
        // The red-dot name is dropped even when no stored row existed.
        RedDotManager.removeUpdatePkgName(packageName);
        ContentResolver contentResolver = AppStoreApplication.getStaticContext().getContentResolver();
        int rowsDeleted =
                contentResolver.delete(DownloadUris.UPDATE_URI, "package_name= ?",
                        new String[] {packageName});
        AppLog.logDebugWithTag(TAG, "packageName : " + packageName + " rowsDeleted : " + rowsDeleted);
        // The broadcast goes out only when at least one row was deleted, so removing an unknown
        // package sends nothing. It is delivered only inside this process.
        if (rowsDeleted > 0) {
            Intent intent = new Intent("com.vivo.appstore.action.PACKAGE_REMOVED");
            LocalBroadcastManager.getInstance(AppStoreApplication.getStaticContext()).sendBroadcast(intent);
        }
    }

    /**
     * Blanks the six patch columns of the package's row and leaves the full-package columns as
     * they are. readAppInfo builds a PatchInfo only when patch_download_url is non-empty, so later
     * reads of this row carry no patch. Failures are logged, not thrown.
     */
    public static void clearPatchInfo(Context context, String packageName) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("patch_download_url", "");
            values.put("patch_size", "");
            values.put("package_low_md5", "");
            values.put("patch_md5", "");
            values.put("package_file_md5", "");
            values.put("patch_ver", "");

            int result = contentResolver.update(DownloadUris.UPDATE_URI, values,
                    "package_name = ?", new String[] {packageName});
            AppLog.logDebugWithTag(TAG, "update databases result = " + result);
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        }
    }

    // 根据packageName返回对应的AppInfo
    public static BaseAppInfo takePendingRemovedApp(String packageName) {
        // A null or empty name returns null without touching the list.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        synchronized (pendingRemovedApps) {
            Iterator<BaseAppInfo> iterator = pendingRemovedApps.iterator();
            while (iterator.hasNext()) {
                BaseAppInfo info = iterator.next();
                // Takes only the first match and removes it, so each stashed copy is handed out at
                // most once. A second call for the same name gets null unless another copy was
                // stashed in between.
                if (info != null && packageName.equals(info.getAppPkgName())) {
                    iterator.remove();
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * Maps only eight identity and download columns; status, ignore, patch, OBB and flag columns
     * are left out. An update built from these values alone keeps the stored values of those
     * columns, and callers add the rest.
     */
    private static ContentValues toContentValues(BaseAppInfo appInfo) {
        ContentValues values = new ContentValues();
        values.put("package_id", appInfo.getAppId());
        values.put("package_name", appInfo.getAppPkgName());
        values.put("download_url", appInfo.getDownloadUrl());
        values.put("package_title", appInfo.getAppTitle());
        values.put("version_code", appInfo.getAppVersionCode());
        values.put("version_name", appInfo.getAppVersionName());
        values.put("total_size", appInfo.getAppFileSize());
        values.put("icon_url", appInfo.getAppIconUrl());
        return values;
    }

    // 根据packageName提取应用信息
    public static BaseAppInfo queryAppInfo(Context context, String packageName) {
        // Only the first matching row is read. Returns null when the cursor is null or empty or
        // the query throws, and the cursor is closed in every case.
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(DownloadUris.UPDATE_URI,
                    null, "package_name=?", new String[] {packageName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return readAppInfo(cursor);
            }
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Reads the row the cursor currently points at, without moving or closing the cursor. The
     * caller must position the cursor first and keeps ownership of it.
     */
    public static BaseAppInfo readAppInfo(Cursor cursor) {
        BaseAppInfo appInfo = new BaseAppInfo();
        appInfo.setAppId(DataBaseUtils.getLongByColumn(cursor, "package_id"));
        appInfo.setAppSs(DataBaseUtils.getStringByColumn(cursor, "package_source"));
        appInfo.setAppPkgName(DataBaseUtils.getStringByColumn(cursor, "package_name"));
        appInfo.setAppTitle(DataBaseUtils.getStringByColumn(cursor, "package_title"));
        appInfo.setAppFileSize(DataBaseUtils.getLongByColumn(cursor, "total_size"));
        appInfo.setFileHashId(DataBaseUtils.getStringByColumn(cursor, "package_file_md5"));
        appInfo.setDownloadUrl(DataBaseUtils.getStringByColumn(cursor, "download_url"));
        appInfo.setAppIconUrl(DataBaseUtils.getStringByColumn(cursor, "icon_url"));
        appInfo.setAppVersionCode(DataBaseUtils.getIntByColumn(cursor, "version_code"));
        appInfo.setAppVersionName(DataBaseUtils.getStringByColumn(cursor, "version_name"));
        appInfo.setPackageStatus(DataBaseUtils.getIntByColumn(cursor, "package_status"));
        appInfo.setIgnoreStatus(DataBaseUtils.getIntByColumn(cursor, "is_ignored"));
        appInfo.setNewFeature(DataBaseUtils.getStringByColumn(cursor, "new_feature"));
        appInfo.setUpgrade(DataBaseUtils.getIntByColumn(cursor, "upgrade"));
        appInfo.setAppIgnoreTime(DataBaseUtils.getLongByColumn(cursor, "ignored_time"));
        appInfo.setAppFeature(DataBaseUtils.getIntByColumn(cursor, "app_feature"));
        appInfo.setBundleChar(DataBaseUtils.getStringByColumn(cursor, "app_bundle_char"));
        // A PatchInfo is attached only when patch_download_url is non-empty. Otherwise setPatch is
        // never called and the other patch columns are not read, even if they hold values.
        if (!TextUtils.isEmpty(DataBaseUtils.getStringByColumn(cursor, "patch_download_url"))) {
            PatchInfo patchInfo = new PatchInfo();
            patchInfo.setPatchUrl(DataBaseUtils.getStringByColumn(cursor, "patch_download_url"));
            patchInfo.setLvHashId(DataBaseUtils.getStringByColumn(cursor, "package_low_md5"));
            patchInfo.setFileHashId(DataBaseUtils.getStringByColumn(cursor, "patch_md5"));
            patchInfo.setPatchSize(DataBaseUtils.getLongByColumn(cursor, "patch_size"));
            patchInfo.setPatchVersion(DataBaseUtils.getIntByColumn(cursor, "patch_ver"));
            appInfo.setPatch(patchInfo);
            AppLog.logDebugWithTag(TAG,
                    "patchInfo info: " + appInfo.getPatch() + ", newApkHashId:" + appInfo.getFileHashId());
        }

        // PackageTable扩展内容OBB信息
        String mainObbUrl = DataBaseUtils.getStringByColumn(cursor, "main_obb_url");
        String patchObbUrl = DataBaseUtils.getStringByColumn(cursor, "patch_obb_url");
        // An ObbInfo is built when either URL is non-empty. For example, a row with only
        // patch_obb_url set still gets an ObbInfo, whose main fields take whatever the main
        // columns contain.
        if (!TextUtils.isEmpty(mainObbUrl) || !TextUtils.isEmpty(patchObbUrl)) {
            ObbInfo obbInfo = new ObbInfo();
            obbInfo.setMainObbUrl(mainObbUrl);
            obbInfo.setMainObbSize(DataBaseUtils.getLongByColumn(cursor, "main_obb_size"));
            obbInfo.setMainObbHashId(DataBaseUtils.getStringByColumn(cursor, "main_obb_md5"));
            obbInfo.setMainObbFileName(
                    DataBaseUtils.getStringByColumn(cursor, "main_obb_filename"));
            obbInfo.setPatchObbUrl(patchObbUrl);
            obbInfo.setPatchObbSize(DataBaseUtils.getLongByColumn(cursor, "patch_obb_size"));
            obbInfo.setPatchObbHashId(DataBaseUtils.getStringByColumn(cursor, "patch_obb_md5"));
            obbInfo.setPatchObbFileName(
                    DataBaseUtils.getStringByColumn(cursor, "patch_obb_filename"));
            appInfo.setObbInfo(obbInfo);
        }

        // Called once the patch and OBB data are attached, and before the state fields below are
        // set.
        DownloadPackageHelper.syncTaskType(appInfo);

        // The error code and flag type go on the object returned by getStateCtrl, not on
        // BaseAppInfo directly.
        appInfo.getStateCtrl()
                .setDownloadInstallErrorCode(
                        DataBaseUtils.getIntByColumn(cursor, "download_install_error_code"));
        appInfo.getStateCtrl().setFlagType(DataBaseUtils.getLongByColumn(cursor, "flag_type"));
        appInfo.setSignatureHashId(DataBaseUtils.getStringByColumn(cursor, "signature_md5"));
        appInfo.setLastModify(DataBaseUtils.getLongByColumn(cursor, "last_modify"));
        return appInfo;
    }

    /**
     * Returns the version_code of the first matching row. It returns 0 when there is no row, the
     * cursor is null or the query throws, so callers cannot tell a stored 0 from a missing row.
     * The cursor is closed afterwards.
     */
    public static int queryVersionCode(String packageName) {
        ContentResolver resolver = AppStoreApplication.getStaticContext().getContentResolver();
        Cursor c = null;
        try {
            c = resolver.query(DownloadUris.UPDATE_URI, new String[]{"version_code"},
                    "package_name=?",
                    new String[]{packageName}, null);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                return c.getInt(0);
            }
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * Both version codes are read only for the log line. The row is then removed exactly as on
     * uninstall, so an install clears the package's update row and, if one existed, stashes it.
     */
    public static void onPackageInstalled(String packageName) {
        int dbVersionCode = queryVersionCode(packageName);
        int installedVersionCode = ApkUtils.getVersionCode(packageName);
        AppLog.logDebugObjects(TAG,
                "onPackageInstall packageName:", packageName,
                " updateVersionCode:", dbVersionCode,
                " installVersionCode:", installedVersionCode);
        onPackageRemoved(packageName);
    }

    /**
     * Returns the names from remoteAppInfos that still need an update, after writing their rows
     * and deleting stale ones. isIgnore keeps locally ignored rows in the result and keeps the
     * red-dot names. isAutoUpdateCheck also keeps ignored rows and stops rows missing from the
     * remote list from being deleted. The result never contains a name absent from remoteAppInfos.
     */
    public static ArrayList<String> filterUpdatablePackages(Context context, List<BaseAppInfo> remoteAppInfos,
                    boolean isAutoUpdateCheck, boolean isIgnore) {
        ArrayList<String> updatePackageNameList = null;
        // The whole read, compare and write sequence runs under the class monitor, so concurrent
        // calls, deleteAllPackages and savePatchInfo cannot interleave with it.
        synchronized (UpdatePackageHelper.class) {
            if (!isIgnore) {
                // Red-dot names are cleared in bulk only when isIgnore is false. The removals at
                // the end still drop single names through onPackageRemoved.
                RedDotManager.clearUpdatePkgNames();
            }
            // Starts as every remote name, in remote order. Later steps only remove names, and
            // ArrayList.remove drops just the first occurrence.
            updatePackageNameList = new ArrayList<String>();
            // Names collected here are deleted only at the very end, after both loops, so the
            // second loop can still skip them and consult appDbInfoMap.
            Set<String> shouldRemovePackageSet = new HashSet<String>();
            for (BaseAppInfo info : remoteAppInfos) {
                updatePackageNameList.add(info.getAppPkgName());
            }
            PackageManager pm = PackageManagerHolder.getInstance().getPackageManager2();
            Cursor cursor = null;
            ContentResolver contentResolver = context.getContentResolver();
            // Holds the stored version_code, is_ignored and flag_type of each surviving row, keyed
            // by package name. The second loop uses it to choose between updating a row and
            // inserting one.
            Map<String, BaseAppInfo> appDbInfoMap = new HashMap<>();
            try {
                // Only four columns are fetched and each is read by name. If the cursor is null or
                // the query throws, appDbInfoMap stays empty or partial, and the second loop
                // treats the missing apps as having no stored row.
                cursor = contentResolver.query(DownloadUris.UPDATE_URI,
                        new String[] {
                                "package_name",
                                "version_code",
                                "is_ignored",
                                "flag_type"
                        }, null, null, null);
                String packageName;
                PackageInfo packageInfo;
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        packageName = DataBaseUtils.getStringByColumn(cursor, "package_name");
                        try {
                            // Flag 0 asks only for basic package data. A missing package throws
                            // NameNotFoundException, which becomes null and is handled as
                            // uninstalled.
                            packageInfo = pm.getPackageInfo(packageName, 0);
                        } catch (NameNotFoundException e) {
                            AppLog.logDebugWithTag(TAG, "find an uninstalled package when compare with database info");
                            packageInfo = null;
                        }

                        // A stored row is dropped when its app is no longer installed. In a full
                        // refresh (isIgnore and isAutoUpdateCheck both false) it is also
                        // dropped when the server list no longer names it. Example: remote {a, b},
                        // rows {a, c}, both flags false: c is queued for deletion and a is
                        // compared below. Queued names are skipped by the second loop.
                        if ((packageInfo == null)
                                        || ((!updatePackageNameList.contains(packageName) && !isIgnore) && !isAutoUpdateCheck)) {
                            shouldRemovePackageSet.add(packageName);
                            updatePackageNameList.remove(packageName);
                            AppLog.logDebugObjects(TAG, "packageInfo is null or packageName:",
                                            packageName, " is not in updatePackageNameList");
                            continue;
                        }
                        // 检查是否在本地已忽略
                        int isIgnored = DataBaseUtils.getIntByColumn(cursor, "is_ignored");
                        // A row ignored locally (is_ignored == 1) stays in the database but is
                        // left out of the returned list, unless the caller asked for ignored apps
                        // or set isAutoUpdateCheck. Other ignore values are not filtered here.
                        if (isIgnored == 1 && !isIgnore && !isAutoUpdateCheck) {
                            // The row is still put into appDbInfoMap below, so a newer remote
                            // version updates this row instead of inserting a second one.
                            updatePackageNameList.remove(packageName);
                            AppLog.logDebugObjects(TAG, "updatePackageNameList remove ignore packageName:", packageName);
                        }

                        BaseAppInfo info = new BaseAppInfo();
                        info.setAppPkgName(packageName);
                        info.setAppVersionCode(DataBaseUtils.getIntByColumn(cursor, "version_code"));
                        info.setIgnoreStatus(isIgnored);
                        info.getStateCtrl()
                                .setFlagType(DataBaseUtils.getLongByColumn(cursor, "flag_type"));
                        appDbInfoMap.put(packageName, info);
                    }
                }
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                IoUtils.closeQuietly(cursor);
            }
            // Second pass over the server list. Each remote app ends one of four ways: skipped
            // because it is already queued, queued for deletion, written as an update, or dropped
            // as up to date.
            for (BaseAppInfo baseAppInfo : remoteAppInfos) {
                String packageName = baseAppInfo.getAppPkgName();
                if (shouldRemovePackageSet.contains(packageName)) {
                    continue;
                }
                PackageInfo packageInfo;
                try {
                    packageInfo = pm.getPackageInfo(packageName, 0);
                } catch (NameNotFoundException exception) {
                    AppLog.logDebugWithTag(TAG, "find an uninstalled package when get the package update info");
                    packageInfo = null;
                }

                // A remote app that is not installed is dropped from the result, and its stored
                // row, if any, is queued for deletion.
                if (packageInfo == null) { // this app may be deleted
                    if (appDbInfoMap.containsKey(packageName)) {
                        shouldRemovePackageSet.add(packageName); // delete the old status of
                                                                 // the updating app
                    }
                    updatePackageNameList.remove(packageName);
                    continue;
                }
                PackageCacheManager packageCacheManager = PackageCacheManager.getInstance();

                // A name that PackageCacheManager marks as update-fresh is dropped from the result
                // and queued for onPackageRemoved, even when the remote version is higher.
                if (packageCacheManager.isUpdateFresh(packageName)) {
                    updatePackageNameList.remove(packageName);
                    shouldRemovePackageSet.add(packageName); // if the just installed
                                                             // apk , no need to handle it.
                    continue;
                }
                AppLog.logDebugObjects(TAG, "packageName:", packageName,
                        " packageInfo.versionCode:", packageInfo.versionCode,
                        " remoteInfo.getAppVersionCode:", baseAppInfo.getAppVersionCode());
                // Only the versionCode is compared
                if (packageInfo.versionCode < baseAppInfo.getAppVersionCode()) {
                    ContentValues values = toContentValues(baseAppInfo);
                    String newFeature = baseAppInfo.getNewFeature();
                    // A missing changelog is replaced by GeneralUtils.getDefaultFeatureDetail for
                    // the app id, so new_feature is always put on this path.
                    if (TextUtils.isEmpty(newFeature)) {
                        newFeature = GeneralUtils.getDefaultFeatureDetail(context, baseAppInfo.getAppId());
                    }
                    values.put("new_feature", newFeature);
                    // Check the patch info is exists
                    if (!PatchUtil.isPatchInvalid(baseAppInfo)
                                    && baseAppInfo.getPackageStatus() == 3) {
                        values.put("patch_download_url", baseAppInfo.getPatch().getPatchUrl());
                        values.put("patch_size", baseAppInfo.getPatch().getPatchSize());
                        values.put("patch_ver", baseAppInfo.getPatch().getPatchVersion());
                        values.put("package_low_md5", baseAppInfo.getPatch().getLvHashId());
                        values.put("patch_md5", baseAppInfo.getPatch().getFileHashId());
                        values.put("package_file_md5", baseAppInfo.getFileHashId());
                    }
                    // The main and patch OBB sets are written independently, each only when its
                    // URL is non-empty, so one set can be refreshed while the other stored set
                    // stays.
                    if (baseAppInfo.getObbInfo() != null && !TextUtils.isEmpty(baseAppInfo.getObbInfo().getMainObbUrl())) {
                        values.put("main_obb_url", baseAppInfo.getObbInfo().getMainObbUrl());
                        values.put("main_obb_md5", baseAppInfo.getObbInfo().getMainObbHashId());
                        values.put("main_obb_filename", baseAppInfo.getObbInfo().getMainObbFileName());
                        values.put("main_obb_size", baseAppInfo.getObbInfo().getMainObbSize());
                    }

                    if (baseAppInfo.getObbInfo() != null && !TextUtils.isEmpty(baseAppInfo.getObbInfo().getPatchObbUrl())) {
                        values.put("patch_obb_url", baseAppInfo.getObbInfo().getPatchObbUrl());
                        values.put("patch_obb_md5", baseAppInfo.getObbInfo().getPatchObbHashId());
                        values.put("patch_obb_filename", baseAppInfo.getObbInfo().getPatchObbFileName());
                        values.put("patch_obb_size", baseAppInfo.getObbInfo().getPatchObbSize());
                    }

                    // An empty signature hash leaves the stored signature_md5 untouched instead of
                    // blanking it.
                    if (!TextUtils.isEmpty(baseAppInfo.getSignatureHashId())) {
                        values.put("signature_md5", baseAppInfo.getSignatureHashId());

                    }

                    values.put("upgrade", baseAppInfo.getUpgrade());
                    // The feature value is stored on both paths, but only the insert path checks
                    // FeatureUtil.isAppTypeSupported. Existing rows are updated whatever the value
                    // is.
                    long appFeature = FeatureUtil.getFeature(baseAppInfo);
                    values.put("app_feature", appFeature);
                    if (!TextUtils.isEmpty(baseAppInfo.getBundleChar())) {
                        values.put("app_bundle_char", baseAppInfo.getBundleChar());
                    }

                    // An existing row is updated in place, with remote values overriding stored
                    // ones. package_status is not written here, so the stored status is kept.
                    if (appDbInfoMap.containsKey(packageName)) {
                        BaseAppInfo appInfo = appDbInfoMap.get(packageName);
                        if (appInfo != null) {
                            long dbVersionCode = appInfo.getAppVersionCode();
                            int ignoreStatus = appInfo.getIgnoreStatus();
                            // When the stored and remote version codes differ, updateFlagType(8L,
                            // false) is applied to the remote object's state before its flag type
                            // is stored.
                            if (appInfo.getAppVersionCode() != baseAppInfo.getAppVersionCode()) {
                                baseAppInfo.getStateCtrl().updateFlagType(8L, false);
                            }
                            // An ignore status of 2 is lifted only when a different version
                            // arrives. Stored 100 with is_ignored 2 and remote 101 writes
                            // is_ignored 0, while remote 100 keeps the 2. Other statuses,
                            // including 1, are never reset here.
                            if (ignoreStatus == 2 && dbVersionCode != baseAppInfo.getAppVersionCode()) {
                                values.put("is_ignored", 0);
                            }
                            // flag_type comes from the remote object's state, not from the stored
                            // value read into appInfo.
                            values.put("flag_type", baseAppInfo.getStateCtrl().getFlagType());
                        }
                        int result =
                                        contentResolver.update(DownloadUris.UPDATE_URI, values,
                                                        "package_name = ?",
                                                        new String[] {packageName});
                        AppLog.logDebugObjects(TAG, "update databases packageName:", packageName, " result:", result);
                    } else {
                        // A new row starts with package_status 3 and not ignored. It is inserted
                        // only if FeatureUtil accepts its feature value, but an unsupported app
                        // still stays in the returned list.
                        values.put("package_status", 3);
                        values.put("is_ignored", 0);
                        values.put("flag_type", baseAppInfo.getStateCtrl().getFlagType());
                        AppLog.logDebugObjects(TAG, "update info feature :", appFeature);
                        if (FeatureUtil.isAppTypeSupported(appFeature)) {
                            contentResolver.insert(DownloadUris.UPDATE_URI, values);
                            // PackageStatusManager is told about status 3 for this name right
                            // after the insert, without checking the insert's result.
                            PackageStatusManager.getInstance().updateStatus(packageName,
                                    3, 1001);
                            AppLog.logDebugObjects(TAG, "insert databases packageName:", packageName);
                        }
                    }
                } else {
                    // The installed version is equal or newer, so the stored row, if any, is
                    // queued for deletion and the name leaves the result.
                    if (appDbInfoMap.containsKey(packageName)) {
                        shouldRemovePackageSet.add(packageName); // delete the old status of the updating app
                    }
                    updatePackageNameList.remove(packageName);
                }
            }
            // Deletions run last, one onPackageRemoved per name, so each can stash its row and
            // send its own local broadcast. Names with no row only lose their red-dot entry.
            for (String packageName : shouldRemovePackageSet) {
                onPackageRemoved(packageName);
            }
            // The preference is set once the pass completes, even when the table query failed and
            // was only logged.
            PrefsRegistry.getDefaultPrefs().putBoolean("UPDATE_REQUEST_SUCCESSFUL",
                    true);
        }
        return updatePackageNameList;
    }

    /**
     * Passes -1, so no download_install_error_code is written.
     */
    public static void updatePackageStatus(Context context, String packageName, int status) {
        updatePackageStatusWithError(context, packageName, status, -1);
    }

    public static void updatePackageStatusWithError(Context context, String packageName, int status, int
            downloadErrorCode) {
        // A null context or an empty name turns the call into a no-op.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // Some statuses store no status value. 4 goes through onPackageInstalled, and 0 or 504 go
        // through onPackageRemoved, so all three delete the row. 12 is stored as 3, and any other
        // value is stored as given.
        switch (status) {
            case 4:
                onPackageInstalled(packageName);
                break;
            case 0:
            case 504:
                onPackageRemoved(packageName);
                break;
            case 12:
                values.put("package_status", 3);
                contentResolver.update(DownloadUris.UPDATE_URI, values, "package_name"
                        + " = ?", new String[] {packageName});
                break;
            default:
                // Example: status 7 with error code 5 writes both columns, while status 7 with -1
                // changes only package_status.
                values.put("package_status", status);
                // -1 means no error code is given
                if (downloadErrorCode != -1) {
                    values.put("download_install_error_code", downloadErrorCode);
                }
                contentResolver.update(DownloadUris.UPDATE_URI, values, "package_name"
                        + " = ?", new String[] {packageName});
                break;
        }
    }

    /**
     * 异步更新应用状态
     * @param status
     */
    public static void updatePackageStatusAsync(final Context context, final String packageName, final int status) {
        // Posts updatePackageStatus to WorkerThread and returns at once. context and packageName
        // are captured as passed, and the caller sees no result or error.
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                updatePackageStatus(context, packageName, status);
            }
        });
    }

    /**
     * Writes the full-package columns plus patch data for one app, updating the row if present and
     * inserting one otherwise. baseAppInfo must be non-null, since its name is logged before any
     * check.
     */
    public synchronized static void savePatchInfo(Context context, BaseAppInfo baseAppInfo) {
        AppLog.logDebugWithTag(TAG, "checkPatchInfo start. packageName:" + baseAppInfo.getAppPkgName());
        // Returns early unless PatchUtil accepts the patch, context is non-null and the package
        // status is 3. These match the patch condition in filterUpdatablePackages.
        if (PatchUtil.isPatchInvalid(baseAppInfo) || context == null) {
            AppLog.logWarn(TAG, "PatchUtil.isEmpty(remoteInfo) || context == null");
            return;
        }
        if (baseAppInfo.getPackageStatus() != 3) {
            AppLog.logDebugWithTag(TAG, "the status is not STATUS_NEW_VERSION");
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        try {
            ContentValues values = toContentValues(baseAppInfo);
            values.put("patch_download_url", baseAppInfo.getPatch().getPatchUrl());
            values.put("patch_size", baseAppInfo.getPatch().getPatchSize());
            values.put("package_low_md5", baseAppInfo.getPatch().getLvHashId());
            values.put("patch_md5", baseAppInfo.getPatch().getFileHashId());
            values.put("package_file_md5", baseAppInfo.getFileHashId());
            values.put("patch_ver", baseAppInfo.getPatch().getPatchVersion());
            values.put("upgrade", baseAppInfo.getUpgrade());
            long appFeature = FeatureUtil.getFeature(baseAppInfo);
            values.put("app_feature", appFeature);
            if (!TextUtils.isEmpty(baseAppInfo.getSignatureHashId())) {
                values.put("signature_md5", baseAppInfo.getSignatureHashId());
            }

            int result = contentResolver.update(DownloadUris.UPDATE_URI, values, "package_name"
                            + " = ?", new String[] {baseAppInfo.getAppPkgName()});
            AppLog.logDebugWithTag(TAG, "update databases result = " + result);

            // A zero count means no row matched, so the same values are inserted. A row inserted
            // here gets no package_status, is_ignored or flag_type from this method.
            if (result == 0) {
                contentResolver.insert(DownloadUris.UPDATE_URI, values);
            }
        } catch (Exception e) {
            // Any failure in the update or the insert is logged with the package name and
            // swallowed.
            AppLog.logWarn(TAG, "db data error. packageName:" + baseAppInfo.getAppPkgName());
        }
    }

}
