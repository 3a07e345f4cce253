/*
 * When no activity of the app is open, it reports pending downloads and then pauses every download
 * in progress. It does this first in the download provider's table, then in the app store's
 * downloaded and update tables, and then pushes the status of each waiting package to
 * PackageStatusManager. The package list and the SQL selection are built on first use and shared
 * by both pause steps. The callback runs in every case, whether or not anything was paused.
 */
package app.task;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import app.download.DownloadPackageHelper;
import app.download.DownloadReporter;
import app.download.DownloadUris;
import app.download.PackageStatusManager;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.download.auto.AutoDownloadHelper2;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.ic.dm.Downloads;

import java.util.List;

public class StopDownloadTask implements Runnable {
    private static final String TAG = "StopDownloadTask";
    private FinishCallback mCallback;
    private Context mContext = AppStoreApplication.getStaticContext();
    private List<String> mPkgNames;
    private String mSelection;

    public interface FinishCallback {
        void onFinished();
    }

    public StopDownloadTask(FinishCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Builds the selection only once. After the first success, the later call from
     * pauseAppstoreDownloads reuses the same package list rather than querying again. It returns
     * false when nothing is downloading or when no selection could be built; the query is then
     * repeated on the next call.
     */
    private boolean prepareSelection() {
        if (this.mPkgNames != null && !TextUtils.isEmpty(this.mSelection)) {
            return true;
        }
        this.mPkgNames = DownloadPackageHelper.getDownloadingPkgNames(this.mContext);
        if (CommonUtils.isEmptyList(this.mPkgNames)) {
            return false;
        }
        // The selection is built for mPkgNames.size() names. The names themselves are bound as
        // selection arguments in list order, so the count of placeholders and arguments must
        // match.
        this.mSelection = DataBaseUtils.buildEqualsPlaceholders("package_name", this.mPkgNames.size());
        if (TextUtils.isEmpty(this.mSelection)) {
            return false;
        }
        return true;
    }

    private void notifyFinished() {
        if (this.mCallback != null) {
            this.mCallback.onFinished();
        }
    }

    private void pauseAppstoreDownloads() {
        if (prepareSelection()) {
            ContentValues appstoreValue = new ContentValues();
            appstoreValue.put("package_status", Integer.valueOf(10));
            // The same status value and selection are written to both the downloaded and update
            // tables.
            this.mContext.getContentResolver().update(DownloadUris.DOWNLOADED_URI, appstoreValue, this.mSelection, (String[]) CommonUtils.listToArray(this.mPkgNames));
            this.mContext.getContentResolver().update(DownloadUris.UPDATE_URI, appstoreValue, this.mSelection, (String[]) CommonUtils.listToArray(this.mPkgNames));
            // After the database writes, the in-memory status of each waiting package is refreshed
            // from its own stored values.
            for (BaseAppInfo appInfo : AutoDownloadHelper2.getWaitingPkgInfos(this.mContext)) {
                PackageStatusManager.getInstance().updateStatus(appInfo.getAppPkgName(), appInfo.getPackageStatus(), appInfo.getDownloadMode());
            }
            return;
        }
        // This is reached only when there was nothing to pause or no selection could be built.
        AppLog.d(TAG, "pauseAppstoreDb:" + mPkgNames + " " + mSelection);
    }

    public void pauseDownloads() {
        if (prepareSelection()) {
            ContentValues values = new ContentValues();
            values.put("control", Integer.valueOf(1));
            values.put("status", Integer.valueOf(193));
            values.put("visibility", Integer.valueOf(3));
            // Affects only rows whose package_name matches one of the downloading packages.
            this.mContext.getContentResolver().update(Downloads.Column.CONTENT_URI, values, this.mSelection, (String[]) CommonUtils.listToArray(this.mPkgNames));
            return;
        }
        AppLog.d(TAG, "pauseAppstoreDb:" + mPkgNames + " " + mSelection);
    }

    @Override
    public void run() {
        // With any activity open, nothing is paused; the task only logs and calls the callback.
        boolean hasActivity = LocalActivityManager.getInstance().hasActivities();
        if (!hasActivity) {
            AppLog.d(TAG, "pause downloading ");
            DownloadReporter.reportPendingDownloads(mContext);
            // pauseDownloads runs first and fills the cached list and selection that
            // pauseAppstoreDownloads then reuses.
            pauseDownloads();
            pauseAppstoreDownloads();
        }
        // mPkgNames is still null here when no pause was attempted.
        AppLog.d(TAG, "hasActivityExist:" + hasActivity + " getDownlingPkgNames:" + mPkgNames);
        notifyFinished();
    }
}
