/*
 * Keeps per-download bookkeeping for split and bundle downloads: it checks and deletes the
 * numbered child files on disk, and it reads progress, URL, checksum and bundle rows from the
 * download provider by package name. Each query method opens a cursor, copies the values it needs
 * into plain Java objects, logs any exception, and closes the cursor in a finally block.
 * getDownLoadDbDataUrl is the only writer of the static checksum field, so getOldDownloadMd5
 * returns whatever the most recent successful lookup stored.
 */
package com.vivo.ic.dm.multidownload;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.bundledownload.BundleBaseApkInfo;
import com.vivo.ic.dm.bundledownload.BundleSplitInfo;
import com.vivo.ic.dm.util.Helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadDbUtil {
    private static final String TAG = "AppStore.DL_DownLoadDbUtil";

    /**
     * Starts as an empty string and is overwritten only when getDownLoadDbDataUrl finds a row. If
     * a later lookup finds nothing, the value from the earlier lookup stays in place.
     */
    private static String mDownloadMd5 = "";

    public static String getOldDownloadMd5() {
        return mDownloadMd5;
    }

    /**
     * Returns true only when every child file for indexes 0 to count-1 has a non-empty name and
     * exists on disk. For example, count 3 checks the children with indexes 0, 1 and 2. A count of
     * zero or less skips the loop and returns true.
     */
    public static boolean checkDownloadAssign(String fileName, int count) {
        String downloadFile;
        for (int i = 0; i < count; i++) {
            downloadFile = Helpers.getChildFileName(fileName, i);

            if (TextUtils.isEmpty(downloadFile)) {
                return false;
            }

            File file = new File(downloadFile);
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * delete homeless download file
     */
    public static void delOldDownloadFile(String fileName,int count) {
        // With no base name there is nothing to build child paths from, so the method returns
        // before touching the disk.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        for (int i = 0; i < count; i++) {
            // Builds each child path by appending an underscore and the index to the base name,
            // for example "a.apk" with index 2 gives "a.apk_2". It does not use
            // Helpers.getChildFileName, which checkDownloadAssign uses.
            String downloadFile = fileName + "_" + i;
            if (!TextUtils.isEmpty(downloadFile)) {
                File file = new File(downloadFile);
                if (file.exists()) {
                    // The boolean result of delete is ignored, so a file that cannot be removed is
                    // skipped without any notice.
                    file.delete();
                }
            }
        }
    }

    /**
     * get each one child file's current bytes
     */
    public static List<Long> getChildCurrentBytes(Context context, DownloadInfo info) {
        // Appends three values per matching row, so the list length is three times the row count.
        // Two rows for the package give six entries, ordered row by row. No rows, or an exception,
        // yields an empty list rather than null.
        List<Long> result = new ArrayList<Long>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Downloads.Column.CONTENT_URI, null,
                    "package_name=?",
                    new String[] {
                        info.mPackageName
                    }, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while(cursor.moveToNext()) {
                        // The three extra columns hold the current byte counts of child parts 0, 1
                        // and 2. getColumnIndexOrThrow throws if a column is missing, and the
                        // catch below turns that into a log line.
                        long curBytes0 = cursor.getLong(cursor.getColumnIndexOrThrow("extra_three"));
                        long curBytes1 = cursor.getLong(cursor.getColumnIndexOrThrow("extra_four"));
                        long curBytes2 = cursor.getLong(cursor.getColumnIndexOrThrow("extra_five"));
                        result.add(curBytes0);
                        result.add(curBytes1);
                        result.add(curBytes2);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, "getChildCurrentBytes:::" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public static String getDownLoadDbDataUrl(ContentResolver contentResolver,
            DownloadInfo downloadInfo) {
        // Missing inputs produce an empty string, the same result as a failed lookup, so callers
        // can test for an empty URL in every case.
        if (contentResolver == null || downloadInfo == null
                || TextUtils.isEmpty(downloadInfo.mPackageName)) {
            return "";
        }
        Cursor cursor = null;
        String url = "";
        try {
            cursor = contentResolver.query(Downloads.Column.CONTENT_URI,
                    new String[] {
                            "uri", "package_file_md5"
                    },
                    "package_name = ?",
                    new String[] {
                        downloadInfo.mPackageName
                    }, null);
            // Only the first matching row is read, and that read also refreshes the cached
            // checksum that getOldDownloadMd5 returns.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                url = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
                mDownloadMd5 = cursor.getString(cursor
                        .getColumnIndexOrThrow("package_file_md5"));
            }
        } catch (Exception e) {
            AppLog.e(TAG, "getDownLoadDbDataUrl exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return url;
    }

    public static List<BundleSplitInfo> getDownLoadBundleList(ContentResolver contentResolver,
            DownloadInfo downloadInfo, BundleBaseApkInfo base) {
        // Invalid input returns null here, while a missing base row returns null at the end. Both
        // mean the same thing to a caller.
        if (contentResolver == null || downloadInfo == null
                || TextUtils.isEmpty(downloadInfo.mPackageName)) {
            return null;
        }
        Cursor cursor = null;
        List<BundleSplitInfo> result = new ArrayList<BundleSplitInfo>();
        try {
            cursor = contentResolver.query(Downloads.BundleColumn.CONTENT_URI, null,
                    "package_name = ? ",
                    new String[] {
                    downloadInfo.mPackageName
            }, null);
            if (cursor != null&&cursor.getCount()>0) {
                // A row with an empty base_uri is a split and gets its own BundleSplitInfo. A row
                // with a base_uri fills the caller's base object instead. If several base rows
                // match, the last one read wins.
                while(cursor.moveToNext()) {
                    String baseUri = cursor.getString(cursor
                            .getColumnIndexOrThrow("base_uri"));
                    if (TextUtils.isEmpty(baseUri)) {
                        BundleSplitInfo splitInfo = new BundleSplitInfo();
                        splitInfo.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("split_uri")));
                        splitInfo.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
                        splitInfo.setMd5(cursor.getString(cursor.getColumnIndexOrThrow("file_md5")));
                        splitInfo.setCurrentBytes(cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes")));
                        splitInfo.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("file_size")));
                        result.add(splitInfo);
                    } else {
                        base.setPackageName(downloadInfo.mPackageName);
                        base.setUrl(baseUri);
                        base.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
                        base.setMd5(cursor.getString(cursor.getColumnIndexOrThrow("file_md5")));
                        base.setCurrentBytes(cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes")));
                        base.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("file_size")));
                    }
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, "getDownLoadBundleList exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The base object counts as found only when some row gave it a URL, so an exception or a
        // result with no base row returns null, even if some splits were collected.
        if (TextUtils.isEmpty(base.getUrl())) {
            return null;
        }
        return result;
    }
}
