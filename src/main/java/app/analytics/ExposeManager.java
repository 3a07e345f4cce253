/*
 * Turns the first exposure of an item into a JSON entry in an EventBatch kept for each
 * ReportManager2. expose marks the data as exposed before it checks for an event id. An item whose
 * report has no event id is therefore still marked, and later calls skip it.
 */
package app.analytics;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.expose2.ExposeItem;

import java.util.HashMap;

import org.json.JSONObject;

public class ExposeManager {
    /**
     * Keyed by ReportManager2 identity, because that class does not override equals or hashCode. A
     * batch is created the first time a report is seen and is kept here.
     */
    private HashMap<ReportManager2, EventBatch> batches = new HashMap();

    public void expose(@Nullable ReportManager2 reportManager2, ExposeItem model, @Nullable ExposeAppData exposeAppData, @NonNull ExposeAppDataProvider exposeAppDataProvider) {
        if (reportManager2 == null || exposeAppData == null || exposeAppData.isExposed()) {
            return;
        }
        exposeAppData.setExposed(true);
        ReportManager2.getEventConfig();
        // The id comes from AnalyticsEvent.getEventIdString, so unlike
        // ReportManager2.getEventIdString it is not gated by DebugLog.eventIdEnabled.
        AnalyticsEvent event = reportManager2.getEvent();
        String eventId = event == null ? null : event.getEventIdString();
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        ReportManager2 report = reportManager2;
        EventBatch eventBatch = this.batches.get(report);
        if (eventBatch == null) {
            eventBatch = new EventBatch(report);
            this.batches.put(report, eventBatch);
        }
        if (!TextUtils.isEmpty(eventId)) {
            HashMap<String, String> extraParams = exposeAppData.getExtraParams();
            JSONObject eventData = ExposeAppData.toJson(extraParams);
            eventBatch.add(eventData);
        }
    }

    public void flush() {
        if(this.batches.isEmpty()) return;
        ConfigFlags reporter = ReportManager2.getReporter();
    }
}
