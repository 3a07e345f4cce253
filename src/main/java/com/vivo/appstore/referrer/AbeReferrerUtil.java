package com.vivo.appstore.referrer;

import app.analytics4.DataAnalyticsReporter;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.task.ThreadPools;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.jsondata.ReferrerEntity;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.SettingsGlobalUtil;

import java.util.Arrays;

public class AbeReferrerUtil {
    /**
     * Reads the global flag that bulkInsertToAbe writes; a missing setting defaults to 0, and only
     * the value 1 counts as already copied.
     */
    private static boolean hasBulkInserted() {
        return SettingsGlobalUtil.getGlobalSetting(
                        AppStoreApplication.getAppContext().getContentResolver(),
                        "appstore_has_bulk_insert_referrer_to_abe",
                        0)
                == 1;
    }

    /**
     * The keys are the column names written to the provider, and both the single and the bulk
     * insert use this one builder, so a renamed key changes both paths.
     */
    private static ContentValues buildContentValues(
            String pkg, ReferrerEntity referrerEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pkg", pkg);
        contentValues.put("install_referrer", referrerEntity.getInstallReferrer());
        contentValues.put("click_time", referrerEntity.getClickTime());
        contentValues.put("down_time", referrerEntity.getDownloadBeginTime());
        contentValues.put("finish_time", referrerEntity.installFinishTime);
        contentValues.put("install_version", referrerEntity.getInstallVersion());
        return contentValues;
    }

    /**
     * Turns the Uri returned by insert into the new row id: a Uri whose last segment is 42 gives
     * 42. A null Uri gives -1, and so does a missing or non-numeric segment, because
     * Integer.parseInt throws NumberFormatException for both and the catch keeps -1.
     */
    private static int parseInsertedId(Uri res) {
        if (res == null) {
            return -1;
        }
        int id = -1;
        try {
            id = Integer.parseInt(res.getLastPathSegment());
        } catch (NumberFormatException e) {
            AppLog.logThrowable("AbeReferrerUtil", e);
        }
        return id;
    }

    /**
     * Bad input is rejected on the caller's thread before any task is queued. Everything else runs
     * later on the pool, so the method returns before the insert happens. srcPkg is used only in
     * the analytics report.
     */
    public static void insertData(
            final String pkg, final ReferrerEntity referrerEntity, final String srcPkg) {
        if (TextUtils.isEmpty(pkg) || referrerEntity == null) {
            AppLog.logDebugWithTag("AbeReferrerUtil", "insertData, referrerEntity is null");
            return;
        }
        // Content resolver calls can block, so the support check, the inserts and the report all
        // run inside this task rather than on the caller's thread.
        ThreadPools.runOnDefaultPool(
                new Runnable() {
                    @Override
                    public void run() {
                        // When the provider is unsupported, the task returns before
                        // reportInsertResult, so no event is sent at all.
                        if (!isAbeSupportReferrer()) {
                            AppLog.logDebugWithTag("AbeReferrerUtil", "insertData, not support");
                            return;
                        }
                        // Starts at -1 so that if all three attempts throw, the report still
                        // records a failure.
                        int result = -1;
                        Uri url = Uri.parse("content://com.vivo.attribution.provider");
                        ContentValues contentValues = buildContentValues(pkg, referrerEntity);
                        // 最多尝试插入3次
                        for (int i = 0; i < 3; i++) {
                            try {
                                Uri res = AppStoreApplication.getAppContext().getContentResolver()
                                        .insert(url, contentValues);
                                AppLog.logDebugObjects("AbeReferrerUtil", "insertData result:", res);
                                result = parseInsertedId(res);
                                // Only a positive id counts as success. A result of 0 or -1 leads
                                // to another attempt, and after the third attempt the last result
                                // stands.
                                if (result > 0) {
                                    break;
                                }
                            } catch (Exception e) {
                                AppLog.logErrorException("AbeReferrerUtil", "insert data exception:", e);
                            }
                        }
                        // Reported once per call, whatever the number of attempts.
                        reportInsertResult(pkg, referrerEntity, result > 0, srcPkg);
                    }
                });
    }

    /*
     * 查询Abe库中是否有该表或者字段，
     * 如果返回的type不为空，说明Abe支持商店参见的记录
     */
    public static boolean isAbeSupportReferrer() {
        // Any exception from the resolver leaves this false, so callers treat an error the same as
        // an unsupported provider; the support signal is a non-empty MIME type.
        boolean isAbeSupport = false;
        try {
            Uri addressUri = Uri.parse("content://com.vivo.attribution.provider");
            String type = AppStoreApplication.getAppContext().getContentResolver().getType(addressUri);
            AppLog.logDebugObjects("AbeReferrerUtil", "type:", type);
            isAbeSupport = !TextUtils.isEmpty(type);
        } catch (Exception e) {
            AppLog.logErrorException("AbeReferrerUtil", "isAbeSupportReferrer exception:", e);
        }
        return isAbeSupport;
    }

