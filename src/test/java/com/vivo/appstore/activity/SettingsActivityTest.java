package com.vivo.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J18: the manage tab's settings screen lists its rows; its "about" row opens the about page,
 * whose "user agreement" row opens the terms page at the server's terms address.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void settingsAboutThenTermsOfUse() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        click(settings, "privacy_about");
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity aboutPage = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        click(aboutPage, "user_agreement");
        Intent terms = shadowOf(aboutPage).getNextStartedActivity();
        assertEquals(TermOfUseActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getStringExtra("h5_url"), terms.getStringExtra("h5_url").contains("h5/terms"));
    }

    private static void click(FragmentActivity activity, String key) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PreferenceFragmentCompat) {
                Preference row = ((PreferenceFragmentCompat) fragment).findPreference(key);
                assertNotNull(key, row);
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no preference screen on " + activity);
    }
}
