/*
 * Collects JSON event objects in insertion order for one ReportManager2 owner. Null events are
 * dropped instead of being added to the array.
 */
package app.analytics;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventBatch {
    private ReportManager2 owner;
    private final JSONArray events = new JSONArray();

    public EventBatch(ReportManager2 owner) {
        this.owner = owner;
    }

    public void add(JSONObject event) {
        if (event == null) {
            return;
        }
        this.events.put(event);
    }
}
