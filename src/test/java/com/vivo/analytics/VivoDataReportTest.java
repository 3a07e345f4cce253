package com.vivo.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.net.request.ApiUrls;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Event batching and upload to the stand-in server: delay events wait for a full batch, immediate
 * ones go at once; a batch the server refuses waits for the next upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VivoDataReportTest {
    private final List<Integer> codes = new ArrayList<>();
    private final Callback callback = new Callback() {
        @Override
        public void onRespond(int code, String message, List<Event> events, String metadataInfo) {
            codes.add(code);
        }
    };

    @After
    public void tearDown() {
        VivoTracker.unRegisterCallback(callback);
        VivoDataReport.getInstance().manualReport();
        VivoDataReport.getInstance().getUploader().clear();
    }

    @Test
    public void batchesDelayEventsAndUploadsImmediateOnes() throws Exception {
        VivoDataReport report = VivoDataReport.getInstance();
        report.setReportUrl(ApiUrls.DATA_REPORT_URL);
        report.init(RuntimeEnvironment.getApplication(), "10");
        report.manualReport();
        report.getUploader().clear();
        VivoTracker.registerCallback(callback);

        for (int i = 0; i < VivoDataReport.BATCH_SIZE - 1; i++) {
            report.onTraceDelayEvent(Collections.singletonList(new TraceEvent("00001|010", 1, null)));
        }
        assertEquals(0, report.getUploader().getBatchCount());
        report.onTraceDelayEvent(Collections.singletonList(new TraceEvent("00001|010", 1, null)));
        assertEquals(1, report.getUploader().getBatchCount());
        assertEquals(VivoDataReport.BATCH_SIZE, report.getUploader().getUploadedEvents().size());

        report.onSingleDelayEvent(new SingleEvent("00002|010", "0", null, null));
        report.onSingleImmediateEvent(new SingleEvent("00003|010", "0", null, null));
        assertEquals(0, report.getPendingCount());
        assertEquals(2, report.getUploader().getBatchCount());
        assertEquals(Integer.valueOf(200), codes.get(codes.size() - 1));

        stub("_stub/fault?path=report/data&status=500&body=no");
        try {
            report.onSingleImmediateEvent(new SingleEvent("00004|010", "0", null, null));
            assertEquals(Integer.valueOf(500), codes.get(codes.size() - 1));
            assertEquals(1, report.getPendingCount());
        } finally {
            stub("_stub/clear");
        }
        report.manualReport();
        assertEquals(0, report.getPendingCount());
        assertEquals(3, report.getUploader().getBatchCount());
    }

    private static void stub(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("appstore.server") + "/" + path).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
