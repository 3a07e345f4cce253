/*
 * Resolves a download id for a package by checking, in order, an in-memory cache, the download
 * provider's row, and the completed-downloads table, and only then minting a new SHA-256 id. Every
 * id found or created is stored in the shared map keyed by package name, so later calls skip the
 * queries; removeDownloadId drops that entry. "-1" is returned for status 4, and also when nothing
 * is stored and the total size is -1.
 */
package app.download;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.vivo.appstore.manager.AdvertisingIdManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.UuidUtils;
import com.vivo.ic.dm.Downloads;
import app.install2.CursorUtils;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadIdFactory {
    /**
     * Maps package name to download id. It is a concurrent map so lookups can run without the
     * class lock, while only id creation synchronizes.
     */
    private static Map<String, String> sDownloadIdMap = new ConcurrentHashMap<>();

    public static String getDownloadId(Context context, String packageName, long totalSize, int status) {
        if (status == 4) {
            return "-1";
        }
        if (sDownloadIdMap.containsKey(packageName)) {
            String downloadId = sDownloadIdMap.get(packageName);
            AppLog.logDebugObjects("DownloadIdFactory", "pkgName:", packageName, " sDownloadIdMap getDownloadId:", downloadId);
            return downloadId;
        }
        // queryDownloadId caches any id it finds, so a provider hit here is served from the map on
        // the next call.
        String queriedId = queryDownloadId(context, packageName);
        if (TextUtils.isEmpty(queriedId)) {
            // With no stored id and a totalSize of -1, no id is minted and nothing is cached.
            if (totalSize == -1) {
                return "-1";
            }
            String downloadId;
            // Rechecks the map under the class lock, so two threads that both missed above create
            // only one id; the second thread finds the first thread's entry.
            synchronized (DownloadIdFactory.class) {
                if (sDownloadIdMap.containsKey(packageName)) {
                    downloadId = sDownloadIdMap.get(packageName);
                } else {
                    downloadId = createDownloadId(context, packageName, totalSize);
                }
            }
            return downloadId;
        }
        return queriedId;
    }

    private static String queryDownloadId(Context context, String packageName) {
        // The completed-downloads table is consulted only when the provider has no id.
        // cacheDownloadId ignores an empty result, so a miss leaves the map unchanged.
        String downloadId = queryDownloadIdFromProvider(context, packageName);
        if (TextUtils.isEmpty(downloadId)) {
            downloadId = queryCompletedDownloadId(context, packageName);
        }
        cacheDownloadId(packageName, downloadId);
        AppLog.logDebugObjects("DownloadIdFactory", "pkgName:", packageName, " DownloadPackageHelper getDownloadId:", downloadId);
        return downloadId;
    }

    public static String createDownloadId(Context context, String packageName, long totalSize) {
        Random rand = new Random();
        // The hash input joins the size, advertising id, a random UUID and a random int, so
        // repeated calls for one package practically never give the same id. The new id overwrites
        // any cached one.
        String downloadId = ShaUtil.sha256(totalSize + AdvertisingIdManager.getAdvertisingId() + UuidUtils.randomUuid() + rand.nextInt());
        cacheDownloadId(packageName, downloadId);
        AppLog.logDebugObjects("DownloadIdFactory", "pkgName:", packageName, " getSHA256 getDownloadId:", downloadId);
        return downloadId;
    }

    public static void cacheDownloadId(String packageName, String downloadId) {
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(downloadId)) {
            sDownloadIdMap.put(packageName, downloadId);
        }
    }

    public static void removeDownloadId(String packageName) {
        sDownloadIdMap.remove(packageName);
    }

    public static String queryDownloadIdFromProvider(Context context, String packageName) {
        String downloadId = null;
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Takes package_download_id from the first row matching the package name; any further
            // matching rows are ignored.
            cursor = context.getContentResolver().query(Downloads.Column.CONTENT_URI, new String[]{"package_download_id"}, "package_name = ? ", new String[]{packageName}, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                downloadId = cursor.getString(0);
            }
            CursorUtils.close(cursor);
            return downloadId;
        } catch (Exception e) {
            // Query failures are logged and reported as null, which callers treat as a missing id.
            // Other Throwables are rethrown after the cursor is closed.
            AppLog.logErrorException("DownloadIdFactory", "getAppInfoDownloadId is Exception:", e);
            CursorUtils.close(cursor);
            return null;
        } catch (Throwable th) {
            CursorUtils.close(cursor);
            throw th;
        }
    }

    public static String queryCompletedDownloadId(Context context, String packageName) {
        String downloadId = null;
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Only rows whose package_status is 5 or 6 are considered.
            cursor = context.getContentResolver().query(DownloadUris.DOWNLOADED_URI, new String[]{"package_download_id"}, "package_name = ? AND (package_status = 6 OR package_status = 5)", new String[]{packageName}, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                downloadId = cursor.getString(0);
            }
            CursorUtils.close(cursor);
            return downloadId;
        } catch (Exception e) {
            AppLog.logErrorException("DownloadIdFactory", "getAppInfoDownloadId is Exception:", e);
            CursorUtils.close(cursor);
            return null;
        } catch (Throwable th) {
            CursorUtils.close(cursor);
            throw th;
        }
    }
}
