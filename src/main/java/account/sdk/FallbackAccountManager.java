package account.sdk;

import android.app.Activity;

/**
 * The delegate used before the SDK is initialised (no context yet): never logged in, no data,
 * and a login request only logs.
 */
public final class FallbackAccountManager implements AccountInfoProvider {

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public String getUserName(boolean masked) {
        return "";
    }

    @Override
    public String getPhoneNumber(boolean masked) {
        return "";
    }

    @Override
    public String getEmail(boolean masked) {
        return "";
    }

    @Override
    public String getOpenid() {
        return "";
    }

    @Override
    public String getUuid() {
        return "";
    }

    @Override
    public String getRegionCode() {
        return "";
    }

    @Override
    public String getVivoToken() {
        return "";
    }

    @Override
    public void login3(String pkgName, String fromDetail, String loginJumpPage, Activity activity) {
        AccountLogger.logError("FallbackAccountManager", "login before the account sdk is initialised");
    }
}
