package com.vivo.analytics.trace;

import com.vivo.analytics.core.event.Event;

import java.util.Map;

/**
 * A trace (tracking-point) event. Event type 2 marks a jump (the user leaves for another page),
 * 1 an in-page event, 0 is unset.
 */
public class TraceEvent extends Event {
    private final int eventType;
    private String traceId;

    public TraceEvent(String eventId, int eventType, Map<String, String> params) {
        super(eventId, params);
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public boolean isJump() {
        return eventType == 2;
    }

    /** The id of the trace the event belongs to (the page's), null when none. */
    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /** The pierce params that go up with the event: none when the event intercepts them. */
    public Map<String, String> getCommitPierceParams() {
        return isInterceptPierce() ? null : getPierceParams();
    }
}
