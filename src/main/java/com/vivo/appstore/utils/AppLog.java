/*
 * Routes every app log call to VLog under a tag made of "V-AppStore." plus the caller's tag. Debug
 * and verbose output is gated by logEnabled, which is true only when the system property
 * persist.sys.log.ctrl equals "yes"; info, warn and error output is always written. The
 * fixed-argument methods log one message after String.valueOf, so a null message prints as "null".
 * The varargs methods all funnel into write, which joins the parts and logs a trailing Throwable
 * with its stack trace. setLogSwitch changes only logEnabled at run time, while Log2, DEBUG and
 * isDebug keep the value read at class load.
 */
package com.vivo.appstore.utils;

import android.text.TextUtils;

import log2.Log2;
import reflect.PackageDeleter;

import vivo.util.VLog;

public class AppLog {

    /**
     * The property read falls back to "no" when it is unset, so logging is off unless the property
     * is exactly "yes"; a value such as "YES" also leaves it off because equals is case-sensitive.
     */
    public static boolean logEnabled = PackageDeleter.getSystemProperty("persist.sys.log.ctrl", "no").equals("yes");

    static {
        // Static initializers run in source order, so this block sees the value computed just
        // above.
        Log2.setEnabled(logEnabled);
    }

    /**
     * Uses the fixed tag LOG_DEFAULT instead of a caller tag.
     */
    public static void logDebug(String message) {
        if (logEnabled) {
            VLog.d("V-AppStore.LOG_DEFAULT", String.valueOf(message));
        }
    }

    /** Same as logDebugWithTag. */
    public static void logDebug(String tag, String message) {
        logDebugWithTag(tag, message);
    }

    /**
     * 打印Debug级别日志
     */
    public static void logDebugWithTag(String tag, String message) {
        if (logEnabled) {
            VLog.d("V-AppStore." + tag, String.valueOf(message));
        }
    }

    /**
     * Differs from logDebugThrowable only in its parameter type; both pass the exception to VLog
     * so its stack trace is printed.
     */
    public static void logDebugException(String tag, String message, Exception exception) {
        if (logEnabled) {
            VLog.d("V-AppStore." + tag, String.valueOf(message), exception);
        }
    }

    public static void logDebugThrowable(String tag, String message, Throwable throwable) {
        if (logEnabled) {
            VLog.d("V-AppStore." + tag, String.valueOf(message), throwable);
        }
    }

    /**
     * Null or empty input logs the literal "null". Otherwise each part is followed by one space,
     * so ("T", "a", 1) logs "a 1 " under V-AppStore.T. The capacity of 8 chars per part is only a
     * starting size. If building the string runs out of memory, the current call stack is logged
     * at error level.
     */
    public static void logDebugObjects(String tag, Object... messages) {
        if (!logEnabled) return;
        if (messages == null || messages.length <= 0) {
            VLog.d("V-AppStore." + tag, "null");
            return;
        }
        try {
            StringBuilder sb = new StringBuilder(messages.length * 8);
            for (Object m : messages) {
                sb.append(m).append(" ");
            }
            VLog.d("V-AppStore." + tag, sb.toString());
        } catch (OutOfMemoryError e) {
            VLog.e("V-AppStore.OutOfMemoryError", dumpCallStack(tag));
        }
    }

    /**
     * Has no effect, but the caller still evaluates every argument before the call.
     */
    public static void logNoop(String tag, Object... message) {
        //DO NOTHING
    }

    /**
     * Not gated by logEnabled, like every info, warn and error method in this class.
     */
    public static void logError(String tag, String message) {
        VLog.e("V-AppStore." + tag, String.valueOf(message));
    }

    public static void logErrorException(String tag, String message, Exception exception) {
        VLog.e("V-AppStore." + tag, String.valueOf(message), exception);

    }

    public static void logErrorThrowable(String tag, String message, Throwable throwable) {
        VLog.e("V-AppStore." + tag, String.valueOf(message), throwable);
    }

    /**
     * The throwable must be non-null; a null getMessage() is logged as "null" by
     * logErrorThrowable.
     */
    public static void logThrowable(String tag, Throwable throwable) {
        String message = throwable.getMessage();
        logErrorThrowable(tag, message, throwable);
    }

    public static void logInfo(String tag, String message) {
        VLog.i("V-AppStore." + tag, String.valueOf(message));
    }

    public static void logInfoThrowable(String tag, String message, Throwable throwable) {
        VLog.i("V-AppStore." + tag, String.valueOf(message), throwable);
    }

    /**
     * Unlike logDebugObjects, this ignores logEnabled and separates parts with two spaces, so
     * ("a", 1) logs "a  1  ".
     */
    public static void logInfoObjects(String tag, Object... messages) {
        if (messages == null || messages.length <= 0) {
            VLog.i("V-AppStore." + tag, "null");
            return;
        }
        try {
            StringBuilder sb = new StringBuilder(messages.length * 8);
            for (Object m : messages) {
                sb.append(m).append("  ");
            }
            VLog.i("V-AppStore." + tag, sb.toString());
        } catch (OutOfMemoryError e) {
            VLog.e("V-AppStore.OutOfMemoryError", dumpCallStack(tag));
        }
    }

