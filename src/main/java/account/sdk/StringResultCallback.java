/*
 * Callback that delivers a single string result.
 */
package account.sdk;

public interface StringResultCallback {
    void onResult(String result);
}
