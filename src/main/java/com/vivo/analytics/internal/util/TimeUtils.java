package com.vivo.analytics.internal.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times in the SDK's log lines. */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }
}
