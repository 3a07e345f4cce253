package com.vivo.appstore.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.vivo.appstore.model.jsondata.AgreementConfigEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.config.AppContext;

/** Consent gate: the server's agreement config decides the exit button and the disagree switch; a
 * null config from the server keeps the last one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgreementManagerTest {

    @Test
    public void serverConfigPicksExitTextAndSwitchAndIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setContext(context);
        AgreementManager manager = AgreementManager.getInstance();
        assertFalse(manager.isDisagreeSwitchOn());
        assertEquals("Exit", manager.getExitText(context));

        AgreementConfigEntity config = new AgreementConfigEntity();
        config.disagree = 1;
        config.disagreeSwitch = 1;
        config.privacyVersion = 7;
        manager.setConfig(config);
        manager.setConfig(null);

        assertTrue(manager.isDisagreeSwitchOn());
        assertEquals("Disagree and exit", manager.getExitText(context));
        assertEquals(7, manager.getPrivacyVersion());
    }
}
