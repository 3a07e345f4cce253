/*
 * Verification callback: either an error with extra text, or a result code with a token.
 */
package account.sdk;

public interface VerifyCallback {
    void onVerifyError(int resultCode, String extra);

    void onVerifyResult(int resultCode, String verifyToken);
}
