/*
 * Reports whether the current Android user is unlocked, and counts the user as unlocked whenever
 * the check cannot be made.
 */
package account.sdk;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

public final class FbeUtils {
    public static boolean isUserUnlocked(Context context) {
        AccountLogger.logDebug("AccountFBEUtils", "isFbeUserUnLocked()");
        // A null context, an API level below 24 (where this query does not exist) or a missing
        // UserManager all count as unlocked, so callers go ahead.
        if (context == null) {
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        } else {
            UserManager userManager = context.getSystemService(UserManager.class);
            if (userManager == null) {
                return true;
            } else {
                boolean unlocked = userManager.isUserUnlocked();
                AccountLogger.logDebug("AccountFBEUtils", "isUserUnlock=" + unlocked);
                return unlocked;
            }
        }
    }
}
