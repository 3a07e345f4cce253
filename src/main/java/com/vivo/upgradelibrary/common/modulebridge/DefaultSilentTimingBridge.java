package com.vivo.upgradelibrary.common.modulebridge;

import android.app.Activity;
import android.os.Bundle;

import com.vivo.upgradelibrary.common.modulebridge.bridge.SilentTimingCallback;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingListener;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingState;

import java.util.LinkedHashSet;

/**
 * Used when the host registered no activity tracker: no page is known to be open, so the app
 * counts as in the background with all pages closed.
 */
public final class DefaultSilentTimingBridge implements SilentTimingCallback {
    private final LinkedHashSet<SilentTimingListener> listeners = new LinkedHashSet<>();
    private SilentTimingState state;

    @Override
    public void addListener(SilentTimingListener timingListener) {
        if (timingListener != null) {
            listeners.add(timingListener);
        }
    }

    @Override
    public void setState(SilentTimingState state) {
        this.state = state;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void start() {
        if (state != null) {
            state.handler.removeCallbacksAndMessages(null);
        }
        state = null;
    }

    @Override
    public void removeListener(SilentTimingListener timingListener) {
        listeners.remove(timingListener);
    }

    @Override
    public boolean isPaused() {
        return true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
