package app.eventbus;

import android.util.Log;

import java.util.logging.Level;

/**
 * Where the bus writes its messages: android.util.Log on Android, java.util.logging elsewhere.
 */
public interface Logger {
    void log(Level level, String msg);

    void log(Level level, String msg, Throwable th);

    class AndroidLogger implements Logger {
        private static final boolean ANDROID_LOG_AVAILABLE;

        static {
            boolean android = false;
            try {
                android = Class.forName("android.util.Log") != null;
            } catch (ClassNotFoundException e) {
                // not on Android
            }
            ANDROID_LOG_AVAILABLE = android;
        }

        public static boolean isAndroidAvailable() {
            return ANDROID_LOG_AVAILABLE;
        }

        private final String tag;

        public AndroidLogger(String tag) {
            this.tag = tag;
        }

        @Override
        public void log(Level level, String msg) {
            if (level != Level.OFF) {
                Log.println(mapLevel(level), tag, msg);
            }
        }

        @Override
        public void log(Level level, String msg, Throwable th) {
            if (level != Level.OFF) {
                Log.println(mapLevel(level), tag, msg + "\n" + Log.getStackTraceString(th));
            }
        }

        private int mapLevel(Level level) {
            int value = level.intValue();
            if (value < 800) {
                return value < 500 ? Log.VERBOSE : Log.DEBUG;
            } else if (value < 900) {
                return Log.INFO;
            } else if (value < 1000) {
                return Log.WARN;
            }
            return Log.ERROR;
        }
    }

    class JavaLogger implements Logger {
        private final java.util.logging.Logger logger = java.util.logging.Logger.getLogger("EventBus");

        @Override
        public void log(Level level, String msg) {
            logger.log(level, msg);
        }

        @Override
        public void log(Level level, String msg, Throwable th) {
            logger.log(level, msg, th);
        }
    }
}
