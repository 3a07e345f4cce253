package com.vivo.appstore.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.notify.helper.DownloadPausePushDBHelper;
import com.vivo.ic.dm.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.download.center.DownloadCenterBase;

/**
 * A running download that the user pauses stops, and its row stays paused by the user
 * (status 193), the row that the paused-download notice lists.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadPauseTest {
    private static final String PKG = "com.example.storyboard";

    @Test
    public void pausedDownloadStopsAndStaysPaused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestDevice.freeStorage(app);
        TestDevice.runDownloadService(app);
        // the stand-in server sends the file slowly, so the download is still running when paused
        System.setProperty("appstore.server.rate", "20000");
        try {
            BaseAppInfo info = new BaseAppInfo();
            info.setAppId(1009);
            info.setAppPkgName(PKG);
            info.setAppTitle("Story Board");
            info.setAppVersionCode(16);
            info.setAppFileSize(3654248L);
            info.setDownloadUrl(System.getProperty("appstore.server") + "/download/" + PKG + "-16.apk");
            info.setPackageStatus(0);
            DownloadCenterBase.getInstance().download(info, 31);
            // the engine records its progress as the device's clock moves on
            DownloadInfo row = null;
            for (int i = 0; i < 600 && (row == null || row.mCurrentBytes == 0); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                row = DownloadInfo.queryDownloadInfo(app, PKG);
            }
            assertTrue(row != null && row.mCurrentBytes > 0);
            // the download button's tap on a running download (status 1) pauses it
            info.setPackageStatus(1);
            DownloadCenterBase.getInstance().download(info, 31);
            TestDevice.waitFor(() -> DownloadPausePushDBHelper.getActivePauseList().contains(PKG));
            // the running task has stopped: it no longer writes its row back to running
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertTrue(DownloadPausePushDBHelper.getActivePauseList().contains(PKG));
        } finally {
            System.clearProperty("appstore.server.rate");
        }
    }
}
