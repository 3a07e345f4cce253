package com.vivo.ic.crashcollector.utils;

/**
 * The crash SDK's log switch: debug logs only when set.
 */
public final class LogConfig {
    public static boolean debug = false;

    private LogConfig() {
    }
}
