/*
 * A process-wide flag that reads as active for 10 seconds after setActive(true); its state is
 * static, so every use shares it.
 */
package com.vivo.appstore.utils;

public final class TimedFlag {
    public static final TimedFlag INSTANCE = new TimedFlag();

    private static long activated_at = 0L;
    private static boolean active = false;
    private TimedFlag() {
    }
    public final boolean isActive() {
        if (TimedFlag.active && (System.currentTimeMillis() - TimedFlag.activated_at) <= 10000) {
            return true;
        }
        return false;
    }

    public final void setActive(boolean aValue) {
        // Each true restarts the 10-second window; false clears the flag at once.
        if (aValue) {
            TimedFlag.activated_at = System.currentTimeMillis();
        }
        TimedFlag.active = aValue;
    }
}
