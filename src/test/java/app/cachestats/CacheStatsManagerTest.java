package app.cachestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.config.AppContext;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The page cache that the list loaders use when the database cache is off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheStatsManagerTest {

    @Before
    public void setUp() {
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storedTextComesBackUntilItIsOlderThanTheValidity() {
        CacheStatsManager store = CacheStatsManager.Companion.getInstance();
        store.put("home_page", "{\"value\":1}");
        assertEquals("{\"value\":1}", CacheStatsManager.instance.get().getCacheContent("home_page", 60_000L));
        assertTrue(store.getTotalSize() >= 11);

        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lru_text_cache");
        for (File f : dir.listFiles()) {
            f.setLastModified(System.currentTimeMillis() - 120_000L);
        }
        assertNull("stale", store.getCacheContent("home_page", 60_000L));
        assertEquals("any age", "{\"value\":1}", store.getCacheContent("home_page", 0L));

        CacheStatsManager.getStore().remove("home_page");
        assertNull(store.getCacheContent("home_page", 0L));
    }
}
