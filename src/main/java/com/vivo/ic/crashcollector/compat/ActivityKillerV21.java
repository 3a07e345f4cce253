package com.vivo.ic.crashcollector.compat;

import android.os.IBinder;

/** API 21 to 23: as on API 15, through ActivityManagerNative, finishTask a boolean. */
class ActivityKillerV21 extends ActivityKiller {
    @Override
    void finishActivity(IBinder token) throws Exception {
        finish(activityManagerNative(), token, false, boolean.class);
    }
}
