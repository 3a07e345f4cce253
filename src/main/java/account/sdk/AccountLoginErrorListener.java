package account.sdk;

import v.AccountListenerApi;

public final class AccountLoginErrorListener implements AccountListenerApi {
    @Override
    public final void onAccountsUpdated(AccountsUpdateListener listener, boolean flag) {
        AccountLogger.logInfo("AccountLoginErrorImp", "registBBKAccountsUpdateListener()");
    }
}
