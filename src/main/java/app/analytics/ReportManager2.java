/*
 * Describes one analytics report: a name, an optional AnalyticsEvent, and optional params and
 * extras maps. setEvent changes the instance in place and returns it for chaining. newBuilder
 * works on a copy whose maps are duplicated while the event object is shared, so the source keeps
 * its own maps.
 */
package app.analytics;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.DebugLog;

import java.util.HashMap;

public final class ReportManager2
{
    @Nullable
    private HashMap<String, String> extras;
    @Nullable
    private HashMap<String, String> params;
    @Nullable
    private AnalyticsEvent event;
    @Nullable
    private String name;

    public static SdkInitializer getListener() {
        return null;
    }

    public static LifecycleCallbackHelper getEventConfig() {
        return null;
    }

    public static ConfigFlags getReporter() {
        return null;
    }

    public static ReportDefaults getDefaultConfig() {
        return null;
    }

    /** Readies the SDK's debug state before the debug overlay is drawn; nothing to set up yet. */
    public static void ensureInitialized() {
    }


    public static class Builder
    {
        /**
         * The copy is made in the constructor. build returns this same object each time, so
         * putExtra after build still changes the built report.
         */
        ReportManager2 report;

        public ReportManager2 build()
        {
            return this.report;
        }

        public Builder putExtra(String key, String value) {
            // Skips empty keys and null values, whereas putAllExtras copies every entry as given.
            if (!TextUtils.isEmpty(key) && value != null) {
                if (this.report.extras == null) {
                    this.report.extras = new HashMap();
                }
                this.report.extras.put(key, value);
            }
            return this;
        }

        public Builder putAllExtras(HashMap<String, String> extras) {
            if (extras == null) {
                return this;
            }
            if (this.report.extras == null) {
                this.report.extras = new HashMap();
            }
            this.report.extras.putAll(extras);
            return this;
        }

        private Builder(@NonNull ReportManager2 report)
        {
            this.report = new ReportManager2(report);
        }
    }

    public Builder newBuilder()
    {
        return new Builder(this);
    }

    @Nullable
    public AnalyticsEvent getEvent() {
        return this.event;
    }

    @Nullable
    public HashMap<String, String> getExtras() {
        return this.extras;
    }

    @Nullable
    public HashMap<String, String> getParams() {
        return this.params;
    }

    public String getEventIdString() {
        // Returns null unless DebugLog.eventIdEnabled is set and an event exists.
        if (DebugLog.eventIdEnabled) {
            AnalyticsEvent event = this.event;
            if (event != null) {
                return event.getEventId();
            }
        }
        return null;
    }

    @Nullable
    public String getName() {
        return this.name;
    }



    public ReportManager2 setEvent(@NonNull String eventId, @NonNull String eventJsonKey) {
        this.event = new AnalyticsEvent(eventId, eventJsonKey);
        return this;
    }

    /**
     * Starts with no event, params or extras.
     */
    public ReportManager2(@NonNull String analyticsName) {
        this(null, null, null, analyticsName);
    }

    private ReportManager2(@NonNull ReportManager2 src)
    {
        this(src.getEvent(), src.getParams(), src.getExtras(), src.getName());
    }

    private ReportManager2(@Nullable AnalyticsEvent event, @Nullable HashMap<String, String> params, @Nullable HashMap<String, String> extras, @Nullable String name)
    {
        // Copies the incoming maps, so a builder's copy and its source hold separate maps while
        // sharing the same AnalyticsEvent reference.
        this.params = params == null ? null : new HashMap<>(params);
        this.extras = extras == null ? null : new HashMap<>(extras);
        this.event = event;
        this.name = name;
    }
}
