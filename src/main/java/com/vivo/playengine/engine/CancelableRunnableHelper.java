package com.vivo.playengine.engine;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the engine commands that were cancelled, so that the queue drops them instead of running them.
 */
public final class CancelableRunnableHelper {
    private static final Map<Runnable, Boolean> CANCELLED =
            Collections.synchronizedMap(new WeakHashMap<Runnable, Boolean>());

    private CancelableRunnableHelper() {
    }

    public static void cancel(CancelableRunnable task) {
        if (task != null) {
            CANCELLED.put(task, Boolean.TRUE);
        }
    }

    public static void cancelTask(CancelableRunnable task) {
        cancel(task);
    }

    public static boolean isCancelled(Runnable task) {
        return task != null && CANCELLED.containsKey(task);
    }
}
