package com.vivo.appstore.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.vivo.appstore.start.DeviceInstaller;
import com.vivo.ic.dm.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The device's part in the download and install tests: storage, bound services, waiting. */
final class TestDevice {
    private TestDevice() {
    }

    /** Mounted shared storage with free space. */
    static void freeStorage(Application app) {
        File sdcard = new File(app.getCacheDir(), "sdcard");
        ShadowEnvironment.addExternalDir(sdcard.getPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String path : new String[]{sdcard.getPath(), Environment.getExternalStorageDirectory().getPath(),
                Environment.getDataDirectory().getPath(), app.getFilesDir().getPath()}) {
            ShadowStatFs.registerStats(path, 1_000_000, 900_000, 900_000);
        }
    }

    /** Binding the download engine's service runs it, as the system would. */
    static void runDownloadService(Application app) {
        Intent bind = new Intent(app, DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class, bind).create().get().onBind(bind));
    }

    /** An app on the device at this version, installed as the device installs it (PACKAGE_ADDED is sent). */
    static void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        DeviceInstaller.install(info);
    }

    static long installedVersion(PackageManager pm, String pkg) {
        try {
            return pm.getPackageInfo(pkg, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** Runs the main looper until done holds (background work goes on meanwhile), at most 60 s. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
