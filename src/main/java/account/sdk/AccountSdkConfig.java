package account.sdk;

import android.content.Context;

/** What the account SDK learnt about the host app at init. */
public final class AccountSdkConfig {
    private static final AccountSdkConfig INSTANCE = new AccountSdkConfig();
    public Context context;
    public String packageName;
    public int versionCode;
    public String versionName;
    public boolean isDebug;
    public String sdkVersionName;
    public int sdkVersionCode;
    public boolean isSystemApp;
    public int passportSdkVersion;
    /** The account app (its package and version code), which ReporterPresenter reports. */
    public String accountPackage;
    public int accountVersionCode;

    public static AccountSdkConfig getInstance() {
        return INSTANCE;
    }
}
