/*
 * Keeps a stored count of downloaded-table rows that pass a status filter and updates the red dot
 * when that count changes. onChange hands off to checkDownloadPackages, which queries the provider
 * on WorkerThread. The resulting row count goes to notifyDownloadPackageNum, which compares it
 * with the last value saved in the default prefs.
 */
package app.database;

import app.download.DownloadUris;
import app.prefs.PrefsRegistry;
import app.task.WorkerThread;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.RedDotManager;

public class DownloadTableObserver extends ContentObserver {

    private static final String TAG = "AppStore.DownloadTableObserver";
    private static final String KEY_DOWNLOADING_PACKAGE_NUM = "com.vivo.appstore.KEY_KEY_DOWNLOADING_PACKAGE_NUM";

    /**
     * Change callbacks arrive on the main thread through this handler, so the query is posted to
     * WorkerThread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public DownloadTableObserver() {
        super(MAIN_HANDLER);
    }

    /**
     * Bound in order to the four placeholders: package_status not 0, package_status not 3, ignore
     * not 1, package_status not 4. Reordering the array changes which column each value tests.
     */
    private static final String []DOWNLOADING_STATUS_ARGS = {
            String.valueOf(0),
            String.valueOf(3),
            String.valueOf(1),
            String.valueOf(4)
    };

    public static void checkDownloadPackages() {
        AppLog.d(TAG, "checkDownloadPackage");
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    cursor = AppStoreApplication.getAppContext().getContentResolver().
                            query(DownloadUris.DOWNLOADED_URI, null,
                                    "package_status !=? AND package_status !=? AND ignore !=? AND package_status !=?",
                                    DOWNLOADING_STATUS_ARGS, null);
                    // A null cursor counts as 0.
                    notifyDownloadPackageNum((cursor != null && cursor.getCount() > 0) ?
                            cursor.getCount() : 0);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }


    private static void notifyDownloadPackageNum(int downloadNum) {
        int oldNum = PrefsRegistry.getDefaultPrefs().getInt(KEY_DOWNLOADING_PACKAGE_NUM, 0);
        AppLog.debug(TAG, "notifyDownloadPackage oldNewPackageNum:", oldNum, " downloadNum:", downloadNum);
        // Only a changed count is saved and passed to RedDotManager, so repeated notifications
        // with the same count stop after the query.
        if (oldNum != downloadNum) {
            PrefsRegistry.getDefaultPrefs().putInt(KEY_DOWNLOADING_PACKAGE_NUM, downloadNum);
            RedDotManager.handleDownloadNumRedPoint(downloadNum);
        }
    }


    @Override
    public void onChange(boolean selfchange) {
        AppLog.debug(TAG, "onChange", selfchange);
        // The selfchange flag is only logged; every notification reruns the full query.
        checkDownloadPackages();
    }
}
