package com.vivo.appstore.launch.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.vivo.appstore.activity.MainTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import com.vivo.appstore.R;
import com.vivo.appstore.activity.LaunchActivity;
import com.vivo.appstore.activity.ScreenTexts;

/**
 * On a device where the store first started over an hour ago, the launch preload fetches the
 * "install the essentials" list and opens InstalledNecessaryActivity, which shows the server's apps.
 */
@RunWith(RobolectricTestRunner.class)
public class InstalledNecessaryActivityTest {

    @Test
    public void launchOpensEssentialsPageWithServerApps() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MainTabs.device(app);
        Settings.Global.putLong(app.getContentResolver(), "appstore_first_store_process_startup_time",
                System.currentTimeMillis() - 2 * 3600_000L);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LaunchActivity.class, launcher).setup();

        Intent page = ScreenTexts.waitForStart(app, InstalledNecessaryActivity.class);
        assertNotNull(page);
        InstalledNecessaryActivity activity = Robolectric.buildActivity(InstalledNecessaryActivity.class, page).setup().get();
        String texts = ScreenTexts.waitForText(activity.findViewById(R.id.rv_applist), "Clean Box");
        assertTrue(texts, texts.contains("Clean Box"));
    }

}
