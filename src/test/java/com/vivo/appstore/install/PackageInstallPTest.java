package com.vivo.appstore.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubs.server.StoreServer;

/**
 * J4, install half: an apk fetched from the stand-in server is installed through the
 * PackageInstaller session path of PackageInstallP. The test plays the device's installer: once
 * the session is committed it puts the package into PackageManager and reports success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackageInstallPTest {
    private static final String PKG = "com.example.flashnotes";

    @Test
    public void silentInstallPutsTheDownloadedAppIntoPackageManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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

        PackageInstaller packageInstaller = pm.getPackageInstaller();
        IntentSender statusReceiver = waitForCommittedSession(packageInstaller);
        // The device's installer: the package lands in PackageManager, then the session's status
        // receiver hears of the success.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), 0);
        assertNotNull(archive);
        shadowOf(pm).installPackage(archive);
        statusReceiver.sendIntent(app, 0, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, PKG), null, null);
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(PackageInstaller.STATUS_SUCCESS, task.get(1, TimeUnit.SECONDS).code);
        assertEquals(22, pm.getPackageInfo(PKG, 0).getLongVersionCode());
    }

    private static IntentSender waitForCommittedSession(PackageInstaller packageInstaller) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Map<Integer, PackageInstaller.Session> sessions =
                    ReflectionHelpers.getField(shadowOf(packageInstaller), "sessions");
            for (Map.Entry<Integer, PackageInstaller.Session> e : sessions.entrySet()) {
                Object shadowSession = Shadow.extract(e.getValue());
                IntentSender statusReceiver = ReflectionHelpers.getField(shadowSession, "statusReceiver");
                if (statusReceiver != null) {
                    return statusReceiver;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no session was committed");
    }
}
