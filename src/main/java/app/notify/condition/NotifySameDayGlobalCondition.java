/*
 * Condition with code 4003, like NotifySameDayCondition, but the last time comes from a system
 * global setting rather than from app prefs. It is read through the content resolver of the app
 * context, and the condition is satisfied when that time is not within today.
 */
package app.notify.condition;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.SettingsGlobalUtil;

import app.config.AppContext;

public class NotifySameDayGlobalCondition implements NotifyCondition {
    private String key;

    public NotifySameDayGlobalCondition(String key) {
        this.key = key;
    }

    @Override
    public int getCode() {
        return 4003;
    }

    @Override
    public boolean isSatisfied() {
        // A missing setting reads as 0. AppContext must already hold a context, because getContext
        // returns null until one is set.
        long lastTime = SettingsGlobalUtil.getGlobalSetting(AppContext.getInstance().getContext().getContentResolver(), key, 0L).longValue();
        boolean isSameDay = CommonUtils.isWithinToday(lastTime);
        if (isSameDay) {
            AppLog.logDebugObjects("NotifyLog.NotifySameDayJudgeBySettingsGlobalCondition",
                    "Only pop up ", key,"once a day");
        }
        return !isSameDay;
    }

    @Override
    public String getLogTag() {
        return "NotifyLog.NotifySameDayJudgeBySettingsGlobalCondition";
    }



}
