/*
 * Callback contract for reporting integer progress values and integer error codes.
 */
package app.callback5;

public interface StatusListener {
    void onProgress(int progress);
    void onError(int errorCode);
}
