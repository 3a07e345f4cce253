package com.vivo.popcorn.base;

import java.io.Closeable;
import java.util.Locale;

/**
 * Small helpers of the media cache: quiet closing, locale-independent formatting and the local
 * proxy address.
 */
public final class Utils {
    private Utils() {
    }

    /** Closes each non-null item in order; an item that fails to close does not stop the others. */
    public static void closeQuietly(Closeable... items) {
        if (items == null) {
            return;
        }
        for (Closeable item : items) {
            if (item == null) {
                continue;
            }
            try {
                item.close();
            } catch (Exception ignored) {
                // closing is best effort
            }
        }
    }

    /** String.format with a fixed locale, so header numbers never use local digits. */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /**
     * The address of url behind the local proxy: "http://host:port/" followed by url as given, so
     * removing the prefix gives url back.
     */
    public static String formatUrl(String url, String host, int port) {
        return "http://" + host + ":" + port + "/" + (url == null ? "" : url);
    }
}
