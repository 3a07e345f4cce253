/*
 * Condition with code 4003, satisfied unless CommonUtils.isSameDayAsStored finds that the value
 * stored under the key falls on the same day. The value is read from the given prefs.
 */
package app.notify.condition;

import com.vivo.appstore.utils.CommonUtils;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

public class NotifySameDayCondition implements NotifyCondition {
    private String key;
    private AppPrefs settings;

    public NotifySameDayCondition(String key) {
        // Uses PrefsRegistry's default prefs for the stored value.
        this(key, PrefsRegistry.getDefaultPrefs());
    }
    public NotifySameDayCondition(String key, AppPrefs settings) {
        this.key = key;
        this.settings = settings;
    }

    @Override
    public int getCode() {
        return 4003;
    }

    @Override
    public boolean isSatisfied() {
        return !CommonUtils.isSameDayAsStored(settings, key);
    }

    @Override
    public String getLogTag() {
        return "NotifyLog.NotifySameDayCondition";
    }



}
