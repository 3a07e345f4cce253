package com.vivo.appstore.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.analytics.ExposeAppData;
import app.prefs.PrefsTestSupport;

import com.vivo.appstore.model.data.BaseAppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * The exposed-apps key sent with the next page holds only apps that were on screen at least
 * exposureEffectiveDuration, newest first, each package once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageLoadHelperTest {
    private int savedDuration;

    @Before
    public void setUp() {
        PrefsTestSupport.init();
        savedDuration = PageLoadHelper.exposureEffectiveDuration;
    }

    @After
    public void restore() {
        PageLoadHelper.exposureEffectiveDuration = savedDuration;
    }

    private static BaseAppInfo app(String pkg, boolean exposed) throws Exception {
        BaseAppInfo info = new BaseAppInfo();
        info.setAppPkgName(pkg);
        if (exposed) {
            Method m = ExposeAppData.class.getDeclaredMethod("setExposed", boolean.class);
            m.setAccessible(true);
            m.invoke(info.getExposeAppData(), true);
        }
        return info;
    }

    @Test
    public void onlyAppsShownLongEnoughCount() throws Exception {
        PageLoadHelper.exposureEffectiveDuration = 100;
        LinkedList<BaseAppInfo> apps = new LinkedList<>();
        apps.add(app("com.a", true));
        apps.add(app("com.never.shown", false));
        apps.add(app("com.b", true));
        Thread.sleep(150);
        apps.add(app("com.just.shown", true));
        apps.add(app("com.a", true));
        Thread.sleep(150);

        String key = PageLoadHelper.create().buildExposedIds(apps).toString();

        // Newest first; the older duplicate of com.a is dropped from the list.
        assertEquals("com.a,com.just.shown,com.b", key);
        assertEquals(4, apps.size());
    }

    @Test
    public void appShownTooShortlyIsLeftOut() throws Exception {
        PageLoadHelper.exposureEffectiveDuration = 60_000;
        LinkedList<BaseAppInfo> apps = new LinkedList<>();
        apps.add(app("com.a", true));

        assertEquals("", PageLoadHelper.create().buildExposedIds(apps).toString());
    }
}
