/*
 * Runs one-time SDK startup. It stores the context, fills the shared AccountSdkConfig with
 * package, version and system-app details, and registers an accounts-update listener. For trusted
 * packages on locked file-encrypted storage it also starts an early account-info load. It then
 * redoes proxy and delegate selection where a fallback is in use, and notifies the event
 * dispatcher. The static initialized flag turns later calls into a logged no-op.
 */
package account.sdk;

import android.accounts.Account;
import android.content.Context;


// 新增化各种实例，提前注册回调等.
public class AccountSdkInitHelper {
    /**
     * Set only at the end of a full run; once true, later calls log an error and return at once.
     */
    private static boolean initialized = false;

    public static void init(Context context) {
        AccountLogger.logDebug("AccountSdkInitHelper", "------ sdk init begin ------");
        if (initialized) {
            AccountLogger.logError("AccountSdkInitHelper", "sdk has inited!");
            return;
        }
        SdkContextHolder.setContext(context);
        AccountSdkConfig sdkConfig = AccountSdkConfig.getInstance();
        // Read back from the holder rather than from the argument; if it is null, config filling
        // and the version check are skipped but the rest of init still runs.
        Context appContext = SdkContextHolder.getContext();
        if (appContext != null) {
            sdkConfig.context = appContext;
            sdkConfig.packageName = AccountUtils.getPackageName(appContext);
            sdkConfig.versionCode = AccountUtils.getVersionCode(sdkConfig.context);
            sdkConfig.versionName = AccountUtils.getVersionName(sdkConfig.context);
            sdkConfig.isDebug = AccountUtils.isDebuggable(sdkConfig.context);
            sdkConfig.sdkVersionName = "2.2.0.0";
            sdkConfig.sdkVersionCode = 2200;
            sdkConfig.isSystemApp = AccountUtils.isSystemApp(appContext, sdkConfig.packageName);
            sdkConfig.passportSdkVersion = SdkProvider.getInstance().getPassportSdkVersion();
            sdkConfig.accountPackage = "com.evmerel.account";
            sdkConfig.accountVersionCode = AccountUtils.getAppVersionCode();
            AccountLogger.logInfo("AppPackageInfo",
                    "AccountSDK init packageName:" + sdkConfig.packageName + ", versionName:" + sdkConfig.versionName
                    + ", versionCode:" + sdkConfig.versionCode + ", sdkVersionName:" + sdkConfig.sdkVersionName
                    + ", sdkVersionCode:" + sdkConfig.sdkVersionCode + ", isSystemApp:" + sdkConfig.isSystemApp
                    + ", PassportSdkVersion:" + sdkConfig.passportSdkVersion + ", isDebug:" + sdkConfig.isDebug);
            AccountLogger.logInfo("AppPackageInfo", "ExampleAccount app versionName:" + AccountUtils.getAppVersionName()
                    + ", versionCode:" + AccountUtils.getAppVersionCode());
            // Only in a debuggable build on another brand's phone with the passport SDK present: a
            // passport version of 1100 throws here, 1200 passes, and initialized stays false after
            // a throw.
            if (sdkConfig.isDebug && !AccountUtils.isOwnBrandPhone() && AccountUtils.isPassportSdkAvailable()
                    && 1200 > sdkConfig.passportSdkVersion) {
                throw new RuntimeException("Passport SDK version " + sdkConfig.passportSdkVersion
                        + ", lower than min version 1200");
            }
        }
        // The listener goes to whichever proxy exists at this point; if that is the error fallback,
        // it is registered again on the proxy that the reselection below picks.
        registerExitListener();
        Context context2 = SdkContextHolder.getContext();
        AccountLogger.logDebug("FBEAccountInfoPresenter", "fbeLoadAccountInfo");
        // A null context counts as not trusted, so the early account-info load is skipped.
        if (context2 == null ? false : TrustedPackages.TRUSTED_PACKAGES.contains(context2.getPackageName())) {
            String systemProperty = RegionInfo.getSystemProperty("ro.crypto.type", "unknown");
            // A "file" crypto type means file-based encryption; the early load runs only then and
            // only while the user is still locked.
            boolean equals = "file".equals(systemProperty);
            AccountLogger.logDebug("AccountFBEUtils", "isFBE=" + equals + ",prop=" + systemProperty);
            if (equals && !FbeUtils.isUserUnlocked(context2)) {
                // The provider path runs AccountInfoInitTask on a background executor; otherwise
                // the AIDL account-info service is bound.
                if (AccountUtils.canUseProvider()) {
                    AccountLogger.logDebug("FBEAccountInfoPresenter", "getAccountInfoByProviderForInit");
                    ExecutorHolder2.getExecutor().execute(new AccountInfoInitTask());
                } else {
                    AccountLogger.logDebug("FBEAccountInfoPresenter", "getAccountInfoByService");
                    AccountLogger.logDebug("FBEAccountInfoPresenter", "getAccountInfoByService");
                    OpenidAidlManager openidAidlManager = OpenidAidlManager.getInstance();
                    AccountInfoPresenter accountInfoPresenter = new AccountInfoPresenter();
                    AccountLogger.logDebug("GetOpenidAidl", "getAccountData start:, inMainThread:true");
                    // The presenter is set as listener before the service bind is requested.
                    openidAidlManager.listener = accountInfoPresenter;
                    AidlManager.getInstance().bindAccountInfoService();
                    AccountLogger.logDebug("GetOpenidAidl", "getAccountData end");
                }
            }
        }
        AccountLoginProxy accountLoginProxy = AccountLoginProxy.getInstance();
        // If the proxy in use is the error fallback, selection is redone with the config now
        // filled, and the exit listener is registered on the new proxy.
        if (accountLoginProxy.proxy instanceof AccountLoginErrorListener) {
            accountLoginProxy.selectProxy();
            registerExitListener();
        }
        AccountManagerProxy accountManagerProxy = AccountManagerProxy.getInstance();
        // Same retry for the account manager delegate when it is the fallback.
        if (accountManagerProxy.delegate instanceof FallbackAccountManager) {
            accountManagerProxy.initDelegate();
        }
        SdkEventDispatcher.getInstance().onSdkInit(SdkContextHolder.getContext());
        initialized = true;
        AccountLogger.logDebug("AccountSdkInitHelper", "------ sdk init end ------");
    }

    private static void registerExitListener() {
        AccountLogger.logDebug("AccountSdkInitHelper", "registerAccountExitListener");
        AccountLoginProxy.getInstance().proxy.registerAccountsUpdateListener(new AccountsUpdateListener() {
            @Override
            public void onAccountsUpdated(Account[] accountArr) {
                AccountManagerProxy accountManagerProxy = AccountManagerProxy.getInstance();
                // While the delegate still reports a login, the account info cache is kept; any
                // other account update clears it.
                if (accountManagerProxy.delegate.isLogin()) {
                    return;
                }
                AccountLogger.logInfo("AccountManagerProxy", "clearCache");
                AccountInfoCache.getInstance().clear();
            }
        }, false);
    }
}
