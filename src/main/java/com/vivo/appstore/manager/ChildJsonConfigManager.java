/*
 * Caches one child JSON configuration in a static field. It is parsed from a preferences string on
 * first read and written back as JSON whenever it is set.
 */
package com.vivo.appstore.manager;

import android.text.TextUtils;

import app.prefs.PrefsRegistry;

import com.vivo.appstore.model.jsondata.ChildJsonConfigEntity;
import com.vivo.appstore.utils.JsonUtil;

public final class ChildJsonConfigManager {
    private static ChildJsonConfigEntity childJsonConfig;

    public static ChildJsonConfigEntity getChildJsonConfig() {
        if (childJsonConfig == null) {
            String json = PrefsRegistry.getDefaultPrefs().getString("com.vivo.appstore.KEY_JSON_CONFIG", null);
            // An empty or missing string leaves the field null, so each later call reads the
            // preferences again until a value is set.
            if (!TextUtils.isEmpty(json)) {
                childJsonConfig = JsonUtil.fromJsonSafely(json, ChildJsonConfigEntity.class);
            }
        }
        return childJsonConfig;
    }

    public static void setChildJsonConfig(ChildJsonConfigEntity childJsonConfigEntity) {
        // Memory and preferences are updated together, so a later process start reads back the
        // same value.
        childJsonConfig = childJsonConfigEntity;
        PrefsRegistry.getDefaultPrefs().putString("com.vivo.appstore.KEY_JSON_CONFIG", JsonUtil.toJsonSafely(childJsonConfigEntity));
    }
}
