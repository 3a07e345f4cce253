package com.vivo.appstore.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.vivo.appstore.service.PackageChangeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The store reacts to system broadcasts with no screen. An app the store downloaded is
 * uninstalled: the package receiver hands it to PackageChangeService, which drops the store's
 * download record. The store is force-stopped: its running downloads are paused.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemEventReceiversTest {
    private static final Uri DOWNLOADED = Uri.parse("content://com.vivo.appstore.download/downloaded_package");
    private static final String PKG = "com.example.quickscan";
    private static final String RUNNING = "com.example.filekeeper";

    @Test
    public void uninstalledAppLosesItsDownloadRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues row = new ContentValues();
        row.put("package_name", PKG);
        row.put("package_status", 4);
        app.getContentResolver().insert(DOWNLOADED, row);
        assertTrue(count(app) > 0);
        // as the system does on bindService: the service is created and hands out its binder
        PackageChangeService service = Robolectric.buildService(PackageChangeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PackageChangeService.class),
                service.onBind(new Intent(app, PackageChangeService.class)));

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)));
        for (int i = 0; count(app) > 0 && i < 3000; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(0, count(app));
    }

    @Test
    public void forceStopPausesRunningDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues row = new ContentValues();
        row.put("package_name", RUNNING);
        row.put("package_status", 1);
        app.getContentResolver().insert(DOWNLOADED, row);

        app.sendBroadcast(new Intent("android.intent.action.FORCE_STOP_PACKAGE.com.vivo.appstore"));
        int status = 1;
        for (int i = 0; status == 1 && i < 3000; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try (Cursor rows = app.getContentResolver().query(DOWNLOADED, new String[] {"package_status"},
                    "package_name=?", new String[] {RUNNING}, null)) {
                rows.moveToFirst();
                status = rows.getInt(0);
            }
        }
        assertEquals(10, status);
    }

    private static int count(Application app) {
        try (Cursor rows = app.getContentResolver().query(DOWNLOADED, null, "package_name=?", new String[] {PKG}, null)) {
            return rows.getCount();
        }
    }
}
