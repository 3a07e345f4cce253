/*
 * Opens the account UI for an activity and reports whether a start was dispatched. It follows the
 * same order as AccountInfoSysAppImpl.startLogin: launcher activity first, then the main screen
 * when logged in, then login. The difference is that the login check and the login call both go
 * through AccountManagerProxy's delegate.
 */
package account.sdk;

import android.app.Activity;
import android.content.Intent;


public final class ToVivoAccountPresenter {
    public static boolean toVivoAccount2(Activity activity) {
        // Returns false only for a null activity or for a start that throws. True means an intent
        // was started or login3 was called, not that login finished.
        if (activity == null) {
            AccountLogger.logInfo("ToVivoAccountPresenter", "toVivoAccount(), activity is null !!!");
            return false;
        } else {
            AccountReporter.getInstance(activity).reportOnce();
            AccountLogger.logInfo("ToVivoAccountPresenter", "toVivoAccount activity Name : " + activity.getClass().getName());
            // Binds the service only when AccountChangeManager has listeners, matching startLogin.
            if (AccountChangeManager.getInstance().listeners.size() > 0) {
                AccountLogger.logDebug("ToVivoAccountPresenter", "account change listener size > 0");
                AidlManager.getInstance().tryBindService();
            }

            if (AccountUtils.supportsLauncherLogin()) {
                try {
                    Intent loginIntent = new Intent("com.evmerel.account.ACCOUNT_MAIN_LAUNCHER");
                    loginIntent.setPackage("com.evmerel.account");
                    loginIntent.putExtra("loginpkgName", activity.getPackageName());
                    loginIntent.putExtra("fromDetail", activity.getClass().getName());
                    loginIntent.putExtra("fromcontext", activity.toString());
                    AccountUtils.startActivity(activity, loginIntent);
                    return true;
                } catch (Exception e) {
                    AccountLogger.logErrorWithException("ToVivoAccountPresenter", "", e);
                    return false;
                }
            }

            if (AccountManagerProxy.getInstance().delegate.isLogin()) {
                try {
                    activity.startActivity(new Intent("com.evmerel.account.ACCOUNT_MAIN_SCREEN"));
                    return true;
                } catch (Exception e) {
                    AccountLogger.logErrorWithException("ToVivoAccountPresenter", "", e);
                    return false;
                }
            } else {
                AccountManagerProxy proxy = AccountManagerProxy.getInstance();
                String packageName = activity.getPackageName();
                // Passes null for fromDetail and loginJumpPage. If the delegate is
                // AccountInfoSysAppImpl, a null fromDetail falls back to the package name.
                proxy.delegate.login3(packageName, null, null, activity);
                return true;
            }
        }
    }
}
