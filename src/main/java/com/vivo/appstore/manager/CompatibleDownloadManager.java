/*
 * Runs an upgrade flow for the app when an external download request arrives.
 * tryStartCompatibleDownload filters the request by package status and upgrade flag, shows a
 * loading dialog and asks CheckUpgradeManager for an upgrade check. The manager is its own check,
 * download and install listener. Its result flows through onCheckUpgrade, handleUpgradeCheckResult
 * and handleCurrentState, which either show the download dialog in a button state or show a toast.
 * Clicks on the dialog go through onRetryClick to start a download, reattach to a running one or
 * install silently, and onApkDownload and onInstall then move the button on. The current code,
 * upgrade info, dialog and installEnabled live on the singleton between these calls.
 */
package com.vivo.appstore.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import app.analytics4.DataAnalyticsReporter;
import app.brand.AppNameHelper;
import com.torviria.widget.dialog.VAlertDialog;
import com.torviria.widget.dialog.VAlertDialogBuilder;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.view.CompatibleDownloadDialog;
import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.data.AppUpgradeInfo;
import upgrade.CheckUpgradeManager;

import java.lang.ref.WeakReference;

/**
 * 外链升级弹框
 */
public class CompatibleDownloadManager implements
        OnCheckUpgradeListener, OnDownloadListener, OnInstallListener {
    private static final String TAG = "AppStore.CompatibleDownloadManager";
    /**
     * The holder builds the instance through newInstance, and the private constructor leaves
     * getInstance as the only way in.
     */
    private static SingletonHolder<CompatibleDownloadManager> sHolder =
            new SingletonHolder<CompatibleDownloadManager>() {
                @Override
                protected CompatibleDownloadManager newInstance() {
                    return new CompatibleDownloadManager();
                }
            };
    private CompatibleDownloadManager() {
    }
    public static CompatibleDownloadManager getInstance() {
        return sHolder.getInstance();
    }
    /**
     * These wrap this manager and are handed to CheckUpgradeManager. The same reference objects
     * are reused so that removeDownloadListener receives the exact object that was added.
     */
    private WeakReference<OnCheckUpgradeListener> checkUpgradeListenerRef;
    private WeakReference<OnDownloadListener> downloadListenerRef;
    private WeakReference<OnInstallListener> installListenerRef;
    /**
     * This is the top activity captured when a flow starts. It is held weakly so the singleton
     * does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityRef;
    private CompatibleDownloadDialog downloadDialog;
    private VAlertDialog alertDialog;
    /**
     * The activity the cached loading dialog was built for, compared in showLoadingDialog to
     * decide whether the dialog can be reused.
     */
    private WeakReference<Activity> alertDialogActivityRef;
    private BaseAppInfo appInfo;
    private AppUpgradeInfo upgradeInfo;
    /**
     * The last check result code. It starts at 0 as an int default and drives both
     * handleCurrentState and onRetryClick.
     */
    private int upgradeCode;
    // 是否允许安装
    private boolean installEnabled = true;

    {
        // The instance initializer runs before the constructor body, so the three references exist
        // before any call can pass them on.
        checkUpgradeListenerRef = new WeakReference<>(this);
        downloadListenerRef = new WeakReference<>(this);
        installListenerRef = new WeakReference<>(this);
    }

    /**
     * 兼容外链 startDownload
     */
    public boolean tryStartCompatibleDownload(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        int packageStatus = appInfo.getPackageStatus();
        // Only these nine status values enter the upgrade path. Any other status returns false and
        // changes no state.
        if (packageStatus == 0
                || packageStatus == 3
                || packageStatus == 5
                || packageStatus == 6
                || packageStatus == 10
                || packageStatus == 501
                || packageStatus == 13
                || packageStatus == 14
                || packageStatus == 503) {
            return startCompatibleUpgrade(appInfo);
        }
        return false;
    }

    private boolean startCompatibleUpgrade(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        // The top activity is captured again on every call and may be null, which
        // isActivityUnavailable treats as unavailable.
        activityRef = new WeakReference<>(LocalActivityManager.getInstance().getTopActivity());
        this.appInfo = appInfo;
        int supportState = appInfo.getUpgrade();
        AppLog.logDebugWithTag(TAG, "check support state : " + supportState);
        // Only an upgrade value of 1 continues. appInfo and activityRef are already stored even
        // when this returns false.
        if (supportState != 1) {
            return false;
        }
        // When the activity is unavailable, no dialog is shown and no check starts, yet the method
        // still returns true because the app passed the upgrade-flag test.
        if (!isActivityUnavailable()) {
            // 显示检查升级时的加载弹窗
            showLoadingDialog();
            // 验证是否需要升级
            CheckUpgradeManager.getInstance()
                    .checkUpgrade(checkUpgradeListenerRef);
        }
        return true;
    }

    /**
     * 处理检查升级结果
     *
     * @param upgradeState 检查升级结果码
     */
    private void handleUpgradeCheckResult(int upgradeState, AppUpgradeInfo appUpgradeInfo) {
        AppLog.logDebugObjects(TAG, "code :", upgradeState);
        if (isActivityUnavailable()) {
            return;
        }
        // The previous code is kept before it is overwritten. When both the previous and the new
        // code are 6, the download listener is reattached before the state is handled.
        int tempCode = upgradeCode;
        if (tempCode == 6
                && tempCode == upgradeState) {
            CheckUpgradeManager.getInstance().addDownloadListener(downloadListenerRef);
        }
        upgradeCode = upgradeState;
        // With no info, the state is handled using whatever upgradeInfo was stored earlier, so the
        // dialog text may come from a previous check.
        if (appUpgradeInfo == null) {
            handleCurrentState();
            return;
        }
        upgradeInfo = appUpgradeInfo;
        //如果是低版本的不必在升级
        if (appUpgradeInfo.getNewVerCode() > 0
                && appUpgradeInfo.getNewVerCode() < 7309952) {
            AppLog.logDebugObjects(TAG, "CheckUpgrade newVersion:", appUpgradeInfo.getNewVerCode(),
                    " is low than nowVersion:", 7309952);
            MainHandlerUtils.showToastResource(R.string.this_is_newest_version);
            return;
        }
        handleCurrentState();
    }

    private void handleCurrentState() {
        // Code 0 opens the dialog in NORMAL and re-enables install. Code 7 opens it in DOWNLOADED.
        // Code 6 reattaches the download listener and opens it. Code 3 and code 5 each take their
        // own branch, and 1, 2 and any other code show the newest-version toast.
        switch (upgradeCode) {
            case 0:
                showDownloadDialog();
                updateButtonState(CompatibleDownloadDialog.ButtonState.NORMAL);
                installEnabled = true;
                break;
            case 1:
            case 2:
            default:
                MainHandlerUtils.showToastResource(R.string.this_is_newest_version);
                break;
            case 5:
                break;
            case 7:
                showDownloadDialog();
                updateButtonState(CompatibleDownloadDialog.ButtonState.DOWNLOADED);
                break;
            case 3:
                MainHandlerUtils.showToastResource(R.string.ota_task_exist);
                break;
            case 6:
                installEnabled = true;
                CheckUpgradeManager.getInstance().addDownloadListener(downloadListenerRef);
                showDownloadDialog();
                break;
        }
    }

    /**
     * 是否不具备可执行的状态
     */
    private boolean isActivityUnavailable() {
        // The checks short-circuit in this order, so get() runs only on a non-null reference. The
        // activity counts as unavailable if the app is in the background, the activity is gone, or
        // it is finishing.
        return FrontBackgroundStatusManager.getInstance().isInBackground()
                || activityRef == null
                || activityRef.get() == null
                || activityRef.get().isFinishing();
    }

    private void showLoadingDialog() {
        if (isActivityUnavailable()) {
            return;
        }
        Activity activity = activityRef.get();
        // Reused while the same activity is on top, and built again for a different activity.
        if (alertDialog == null || alertDialogActivityRef == null || alertDialogActivityRef.get() != activity) {
            VAlertDialogBuilder alertDialogBuilder = new VAlertDialogBuilder(activity, -9);
            String message = activity.getResources().getString(R.string.loading);
            alertDialogBuilder.setProgressMessage(message, true);

            alertDialog = alertDialogBuilder.create();
            alertDialogActivityRef = new WeakReference<>(activity);
        }
        // Repeated checks reuse a dialog that may already be up, so it is shown only when it is
        // not.
        if (alertDialog.isShowing()) {
            return;
        }
        alertDialog.show();
    }

    private void showDownloadDialog() {
        // The activity is read before the check but used only after the check passes.
        Activity activity = activityRef.get();
        if (isActivityUnavailable()) {
            return;
        }
        // If the activity already shows another dialog, nothing is built and downloadDialog keeps
        // its previous value.
        if (DialogUtil.hasShowingDialog(activity)) {
            return;
        }
        // A new dialog replaces the field, so later button and progress updates go to the newest
        // dialog.
        downloadDialog = new CompatibleDownloadDialog(activity);
        downloadDialog.setDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(downloadDialog);
                DataAnalyticsReporter.reportKeyValues("00202|010", false,
                        new String[]{"id", "name"}, new String[]{String.valueOf(appInfo.getAppId()), appInfo.getAppTitle()});
            }
        }).setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClick();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal detaches the download listener and clears installEnabled. A
                // download that finishes afterwards therefore does not auto-install in
                // handleDownloadResult.
                CheckUpgradeManager.getInstance().removeDownloadListener(downloadListenerRef);
                installEnabled = false;
                AppLog.logDebugWithTag(TAG, "Dismiss support dialog");
            }
        });

        downloadDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AppLog.logDebugWithTag(TAG, "Show support dialog");
                DataAnalyticsReporter.reportKeyValues("00200|010", false,
                        new String[]{"name", "id"}, new String[]{appInfo.getAppTitle(), String.valueOf(appInfo.getAppId())});
            }
        });

        // Version, size and changelog text are filled only after an upgrade info has been
        // received.
        if (upgradeInfo != null) {
            downloadDialog.setDetailText(upgradeInfo.getNewVerName())
                    .setSizeText(upgradeInfo.getApkSize(), upgradeInfo.getPatchSize())
                    .setMessage(upgradeInfo.getUpdateContent());
        }
        DialogUtil.showCenterDialog(downloadDialog);
    }

    private void onRetryClick() {
        // A failed install takes precedence over upgradeCode: a click downloads again and moves
        // the button to DOWNLOADING.
        if (downloadDialog != null && CompatibleDownloadDialog.ButtonState.INSTALLFAIL == downloadDialog.getCurrentState()) {
            updateButtonState(CompatibleDownloadDialog.ButtonState.DOWNLOADING);
            CheckUpgradeManager.getInstance().downloadApk(downloadListenerRef);
            return;
        }
        // Code 6 rejoins the running download, code 0 starts a new download and refreshes the
        // text, and code 7 installs silently. Any other code makes the click do nothing.
        switch (upgradeCode) {
            case 6:
                updateButtonState(CompatibleDownloadDialog.ButtonState.DOWNLOADING);
                CheckUpgradeManager.getInstance().addDownloadListener(downloadListenerRef);
                break;
            case 0:
                installEnabled = true;
                CheckUpgradeManager.getInstance().downloadApk(downloadListenerRef);
                if (upgradeInfo != null) {
                    downloadDialog.setDetailText(upgradeInfo.getNewVerName())
                            .setSizeText(upgradeInfo.getApkSize(), upgradeInfo.getPatchSize())
                            .setMessage(upgradeInfo.getUpdateContent());
                }
                break;
            case 7:
                updateButtonState(CompatibleDownloadDialog.ButtonState.INSTALLING);
                CheckUpgradeManager.getInstance().installSilent(installListenerRef);
                break;
        }
    }

    private void updateButtonState(final CompatibleDownloadDialog.ButtonState state) {
        // The change is posted through MainHandlerUtils, and the null check runs when the post
        // executes rather than when it is queued.
        MainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                if (downloadDialog != null) {
                    downloadDialog.setButtonState(state);
                }
            }
        });
    }

    private void updateProgress(float progress) {
        // A fraction becomes a truncated percentage, so 0.426 gives 42 and 0.999 gives 99. abs
        // turns -0.3 into 30.
        final int percent = (int) Math.abs(progress * 100);
        MainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                // Progress is dropped once the dialog has been cleared or hidden.
                if (downloadDialog == null || !downloadDialog.isShowing()) {
                    return;
                }
                downloadDialog.setProgress(percent);
            }
        });
    }

    private void showDownloadError(int errorTipsResId) {
        updateButtonState(CompatibleDownloadDialog.ButtonState.DOWNLOADFAIL);
        MainHandlerUtils.showToastResource(errorTipsResId);
    }

    @Override
    public void onCheckUpgrade(int state, AppUpgradeInfo appUpgradeInfo) {
        // The loading dialog is closed for every result. If another dialog is then showing, the
        // result is dropped.
        DialogUtil.dismissDialog(alertDialog);
        if (DialogUtil.hasShowingDialog(activityRef.get())) {
            return;
        }
        handleUpgradeCheckResult(state, appUpgradeInfo);
    }

    @Override
    public void onApkDownload(int downLoadCode, String filePath) {
        AppLog.logDebugWithTag(TAG, "Download success , code = " + downLoadCode + " filePath = " + filePath);
        // DOWNLOADED is posted for every download result. handleDownloadResult then posts any
        // overriding state, DOWNLOADFAIL or INSTALLING, after it.
        updateButtonState(CompatibleDownloadDialog.ButtonState.DOWNLOADED);
        handleDownloadResult(downLoadCode);
    }

    @Override
    public void onProgress(float progress) {
        updateProgress(progress);
    }

    private void handleDownloadResult(int downLoadCode) {
        // Codes 1, 2, 3, 4, 8 and 10 show the generic failure toast, and code 7 shows the
        // install-permission message. Code 0 installs only while installEnabled is set, and other
        // codes leave the button at DOWNLOADED.
        switch (downLoadCode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 8:
            case 10:
                showDownloadError(R.string.download_failed);
                break;
            case 7:
                showDownloadError(R.string.criticalupdate_download_failed_Install_No_Permisson);
                break;
            case 0:
                if (installEnabled) {
                    CheckUpgradeManager.getInstance().installSilent(installListenerRef);
                    updateButtonState(CompatibleDownloadDialog.ButtonState.INSTALLING);
                }
                break;
        }
    }

    @Override
    public void onInstall(String filePath, boolean success) {
        AppLog.logDebugObjects(TAG, "onInstall isSuccess = ", success);
        // A successful install changes nothing here. A failure sets INSTALLFAIL, so the next
        // action click downloads again in onRetryClick, and then shows a toast carrying the brand
        // name.
        if (!success) {
            updateButtonState(CompatibleDownloadDialog.ButtonState.INSTALLFAIL);
            Resources resources = AppStoreApplication.getAppContext().getResources();
            // Without resources the toast is skipped, but the button state has already been
            // updated.
            if (resources == null) {
                return;
            }
            String message = resources.getString(R.string.install_fail_brand,
                    AppNameHelper.getBrandName());
            MainHandlerUtils.showToast(message);
        }
    }
}
