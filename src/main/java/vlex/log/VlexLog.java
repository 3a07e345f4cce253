/*
 * Logs through VLog with a "vlex-" tag prefix. Debug output is gated by a system property read
 * once at class load, while printLog sends verbose, info, warn and error unconditionally.
 */
package vlex.log;

import android.util.Log;

import java.lang.reflect.Method;

public class VlexLog {
    private static final boolean logEnabled;

    static {
        // Debug logging is on only when persist.sys.log.ctrl is exactly "yes"; an unreadable or
        // empty property gives "no".
        logEnabled = getSystemProperty("persist.sys.log.ctrl", "no").equals("yes");
    }

    public static int debug(String tag, String msg) {
        return printLog(0, Log.DEBUG, tag, msg);
    }

    public static int error(String tag, String msg) {
        return printLog(0, Log.ERROR, tag, msg);
    }

    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // SystemProperties is reached by reflection; any lookup or invoke failure keeps the
            // default.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            value = (String) get.invoke(null, key);
        } catch (Exception e) {
            // Fall back to the default value.
        }
        // A null or empty result also falls back to the default.
        if (value == null || value.length() == 0) {
            value = defaultValue;
        }
        return value;
    }

    public static int printLog(int type, int priority, String tag, String msg) {
        int val = 0;
        // Priorities outside the five handled cases, such as Log.ASSERT, print nothing; the
        // returned value is always 0.
        tag = "vlex-" + tag;
        switch (priority) {
            case Log.VERBOSE:
                vivo.util.VLog.v(tag, msg);
                break;
            case Log.DEBUG:
                if (logEnabled) {
                    vivo.util.VLog.d(tag, msg);
                }
                break;
            case Log.INFO:
                vivo.util.VLog.i(tag, msg);
                break;
            case Log.WARN:
                vivo.util.VLog.w(tag, msg);
                break;
            case Log.ERROR:
                vivo.util.VLog.e(tag, msg);
                break;
        }
        return val;
    }

    public static int verbose(String tag, String msg) {
        return printLog(0, Log.VERBOSE, tag, msg);
    }
}
