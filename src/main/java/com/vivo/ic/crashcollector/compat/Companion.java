package com.vivo.ic.crashcollector.compat;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.vivo.ic.crashcollector.utils.CrashLogger;

/**
 * Sits in front of ActivityThread's handler: it runs each message itself and, when an activity's
 * lifecycle step throws, logs it and has the ActivityKiller finish that activity.
 */
final class Companion implements Handler.Callback {
    private static final String TAG = "Cockroach";
    // ActivityThread.H message codes
    private static final int LAUNCH_ACTIVITY = 100;
    private static final int PAUSE_ACTIVITY = 101;
    private static final int PAUSE_ACTIVITY_FINISHING = 102;
    private static final int STOP_ACTIVITY_SHOW = 103;
    private static final int STOP_ACTIVITY_HIDE = 104;
    private static final int RESUME_ACTIVITY = 107;
    private static final int EXECUTE_TRANSACTION = 159;

    private final Handler mH;

    Companion(Handler mH) {
        this.mH = mH;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            mH.handleMessage(msg);
        } catch (Throwable t) {
            CrashLogger.error(TAG, "lifecycle message " + msg.what + " crashed", t);
            ActivityKiller killer = Cockroach.sActivityKiller;
            if (killer == null) {
                throw t;
            }
            if (Build.VERSION.SDK_INT >= 28) {
                if (msg.what != EXECUTE_TRANSACTION) {
                    throw t;
                }
                killer.finishLaunchActivity(msg);
            } else {
                switch (msg.what) {
                    case LAUNCH_ACTIVITY:
                        killer.finishLaunchActivity(msg);
                        break;
                    case RESUME_ACTIVITY:
                        killer.finishResumeActivity(msg);
                        break;
                    case PAUSE_ACTIVITY:
                    case PAUSE_ACTIVITY_FINISHING:
                        killer.finishPauseActivity(msg);
                        break;
                    case STOP_ACTIVITY_SHOW:
                    case STOP_ACTIVITY_HIDE:
                        killer.finishStopActivity(msg);
                        break;
                    default:
                        throw t;
                }
            }
        }
        return true;
    }
}
