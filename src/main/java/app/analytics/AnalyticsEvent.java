/*
 * Holds an event id and its JSON key, both set only in the constructor. Both getters return the
 * id, and toString prints both fields for logging.
 */
package app.analytics;

import androidx.annotation.NonNull;

public class AnalyticsEvent {
    private String eventId;
    private String eventJsonKey;

    public AnalyticsEvent(@NonNull String eventId, @NonNull String eventJsonKey) {
        this.eventId = eventId;
        this.eventJsonKey = eventJsonKey;
    }

    @Override
    public String toString() {
        return "AnalyticsEvent{mEventId='" + this.eventId + '\'' + ", mEventJsonKey='" + this.eventJsonKey + '\'' + '}';
    }

    @NonNull
    public String getEventId() {
        return this.eventId;
    }

    /**
     * Returns the same value as getEventId, without the non-null annotation.
     */
    public String getEventIdString() {
        return this.eventId;
    }
}
