package com.vivo.appstore.activity;

import static com.vivo.appstore.activity.TestDevice.installedVersion;
import static com.vivo.appstore.activity.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.start.DeviceInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubs.server.StoreServer;

/**
 * An APK file opened from another app (ACTION_VIEW of the package-archive type) lands on the
 * official install guide, which reads the file, has the server check it, and installs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceInstaller.class)
public class ApkOfficialInstallActivityTest {
    private static final String PKG = "com.example.quickscan";

    @Test
    public void guideShowsTheFileAndInstallsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestDevice.freeStorage(app);
        File apk = new File(app.getCacheDir(), "quickscan.apk");
        try (InputStream in = new URL(StoreServer.shared().baseUrl() + "/download/" + PKG + "-54.apk").openStream()) {
            Files.write(apk.toPath(), in.readAllBytes());
        }
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk),
                "application/vnd.android.package-archive");
        PackageManager pm = app.getPackageManager();
        // the system finds the guide through its manifest filter
        assertEquals(ApkOfficialInstallActivity.class.getName(), pm.resolveActivity(view, 0).activityInfo.name);

        ApkOfficialInstallActivity guide = Robolectric.buildActivity(ApkOfficialInstallActivity.class,
                view.setClass(app, ApkOfficialInstallActivity.class)).setup().get();
        TextView label = guide.findViewById(R.id.app_ellipsize_text);
        waitFor(() -> label != null && "Quick Scan".contentEquals(label.getText()));
        // the status line waits on the user's install, in plain words
        assertEquals("Reserving\u2026", ((TextView) guide.findViewById(R.id.common_category_view)).getText().toString());
        // the dialog that follows the server's check starts the install
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.common_dialog_positive_btn) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive_btn).performClick();
        waitFor(() -> installedVersion(pm, PKG) == 54);
    }
}
