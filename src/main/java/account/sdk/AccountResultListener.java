/*
 * Listener for account outcomes: info lookups, trust and plain verification results with codes and
 * tokens, account changes, and a completion signal.
 */
package account.sdk;

public interface AccountResultListener {
    void onAccountInfoResult(String accountInfo, String accountId, String extra, boolean success);

    void onAccountTrustVerifyResult(int resultCode, String token, String message, String extra);

    void onAccountVerifyResult(int resultCode, String token, String message);

    void onAccountsChange(int changeType, String accountId, String extra);

    void onComplete();
}
