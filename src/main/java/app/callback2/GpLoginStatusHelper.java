package app.callback2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;

import app.config.AppContext;
import com.vivo.appstore.notify.notifymanager.NotifyManagerFactory;
import com.vivo.appstore.utils.AppLog;

/**
 * Watches the device's Google accounts while Google Play is in the foreground. A user there
 * with no Google account cannot download from it, so the store's cognition notice (type 34,
 * scene 116 as for the other Google Play foreground notices) is offered once per watch.
 */
public class GpLoginStatusHelper implements OnAccountsUpdateListener {
    private static final String TAG = "GpLoginStatusHelper";
    private boolean monitoring;
    private boolean notified;

    public void startMonitoring() {
        if (monitoring) {
            return;
        }
        monitoring = true;
        notified = false;
        try {
            // true: the current accounts are delivered at once.
            AccountManager.get(AppContext.getInstance().getContext()).addOnAccountsUpdatedListener(this, null, true);
        } catch (RuntimeException e) {
            monitoring = false;
            AppLog.logErrorException(TAG, "startMonitoring", e);
        }
    }

    public void stopMonitoring() {
        if (!monitoring) {
            return;
        }
        monitoring = false;
        try {
            AccountManager.get(AppContext.getInstance().getContext()).removeOnAccountsUpdatedListener(this);
        } catch (RuntimeException e) {
            AppLog.logErrorException(TAG, "stopMonitoring", e);
        }
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        if (!monitoring || notified) {
            return;
        }
        for (Account account : accounts) {
            if ("com.google".equals(account.type)) {
                return;
            }
        }
        notified = true;
        NotifyManagerFactory.create(34).showNotify("116");
    }
}
