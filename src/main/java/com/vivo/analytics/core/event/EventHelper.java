package com.vivo.analytics.core.event;

import com.vivo.analytics.reportconfig.EventConfig;

/**
 * Lays the server's setting for an event id onto the event: the settings it gives (not -1) take
 * the place of the event's own.
 */
public final class EventHelper {
    private EventHelper() {
    }

    public static void applyConfig(Event event, EventConfig config) {
        if (event == null || config == null) {
            return;
        }
        if (config.getNet() != -1) {
            event.netLimit = config.getNet();
        }
        if (config.getUp() != -1) {
            event.upType = config.getUp();
        }
        event.forbid = config.isForbid();
        event.flowLimit = config.isFlowLimit();
    }
}
