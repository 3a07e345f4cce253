/*
 * Declares a component that receives activity lifecycle callbacks and also runs a silent-install
 * timing: it holds a state, registers and removes listeners, starts, and reports whether it is
 * active or paused.
 */
package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.app.Application;

import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingListener;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingState;

public interface SilentTimingCallback extends Application.ActivityLifecycleCallbacks {
    void addListener(SilentTimingListener timingListener);

    void setState(SilentTimingState state);

    boolean isActive();

    void start();

    void removeListener(SilentTimingListener timingListener);

    boolean isPaused();
}
