package utils;

import com.torviria.core.utils.LogUtils2;

/**
 * Log of the components.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String msg) {
        LogUtils2.info(tag, msg);
    }
}
