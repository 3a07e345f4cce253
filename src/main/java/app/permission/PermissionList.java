/*
 * Picks permission sets by platform version: from Android 13 the required set is phone state alone
 * and the optional set is empty; below it, required is both storage permissions plus phone state,
 * and optional is the two storage permissions.
 */
package app.permission;

import android.Manifest;
import android.os.Build;

import androidx.annotation.NonNull;

public class PermissionList {

    @NonNull
    public static String[] getRequiredPermissions() {
        // Android 13 has no need to apply storage permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{
                    Manifest.permission.READ_PHONE_STATE
            };
        }
        else {
            // Returns the shared static array itself, so callers must not modify it.
            return fullPermissions;
        }
    }

    private static final String[] fullPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    private static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @NonNull
    public static String[] getOptionalPermissions() {
        // Android 13 has no need to apply storage permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{};
        } else {
            return storagePermissions;
        }
    }
}
