package com.vivo.analytics.reportconfig;

import java.util.concurrent.TimeUnit;

/**
 * Defaults of the report config where the server sends none or a value out of range.
 */
final class ConfigDefaults {
    /** The report config is asked for again after a day. */
    static final long REFRESH_MINUTES = TimeUnit.DAYS.toMinutes(1L);
    static final long PUSH_REFRESH_MINUTES = TimeUnit.DAYS.toMinutes(1L);
    /** After a week the config is asked for even when reporting is forbidden. */
    static final long FORCE_TIME_MINUTES = TimeUnit.DAYS.toMinutes(7L);
    /** Stored events older than a week are dropped. */
    static final long DATA_EXPIRATION_MILLIS = TimeUnit.DAYS.toMillis(7L);
    /** A persistent mark holds for a day. */
    static final long PERSISTENT_TIMEOUT_MILLIS = TimeUnit.DAYS.toMillis(1L);

    private ConfigDefaults() {
    }
}
