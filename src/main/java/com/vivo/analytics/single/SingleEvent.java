package com.vivo.analytics.single;

import com.vivo.analytics.core.event.Event;

import java.util.Map;

/**
 * A single (stand-alone) event with its time and an optional duration, both as strings.
 */
public class SingleEvent extends Event {
    private final String eventTime;
    private final String duration;

    public SingleEvent(String eventId, String eventTime, String duration, Map<String, String> params) {
        super(eventId, params);
        this.eventTime = eventTime;
        this.duration = duration;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getDuration() {
        return duration;
    }
}
