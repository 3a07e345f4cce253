package com.vivo.analytics.store;

import java.util.ArrayList;
import java.util.List;

/**
 * The H5 events (JSON text, common params filled) that the page handed over, kept for the next
 * upload: the newest MAX_SIZE, taken out in the order they came.
 */
public final class EventStore {
    private static final int MAX_SIZE = 500;
    private static final EventStore INSTANCE = new EventStore();

    private final List<String> events = new ArrayList<>();

    private EventStore() {
    }

    public static EventStore getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String event) {
        if (event == null || event.isEmpty()) {
            return;
        }
        events.add(event);
        while (events.size() > MAX_SIZE) {
            events.remove(0);
        }
    }

    public synchronized List<String> popAll() {
        List<String> all = new ArrayList<>(events);
        events.clear();
        return all;
    }
}
