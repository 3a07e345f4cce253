/*
 * Opens the library's private SharedPreferences file through the context held by ModuleBridge when
 * an instance is built, and exposes it through the public preferences field, which callers read
 * directly.
 */
package com.vivo.upgradelibrary.common.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;

/**
 * SharedPreferences manager class.
 */

public final class SharedPreferenceManager {

    private static final String TAG = "SharedPreferenceManager";

    private static final String SHARED_PREFERENCES_NAME = "vivo_upgrade_prefs";

    public SharedPreferences preferences;

    public SharedPreferenceManager() {
        Context context = ModuleBridge.instance.getContext();
        if (!TextUtils.isEmpty(SHARED_PREFERENCES_NAME)) {
            Logger.debug(TAG, "init sp");
            // Mode 0 is Context.MODE_PRIVATE; the name constant is non-empty, so this branch runs
            // on every construction.
            preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
        }
        Logger.debug(TAG, "construct SharePreferenceImpl");
    }
}
