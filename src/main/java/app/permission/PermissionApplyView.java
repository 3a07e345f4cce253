/*
 * Shows the permission dialogs for one activity and keeps the two it creates: a reapply dialog
 * whose positive button opens the app's details screen in system settings, and an all-files dialog
 * whose positive button opens the all-files-access screen for this package. Both go through
 * createMessageDialog, which builds a non-cancelable dialog and shows it at once.
 * PermissionManager calls in here to show them, query whether they are visible, dismiss them and
 * refresh the reapply message as permissions change.
 */
package app.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.CommonDialogBuilder;

import java.util.ArrayList;

import app.analytics4.DataAnalyticsReporter;

class PermissionApplyView {
    private final Activity activity;
    private CommonDialogBuilder reapplyDialog;
    private CommonDialogBuilder allFileDialog;

    PermissionApplyView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Read and write external storage share one label; permissions not listed here, and empty
     * input, give an empty string.
     */
    private String getPermissionLabel(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        Resources res = this.activity.getResources();
        switch (permission) {
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                return res.getString(2131690326);
            case "android.permission.READ_PHONE_STATE":
                return res.getString(2131690325);
            case "android.permission.GET_ACCOUNTS":
                return res.getString(2131690324);
            default:
                return "";
        }
    }

    private String buildDeniedMessage(ArrayList<String> deniedPermissions) {
        if (CommonUtils.isEmptyList(deniedPermissions)) {
            return "";
        }
        // Labels are deduplicated, so a read and write storage pair counts once. Example: read
        // storage, write storage and phone state give two labels and the two-argument format.
        ArrayList<String> deniedLabels = new ArrayList<>();
        for (String perm : deniedPermissions) {
            String label = getPermissionLabel(perm);
            if (!deniedLabels.contains(label)) {
                deniedLabels.add(label);
            }
        }
        int size = deniedLabels.size();
        Resources res = this.activity.getResources();
        if (size == 1) {
            return res.getString(2131689613, deniedLabels.get(0));
        } else if (size == 2) {
            return res.getString(2131689629, deniedLabels.get(0), deniedLabels.get(1));
        } else if (size == 3) {
            return res.getString(2131689628, deniedLabels.get(0), deniedLabels.get(1), deniedLabels.get(2));
        } else {
            return "";
        }
    }

    /**
     * messageStrId is the message resource; okBtnStrId becomes the text of the negative button, as
     * createMessageDialog places it.
     */
    private CommonDialogBuilder showMessageOKCancel(int messageStrId, int okBtnStrId, View.OnClickListener okListener,
                                                    View.OnClickListener cancelListener) {
        AppLog.logDebugWithTag("Permission.PermissionApplyView", "showMessageOKCancel-1");
        String message = this.activity.getString(messageStrId);
        String okString = this.activity.getString(okBtnStrId);
        return createMessageDialog(message, okString, okListener, cancelListener);
    }

    /**
     * The positive button always uses a fixed string resource and okListener; okButtonStr labels
     * the negative button, which runs cancelListener. Being non-cancelable, the dialog closes only
     * through its buttons or an explicit dismiss.
     */
    private CommonDialogBuilder createMessageDialog(String content, String okButtonStr, View.OnClickListener okListener,
                                                    View.OnClickListener cancelListener) {
        AppLog.logDebugWithTag("Permission.PermissionApplyView", "showMessageOKCancel-2");
        CommonDialogBuilder builder = new CommonDialogBuilder(this.activity);
        builder.setTitleById(2131689604).setMessage(content)
                .setPositiveButton(2131689603, okListener)
                .setNegativeButton(okButtonStr, cancelListener)
                .setCancelable(false);
        builder.createDialog();
        DialogUtil.showCenterDialog(builder);
        return builder;
    }

    void dismissAllFileDialog() {
        DialogUtil.dismissDialog(this.allFileDialog);
    }

    void dismissReapplyDialog() {
        DialogUtil.dismissDialog(this.reapplyDialog);
    }

    boolean isAllFileDialogShowing() {
        return this.allFileDialog != null && this.allFileDialog.isShowing();
    }

    boolean isReapplyDialogShowing() {
        return this.reapplyDialog != null && this.reapplyDialog.isShowing();
    }

