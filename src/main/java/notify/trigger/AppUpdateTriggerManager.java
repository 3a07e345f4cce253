/*
 * Decides which trigger types may raise the app-update reminder and, once a trigger fires, checks
 * on a pool thread whether a reminder is currently allowed before recording the trigger type and
 * showing the notification. shouldTrigger filters the types, onTriggerDone runs the background
 * check, and handleTrigger does the record-then-show step.
 */
package notify.trigger;

import app.task.VThreadManager;

import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerListener;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

import updatenotice.UpdateNoticeRecorder;

/**
 * 应用升级提醒管理
 */
public class AppUpdateTriggerManager implements UniformTriggerListener {
    /**
     * Holds the single instance; the private constructor leaves creation to this holder's
     * newInstance.
     */
    private static SingletonHolder<AppUpdateTriggerManager> instanceHolder = new SingletonHolder<AppUpdateTriggerManager>() {
        @Override
        protected AppUpdateTriggerManager newInstance() {
            return new AppUpdateTriggerManager();
        }
    };

    public static AppUpdateTriggerManager getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Accepts only the listed type values; a null type is logged and rejected instead of being
     * dereferenced.
     */
    private boolean isSystemTrigger(BaseTriggerType type) {
        if (type == null) {
            AppLog.logDebugWithTag("NotifyLog.AppUpdateNotifyTriggerManager", "isAlarmOrSystemReceiver--type is null");
            return false;
        }
        switch (type.getValue()) {
            case 2:
            case 12:
            case 4:
            case 5:
            case 20:
            case 21:
            case 22:
                return true;
        }
        return false;
    }

    /**
     * Reads type.getValue() for the log before any null check, so callers must pass a non-null
     * type. The canNotify check and the notification run on the thread pool, off the caller's
     * thread.
     */
    @Override
    public void onTriggerDone(BaseTriggerType type) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        AppLog.logDebugObjects("NotifyLog.AppUpdateNotifyTriggerManager", "type:", type.getValue(), "triggerDone current Time:", df.format(new Date()));
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                boolean sendAble = UpdateNoticeRecorder.getInstance().canNotify();
                AppLog.logDebugObjects("NotifyLog.AppUpdateNotifyTriggerManager", "canSend : ", sendAble);
                if (sendAble) {
                    handleTrigger(type);
                }
            }
        });
    }

    @Override
    public boolean shouldTrigger(BaseTriggerType type) {
        return isSystemTrigger(type);
    }

    /**
     * Records the type value first, then shows the notification; it does not check canNotify
     * itself, so a direct call skips that gate.
     */
    public void handleTrigger(BaseTriggerType type) {
        UpdateNoticeRecorder.getInstance().setNoticeState(type.getValue());
        AppStoreNotificationManager.getInstance().showNotifyType3();
    }

    private AppUpdateTriggerManager() {

    }
}
