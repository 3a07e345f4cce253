/*
 * Writes info-level logs under a "ResponsiveDebug/" tag prefix while the static switch is on.
 */
package grid;

import vivo.util.VLog;

public class DebugLog {

    private static boolean SWITCH_ON = true;

    private static final String PREFIX = "ResponsiveDebug/";

    public static void logDebug(String tag, String text) {
        if (SWITCH_ON) {
            VLog.i(PREFIX + tag, text);
        }
    }
}
