package animation;

import android.util.Log;

/**
 * Debug log of the animation helpers.
 */
public final class DebugLog {
    private static final String PREFIX = "Animation/";

    private DebugLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }
}
