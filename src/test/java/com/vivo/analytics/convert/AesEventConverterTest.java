package com.vivo.analytics.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.util.CompressUtils;
import com.vivo.analytics.internal.model.EventEntity;
import com.vivo.analytics.report.CipherHelper;
import com.vivo.analytics.report.params.ParamsFactory;
import com.vivo.analytics.report.params.ReportContext;
import com.vivo.analytics.report.settings.ConfigValues;
import com.vivo.analytics.reportconfig.ReportConfigImpl;
import com.vivo.analytics.reportconfig.UrlProvider;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/** The upload payload: events in "sen", the common block, GZIP then AES under the session key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AesEventConverterTest {

    @Test
    public void packedBatchDecryptsToTheEventsAndCommonBlock() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigValues values = new ConfigValues();
        ReportContext params = ParamsFactory.create(context, null, values, null, 1);
        CipherHelper helper = new CipherHelper("", params.getReportCounts());
        ReportConfigImpl config = new ReportConfigImpl(context, "10", new UrlProvider(""), null, values, params, helper);
        TraceEvent trace = new TraceEvent("00001|010", 1, Collections.singletonMap("page", "home"));
        trace.setUserId("u1");

        EventEntity entity = BaseConverter.aes(101).pack(
                Arrays.<Event>asList(trace, new SingleEvent("00002|010", "5", "7", null)), params, config, helper);

        assertEquals(6, entity.getPtType());
        assertEquals(EventEntity.PROTOCOL_GZIP_AES, entity.getProtocol());
        byte[] data = entity.getData();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, helper.getSecretKey(), new IvParameterSpec(Arrays.copyOf(data, 16)));
        byte[] plain = CompressUtils.decompress(cipher.doFinal(Arrays.copyOfRange(data, 16, data.length)));
        JSONObject json = new JSONObject(new String(plain, StandardCharsets.UTF_8));
        JSONObject first = json.getJSONArray("sen").getJSONObject(0);
        assertEquals("00001|010", first.getString("event_id"));
        assertEquals("home", first.getJSONObject("params").getString("page"));
        assertEquals("u1", first.getJSONObject("v_com").getString("userid"));
        assertEquals(7L, json.getJSONArray("sen").getJSONObject(1).getLong("duration"));
        assertEquals("101", json.getJSONObject("common").getString("dtype"));
        assertEquals("10", json.getJSONObject("common").getString("appId"));
        assertFalse(json.getJSONObject("common").getString("se").isEmpty());
    }
}
