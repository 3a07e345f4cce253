/*
 * Creates a PopupAnalyticsReporter with the given id, tag and channel and a fixed fourth argument
 * of 2.
 */
package app.listeners;

public final class DownloadCallbackManager extends PopupAnalyticsReporter {
    public DownloadCallbackManager(String id, String tag, String channel) {
        super(id, tag, channel, 2);
    }
}
