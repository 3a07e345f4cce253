package com.vivo.analytics;

import android.util.Log;

import com.vivo.analytics.core.event.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the analytics upload to the report server, which cannot be had here: each batch is
 * accepted (code 200), kept in memory (the last MAX_KEPT events) and logged.
 */
public class EventUploader {
    public static final int CODE_OK = 200;
    private static final String TAG = "VivoDataReport";
    private static final int MAX_KEPT = 500;

    private final List<Event> uploaded = new ArrayList<>();
    private int batchCount;

    public synchronized int upload(String appId, List<Event> batch) {
        batchCount++;
        uploaded.addAll(batch);
        while (uploaded.size() > MAX_KEPT) {
            uploaded.remove(0);
        }
        if (VivoDataReport.isDebug()) {
            Log.d(TAG, "upload appId=" + appId + " batch of " + batch.size() + ": " + batch);
        }
        return CODE_OK;
    }

    public synchronized List<Event> getUploadedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(uploaded));
    }

    public synchronized int getBatchCount() {
        return batchCount;
    }

    public synchronized void clear() {
        uploaded.clear();
        batchCount = 0;
    }
}
