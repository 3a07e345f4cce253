package com.vivo.appstore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The app's log front: every call takes a tag and message parts, which are joined into one line.
 * A {@link Throwable} given as the last part is logged with its stack trace. Debug and verbose
 * lines are written only while {@link #DEBUG} / {@link #VERBOSE} are on.
 */
public final class LogUtils {
    private static final String PREFIX = "AppStore.";

    public static boolean DEBUG = Log.isLoggable("AppStore", Log.DEBUG);
    public static boolean VERBOSE = Log.isLoggable("AppStore", Log.VERBOSE);
    public static boolean debugEnabled = DEBUG;
    private static boolean debuggable;

    private LogUtils() {
    }

    /** Reads whether the app is debuggable; {@code forceDebug} turns debug lines on. */
    public static void init(Context context, boolean forceDebug) {
        if (context != null) {
            ApplicationInfo info = context.getApplicationInfo();
            debuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        if (forceDebug) {
            DEBUG = true;
            debugEnabled = true;
        }
    }

    public static boolean isDebuggable() {
        return debuggable || DEBUG;
    }

    static String join(Object... parts) {
        if (parts == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        int n = parts.length;
        if (n > 0 && parts[n - 1] instanceof Throwable) {
            n--;
        }
        for (int i = 0; i < n; i++) {
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    private static Throwable throwableOf(Object... parts) {
        if (parts != null && parts.length > 0 && parts[parts.length - 1] instanceof Throwable) {
            return (Throwable) parts[parts.length - 1];
        }
        return null;
    }

    private static String tag(String tag) {
        if (tag == null) {
            return "AppStore";
        }
        return tag.startsWith(PREFIX) ? tag : PREFIX + tag;
    }

    private static void write(int level, String tag, Object... parts) {
        if ((level == Log.DEBUG && !DEBUG) || (level == Log.VERBOSE && !VERBOSE)) {
            return;
        }
        String msg = join(parts);
        Throwable t = throwableOf(parts);
        if (t != null) {
            msg = msg + '\n' + Log.getStackTraceString(t);
        }
        Log.println(level, tag(tag), msg);
    }

    public static void v(String tag, Object... msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debugAll(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debugArgs(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debugValues(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debugJoin(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logValues(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logParts(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logInt(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, Object... msg) {
        write(Log.INFO, tag, msg);
    }

    public static void info(String tag, Object... msg) {
        write(Log.INFO, tag, msg);
    }

    public static void infoJoin(String tag, Object... msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logInfo(String tag, Object... msg) {
        write(Log.INFO, tag, msg);
    }

    public static void w(String tag, Object... msg) {
        write(Log.WARN, tag, msg);
    }

    public static void warn(String tag, Object... msg) {
        write(Log.WARN, tag, msg);
    }

    public static void logWarn(String tag, Object... msg) {
        write(Log.WARN, tag, msg);
    }

    public static void e(String tag, Object... msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(String tag, Object... msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logError(String tag, Object... msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logException(String tag, Object... msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logThrowable(String tag, Object... msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void exception(String tag, Object... msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void printException(String tag, Object... msg) {
        write(Log.ERROR, tag, msg);
    }
}
