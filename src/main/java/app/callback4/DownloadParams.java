package app.callback4;

/**
 * Gets the outcome of a task that a download bridge starts for a caller: true when it went on (a
 * dialog was shown), false when there was nothing to do.
 */
public interface DownloadParams {
    void onResult(boolean ret);
}