    /**
     * A null or empty tag becomes "callStackLine". Each frame is prefixed with the tag and no
     * separator and ends with a newline. The text is both logged at info level and returned, so
     * the OutOfMemoryError handlers above log it twice, once at info and once at error.
     */
    public static String dumpCallStack(String tag) {
        if (TextUtils.isEmpty(tag)) {
            tag = "callStackLine";
        }
        StringBuilder sb = new StringBuilder(1024);
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        for (StackTraceElement ste : stackTraceElements) {
            sb.append(tag).append(ste).append("\n");
        }
        VLog.i("V-AppStore." + tag, sb.toString());
        return sb.toString();
    }

    public static void setLogSwitch(boolean logSwitch) {
        // Logs the old and new switch values at info level, so the record appears even when
        // logging is being turned off.
        logInfoObjects("V-AppStore.", "before switch", logEnabled, " setLogSwitch", logSwitch);
        AppLog.logEnabled = logSwitch;
    }

    public static void logVerbose(String tag, String msg) {
        if (logEnabled) {
            VLog.v("V-AppStore." + tag, String.valueOf(msg));
        }
    }

    public static void logWarn(String tag, String msg) {
        VLog.w("V-AppStore." + tag, String.valueOf(msg));
    }

    // The names below are how other parts of the app call this logger: a tag, then message parts
    // that are joined; a Throwable as the last part is logged with its stack trace.

    /** Read once at class load, like logEnabled. */
    public static final boolean DEBUG = logEnabled;
    /**
     * Unlike DEBUG this field is not final, but setLogSwitch does not update it.
     */
    public static boolean isDebug = logEnabled;

    /**
     * Joins the parts with no separator. If the last part is a Throwable, it is removed from the
     * text and passed to VLog instead: ("X", "id=", 5, ex) logs "id=5" under V-AppStore.X with
     * ex's stack trace. A Throwable anywhere else is appended through its toString. Null parts
     * give an empty message. 'v', 'd', 'i' and 'w' select their VLog level; any other char logs at
     * error.
     */
    private static void write(char level, String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        Throwable tr = null;
        int n = parts == null ? 0 : parts.length;
        // The pre-decrement shortens n before the read, so the loop below skips the Throwable.
        if (n > 0 && parts[n - 1] instanceof Throwable) {
            tr = (Throwable) parts[--n];
        }
        for (int k = 0; k < n; k++) {
            sb.append(parts[k]);
        }
        String t = "V-AppStore." + tag;
        String msg = sb.toString();
        switch (level) {
            case 'v':
                if (tr != null) VLog.v(t, msg, tr); else VLog.v(t, msg);
                break;
            case 'd':
                if (tr != null) VLog.d(t, msg, tr); else VLog.d(t, msg);
                break;
            case 'i':
                if (tr != null) VLog.i(t, msg, tr); else VLog.i(t, msg);
                break;
            case 'w':
                if (tr != null) VLog.w(t, msg, tr); else VLog.w(t, msg);
                break;
            default:
                if (tr != null) VLog.e(t, msg, tr); else VLog.e(t, msg);
                break;
        }
    }

    /**
     * This method and every debug-named alias after it, through dWithArgs, are identical: gated by
     * logEnabled and written at debug level through write.
     */
    public static void d(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void debug(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void debugParts(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void debugValues(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void debugAll(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void log(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void logDebugArgs(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void logArgs(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void dPKG(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void logDebugWithValue(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void debugParams(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void logParts(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void debugArgs(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void dArgs(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void print(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void logValues(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void dd(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void dKeyValues(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void logPairs(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void logMessage(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void logDebugValue(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void debugWithValue(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void debugWithThrowable(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void debugConcat(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    public static void dWithArgs(String tag, Object... parts) {
        if (logEnabled) {
            write('d', tag, parts);
        }
    }

    /**
     * v and verbose are gated like debug but log at verbose level.
     */
    public static void v(String tag, Object... parts) {
        if (logEnabled) {
            write('v', tag, parts);
        }
    }

    public static void verbose(String tag, Object... parts) {
        if (logEnabled) {
            write('v', tag, parts);
        }
    }

    /**
     * The info aliases from here through logInfoWithTag ignore logEnabled.
     */
    public static void i(String tag, Object... parts) {
        write('i', tag, parts);
    }

    public static void info(String tag, Object... parts) {
        write('i', tag, parts);
    }

    public static void infoValues(String tag, Object... parts) {
        write('i', tag, parts);
    }

    public static void infoAll(String tag, Object... parts) {
        write('i', tag, parts);
    }

    public static void logInfoWithTag(String tag, Object... parts) {
        write('i', tag, parts);
    }

    /**
     * The warn and error aliases ignore logEnabled. A Throwable reaches VLog as a cause only when
     * it is the last part, whatever the alias name says.
     */
    public static void w(String tag, Object... parts) {
        write('w', tag, parts);
    }

    public static void warn(String tag, Object... parts) {
        write('w', tag, parts);
    }

    public static void e(String tag, Object... parts) {
        write('e', tag, parts);
    }

    public static void error(String tag, Object... parts) {
        write('e', tag, parts);
    }

    public static void errorWithCause(String tag, Object... parts) {
        write('e', tag, parts);
    }

    public static void errorTrace(String tag, Object... parts) {
        write('e', tag, parts);
    }

    public static void eWithThrowable(String tag, Object... parts) {
        write('e', tag, parts);
    }

    public static void exception(String tag, Object... parts) {
        write('e', tag, parts);
    }

    public static void errorValues(String tag, Object... parts) {
        write('e', tag, parts);
    }

    public static void logException(String tag, Object... parts) {
        write('e', tag, parts);
    }
}
