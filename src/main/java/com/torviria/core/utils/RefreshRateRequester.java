package com.torviria.core.utils;

/**
 * Asks the ROM's display service for a high refresh rate during an animation. Only that ROM has
 * the service; elsewhere a request is refused (-1) and release does nothing.
 */
public class RefreshRateRequester {

    public static long request(String type, String reason, int rate, int minRate, int duration, int flags,
                               int a, int b, int c, int timeout, int pid, int d, int e, int f) {
        Object result = CanvasUtils.invokeStaticMethod("android.view.IRefreshRateManager", "request",
                new Class[]{String.class, String.class, int.class, int.class}, new Object[]{type, reason, rate, duration});
        return result instanceof Number ? ((Number) result).longValue() : -1;
    }

    public static void release(long requestId) {
        if (requestId != -1) {
            CanvasUtils.invokeStaticMethod("android.view.IRefreshRateManager", "release",
                    new Class[]{long.class}, new Object[]{requestId});
        }
    }
}
