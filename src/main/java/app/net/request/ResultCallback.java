/*
 * Interface that reports a single boolean outcome through onResult.
 */
package app.net.request;

public interface ResultCallback {
    void onResult(boolean result);
}
