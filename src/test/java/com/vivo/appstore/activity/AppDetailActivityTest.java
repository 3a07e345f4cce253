package com.vivo.appstore.activity;

import static com.vivo.appstore.activity.TestDevice.installedVersion;
import static com.vivo.appstore.activity.TestDevice.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * An app's detail page, opened as the program opens it for a market://details link, shows
 * the stand-in server's app with its video block; its download button fetches the APK through the download engine
 * (pre-download request, then the file in ranges) and hands it to the installer (the device's
 * part: DeviceInstaller), which installs it; then "Open" opens the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceInstaller.class)
public class AppDetailActivityTest {
    private static final String PKG = "com.example.flashnotes";

    static {
        // the app's services run when it binds them (the download engine, and PackageChangeService,
        // which marks the app installed on PACKAGE_ADDED), as on a device
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void showsTheAppAndDownloadsAndInstallsIt() {
        Application app = RuntimeEnvironment.getApplication();
        TestDevice.freeStorage(app);
        Intent intent = AppDetailActivity.buildJumpIntentNoCallback(app, new AppDetailJumpData(PKG), false);
        AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.title_name);
        waitFor(() -> "Flash Notes".contentEquals(title.getText()));
        // the server gives this app a video: the media strip shows its video block (cover, player)
        waitFor(() -> page.findViewById(R.id.frame_video_cover) != null && page.findViewById(R.id.player_view) != null);
        // a tap on the cover (once it has loaded) plays the video on the device's player, a 30 s clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        View cover = page.findViewById(R.id.frame_video_cover);
        View player = page.findViewById(R.id.player_view);
        waitFor(() -> player.getVisibility() == View.VISIBLE || !cover.performClick());

        page.findViewById(R.id.download_button).performClick();
        PackageManager pm = app.getPackageManager();
        waitFor(() -> installedVersion(pm, PKG) == 22);
        // once installed the button reads "Open", and a tap opens the app
        View button = page.findViewById(R.id.download_button);
        TextView buttonText = button.findViewById(R.id.download_text);
        waitFor(() -> "Open".contentEquals(buttonText.getText()));
        SystemClock.sleep(600);
        button.performClick();
        boolean[] opened = {false};
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            opened[0] |= next != null && PKG.equals(next.getPackage());
            return opened[0];
        });
    }
}
