/*
 * Registering an accounts-update listener here only logs a line; the listener and flag are never
 * stored or called.
 */
package account.sdk;


public final class AccountLoginErrorListener implements AccountListenerApi {
    @Override
    public final void registerAccountsUpdateListener(AccountsUpdateListener listener, boolean flag) {
        AccountLogger.logInfo("AccountLoginErrorImp", "registBBKAccountsUpdateListener()");
    }
}
