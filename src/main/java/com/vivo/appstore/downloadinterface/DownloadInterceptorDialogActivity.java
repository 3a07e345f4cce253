/*
 * Translucent dialog activity that shows one of several download prompts, chosen by the
 * "dialogType" intent extra. It also reads the app info, remote flag, scene and clean origin from
 * the intent. showDialogByType builds the prompt and stores its decor view, and for some types the
 * dialog object, on the DownloadServiceManager singleton. onCreate then sets that view as content,
 * and bindDialog gives this activity to the interceptor listener, the app view and the warning
 * dialog. For type 4, agreeing records consent and starts the download; closing any other way
 * makes finish tell the manager to drop the package. onStop always finishes the activity.
 */
package com.vivo.appstore.downloadinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import app.analytics4.DataAnalyticsReporter;
import app.reflect.DeviceInfo;
import app.download.center.DownloadCenterBase;
import app.download.DownloadInterceptor;
import app.common.PrivacyAgreementDialog;
import app.common.PrivacyUtils;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppUninstallActivity;
import com.vivo.appstore.activity.BaseFragmentActivity;
import com.vivo.appstore.dialog.DownloadWarningDialog;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.mvp.clean.view.CleanSpaceActivity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.appstore.view.DownloadInterceptorDialog;

public class DownloadInterceptorDialogActivity extends BaseFragmentActivity {

    /**
     * Read from the intent. It picks consent reason "7" or "0", and when false the font scale is
     * reset.
     */
    private boolean isRemote = false;
    private BaseAppInfo appInfo;
    /**
     * The warning dialog taken from the manager in bindDialog; the back key forwards cancel to it.
     */
    private DownloadWarningDialog dialog;
    /**
     * Stays -1 until showDialogByType reads it; finish checks it for type 4.
     */
    private int dialogType = -1;
    private PrivacyAgreementDialog interceptorDialog;
    /**
     * Set only on the agree paths, before handleConfirm runs, so finish can tell consent apart
     * from closing.
     */
    private boolean clickedPositive = false;

    @Override
    public int getThemeResId() {
        return R.style.VivoDarkDialogTranslucent;
    }

