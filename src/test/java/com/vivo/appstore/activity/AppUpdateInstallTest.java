package com.vivo.appstore.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vivo.appstore.R;
import com.vivo.appstore.service.UpdateService;
import com.vivo.appstore.start.DeviceInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The update's install half: "Update" on the update page's row downloads the newer version and installs it
 * (the device's part: DeviceInstaller, which tells the store of the replaced package); the row leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceInstaller.class)
public class AppUpdateInstallTest {
    private static final String PKG = "com.example.flashnotes";

    @Test
    public void updateInstallsTheNewVersionAndTheRowLeaves() {
        Application app = RuntimeEnvironment.getApplication();
        TestDevice.freeStorage(app);
        TestDevice.runDownloadService(app);
        TestDevice.install(PKG, 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the system binds the store's own UpdateService
        Intent bind = new Intent(app, UpdateService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(UpdateService.class).create().get().onBind(bind));
        Intent intent = AppUpdateActivity.newIntent(app, "from_other_app", "com.android.settings", true);
        AppUpdateActivity activity = Robolectric.buildActivity(AppUpdateActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.list);
        waitFor(() -> AppUpdateActivityTest.hasText(list, "New version: 3.2.2"));

        activity.findViewById(R.id.download_button).performClick();
        waitFor(() -> TestDevice.installedVersion(app.getPackageManager(), PKG) == 22
                && !AppUpdateActivityTest.hasText(list, "New version: 3.2.2"));
    }

    /** Time passes on the main looper (the page posts its work) until done holds, at most 60 s. */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
