/*
 * Keeps a status record for each proxy request key. A key must first be registered with a
 * listener; after that, its start time, end time and error can be updated, and any update that
 * carries an error calls that listener at once on the updating thread. URL-based updates reach an
 * entry only for loopback proxy URLs, whose unique key is parsed out of the request. All public
 * methods synchronize on the tracker, so reads and updates for a key do not interleave.
 */
package app.proxycache;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheStatusTracker {

    public interface ServerExceptionListener {
        void onServerException(long startTime, long endTime, Exception exception);
    }

    /**
     * Mutable record for each key; -1 times mean not yet recorded.
     */
    public static class StatusEntry {
        public long startTime = -1;
        public long endTime = -1;
        public Exception error = null;
        public ServerExceptionListener listener;

        /**
         * Overwrites all three fields, so a later call with a null error clears an earlier error;
         * the listener is invoked only for a non-null error, while the tracker lock is held.
         */
        public void update(long startTime, long endTime, Exception error) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.error = error;
            if (error != null) {
                listener.onServerException(startTime, endTime, error);
            }
        }
    }

    private Map<String, StatusEntry> statuses = new ConcurrentHashMap<>();

    /**
     * Returns an empty string for non-loopback URLs, which updateEntry then ignores.
     */
    private String extractKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (!url.startsWith("http://127.0.0.1")) {
            return "";
        }
        HttpRequest httpRequest = HttpRequest.fromUrl(url);
        return RequestParams.getUniqueKeyFromRequest(httpRequest);
    }

    public synchronized void updateEntry(final String key, final long startTime, final long endTime,
                                         final Exception error) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        final StatusEntry entry = statuses.get(key);
        if (entry == null) {
            return;
        }
        entry.update(startTime, endTime, error);
    }

    /**
     * Replaces any existing entry for the key, resetting its times and error.
     */
    public synchronized void register(final String key, final ServerExceptionListener listener) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        final StatusEntry entry = new StatusEntry();
        entry.listener = listener;
        statuses.put(key, entry);
    }

    public synchronized void notifyByUrl(final String url, final long startTime,
                                         final long endTime, final Exception error) {
        updateEntry(extractKey(url), startTime, endTime, error);
    }

    public synchronized boolean contains(final String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        final StatusEntry entry = statuses.get(key);
        return entry != null && entry.error != null;
    }

    public synchronized long getStartTime(final String key) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        final StatusEntry entry = statuses.get(key);
        return entry != null ? entry.startTime : -1;
    }

    public synchronized void remove(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        statuses.remove(key);
    }

}
