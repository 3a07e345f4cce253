/*
 * Condition with code 4001. It reads the last stored time under its key from the given prefs,
 * using 0 when the key is absent. It is satisfied when CommonUtils.isExpired reports that time as
 * expired against the interval in milliseconds.
 */
package app.notify.condition;

import com.vivo.appstore.utils.CommonUtils;

import app.prefs.AppPrefs;

public class NotifyIntervalCondition implements NotifyCondition {
    private String key;
    private long intervalMillis;
    private AppPrefs settings;

    public NotifyIntervalCondition(String key, long intervalMillis, AppPrefs settings) {
        this.key = key;
        this.intervalMillis = intervalMillis;
        this.settings = settings;
    }

    @Override
    public int getCode() {
        return 4001;
    }

    @Override
    public boolean isSatisfied() {
        return CommonUtils.isExpired(settings.getLong(key, 0L), intervalMillis);
    }

    @Override
    public String getLogTag() {
        return "NotifyLog.NotifyIntervalCondition";
    }
}
