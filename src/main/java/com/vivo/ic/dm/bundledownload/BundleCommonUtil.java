/*
 * Keeps a content-provider table of bundle download rows in step with a base package and its
 * splits: one row for the base and one per split, all keyed by package_name. initBundleDownloadDb
 * either inserts fresh rows with zero progress, or walks the stored rows when their count equals
 * one plus the split count. During that walk it copies current_bytes back into each info object
 * whose md5 matches. Any mismatch deletes every row for the package and reinserts fresh ones. The
 * passed info objects are updated in place, so callers read resumed byte counts from them
 * afterwards.
 */
package com.vivo.ic.dm.bundledownload;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.StopRequestException;

import java.io.File;
import java.util.List;

public class BundleCommonUtil {
    /**
     * Starting progress written for fresh rows; both are zero, so any reinsert discards earlier
     * progress.
     */
    private final static int BUNDLE_BASE_CURRENT_SIZE = 0;
    private final static int BUNDLE_SPLIT_CURRENT_SIZE = 0;

    private final static String TAG = "AppStore.BundleCommonUtil";

    /**
     * Appends the name to the download directory path and, if nothing exists there, creates it and
     * any missing parents as directories; the File is returned whether or not mkdirs succeeded.
     */
    public static File buildSaveFile(String fileName) {
        String rootPath = DownloadManager.getInstance().getDownloadDirPath() + "/" + fileName;
        File temp = new File(rootPath);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return temp;
    }

    /**
     * Base row: base_uri is written empty and progress as zero, whatever the in-memory value.
     */
    private static ContentValues buildContentValues(BundleBaseApkInfo baseApk) {
        ContentValues values = new ContentValues();
        values.put("package_name", baseApk.getPackageName());
        values.put("base_uri", "");
        values.put("current_bytes", BUNDLE_BASE_CURRENT_SIZE);
        values.put("file_size", baseApk.getSize());
        values.put("file_md5", baseApk.getMd5());
        values.put("file_name", baseApk.getFileName());
        return values;
    }

    /**
     * Split row: the package name comes from the base and progress from the split itself, so the
     * caller must reset the split's bytes before building it; no base_uri is put.
     */
    private static ContentValues buildContentValues(BundleBaseApkInfo baseApk, BundleSplitInfo split) {
        ContentValues values = new ContentValues();
        values.put("package_name", baseApk.getPackageName());
        values.put("current_bytes", split.getCurrentBytes());
        values.put("split_uri", "");
        values.put("file_size", split.getSize());
        values.put("file_md5", split.getMd5());
        values.put("file_name", split.getFileName());
        return values;
    }

    private static void buildInsertDownloadData(BundleBaseApkInfo baseApk, ContentResolver resolver,
                                                List<BundleSplitInfo> splits) throws StopRequestException {
        // The base row is inserted before any split row. A null Uri from the provider ends the
        // work with code 500, and rows written before that point stay in the table.
        Uri downloadUri = resolver.insert(Downloads.BundleColumn.CONTENT_URI, buildContentValues(baseApk));
        if (null == downloadUri) {
            throw new StopRequestException(500, "initBundleDownloadDb downloadUri NULL:");
        }
        // Keeps the in-memory progress equal to the zero just stored.
        baseApk.setCurrentBytes(BUNDLE_BASE_CURRENT_SIZE);
        if (splits != null) {
            BundleSplitInfo split;
            for (int index = 0; index < splits.size(); index++) {
                split = splits.get(index);
                // Must come before buildContentValues, which reads this value into current_bytes.
                split.setCurrentBytes(BUNDLE_SPLIT_CURRENT_SIZE);
                downloadUri = resolver.insert(Downloads.BundleColumn.CONTENT_URI, buildContentValues(baseApk, split));
                if (null == downloadUri) {
                    throw new StopRequestException(500,
                            "initBundleDownloadDb downloadUri NULL:");
                }
            }
        }
    }

