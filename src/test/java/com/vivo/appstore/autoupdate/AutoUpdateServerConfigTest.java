package com.vivo.appstore.autoupdate;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.prefs.PrefsRegistry;
import app.prefs.PrefsTestSupport;

/** The auto update type the server sends persists where the update check reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoUpdateServerConfigTest {

    @Before
    public void setUp() {
        PrefsTestSupport.init();
    }

    @Test
    public void setTypePersistsAndIsReadBack() throws Exception {
        AutoUpdateServerConfig.setType(AutoUpdateServerConfig.TYPE_FIRST);
        PrefsTestSupport.flush();
        assertEquals(AutoUpdateServerConfig.TYPE_FIRST, AutoUpdateServerConfig.getType());
        assertEquals(AutoUpdateServerConfig.TYPE_FIRST,
                PrefsRegistry.getDefaultPrefs().getInt("AUTO_UPDATE_TYPE", -1));

        AutoUpdateServerConfig.setType(AutoUpdateConstants.DEFAULT_AUTO_UPDATE_TYPE);
        PrefsTestSupport.flush();
        assertEquals(AutoUpdateServerConfig.TYPE_SECOND, AutoUpdateServerConfig.getType());
    }
}
