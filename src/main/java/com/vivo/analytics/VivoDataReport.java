package com.vivo.analytics;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the analytics SDK. Delay events wait in a queue and go up in batches (when the queue
 * holds BATCH_SIZE events, or on manualReport); immediate events go up at once. Nothing goes up
 * before init: events wait in the queue. Each upload's answer is handed to the callbacks
 * registered through VivoTracker.
 */
public class VivoDataReport {
    private static final String TAG = "VivoDataReport";
    public static final int BATCH_SIZE = 20;
    private static final int MAX_PENDING = 1000;
    private static volatile boolean debug;

    private Context context;
    private String appId;
    private boolean initialized;
    private int overseaIdentifiers = Integer.MAX_VALUE;
    private final List<Event> pending = new ArrayList<>();
    private EventUploader uploader = new EventUploader();

    private static class Holder {
        private static final VivoDataReport INSTANCE = new VivoDataReport();
    }

    public static VivoDataReport getInstance() {
        return Holder.INSTANCE;
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static boolean isDebug() {
        return debug;
    }

    public synchronized void init(Context context, String appId) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.appId = appId;
        this.initialized = true;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public Context getContext() {
        return context;
    }

    public synchronized void setOverseaIdentifiers(int identifiers) {
        this.overseaIdentifiers = identifiers;
    }

    public synchronized int getOverseaIdentifiers() {
        return overseaIdentifiers;
    }

    /** Where the batches go up (the report server's URL); nothing goes up while it is unset. */
    public void setReportUrl(String url) {
        uploader.setReportUrl(url);
    }

    public EventUploader getUploader() {
        return uploader;
    }

    public void onSingleImmediateEvent(SingleEvent event) {
        onImmediateEvents(single(event));
    }

    public void onTraceImediateEvent(List<TraceEvent> events) {
        onImmediateEvents(new ArrayList<Event>(events));
    }

    public void onSingleDelayEvent(SingleEvent event) {
        onDelayEvents(single(event));
    }

    public void onTraceDelayEvent(List<TraceEvent> events) {
        onDelayEvents(new ArrayList<Event>(events));
    }

    /** Sends the immediate events at once, together with whatever delay events are waiting. */
    void onImmediateEvents(List<Event> events) {
        List<Event> batch;
        synchronized (this) {
            enqueue(events);
            if (!initialized) {
                return;
            }
            batch = drain();
        }
        upload(batch);
    }

    void onDelayEvents(List<Event> events) {
        List<Event> batch = null;
        synchronized (this) {
            enqueue(events);
            if (initialized && pending.size() >= BATCH_SIZE) {
                batch = drain();
            }
        }
        upload(batch);
    }

    /** Uploads every waiting event now (after init). */
    public void manualReport() {
        List<Event> batch;
        synchronized (this) {
            if (!initialized) {
                return;
            }
            batch = drain();
        }
        upload(batch);
    }

    public synchronized int getPendingCount() {
        return pending.size();
    }

    /**
     * Lets the page in the WebView report its own events: a JavaScript interface named
     * WebEventBridge.NAME runs the report commands the page posts.
     */
    public void registerWebview(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.addJavascriptInterface(new WebEventBridge(webView.getContext()), WebEventBridge.NAME);
    }

    private void enqueue(List<Event> events) {
        for (Event event : events) {
            if (event == null) {
                continue;
            }
            if (event.getOverseaIdentifiers() == Integer.MAX_VALUE && overseaIdentifiers != Integer.MAX_VALUE) {
                event.setOverseaIdentifiers(overseaIdentifiers);
            }
            pending.add(event);
        }
        // The oldest events give way when the queue overflows before init.
        while (pending.size() > MAX_PENDING) {
            pending.remove(0);
        }
    }

    private List<Event> drain() {
        if (pending.isEmpty()) {
            return null;
        }
        List<Event> batch = new ArrayList<>(pending);
        pending.clear();
        return batch;
    }

    private void upload(List<Event> batch) {
        if (batch == null || batch.isEmpty()) {
            return;
        }
        int code;
        String message;
        try {
            code = uploader.upload(appId, batch);
            message = code == EventUploader.CODE_OK ? "success" : "fail";
        } catch (RuntimeException e) {
            Log.e(TAG, "upload failed", e);
            code = -1;
            message = e.getMessage();
        }
        if (code != EventUploader.CODE_OK && code != EventUploader.CODE_NOT_SENT) {
            // the server was not reached or refused the batch: it waits for the next upload
            synchronized (this) {
                pending.addAll(0, batch);
                while (pending.size() > MAX_PENDING) {
                    pending.remove(0);
                }
            }
        }
        VivoTracker.dispatchResponse(code, message, batch, null);
    }

    private static List<Event> single(Event event) {
        List<Event> list = new ArrayList<>();
        list.add(event);
        return list;
    }
}
