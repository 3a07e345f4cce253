package com.vivo.appstore.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

/**
 * Works out at each process start whether it is the first start, the first after a version change,
 * or a plain one, and stores the version code for the next start.
 */
public class StartupStateChecker {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_FIRST_START = 1;
    public static final int STATE_VERSION_CHANGED = 2;
    private static final String KEY_LAST_VERSION = "KEY_STARTUP_LAST_VERSION_CODE";
    private static int lastState = STATE_NORMAL;

    private final Context context;

    public StartupStateChecker(Context context) {
        this.context = context;
    }

    public int check() {
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        int last = prefs.getInt(KEY_LAST_VERSION, -1);
        int current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logErrorException("StartupStateChecker", "check", e);
            return lastState;
        }
        int state = last == -1 ? STATE_FIRST_START : (last != current ? STATE_VERSION_CHANGED : STATE_NORMAL);
        if (state != STATE_NORMAL) {
            prefs.putInt(KEY_LAST_VERSION, current);
        }
        lastState = state;
        AppLog.logDebugWithTag("StartupStateChecker", context.getPackageName() + " start state " + state
                + ", version " + last + " -> " + current);
        return state;
    }

    /** The state found by the last check() of this process. */
    public static int getLastState() {
        return lastState;
    }
}
