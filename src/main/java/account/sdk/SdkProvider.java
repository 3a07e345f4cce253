package account.sdk;

/**
 * The optional passport SDK of other phones. This build does not ship it: it is never imported,
 * has no login proxy and reports version 0.
 */
public final class SdkProvider {
    private static final SdkProvider INSTANCE = new SdkProvider();

    public static SdkProvider getInstance() {
        return INSTANCE;
    }

    public boolean isImported() {
        return false;
    }

    public AccountListenerApi getLoginProxy() {
        return null;
    }

    public int getPassportSdkVersion() {
        return 0;
    }

    /** The passport SDK's version code, as the SDK info report names it. */
    public int getVersionCode() {
        return getPassportSdkVersion();
    }
}
