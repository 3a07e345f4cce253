/*
 * Single-method callback delivering account info, account id, extra data and a success flag.
 */
package account.sdk;

public interface AccountInfoCallback {
    void onAccountInfo(String accountInfo, String accountId, String extra, boolean success);
}
