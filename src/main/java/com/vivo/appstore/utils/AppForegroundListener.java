package com.vivo.appstore.utils;

import com.vivo.appstore.manager.FrontBackgroundStatusManager;

/**
 * Keeps whether the app is in the foreground and since when, from the switches that
 * FrontBackgroundStatusManager reports (0 foreground, 1 background).
 */
public final class AppForegroundListener implements FrontBackgroundStatusManager.OnStatusChangedListener {
    public static final AppForegroundListener INSTANCE = new AppForegroundListener();

    private volatile boolean foreground;
    private volatile long switchTime;

    private AppForegroundListener() {
    }

    @Override
    public void onStatusChanged(int status) {
        if (status != 0 && status != 1) {
            return;
        }
        foreground = status == 0;
        switchTime = System.currentTimeMillis();
        AppLog.logDebugWithTag("AppForegroundListener", "app foreground: " + foreground);
    }

    public boolean isForeground() {
        return foreground;
    }

    /** Milliseconds spent in the current state, or 0 before the first switch. */
    public long getStateDuration() {
        return switchTime == 0 ? 0 : System.currentTimeMillis() - switchTime;
    }
}
