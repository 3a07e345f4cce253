package account.sdk;

/** Package, version name and version code of the host app, as read at SDK init. */
public final class AppInfo2 {
    private static final AppInfo2 INSTANCE = new AppInfo2();
    public String packageName;
    public String versionName;
    public int versionCode;

    public static AppInfo2 getInstance() {
        AccountSdkConfig config = AccountSdkConfig.getInstance();
        INSTANCE.packageName = config.packageName;
        INSTANCE.versionName = config.versionName;
        INSTANCE.versionCode = config.versionCode;
        return INSTANCE;
    }
}
