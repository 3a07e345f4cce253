package account.sdk;

/** Result of an account server call: the body on status 200, else the status and the failure. */
public interface HttpCallback {
    void onResult(int statusCode, String body);

    void onError(int statusCode, Exception exception);
}
