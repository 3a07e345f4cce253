package com.vivo.appstore.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.config.AppContext;
import com.vivo.appstore.start.DeviceInstaller;
import stubs.server.StoreServer;

/**
 * The install half of a download: an apk fetched from the stand-in server is installed through the
 * PackageInstaller session path of PackageInstallP. DeviceInstaller stands in for the device's
 * installer: the committed apk goes into PackageManager and the session reports its status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = DeviceInstaller.class)
public class PackageInstallPTest {
    private static final String PKG = "com.example.flashnotes";

    @Test
    public void silentInstallPutsTheDownloadedAppIntoPackageManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What AppStoreApplication does at its start.
        AppContext.getInstance().setContext(app);
        File apk = new File(app.getCacheDir(), "flashnotes.apk");
        try (InputStream in = new URL(StoreServer.shared().baseUrl() + "/download/" + PKG + "-22.apk").openStream();
             FileOutputStream out = new FileOutputStream(apk)) {
            in.transferTo(out);
        }
        PackageManager pm = app.getPackageManager();
        assertNull(pm.getLaunchIntentForPackage(PKG));

        PackageInstallP installer = PackageInstallP.getInstance(app);
        FutureTask<PackageInstallP.InstallResult> task = new FutureTask<>(() -> installer.silentInstall(apk.getPath()));
        new Thread(task).start();
        long end = System.currentTimeMillis() + 60000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(PackageInstaller.STATUS_SUCCESS, task.get(1, TimeUnit.SECONDS).code);
        assertEquals(22, pm.getPackageInfo(PKG, 0).getLongVersionCode());
    }
}
