/*
 * Exposes one shared tracker instance, created lazily through a nested holder class, with methods
 * that take trace-event lists, single events and a flush request.
 */
package analytics;

import android.content.Context;

import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;

import java.util.List;

/**
 * 数据上报工具
 */
public class AnalyticsTracker {
    private AnalyticsTracker() {
    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization ensures one instance even when first calls are concurrent.
     */
    private static class SingletonHolder {
        private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    }

    public static AnalyticsTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void reportTraceEvents(Context context, boolean isOverseas, List<TraceEvent> eventList) {
    }

    public void reportSingleEvent(Context context, boolean isOverseas, SingleEvent singleEvent) {
    }

    public void flush() {
    }
}
