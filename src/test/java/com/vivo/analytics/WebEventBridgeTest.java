package com.vivo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.net.request.ApiUrls;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.trace.TraceEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** A web page's trace command becomes one uploaded event with its plain and pierce params. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebEventBridgeTest {
    @Test
    public void immediateTraceCommandIsParsedAndUploaded() {
        VivoDataReport report = VivoDataReport.getInstance();
        report.setReportUrl(ApiUrls.DATA_REPORT_URL);
        report.init(RuntimeEnvironment.getApplication(), "10");
        report.manualReport();
        report.getUploader().clear();
        WebEventBridge bridge = new WebEventBridge(RuntimeEnvironment.getApplication());

        assertTrue(bridge.report("immediateEvent", "{\"event_id\":\"104|001|02|010\",\"event_type\":2,"
                + "\"params\":{\"page\":\"h5\"},\"preparams\":{\"uid\":\"7\"},\"isIntercept\":true}"));
        assertFalse(bridge.report("noSuchCommand", "{}"));

        List<Event> uploaded = report.getUploader().getUploadedEvents();
        assertEquals(1, uploaded.size());
        TraceEvent event = (TraceEvent) uploaded.get(0);
        assertEquals("104|001|02|010", event.getEventId());
        assertTrue(event.isJump());
        assertEquals("h5", event.getParams().get("page"));
        assertEquals("7", event.getPierceParams().get("uid"));
        assertTrue(event.isInterceptPierce());
    }
}
