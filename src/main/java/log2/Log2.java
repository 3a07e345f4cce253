/*
 * Static debug logger that forwards to VLog.d only while the public enabled flag is set.
 */
package log2;

import vivo.util.VLog;

public class Log2 {
    public static boolean enabled;

    public static void logDebug(String tag, String msg) {
         if ((enabled) && (enabled))
            VLog.d(tag, msg);
    }


    public static void setEnabled(boolean enabled) {
        Log2.enabled = enabled;
    }
}
