package com.vivo.appstore.selfupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.MainTabActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main tabs offer a newer store version in the upgrade dialog; its button text shows on its background. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

    @After
    public void tearDown() {
        System.clearProperty("appstore.selfupgrade.versionCode");
    }

    @Test
    public void mainTabsOfferNewVersion() throws Exception {
        // the stand-in server offers a newer store version
        System.setProperty("appstore.selfupgrade.versionCode", "99999999");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Dialog dialog = null;
        for (int i = 0; i < 1200 && !(dialog instanceof UpgradeDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            dialog = ShadowDialog.getLatestDialog();
        }
        TextView download = dialog.findViewById(R.id.tv_primary);
        assertEquals(main.getString(R.string.self_upgrade_download), download.getText().toString());
        int background = ((GradientDrawable) download.getBackground()).getColor().getDefaultColor();
        assertNotEquals(background, download.getCurrentTextColor());
        // "Download" closes the dialog while the download goes on in the background, and says so
        download.performClick();
        for (int i = 0; i < 1200 && !ShadowToast.showedToast("Downloading in the background"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(ShadowToast.showedToast("Downloading in the background"));
    }
}
