package com.vivo.appstore.launch.view;

import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import com.vivo.appstore.R;
import com.vivo.appstore.activity.LaunchActivity;
import com.vivo.appstore.activity.MainTabs;
import com.vivo.appstore.activity.ScreenTexts;
import app.prefs.PrefsRegistry;

/**
 * A user who agreed to the privacy terms starts the store again within its first hour; no
 * monthly picks are stored yet, so the launch preload fetches them and opens MonthlyRecommendActivity
 * with the server's apps, where a tap on an app's name picks it, and the page stores the picks' id.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthlyRecommendActivityTest {

    @Test
    public void launchOpensMonthlyPicksWithServerApps() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MainTabs.device(app);
        PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_SHOW_LAW_NEW", false);
        PrefsRegistry.getDefaultPrefs().putBoolean("KEY_HAS_SHOW_LAW_SPECIAL_VERSION", true);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LaunchActivity.class, launcher).setup();

        Intent page = ScreenTexts.waitForStart(app, MonthlyRecommendActivity.class);
        assertNotNull(page);
        MonthlyRecommendActivity activity = Robolectric.buildActivity(MonthlyRecommendActivity.class, page).setup().get();
        String texts = waitForText(activity.findViewById(R.id.monthly_rv), "Clean Box");
        assertTrue(texts, texts.contains("Clean Box"));
        // a tap on an app's name picks or drops that app alone
        View row = activity.findViewById(R.id.layout_container);
        CompoundButton box = row.findViewById(R.id.cb_monthly);
        boolean before = box.isChecked();
        MainTabs.touch(activity, row.findViewById(R.id.monthly_recommend_title));
        assertEquals(!before, box.isChecked());
        for (int i = 0; i < 1200 && PrefsRegistry.getDefaultPrefs().getLong("KEY_MONTHLY_RECOMMEND_ID", 0L) == 0; i++) {
            Thread.sleep(50); // the prefs are written on a worker thread
        }
        assertEquals(202601L, PrefsRegistry.getDefaultPrefs().getLong("KEY_MONTHLY_RECOMMEND_ID", 0L));
    }
}
