package app.prefs;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import app.config.AppContext;
import app.task.VThreadManager;

/** Gives AppPrefs its context and waits for its queued writes. */
public final class PrefsTestSupport {
    private PrefsTestSupport() {
    }

    public static void init() {
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    /** Waits until every write queued so far on the "sp_write" thread has run. */
    public static void flush() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        VThreadManager.getInstance().post(latch::countDown, "sp_write");
        if (!latch.await(60, TimeUnit.SECONDS)) {
            throw new AssertionError("sp_write queue did not drain");
        }
    }
}
