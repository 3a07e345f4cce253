package com.vivo.appstore.manager;

import com.vivo.appstore.model.data.BaseAppInfo;

import app.download.DownloadTaskManager;

/**
 * Package-status checks that item views use to choose between the download button and the small
 * progress bar, and to fill their reports. Each hands on to the status tables that the download
 * task manager and PackageStatusManager keep, so the views agree with the rest of the store.
 */
public final class PackageStatusUtils {

    private PackageStatusUtils() {
    }

    /** Running downloads only (1, 7 and 502); a paused download is not counted. */
    public static boolean isDownloading(int status) {
        return PackageStatusManager.isDownloading(status);
    }

    /** Any state of a download task that still holds progress, paused ones included. */
    public static boolean isDownloadingStatus(int status) {
        return DownloadTaskManager.isDownloadingStatus(status);
    }

    /** A task between start and end (running, waiting or paused), so a progress bar is shown. */
    public static boolean isInProgress(int status) {
        return DownloadTaskManager.isDownloadingStatus(status);
    }

    /** Statuses that a download report may name; others have no report type. */
    public static boolean shouldReportDownload(int status) {
        return PackageStatusManager.isTaskValid(status);
    }

    /** The "update" value of a report: the app's checked status key. */
    public static String getUpdateFlag(BaseAppInfo appInfo) {
        return PackageStatusManager.getAppStatusCheckedKey(appInfo);
    }
}
