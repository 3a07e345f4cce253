/*
 * Reads a package's version through PackageCacheManager and caches it in static fields for up to
 * an hour. -2 marks the cache as empty, and -1 means the package was not found.
 */
package app.abe;

import android.os.SystemClock;

import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.model.data.TaggedValue;
import com.vivo.appstore.utils.TechSwitchUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AbeUtils {
    private static final List<Integer> abeVersionCodes = new ArrayList<>(Arrays.asList(4030403, 4030404));
    /**
     * -2 is kept apart from -1, so a missing package is cached as well instead of being queried
     * again on every call.
     */
    private static int cachedAbeVersion = -2;
    private static long cacheTime = 0;

    // Currently always disabled; the switch is still queried
    public static boolean isAbeSupported() {
        TechSwitchUtils.hasTechSwitch(8L);
        return false;
    }

    // The cached version is refreshed at most once an hour
    public static synchronized int getAbeVersion() {
        // synchronized keeps the check and both writes together, since AbeBroadcastReporter calls
        // this from runnables on pool threads.
        if (cachedAbeVersion == -2
                || Math.abs(SystemClock.elapsedRealtime() - cacheTime) > 60 * 60 * 1000) {
            cacheTime = SystemClock.elapsedRealtime();
            cachedAbeVersion = queryAbeVersion();
        }
        return cachedAbeVersion;
    }

    private static int queryAbeVersion() {
        TaggedValue tagInfo = PackageCacheManager.getInstance().getPackageInfo("com.vivo.abe");
        if (tagInfo == null) {
            return -1;
        }
        // The type field of the cached TaggedValue is used as the version number.
        return tagInfo.type;
    }
}
