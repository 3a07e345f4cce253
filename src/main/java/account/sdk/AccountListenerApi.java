package account.sdk;

/** Registers listeners for changes of the signed-in account. */
public interface AccountListenerApi {
    void registerAccountsUpdateListener(AccountsUpdateListener listener, boolean notifyOnEmpty);
}
