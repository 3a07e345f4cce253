/*
 * Condition with code 1001, satisfied when getBoolean3 returns true for the key, falling back to
 * the constructor's default. The prefs come from PrefsRegistry unless a prefs object is passed in.
 */
package app.notify.condition;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

public class ServerSwitchCondition implements NotifyCondition {
    private String key;
    private AppPrefs settings;
    private boolean defaultValue;

    public ServerSwitchCondition(String key, boolean defaultValue) {
        this(key, PrefsRegistry.getDefaultPrefs(), defaultValue);
    }

    public ServerSwitchCondition(String key, AppPrefs settings, boolean defaultValue) {
        this.key = key;
        this.settings = settings;
        this.defaultValue = defaultValue;
    }

    @Override
    public int getCode() {
        return 1001;
    }

    @Override
    public boolean isSatisfied() {
        return settings.getBoolean3(key, defaultValue);
    }

    @Override
    public String getLogTag() {
        return "NotifyLog.ServerSwitchCondition";
    }
}