    @Override
    public void finish() {
        // The check runs after super.finish. Type 4 with no agreement and known app info makes the
        // manager delete that package.
        super.finish();
        AppLog.logDebugObjects("DownloadInterceptorDialogActivity", "ON FINISH type = ", dialogType,
                " click positive = ", clickedPositive);
        // the privacy dialog was closed without agreeing
        if (dialogType == 4 && !clickedPositive && appInfo != null) {
            DownloadServiceManager.getInstance().onPackageDelete(appInfo.getAppPkgName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1001, RESULT_OK counts as agreement just like the agree button. Result 10 is
        // handled as a close with no tag, which reports "3".
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                clickedPositive = true;
                handleConfirm();
            } else if (resultCode == 10) {
                handleDialogResult(null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DownloadServiceManager downloadServiceManager = DownloadServiceManager.getInstance();
        // Local launches get font scale 1.0, so the dialog layout ignores the user's font size.
        if (!getIntent().getBooleanExtra("isRemote", false)) {
            resetFontScale();
        }
        // Must run before getView, because it stores the prompt's view on the manager.
        showDialogByType(downloadServiceManager);
        View contentView = null;
        if (downloadServiceManager != null) {
            contentView = downloadServiceManager.getView();
        }
        Window window = getWindow();
        if (window != null){
            window.setGravity(Gravity.CENTER);
        }
        // Content is set and the parts are bound only when the manager returned a view.
        if (contentView != null) {
            setContentView(contentView);
        }
        if (contentView != null) {
            bindDialog(downloadServiceManager);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key-down, with no repeats, is forwarded as a cancel to the warning
        // dialog.
        if (dialog != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            dialog.onCancelClick();
        }
        return false;
    }

    @Override
    protected void onStop() {
        // Any stop finishes the activity, so leaving it ends the dialog. For type 4 this goes
        // through the not-agreed branch in finish unless the agreement was given.
        super.onStop();
        finish();
    }

    private void handleConfirm() {
        if(interceptorDialog == null){
            return;
        }
        // Reads the recommend and custom switch states, which are then reported together with the
        // consent.
        int recLevel = interceptorDialog.getRecommendStatus();

        int custom = interceptorDialog.getCustomStatus();
        String reason = isRemote ? "7" : "0";
        interceptorDialog.reportSwitchStatus();
        PrivacyUtils.agreeAndReport(reason, false , recLevel, custom);
        // Starts the download with value 31 only after consent is recorded, then reports "1" and
        // finishes. clickedPositive is already true, so finish keeps the package.
        DownloadCenterBase.getInstance().download(appInfo, 31);
        reportCloseDialogClick("1");
        finish();
    }

    private void handleDialogResult(Object tag) {
        if(interceptorDialog == null){
            return;
        }
        // Tag "disagree" reports "2"; any other tag, including null, reports "3". Both then finish
        // with no agreement, so the package is deleted.
        if("disagree".equals(tag)){
            reportCloseDialogClick("2");
        }else {
            reportCloseDialogClick("3");
        }
        finish();
    }

    private void resetFontScale() {
        // Works on a copy of the configuration and applies it through updateConfiguration.
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private void showDialogByType(DownloadServiceManager downloadServiceManager) {
        // Every intent extra is read here, before the type switch.
        appInfo = (BaseAppInfo) getIntent().getSerializableExtra("info");
        isRemote = getIntent().getBooleanExtra("isRemote", false);
        final int scene = getIntent().getIntExtra("scene", 0);
        final int cleanFrom = getIntent().getIntExtra("cleanFrom", 0);
        boolean lastOpenOfTrafficSwitch =
                getIntent().getBooleanExtra("lastOpenOfTrafficSwitch", false);
        dialogType = getIntent().getIntExtra("dialogType", -1);

        switch (dialogType) {
            case 1:
                // Types 0 and 1 need app info; without it the activity finishes before any view is
                // stored.
                if (appInfo == null) {
                    finish();
                    return;
                }
                DownloadWarningDialog warningDialog =
                        new DownloadWarningDialog(this, appInfo, isRemote, lastOpenOfTrafficSwitch);
                // Also stored as the dialog, so bindDialog and the back key can reach it.
                downloadServiceManager.setView(warningDialog.getWindow().getDecorView());
                downloadServiceManager.setDialog(warningDialog);
                break;

            case 0:
                if (appInfo == null) {
                    finish();
                    return;
                }
                DownloadInterceptorDialog interceptorDialog =
                        new DownloadInterceptorDialog(this, appInfo, true);
                downloadServiceManager.setView(interceptorDialog.getWindow().getDecorView());
                // Stored as the app view, so bindDialog can give it this activity.
                downloadServiceManager.setAppView(interceptorDialog);
                break;

            case 3:
                // Both buttons finish the activity. When scene is not 0, cancel and confirm each
                // report an event with the scene; confirm also opens AppUninstallActivity.
                final CommonDialogBuilder commonDialog = new CommonDialogBuilder(this);
                commonDialog.setTitleById(R.string.common_dialog_title)
                        .setMessage(this.getString(R.string.space_note_less))
                        .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (commonDialog != null && !commonDialog.isShowing()) {
                                    commonDialog.dismiss();
                                }
                                if (scene != 0) {
                                    DataAnalyticsReporter.reportKeyValueEventLegacy(
                                            "035|003|01|010",
                                            true, "from_scene", String.valueOf(scene));
                                }
                                finish();
                            }
                        }).setPositiveButton(R.string.clean_immediately, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commonDialog != null && !commonDialog.isShowing()) {
                            commonDialog.dismiss();
                        }
                        if (scene != 0) {
                            DataAnalyticsReporter.reportKeyValueEventLegacy(
                                    "035|002|01|010",
                                    true, "from_scene", String.valueOf(scene));
                        }
                        startActivity(new Intent(DownloadInterceptorDialogActivity.this, AppUninstallActivity.class));
                        finish();
                    }
                });
                commonDialog.createDialog();
                downloadServiceManager.setView(commonDialog.getWindow().getDecorView());
                break;

            case 2:
                final CommonDialogBuilder cleanDialog;
                cleanDialog = new CommonDialogBuilder(this);
                // Both buttons finish the activity. When scene is not 0, cancel reports the
                // intercept with false, and confirm opens CleanSpaceActivity and reports with true
                // and the store package name.
                cleanDialog.setTitleById(R.string.common_dialog_title)
                        .setMessage(getString(R.string.space_note_less_text));
                cleanDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (cleanDialog != null && !cleanDialog.isShowing()) {
                                    cleanDialog.dismiss();
                                }
                                if (scene != 0) {
                                    DownloadInterceptor.reportDownloadIntercept(appInfo, "033|003|01|010", false, null,
                                            scene, cleanFrom);
                                }
                                finish();
                            }
                        })
                        .setPositiveButton(R.string.clear_space, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (cleanDialog != null && !cleanDialog.isShowing()) {
                                    cleanDialog.dismiss();
                                }
                                // With scene 0, the confirm button only finishes the activity.
                                if (scene != 0) {
                                    CleanSpaceActivity.launch(DownloadInterceptorDialogActivity.this,
                                            0);
                                    DownloadInterceptor.reportDownloadIntercept(appInfo, "033|002|01|010",
                                            true, DeviceInfo.getAppStorePackageName(),
                                            scene, cleanFrom);
                                }
                                finish();
                            }
                        });
                cleanDialog.createDialog();
                downloadServiceManager.setView(cleanDialog.getWindow().getDecorView());
                break;
            case 4:
                // Kept in a field so handleConfirm and handleDialogResult can use it. The agree
                // button and RESULT_OK for request 1001 set clickedPositive.
                this.interceptorDialog = new PrivacyAgreementDialog(this, false).setAgreeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedPositive = true;
                        handleConfirm();
                    }
                }).setDisagreeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleDialogResult(v.getTag());
                    }
                }).bindActivity(this);
                downloadServiceManager.setView(this.interceptorDialog.getWindow().getDecorView());
                break;
            default:
                break;
        }
    }

    private void reportCloseDialogClick(String type) {
        // Sends the given type with fixed values "1" and -1.
        DataAnalyticsReporter.reportChooseEvent(type, "1", -1);
    }

    /**
     * Each of the three parts is checked for null. The warning dialog is also kept in the field
     * and told it has been shown.
     */
    private void bindDialog(DownloadServiceManager downloadServiceManager) {
        if (downloadServiceManager != null) {
            DownloadInterceptor downloadInterceptor =
                    downloadServiceManager.getListener();
            if (downloadInterceptor != null) {
                downloadInterceptor.setActivity(this);
            }
            DownloadInterceptorDialog appView = downloadServiceManager.getAppView();
            if (appView != null) {
                appView.setActivity(this);
            }
            dialog = downloadServiceManager.getDialog();
            if (dialog != null) {
                dialog.setDownloadActivity(this);
                dialog.onDialogShown();
            }
        }
    }

    public static void startActivityInNewTask(Context context, Intent intent) {
        // setFlags replaces any flags already on the intent with NEW_TASK alone, which allows the
        // start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        AppLog.logDebugWithTag("DownloadInterceptorDialogActivity",
                "showLaunchActivity");

    }
}
