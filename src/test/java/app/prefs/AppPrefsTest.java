package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import app.notify5.RequestCodeUtils;
import app.task.VThreadManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPrefsTest {

    public static class Listener {
        final List<String> keys = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onChange(SpChangeEvent event) {
            synchronized (keys) {
                keys.add(event.key);
            }
        }
    }

    @Before
    public void setUp() {
        PrefsTestSupport.init();
    }

    @Test
    public void syncKeyWritesPostOneChangeEventPerRealChange() throws Exception {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
            prefs.remove("UPDATE_APPS_NUM");
            PrefsTestSupport.flush();
            listener.keys.clear();

            prefs.putInt("UPDATE_APPS_NUM", 3);
            PrefsTestSupport.flush();
            prefs.putInt("UPDATE_APPS_NUM", 3);
            prefs.putInt3("not_a_sync_key", 7);
            PrefsTestSupport.flush();

            assertEquals(3, prefs.getInt("UPDATE_APPS_NUM", 0));
            assertEquals(7, prefs.getInt("not_a_sync_key", 0));
            assertEquals(1, listener.keys.size());
            assertEquals("UPDATE_APPS_NUM", listener.keys.get(0));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    /** A value put reads back at once, as with MMKV, so a notice and its button get two request codes. */
    @Test
    public void valuePutIsReadBackBeforeTheQueuedWriteRuns() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // the write thread is busy with an earlier task
        VThreadManager.getInstance().post(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        }, "sp_write");
        try {
            int first = RequestCodeUtils.getInstance().nextRequestCode();
            assertEquals(first + 1, RequestCodeUtils.getInstance().nextRequestCode());
        } finally {
            release.countDown();
        }
    }

    @Test
    public void aliasWritesAndRemovalReachTheStore() throws Exception {
        AppPrefs prefs = PrefsRegistry.getPrefs("alias_store");
        prefs.putBoolean2("b", true);
        prefs.putLong2("l", 42L);
        prefs.putString3("s", "v");
        PrefsTestSupport.flush();
        assertTrue(prefs.getBoolean3("b", false));
        assertEquals(42L, prefs.getLong("l", 0L));
        assertEquals("v", prefs.getString("s", null));

        prefs.remove2("s");
        PrefsTestSupport.flush();
        assertFalse(prefs.contains("s"));
    }

    @Test
    public void registryCachesNamedStoresAndFallsBackToDefault() {
        assertSame(PrefsRegistry.getPrefs("cached"), PrefsRegistry.getPrefs("cached"));
        assertSame(PrefsRegistry.getDefaultPrefs(), PrefsRegistry.getPrefs(""));
        assertSame(PrefsRegistry.getDefaultPrefs(), PrefsRegistry.getPrefs(null));
    }
}
