package com.vivo.appstore.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vivo.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A virus result offers Cancel (uninstall) and Close (removeRecommendItem). */
@RunWith(RobolectricTestRunner.class)
public class AppInstallRecommendVirusTest {
    @Test
    public void aVirusResultOffersCancelAndClose() {
        AppInstallRecommendActivity page = AppInstallRecommendActivityTest.scanned(true);
        assertTrue(page.findViewById(R.id.cancel_button).isShown());
        assertTrue(page.findViewById(R.id.close_button).isShown());
        // the header's card button is for save mode only
        assertFalse(page.findViewById(R.id.installBtn).isShown());
    }
}
