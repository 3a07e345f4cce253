package logging.backend;

import android.util.Log;

/**
 * Log backend of the analytics SDK's LogUtil: writes to android.util.Log.
 */
public final class LogWriter {
    private LogWriter() {
    }

    public static int verbose(String tag, String msg) {
        return Log.v(tag, String.valueOf(msg));
    }

    public static int verbose(String tag, String msg, Throwable tr) {
        return Log.v(tag, String.valueOf(msg), tr);
    }

    public static int debug(String tag, String msg) {
        return Log.d(tag, String.valueOf(msg));
    }

    public static int info(String tag, String msg) {
        return Log.i(tag, String.valueOf(msg));
    }

    public static int info(String tag, String msg, Throwable tr) {
        return Log.i(tag, String.valueOf(msg), tr);
    }

    public static int warn(String tag, String msg) {
        return Log.w(tag, String.valueOf(msg));
    }

    public static int error(String tag, String msg) {
        return Log.e(tag, String.valueOf(msg));
    }

    public static int error(String tag, String msg, Throwable tr) {
        return Log.e(tag, String.valueOf(msg), tr);
    }

    public static String throwableToString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
