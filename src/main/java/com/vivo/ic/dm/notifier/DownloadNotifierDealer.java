/*
 * Callbacks for notification interactions: download and net-pause clicks receive the triggering
 * Intent, while completed-notice clicks and dismissals receive only the download id.
 */
package com.vivo.ic.dm.notifier;

import android.content.Context;
import android.content.Intent;

public interface DownloadNotifierDealer {
    void onNotifierDownloadClicked(Context context, Intent intent);

    void onNotifierNetPauseClicked(Context context, Intent intent);

    void onNotifierCompleteClicked(Context context, long downloadId);

    void onNotifierCompleteHidden(Context context, long downloadId);
}
