package com.vivo.analytics;

import com.vivo.analytics.core.event.Event;

import java.util.List;

/**
 * Told of each upload's answer: the response code (200 accepted, 300 retry later, 403
 * forbidden...), its message, the events it carried and the server's metadata.
 */
public interface Callback {
    void onRespond(int code, String message, List<Event> events, String metadataInfo);
}
