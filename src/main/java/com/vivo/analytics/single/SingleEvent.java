package com.vivo.analytics.single;

import com.vivo.analytics.core.event.BaseSingleEvent;

import java.util.Map;

/**
 * A single (stand-alone) event with its time and an optional duration, both given as strings of
 * milliseconds (an empty or unreadable one counts as 0).
 */
public class SingleEvent extends BaseSingleEvent {
    private final String eventTime;

    public SingleEvent(String eventId, String eventTime, String duration, Map<String, String> params) {
        super(eventId, toLong(eventTime), toLong(duration), params);
        this.eventTime = eventTime;
    }

    public String getEventTime() {
        return eventTime;
    }

    private static long toLong(String value) {
        try {
            return value != null ? Long.parseLong(value.trim()) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
