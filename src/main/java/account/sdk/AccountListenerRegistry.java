package account.sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Account listeners of apps that are not system apps on own-brand phones: they hear the system
 * AccountManager for the "BBKOnLineService" account type and get the current accounts of it.
 */
public final class AccountListenerRegistry implements AccountListenerApi {
    private static volatile AccountListenerRegistry instance;
    private final ConcurrentHashMap<AccountsUpdateListener, OnAccountsUpdateListener> listeners =
            new ConcurrentHashMap<>();

    public static AccountListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (AccountListenerRegistry.class) {
                if (instance == null) {
                    instance = new AccountListenerRegistry();
                }
            }
        }
        return instance;
    }

    @Override
    public void registerAccountsUpdateListener(final AccountsUpdateListener listener, final boolean notifyOnEmpty) {
        if (listener == null || listeners.containsKey(listener) || SdkContextHolder.getContext() == null) {
            return;
        }
        OnAccountsUpdateListener wrapper = new OnAccountsUpdateListener() {
            @Override
            public void onAccountsUpdated(Account[] accounts) {
                java.util.List<Account> own = new java.util.ArrayList<>();
                for (Account account : accounts) {
                    if ("BBKOnLineService".equals(account.type)) {
                        own.add(account);
                    }
                }
                if (!own.isEmpty() || notifyOnEmpty) {
                    listener.onAccountsUpdated(own.toArray(new Account[0]));
                }
            }
        };
        try {
            AccountManager.get(SdkContextHolder.getContext()).addOnAccountsUpdatedListener(wrapper, null, true);
            listeners.put(listener, wrapper);
        } catch (Exception e) {
            AccountLogger.warnWithException("AccountListenerRegistry", e);
        }
    }
}
