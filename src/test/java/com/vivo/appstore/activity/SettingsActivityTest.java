package com.vivo.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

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
 * The manage tab's settings screen lists its rows; its "about" row opens the about page,
 * whose "user agreement" row opens the terms page, which loads the server's terms address, and
 * whose privacy policy row opens the H5 privacy page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void settingsAboutThenTermsOfUse() throws InterruptedException {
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

        // the terms page loads that address in its web view
        TermOfUseActivity page = Robolectric.buildActivity(TermOfUseActivity.class, terms).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertNotNull(web);
        // cookies are cleared on a pool thread, which then posts the load: wait for it
        for (int i = 0; i < 600 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(terms.getStringExtra("h5_url"), shadowOf(web).getLastLoadedUrl());

        // the about page's privacy policy row opens the H5 privacy page under its title bar
        click(aboutPage, "law_privacy_terms");
        Intent privacy = shadowOf(aboutPage).getNextStartedActivity();
        H5PrivacyPoliceActivity policy = Robolectric.buildActivity(H5PrivacyPoliceActivity.class, privacy).setup().get();
        assertTrue(policy.getTitleBar().isShown());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
