package com.vivo.security.identity.util;

import java.util.Calendar;

/** Time helpers of the identity upload records. */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** Whether the time (ms since the epoch) falls on today's date in the device's time zone. */
    public static boolean isToday(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
