/*
 * Starts a trash scan when an accepted trigger fires, dropping any trigger that arrives within one
 * minute of the last accepted one. shouldTrigger filters the type values and onTriggerDone applies
 * the throttle. Types 12 and 31 start the scan at once, while every other type is posted to run
 * after ten seconds.
 */
package notify.trigger;

import app.clean.trigger.ScanTrashTrigger;
import app.task.VThreadManager;

import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerListener;
import com.vivo.appstore.utils.AppLog;

/*
 * 触发后进行清理垃圾的监听,默认间隔一分钟
 */
public final class CleanTriggerManager implements UniformTriggerListener {
    public static final CleanTriggerManager INSTANCE = new CleanTriggerManager();
    /**
     * Shared throttle timestamp in milliseconds; because it starts at 0, the first trigger always
     * passes the one-minute check.
     */
    private static volatile long lastTriggerTime = 0;

    private CleanTriggerManager() {
    }

    private final boolean isSystemTrigger(BaseTriggerType type) {
        if (type == null) {
            AppLog.logDebugWithTag("Clean.CleanNotifyTriggerManager", "isAlarmOrSystemReceiver--type is null");
            return false;
        }
        switch (type.getValue()) {
            case 4:
            case 5:
            case 11:
            case 31:
            case 19:
            case 20:
            case 21:
            case 22:
                return true;
        }
        return false;
    }

    private final void uniformTrigger(BaseTriggerType type) {
        if (type == null) {
            AppLog.logDebugWithTag("Clean.CleanNotifyTriggerManager", "uniformTrigger type is null");
            return;
        }

        int triggerType = type.getValue();
        AppLog.logDebugObjects("Clean.CleanNotifyTriggerManager", "uniformTrigger type is ", triggerType);
        long curTime = System.currentTimeMillis();
        // Example: after a trigger is accepted at 100000 ms, one at 130000 ms gives 30000 < 60000
        // and is dropped, while one at 161000 ms passes. The stamp is set before the delayed
        // dispatch, so triggers during the ten-second wait are dropped too.
        if (curTime - lastTriggerTime < 60 * 1000) {
            AppLog.logDebugWithTag("Clean.CleanNotifyTriggerManager", " there has trigger in one minute");
            return;
        }
        lastTriggerTime = curTime;
        // 类型 12 和 31 立即执行，其余延时 10 秒
        if (triggerType == 12
                || triggerType == 31) {
            ScanTrashTrigger.instance.start(triggerType);
            return;
        }

        VThreadManager.getInstance().postDelayed(() -> dispatchType(triggerType), "Clean.CleanNotifyTriggerManager", 10000L);
    }

    private static final void dispatchType(int type) {
        ScanTrashTrigger.instance.start(type);
    }

    @Override
    public final void onTriggerDone(BaseTriggerType type) {
        uniformTrigger(type);
    }

    @Override
    public final boolean shouldTrigger(BaseTriggerType type) {
        return isSystemTrigger(type);
    }

}
