/*
 * Answers account queries by reading the first system account of a fixed type through Android's
 * AccountManager: login state, auth token, user name, phone, email, ids and region code. Most
 * getters go through getUserData, which returns null when no account exists or a read fails, so
 * callers see null rather than exceptions. startLogin picks one of three entry points: a launcher
 * activity when AccountUtils reports support, the account main screen when already logged in, or
 * AccountManager.addAccount otherwise.
 */
package account.sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.md5.Wave;

import java.net.URLDecoder;
import java.util.ArrayList;


public final class AccountInfoSysAppImpl implements AccountInfoProvider {

    public static volatile AccountInfoSysAppImpl instance;
    /**
     * Taken once from SdkContextHolder when the singleton is built, whereas getAccount and
     * getUserData fetch the context again on each call.
     */
    public final Context context;

    public AccountInfoSysAppImpl() {
        this.context = SdkContextHolder.getContext();
    }

    public static AccountInfoSysAppImpl getInstance() {
        if (instance == null) {
            synchronized (AccountInfoSysAppImpl.class) {
                if (instance == null) {
                    instance = new AccountInfoSysAppImpl();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the first account of the type, or null when there is none or AccountManager throws.
     * Every lookup in this class starts here, so a second account of the type is never read.
     */
    public static Account getAccount() {
        try {
            Account[] accounts = AccountManager.get(SdkContextHolder.getContext()).getAccountsByType("BBKOnLineService");
            if (accounts.length > 0) {
                return accounts[0];
            }
        } catch (Exception e) {
            AccountLogger.logErrorWithException("AccountInfoSysAppImpl", "", e);
        }

        return null;
    }

    @Override
    public final boolean isLogin() {
        Account account = getAccount();
        boolean loggedIn = account != null;
        AccountLogger.logDebug("AccountInfoSysAppImpl", "account isLogin : " + loggedIn);
        return loggedIn;
    }

    @Override
    public final String getToken() {
        // Uses the token from getVivoToken when it is non-empty and AccountUtils.useStoredToken
        // allows it. Otherwise it peeks the cached auth token. If that is empty, it reads user
        // data "vivoToken", a different key from the lowercase "vivotoken" read by getVivoToken,
        // and writes it back with setToken so a later peek returns it; this write also happens
        // when the fallback is null or empty.
        String token = getVivoToken();
        if (!TextUtils.isEmpty(token) && AccountUtils.useStoredToken()) {
            return token;
        } else {
            try {
                Account account = getAccount();
                if (account != null) {
                    token = AccountManager.get(this.context).peekAuthToken(account, "BBKOnLineServiceAuthToken");
                } else {
                    token = null;
                }
            } catch (Exception e) {
                AccountLogger.logErrorWithException("AccountInfoSysAppImpl", "", e);
                token = null;
            }

            if (TextUtils.isEmpty(token)) {
                token = getUserData("vivoToken");
                this.setToken(token);
            }

            return token;
        }
    }

    @Override
    public final String getUserName(boolean flag) {
        // With flag false, or a name type other than "phonenum" or "email", the raw account name
        // comes back, which is null without an account. With flag true and a matching type, the
        // stored masked value ("encryptPhone" or "encryptEmail") is returned. Only when that value
        // is empty does DataMaskUtils mask the account name.
        AccountLogger.logDebug("AccountInfoSysAppImpl", " ------ getUserName ------ ");
        Account account = getAccount();
        String mData = null;
        if (account != null) {
            mData = account.name;
        }

        if (flag) {
            String nameType = this.getUserData("accountNameType");
            AccountLogger.logDebug("AccountInfoSysAppImpl", "account name type is "+nameType);
            if (AccountUtils.isNotEmpty(nameType)) {
                if (nameType.equals("phonenum")) {
                    String encryptPhone = this.getUserData("encryptPhone");
                    if (TextUtils.isEmpty(encryptPhone)) {
                        encryptPhone = DataMaskUtils.maskPhone(mData);
                    }

                    return encryptPhone;
                }

                if (nameType.equals("email")) {
                    String encryptEmail = this.getUserData("encryptEmail");
                    if (TextUtils.isEmpty(encryptEmail)) {
                        encryptEmail = DataMaskUtils.maskEmail(mData);
                    }

                    return encryptEmail;
                }
            }
        }

        return mData;
    }

    @Override
    public final String getPhoneNumber(boolean flag) {
        // Flag false gives the raw "phonenum" user data. Flag true prefers the stored
        // "encryptPhone" value and otherwise masks the raw number.
        String mData = this.getUserData("phonenum");
        if (!flag) {
            return mData;
        } else {
            String encryptPhone = this.getUserData("encryptPhone");
            if (TextUtils.isEmpty(encryptPhone)) {
                encryptPhone = DataMaskUtils.maskPhone(mData);
            }

            return encryptPhone;
        }
    }

    @Override
    public final String getEmail(boolean flag) {
        // Mirrors getPhoneNumber, using the "email" and "encryptEmail" keys.
        String mData = this.getUserData("email");
        if (!flag) {
            return mData;
        } else {
            String encryptEmail = this.getUserData("encryptEmail");
            if (TextUtils.isEmpty(encryptEmail)) {
                encryptEmail = DataMaskUtils.maskEmail(mData);
            }

            return encryptEmail;
        }
    }

    @Override
    public final String getOpenid() {
        return this.getUserData("openid");
    }

    @Override
    public final String getUuid() {
        return this.getUserData("uuid");
    }

    @Override
    public final String getRegionCode() {
        // Unlike getUserData, this reads AccountManager outside a try block, so its exceptions
        // reach the caller. With no account it returns "" rather than null, while an unset key
        // still yields null.
        Account account = getAccount();
        AccountManager accountManager = AccountManager.get(SdkContextHolder.getContext());
        String regionCode = "";
        if (account != null) {
            regionCode = accountManager.getUserData(account, "regionCode");
        }

        AccountLogger.logInfo("AccountInfoSysAppImpl", "getAccountRegionCode regioncode:" + regionCode);
        return regionCode;
    }

    @Override
    public final String getVivoToken() {
        return this.getUserData("vivotoken");
    }

    @Override
    public final void login3(String pkgName, String fromDetail, String loginJumpPage, Activity activity) {
        // Passes an empty fromRpk, so the launcher intent in startLogin gets no fromRpk extra.
        this.startLogin(pkgName, fromDetail, loginJumpPage, "", activity);
    }


    public final void setToken(String token) {
        // Stores the token as the account's cached auth token so that getToken's peek finds it.
        // Without an account it does nothing, and a failure is logged rather than thrown.
        try {
            Account account = getAccount();
            if (account == null) {
                return;
            }

            AccountManager.get(this.context).setAuthToken(account, "BBKOnLineServiceAuthToken", token);
        } catch (Exception e) {
            AccountLogger.logErrorWithException("AccountInfoSysAppImpl", "", e);
        }

    }

    public final String getUserData(String key) {
        // Shared reader for the account's user data. It returns null when no account exists, when
        // the key is unset, or when AccountManager throws.
        try {
            Account account = getAccount();
            AccountManager am = AccountManager.get(SdkContextHolder.getContext());
            if (account == null) {
                return null;
            } else {
                AccountLogger.logDebug("AccountInfoSysAppImpl", "getAccountInfo key: " + key);
                return am.getUserData(account, key);
            }
        } catch (Exception e) {
            AccountLogger.logErrorWithException("AccountInfoSysAppImpl", "", e);
            return null;
        }
    }

    public final String getEncryptedInfo() {
        // Builds a list of this package's name followed by the account name, hands it to Wave.a
        // and URL-decodes the result as UTF-8. "-1" comes back when there is no account name or
        // when any step throws.
        ArrayList<String> list = new ArrayList<>();
        list.add(context.getPackageName());
        String userName = this.getUserName(false);
        if (AccountUtils.isNotEmpty(userName)) {
            list.add(userName);

            try {
                return URLDecoder.decode(Wave.a(this.context, list), "utf-8");
            } catch (Exception e) {
                AccountLogger.logErrorWithException("AccountInfoSysAppImpl", "", e);
                return "-1";
            }
        } else {
            return "-1";
        }
    }

    public final void startLogin(String pkgName, String fromDetail, String loginJumpPage, String fromRpk, Activity activity) {
        AccountLogger.logDebug("AccountInfoSysAppImpl", "Account not exist. Do login");
        // A null activity ends the call after logging, because every path below needs it to start
        // an activity or to host addAccount.
        if (activity == null) {
            AccountLogger.logInfo("AccountInfoSysAppImpl", "login(), activity is null !!!");
        } else {
            AccountReporter.getInstance(activity).reportOnce();
            // tryBindService runs only when AccountChangeManager has listeners to notify; with
            // none, no binding is attempted.
            if (AccountChangeManager.getInstance().listeners.size() > 0) {
                AccountLogger.logDebug("AccountInfoSysAppImpl", "account change listener size > 0");
                AidlManager.getInstance().tryBindService();
            }

            AccountLogger.logDebug("AccountInfoSysAppImpl", "------start login-------");

            Intent intent;
            String detail;
            // The launcher path takes the package and class name from the activity itself and
            // ignores pkgName, fromDetail and loginJumpPage. It returns whether or not the start
            // succeeds, so the later paths never run as a fallback.
            if (AccountUtils.supportsLauncherLogin()) {
                try {
                    AccountLogger.logDebug("AccountInfoSysAppImpl", "------start login by launcherActivity-------");
                    intent = new Intent("com.evmerel.account.ACCOUNT_MAIN_LAUNCHER");
                    intent.setPackage("com.evmerel.account");
                    intent.putExtra("loginpkgName", activity.getPackageName());
                    intent.putExtra("fromDetail", activity.getClass().getName());
                    intent.putExtra("fromcontext", activity.toString());
                    if (!TextUtils.isEmpty(fromRpk)) {
                        intent.putExtra("fromRpk", fromRpk);
                    }

                    AccountUtils.startActivity(activity, intent);
                    return;
                } catch (Exception e) {
                    AccountLogger.logErrorWithException("AccountInfoSysAppImpl", "", e);
                    return;
                }
            }
            // When an account already exists, the main screen is opened instead of calling
            // addAccount.
            if (this.isLogin()) {
                try {
                    activity.startActivity(new Intent("com.evmerel.account.ACCOUNT_MAIN_SCREEN"));
                } catch (Exception e) {
                    AccountLogger.logErrorWithException("AccountInfoSysAppImpl", "", e);
                }

            } else {
                AccountLogger.logDebug("AccountInfoSysAppImpl", "------start login by addAccount-------");
                AccountLogger.logDebug("AccountInfoSysAppImpl", "loginFromAddAccount()");

                try {
                    // Blank arguments fall back in a chain: with pkgName null and fromDetail "",
                    // both become the activity's package name.
                    if (TextUtils.isEmpty(pkgName)) {
                        pkgName = activity.getPackageName();
                    }

                    if (TextUtils.isEmpty(fromDetail)) {
                        detail = pkgName;
                    } else {
                        detail = fromDetail;
                    }

                    AccountLogger.logInfo("AccountInfoSysAppImpl", "login pkgName : " + pkgName + "\tfromDetail : " + detail + "\tactivity : " + activity.toString());

                    AccountManager accountManager = AccountManager.get(activity);
                    Bundle options = new Bundle();
                    options.putString("loginpkgName", pkgName);
                    options.putString("fromDetail", detail);
                    options.putString("fromcontext", activity.toString());
                    options.putString("loginJumpPage", loginJumpPage);
                    // Because the activity is passed, AccountManager starts the authenticator's
                    // login screen from it. No callback is given, and the returned future is
                    // discarded.
                    accountManager.addAccount("BBKOnLineService", null, null, options, activity, null, null);
                } catch (Exception e) {
                    AccountLogger.logErrorWithException("AccountInfoSysAppImpl", "", e);
                }

            }
        }
    }
}
