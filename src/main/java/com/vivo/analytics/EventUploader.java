package com.vivo.analytics;

import android.content.Context;
import android.util.Log;

import com.vivo.analytics.convert.BaseConverter;
import com.vivo.analytics.core.event.BaseSingleEvent;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventAccessor;
import com.vivo.analytics.internal.model.EventEntity;
import com.vivo.analytics.report.CipherHelper;
import com.vivo.analytics.report.params.ParamsFactory;
import com.vivo.analytics.report.params.ReportContext;
import com.vivo.analytics.report.settings.ConfigValues;
import com.vivo.analytics.reportconfig.ReportConfigImpl;
import com.vivo.analytics.reportconfig.UrlProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Uploads a batch of events to the report server: the appId's report config (ReportConfigImpl)
 * decides whether reporting is on and where each kind goes; single events and trace events go up
 * as separate payloads, each built and AES-encrypted by the protocol's converter and POSTed. The
 * answer is the HTTP code (CODE_OK when every payload was taken); a batch that could not go up
 * gives another code. The accepted events are kept in memory (the last MAX_KEPT).
 */
public class EventUploader {
    public static final int CODE_OK = 200;
    /** No report URL is set, or reporting is off or forbidden: nothing went up. */
    public static final int CODE_NOT_SENT = -2;
    /** The server could not be reached. */
    public static final int CODE_IO_ERROR = -1;
    static final int DATA_TYPE_TRACE = 100;
    static final int DATA_TYPE_SINGLE = 101;
    private static final String TAG = "VivoDataReport";
    private static final int MAX_KEPT = 500;
    private static final int TIMEOUT_MS = 10000;

    private final List<Event> uploaded = new ArrayList<>();
    private int batchCount;
    private int nextIndex;
    private String reportUrl = "";
    private ReportContext reportContext;
    private ReportConfigImpl reportConfig;
    private CipherHelper cipherHelper;
    private final BaseConverter traceConverter = BaseConverter.aes(DATA_TYPE_TRACE);
    private final BaseConverter singleConverter = BaseConverter.aes(DATA_TYPE_SINGLE);

    public synchronized void setReportUrl(String url) {
        this.reportUrl = url != null ? url : "";
        this.reportConfig = null;
    }

    private void ensureConfig(Context context, String appId) {
        if (reportConfig != null && appId != null && appId.equals(reportConfig.getAppId())) {
            return;
        }
        ConfigValues values = new ConfigValues().setAppId(appId);
        if (reportContext == null) {
            reportContext = ParamsFactory.create(context, null, values, null, 1);
            cipherHelper = new CipherHelper("", reportContext.getReportCounts());
        }
        reportConfig = new ReportConfigImpl(context, appId != null ? appId : "", new UrlProvider(reportUrl), null,
                values, reportContext, cipherHelper);
    }

    public synchronized int upload(String appId, List<Event> batch) {
        Context context = VivoDataReport.getInstance().getContext();
        if (context == null || reportUrl.isEmpty()) {
            return CODE_NOT_SENT;
        }
        ensureConfig(context, appId);
        if (reportConfig.isForbid() || reportConfig.isReportDisabled()) {
            return CODE_NOT_SENT;
        }
        List<Event> single = new ArrayList<>();
        List<Event> trace = new ArrayList<>();
        for (Event event : batch) {
            // the server's setting for the event id may forbid it
            if (reportConfig.addEventConfig(event) && EventAccessor.isForbid(event)) {
                continue;
            }
            EventAccessor.setIndex(event, nextIndex++);
            (event instanceof BaseSingleEvent ? single : trace).add(event);
        }
        int code = send(singleConverter, single, reportConfig.getSingleDelayUrl());
        if (code == CODE_OK) {
            code = send(traceConverter, trace, reportConfig.getTraceDelayUrl());
        }
        if (code != CODE_OK) {
            return code;
        }
        batchCount++;
        uploaded.addAll(single);
        uploaded.addAll(trace);
        while (uploaded.size() > MAX_KEPT) {
            uploaded.remove(0);
        }
        if (VivoDataReport.isDebug()) {
            Log.d(TAG, "upload appId=" + appId + " batch of " + batch.size() + ": " + batch);
        }
        return CODE_OK;
    }

    private int send(BaseConverter converter, List<Event> events, String url) {
        if (events.isEmpty()) {
            return CODE_OK;
        }
        HttpURLConnection connection = null;
        try {
            EventEntity entity = converter.pack(events, reportContext, reportConfig, cipherHelper);
            if (entity == null) {
                return CODE_OK;
            }
            byte[] body = entity.getData();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("appId", entity.getAppId());
            connection.setRequestProperty("pt", String.valueOf(entity.getPtType()));
            connection.setRequestProperty("protocol", String.valueOf(entity.getProtocol()));
            connection.setRequestProperty("pt-index", String.valueOf(entity.getPtIndex()));
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                if (in != null) {
                    while (in.read(new byte[1024]) > 0) {
                        // the answer's body says nothing more than its code
                    }
                }
            }
            return code;
        } catch (IOException e) {
            Log.w(TAG, "upload to " + url + " failed: " + e);
            return CODE_IO_ERROR;
        } catch (Exception e) {
            Log.e(TAG, "payload not built", e);
            return CODE_NOT_SENT;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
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
