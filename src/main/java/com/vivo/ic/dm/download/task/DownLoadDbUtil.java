/*
 * Reads and writes split-bundle download records through a content resolver and the provider's
 * writable database. Bundle rows are inserted one per BundleInfo with zeroed progress and read
 * back into BundleInfo objects by package name. They are later rewritten by hand-built UPDATE
 * statements. Those statements share three private builders: one opens a `column = CASE file_md5`
 * clause, one adds a WHEN/THEN pair per hash id, and one adds a WHERE on package name and hash
 * ids, all quoting through escapeSql. Other helpers check or delete numbered child files on disk
 * and pick, among packages with status 1, the one with the most bytes left.
 */
package com.vivo.ic.dm.download.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.FileHelper;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadProviderHelper;
import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.StopRequestException;
import com.vivo.ic.dm.predownload.PreDownloadInfo;
import com.vivo.ic.dm.util.Helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.download.DownloadUris;

import app.install2.CursorUtils;

public class DownLoadDbUtil {
    /**
     * Starting index for the indexed loops below; each of them counts up from this 0.
     */
    private static final int BUNDLE_CURRENT_SIZE = 0;
    private static final String TAG = "DL_DownLoadDbUtil";
    private static String mDownloadMd5 = "";

    /**
     * Inserts one bundle row per entry, in list order; a null list inserts nothing. Each entry's
     * current bytes are set to 0 on the caller's own object before its values are built, so every
     * stored row starts with no progress. Rows inserted before a failing entry are not removed
     * here.
     */
    public static void buildInsertDownloadData(Context context, List<BundleInfo> list) {
        try {
            if (list != null) {
                for (BundleInfo action : list) {
                    action.setCurrentBytes(0L);
                    ContentValues firstBuildContentValues = firstBuildContentValues(action);
                    Uri insert = context.getContentResolver().insert(Downloads.BundleColumn.CONTENT_URI, firstBuildContentValues);
                    if (insert == null) {
                        // A null URI from the resolver means the row was not inserted, so the
                        // whole call stops with code 492.
                        throw new StopRequestException(492, "initBundleDownloadDb downloadUri NULL:");
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any throwable, including the checked StopRequestException above, leaves through
            // sneakyThrow, so this method needs no throws clause while callers still receive the
            // original exception object.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Maps path through FileHelper and creates that whole path as directories when it is missing;
     * the File is returned either way.
     */
    public static File buildSaveFile(String path) {
        File file = new File(FileHelper.getFilePath(path));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Selection with two placeholders: callers bind the package name first and the file md5
     * second, matching this order.
     */
    public static String buildStringWhere() {
        return new StringBuilder().append("package_name").append(" = ? ").append(" AND ").append("file_md5").append(" = ? ").toString();
    }

    /**
     * True only when every child file from index 0 to count-1 exists, each path coming from
     * Helpers.getChildFileName; an empty name or a missing file returns false at once. With count
     * 0 or less the loop never runs and the result is true. Example: count 3 checks indices 0, 1
     * and 2.
     */
    public static boolean checkDownloadAssign(String fileName, int count) {
        for (int index = BUNDLE_CURRENT_SIZE; index < count; index++) {
            String childFileName = Helpers.getChildFileName(fileName, index);
            if (TextUtils.isEmpty(childFileName)) {
                return false;
            }
            File file = new File(childFileName);
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes the numbered children fileName_0 through fileName_(count-1), skipping any that do
     * not exist; an empty fileName does nothing. Example: a.apk with count 2 targets a.apk_0 and
     * a.apk_1. Each delete result is only logged.
     */
    public static void delOldDownloadFile(String fileName, int count) {
        if (!TextUtils.isEmpty(fileName)) {
            for (int index = BUNDLE_CURRENT_SIZE; index < count; index++) {
                String childFileName = fileName + "_" + index;
                if (!TextUtils.isEmpty(childFileName)) {
                    File file = new File(childFileName);
                    if (file.exists()) {
                        AppLog.logDebugWithTag(TAG, "detele result:" + file.delete());
                    }
                }
            }
        }
    }

    /**
     * The url goes to exactly one column, base_uri for the base apk and split_uri otherwise, which
     * is how getDownLoadBundleList tells the two kinds apart. The hash id is stored as file_md5,
     * the key the CASE updates match on.
     */
    private static ContentValues firstBuildContentValues(BundleInfo bundleInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("package_name", bundleInfo.getPackageName());
        contentValues.put("current_bytes", bundleInfo.getCurrentBytes());
        if (bundleInfo.isBaskApk()) {
            contentValues.put("base_uri", bundleInfo.getUrl());
        } else {
            contentValues.put("split_uri", bundleInfo.getUrl());
        }
        contentValues.put("file_size", bundleInfo.getSize());
        contentValues.put("file_md5", bundleInfo.getHashId());
        contentValues.put("file_name", bundleInfo.getFileName());
        return contentValues;
    }

    /**
     * Flattens three columns per matching row into the list, in the order extra_three, extra_four,
     * extra_five, so one row gives 3 entries and two rows give 6. Errors are logged and the values
     * read so far are returned; the cursor is closed on every path.
     */
    public static List<Long> getChildCurrentBytes(Context context, DownloadInfo downloadInfo) {
        List<Long> arrayList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Downloads.Column.CONTENT_URI, null, "package_name=?", new String[]{downloadInfo.mPackageName}, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    long extraThree = cursor.getLong(cursor.getColumnIndexOrThrow("extra_three"));
                    long extraFour = cursor.getLong(cursor.getColumnIndexOrThrow("extra_four"));
                    long extraFive = cursor.getLong(cursor.getColumnIndexOrThrow("extra_five"));
                    arrayList.add(Long.valueOf(extraThree));
                    arrayList.add(Long.valueOf(extraFour));
                    arrayList.add(Long.valueOf(extraFive));
                }
            }
        } catch (Exception e) {
            AppLog.logError(TAG, "getChildCurrentBytes:::" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Builds one UPDATE that sets four columns per child, each value chosen by the row's file_md5,
     * or returns null for an empty table name or a null array. Example: hashes h1 and h2 give
     * `base_uri = CASE file_md5 WHEN 'h1' THEN 'u1' WHEN 'h2' THEN 'u2' END`, likewise for
     * current_bytes, file_size and file_name, then `WHERE package_name = 'p' AND file_md5 IN
     * ('h1','h2')`.
     */
    public static String getCircleCondition(String tableName, ChildDownloadInfo[] childDownloadInfos, String packageName) {
        if (TextUtils.isEmpty(tableName) || childDownloadInfos == null) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer().append("UPDATE ").append(tableName).append(" SET ");
        StringBuffer baseUriBuffer = new StringBuffer();
        StringBuffer currentBytesBuffer = new StringBuffer();
        StringBuffer fileNameBuffer = new StringBuffer();
        StringBuffer fileSizeBuffer = new StringBuffer();
        setFilemd5Sql("base_uri", baseUriBuffer);
        setFilemd5Sql("current_bytes", currentBytesBuffer);
        setFilemd5Sql("file_name", fileNameBuffer);
        setFilemd5Sql("file_size", fileSizeBuffer);
        List<String> hashIds = new ArrayList<>();
        for (int i = BUNDLE_CURRENT_SIZE; i < childDownloadInfos.length; i++) {
            ChildDownloadInfo childDownloadInfo = childDownloadInfos[i];
            setWhenSql(childDownloadInfo.getHashId(), childDownloadInfo.getUrl(), baseUriBuffer);
            // If two children share a hash id, SQL uses the first matching WHEN, so the later
            // child's values are ignored.
            setWhenSql(childDownloadInfo.getHashId(), String.valueOf(childDownloadInfo.getCurrentBytes()), currentBytesBuffer);
            setWhenSql(childDownloadInfo.getHashId(), childDownloadInfo.getFileName(), fileNameBuffer);
            setWhenSql(childDownloadInfo.getHashId(), String.valueOf(childDownloadInfo.getTotalBytes()), fileSizeBuffer);
            hashIds.add(childDownloadInfo.getHashId());
        }
        // Each CASE is closed with END. The first three also get a comma, and file_name's END is
        // appended after it. The SET order differs from the buffer creation order, but each column
        // stays paired with its own values.
        stringBuffer.append(baseUriBuffer.append(" END, "));
        stringBuffer.append(currentBytesBuffer.append(" END, "));
        stringBuffer.append(fileSizeBuffer.append(" END, "));
        stringBuffer.append(fileNameBuffer);
        stringBuffer.append(" END ");
        setWhereSQL(packageName, hashIds, stringBuffer);
        return stringBuffer.toString();
    }

    /**
     * Returns null for a null context or an empty package name, otherwise a list, empty when no
     * rows match. A row with an empty base_uri is read as a split entry from split_uri; any other
     * row is the base apk. Only base entries get the package name set. Errors are logged and the
     * rows read before them are returned.
     */
    public static List<BundleInfo> getDownLoadBundleList(Context context, String packageName) {
        Cursor cursor = null;
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        List<BundleInfo> arrayList = new ArrayList<>();
        try {
            cursor = context.getContentResolver().query(Downloads.BundleColumn.CONTENT_URI, null, "package_name = ? ", new String[]{packageName}, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String baseUri = cursor.getString(cursor.getColumnIndexOrThrow("base_uri"));
                    BundleInfo bundleInfo = new BundleInfo();
                    bundleInfo.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
                    bundleInfo.setHashId(cursor.getString(cursor.getColumnIndexOrThrow("file_md5")));
                    bundleInfo.setCurrentBytes(cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes")));
                    bundleInfo.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("file_size")));
                    if (TextUtils.isEmpty(baseUri)) {
                        bundleInfo.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("split_uri")));
                        bundleInfo.setBaskApk(false);
                    } else {
                        bundleInfo.setPackageName(packageName);
                        bundleInfo.setUrl(baseUri);
                        bundleInfo.setBaskApk(true);
                    }
                    arrayList.add(bundleInfo);
                }
            }
        } catch (Exception e) {
            AppLog.logError(TAG, "getDownLoadBundleList exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Returns the package with the most bytes left among those whose package_status is 1, or null.
     * With requireMultiple, fewer than two such packages give null without the second query. A
     * value must beat the running maximum, which starts at 0, so ties keep the earlier row and
     * totals of 0 or less never win. Example: A with total 100, obb sizes 50 and 0, current 30
     * gives 120; B with total 200, current 150 gives 50; A is returned.
     */
    public static String getHighestRemainingDownloadSizePkgNameInDownloading(Context context, boolean requireMultiple) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor statusCursor = null;
        Cursor downloadCursor = null;
        String packageName = null;
        try {
            statusCursor = contentResolver.query(DownloadUris.DOWNLOADED_URI, new String[]{"package_name"}, "package_status = ? ", new String[]{Integer.toString(1)}, null);
            if (statusCursor != null && (requireMultiple ? statusCursor.getCount() >= 2 : statusCursor.getCount() > 0)) {
                List<String> packageNames = new ArrayList<>();
                while (statusCursor.moveToNext()) {
                    packageNames.add(statusCursor.getString(statusCursor.getColumnIndexOrThrow("package_name")));
                }
                // Matches any of the collected names through placeholders built for
                // packageNames.size() names, binding the names as an array in list order.
                downloadCursor = contentResolver.query(Downloads.Column.CONTENT_URI, new String[]{"package_name", "total_bytes", "current_bytes", "main_obb_size", "patch_obb_size"}, DataBaseUtils.buildEqualsPlaceholders("package_name", packageNames.size()), (String[]) GeneralUtils.listToArray(packageNames), null);
                if (downloadCursor != null) {
                    long highestRemaining = 0L;
                    while (downloadCursor.moveToNext()) {
                        String name = downloadCursor.getString(downloadCursor.getColumnIndexOrThrow("package_name"));
                        // Remaining size counts the apk and both obb files.
                        long remaining = downloadCursor.getLong(downloadCursor.getColumnIndexOrThrow("total_bytes"))
                                + downloadCursor.getLong(downloadCursor.getColumnIndexOrThrow("main_obb_size"))
                                + downloadCursor.getLong(downloadCursor.getColumnIndexOrThrow("patch_obb_size"))
                                - downloadCursor.getLong(downloadCursor.getColumnIndexOrThrow("current_bytes"));
                        if (remaining > highestRemaining) {
                            packageName = name;
                            highestRemaining = remaining;
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logError(TAG, "getHighestRemainingDownloadSizePkgNameInDownloading:::" + e);
        } finally {
            // Both cursors go to CursorUtils.closeCursor on every path, including when
            // downloadCursor was never queried.
            CursorUtils.closeCursor(statusCursor);
            CursorUtils.closeCursor(downloadCursor);
        }
        return packageName;
    }

    /**
     * Rewrites base_uri and split_uri in bundle_downloads per bundle, keyed by file_md5, or
     * returns null for an empty bundle list. A split bundle gets '' in base_uri. The pre-download
     * file's own hash is added with its url to base_uri only, and to the IN list, so its row is
     * updated too. Because split_uri has no WHEN for that hash and the CASE has no ELSE, SQL sets
     * that row's split_uri to NULL.
     */
    public static String getUpdateBundleUrlSql(PreDownloadInfo preDownloadInfo, String packageName) {
        List bundleDownloadInfoList = preDownloadInfo.getBundleDownloadInfoList();
        if (GeneralUtils.isListEmpty(bundleDownloadInfoList)) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer().append("UPDATE ").append("bundle_downloads").append(" SET ");
        StringBuffer baseUriBuffer = new StringBuffer();
        StringBuffer splitUriBuffer = new StringBuffer();
        setFilemd5Sql("base_uri", baseUriBuffer);
        setFilemd5Sql("split_uri", splitUriBuffer);
        List<String> hashIds = new ArrayList<>();
        Iterator it = bundleDownloadInfoList.iterator();
        while (it.hasNext()) {
            BundleInfo bundleInfo = (BundleInfo) it.next();
            setWhenSql(bundleInfo.getHashId(), bundleInfo.isBaskApk() ? bundleInfo.getUrl() : "", baseUriBuffer);
            // Each bundle's url is written to split_uri, and to base_uri only for the base apk.
            setWhenSql(bundleInfo.getHashId(), bundleInfo.getUrl(), splitUriBuffer);
            hashIds.add(bundleInfo.getHashId());
        }
        // This pair comes after the loop, so if this hash equals a bundle's hash, the bundle's
        // earlier WHEN is the one that matches.
        setWhenSql(preDownloadInfo.getFileHashId(), preDownloadInfo.getFileUrl(), baseUriBuffer);
        hashIds.add(preDownloadInfo.getFileHashId());
        stringBuffer.append(baseUriBuffer.append(" END, "));
        stringBuffer.append(splitUriBuffer);
        stringBuffer.append(" END ");
        setWhereSQL(packageName, hashIds, stringBuffer);
        return stringBuffer.toString();
    }

    /**
     * Opens a column's CASE on file_md5; callers append WHEN pairs with setWhenSql and close the
     * CASE with END themselves.
     */
    private static StringBuffer setFilemd5Sql(String column, StringBuffer stringBuffer) {
        stringBuffer.append(column);
        stringBuffer.append(" = ");
        stringBuffer.append(" CASE ");
        stringBuffer.append("file_md5");
        return stringBuffer;
    }

    /**
     * Both sides are single-quoted and escaped, so every value, numbers included, is written as a
     * string literal.
     */
    private static void setWhenSql(String hashId, String value, StringBuffer stringBuffer) {
        stringBuffer.append(" WHEN ");
        stringBuffer.append("'").append(escapeSql(hashId)).append("'");
        stringBuffer.append(" THEN ");
        stringBuffer.append("'").append(escapeSql(value)).append("'");
    }

    /**
     * The last hash id closes the parenthesis, and each earlier one is followed by a comma.
     * Example: ids a and b give `IN ('a','b')`. A null list appends nothing.
     */
    private static void setWhereSQL(String packageName, List<String> hashIds, StringBuffer stringBuffer) {
        if (hashIds != null) {
            stringBuffer.append(" WHERE ");
            stringBuffer.append("package_name");
            stringBuffer.append(" = ");
            stringBuffer.append("'").append(escapeSql(packageName)).append("'");
            stringBuffer.append(" AND ");
            stringBuffer.append("file_md5");
            stringBuffer.append(" IN ");
            stringBuffer.append("(");
            for (int i = BUNDLE_CURRENT_SIZE; i < hashIds.size(); i++) {
                if (i == hashIds.size() - 1) {
                    stringBuffer.append("'").append(escapeSql(hashIds.get(i))).append("'");
                    stringBuffer.append(")");
                } else {
                    stringBuffer.append("'").append(escapeSql(hashIds.get(i))).append("'");
                    stringBuffer.append(",");
                }
            }
        }
    }

    // Doubles single quotes so a value cannot end its SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Does nothing for a null preDownloadInfo or an empty bundle list. Any failure, while building
     * or while executing the statement, becomes a StopRequestException with code 996, and the
     * original exception is not attached.
     */
    public static void updateBundleInfoDb(Context context, PreDownloadInfo preDownloadInfo, String packageName) throws StopRequestException {
        if (preDownloadInfo != null) {
            if (!GeneralUtils.isListEmpty(preDownloadInfo.getBundleDownloadInfoList())) {
                try {
                    String updateBundleUrlSql = getUpdateBundleUrlSql(preDownloadInfo, packageName);
                    DownloadProviderHelper.getInstance(context).getWritableDatabase().execSQL(updateBundleUrlSql);
                } catch (Exception e) {
                    throw new StopRequestException(996, "updateBundleInfoDb, after rePreParser update db failed");
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. At
        // the call site T is inferred as RuntimeException, and the declared return value is never
        // produced.
        throw (T) throwable;
    }
}
