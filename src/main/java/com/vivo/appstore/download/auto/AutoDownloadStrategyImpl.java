/*
 * Implements the strategy by delegating to the current auto download held by AutoDownloadStrategy2
 * and to NetworkAutoDownloadDealer. A trigger attempts auto-install first and then lets the dealer
 * enqueue work based on the active network. The pause and query methods only inspect or stop
 * whatever auto download is current.
 */
package com.vivo.appstore.download.auto;

import android.content.Context;

import java.util.List;

public class AutoDownloadStrategyImpl implements AutoDownloadStrategy {

    @Override
    public int trigger(Context context, int triggerType, String pkgNameWhenExtern) {
        TriggerInfo trigger = new TriggerInfo(triggerType, pkgNameWhenExtern);
        NetworkAutoDownloadDealer dealer = new NetworkAutoDownloadDealer(context, trigger);
        // Auto-install is attempted before network handling, whatever the network state; the
        // returned value comes only from handleNet.
        AutoInstallDealer.tryAutoInstall(triggerType);
        return dealer.handleNet();
    }

    @Override
    public int pause(int type) {
        // stopAllAutoDownload is called only when a current auto download exists and holds package
        // names; the result is always 0.
        BaseAutoDownload autoDownload = AutoDownloadStrategy2.getInstance().getCurrentAutoDownload();
        if (autoDownload != null && !autoDownload.getAutoDownloadPkgNames().isEmpty()) {
            autoDownload.stopAllAutoDownload(type);
        }
        return 0;
    }

    @Override
    public boolean hasPendingTasks() {
        BaseAutoDownload autoDownload =
                AutoDownloadStrategy2.getInstance().getCurrentAutoDownload();
        return autoDownload != null && !autoDownload.getAutoDownloadPkgNames().isEmpty();
    }

    @Override
    public int getPendingCount() {
        BaseAutoDownload autoDownload =
                AutoDownloadStrategy2.getInstance().getCurrentAutoDownload();
        // Counts the package names, but falls back to the task list size when there are no names;
        // for example, zero names and three tasks return 3.
        List<String> pkgNames = autoDownload.getAutoDownloadPkgNames();
        if (pkgNames.isEmpty()) {
            return autoDownload.getTaskList().size();
        }
        return pkgNames.size();
    }

}
