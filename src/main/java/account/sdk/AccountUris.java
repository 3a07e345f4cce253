/*
 * Content URIs for the accounts and extras tables, both under the same provider authority.
 */
package account.sdk;

import android.net.Uri;

public final class AccountUris {
    public static final Uri accountsUri = Uri.parse("content://com.evmerel.account.accounts.extras/accounts");
    public static final Uri extrasUri = Uri.parse("content://com.evmerel.account.accounts.extras/extras");
}