    /**
     * hintiTitle is only reported as the popup_type analytics value; okBtnStrId is shown as the
     * message and cancelBtnStrId as the negative button's text.
     */
    void showApplyAllFileDialog(int hintiTitle, int okBtnStrId, int cancelBtnStrId, View.OnClickListener cancelListener) {
        AppLog.logDebugWithTag("Permission.PermissionApplyView", "showApplyAllFileDialog");
        // An earlier dialog still showing is dismissed first, since the field is about to be
        // replaced and could no longer be dismissed through it.
        if (isAllFileDialogShowing()) {
            AppLog.logError("Permission.PermissionApplyView", "showApplyAllFileDialog: had showed, hide and reshow");
            dismissAllFileDialog();
        }
        // The same params map is shared by the shown, OK and cancel events.
        final DataAnalyticsMap params = DataAnalyticsMap.newInstance();
        params.putKeyValue("popup_type", String.valueOf(hintiTitle));
        this.allFileDialog = showMessageOKCancel(okBtnStrId, cancelBtnStrId, new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.R)
            public void onClick(View v) {
                AppLog.logDebugWithTag("Permission.PermissionApplyView", "showApplyAllFileDialog:clicked OK, go to setting and grant permissions");
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The package URI opens the screen for this app directly. The dialog is left open;
                // PermissionManager dismisses it on resume once access is granted.
                intent.setData(Uri.parse("package:" + PermissionApplyView.this.activity.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PermissionApplyView.this.activity.startActivity(intent);
                DataAnalyticsReporter.reportEventWithMap("00323|010", params);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logDebugWithTag("Permission.PermissionApplyView", "showApplyAllFileDialog:click cancel");
                // Dismisses before reporting and before the caller's listener runs.
                DialogUtil.dismissDialog(PermissionApplyView.this.allFileDialog);
                DataAnalyticsReporter.reportEventWithMap("00324|010", params);
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        // Reported after the dialog is already shown.
        DataAnalyticsReporter.reportEventWithMap("00322|010", params);
    }

    void showReapplyDialog(String message, String okButtonStr, View.OnClickListener cancelListener) {
        AppLog.logDebugObjects("Permission.PermissionApplyView", "showReapplyDialog2, content:", message);
        // Replacing a visible dialog without dismissing it would leave it on screen with no
        // reference to close it.
        if (isReapplyDialogShowing()) {
            AppLog.logError("Permission.PermissionApplyView", "showReapplyDialog: had showed,hide and reshow");
            dismissReapplyDialog();
        }
        this.reapplyDialog = createMessageDialog(message, okButtonStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logInfo("Permission.PermissionApplyView", "showReapplyDialog2: go to setting and grant permissions");
                // Opens this app's details page in system settings and keeps the dialog open, so
                // onActivityResume2 can recount denied permissions and update or close it.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + PermissionApplyView.this.activity.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PermissionApplyView.this.activity.startActivity(intent);
            }
        }, cancelListener);
    }

    void showReapplyDialogFor(final ArrayList<String> needApplyPermissions, final PermissionManager.PermissionCallback callback) {
        AppLog.logDebugObjects("Permission.PermissionApplyView", "showReapplyDialog1, needApplyPermissions:", needApplyPermissions);
        // The message lists the denied permissions' labels; the callback is captured now, so a
        // later setCallback does not reach this dialog.
        showReapplyDialog(buildDeniedMessage(needApplyPermissions), this.activity.getString(2131689602), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logInfo("Permission.PermissionApplyView", "showReapplyDialog：cancel setting and grant permissions");
                DialogUtil.dismissDialog(PermissionApplyView.this.reapplyDialog);
                if (callback != null) {
                    callback.onDenied();
                }
            }
        });
    }

    void updateReapplyDialogContent(ArrayList<String> denyPermissions) {
        AppLog.logDebugObjects("Permission.PermissionApplyView", "updateReapplyDialogContent denyPermissions:", denyPermissions);
        // Assumes reapplyDialog exists; PermissionManager calls this only after
        // isReapplyDialogShowing returned true.
        this.reapplyDialog.updateMessage(buildDeniedMessage(denyPermissions));
    }
}