    /**
     * Sends event 00435|010 with the same record fields as the insert, turning the times into
     * strings. When srcPkg is empty, the store's own package name is reported as the source.
     */
    private static void reportInsertResult(
            String pkg, ReferrerEntity referrerEntity, boolean isSuccess, String srcPkg) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putPackage(pkg);
        map.putKeyValue("install_referrer", referrerEntity.getInstallReferrer());
        map.putKeyValue("click_time", String.valueOf(referrerEntity.getClickTime()));
        map.putKeyValue("download_begin_time", String.valueOf(referrerEntity.getDownloadBeginTime()));
        map.putKeyValue("install_finish_time", String.valueOf(referrerEntity.getInstallFinishTime()));
        map.putKeyValue("install_ver", referrerEntity.getInstallVersion());
        map.putKeyValue("issuc", AppConstants.boolToString(isSuccess));
        map.putKeyValue(
                "src_pkg",
                TextUtils.isEmpty(srcPkg) ? "com.vivo.appstore" : srcPkg);
        DataAnalyticsReporter.reportEventInternal(
                "00435|010", true, map);
    }

    /**
     * 将本地参见表的所有记录批量插入Abe库，插入后记录标识，避免重复插入
     */
    public static void bulkInsertToAbe() {
        ThreadPools.runOnDefaultPool(
                new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked first, so once the copy has been made no further
                        // provider queries happen.
                        if (hasBulkInserted()) {
                            AppLog.logDebugWithTag(
                                    "AbeReferrerUtil", "has alreadyBulkInsert, not need repeat");
                            return;
                        }
                        // Returning here leaves the flag unset, so a later call tries the whole
                        // copy again.
                        if (!isAbeSupportReferrer()) {
                            AppLog.logDebugWithTag("AbeReferrerUtil", "bulkInsertABE, not support");
                            return;
                        }
                        AppPrefs prefs = PrefsRegistry.getPrefs("com.vivo.appstore_referrer_info");
                        // Each key is a package name, and its value is that package's
                        // ReferrerEntity stored as JSON.
                        String[] referrerPkgList = prefs.getAllKeys();
                        if (GeneralUtils.isEmptyArray(referrerPkgList)) {
                            AppLog.logDebugWithTag(
                                    "AbeReferrerUtil",
                                    "current abe support attribute, but user not hava referrer history, no need bulkInsertABE");
                            // An empty history still sets the flag, so records saved to the prefs
                            // afterwards are never bulk-copied by this method.
                            SettingsGlobalUtil.putGlobalSetting(
                                    AppStoreApplication.getAppContext().getContentResolver(),
                                    "appstore_has_bulk_insert_referrer_to_abe",
                                    1);
                            return;
                        }
                        // The array is sized for every key, and count tracks the filled slots. For
                        // example, 5 keys with 2 unreadable entries leave count at 3.
                        ContentValues[] contentValues = new ContentValues[referrerPkgList.length];
                        int count = 0;
                        for (int i = 0, length = referrerPkgList.length; i < length; i++) {
                            final String tempPkg = referrerPkgList[i];
                            ReferrerEntity referrerEntity =
                                    JsonUtil.fromJsonSafely(
                                            prefs.getString(tempPkg, ""),
                                            ReferrerEntity.class);
                            // A missing value reads as "" and any unparseable JSON yields null;
                            // such an entry is skipped without being counted.
                            if (referrerEntity == null) {
                                AppLog.logDebugWithTag(
                                        "AbeReferrerUtil",
                                        "referrerEntity is null");
                                continue;
                            }
                            AppLog.logDebugObjects(
                                    "AbeReferrerUtil",
                                    "tryBulkInsertABE:",
                                    "tempPkg:",
                                    tempPkg,
                                    " referrerEntity:",
                                    referrerEntity);
                            contentValues[count++] = buildContentValues(tempPkg, referrerEntity);
                        }
                        Uri url = Uri.parse("content://com.vivo.attribution.provider");
                        try {
                            // Arrays.copyOf trims the array to the count filled slots, so no null
                            // rows reach bulkInsert. If every entry was skipped, an empty array is
                            // sent.
                            int res = AppStoreApplication.getAppContext().getContentResolver().bulkInsert(
                                    url, Arrays.copyOf(contentValues, count));
                            // The flag is set whatever count res holds. It stays unset only when
                            // bulkInsert throws, and then the next call retries the whole set.
                            SettingsGlobalUtil.putGlobalSetting(
                                    AppStoreApplication.getAppContext().getContentResolver(),
                                    "appstore_has_bulk_insert_referrer_to_abe",
                                    1);
                            AppLog.logDebugObjects("AbeReferrerUtil", "bulkInsertData result:", res);
                        } catch (Exception e) {
                            AppLog.logErrorException("AbeReferrerUtil", "bulkInsertData exception:", e);
                        }
                    }
                });
    }
}
