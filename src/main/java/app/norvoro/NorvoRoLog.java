/*
 * Static logging wrappers that prefix each tag and forward to VLog at debug, info, warn or error
 * level. Each level has its own package-visible flag; all are false by default, so nothing is
 * logged until code in this package sets them. A level's flag is checked before the tag is
 * concatenated.
 */
package app.norvoro;

import vivo.util.VLog;

public class NorvoRoLog {
    /**
     * Prepended to every tag, so tag "Net" is logged as "norvoro-proxy.Net".
     */
    static String tagPrefix = "norvoro-proxy.";
    /**
     * Each flag covers both the plain and the throwable method of its level.
     */
    static boolean infoEnabled;
    static boolean warnEnabled;
    static boolean errorEnabled;
    static boolean debugEnabled;

    public NorvoRoLog() {
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            VLog.d(tagPrefix + tag, message);
        }

    }

    public static void info(String tag, String message) {
        if (infoEnabled) {
            VLog.i(tagPrefix + tag, message);
        }

    }

    public static void infoWithThrowable(String tag, String message, Throwable throwable) {
        if (infoEnabled) {
            VLog.i(tagPrefix + tag, message, throwable);
        }

    }

    public static void warn(String tag, String message) {
        if (warnEnabled) {
            VLog.w(tagPrefix + tag, message);
        }

    }

    public static void warnWithThrowable(String tag, String message, Throwable throwable) {
        if (warnEnabled) {
            VLog.w(tagPrefix + tag, message, throwable);
        }

    }

    public static void error(String tag, String message) {
        if (errorEnabled) {
            VLog.e(tagPrefix + tag, message);
        }

    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        if (errorEnabled) {
            VLog.e(tagPrefix + tag, message, throwable);
        }

    }
}
