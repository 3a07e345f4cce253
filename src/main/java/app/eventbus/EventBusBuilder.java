/*
 * Collects the settings that EventBus reads from these package-private fields. Logger and
 * main-thread support are resolved on request, and each falls back to a default when none was set.
 */
package app.eventbus;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oh.SubscriberIndex;

/**
 * Holds the settings used to create an EventBus.
 */
public class EventBusBuilder {
    /**
     * One cached thread pool is shared by every builder that keeps the default executor. Its
     * threads are created as they are needed.
     */
    private final static ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    boolean logSubscriberExceptions = true;
    boolean logNoSubscriberMessages = true;
    boolean sendSubscriberExceptionEvent = true;
    boolean sendNoSubscriberEvent = true;
    boolean throwSubscriberException;
    boolean eventInheritance = true;
    boolean ignoreGeneratedIndex;
    boolean strictMethodVerification;
    ExecutorService executorService = DEFAULT_EXECUTOR;
    List<SubscriberIndex> subscriberIndexes;
    Logger logger;
    MainThreadSupport mainThreadSupport;

    EventBusBuilder() {
    }

    /**
     * Any RuntimeException from Looper is treated as having no main looper and gives null.
     */
    Object getMainLooperOrNull() {
        try {
            return Looper.getMainLooper();
        } catch (RuntimeException e) {
            // No usable main looper
            return null;
        }
    }

    Logger getLogger() {
        if (logger != null) {
            return logger;
        } else {
            // Without a configured logger, each call builds a new one. The Android logger is used
            // only when Android is available and a main looper exists; otherwise the Java logger
            // is used.
            return (Logger.AndroidLogger.isAndroidAvailable() && getMainLooperOrNull() != null) ?
                    new Logger.AndroidLogger("EventBus") : new Logger.JavaLogger();
        }
    }

    MainThreadSupport getMainThreadSupport() {
        if (mainThreadSupport != null) {
            return mainThreadSupport;
        } else {
            if (Logger.AndroidLogger.isAndroidAvailable()) {
                Object looperOrNull = getMainLooperOrNull();
                // Returns null when there is no main looper, and likewise when Android is
                // unavailable.
                return looperOrNull != null ? new MainThreadSupport.AndroidMainThreadSupport((Looper) looperOrNull) : null;
            } else {
                return null;
            }
        }
    }

}
