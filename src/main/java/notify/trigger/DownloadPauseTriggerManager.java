/*
 * Shows the download-pause notification when an accepted trigger fires, provided the network is
 * available and no notification was triggered in the last minute. shouldTrigger accepts type
 * values 4, 5 and 20. onTriggerDone runs the checks and picks the code string passed to the
 * notification from the type value.
 */
package notify.trigger;

import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerListener;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NetUtils;

/*
 *
 * 失败暂停自愈提醒监听
 */

public final class DownloadPauseTriggerManager implements UniformTriggerListener {
    public static final DownloadPauseTriggerManager INSTANCE = new DownloadPauseTriggerManager();
    private static volatile long lastTriggerTime = 0L;


    private DownloadPauseTriggerManager() {
    }

    private final boolean isSystemTrigger(BaseTriggerType type) {
        if (type == null) {
            AppLog.logDebugWithTag("DownloadPauseTriggerManager", "isAlarmOrSystemReceiver--type is null");
            return false;
        }
        switch (type.getValue()) {
            case 4:
            case 5:
            case 20:
                return true;
        }
        return false;
    }

    private final void triggerPauseNotify(BaseTriggerType type) {
        if (type == null) {
            AppLog.logDebugWithTag("DownloadPauseTriggerManager", "triggerDownloadPauseNotify--type is null");
            return;
        }
        // Returns before the throttle stamp is touched, so a trigger that arrives without network
        // does not block the next one.
        if (!NetUtils.isNetworkAvailable()) {
            return;
        }

        long curTime = System.currentTimeMillis();
        // Same one-minute window: a trigger 59999 ms after the last accepted one is dropped, and
        // one at 60000 ms passes.
        if (curTime - lastTriggerTime < 60 * 1000) {
            AppLog.logDebugWithTag("DownloadPauseTriggerManager", " there has trigger in one minute");
            return;
        }
        lastTriggerTime = curTime;
        // Types 4 and 5 each get their own code; any other value, including 20, falls to the
        // default code.
        switch (type.getValue()) {
            case 4:
                AppStoreNotificationManager.getInstance().showNotifyType16("110");
                break;
            case 5:
                AppStoreNotificationManager.getInstance().showNotifyType16("111");
                break;
            default:
                AppStoreNotificationManager.getInstance().showNotifyType16("100");
                break;
        }
    }

    @Override
    public void onTriggerDone(BaseTriggerType type) {
        triggerPauseNotify(type);
    }

    @Override
    public boolean shouldTrigger(BaseTriggerType type) {
        return isSystemTrigger(type);
    }
}
