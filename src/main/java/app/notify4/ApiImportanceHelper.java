/*
 * Maps a numeric notice type to the Android notification channel importance it gets when the
 * configuration supplies none. Listed types get IMPORTANCE_HIGH, three types get
 * IMPORTANCE_DEFAULT, and every other type gets IMPORTANCE_LOW.
 */
package app.notify4;

import android.app.NotificationManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class ApiImportanceHelper {
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static int getDefaultImportance(int noticeType) {
        switch (noticeType) {
            case 1:
            case 3:
            case 4:
            case 7:
            case 9:
            case 10:
            case 13:
            case 16:
            case 17:
            case 20:
            case 21:
            case 22:
            case 23:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 33:
            case 34:
                return NotificationManager.IMPORTANCE_HIGH;
            case 2:
            case 6:
            case 8:
                return NotificationManager.IMPORTANCE_DEFAULT;
            // Any type not listed above, including zero or negative numbers, falls through to
            // IMPORTANCE_LOW.
            default:
                return NotificationManager.IMPORTANCE_LOW;
        }
    }
}
