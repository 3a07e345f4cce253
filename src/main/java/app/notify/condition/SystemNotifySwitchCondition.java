/*
 * Condition with code 1003, satisfied when NotifyTool.isNotificationEnabled returns true.
 */
package app.notify.condition;

import app.notify5.NotifyTool;

public class SystemNotifySwitchCondition implements NotifyCondition {

    @Override
    public int getCode() {
        return 1003;
    }

    @Override
    public boolean isSatisfied() {
        return NotifyTool.isNotificationEnabled();
    }

    @Override
    public String getLogTag() {
        return "NotifyLog.SystemNotifySwitchCondition";
    }
}
