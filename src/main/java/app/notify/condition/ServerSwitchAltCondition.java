/*
 * Condition with code 1002, satisfied when getBoolean3 returns true for the key, using the given
 * default when needed. It matches ServerSwitchCondition except for its code, and it even shares
 * that class's log tag.
 */
package app.notify.condition;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

public class ServerSwitchAltCondition implements NotifyCondition {
    private String key;
    private AppPrefs settings;
    private boolean defaultValue;

    public ServerSwitchAltCondition(String key, boolean defaultValue) {
        // Falls back to PrefsRegistry's default prefs when no prefs object is passed.
        this(key, PrefsRegistry.getDefaultPrefs(), defaultValue);
    }

    public ServerSwitchAltCondition(String key, AppPrefs settings, boolean defaultValue) {
        this.key = key;
        this.settings = settings;
        this.defaultValue = defaultValue;
    }

    @Override
    public int getCode() {
        return 1002;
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
