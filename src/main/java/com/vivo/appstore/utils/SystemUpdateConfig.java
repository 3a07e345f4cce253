package com.vivo.appstore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.AppContext;

/**
 * Settings kept for the system update (upgrade library) module, one preference file per module
 * name: a stored value wins over the caller's default.
 */
public class SystemUpdateConfig {
    private static final SystemUpdateConfig INSTANCE = new SystemUpdateConfig();

    public static SystemUpdateConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String defValue, String module) {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return defValue;
        }
        SharedPreferences prefs = context.getSharedPreferences(module, Context.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }
}
