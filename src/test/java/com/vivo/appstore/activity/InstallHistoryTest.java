package com.vivo.appstore.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.appstore.R;
import com.vivo.appstore.install.AppInstallRecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An app that the store installed is in the download manager's install history, with the server's details of it. */
@RunWith(RobolectricTestRunner.class)
public class InstallHistoryTest {

    @Test
    public void storeInstallIsInInstallHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestDevice.install("com.example.quickscan", 0);
        // as PackageChangeService records an install from the store
        AppInstallRecordManager.INSTANCE.recordInstall("com.example.quickscan", app.getPackageName());
        AppDownloadActivity activity = Robolectric.buildActivity(AppDownloadActivity.class,
                AppDownloadActivity.Companion.createIntent(app, 1)).setup().get();
        MainTabs.tap(MainTabs.withText(activity.findViewById(R.id.tab_layout), "Install history"));
        // the history's row takes the app's title from the server's answer (INSTALL_RECORD_DETAIL_URL)
        String texts = ScreenTexts.waitForText(activity.findViewById(R.id.base_view_pager), "Quick Scan");
        assertTrue(texts, texts.contains("Quick Scan"));
    }
}
