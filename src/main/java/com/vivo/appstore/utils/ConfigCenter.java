package com.vivo.appstore.utils;

import android.text.TextUtils;

import app.prefs.PrefsRegistry;

/**
 * Reads single values of the server configuration by key. The values are the ones the config
 * request stores (the "com.vivo.appstore.config_info" preferences that AppConfigManager reads);
 * a key the server never sent gives the caller's default.
 */
public final class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();

    private ConfigCenter() {
    }

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        String value = PrefsRegistry.getPrefs("com.vivo.appstore.config_info").getString(key, defaultValue);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
