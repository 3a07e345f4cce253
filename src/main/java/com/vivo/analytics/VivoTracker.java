package com.vivo.analytics;

import com.vivo.analytics.core.event.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static face of the SDK: reports single events and holds the callbacks told of each upload.
 */
public class VivoTracker {
    private static final List<Callback> CALLBACKS = new CopyOnWriteArrayList<>();

    public static void registerCallback(Callback callback) {
        if (callback != null && !CALLBACKS.contains(callback)) {
            CALLBACKS.add(callback);
        }
    }

    public static void unRegisterCallback(Callback callback) {
        CALLBACKS.remove(callback);
    }

    public static void onImmediateEvent(Event event) {
        if (event != null) {
            VivoDataReport.getInstance().onImmediateEvents(asList(event));
        }
    }

    public static void onDelayEvent(Event event) {
        if (event != null) {
            VivoDataReport.getInstance().onDelayEvents(asList(event));
        }
    }

    static void dispatchResponse(int code, String message, List<Event> events, String metadataInfo) {
        for (Callback callback : CALLBACKS) {
            callback.onRespond(code, message, new ArrayList<>(events), metadataInfo);
        }
    }

    private static List<Event> asList(Event event) {
        List<Event> list = new ArrayList<>();
        list.add(event);
        return list;
    }
}
