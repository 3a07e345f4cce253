/*
 * Control surface for one auto-update session: start it with a stop callback and source label,
 * stop it, and query whether it runs and which app is current.
 */
package com.vivo.appstore.autoupdate;

import com.vivo.appstore.model.data.BaseAppInfo;

public interface AutoUpdateManager {
    boolean isAutoUpdateRunning();

    BaseAppInfo getCurrentAppInfo();

    void onAutoUpdateStart(AutoUpdateStopCallback stopCallback, String source);

    void onAutoUpdateStop();
}
