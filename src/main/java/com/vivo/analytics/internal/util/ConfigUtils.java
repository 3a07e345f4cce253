package com.vivo.analytics.internal.util;

/**
 * Sampling of the report config: a device is in a sample of sample per mille (0..1000) by a hash of
 * its identifier value. A negative sample means no sampling (every device); a device without an
 * identifier value is never in a sample.
 */
public final class ConfigUtils {
    private ConfigUtils() {
    }

    public static boolean isHit(int sample, String value) {
        if (sample < 0 || sample >= 1000) {
            return true;
        }
        if (value == null || value.isEmpty()) {
            return false;
        }
        return Math.floorMod(value.hashCode(), 1000) < sample;
    }
}
