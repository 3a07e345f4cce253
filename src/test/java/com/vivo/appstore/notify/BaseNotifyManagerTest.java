package com.vivo.appstore.notify;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.vivo.appstore.notify.notifymanager.CognitionNotifyManager;
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.config.AppContext;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

/** The notice managers' gate: a notice is shown only when its check passes (code 0). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseNotifyManagerTest {

    private static class Probe extends BaseNotifyManager<String> {
        final List<String> shown = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();

        Probe() {
            super(13, "test");
        }

        @Override
        public int checkResult(String entity) {
            return "blocked".equals(entity) ? 4002 : 0;
        }

        @Override
        protected void reportError(int errorCondition) {
            errors.add(errorCondition);
            super.reportError(errorCondition);
        }

        @Override
        protected void doShow(String entity) {
            shown.add(entity);
        }
    }

    @Test
    public void showsOnlyWhatPassesTheCheck() {
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        Probe probe = new Probe();
        probe.showNotify("ok");
        probe.showNotify("blocked");
        probe.showNotify(null);
        assertEquals(1, probe.shown.size());
        assertEquals("ok", probe.shown.get(0));
        assertEquals(1, probe.errors.size());
        assertEquals(4002, (int) probe.errors.get(0));
    }

    /** The cognition notice's daily cap reads back the count that each sent notice stores. */
    @Test
    public void cognitionCheckCountsTheNoticesSent() {
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        // booted 13 h ago, and 20 notices (the default cognitionNoSize) already counted
        prefs.putLong("KEY_SYSTEM_FIRST_BOOT_TIME", 13 * 60 * 60 * 1000L);
        prefs.putInt("KEY_NOTIFY_COGNITION_SIZE", 20);
        assertEquals(4002, CognitionNotifyManager.Companion.getInstance().checkResult("116"));
    }
}
