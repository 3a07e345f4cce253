package com.vivo.appstore.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.download.center.DownloadCenterBase;

/** J8: a download the store started is listed on the download manager page. */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadActivityTest {

    @Test
    public void startedDownloadIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseAppInfo info = new BaseAppInfo();
        info.setAppId(1002);
        info.setAppPkgName("com.example.quickscan");
        info.setAppTitle("Quick Scan");
        info.setAppVersionCode(54);
        info.setAppVersionName("6.4.9");
        info.setAppFileSize(18819265L);
        info.setDownloadUrl(System.getProperty("appstore.server") + "/download/com.example.quickscan-54.apk");
        // as the H5 page's download call does
        DownloadCenterBase.getInstance().download(info, 31);
        Intent intent = AppDownloadActivity.Companion.createIntent(app, 1);
        AppDownloadActivity activity = Robolectric.buildActivity(AppDownloadActivity.class, intent).setup().get();
        boolean shown = false;
        for (int i = 0; i < 150 && !shown; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            shown = AppUpdateActivityTest.hasText(activity.findViewById(R.id.headerRecyclerView), "Quick Scan");
        }
        assertTrue("the download list shows Quick Scan", shown);
    }
}
