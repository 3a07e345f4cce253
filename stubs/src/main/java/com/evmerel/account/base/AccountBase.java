/* Stand-in for the account SDK's core (com.evmerel.account.base.AccountBase), which the tree does not hold: the called members only, handing on to the app's own account reader. */
package com.evmerel.account.base;

import account.sdk.AccountManagerProxy;

public final class AccountBase {
    private static final AccountBase INSTANCE = new AccountBase();

    private AccountBase() {
    }

    public static AccountBase getInstance() {
        return INSTANCE;
    }

    /** The signed-in account's "vivotoken", or null/empty when nobody is signed in. */
    public String getvivotoken() {
        return AccountManagerProxy.getInstance().getAccountToken();
    }
}
