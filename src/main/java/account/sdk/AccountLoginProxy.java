/*
 * Keeps one lazily created, process-wide login proxy and chooses the listener implementation
 * behind it. On an own-brand phone the choice depends on the account app's version code and on
 * whether this app is a system app. On other phones the imported SDK's proxy is used when that SDK
 * is present. selectProxy runs from the constructor and can be called again later to replace the
 * choice.
 */
package account.sdk;


public final class AccountLoginProxy {
    public static volatile AccountLoginProxy instance;
    public AccountListenerApi proxy;

    public AccountLoginProxy() {
        selectProxy();
    }

    public static AccountLoginProxy getInstance() {
        if (instance == null) {
            synchronized (AccountLoginProxy.class) {
                if (instance == null) {
                    instance = new AccountLoginProxy();
                }
            }
        }
        return instance;
    }

    public final void selectProxy() {
        if (AccountUtils.isOwnBrandPhone()) {
            AccountLogger.logInfo("AccountLoginProxy", "isAcmePhone");
            // A negative version code from the account app picks the error listener at once.
            if (AccountUtils.getAppVersionCode() < 0) {
                this.proxy = new AccountLoginErrorListener();
                return;
            } else if (AccountSdkConfig.getInstance().isSystemApp) {
                AccountLogger.logInfo("AccountLoginProxy", "current is system app");
                if (AccountUpdateManager.instance == null) {
                    synchronized (AccountUpdateManager.class) {
                        if (AccountUpdateManager.instance == null) {
                            AccountUpdateManager.instance = new AccountUpdateManager();
                        }
                    }
                }
                this.proxy = AccountUpdateManager.instance;
            } else {
                AccountLogger.logInfo("AccountLoginProxy", "current is not system app");
                this.proxy = AccountListenerRegistry.getInstance();
            }
        } else if (SdkProvider.getInstance().isImported()) {
            AccountLogger.logInfo("AccountLoginProxy", "not AcmePhone import SDK");
            this.proxy = SdkProvider.getInstance().getLoginProxy();
        }
        // Reached with null on another brand's phone without the imported SDK, or when that SDK
        // returns no proxy, so proxy never stays null.
        if (this.proxy == null) {
            this.proxy = new AccountLoginErrorListener();
        }
    }
}
