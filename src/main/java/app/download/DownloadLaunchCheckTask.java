/*
 * Cleans up download records when run, in two passes. It first deletes the files of downloads
 * whose packages DownloadPackageHelper reports with status code 6. It then removes upgrade-mode
 * downloads whose package status is neither 11 nor 4, and calls the callback last, so the receiver
 * sees the tables after both passes. Both passes query the download provider through a content
 * resolver and close their cursors in finally blocks.
 */
package app.download;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.FileUtils;
import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.util.DownloadMode;

import java.util.List;

import app.download3.DownloadCleaner;

public class DownloadLaunchCheckTask implements Runnable {
    /**
     * Called after both cleanup passes, on the thread that ran the task.
     */
    public interface TaskCallback{
        /**
         * 任务执行完成
         */
        void onComplete();
    }
    private static final String TAG = "DownloadLaunchCheckTask";
    private Context context;
    private TaskCallback callback;
    private ContentResolver resolver;
    public DownloadLaunchCheckTask(Context context, TaskCallback callback){
        this.context = context;
        this.callback = callback;
        // The resolver is fetched once here and used by the failed-download pass; the upgrade pass
        // fetches its own.
        this.resolver = context.getContentResolver();
    }
    private void resetFailedDownloads() {
        AppLog.logDebugWithTag(TAG, "resetDownloadFailed start");
        List<String> failedList = DownloadPackageHelper.getPkgNamesByStatusCode(context, 6);
        // A null list skips the whole pass.
        if (failedList != null) {
            AppLog.logDebugWithTag(TAG, "failedList:" + failedList);
            String[] params = new String[failedList.size()];
            failedList.toArray(params);
            Cursor cursor = null;
            try {
                // The query builds one package_name placeholder per failed package, passes the
                // names as arguments, and reads only the _data column, used below as a file path.
                cursor = resolver.query(Downloads.Column.CONTENT_URI,
                        new String[]{"_data"},
                        DataBaseUtils.buildEqualsPlaceholders("package_name", failedList.size()),
                        params,
                        null);
                if (cursor != null && cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Each row's file or directory is deleted, but the download row itself is
                        // left in place.
                        FileUtils.deleteFileOrDirectory(path);
                    }
                    AppLog.logDebugWithTag(TAG, "resetDownloadFailed end");
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private void resetUpgradeApps() {
        AppLog.logDebugWithTag(TAG, "resetUpgradeAppInfo start");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    Downloads.Column.CONTENT_URI, null, null, null,
                    null);
            // With no rows there is nothing to reset, and the finally block still closes the
            // cursor.
            if (cursor == null || cursor.getCount() < 1)
                return;
            while (cursor.moveToNext()) {
                String cookie = DataBaseUtils.getStringByColumn(cursor, "extra_one");
                String pkgName = DataBaseUtils.getStringByColumn(cursor, "package_name");
                int cookieInt;
                // extra_one holds the download mode and defaults to 1001 when empty. A non-numeric
                // value throws; the catch below logs it, and the remaining rows are not processed.
                if (!TextUtils.isEmpty(cookie)) {
                    cookieInt = Integer.parseInt(cookie);
                } else {
                    cookieInt = 1001;
                }
                int status = DownloadPackageHelper.getPackageStatusFromDb(pkgName);
                // Only upgrade-mode downloads are cleaned, and only when the package status read
                // from the database is neither 11 nor 4; both true flags go to the cleaner as
                // given.
                if (DownloadMode.isDownloadUpgradeApp(cookieInt) &&
                        (status != 11) &&
                        (status != 4)) {
                    AppLog.logDebugObjects(TAG, "delete pkg:", pkgName, " status:", status);
                    DownloadCleaner.getInstance().cleanupDownload(pkgName, cookieInt, true, true);
                }
            }

        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void run() {
        // The callback runs after both passes.
        resetFailedDownloads();
        resetUpgradeApps();
        if(callback != null) {
            callback.onComplete();
        }
    }
}
