/*
 * Singleton facade that gives host apps login state, account fields, page launching and account
 * listeners. Most calls forward to AccountManagerProxy's delegate or getters. Listener
 * registration goes to AccountLoginProxy, and initialization to AccountSdkInitHelper. Both factory
 * methods share one instance, but only getInstanceWithContext runs init, and only when it is the
 * call that creates the instance with a non-null context.
 */
package account.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import presenter.AccountPhotoPresenter;

public class AccountSdk {

    private static volatile AccountSdk instance;

    private AccountSdk() {
    }

    /**
     * Double-checked locking on the volatile field. If this call creates the instance, init is not
     * run, and a later getInstanceWithContext will not run it either.
     */
    public static AccountSdk getInstance() {
        if (instance == null) {
            synchronized (AccountSdk.class) {
                if (instance == null) {
                    instance = new AccountSdk();
                }
            }
        }
        return instance;
    }

    public static AccountSdk getInstanceWithContext(Context context) {
        if (instance == null) {
            synchronized (AccountSdk.class) {
                if (instance == null) {
                    instance = new AccountSdk(context);
                }
            }
        }
        return instance;
    }

    private AccountSdk(Context context) {
        if (context != null) {
            init(context);
        }
    }

    public void init(Context context) {
        AccountSdkInitHelper.init(context);
    }

    public void addAccountListener(AccountsUpdateListener listener) {
        addAccountListenerWithNotify(listener, false);
    }

    /**
     * isFast is passed on as the registration's flag for delivering the first, baseline update.
     */
    public void addAccountListenerWithNotify(AccountsUpdateListener listener, boolean isFast) {
        AccountLoginProxy.getInstance().proxy.registerAccountsUpdateListener(listener, isFast);
    }

    public boolean isLoggedIn() {
        return AccountManagerProxy.getInstance().delegate.isLogin();
    }

    public void launchPage(String clientPackage, String version, String pageType, Activity host) {
        AccountManagerProxy.getInstance().delegate.login3(clientPackage, version, pageType, host);
    }

    /**
     * These getters forward to proxy getters with different names. For example, this one returns
     * getOpenId, while getOpenId below returns getAccountToken. A change must follow the proxy
     * method each one calls.
     */
    public String getAccountName() {
        return AccountManagerProxy.getInstance().getOpenId();
    }

    public String getSessionToken() {
        return AccountManagerProxy.getInstance().getPhoneNum(false);
    }

    public String getAuthToken() {
        return AccountManagerProxy.getInstance().getEmail(false);
    }

    public String getAccountId() {
        return AccountManagerProxy.getInstance().getPlainUserName();
    }

    public String getUuid() {
        return AccountManagerProxy.getInstance().getUuid();
    }

    public String getOpenId() {
        return AccountManagerProxy.getInstance().getAccountToken();
    }


    @Deprecated
    public AccountPhotoPresenter getAccountPhotoPresenter(VerifyCallback callback) {
        // The presenter class depends on region: overseas gives AccountSdkImpl, anything else
        // gives AccountBaseSdk. Either is returned as the AccountPhotoPresenter.
        AccountBaseSdk sdkImpl;
        if (RegionInfo.getInstance().overseas) {
            AccountLogger.logDebug("PresenterFactory", " getAccountPhotoPresenter is oversea");
            sdkImpl = new AccountSdkImpl();
        } else {
            AccountLogger.logDebug("PresenterFactory", "getAccountPhotoPresenter not oversea");
            sdkImpl = new AccountBaseSdk();
        }
        // When logged out, the presenter is returned with no callback set and no request sent.
        if (!AccountManagerProxy.getInstance().delegate.isLogin()) {
            AccountLogger.logError("GetAccountPhotoPresenter", "GetAccountPhotoPresenter, account not login return");
        } else {
            AccountLogger.logDebug("GetAccountPhotoPresenter", "GetAccountPhotoPresenter, account is login");
            sdkImpl.callback = callback;
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("uuid", AccountManagerProxy.getInstance().getUuid());
            // sdkImpl, which now holds the caller's callback, is passed as the request's handler,
            // with the account uuid as the only parameter.
            AsyncHttp.getInstance().executeAsync(AccountUrls.avatarUrl, paramsMap, sdkImpl);
        }
        return sdkImpl;
    }

    public boolean isActivitySupported(Activity activity) {
        return ToVivoAccountPresenter.toVivoAccount2(activity);
    }
}
