/*
 * Stand-in for the logger of the APK-patch SDK (patch.core), which no registry serves: its lines
 * go to the system log.
 */
package patch.core.common.log;

import android.util.Log;

public final class PatchLogger {
    private PatchLogger() {
    }

    public static void log(String msg) {
        Log.i("PatchLogger", msg);
    }
}
