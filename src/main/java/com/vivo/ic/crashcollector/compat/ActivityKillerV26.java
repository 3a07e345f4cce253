package com.vivo.ic.crashcollector.compat;

import android.os.IBinder;

/** API 26 and 27: the manager comes from ActivityManager.getService(). */
class ActivityKillerV26 extends ActivityKiller {
    @Override
    void finishActivity(IBinder token) throws Exception {
        finish(activityManagerService(), token, 0, int.class);
    }
}
