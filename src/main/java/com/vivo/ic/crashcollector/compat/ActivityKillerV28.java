package com.vivo.ic.crashcollector.compat;

import android.os.IBinder;

/**
 * API 28 and up: every lifecycle step comes as one transaction message, whose activity token
 * names the activity to finish.
 */
class ActivityKillerV28 extends ActivityKiller {
    @Override
    void finishActivity(IBinder token) throws Exception {
        finish(activityManagerService(), token, 0, int.class);
    }
}
