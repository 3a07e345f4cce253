package com.vivo.ic.crashcollector.compat;

import android.os.IBinder;

/** API 15 to 20: the activity manager's finishActivity takes finishTask as a boolean. */
class ActivityKillerV15 extends ActivityKiller {
    @Override
    void finishActivity(IBinder token) throws Exception {
        finish(activityManagerNative(), token, false, boolean.class);
    }
}
