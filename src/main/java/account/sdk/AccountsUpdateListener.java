/*
 * Callback receiving an array of Android Account objects after an update.
 */
package account.sdk;

import android.accounts.Account;

public interface AccountsUpdateListener {
    void onAccountsUpdated(Account[] accounts);
}
