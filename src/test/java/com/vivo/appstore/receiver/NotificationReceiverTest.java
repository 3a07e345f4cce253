package com.vivo.appstore.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.vivo.appstore.installnotice.DownloadInstallRecorder;
import com.vivo.appstore.installnotice.UpdateInstallRecorder;
import com.vivo.appstore.model.data.BaseAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Swiping away the download-install notice (its delete intent reaches NotificationReceiver)
 * clears the installs that notice counted, so the next one starts at one; the update-install
 * notice keeps its own count.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    @Test
    public void dismissedInstallNoticeClearsOnlyItsRecords() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadInstallRecorder.clear();
        UpdateInstallRecorder.clear();
        DownloadInstallRecorder.record(info("com.example.one"));
        UpdateInstallRecorder.record(app, info("com.example.two"));

        app.sendBroadcast(new Intent(app, NotificationReceiver.class)
                .setAction("vivo.intent.action.DELETE_NOTIFICATION")
                .putExtra("DOWNLOAD_OR_UPDATE_INSTALL", "DOWNLOAD_INSTALL"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, DownloadInstallRecorder.record(info("com.example.three")).getPackageList().size());
        assertEquals(2, UpdateInstallRecorder.record(app, info("com.example.four")).getPackageList().size());
    }

    private static BaseAppInfo info(String pkg) {
        BaseAppInfo info = new BaseAppInfo();
        info.setAppPkgName(pkg);
        return info;
    }
}
