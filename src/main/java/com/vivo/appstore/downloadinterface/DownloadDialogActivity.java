/*
 * Shows one of four dialog kinds inside this activity's window, picked by the "dialogType" intent
 * extra, with the window pinned near the bottom of the screen. onCreate asks showDialogByType to
 * build the dialog and store its decor view, and for some kinds the dialog object, in the shared
 * DownloadDialogHolder. It then positions the window and uses that stored view as the activity's
 * content. bindDialog then attaches the holder's exposure reporter and dialogs to this activity
 * and keeps the download dialog so back-key presses reach it. The activity finishes itself
 * whenever it stops, so it never stays behind another screen.
 */
package com.vivo.appstore.downloadinterface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.appstore.activity.AppUninstallActivity;
import com.vivo.appstore.activity.BaseFragmentActivity;
import com.vivo.appstore.activity.PhoneCleanActivity;
import com.vivo.appstore.dialog.AppDownloadDialog;
import com.vivo.appstore.exposure.ExposureReporter;
import com.vivo.appstore.model.analytics.Analytics;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.StatusBarUtils;
import com.vivo.appstore.view.AppInfoDialog;
import com.vivo.appstore.dialog.ConfirmDialog;
public class DownloadDialogActivity extends BaseFragmentActivity {
    private AppDownloadDialog dialog;

    /**
     * setFlags replaces any flags already on the intent with NEW_TASK alone, which lets callers
     * start this from a context that is not an activity.
     */
    public static void startLaunchActivity(Context context, Intent activityIntent) {
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
        LogUtils.debug("AppStore.DownloadDialogActivity", "showLaunchActivity");
    }

    /**
     * All extras are read first; info and scene are final so the button listeners can capture
     * them. Each case stores its decor view in the holder, and types 0 and 1 also store the dialog
     * object for bindDialog. A missing or unknown type (default -1) stores nothing here.
     */
    private void showDialogByType(DownloadDialogHolder holder) {
        final BaseAppInfo info = (BaseAppInfo) getIntent().getSerializableExtra("info");
        boolean fromOtherApplication = getIntent().getBooleanExtra("isRemote", false);
        final int scene = getIntent().getIntExtra("scene", 0);
        boolean lastOpenOfTrafficSwitch = getIntent().getBooleanExtra("lastOpenOfTrafficSwitch", false);
        int dialogType = getIntent().getIntExtra("dialogType", -1);

        switch (dialogType) {
            case 0:
                // The info and download dialogs need app data, so without it the activity closes
                // before anything is stored in the holder.
                if (info == null) {
                    finish();
                    return;
                }
                final AppInfoDialog infoDialog = new AppInfoDialog(this, info, true);
                holder.setDialogView(infoDialog.getWindow().getDecorView());
                holder.setAppInfoDialog(infoDialog);
                break;
            case 1:
                if (info == null) {
                    finish();
                    return;
                }
                AppDownloadDialog downloadDialog = new AppDownloadDialog(this, info, fromOtherApplication,
                        lastOpenOfTrafficSwitch);
                holder.setDialogView(downloadDialog.getWindow().getDecorView());
                holder.setDownloadDialog(downloadDialog);
                break;
            case 2:
                final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setTitleRes(2131689753);
                confirmDialog.setMessageText(getString(2131689754));
                confirmDialog.setNegativeButton(2131689652, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null && !confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                        // A scene of 0 is also the value when the extra is absent, and in that
                        // case no click is reported.
                        if (scene != 0) {
                            ExposureReporter.reportClick(info, "033|003|01|010", false, null, scene);
                        }
                        finish();
                    }
                });
                confirmDialog.setPositiveButton(2131689590, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null && !confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                        if (scene != 0) {
                            // The clean screen is opened only when a scene is present, and the
                            // source string it returns is sent with the click report.
                            String clearPageSource = PhoneCleanActivity.startPhoneCleanActivity(DownloadDialogActivity.this, "033|002|01|010", true);
                            ExposureReporter.reportClick(info, "033|002|01|010", true, clearPageSource, scene);
                        }
                        finish();
                    }
                });
                // build runs after both buttons are set and before the decor view is taken as the
                // activity content.
                confirmDialog.build();
                holder.setDialogView(confirmDialog.getWindow().getDecorView());
                break;
            case 3:
                final ConfirmDialog confirmTipsDialog = new ConfirmDialog(this);
                confirmTipsDialog.setTitleRes(2131689753);
                confirmTipsDialog.setMessageText(getString(2131689755));
                confirmTipsDialog.setNegativeButton(2131689652, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmTipsDialog != null && !confirmTipsDialog.isShowing()) {
                            confirmTipsDialog.dismiss();
                        }
                        if (scene != 0) {
                            Analytics.reportClick("035|003|01|010", true, "from_scene", String.valueOf(scene));
                        }
                        finish();
                    }
                });
                confirmTipsDialog.setPositiveButton(2131689756, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmTipsDialog != null && !confirmTipsDialog.isShowing()) {
                            confirmTipsDialog.dismiss();
                        }
                        if (scene != 0) {
                            Analytics.reportClick("035|002|01|010", true, "from_scene", String.valueOf(scene));
                        }
                        // Unlike the clean button in type 2, this button opens the uninstall
                        // screen whatever the scene value is.
                        startActivity(new Intent(DownloadDialogActivity.this, AppUninstallActivity.class));
                        finish();
                    }
                });
                confirmTipsDialog.build();
                holder.setDialogView(confirmTipsDialog.getWindow().getDecorView());
                break;
            default:
                break;
        }
    }

    /**
     * The dialog field is overwritten even with null, so onKeyDown only forwards keys when the
     * current holder has a download dialog. attach is called before onAttached.
     */
    private void bindDialog(DownloadDialogHolder holder) {
        if (holder == null) {
            return;
        }
        ExposureReporter exposureReporter = holder.getExposureReporter();
        if (exposureReporter != null) {
            exposureReporter.attach(this);
        }
        AppInfoDialog infoDialog = holder.getAppInfoDialog();
        if (infoDialog != null) {
            infoDialog.attach(this);
        }
        AppDownloadDialog appDownloadDialog = holder.getDownloadDialog();
        dialog = appDownloadDialog;
        if (appDownloadDialog != null) {
            appDownloadDialog.attach(this);
            dialog.onAttached();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder is a single shared instance, and the view that showDialogByType stores in it
        // is read back right after the call.
        DownloadDialogHolder holder = DownloadDialogHolder.getInstance();
        showDialogByType(holder);
        View contentView = null;
        if (holder != null) {
            contentView = holder.getDialogView();
        }
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                // With bottom gravity, y lifts the window up from the bottom edge. It is 58 dp in
                // pixels minus the status bar height; if dpToPx gives 174 and the status bar is 72
                // px, y is 102.
                layoutParams.y = ScreenUtils.dpToPx(this, 58.0f) - StatusBarUtils.getStatusBarHeight(this);
                window.setAttributes(layoutParams);
            }
        }
        if (contentView != null) {
            setContentView(contentView);
        }
        // Binding waits until the dialog view has become the activity's content.
        if (contentView != null) {
            bindDialog(holder);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is forwarded, because the repeat count must be
        // 0, so holding back calls onBackKeyDown once. The method returns false and never calls
        // super.
        if (dialog != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                dialog.onBackKeyDown();
            }
        }
        return false;
    }

    /**
     * Finishing on stop closes this screen when it is hidden, for example when the clean or
     * uninstall screen is opened from a button.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    public int getLayoutId() {
        return 2131756083;
    }
}
