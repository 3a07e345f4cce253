package account.sdk;

import android.text.TextUtils;

/**
 * Entry to the account data: hands every call to its delegate, the system account reader once the
 * SDK has a context, {@link FallbackAccountManager} before that. The openid falls back to the
 * value cached by {@link AccountInfoCache}.
 */
public final class AccountManagerProxy {
    private static volatile AccountManagerProxy instance;
    public volatile AccountInfoProvider delegate;

    private AccountManagerProxy() {
        initDelegate();
    }

    public static AccountManagerProxy getInstance() {
        if (instance == null) {
            synchronized (AccountManagerProxy.class) {
                if (instance == null) {
                    instance = new AccountManagerProxy();
                }
            }
        }
        return instance;
    }

    public void initDelegate() {
        if (SdkContextHolder.getContext() != null) {
            delegate = AccountInfoSysAppImpl.getInstance();
        } else {
            delegate = new FallbackAccountManager();
        }
        AccountLogger.logDebug("AccountManagerProxy", "delegate: " + delegate.getClass().getSimpleName());
    }

    public String getOpenId() {
        String openid = delegate.getOpenid();
        if (TextUtils.isEmpty(openid)) {
            openid = AccountInfoCache.getInstance().get("openid");
        }
        return openid;
    }

    public String getPhoneNum(boolean masked) {
        return delegate.getPhoneNumber(masked);
    }

    public String getEmail(boolean masked) {
        return delegate.getEmail(masked);
    }

    public String getPlainUserName() {
        return delegate.getUserName(false);
    }

    public String getUuid() {
        return delegate.getUuid();
    }

    public String getToken() {
        return delegate.getToken();
    }

    public String getAccountToken() {
        return delegate.getVivoToken();
    }

    public String getRegionCode() {
        return delegate.getRegionCode();
    }
}
