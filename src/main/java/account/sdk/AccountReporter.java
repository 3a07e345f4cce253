package account.sdk;

import android.content.Context;

/**
 * Records once per process that a login screen was requested through the SDK (the SDK's usage
 * report; the upload itself belongs to the account app and is not rebuilt).
 */
public final class AccountReporter {
    private static volatile AccountReporter instance;
    private final Context context;
    private boolean reported;

    private AccountReporter(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AccountReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountReporter.class) {
                if (instance == null) {
                    instance = new AccountReporter(context);
                }
            }
        }
        return instance;
    }

    public synchronized void reportOnce() {
        if (reported) {
            return;
        }
        reported = true;
        AccountLogger.logInfo("AccountReporter", "login requested by " + context.getPackageName());
        // the SDK's info event (once per SDK and account-app version), sent to the account app
        new ReporterPresenter(context).reportOnce();
    }

    public synchronized boolean isReported() {
        return reported;
    }
}
