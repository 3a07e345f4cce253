/*
 * Wraps one account SDK client for the app: each getter forwards to a single SDK call and falls
 * back to an empty string or false when that call throws. Login goes through requestLogin, which
 * registers a LoginStateListener and either reports an existing login at once or opens the SDK's
 * login page. The SDK's account-update callback then fans out to every registered listener with a
 * fresh isLoggedIn() result, and listeners stay registered until removeListener is called.
 */
package app.account;

import android.accounts.Account;
import android.app.Activity;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ServerSwitchUtils;
import com.vivo.appstore.utils.SingletonHolder;

import java.util.ArrayList;

import account.sdk.AccountSdk;
import account.sdk.AccountsUpdateListener;

public class VivoAccountHelper {
    /**
     * Supplies the shared instance through SingletonHolder's newInstance hook; the constructor is
     * private, so instances come only from here.
     */
    private static final SingletonHolder<VivoAccountHelper> instanceHolder =
            new SingletonHolder<VivoAccountHelper>() {
                @Override
                protected VivoAccountHelper newInstance() {
                    return new VivoAccountHelper();
                }
            };

    public static VivoAccountHelper getInstance() {
        return instanceHolder.getInstance();
    }


    /**
     * Walks the list from the last index down, so a listener that removes itself in its callback
     * does not shift an entry still to be visited; isLoggedIn() is queried again for each listener
     * and the accounts array is not read.
     */
    private AccountsUpdateListener accountListener = new AccountsUpdateListener() {
        @Override
        public void onAccountsUpdated(Account[] accounts) {
            if (!GeneralUtils.isNullOrEmpty(listeners)) {
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    LoginStateListener listener = listeners.get(i);
                    listener.onLoginStateChanged(isLoggedIn());
                }
            }
        }
    };
    private final AccountSdk accountClient;
    /**
     * Created on the first addListener call; it may hold the same listener more than once, and
     * each copy is notified.
     */
    private ArrayList<LoginStateListener> listeners;

    /**
     * An exception from launchPage is logged at debug level and swallowed, so the caller gets no
     * failure signal.
     */
    public void login(String packageName, String waringMessage, String serviceId,
                      Activity activity) {
        try {
            accountClient.launchPage(packageName, waringMessage, serviceId, activity);
        } catch (Exception e) {
            AppLog.logDebugWithTag("ViVoAccountHelper", "accountLogin filed");
        }
    }

    public AccountSdk getClient() {
        return accountClient;
    }

    /**
     * 获取登录userId
     */
    public String getUserId() {

        // The value comes from the SDK's getAuthToken(); any exception yields an empty string
        // rather than null, as in the other getters.
        try {
            return accountClient.getAuthToken();
        } catch (Exception e) {
            return "";
        }
    }

    public String getUserName() {
        try {
            return accountClient.getAccountName();
        } catch (Exception e) {
            return "";
        }
    }

    public String getAuthToken() {
        try {
            return accountClient.getSessionToken();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取登录用户的NickName
     */
    public String getNickName() {
        try {
            return accountClient.getAccountId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取登录sessionKey
     */
    public String getSessionKey() {
        try {
            return accountClient.getUuid();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取登录的头像地址
     */
    public String getAvatarUrl() {
        try {
            return accountClient.getOpenId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 判断用户是否已经登录
     */
    public boolean isLoggedIn() {
        try {
            return accountClient.isLoggedIn();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The answer comes from ServerSwitchUtils for the given flag with a default of 1, independent
     * of the SDK's login state.
     */
    public boolean isLoginSupported() {
        return ServerSwitchUtils.isFlagEnabledWithDefault(262144L, 1L);
    }

    public void requestLogin(Activity activity, LoginStateListener listener) {
        if (activity == null || null == listener) {
            return;
        }
        // The listener is added before the check, so it also receives later SDK updates; calling
        // requestLogin repeatedly with one listener registers it repeatedly.
        addListener(listener);
        boolean loggedIn = isLoggedIn();
        if (loggedIn) {
            listener.onLoginStateChanged(true);
            AppLog.logDebugWithTag("ViVoAccountHelper", "already has login");
        } else {
            // The package name comes from the activity; the other arguments are fixed strings
            // passed straight to launchPage.
            login(activity.getPackageName(), "login", "1", activity);
            AppLog.logDebugWithTag("ViVoAccountHelper", "start to login");
        }
    }

    public void addListener(LoginStateListener listener) {
        if (null == listener) {
            return;
        }
        if (null == listeners) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(LoginStateListener listener) {
        if (null == listener || GeneralUtils.isNullOrEmpty(listeners)) {
            return;
        }
        // ArrayList.remove drops only the first matching copy.
        listeners.remove(listener);
    }

    private VivoAccountHelper() {
        // Field initializers run before this body, so accountListener is already set here; if
        // registration throws, it is logged and listeners get only the callbacks requestLogin
        // fires directly.
        accountClient = AccountSdk.getInstanceWithContext(AppStoreApplication.getStaticContext());
        try {
            accountClient.addAccountListener(accountListener);
        } catch (Exception e) {
            AppLog.logErrorException("ViVoAccountHelper", "BbkAccount exception", e);
        }
    }

    public interface LoginStateListener {
        void onLoginStateChanged(boolean isLoggedIn);
    }
}
