package account.sdk;

import android.content.Context;

/** The account SDK's own flags, in the "accountSdk_shared_info" preferences that ReporterPresenter reads. */
public final class AccountPreferencesHelper {

    private AccountPreferencesHelper() {
    }

    /** Sets the flag under key to true; a failed write is only logged. */
    public static void setBoolean(Context context, String key) {
        try {
            context.getSharedPreferences("accountSdk_shared_info", Context.MODE_PRIVATE).edit()
                    .putBoolean(key, true).apply();
        } catch (Exception e) {
            AccountLogger.logError("AccountPreferencesHelper", "setBoolean failed key: " + key);
        }
    }
}
