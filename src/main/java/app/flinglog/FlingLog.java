package app.flinglog;

import com.vivo.appstore.utils.LogUtils;

/** Log of the fling estimates (the app's log under the caller's tag). */
public final class FlingLog {
    private FlingLog() {
    }

    public static void logWarn(String tag, String msg) {
        LogUtils.logWarn(tag, msg);
    }
}
