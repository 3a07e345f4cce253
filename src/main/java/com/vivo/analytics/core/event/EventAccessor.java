package com.vivo.analytics.core.event;

import org.json.JSONObject;

import java.util.Map;

/**
 * The upload pipeline's access to an event's report state: its index in the session, its params,
 * its extension params and the JSON it was converted to.
 */
public final class EventAccessor {
    private EventAccessor() {
    }

    public static int getIndex(Event event) {
        return event.index;
    }

    public static void setIndex(Event event, int index) {
        event.index = index;
    }

    public static Map<String, String> getParams(Event event) {
        return event.getParams();
    }

    public static Map<String, String> getExtParams(Event event) {
        return event.extParams;
    }

    public static JSONObject getJson(Event event) {
        return event.json;
    }

    public static void setJson(Event event, JSONObject json) {
        event.json = json;
    }

    public static boolean isForbid(Event event) {
        return event.forbid;
    }
}
