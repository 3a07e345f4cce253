/*
 * Runs an auto-download pass when some event fires, but only after several gates pass. The gates
 * are a 2-second debounce, the trigger type's own switch, an empty current auto-download list and,
 * checked on a worker thread, no active downloads. The last-accepted time is a static field that
 * every caller shares.
 */
package com.vivo.appstore.download.auto;

import android.provider.Settings;

import app.download.DownloadPackageHelper;
import app.task.WorkerThread;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.AppLog;

/**
 * 自动下载触发管理
 */

public class AutoDownloadTriggerManager {

    /**
     * Time of the last call that got past the debounce. It is shared by every trigger type.
     */
    private static long lastTriggerTime = 0L;
    public static long triggerCount = 0;

    public static void registerGameModeObserver() {
        AppStoreApplication.getAppContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor("is_game_mode"), true, new GameModeObserver());
    }

    public static void onTrigger(final AutoDownloadHelper.TriggerType triggerType) {
        long currentTime = System.currentTimeMillis();
        // Calls closer than 2000 ms to the last accepted one are dropped. For example, calls at
        // t=1000, t=2500 and t=3000 run, return and run: 2500-1000 is under 2000, but 3000-1000 is
        // not.
        if (currentTime - lastTriggerTime < 2000L) {
            return;
        }
        // This is set before the switch check, so a trigger whose type is disabled still restarts
        // the 2-second window.
        lastTriggerTime = currentTime;
        // The passed type's own switch decides.
        if (!AutoDownloadHelper.isTriggerTypeEnabled(triggerType.value())) {
            return;
        }
        AppLog.logDebugObjects("DL_TriggerManager", "autoDownloadPkgNamesList:",
                AutoDownloadStrategy2.getInstance().getCurrentAutoDownload().getAutoDownloadPkgNames(),
                " TriggerType:", triggerType.value());
        // An auto-download batch that is still in progress blocks a new trigger.
        if (!CommonUtils.isEmpty(AutoDownloadStrategy2.getInstance().getCurrentAutoDownload().getAutoDownloadPkgNames())) {
            AppLog.logDebugWithTag("DL_TriggerManager", "auto Downloading");
            return;
        }
        // The active-download lookup and the trigger itself run on the worker thread, so the check
        // and the trigger stay in order there.
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                if (!CommonUtils.isEmpty(DownloadPackageHelper.getActiveDownloadPkgNames(AppStoreApplication.getStaticContext()))) {
                    AppLog.logDebugWithTag("DL_TriggerManager", "has task running");
                    return;
                }
                AutoDownloadHelper.trigger(triggerType);
            }
        });
    }

}
