/*
 * Provides the default auto-download policy, mostly by delegating to AutoDownloadHelper. The
 * per-app trigger cap comes from preferences, and byte counts go to FrequencyStrategy counters.
 * Trigger types 1 and 2 are first gated by server flags before the common conditions apply.
 */
package com.vivo.appstore.download.auto;

import app.prefs.PrefsRegistry;
import com.vivo.appstore.manager.FrequencyStrategy;
import com.vivo.appstore.utils.ServerSwitchUtils;
import com.vivo.appstore.utils.AppLog;

/**
 * WiFi场景下自动下载策略
 */
public class DefaultAutoDownloadPolicy implements AutoDownloadController {
    @Override
    public boolean isAutoDownloadEnabled() {
        return AutoDownloadHelper.isMobileLimitReached();
    }

    @Override
    public boolean canTrigger(int downloadCount) {
        // The cap defaults to 10 when the preference is unset. For example, 9 earlier triggers is
        // still allowed and 10 is not.
        int count = PrefsRegistry.getDefaultPrefs().getInt("key_u_auto_times", 10); //默认10次
        return downloadCount < count;
    }

    @Override
    public AutoDownloadHelper.TriggerResult triggerAutoDownload(int triggerType) {
        // Type 1 with flag 128 off returns SUCCESS at once, without common checks. Type 2 with
        // flag 64 off fails. Other types, and types whose flag is on, fall through to
        // checkCommonConditions.
        if (triggerType == 1) {
            if (!ServerSwitchUtils.isFlagEnabled(128L)) {
                return AutoDownloadHelper.TriggerResult.SUCCESS;
            }
        } else if (triggerType == 2) {
            if (!ServerSwitchUtils.isFlagEnabled(64L)) {
                return AutoDownloadHelper.TriggerResult.FAIL_WIFI_PASSIVE_SWITCH_OFF;
            }
        }
        return AutoDownloadHelper.checkCommonConditions();
    }

    @Override
    public void updateLastTime(long diff) {
        // addCount adds diff to counter 5 and returns the running total, which is logged.
        long count = FrequencyStrategy.getInstance().addCount(5, diff);
        AppLog.logDebugObjects("AppStore.AutoDownloadHelper", "onNewBytesOfWifiTaskMobileAutoDownload newBytes:", diff, ", totalBytes:", count);
    }

    @Override
    public boolean isTimeout(long millitime) {
        return AutoDownloadHelper.isSwitchOn(millitime);
    }

    @Override
    public boolean canResume(int triggerType) {
        // Short-circuits, so the type switch is only read when the common conditions succeed.
        return AutoDownloadHelper.checkCommonConditions() == AutoDownloadHelper.TriggerResult.SUCCESS &&
                AutoDownloadHelper.isTriggerTypeEnabled(triggerType);
    }

    @Override
    public void recordTime(long diff) {
        // This is the same as updateLastTime but accumulates into counter 2.
        long count = FrequencyStrategy.getInstance().addCount(2, diff);
        AppLog.logDebugObjects("AppStore.AutoDownloadHelper", "onNewBytesOfMobileAutoDownload newBytes:", diff, ", totalBytes:", count);
    }

    @Override
    public boolean isNetworkAvailable() {
        return AutoDownloadHelper.isWifiLimitReached();
    }
}
