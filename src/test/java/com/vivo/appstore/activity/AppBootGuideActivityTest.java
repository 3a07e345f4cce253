package com.vivo.appstore.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * A new phone, still offline during setup, opens the boot guide; the guide reads the ROM's
 * preset list from the system partition and offers those apps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBootGuideActivityTest {
    private final File systemRoot = Environment.getRootDirectory();

    @After
    public void restoreSystemPartition() {
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", systemRoot);
    }

    @Test
    public void offlineGuideOffersThePresetApps() throws Exception {
        // the device's system partition, with the preset file as the ROM ships it
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", new File("stubs/device/system"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);

        AppBootGuideActivity guide = Robolectric.buildActivity(AppBootGuideActivity.class).setup().get();
        String texts = ScreenTexts.waitForText(guide.getWindow().getDecorView(), "Flash Notes");
        assertFalse(guide.isFinishing());
        assertTrue(texts, texts.contains("Flash Notes|") && texts.contains("Quick Scan|")
                && texts.contains("8 of 8 selected|"));
    }
}
