/*
 * Bridges the platform AccountManager to SDK AccountsUpdateListener callbacks, reporting only
 * changes in whether an account of the target type is present. Each callback is wrapped in an
 * AccountsListenerWrapper that remembers the last state it saw. listenerMap maps callback to
 * wrapper and keeps at most one wrapper per callback. The AccountManager comes from the
 * application context in SdkContextHolder, which must be set before construction.
 */
package account.sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.os.Build;


import java.util.concurrent.ConcurrentHashMap;

public final class AccountUpdateManager implements AccountListenerApi {

    public static volatile AccountUpdateManager instance;

    public final ConcurrentHashMap<AccountsUpdateListener, OnAccountsUpdateListener> listenerMap;

    public final AccountManager accountManager;

    public final class AccountsListenerWrapper implements OnAccountsUpdateListener {

        public final AccountsUpdateListener callback;
        public final boolean notifyOnEmpty;
        /**
         * Null until the first update; after that, either empty or holding the single target-type
         * account.
         */
        public Account[] lastAccounts;

        public AccountsListenerWrapper(AccountsUpdateListener callback, boolean notifyOnEmpty) {
            this.notifyOnEmpty = notifyOnEmpty;
            this.callback = callback;
        }

        @Override
        public final void onAccountsUpdated(Account[] accounts) {
            AccountLogger.logInfo("AMLoginPresenter", "onAccountsUpdated ...");
            Account account = null;
            // Only the first account of the target type counts; any others are ignored.
            for (Account loginAccount : accounts) {
                if ("BBKOnLineService".equals(loginAccount.type)) {
                    account = loginAccount;
                    AccountLogger.logDebug("AMLoginPresenter", "-------currentLogin Type is account-------");
                    break;
                }
            }

            // The first update sets the baseline and delivers it only if notifyOnEmpty is true,
            // whether it is empty or not. Going from no account to an account delivers that
            // account; going from an account to none delivers an empty array. An account followed
            // by an account is silent, even if it is a different one. Example: with notifyOnEmpty
            // false, updates [none, A, none] deliver [A] and then [].
            Account[] callbackAccounts = null;
            if (lastAccounts == null) {
                if (account != null) {
                    lastAccounts = new Account[]{account};
                } else {
                    lastAccounts = new Account[0];
                }
                if (notifyOnEmpty) {
                    callbackAccounts = lastAccounts;
                }
            } else if (lastAccounts.length == 0) {
                if (account != null) {
                    lastAccounts = new Account[]{account};
                    callbackAccounts = lastAccounts;
                }
            } else if (account == null) {
                lastAccounts = new Account[0];
                callbackAccounts = lastAccounts;
            } else {
                lastAccounts = new Account[]{account};
            }
            if (callbackAccounts != null && this.callback != null) {
                this.callback.onAccountsUpdated(callbackAccounts);
            }
        }
    }

    public AccountUpdateManager() {
        listenerMap = new ConcurrentHashMap<>();
        accountManager = AccountManager.get(SdkContextHolder.getContext().getApplicationContext());
    }

    @Override
    public final void registerAccountsUpdateListener(AccountsUpdateListener callback, boolean notifyOnEmpty) {
        AccountLogger.logInfo("AMLoginPresenter", "registBBKAccountsUpdateListener");
        // A null callback, or one already in the map, is ignored.
        if (callback != null && !listenerMap.containsKey(callback)) {
            AccountsListenerWrapper listener = new AccountsListenerWrapper(callback, notifyOnEmpty);
            try {
                AccountLogger.logDebug("AMLoginPresenter", "registBBKAccountsUpdateListener add AccountManager");
                // API 26+ can filter platform notifications to the target type; older versions
                // receive every type and rely on the wrapper's filter. The null handler means
                // delivery on the main thread. The true flag asks for an immediate call with the
                // current accounts, which sets the wrapper's baseline.
                if (Build.VERSION.SDK_INT >= 26) {
                    accountManager.addOnAccountsUpdatedListener(listener, null, true, new String[]{"BBKOnLineService"});
                } else {
                    accountManager.addOnAccountsUpdatedListener(listener, null, true);
                }
            } catch (Exception e) {
                AccountLogger.warnWithException("AMLoginPresenter", e);
            }
            // The wrapper is stored even when registration threw, so later calls with the same
            // callback are skipped.
            listenerMap.put(callback, listener);
        }
    }
}
