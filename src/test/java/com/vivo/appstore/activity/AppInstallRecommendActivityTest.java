package com.vivo.appstore.activity;

import static com.vivo.appstore.activity.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.vivo.appstore.R;
import com.vivo.appstore.config.ConfigRequestManager;
import com.vivo.appstore.receiver.VirusScanReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.net.request.ApiUrls;
import app.prefs.PrefsRegistry;

/**
 * An app installed by another installer gets the store's result page (started from the
 * package-added broadcast), and the system's virus-scan result reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInstallRecommendActivityTest {
    private static final String PKG = "com.example.flashnotes";

    @Test
    public void installByAnotherAppShowsThePageAndItsScanResult() {
        AppInstallRecommendActivity page = scanned(false);
        TextView status = page.findViewById(R.id.statusText);
        // a clean scan: the result card (InstallRecommendPresenter -> hideRecommend)
        assertEquals("No viruses found", status.getText().toString());
        // the button over the bottom bar closes the page and says so; the list ends above it
        shadowOf(Looper.getMainLooper()).idle();
        VButton guide = page.findViewById(R.id.guide_btn);
        assertTrue(page.findViewById(R.id.content_layout).getBottom() <= page.findViewById(R.id.repository_container).getTop());
        assertEquals("Done", guide.getText().toString());
        guide.performClick();
        assertTrue(page.isFinishing());
    }

    /** The result page of an app that another installer installed, after its scan answered. */
    static AppInstallRecommendActivity scanned(boolean virus) {
        Application app = RuntimeEnvironment.getApplication();
        // the config that the store fetched at its start switches install recommendations on;
        // the device has its security app, which scans new packages
        ConfigRequestManager.requestAllConfig(ApiUrls.CONFIG_URL, null);
        waitFor(() -> PrefsRegistry.getDefaultPrefs().getBoolean("KEY_RECOMMEND_ANTIVIRUS_SWITCH", false));
        install(app, "com.iqoo.secure", 630000);
        install(app, PKG, 22);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG))
                .putExtra("install_resource", "com.android.chrome"));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppInstallRecommendActivity.class.getName(), started.getComponent().getClassName());

        AppInstallRecommendActivity page = Robolectric.buildActivity(AppInstallRecommendActivity.class, started).setup().get();
        TextView status = page.findViewById(R.id.statusText);
        String scanning = status.getText().toString();
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, VirusScanReceiver.class))
                .putExtra("packageName", PKG).putExtra("virus_flag", virus));
        waitFor(() -> !scanning.contentEquals(status.getText()));
        assertEquals(page.getString(R.string.install_recommend_virus_scaning), scanning);
        return page;
    }

    private static void install(Application app, String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
