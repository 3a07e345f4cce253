package effect;

import android.util.Log;

/**
 * Log of the light effects and their animations, under one tag prefix.
 */
public final class EffectLogger {
    private static final String PREFIX = "LightEffect/";

    private EffectLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
