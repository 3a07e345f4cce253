package com.vivo.ic.crashcollector.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The crash SDK's own preferences; editor stays null until init has been given a context.
 */
public final class PrefsHelper {
    private static final String PREFS_NAME = "vivo_crashsdk_prefs";
    private static final PrefsHelper INSTANCE = new PrefsHelper();

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    private PrefsHelper() {
    }

    public static PrefsHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (prefs == null && context != null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }
}
