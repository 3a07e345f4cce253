package com.vivo.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.R;
import com.vivo.appstore.privacy.PrivacyAgreementActivity;

import app.common.PrivacyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The desktop's app-manager entry before consent lands on the privacy page, and the app
 * manager it replaced sets nothing up; agreeing opens the app manager with its menu, whose
 * toolbar settings item opens the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    @Test
    public void privacyPageFirstThenAppManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent entry = new Intent(Intent.ACTION_MAIN).setClass(app, AppManagerActivity.class);
        ActivityController<AppManagerActivity> gated = Robolectric.buildActivity(AppManagerActivity.class, entry).setup();
        assertTrue(gated.get().isFinishing());
        assertNull(gated.get().findViewById(R.id.app_manage_menu));
        gated.destroy();
        Intent privacy = shadowOf(gated.get()).getNextStartedActivity();
        assertEquals(PrivacyAgreementActivity.class.getName(), privacy.getComponent().getClassName());

        PrivacyAgreementActivity page = Robolectric.buildActivity(PrivacyAgreementActivity.class, privacy).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        // the consent is stored off the main thread
        for (int i = 0; i < 3000 && PrivacyUtils.isPrivacyDialogNeeded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AppManagerActivity.class.getName(), next.getComponent().getClassName());
        AppManagerActivity manager = Robolectric.buildActivity(AppManagerActivity.class, next).setup().get();
        RecyclerView menu = manager.findViewById(R.id.app_manage_menu);
        assertTrue(menu.getAdapter().getItemCount() > 0);
        // the toolbar's settings item shows and, tapped, opens the app-manager settings
        View settings = manager.getTitleBar().getRightCommonIcon();
        assertTrue(settings.isShown() && settings.getWidth() > 0);
        settings.performClick();
        assertEquals(AppManagerSettingsActivity.class.getName(),
                shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
    }
}
