/*
 * Queues analytics events onto one dedicated HandlerThread, so the SDK calls run off the caller's
 * thread. Each report call wraps either a single event or a trace-event list in a ReportMessage
 * and posts it. ReportHandlerThread.handleMessage then consumes the messages in arrival order. The
 * class also registers and unregisters a VivoTracker callback, with synchronized null checks that
 * allow at most one callback at a time.
 */
package app.analytics4;

import android.os.Handler;
import android.os.Message;

import com.vivo.analytics.Callback;
import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.utils.AppLog;

import java.util.List;

/**
 * <p>
 * 上报的handler， 避免在主线程做耗时
 *
 */
public class ReportDispatcher {
    private static final ReportHandlerThread reportThread = new ReportHandlerThread("appstore_dataReport_thread", 9);

    private static Handler reportHandler = null;
    private static Callback trackerCallback = null;

    static {

        // The thread is started before the handler is built because getLooper needs a running
        // thread. The thread also serves as the handler's callback.
        reportThread.start();
        reportHandler = new Handler(reportThread.getLooper(), reportThread);
    }

    // it will be called after phonestate permission granted
    public static synchronized void registerTrackerCallback() {
        // Repeated calls add nothing while a callback is already held.
        if (trackerCallback == null) {
            trackerCallback = new LifeCycleReportListener();
            VivoTracker.registerCallback(trackerCallback);
        }
    }

    private static void postReportMessage(boolean onImmediateEvent, SingleEvent singleEvent,
                                          List<TraceEvent> traceEventsList) {
        // Each public caller passes exactly one of singleEvent and traceEventsList as non-null.
        Message msg = Message.obtain();
        ReportMessage reportMessage = new ReportMessage();
        reportMessage.setImmediate(onImmediateEvent);
        reportMessage.setSingleEvent(singleEvent);
        reportMessage.setTraceEvents(traceEventsList);
        msg.obj = reportMessage;
        reportHandler.sendMessage(msg);
    }

    public static void reportSingleEvent(boolean onImmediateEvent, SingleEvent singleEvent) {
        postReportMessage(onImmediateEvent, singleEvent, null);
    }

    public static void reportTraceEvents(boolean onImmediateEvent, List<TraceEvent> traceEventsList) {
        postReportMessage(onImmediateEvent, null, traceEventsList);
    }

    public static synchronized void unregisterTrackerCallback() {
        if (ReportDispatcher.trackerCallback != null) {
            VivoTracker.unRegisterCallback(ReportDispatcher.trackerCallback);
            ReportDispatcher.trackerCallback = null;
            AppLog.logDebugWithTag("ReportHandleHelp", "unRegisterVersionChangedCallback complete");
        }
    }
}
