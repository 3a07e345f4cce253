package com.vivo.appstore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.prefs.PrefsTestSupport;

/** Privacy/law switches and the preference-backed helpers they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyRulesTest {
    private AppPrefs prefs;

    @Before
    public void setUp() {
        PrefsTestSupport.init();
        prefs = PrefsRegistry.getDefaultPrefs();
    }

    @Test
    public void oldComplianceUserFollowsTheLawSwitches() throws Exception {
        prefs.putInt("KEY_NEED_COMPLIANCE_OLD_USER", 1);
        prefs.remove("com.vivo.appstore.KEY_SHOW_LAW_NEW");
        prefs.putBoolean("KEY_HAS_SHOW_LAW_SPECIAL_VERSION", false);
        prefs.putLong("KEY_SERVER_SWITCH_FLAG", 0L);
        PrefsTestSupport.flush();
        assertTrue(PrivacyManager.isOldUserNeedCompliance());
        // New law basis open by default: only the old basis is shown, nothing is restricted.
        assertTrue(LawUtil.isLawModeOnly());
        assertFalse(LawUtil.isLawRestricted());
        assertFalse(PrivacyManager.needPrivacyAgreement());

        prefs.putBoolean("com.vivo.appstore.KEY_SHOW_LAW_NEW", false);
        PrefsTestSupport.flush();
        assertTrue(PrivacyManager.needPrivacyAgreement());
        assertFalse(LawUtil.isLawRestricted());
        prefs.putBoolean("KEY_HAS_SHOW_LAW_SPECIAL_VERSION", true);
        PrefsTestSupport.flush();
        assertTrue(LawUtil.isLawRestricted());

        prefs.putBoolean("com.vivo.appstore.KEY_SHOW_LAW_NEW", true);
        prefs.putLong("KEY_SERVER_SWITCH_FLAG", 134217728L);
        PrefsTestSupport.flush();
        assertTrue(PrivacyManager.needPrivacyAgreement());
    }

    @Test
    public void prefCountersAndFlags() throws Exception {
        prefs.remove("counter");
        prefs.remove("flag");
        PrefsTestSupport.flush();
        assertTrue(CommonUtils.isPrefFlagSet("flag", 1));
        assertFalse(CommonUtils.isPrefFlagSet("flag", 0));
        CommonUtils.incrementDefaultPref("counter", 2);
        PrefsTestSupport.flush();
        CommonUtils.incrementDefaultPref("counter", 3);
        PrefsTestSupport.flush();
        assertEquals(5, prefs.getInt("counter", 0));
        assertTrue(ServerSwitchUtils.isFlagEnabledWithDefault(6L, 7L));
        assertFalse(ServerSwitchUtils.isFlagEnabledWithDefault(6L, 4L));
    }

    @Test
    public void timeAndParsingRules() {
        long now = System.currentTimeMillis();
        assertTrue(CommonUtils.isExpired(now - 10_000L, 5_000L));
        assertTrue(CommonUtils.isExpired(now + 10_000L, 5_000L));
        assertFalse(CommonUtils.isExpired(now - 1_000L, 5_000L));
        assertEquals("a,b", GeneralUtils.joinWithComma(java.util.Arrays.asList("a", "b")));
        assertEquals(-1, NumberUtils.getInteger("3000000000", -1));
        assertEquals(12, NumberUtils.getInteger("12", -1));
    }
}
