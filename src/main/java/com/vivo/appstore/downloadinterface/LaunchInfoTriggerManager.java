/*
 * Reacts to app-wide trigger events by asking the download service manager to report app info, but
 * only for trigger values 1, 4, 5 and 22. getInstance returns the instance held by a
 * SingletonHolder, whose newInstance logs and then constructs it.
 */
package com.vivo.appstore.downloadinterface;

import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerListener;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;

public class LaunchInfoTriggerManager implements UniformTriggerListener {
    private static SingletonHolder<LaunchInfoTriggerManager> instanceHolder = new SingletonHolder<LaunchInfoTriggerManager>() {
        @Override
        protected LaunchInfoTriggerManager newInstance() {
            AppLog.logDebugWithTag("LaunchInfoTriggerManager","new Instance ");
            return new LaunchInfoTriggerManager();
        }
    };

    public LaunchInfoTriggerManager() {
    }

    public static LaunchInfoTriggerManager getInstance() {
        return instanceHolder.getInstance();
    }

    @Override
    public void onTriggerDone(BaseTriggerType baseTriggerType) {
        AppLog.logDebugObjects("LaunchInfoTriggerManager", "triggerDone,type: ", baseTriggerType);
        // The report itself is delegated; this listener keeps no state of its own.
        DownloadServiceManager.getInstance().tryReportAppInfo();
    }

    @Override
    public boolean shouldTrigger(BaseTriggerType baseTriggerType) {
        // Compares the trigger's raw getValue, so any other value, such as 2, returns false. A
        // null trigger throws NullPointerException here.
        return baseTriggerType.getValue() == 1 || baseTriggerType.getValue() == 4 || baseTriggerType.getValue() == 5 || baseTriggerType.getValue() == 22;
    }
}
