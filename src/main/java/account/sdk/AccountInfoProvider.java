package account.sdk;

import android.app.Activity;

/**
 * Source of the signed-in account's data and of the login entry. {@link AccountManagerProxy}
 * holds one as its delegate.
 */
public interface AccountInfoProvider {
    boolean isLogin();

    String getToken();

    String getUserName(boolean masked);

    String getPhoneNumber(boolean masked);

    String getEmail(boolean masked);

    String getOpenid();

    String getUuid();

    String getRegionCode();

    String getVivoToken();

    void login3(String pkgName, String fromDetail, String loginJumpPage, Activity activity);
}
