/*
 * Schedules LowSpaceCacheTrigger when the trigger center sends type 4, 5, 11, 12, 19, 20, 21 or
 * 22, at most once per minute. shouldTrigger does the type filtering and uniformTrigger applies
 * the per-minute gate; both reject a null type.
 */
package com.vivo.appstore.trigger;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;

import spacecheck.LowSpaceCacheTrigger;

public class NotCommonlyUsedAppTriggerManager implements UniformTriggerListener {

    private static SingletonHolder<NotCommonlyUsedAppTriggerManager> INSTANCE_HOLDER = new SingletonHolder<NotCommonlyUsedAppTriggerManager>() {
        @Override
        protected NotCommonlyUsedAppTriggerManager newInstance() {
            return new NotCommonlyUsedAppTriggerManager();
        }
    };
    /**
     * Wall-clock time of the last scheduling; starting at 0 lets the first trigger through.
     */
    private long lastTriggerTime = 0L;

    private NotCommonlyUsedAppTriggerManager() {
    }

    public static NotCommonlyUsedAppTriggerManager getInstance() {
        return INSTANCE_HOLDER.getInstance();
    }

    private boolean isAlarmOrSystemReceiver(BaseTriggerType type) {
        if (type == null) {
            AppLog.logDebugWithTag("NotCommonlyUsedAppTriggerManager", "isAlarmOrSystemReceiver--type is null");
            return false;
        }
        int triggerType = type.getValue();
        // The same codes as TriggerTypeUtils groups A and D without 10, plus 12.
        boolean flag = triggerType == 4
                || triggerType == 5
                || triggerType == 11
                || triggerType == 12
                || triggerType == 19
                || triggerType == 20
                || triggerType == 21
                || triggerType == 22;
        return flag;
    }

    private void uniformTrigger(BaseTriggerType type) {
        if (type == null) {
            AppLog.logDebugWithTag("NotCommonlyUsedAppTriggerManager", "uniformTrigger type is null");
            return;
        }
        AppLog.logDebugObjects("NotCommonlyUsedAppTriggerManager", "uniformTrigger type is ", type.getValue());
        long currentTime = System.currentTimeMillis();
        // There is no absolute value here: if the clock is set back, the difference is negative
        // and counts as within the minute until the clock reaches the stored time plus 60000 ms.
        if (currentTime - lastTriggerTime < 60 * 1000) {
            AppLog.logDebugWithTag("NotCommonlyUsedAppTriggerManager", " there has trigger in one minute");
            return;
        }
        // Stamped before scheduling, so the minute counts from this call.
        lastTriggerTime = currentTime;
        LowSpaceCacheTrigger.getInstance().scheduleTrigger();
    }

    @Override
    public void onTriggerDone(BaseTriggerType type) {
        uniformTrigger(type);
    }

    @Override
    public boolean shouldTrigger(BaseTriggerType type) {
        return isAlarmOrSystemReceiver(type);
    }
}
