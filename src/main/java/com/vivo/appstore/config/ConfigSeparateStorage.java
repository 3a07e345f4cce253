/*
 * Writes every field of a ConfigInfo into its own preferences file, one key per field, and reads
 * single values back by key. saveConfig uses reflection, so a field's name becomes its key and its
 * declared type picks the setter. The getters return the caller's default for an empty key.
 */
package com.vivo.appstore.config;

import android.text.TextUtils;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.config.mode.jsondata.ConfigInfo;
import com.vivo.appstore.utils.AppLog;

import java.lang.reflect.Field;

class ConfigSeparateStorage {

    /**
     * Backed by the preference store named for config info, separate from the default prefs.
     */
    private final AppPrefs store;

    ConfigSeparateStorage() {
        store = PrefsRegistry.getPrefs("com.vivo.appstore.config_info");
    }

    protected int getInt(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        } else {
            return store.getInt(key, defaultValue);
        }
    }

    protected long getLong(String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        } else {
            return store.getLong(key, defaultValue);
        }
    }

    protected String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        } else {
            return store.getString(key, defaultValue);
        }
    }

    /**
     * Synchronized so two saves cannot interleave their per-field writes. Only fields declared on
     * the runtime class are read, not inherited ones.
     */
    public synchronized void saveConfig(ConfigInfo configInfo) {
        if (configInfo == null) {
            return;
        }
        Field[] fields = configInfo.getClass().getDeclaredFields();
        AppPrefs mStore = store;
        for (Field f : fields) {
            if (f == null) {
                continue;
            }
            String type = f.getType().getSimpleName();
            String name = f.getName();
            Object value = null;
            try {
                // Fields that cannot be read reflectively throw here; they are logged and skipped,
                // and the remaining fields are still saved.
                value = f.get(configInfo);
            } catch (Exception e) {
                AppLog.logThrowable("SeparateStorage", e);
                continue;
            }
            // Matching is by simple type name, so only primitive int, long and boolean and String
            // are stored. A boxed Integer field reports "Integer" and falls to the default branch.
            switch (type) {
                case "int":
                    if (value instanceof Integer) {
                        mStore.putInt3(name, ((Integer) value).intValue());
                    }
                    break;
                case "long":
                    if (value instanceof Long) {
                        mStore.putLong2(name, ((Long) value).longValue());
                    }
                    break;
                case "boolean":
                    if (value instanceof Boolean) {
                        mStore.putBoolean2(name, ((Boolean) value).booleanValue());
                    }
                    break;
                case "String":
                    // A null or empty string is stored as "", so a later getString returns ""
                    // rather than the caller's default.
                    if (TextUtils.isEmpty((String) value)) {
                        value = "";
                    }
                    mStore.putString3(name, (String) value);
                    break;
                default:
                    AppLog.logDebugObjects("SeparateStorage", "type not support. type: ", type);
                    break;
            }
            AppLog.logDebugObjects("SeparateStorage", "ConfigKeyName:", name, " type:", type, " value:", value);
        }
    }
}
