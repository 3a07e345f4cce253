package com.vivo.appstore.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The device's package installer, for the tests and the start (StartApp): a committed session
 * installs the written APK's package (name, version code and name, label from the APK), answers the
 * app's status receiver with the result, and PACKAGE_ADDED is sent, as a device does.
 */
@Implements(PackageInstaller.Session.class)
public class DeviceInstaller extends ShadowPackageInstaller.ShadowSession {
    private File staged;

    @Implementation
    @Override
    protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) throws IOException {
        staged = File.createTempFile("staged", ".apk", RuntimeEnvironment.getApplication().getCacheDir());
        return new FileOutputStream(staged);
    }

    @Implementation
    @Override
    protected void fsync(OutputStream out) {
    }

    @Implementation
    @Override
    protected void commit(IntentSender statusReceiver) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(staged.getPath(), 0);
        Intent status = new Intent();
        if (info == null) {
            status.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_INVALID);
        } else {
            install(info);
            status.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                    .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, info.packageName);
        }
        try {
            statusReceiver.sendIntent(app, 0, status, null, null);
        } catch (IntentSender.SendIntentException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Installs a package with a launcher entry, then sends PACKAGE_ADDED (EXTRA_REPLACING for an update). */
    public static synchronized void install(PackageInfo info) {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        boolean replacing = pm.getInstalledPackages(0).stream().anyMatch(p -> p.packageName.equals(info.packageName));
        shadowOf(pm).installPackage(info);
        ComponentName launcher = new ComponentName(info.packageName, info.packageName + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        if (pm.getLaunchIntentForPackage(info.packageName) == null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm).addIntentFilterForActivity(launcher, filter);
        }
        System.out.println("== " + (replacing ? "updated " : "installed ") + info.packageName + " "
                + info.getLongVersionCode() + " " + info.versionName + " (" + pm.getApplicationLabel(info.applicationInfo) + ")");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
    }

    /** The device's installer service gives each new session an id of its own, also to threads that ask at once. */
    @Implements(PackageInstaller.class)
    public static class Sessions extends ShadowPackageInstaller {
        @Implementation
        @Override
        protected synchronized int createSession(PackageInstaller.SessionParams params) throws IOException {
            return super.createSession(params);
        }

        @Implementation
        @Override
        protected synchronized PackageInstaller.Session openSession(int sessionId) throws IOException {
            return super.openSession(sessionId);
        }
    }
}
