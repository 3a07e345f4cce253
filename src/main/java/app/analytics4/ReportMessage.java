/*
 * Carries one queued analytics payload from ReportDispatcher to ReportHandlerThread. It holds an
 * immediate-or-delayed flag plus either a single event or a trace-event list, with the other left
 * null.
 */
package app.analytics4;

import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;

import java.util.List;

/**
 * <p>
 * 上报的消息封装
 *
 */
public class ReportMessage {
    private boolean immediate;
    private SingleEvent singleEvent;
    private List<TraceEvent> traceEvents;

    public SingleEvent getSingleEvent() {
        return singleEvent;
    }

    public List<TraceEvent> getTraceEvents() {
        return traceEvents;
    }

    public boolean isImmediate() {
        return immediate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public void setSingleEvent(SingleEvent singleEvent) {
        this.singleEvent = singleEvent;
    }

    public void setTraceEvents(List<TraceEvent> traceEvents) {
        this.traceEvents = traceEvents;
    }
}
