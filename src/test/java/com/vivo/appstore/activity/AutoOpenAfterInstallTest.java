package com.vivo.appstore.activity;

import static com.vivo.appstore.activity.TestDevice.installedVersion;
import static com.vivo.appstore.activity.TestDevice.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.start.DeviceInstaller;
import com.vivo.appstore.model.data.AppDetailJumpData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Auto-open: the server's pre-download answer says the app supports auto-open, so the
 * download asks whether to open it after its install; after "Open it for me" and the install, the
 * auto-open card offers to open the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceInstaller.class)
public class AutoOpenAfterInstallTest {
    private static final String PKG = "com.example.tunebox";

    @Test
    public void autoOpenFollowsTheInstall() {
        Application app = RuntimeEnvironment.getApplication();
        TestDevice.freeStorage(app);
        TestDevice.runDownloadService(app);
        // the user let the store draw over other apps
        ShadowSettings.setCanDrawOverlays(true);
        Intent intent = AppDetailActivity.buildJumpIntentNoCallback(app, new AppDetailJumpData(PKG), false);
        ActivityController<AppDetailActivity> controller = Robolectric.buildActivity(AppDetailActivity.class, intent).setup();
        AppDetailActivity page = controller.get();
        TextView title = page.findViewById(R.id.title_name);
        waitFor(() -> "Tune Box".contentEquals(title.getText()));

        page.findViewById(R.id.download_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.cb_remember_choice) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.common_dialog_positive_btn).performClick();
        // the user goes back from the detail page while the app downloads and installs
        controller.pause().stop().destroy();
        waitFor(() -> installedVersion(app.getPackageManager(), PKG) == 21);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        waitFor(() -> {
            for (View view : windows.getViews()) {
                TextView card = view.findViewById(R.id.auto_open_title);
                if (card != null && card.getText().toString().contains("Tune Box")) {
                    return true;
                }
            }
            return false;
        });
    }
}
