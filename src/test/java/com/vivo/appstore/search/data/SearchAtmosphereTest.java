package com.vivo.appstore.search.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.config.AppContext;

/** The search bar's festive art: shown only with two https images and today in its date range. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchAtmosphereTest {
    private static final long DAY = 24L * 3600 * 1000;

    private static String day(long offsetDays) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + offsetDays * DAY));
    }

    private static SearchAtmosphere atmosphere(String light, String night, String start, String end) {
        SearchAtmosphere a = new SearchAtmosphere();
        a.setImageLightUrl(light);
        a.setImageNightUrl(night);
        a.setValidDateStart(start);
        a.setValidDateEnd(end);
        return a;
    }

    @Before
    public void setUp() {
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void validityRules() {
        assertTrue(atmosphere("https://a/l.png", "https://a/n.png", day(-1), day(1)).isValid());
        assertFalse(atmosphere("http://a/l.png", "https://a/n.png", day(-1), day(1)).isValid());
        assertFalse(atmosphere("https://a/l.png", null, day(-1), day(1)).isValid());
        assertFalse(atmosphere("https://a/l.png", "https://a/n.png", day(2), day(5)).isValid());
    }

    @Test
    public void jsonStringReadsBackUnderTheSameKeys() throws Exception {
        SearchAtmosphere a = atmosphere("https://a/l.png", "https://a/n.png", day(0), day(3));
        a.setId(7);
        SearchAtmosphere back = new Gson().fromJson(a.getJsonString(), SearchAtmosphere.class);
        assertEquals(7, back.getId());
        assertEquals("https://a/n.png", back.getImageNightUrl());
        assertEquals(day(3), new JSONObject(a.getJsonString()).getString("validDateEnd"));
    }
}
