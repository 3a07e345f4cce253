package com.vivo.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Event batching and upload: delay events wait for a full batch, immediate ones go at once. */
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
    public void batchesDelayEventsAndUploadsImmediateOnes() {
        VivoDataReport report = VivoDataReport.getInstance();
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
    }
}
