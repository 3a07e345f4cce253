package com.vivo.appstore.dialog;

import static com.vivo.appstore.activity.ScreenTexts.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.SettingsActivity;

import app.interceptor.DownloadTipsInterceptor;
import app.prefs.PrefsRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * On mobile data, once the user has looked at auto download on Wi-Fi, "update all"
 * (DownloadCenterBase.batchDownload, which shows DownloadTipsInterceptor's tips) offers to go on
 * on Wi-Fi: the guide shows its title, its switch and buttons, and its choice is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiAutoDownloadGuideTest {

    @Test
    public void guideShowsAndKeepsTheChoice() {
        PrefsRegistry.getDefaultPrefs().putBoolean("KEY_CHECK_AUTO_WIFI_DOWNLOAD", true);
        Robolectric.buildActivity(SettingsActivity.class).setup();

        new DownloadTipsInterceptor().showDefaultTips();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        String texts = texts(window);
        assertTrue(texts, texts.contains("Continue downloads automatically on Wi-Fi?")
                && texts.contains("Do not show again for 30 days") && texts.contains("Continue on Wi-Fi"));
        window.findViewById(R.id.common_dialog_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_IS_AUTO_WIFI_DOWNLOAD", false));
        assertFalse(ConfigManager.INSTANCE.shouldShowDialog());
    }
}
