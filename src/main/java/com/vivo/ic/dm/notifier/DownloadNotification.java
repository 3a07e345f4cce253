/*
 * Contract for download notifiers: show or hide a net-pause notice, refresh from a download
 * collection, and cancel notifications.
 */
package com.vivo.ic.dm.notifier;

import com.vivo.ic.dm.DownloadInfo;

import java.util.Collection;

public interface DownloadNotification {
    void showNetPauseNotification();

    void hideNetPauseNotification();

    void updateWith(Collection<DownloadInfo> info);

    void cancelAllNotification(int code);

    void cancelDownloadingNotification();
}
