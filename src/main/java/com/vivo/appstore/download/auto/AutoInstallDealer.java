/*
 * Limits automatic install attempts to one per 10 minutes of elapsed-realtime, except that
 * force-stop triggers are ignored and one-click-clear triggers bypass the limit.
 */
package com.vivo.appstore.download.auto;

import android.os.SystemClock;

import com.vivo.appstore.utils.AppLog;

import app.prefs.PrefsRegistry;
import app.task.VThreadManager;

/**
 * 自动安装时机选择
 */
public class AutoInstallDealer {

    private static String TAG = "AppStore.AutoInstallDealer";

    private static long INSTALL_INTERVAL_MS = 600000L; // 10分钟

    public static void tryAutoInstall(int triggerType) {
        if (triggerType == AutoDownloadHelper.TriggerType.TYPE_FORCE_STOP_RECEIVER.value()) {
            AppLog.logDebugWithTag(TAG, "Trigger is force stop");
            return;
        }

        long lastInstallTime = PrefsRegistry.getDefaultPrefs().getLong("key_install_interval", 0L);
        long nowRealtime = SystemClock.elapsedRealtime();
        // Math.abs keeps a stored time that is later than now from counting as a negative gap.
        if (triggerType != AutoDownloadHelper.TriggerType.TYPE_ONE_CLICK_CLEAR.value() &&
                Math.abs(nowRealtime - lastInstallTime) < INSTALL_INTERVAL_MS) {
            AppLog.logDebugWithTag(TAG, "Trigger install error, interval time disable");
            return;
        }
        // The time is saved before the task is posted, so each accepted attempt starts a new
        // 10-minute window.
        PrefsRegistry.getDefaultPrefs().putLong("key_install_interval", nowRealtime);
        VThreadManager.getInstance().post(new InstallSpaceDisableTask(), "store_thread_autoInstall");
    }
}
