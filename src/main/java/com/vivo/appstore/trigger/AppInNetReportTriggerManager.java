/*
 * Reports a store-info analytics event with the supported ABIs and ROM version when the trigger
 * center fires an accepted type. Two limits apply. A trigger within 60 seconds of the last
 * accepted one is dropped. FrequencyStrategy caps reports under counter key 7 within
 * reportWindowMs. A group C trigger after the app has been upgraded clears that counter first, so
 * the old count cannot block a report after an upgrade.
 */
package com.vivo.appstore.trigger;

import android.os.SystemClock;

import app.analytics4.DataAnalyticsReporter;
import app.reflect.RomVersion;
import upgrade.SelfUpgradeHelper;

import com.vivo.appstore.manager.FrequencyStrategy;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.FlavorUtil;
import com.vivo.appstore.utils.SpecialParamsManager;

/**
 * Desc {@link AppInNetReportTriggerManager} 商店的信息上报工具类
 */
public final class AppInNetReportTriggerManager implements UniformTriggerListener {

    /**
     * Eagerly created single instance; with a private constructor and static throttle time, all
     * calls share one state.
     */
    public static final AppInNetReportTriggerManager INSTANCE = new AppInNetReportTriggerManager();
    /**
     * 上次触发上报的时间，60秒内的重复触发会被忽略
     */
    private static volatile long lastTriggerTime = 0L;
    /**
     * 上报频率控制的时间窗口
     */
    private static final long reportWindowMs = FlavorUtil.getFlavorCode();

    private AppInNetReportTriggerManager() {
    }

    private final boolean isVersionChanged() {
        return SelfUpgradeHelper.isAppstoreUpgraded();
    }

    private final void tryReport2() {
        AppLog.logDebugObjects("UniformTriggerManager#AppInNetReportTriggerManager", "tryReport(),", Thread.currentThread().getName());

        FrequencyStrategy frequencyStrategy = FrequencyStrategy.getInstance();
        // The cap is checked before reporting and the count rises only after the event is sent, so
        // a skipped trigger uses no slot.
        if (frequencyStrategy.isLimitReached(7, reportWindowMs)) {
            AppLog.logDebugWithTag("UniformTriggerManager#AppInNetReportTriggerManager", "tryReport() report ignore:The number of reports in a day reaches the limit");
            return;
        }
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("abi", SpecialParamsManager.getInstance().getSupportedAbis()).putKeyValue("os_version", RomVersion.romValue[1]);
        DataAnalyticsReporter.reportEventInternal("00335|010", true, map);
        FrequencyStrategy.getInstance().incrementCount(7);
        AppLog.logDebugWithTag("UniformTriggerManager#AppInNetReportTriggerManager", "tryReport() report trigger");
    }

    @Override
    public void onTriggerDone(BaseTriggerType type) {
        AppLog.logDebugObjects("UniformTriggerManager#AppInNetReportTriggerManager", "triggerDone type：", type);
        // A null type is treated as value 0, which is in no group, so it never clears the limit.
        if (TriggerTypeUtils.isGroupC(type != null ? type.getValue() : 0)
                && isVersionChanged()) {
            AppLog.logDebugWithTag("UniformTriggerManager#AppInNetReportTriggerManager", "triggerDone: version changed, clear limit");
            FrequencyStrategy.getInstance().clearTimes(7);
        }
        // elapsedRealtime does not change when the wall clock is set. The stored time starts at
        // 0, and the first trigger passes however long the device has been up.
        if (lastTriggerTime == 0L || Math.abs(SystemClock.elapsedRealtime() - lastTriggerTime) > 60 * 1000) {
            tryReport2();
            // The 60-second window restarts at every accepted trigger, even when tryReport2 stops
            // at the cap. Example: accepted at 100000 ms uptime, a trigger at 130000 is ignored
            // and one at 160001 passes.
            lastTriggerTime = SystemClock.elapsedRealtime();
        } else {
            AppLog.logDebugWithTag("UniformTriggerManager#AppInNetReportTriggerManager", "triggerDone called lately , ignore this time.");
        }
    }

    @Override
    public boolean shouldTrigger(BaseTriggerType type) {
        boolean shouldTrigger = false;
        if (type != null) {
            // Accepts groups A to D plus types 12 and 13; a null type is refused.
            shouldTrigger = TriggerTypeUtils.isGroupC(type.getValue())
                    || TriggerTypeUtils.isGroupD(type.getValue())
                    || TriggerTypeUtils.isGroupA(type.getValue())
                    || TriggerTypeUtils.isGroupB(type.getValue())
                    || 13 == type.getValue()
                    || 12 == type.getValue();
        }
        return shouldTrigger;
    }

}
