package com.vivo.analytics.core.event;

import java.util.Map;

/**
 * An event that stands alone (not part of a trace): it has a start time and a duration in ms.
 */
public abstract class BaseSingleEvent extends Event {
    private final long startTime;
    private final long duration;

    protected BaseSingleEvent(String eventId, long startTime, long duration, Map<String, String> params) {
        super(eventId, params);
        this.startTime = startTime;
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }
}
