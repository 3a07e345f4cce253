/*
 * Static checks that query the current grant state, using the version-dependent lists from
 * PermissionList and, from Android 11, the system's all-files-access flag.
 */
package app.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.vivo.appstore.utils.CommonUtils;

/**
 * Permission granted checks
 */
public final class PermissionChecks {

    public static boolean hasStoragePermissions(@NonNull Context context) {
        // Needs both the storage list and all-files access; on Android 13 and later the list is
        // empty, so all-files access alone decides.
        return hasAllOf(context, PermissionList.getOptionalPermissions())
                && isAllFileAccessGranted();
    }


    private static boolean hasPermission(@NonNull final Context context, @NonNull final String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty array passes, returning true.
     */
    private static boolean hasAllOf(@NonNull final Context context, @NonNull final String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Uses the required list, which from Android 13 holds only phone state.
     */
    public static boolean hasFullPermissions(@NonNull Context context) {
        return hasAllOf(context, PermissionList.getRequiredPermissions());
    }

    public static boolean hasPhoneStatePermission(@NonNull Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }


    public static boolean hasStorageBasicPermissions(@NonNull Context context) {
        return hasAllOf(context, PermissionList.getOptionalPermissions());
    }

    public static boolean isAllFileAccessGranted() {
        // Before Android 11 there is no all-files-access switch, so it counts as granted.
        if (CommonUtils.isAndroid11OrLater()) {
            return Environment.isExternalStorageManager();
        }
        return true;
    }

    public static boolean hasPrivilegedPhoneState(@NonNull Context context) {
        // Wrapped in a one-element array so hasAllOf can be reused.
        return hasAllOf(context, new String[] {
                "android.permission.READ_PRIVILEGED_PHONE_STATE"
        });
    }

}