    private static void deleteThenInsertDb(BundleBaseApkInfo baseApk, ContentResolver resolver,
                                           List<BundleSplitInfo> splits) throws StopRequestException {
        // Removes every row for the package so the reinsert leaves no duplicates or stale
        // progress.
        resolver.delete(Downloads.BundleColumn.CONTENT_URI, "package_name = ? ",
                new String[]{baseApk.getPackageName()});
        buildInsertDownloadData(baseApk, resolver, splits);
    }

    /**
     * Handles one stored row and returns true only when it rebuilt all rows, telling the caller to
     * stop reading the now stale cursor.
     */
    private static boolean filterDownloadCursor(Cursor cursor, ContentResolver resolver, BundleBaseApkInfo baseApk,
                                                List<BundleSplitInfo> splits) throws StopRequestException {
        BundleSplitInfo split;
        String baseUri = cursor.getString(cursor.getColumnIndexOrThrow("base_uri"));
        String fileMd5 = cursor.getString(cursor.getColumnIndexOrThrow("file_md5"));
        // A row with empty or null base_uri is taken as a split row and matched to the splits by
        // md5.
        if (TextUtils.isEmpty(baseUri)) {
            int sameApp = 0;
            if (splits != null) {
                for (int sIdx = 0; sIdx < splits.size(); sIdx++) {
                    split = splits.get(sIdx);
                    // A row with an empty md5 matches no split; several splits sharing the same
                    // md5 all receive this row's bytes.
                    if (TextUtils.isEmpty(fileMd5) || !fileMd5.equals(split.getMd5())) {
                        continue;
                    }
                    split.setCurrentBytes(cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes")));
                    sameApp++;
                }
            }
            // No split owns this row, so the stored set no longer fits the request and is rebuilt.
            if (sameApp == 0) {
                deleteThenInsertDb(baseApk, resolver, splits);
                return true;
            }
        } else {
            // Without a base md5 there is nothing to compare, so the row is left as is and
            // progress is not restored.
            if (TextUtils.isEmpty(baseApk.getMd5())) {
                return false;
            }
            if (baseApk.getMd5().equals(fileMd5)) {
                baseApk.setCurrentBytes(cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes")));
                return false;
            }
            // The base md5 differs, so the stored progress belongs to another file and all rows
            // are replaced.
            deleteThenInsertDb(baseApk, resolver, splits);
            return true;
        }
        return false;
    }

    /**
     * Builds a selection with two placeholders, filled in order with the package name and then the
     * md5.
     */
    public static String buildStringWhere() {
        return "package_name" + " = ? " + " AND " + "file_md5" + " = ? ";
    }

    /*
     *force: insert the bundle rows directly without checking existing ones
     */
    public static void initBundleDownloadDb(Context context, BundleBaseApkInfo baseApk, List<BundleSplitInfo> splits,
                                            boolean force) throws StopRequestException {
        ContentResolver resolver = context.getContentResolver();
        if (force) {
            // Only this path lets a StopRequestException reach the caller; in the query path
            // below, the catch logs it instead.
            buildInsertDownloadData(baseApk, resolver, splits);
            return;
        }
        Cursor c = null;
        try {
            c = resolver.query(Downloads.BundleColumn.CONTENT_URI, null, "package_name = ? ",
                    new String[]{baseApk.getPackageName()}, null);

            // A null or empty cursor means nothing is stored, so fresh rows are inserted.
            if (c == null || c.getCount() <= 0) {
                buildInsertDownloadData(baseApk, resolver, splits);
            } else {
                // Stored rows must be exactly one base plus one per split: with two splits, three
                // rows are walked, while two rows trigger a rebuild.
                if (c.getCount() - 1 == (splits == null ? 0 : splits.size())) {
                    while (c.moveToNext()) {
                        if (filterDownloadCursor(c, resolver, baseApk, splits)) {
                            break;
                        }
                    }
                } else {
                    deleteThenInsertDb(baseApk, resolver, splits);
                }
            }
        } catch (Exception e) {
            // Any failure here, including a StopRequestException from an insert, is logged and not
            // rethrown.
            AppLog.log(TAG, "initBundleDownloadDb query exception:" + e);
        } finally {
            // The cursor is closed on every path, including after an early break.
            if (c != null) {
                c.close();
            }
        }
    }
}
