package app.log;

import android.util.Log;

/**
 * Debug switches and log of the exposure SDK. While enabled, exposures are drawn on a debug
 * overlay; exposeMode picks the overlay label (2 extra info, 3 extra info and id, 4 id and extra
 * info, else the id); eventIdEnabled lets a report type show its event id.
 */
public class DebugLog {
    private static final String PREFIX = "Expose.";
    public static boolean enabled = false;
    public static boolean eventIdEnabled = false;
    public static int exposeMode = 1;

    public static void log(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }
}
