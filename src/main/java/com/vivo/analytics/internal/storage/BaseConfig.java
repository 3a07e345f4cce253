package com.vivo.analytics.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A config whose @ConfigField fields are kept in a preference file named by the class's
 * @ConfigType, the name and the appId. load() sets each field that the file holds (the field's
 * initial value stays otherwise); save() writes them all. Fields of group 1 load only when load
 * is asked for all groups.
 */
public abstract class BaseConfig {
    protected final Context context;
    private final String storeName;

    protected BaseConfig(Context context, String name, String appId) {
        this.context = context != null ? context.getApplicationContext() : null;
        ConfigType type = getClass().getAnnotation(ConfigType.class);
        this.storeName = (type != null ? type.value() : getClass().getSimpleName())
                + (name != null && !name.isEmpty() ? "-" + name : "") + "-" + appId;
    }

    private SharedPreferences prefs() {
        return context != null ? context.getSharedPreferences(storeName, Context.MODE_PRIVATE) : null;
    }

    public void load(boolean allGroups) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        for (Field field : getClass().getDeclaredFields()) {
            ConfigField cf = field.getAnnotation(ConfigField.class);
            if (cf == null || Modifier.isStatic(field.getModifiers()) || (cf.group() != 0 && !allGroups)
                    || !prefs.contains(cf.value())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Class<?> t = field.getType();
                String key = cf.value();
                if (t == boolean.class) {
                    field.setBoolean(this, prefs.getBoolean(key, field.getBoolean(this)));
                } else if (t == int.class) {
                    field.setInt(this, prefs.getInt(key, field.getInt(this)));
                } else if (t == long.class) {
                    field.setLong(this, prefs.getLong(key, field.getLong(this)));
                } else if (t == String.class) {
                    field.set(this, prefs.getString(key, (String) field.get(this)));
                }
            } catch (IllegalAccessException | ClassCastException e) {
                // a value stored under another type is left out
            }
        }
    }

    public void save() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Field field : getClass().getDeclaredFields()) {
            ConfigField cf = field.getAnnotation(ConfigField.class);
            if (cf == null || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Class<?> t = field.getType();
                if (t == boolean.class) {
                    editor.putBoolean(cf.value(), field.getBoolean(this));
                } else if (t == int.class) {
                    editor.putInt(cf.value(), field.getInt(this));
                } else if (t == long.class) {
                    editor.putLong(cf.value(), field.getLong(this));
                } else if (t == String.class) {
                    editor.putString(cf.value(), (String) field.get(this));
                }
            } catch (IllegalAccessException e) {
                // not reachable: the field was made accessible
            }
        }
        editor.apply();
    }
}
