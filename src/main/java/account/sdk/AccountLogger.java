/*
 * Routes SDK logging through VLog and falls back to android.util.Log at the same level when the
 * VLog call throws. Every tag is prefixed with "AccountSDK-".
 */
package account.sdk;

import android.util.Log;

import vivo.util.VLog;

public final class AccountLogger {

    public static void warnWithException(String tag, Exception e) {
        // Catching Throwable rather than Exception also covers linkage errors such as
        // NoClassDefFoundError, which arise when VLog cannot be loaded at runtime. The same
        // try-then-fallback shape repeats in every method.
        try {
            VLog.w("AccountSDK-" + tag, "", e);
            return;
        } catch (Throwable ignored) {
            Log.w("AccountSDK-" + tag, "", e);
            return;
        }
    }

    public static void logDebug(String tag, String msg) {
        try {
            VLog.d("AccountSDK-" + tag, msg);
            return;
        } catch (Throwable ignored) {
            Log.d("AccountSDK-" + tag, msg);
            return;
        }
    }

    public static void logErrorWithException(String tag, String msg, Throwable throwable) {
        try {
            // The message is appended to "AccountSDK-Exception", so a caller passing "" logs just
            // that prefix along with the stack trace.
            VLog.e("AccountSDK-" + tag, "AccountSDK-Exception" + msg, throwable);
            return;
        } catch (Throwable ignored) {
            Log.e("AccountSDK-" + tag, "AccountSDK-Exception" + msg, throwable);
            return;
        }
    }

    public static void logError(String tag, String msg) {
        try {
            VLog.e("AccountSDK-" + tag, msg);
            return;
        } catch (Throwable ignored) {
            Log.e("AccountSDK-" + tag, msg);
            return;
        }
    }

    public static void logInfo(String tag, String msg) {
        try {
            VLog.i("AccountSDK-" + tag, msg);
            return;
        } catch (Throwable ignored) {
            Log.i("AccountSDK-" + tag, msg);
            return;
        }
    }

    public static void logWarn(String tag, String msg) {
        try {
            VLog.w("AccountSDK-" + tag, msg);
            return;
        } catch (Throwable ignored) {
            Log.w("AccountSDK-" + tag, msg);
            return;
        }
    }
}
