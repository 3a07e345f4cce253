package com.vivo.ic.crashcollector.compat;

import android.os.IBinder;

/** API 24 and 25: finishTask became an int (0 keeps the task). */
class ActivityKillerV25 extends ActivityKiller {
    @Override
    void finishActivity(IBinder token) throws Exception {
        finish(activityManagerNative(), token, 0, int.class);
    }
}
