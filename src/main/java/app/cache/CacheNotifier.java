/*
 * Exposes a static notifySink taking a sink, a file and a played flag.
 */
package app.cache;

import java.io.File;

public final class CacheNotifier {
    public static void notifySink(CacheSink sink, File cur, boolean played) {
    }
}
