/*
 * Condition with code 4004. It reads a time-range string from the default prefs under the key,
 * falling back to the given default, and is satisfied when DateUtils.isInAnyTimeRange accepts it.
 * The string is read again on each check.
 */
package app.notify.condition;

import com.vivo.appstore.utils.DateUtils;

import app.prefs.PrefsRegistry;

public class SendTimeCondition implements NotifyCondition  {
    private String key;
    private String defaultValue;

    public SendTimeCondition(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public int getCode() {
        return 4004;
    }

    @Override
    public boolean isSatisfied() {
        String sendTime = PrefsRegistry.getDefaultPrefs().getString(key, defaultValue);
        return DateUtils.isInAnyTimeRange(sendTime);
    }

    @Override
    public String getLogTag() {
        return "NotifyLog.SendTimeCondition";
    }
}
