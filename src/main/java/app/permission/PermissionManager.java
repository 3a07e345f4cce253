/*
 * Runs runtime permission requests for one activity. The constructor picks the required list for
 * permissionType 1 and the optional list otherwise; checkPermission either asks the system with
 * request code 100 or shows the reapply dialog, and the activity must forward
 * onRequestPermissionsResult and call onActivityResume2 when it resumes so results and returns
 * from settings are handled. The caller's PermissionCallback hears onGranted, onDenied or
 * onCancel, and is dropped once the listed permissions and all-files access are both granted.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.AppLog;

import java.util.ArrayList;
import java.util.Arrays;

import app.prefs.PrefsRegistry;

public class PermissionManager {
    protected final Activity activity;
    /**
     * Set once everything, all-files access included, is granted; never reset afterwards.
     */
    private boolean allPermissionGranted = false;
    private final int permissionType;
    private final PermissionApplyView applyView;
    private final String[] permissions;
    private PermissionCallback callback;

    public PermissionManager(int permissionType, Activity activity) {
        this.permissionType = permissionType;
        this.activity = activity;
        applyView = new PermissionApplyView(activity);
        if (this.permissionType == 1) {
            this.permissions = PermissionList.getRequiredPermissions();
        } else {
            this.permissions = PermissionList.getOptionalPermissions();
        }
    }

    private ArrayList<String> getDeniedPermissions() {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (String permission : this.permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    private void grantAllPermissions() {
        AppLog.logDebugWithTag("Permission.AppStorePermissionManager", "grantAllPermission");
        // onGranted fires whenever the listed permissions are granted, even if all-files access is
        // still missing; the callback is cleared only when that access is present too, so until
        // then it can hear onGranted more than once.
        if (this.callback != null) {
            this.callback.onGranted();
        }
        if (PermissionChecks.isAllFileAccessGranted()) {
            onAllPermissionGranted();
        }
    }

    private void onAllPermissionGranted() {
        AppLog.logDebugWithTag("Permission.AppStorePermissionManager", "onAllPermissionGranted");
        this.allPermissionGranted = true;
        this.callback = null;
    }

    public boolean checkAllFilePermission() {
        if (PermissionChecks.isAllFileAccessGranted()) {
            return true;
        }
        int hintTitleRes;
        int hintId;
        // permissionType 1 picks one pair of string resources, any other type another pair, and
        // also clears a first-use preference flag.
        if (this.permissionType == 1) {
            hintTitleRes = 2131689622;
            hintId = 2131689619;
        } else {
            PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").putBoolean("NEED_SHOW_SPACE_CLEAN_FIRST_USE_DIALOG", false);
            hintTitleRes = 2131690526;
            hintId = 2131689620;
        }
        // permissionType goes only to analytics; hintTitleRes becomes the dialog message and
        // hintId the negative button's text.
        this.applyView.showApplyAllFileDialog(this.permissionType, hintTitleRes, hintId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logDebugWithTag("Permission.AppStorePermissionManager", "checkHadAllFilePermission cancel clicked");
                if (PermissionManager.this.callback != null) {
                    PermissionManager.this.callback.onCancel();
                }
            }
        });
        // False means the dialog is now showing; the outcome arrives later through
        // onActivityResume2 or the cancel listener.
        return false;
    }

    public boolean hasAllPermissions() {
        for (String permission : this.permissions) {
            if (ContextCompat.checkSelfPermission(this.activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void checkPermission(boolean requestWhenDenied) {
        AppLog.logDebugWithTag("Permission.AppStorePermissionManager", "checkPermission");
        if (this.activity == null || this.permissions == null) {
            return;
        }
        // needApplyPermissions holds every denied permission; permissionsNeedShow is the subset
        // for which the system says a rationale should be shown.
        ArrayList<String> permissionsNeedShow = new ArrayList<>();
        ArrayList<String> needApplyPermissions = new ArrayList<>();
        for (String permission : this.permissions) {
            if (ContextCompat.checkSelfPermission(this.activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needApplyPermissions.add(permission);
                if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permission)) {
                    permissionsNeedShow.add(permission);
                }
            }
        }
        AppLog.logInfoObjects("Permission.AppStorePermissionManager", "needApplyPermissions size:", needApplyPermissions.size(),
                "，permissionsNeedShow size:", permissionsNeedShow.size());
        // Everything is granted, nothing left to request
        if (needApplyPermissions.size() <= 0) {
            grantAllPermissions();
            return;
        }
        // The system dialog is used when the caller forces it or any denied permission still
        // allows a rationale. Otherwise, as before the first request or after the user blocked
        // further prompts, the rationale check is false for all of them and the reapply dialog
        // sends the user to settings. Example: requestWhenDenied false and phone state denied with
        // no rationale gives the settings dialog.
        if ((requestWhenDenied || permissionsNeedShow.size() != 0)) {
            PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_IS_FIRST_REQUEST_PERMISSIONS", false);
            ActivityCompat.requestPermissions(this.activity,
                    needApplyPermissions.toArray(new String[needApplyPermissions.size()]),
                    100);
            return;
        }
        AppLog.logInfoObjects("Permission.AppStorePermissionManager", "checkPermission, some permissions has not grant:",
                needApplyPermissions.toString());
        // Uses the callback set at this moment, so setCallback must come first.
        this.applyView.showReapplyDialogFor(needApplyPermissions, this.callback);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppLog.logDebugObjects("Permission.AppStorePermissionManager", "checkPermissionResult permissions:", Arrays.toString(permissions),
                ",grantResults:", Arrays.toString(grantResults));
        // The passed arrays are only logged; the grant state of this manager's own list is read
        // afresh.
        ArrayList<String> deniedPermissions = getDeniedPermissions();
        boolean isGranted = deniedPermissions.isEmpty();
        switch (requestCode) {
            case 100:
                if (isGranted) {
                    grantAllPermissions();
                    return;
                } else {
                    this.applyView.showReapplyDialogFor(deniedPermissions, this.callback);
                    return;
                }
            // Request code 101 falls back to a dialog built from fixed string resources, whose
            // cancel reports onDenied.
            case 101:
                if (isGranted) {
                    grantAllPermissions();
                    return;
                }
                this.applyView.showReapplyDialog(this.activity.getString(2131690526),
                        this.activity.getString(2131689620), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionManager.this.callback != null) {
                            PermissionManager.this.callback.onDenied();
                        }
                    }
                });
                return;
            default:
                return;
        }
    }

    public void onActivityResume2() {
        AppLog.logDebugObjects("Permission.AppStorePermissionManager", "onActivityResume() mAllPermissionGranted:", Boolean.valueOf(this.allPermissionGranted));
        // The flag is only logged; the checks below run whether or not it is set.
        if (this.allPermissionGranted) {
            AppLog.logDebugWithTag("Permission.AppStorePermissionManager", "onActivityResume() mAllPermissionGranted, return.");
        }
        // Returning from the settings screen: recount denied permissions, close the dialog when
        // none remain, otherwise refresh its message with what is still denied.
        if (this.applyView.isReapplyDialogShowing()) {
            ArrayList<String> denyPermissions = new ArrayList<>();
            for (String permission : this.permissions) {
                if (ContextCompat.checkSelfPermission(this.activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denyPermissions.add(permission);
                }
            }
            if (CommonUtils.isEmptyList(denyPermissions)) {
                AppLog.logDebugWithTag("Permission.AppStorePermissionManager", "had grant all permissions");
                this.applyView.dismissReapplyDialog();
                // All listed permissions are granted, but all-files access may still be missing;
                // checkAllFilePermission then shows its dialog and the grant waits for a later
                // resume.
                if (checkAllFilePermission()) {
                    grantAllPermissions();
                    return;
                }
                AppLog.logDebugWithTag("Permission.AppStorePermissionManager", "had grant all permissions, but no manage all file  permission, show apply all file dialog.");
                return;
            }
            this.applyView.updateReapplyDialogContent(denyPermissions);
        } else if (this.applyView.isAllFileDialogShowing() && PermissionChecks.isAllFileAccessGranted()) {
            this.applyView.dismissAllFileDialog();
            grantAllPermissions();
        }
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }


    public interface PermissionCallback {
        void onGranted();

        void onDenied();

        void onCancel();
    }
}
