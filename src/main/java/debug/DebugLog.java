package debug;

import android.util.Log;

/**
 * Debug log of the spring interpolators: one debug line per call, under the caller's tag.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
