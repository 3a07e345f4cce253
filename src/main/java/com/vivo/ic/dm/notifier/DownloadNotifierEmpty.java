/*
 * A do-nothing DownloadNotification where each method only writes a debug log line under TAG and
 * never shows, updates or cancels any notification, so it can fill any place that needs a
 * DownloadNotification while producing no visible effect.
 */
package com.vivo.ic.dm.notifier;

import com.vivo.appstore.utils.AppLog;
import com.vivo.ic.dm.DownloadInfo;

import java.util.Collection;

public class DownloadNotifierEmpty implements DownloadNotification {
    public static final String TAG = "DownloadNotifierEmpty";

    @Override
    public void showNetPauseNotification() {
        AppLog.logDebugWithTag(TAG, "DownloadNotifierEmpty showNetPauseNotification() ");
    }

    @Override
    public void hideNetPauseNotification() {
        AppLog.logDebugWithTag(TAG, "DownloadNotifierEmpty hideNetPauseNotification() ");
    }

    @Override
    public void updateWith(Collection<DownloadInfo> info) {
        // The collection is never read, so null, empty or large input all behave the same.
        AppLog.logDebugWithTag(TAG, "DownloadNotifierEmpty updateWith() ");
    }

    @Override
    public void cancelAllNotification(int code) {
        AppLog.logDebugWithTag(TAG, "DownloadNotifierEmpty cancelAllNotification() ");
    }

    @Override
    public void cancelDownloadingNotification() {
        AppLog.logDebugWithTag(TAG, "DownloadNotifierEmpty cancelDownloadingNotification() ");
    }
}
