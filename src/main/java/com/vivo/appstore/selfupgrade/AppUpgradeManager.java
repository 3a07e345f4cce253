/*
 * Drives the app's self-upgrade flow as a process-wide singleton. A check starts in startCheck,
 * which records the check type, context and callback and asks CheckUpgradeManager to check through
 * one of two weakly referenced listeners; the answer comes back through notifyCheckResult into
 * checkUpgrade. checkUpgrade filters out stale or blocked results, maps the server level to an
 * effective path in mCurrentLevel, and then shows the upgrade dialog, starts a Wi-Fi or mobile
 * silent download, or posts a notification. Download and install callbacks then update the dialog
 * and toasts and feed failure counters. Those counters, kept in preferences together with the
 * fields mCheckType, mDownloadMode, mCurrentLevel and mAppUpgradeInfo, cap dialogs per day, Wi-Fi
 * failures per day, mobile data per day and mobile failures per target version. Trigger events 1,
 * 4 and 5 schedule checks of type 5, 7 and 6.
 */
package com.vivo.appstore.selfupgrade;

import analytics.AutoDownloadStats;
import app.analytics4.DataAnalyticsReporter;
import app.analytics4.OffOnValues;
import app.brand.AppNameHelper;
import app.notify5.NotifyTool;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.task.ThreadPools;
import upgrade.CheckUpgradeManager;
import upgrade.SelfUpgradeHelper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.torviria.core.utils.VRomStyleUtils;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.config.ConfigRequestManager;
import com.vivo.appstore.install.HomeBackInstall;
import com.vivo.appstore.manager.FrontBackgroundStatusManager;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.PopupStateManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.selfupgrade.UpgradeDialog.DialogState;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerListener;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.ServerSwitchUtils;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.ShellUtils;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.PeakCutDataHelper;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.data.AppUpgradeInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Also serves as the HomeBackInstall install callback and as a trigger listener, so install
 * results and trigger events arrive here as well as the upgrade library's callbacks.
 */
public class AppUpgradeManager implements HomeBackInstall.InstallCallback, UniformTriggerListener {
    private static final String TAG = "AppUpgradeManager";
    /**
     * Version code of the running build. checkUpgrade compares the server's new version code
     * against it, and every report sends it as preVersion.
     */
    private static final int CURRENT_VERSION = 7309952;

    /**
     * Set on every startCheck. Types 0 and 4 count as background download types, 3, 5, 6 and 7 as
     * silent types, 2 enables the launch-dialog throttling, and 8 starts a download as soon as a
     * result with code 0 arrives.
     */
    private int mCheckType = 2;    // 自升级检测类型
    /**
     * Every assignment is also persisted under KEY_APP_UPGRADE_DOWNLOADMODE. recordDownloadFailure
     * uses this value to choose which failure counter to bump.
     */
    private int mDownloadMode = 0;    //下载类型：0-后台下载，1-wifi静默 2-流量静默
    /**
     * Only checkUpgrade assigns this, and only after all of its filters pass. The report builders
     * and the mobile size accounting read it, and they treat null or a version code below 1 as
     * having nothing to report.
     */
    private AppUpgradeInfo mAppUpgradeInfo = null; //自升级回包信息
    /**
     * Whole percent from 0 to 100. It only ever rises during one check and is reset to 0 in
     * startCheck. recordMobileDownloadSize multiplies it by the package size to estimate the bytes
     * used.
     */
    private int mDownloadProgress;

    /**
     * Held weakly so that the singleton does not keep an Activity alive. Every reader calls get()
     * and must cope with null.
     */
    private WeakReference<Context> mContextRef;

    /**
     * Replaced by createUpgradeDialog and set to null by dismissDialog, so it is null between
     * checks and after any dismissal.
     */
    private UpgradeDialog mUpgradeDialog;
    private CheckUpgradeCallback mCheckCallback;
    /**
     * elapsedRealtime of the last silent check that was allowed through. It is volatile because
     * the entry points can be reached from different threads, and startCheck uses it for a
     * 60-second debounce.
     */
    private volatile long lastCheckElapsedTime = 0;
    /**
     * Effective upgrade path derived from the server level by adjustCurrentLevel2. It keeps its
     * previous value when the server level is unknown or the context is gone.
     */
    private int mCurrentLevel;

    /**
     * Result listener for ordinary checks. It forwards the result with isRecLimit set to false.
     */
    private OnCheckUpgradeListener mNormalCheckUpgradeListener = new OnCheckUpgradeListener() {
        @Override
        public void onCheckUpgrade(int code, AppUpgradeInfo info) {
            AppLog.logDebugWithTag(TAG, "OnCheckUpgradeListener");
            notifyCheckResult(code, info, false);
        }
    };

    /**
     * Result listener for checks started with isRecLimit set. It forwards the same result with the
     * flag set to true, and that flag ends up in the dialog and in reports.
     */
    private OnCheckUpgradeListener mRecLimitOnCheckUpgradeListener = new OnCheckUpgradeListener() {
        @Override
        public void onCheckUpgrade(int code, AppUpgradeInfo info) {
            AppLog.logDebugWithTag(TAG, "mIsRecLimitOnCheckUpgradeListener");
            notifyCheckResult(code, info, true);
        }
    };

    /**
     * Receives download completion codes and progress from CheckUpgradeManager. It is kept
     * strongly in this field because only a WeakReference to it is passed to the library.
     */
    private OnDownloadListener mDownloadListener = new OnDownloadListener() {
        @Override
        public void onApkDownload(int code, String s) {
            AppLog.logDebugObjects(TAG, "onApkDownload , code = ", code, " filePath = ", s);
            handleDownloadResult(code);
        }

        @Override
        public void onProgress(float progress) {
            updateDownloadProgress(progress);
        }
    };

    /**
     * The dialog is refreshed only when the whole percent has risen, which drops repeated
     * callbacks within the same percent.
     */
    private void updateDownloadProgress(float progress) {
        // Converts the fraction to a truncated percent. For example, 0.456 becomes 45. The dialog
        // is still given the raw float.
        int downloadProgress = (int) (Math.abs(progress) * 100);
        if (downloadProgress > mDownloadProgress) {
            mDownloadProgress = downloadProgress;
            AppLog.logDebugObjects(TAG, "mDownloadProgress = ", mDownloadProgress);
            // Progress is drawn only while the dialog is visible, is in the DOWNLOADING state, and
            // the path is level 3 with a non-background check type (isDownloading).
            if (mUpgradeDialog != null && mUpgradeDialog.isShowing()
                    && DialogState.DOWNLOADING == mUpgradeDialog.getDialogState()
                    && isDownloading()) {
                mUpgradeDialog.updateProgress(progress);
            }
        }
    }

    /**
     * On a failed install it reports the message and counts a failure for the current download
     * mode. The toast appears only when the app is in the foreground and the context still exists.
     */
    private OnInstallListener mInstallListener = new OnInstallListener() {
        @Override
        public void onInstall(String installMessage, boolean success) {
            AppLog.logDebugObjects(TAG, " s = ", installMessage, " success = ", success);
            if (!success) {
                reportInstallFailure(installMessage);
                recordDownloadFailure();

                if (!FrontBackgroundStatusManager.getInstance().isInBackground()
                        && mContextRef.get() != null) {
                    MainHandlerUtils.showToast(mContextRef.get().getResources()
                            .getString(R.string.upgrade_toast_tip_install_failed,
                                    AppNameHelper.getBrandName()));
                }
            }
        }
    };

    /**
     * The library receives only these weak references. The listener fields above hold the
     * referents strongly for the singleton's lifetime, so the references stay valid.
     */
    private WeakReference<OnCheckUpgradeListener> mCheckUpgradeListenerRef = new WeakReference<OnCheckUpgradeListener>(mNormalCheckUpgradeListener);
    private WeakReference<OnCheckUpgradeListener> mRecLimitOnCheckUpgradeListenerRef = new WeakReference<OnCheckUpgradeListener>(mRecLimitOnCheckUpgradeListener);
    private WeakReference<OnDownloadListener> mOnDownloadListenerRef = new WeakReference<OnDownloadListener>(mDownloadListener);
    private WeakReference<OnInstallListener> mOnInstallListenerRef = new WeakReference<OnInstallListener>(mInstallListener);
    /**
     * Creates the single instance lazily the first time getInstance is called.
     */
    private static SingletonHolder<AppUpgradeManager> mInstanceHolder = new SingletonHolder<AppUpgradeManager>() {
        @Override
        protected AppUpgradeManager newInstance() {
            return new AppUpgradeManager();
        }
    };

    private AppPrefs settings;

    public static AppUpgradeManager getInstance() {
        return mInstanceHolder.getInstance();
    }

    /**
     * Caches the default preferences. Most counters and timestamps below are read and written
     * through this field.
     */
    private AppUpgradeManager() {
        settings = PrefsRegistry.getDefaultPrefs();
    }

    /**
     * AppUpgradeManager内部回调
     */
    public interface UpgradeObserver {
        void onUpgradeDialogResult(boolean dialogShowed);
    }

    /**
     * Called after every check result. The third argument is checkUpgrade's return value, which is
     * true only when an upgrade dialog was shown.
     */
    public interface CheckUpgradeCallback {
        void onCheckResult(int code, AppUpgradeInfo upgradeInfo, boolean isNewVersionFound);
    }

    public void setObserver(UpgradeObserver observer) {
    }

    /**
     * startCheck overwrites this callback on every check, and release clears it.
     */
    public void setCheckCallback(CheckUpgradeCallback callback) {
        this.mCheckCallback = callback;
    }

    /**
     * Encodes a flag as "1" or "0" for the analytics maps.
     */
    private String boolToString(boolean typeStr) {
        return typeStr ? "1" : "0";
    }

    /**
     * Handles a found upgrade for silent check types without showing a dialog. Level 2 goes
     * straight to a Wi-Fi silent download. Levels other than 2 and 7 post a plain notification
     * unless the level is 5 or no version name is present. Level 7 downloads on Wi-Fi; on mobile
     * data it needs the mobile path to be allowed, and it posts the mobile-flagged notification
     * only when isMobileDownloadable reports that a limit was hit.
     */
    private void handleAutoCheck(AppUpgradeInfo appUpgradeInfo) {
        Context context = this.mContextRef.get();
        if (context == null || appUpgradeInfo == null) {
            return;
        }
        AppLog.logDebugObjects(TAG, "start handle auto check, mCurrentLevel:",
                mCurrentLevel);
        int upgradePath = mCurrentLevel;
        if (upgradePath == 2) {
            handleWifiSilentDownload();
            return;
        }
        if (upgradePath != 7) {
            if (upgradePath == 5
                    || TextUtils.isEmpty(appUpgradeInfo.getNewVerName())) {
                return;
            }
            AppStoreNotificationManager.getInstance().showUpgradeNotify(
                    appUpgradeInfo, false, isSilentUpdateEnabled());
            return;
        }
        if (NetUtils.isWifi(context)) {
            handleWifiSilentDownload();
            return;
        }
        // Mobile silent download is off, or the user chose overnight upgrade today, so nothing
        // happens at all.
        if (!isMobileDownloadAllowed()) {
            return;
        }
        // Reaching here means handleMobileSilentDownload has already run. If it started the
        // download (4) or had no info (-1), no notification follows.
        if (!isMobileDownloadable()) {
            return;
        }
        if (TextUtils.isEmpty(appUpgradeInfo.getNewVerName())) {
            return;
        }
        AppStoreNotificationManager.getInstance().showUpgradeNotify(
                appUpgradeInfo, true, isSilentUpdateEnabled());
    }

    /**
     * Starts a mobile silent download as a side effect. It returns true only for the limit results
     * 1, 2 and 3, meaning the download did not start because of the daily size cap, the
     * per-version failure cap or the package size.
     */
    private boolean isMobileDownloadable() {
        int result = handleMobileSilentDownload();
        if (result == 1
                || result == 2
                || result == 3) {
            return true;
        }
        return false;
    }

    /**
     * Any upgrade strategy other than 3 marks the notification as silent-update capable.
     */
    private boolean isSilentUpdateEnabled() {
        return SelfUpgradeHelper.getUpgradeStrategy() != 3;
    }

    /**
     * Runs on the secondary button and on the back key. In DOWNLOADING state the dialog is only
     * hidden, so the download continues and a toast says so. Outside that state, a level-3
     * download path forces the app to exit. The cancel click is reported before dismissDialog,
     * because dismissDialog sets mUpgradeDialog to null.
     */
    private void handleDialogDismiss() {
        if (mUpgradeDialog == null) {
            return;
        }
        if (mUpgradeDialog.getDialogState() == DialogState.DOWNLOADING) {
            cancelUpgradeNotification();
            MainHandlerUtils.showToastResource(R.string.upgrade_dialog_toast_hidden);
        } else if (isDownloading()) {
            LocalActivityManager.getInstance().forceExit("force update cancel ");
        }
        reportUpgradeBtnClick(AutoDownloadStats.cancelClick,
                mUpgradeDialog.isFlagSet());
        dismissDialog();
    }

    /**
     * Used for check type 8. It starts a foreground download (mode 0) right away without a dialog
     * and reports the start with no rec-limit flag.
     */
    private void resetDownloadMode() {
        mDownloadMode = 0;
        PrefsRegistry.getDefaultPrefs().putInt3("KEY_APP_UPGRADE_DOWNLOADMODE", mDownloadMode);
        CheckUpgradeManager.getInstance().downloadApk(mOnDownloadListenerRef);

        reportStartDownload(false);
    }

    /**
     * Dispatches the library's download result code.
     */
    private void handleDownloadResult(int resultCode) {
        switch (resultCode) {
            // Completion: close the dialog and notification, hand over to the install step, mark
            // the update type, report success and add the bytes used to today's mobile total.
            case 0:
                dismissDialog();
                cancelUpgradeNotification();
                showUpgradeFailToast();
                this.settings.putInt3("com.vivo.appstore.KEY_APP_UPDATE_TYPE", 1);

                reportDownloadResult(OffOnValues.onValue, 0);
                recordMobileDownloadSize();
                break;
            // These codes pause the UI, are reported with the code, and also count as a failure
            // for the current mode. Codes 2 and 7 below do the same but do not count a failure.
            case 1:
            case 3:
            case 4:
            case 8:
            case 10:
            case 11:
                handleMobileDownloadPause();
                reportDownloadResult(OffOnValues.offValue, resultCode);
                recordMobileDownloadSize();
                recordDownloadFailure();
                break;
            case 2:
            case 7:
                handleMobileDownloadPause();
                reportDownloadResult(OffOnValues.offValue, resultCode);
                recordMobileDownloadSize();
                break;
            case 5:
                MainHandlerUtils.showToastResource(R.string.upgrade_toast_tip_hash);
                break;
            // Switches a visible dialog to DOWNLOADING. If no dialog is showing, this code changes
            // nothing.
            case 6:
                if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
                    mUpgradeDialog.setDialogState(DialogState.DOWNLOADING);
                    break;
                }
                break;
            case 9:
                cancelUpgradeNotification();
                break;
            default:
                break;
        }
    }

    /**
     * Decides whether a stopped download is shown to the user. Silent paths (levels 2 and 7)
     * started by a non-background check type stay quiet. Otherwise a toast appears, the
     * notification is cancelled and a visible dialog moves to PAUSE.
     */
    private void handleMobileDownloadPause() {
        if ((mCurrentLevel == 2
                || mCurrentLevel == 7)
                && mCheckType != 0
                && 4 != mCheckType) {
            return;
        }
        if (mContextRef.get() != null) {
            MainHandlerUtils.showToast(mContextRef.get().getResources().getString(
                    R.string.upgrade_toast_tip_download_pause, AppNameHelper.getBrandName()));
        }
        cancelUpgradeNotification();
        if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
            mUpgradeDialog.setDialogState(DialogState.PAUSE);
        }
    }

    /**
     * Mobile-data silent download gate. It returns -1 without upgrade info, 3 when the package is
     * too large, 2 when this version has failed too often, 1 when today's data cap is exceeded,
     * and 4 after starting a download in mode 2.
     */
    private int handleMobileSilentDownload() {
        if (mAppUpgradeInfo == null || mAppUpgradeInfo.getNewVerCode() <= 0) {
            AppLog.logDebugWithTag(TAG, "mAppUpgradeInfo is null");
            return -1;
        }
        int size;
        // The patch size is used when a patch exists, otherwise the full package size. For
        // example, a patch of 8388608 with a package of 62914560 checks 8388608 and passes the
        // cap.
        if (mAppUpgradeInfo.getPatchSize() > 0) {
            size = mAppUpgradeInfo.getPatchSize();
        } else {
            size = mAppUpgradeInfo.getApkSize();
        }
        // The cap is 52428800, which is 50 × 1024 × 1024, in the same units as the sizes. Equality
        // already counts as too large.
        if (size >= 52428800) {
            AppLog.logDebugObjects(TAG, "mAppUpgradeInfo apkSize is too large size:", size,
                    " version:", mAppUpgradeInfo.getNewVerCode(),
                    " versionName:", mAppUpgradeInfo.getNewVerName());
            reportSilentLimit(3);
            return 3;
        }
        int upgradeVersion = mAppUpgradeInfo.getNewVerCode();
        int perVersion = settings
                .getInt("UPGRADE_MOBILE_TARGET_DOWNLOAD_VERSION", 0);

        // A different target version resets the per-version failure count and today's data window,
        // then stores the new target. The first attempt at a new version therefore skips both
        // limits.
        if (upgradeVersion != perVersion) {
            settings
                    .putInt3("UPGRADE_MOBILE_FAILED_TOTAL_COUNT_VER", 0);
            settings.putLong2("MOBILE_UPGRADE_TODAY_LAST_DOWNLOAD_TIME", 0L);
            settings.putInt3("MOBILE_UPGRADE_TODAY_DOWNLOAD_SIZE", 0);
            settings.putInt3("UPGRADE_MOBILE_TARGET_DOWNLOAD_VERSION",
                    upgradeVersion);
            AppLog.logDebugWithTag(TAG, "handleMobileSilentDownload start download apk");

            mDownloadMode = 2;
            PrefsRegistry.getDefaultPrefs().putInt3("KEY_APP_UPGRADE_DOWNLOADMODE", mDownloadMode);
            CheckUpgradeManager.getInstance().downloadApk(mOnDownloadListenerRef);
            recordMobileSilentDownload();

            reportStartDownload(false);

            return 4;
        } else {
            int totalFailedCountVer = settings
                    .getInt("UPGRADE_MOBILE_FAILED_TOTAL_COUNT_VER",
                            0);
            AppLog.logDebugObjects(TAG, "mobile download version failed num:",
                    totalFailedCountVer);
            // Failures for the same target version accumulate across days, because this counter is
            // reset only when the target version changes.
            if (totalFailedCountVer >= SelfUpgradeHelper.getMobileSilentCountPerVer()) {
                AppLog.logDebugObjects(TAG, "total failed num is larger than current than fail limit",
                        SelfUpgradeHelper.getMobileSilentCountPerVer()
                );
                reportSilentLimit(2);
                return 2;
            }

            //判断当天流量下载量是否超过上限
            int dayDownloadSize = settings
                    .getInt("MOBILE_UPGRADE_TODAY_DOWNLOAD_SIZE", 0);
            AppLog.logDebugObjects(TAG, "mobile download day Download consume mobile size:",
                    dayDownloadSize);
            // The daily cap applies only while the last mobile download time is today. The server
            // value is in MiB; for example, 20 gives 20971520, and the cap is hit only once the
            // stored total is strictly greater.
            if (CommonUtils.isSameDayPref("MOBILE_UPGRADE_TODAY_LAST_DOWNLOAD_TIME")
                    && dayDownloadSize
                    > SelfUpgradeHelper.getMobileSilentSizePerDay() * 1024 * 1024) {
                AppLog.logDebugWithTag(TAG, "handleMobileSilentDownload dayDownloadSize is large than 20MB");
                reportSilentLimit(1);
                return 1;
            }

            AppLog.logDebugWithTag(TAG, "handleMobileSilentDownload start download");
            mDownloadMode = 2;
            PrefsRegistry.getDefaultPrefs().putInt3("KEY_APP_UPGRADE_DOWNLOADMODE", mDownloadMode);
            CheckUpgradeManager.getInstance().downloadApk(mOnDownloadListenerRef);
            recordMobileSilentDownload();
            reportStartDownload(false);

            return 4;
        }
    }

    /**
     * Primary button. NORMAL or PAUSE starts or resumes a foreground download and moves the dialog
     * to DOWNLOADING. DOWNLOADING just hides the dialog. DOWNLOADED closes everything and starts a
     * silent install.
     */
    private void handleDialogAction() {
        if (mUpgradeDialog != null) {
            DialogState state = mUpgradeDialog.getDialogState();
            switch (state) {
                case PAUSE:
                case NORMAL:
                    mDownloadMode = 0;
                    PrefsRegistry.getDefaultPrefs().putInt3("KEY_APP_UPGRADE_DOWNLOADMODE", mDownloadMode);
                    CheckUpgradeManager.getInstance().downloadApk(mOnDownloadListenerRef);
                    // The start report reads the rec-limit flag while the dialog still exists,
                    // before its state changes.
                    reportStartDownload(mUpgradeDialog.isFlagSet());
                    mUpgradeDialog.setDialogState(DialogState.DOWNLOADING);
                    reportUpgradeBtnClick(AutoDownloadStats.upgradeClick, mUpgradeDialog.isFlagSet());
                    break;
                case DOWNLOADING:
                    dismissDialog();
                    break;
                case DOWNLOADED:
                    dismissDialog();
                    cancelUpgradeNotification();
                    CheckUpgradeManager.getInstance().installSilent(mOnInstallListenerRef);
                    this.settings.putInt3("com.vivo.appstore.KEY_APP_UPDATE_TYPE", 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Wi-Fi silent download, capped per day by failure count. The stored count is only meaningful
     * while the last Wi-Fi download time is today; on a new day, recordDownloadFailure restarts it
     * at 1.
     */
    private void handleWifiSilentDownload() {
        int todayFailedNum = settings
                .getInt("WIFI_UPGRADE_FAILED_TODAY_NUM",
                        0);
        AppLog.logDebugObjects(TAG, "handleWifiSilentDownload", "todayFailedNum:",
                todayFailedNum);
        if (CommonUtils.isSameDayPref("WIFI_UPGRADE_LAST_DOWNLOAD_TIME")
                && todayFailedNum >= SelfUpgradeHelper.getWifiSilentCountPerDay()) {
            AppLog.logDebugWithTag(TAG, "handleWifiSilentDownload failed count is large than 4");
            reportDownloadLimit(1);
        } else {
            AppLog.logDebugWithTag(TAG, "handleWifiSilentDownload start download");

            mDownloadMode = 1;
            PrefsRegistry.getDefaultPrefs().putInt3("KEY_APP_UPGRADE_DOWNLOADMODE", mDownloadMode);
            CheckUpgradeManager.getInstance().downloadApk(mOnDownloadListenerRef);
            recordWifiDownloadTime();
            reportStartDownload(false);
        }
    }

    /**
     * Mobile silent download needs the server switch on and no overnight-upgrade click today. An
     * overnight click earlier today disables it until the next day, whatever the switch says.
     */
    private boolean isMobileDownloadAllowed() {
        boolean isServerSwitch = SelfUpgradeHelper.isWifiMobileModeAvailable();
        AppLog.logDebugObjects(TAG, "mobile download isServerSwitch:", isServerSwitch);

        if (CommonUtils.isSameDayPref("LAST_CLICK_SELF_UPGRADE_OVER_NIGHT_TIME")) {
            return false;
        }
        return isServerSwitch;
    }

    /**
     * Removes the upgrade notification. It is called whenever a dialog is shown or a download
     * stops, so the two never show at once.
     */
    private void cancelUpgradeNotification() {
        NotifyTool.cancelNotify(100001);
    }

    /**
     * Check types other than 2 always show the dialog. Type 2 is capped per day. For example, with
     * a cap of 2 the first two shows today succeed, and the third returns false without showing
     * anything.
     */
    private boolean showUpgradeDialog(boolean isRecLimit) {
        if (2 != mCheckType) {
            prepareDialog(isRecLimit);
            reportDialogShow(isRecLimit);
            return true;
        }
        int dialogShowTimesToday = settings.getInt("UPGRADE_DIALOG_SHOW_TIMES", 0);
        if (CommonUtils.isSameDayPref("com.vivo.appstore.KEY_UPGRADE_DIALOG_TIME")) {
            if (dialogShowTimesToday >= SelfUpgradeHelper.getUpgradePopTimesPerDay()) {
                return false;
            }
        }
        prepareDialog(isRecLimit);
        reportDialogShow(isRecLimit);
        // On the first show of a new day, the counter restarts at 1 and the day marker moves to
        // now. Later shows the same day increment it.
        if (CommonUtils.isSameDayPref("com.vivo.appstore.KEY_UPGRADE_DIALOG_TIME")) {
            CommonUtils.incrementDefaultPref("UPGRADE_DIALOG_SHOW_TIMES", 1);
        } else {
            settings.putInt3("UPGRADE_DIALOG_SHOW_TIMES", 1);
            settings.putLong2("com.vivo.appstore.KEY_UPGRADE_DIALOG_TIME", System.currentTimeMillis());
        }
        return true;
    }

    /**
     * Counts a failure for the mode in mDownloadMode, so that mode must still hold the value used
     * for the failed download. Foreground mode 0 is never counted.
     */
    private void recordDownloadFailure() {
        switch (mDownloadMode) {
            case 0:
                return;
            case 1:
                // 如果已是wifi下载则无条件记一次失败次数
                // 更新记录
                if (CommonUtils.isSameDayPref("WIFI_UPGRADE_LAST_DOWNLOAD_TIME")) {
                    CommonUtils.incrementDefaultPref(
                            "WIFI_UPGRADE_FAILED_TODAY_NUM", 1);
                } else {
                    settings.putInt3("WIFI_UPGRADE_FAILED_TODAY_NUM", 1);
                }
                break;
            case 2:
                // 如果已是mobile下载则无条件记一次失败次数
                // 更新记录
                CommonUtils.incrementDefaultPref("UPGRADE_MOBILE_FAILED_TOTAL_COUNT_VER", 1);
                break;
            default:
                return;
        }
    }

    /**
     * Adds the estimated bytes used to today's mobile total, skipping non-mobile modes, background
     * check types and check types 8 and 1. Nothing is added unless recordMobileSilentDownload
     * already opened today's window.
     */
    private void recordMobileDownloadSize() {
        if (mAppUpgradeInfo == null || (mDownloadMode != 2)) {
            return;
        }
        if (isBackgroundDownloadType()) {
            return;
        }

        if (mCheckType == 8
                || mCheckType == 1) {
            return;
        }
        if (CommonUtils.isSameDayPref(
                "MOBILE_UPGRADE_TODAY_LAST_DOWNLOAD_TIME")) {
            int downloaded = settings
                    .getInt("MOBILE_UPGRADE_TODAY_DOWNLOAD_SIZE", 0);
            int size = 0;
            if (mAppUpgradeInfo.getPatchSize() > 0) {
                size = mAppUpgradeInfo.getPatchSize();
            } else {
                size = mAppUpgradeInfo.getApkSize();
            }

            // 记录当次下载
            int thisTimeDownloadSize = (int) ((long) size * mDownloadProgress / 100);
            settings.putInt3("MOBILE_UPGRADE_TODAY_DOWNLOAD_SIZE",
                    downloaded + thisTimeDownloadSize);
            AppLog.logDebugObjects(TAG, "this time download size：",
                    (thisTimeDownloadSize / (1024 * 1024)) + "MB");
        }
    }

    /**
     * Opens today's mobile window on the first mobile silent download of a day by storing the time
     * and seeding the size total. Later downloads the same day leave both unchanged.
     */
    private void recordMobileSilentDownload() {
        AppLog.logDebugObjects(TAG, "recordMobileSilentDownload mDownloadMode:",
                mDownloadMode, " mCheckType:", mCheckType);
        if (mDownloadMode != 2) {
            return;
        }
        if (isBackgroundDownloadType()) {
            return;
        }

        // 静默升级当天没下载过才记录下最后一次下载时间
        if (!CommonUtils.isSameDayPref(
                "MOBILE_UPGRADE_TODAY_LAST_DOWNLOAD_TIME")) {
            settings.putLong2("MOBILE_UPGRADE_TODAY_LAST_DOWNLOAD_TIME",
                    System.currentTimeMillis());

            // 记录开始下载
            settings.putInt3("MOBILE_UPGRADE_TODAY_DOWNLOAD_SIZE", 1);
        }
    }

    /**
     * Stores the type ("1" when a patch is present, "0" otherwise), the full size and the patch
     * size of the found upgrade in the default preferences.
     */
    private void saveUpgradeInfo() {
        if (mAppUpgradeInfo == null) {
            return;
        }
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        String type = "0";
        if (!TextUtils.isEmpty(mAppUpgradeInfo.getPatch())) {
            type = "1";
        }
        prefs.putString3("KEY_APP_UPGRADE_TYPE", type);
        prefs.putInt3("KEY_APP_UPGRADE_FULL_SIZE", mAppUpgradeInfo.getApkSize());
        prefs.putInt3("KEY_APP_UPGRADE_PATCH_SIZE", mAppUpgradeInfo.getPatchSize());
    }

    /**
     * Stamps the Wi-Fi download day once per day, which makes handleWifiSilentDownload's daily
     * failure cap and the failure counter refer to today.
     */
    private void recordWifiDownloadTime() {
        AppLog.logDebugObjects(TAG, "recordWifiDownloadTime mDownloadMode:",
                mDownloadMode, " mCheckType:", mCheckType);
        if (mDownloadMode != 1) {
            return;
        }
        // 静默升级没当天下载过才记录下最后一次下载时间
        if (isBackgroundDownloadType()) {
            return;
        }
        if (!CommonUtils.isSameDayPref("WIFI_UPGRADE_LAST_DOWNLOAD_TIME")) {
            settings.putLong2("WIFI_UPGRADE_LAST_DOWNLOAD_TIME",
                    System.currentTimeMillis());
        }
    }

    /**
     * Check types 3, 5, 6 and 7 go through handleAutoCheck instead of the dialog path, and
     * startCheck debounces them.
     */
    private boolean isSilentCheckType() {
        return (mCheckType == 3)
                || (mCheckType == 5)
                || (mCheckType == 6)
                || (mCheckType == 7);
    }

    /**
     * Common end point for both check listeners. The callback always fires, even when checkUpgrade
     * bailed out early with false.
     */
    private void notifyCheckResult(int code, AppUpgradeInfo appUpgradeInfo,
                                   boolean isRecLimit) {
        boolean isNewVersionFound = checkUpgrade(code, appUpgradeInfo, isRecLimit);
        if (mCheckCallback != null) {
            mCheckCallback.onCheckResult(code, appUpgradeInfo, isNewVersionFound);
        }
    }

    /**
     * Returns true only when a dialog was shown. The early returns leave mAppUpgradeInfo and
     * mCurrentLevel untouched and happen when the popup config forbids it, when the context or
     * info is missing, when the version is not newer, when a background install is running, or
     * when a launch check cannot show a dialog here.
     */
    private boolean checkUpgrade(int code, AppUpgradeInfo appUpgradeInfo,
                                 boolean isRecLimit) {
        AppLog.logDebugObjects(TAG, "CheckUpgrade code:", code);
        if (!PopupStateManager.INSTANCE.isAllowedByConfig()) {
            return false;
        }
        Context context = this.mContextRef.get();
        if (context == null || appUpgradeInfo == null) {
            AppLog.logInfoObjects(TAG, "checkUpgrade", "activity or appUpgradeInfo is null");
            return false;
        }
        int currentVersion = CURRENT_VERSION;
        int newVersion = appUpgradeInfo.getNewVerCode();
        // A version code of 0 or below passes this check, and it does not save the server level
        // either.
        if (newVersion > 0 && newVersion <= currentVersion) {
            AppLog.logDebugObjects(TAG, "CheckUpgrade newVersion:", newVersion,
                            " is low than nowVersion:", currentVersion);
            return false;
        } else if (newVersion > currentVersion) {
            SelfUpgradeHelper.saveServerUpgradeLevel(appUpgradeInfo.getLevel());
        }

        boolean installing = HomeBackInstall.getInstance().checkInstalling(
                mCheckType == 0
                        || mCheckType == 4);
        if (installing) {
            AppLog.logDebugWithTag(TAG, "check upgrade background is installing and return");
            return false;
        }
        boolean canHandleLaunchUpgrade = canHandleLaunchUpgrade();
        if (canHandleLaunchUpgrade) {
            AppLog.logDebugWithTag(TAG,"canHandleLaunchUpgrade is true");
            return false;
        }
        mAppUpgradeInfo = appUpgradeInfo;
        AppLog.logInfoObjects(TAG, "check upgrade code = ", code, " , level  = : ",
                appUpgradeInfo.getLevel(),
                " version:", appUpgradeInfo.getNewVerCode(),
                "patchInfo:", appUpgradeInfo.getPatch());
        // A dialog is created only when the stored context is an Activity that is not finishing
        // and there is a top activity. The dialog is attached to that top activity, not to the
        // stored context.
        if (context instanceof Activity && !((Activity) context).isFinishing()
                && LocalActivityManager.getInstance().getTopActivity() != null) {
            createUpgradeDialog();
            mUpgradeDialog.setVersionText(appUpgradeInfo.getNewVerName())
                    .setSizeText(appUpgradeInfo.getApkSize(), appUpgradeInfo.getPatchSize())
                    .setDescription(appUpgradeInfo.getUpdateContent());
        }
        // The level must be resolved before the code switch, since handleAutoCheck and
        // checkUpgradeSuccess both branch on mCurrentLevel.
        adjustCurrentLevel2(appUpgradeInfo.getLevel());
        reportCheckResult(code);
        boolean isDialogShow = false;
        switch (code) {
            // Upgrade found: save its sizes, flag that an update is needed, then take one of three
            // paths: immediate download for type 8, silent handling for silent types, or the
            // dialog and level logic for the rest.
            case 0:
                saveUpgradeInfo();
                this.settings.putBoolean2("com.vivo.appstore.KEY_SHOW_NEED_SELF_UPDATE", true);
                if (mCheckType == 8) {
                    resetDownloadMode();
                } else if (isSilentCheckType()) {
                    handleAutoCheck(appUpgradeInfo);
                } else {
                    if (mUpgradeDialog != null) {
                        mUpgradeDialog.setDialogState(DialogState.NORMAL);
                    }
                    AppLog.logDebugWithTag(TAG, String.valueOf(appUpgradeInfo.getLevel()));
                    // Background check types always show the dialog, whatever the level, and
                    // bypass the daily cap.
                    if (isBackgroundDownloadType()) {
                        // 后台升级
                        isDialogShow = true;
                        prepareDialog(false);
                        reportDialogShow(false);
                    } else {
                        isDialogShow = checkUpgradeSuccess(isRecLimit);
                    }
                }

                break;
            // For these result codes, a toast is shown only for background check types. The other
            // check types stay quiet.
            case 1:
                if (isBackgroundDownloadType()) {
                    MainHandlerUtils.showToastResource(R.string.upgrade_toast_tip_net_is_bad);
                }
                break;
            case 3:
                if (isBackgroundDownloadType()) {
                    MainHandlerUtils.showToastResource(R.string.upgrade_toast_tip_net_is_disconnect_5019);
                }
                break;
            case 6:
                if (isBackgroundDownloadType()) {
                    MainHandlerUtils.showToastResource(R.string.upgrade_toast_tip_server_error);
                    cancelUpgradeNotification();
                }
                break;
            case 5:
                if (isBackgroundDownloadType()) {
                    MainHandlerUtils.showToastResource(R.string.upgrade_toast_tip_hash);
                }
                break;
            case 2:
                this.settings.putBoolean2("com.vivo.appstore.KEY_SHOW_NEED_SELF_UPDATE", false);
                if (isBackgroundDownloadType()) {
                    MainHandlerUtils.showToastResource(R.string.upgrade_toast_latest_version);
                }
                break;
            // The update-needed flag is set and the home-back installer is registered. In the
            // background an install is scheduled. In the foreground, background check types get
            // only a prompt toast.
            case 7:
                this.settings.putBoolean2("com.vivo.appstore.KEY_SHOW_NEED_SELF_UPDATE", true);
                HomeBackInstall.getInstance().register();
                if (FrontBackgroundStatusManager.getInstance().isInBackground()) {
                    // 后台检测到下载完成， 准备静默安装
                    // 判断当前是否是后台。如果用户正在使用AppStore则不处理
                    HomeBackInstall.getInstance().scheduleInstall(false);
                } else {
                    boolean isNotDialog = false;
                    if (isBackgroundDownloadType()) {
                        isNotDialog = true;
                    }
                    if (isNotDialog) {
                        MainHandlerUtils.showToastResource(R.string.upgrade_toast_tip_prompt);
                    }
                }
                break;
            default:
                break;
        }
        return isDialogShow;
    }

    /**
     * Chooses the action for a found upgrade by effective level. Level 1 shows a capped dialog.
     * Level 2 shows a dialog off Wi-Fi and downloads silently on Wi-Fi. Level 3 always shows one.
     * Level 5 does nothing. Level 6 shows an uncapped dialog on Wi-Fi and a capped one otherwise.
     */
    private boolean checkUpgradeSuccess(boolean isRecLimit) {
        Context context = mContextRef.get();
        if (context == null) {
            AppLog.logDebugWithTag(TAG, "checkUpgradeSuccess context is null");
            return false;
        }

        switch (mCurrentLevel) {
            case 1:
                return showUpgradeDialog(isRecLimit);
            case 2:
                if (!NetUtils.isWifi(context)) {
                    return showUpgradeDialog(isRecLimit);
                }
                handleWifiSilentDownload();
                break;
            case 3:
                prepareDialog(isRecLimit);
                reportDialogShow(isRecLimit);
                return true;
            case 7:
                // Level 7 downloads silently on Wi-Fi. On mobile data it falls back to the dialog
                // when mobile download is not allowed, and it shows the dialog with the rec-limit
                // flag forced on when a mobile limit blocked the download. It returns false when
                // the mobile download started.
                if (NetUtils.isWifi(context)) {
                    // Wi-Fi下载
                    handleWifiSilentDownload();
                } else {
                    // 判断设备是否允许流量下载
                    if (!isMobileDownloadAllowed()) {
                        return showUpgradeDialog(isRecLimit);
                    }
                    // 流量下载受限时弹框
                    if (isMobileDownloadable()) {
                        return showUpgradeDialog(true);
                    }
                }
                break;
            case 5:
                break;
            case 6:
                if (NetUtils.isWifi(context)) {
                    prepareDialog(isRecLimit);
                    reportDialogShow(isRecLimit);
                    return true;
                } else {
                    return showUpgradeDialog(isRecLimit);
                }
            default:
                break;
        }
        return false;
    }

    /**
     * Dismisses any earlier dialog before creating a new one on the top activity, so at most one
     * upgrade dialog exists. The primary button maps to handleDialogAction, the secondary button
     * and back key to handleDialogDismiss, and the action button to the overnight choice.
     */
    private void createUpgradeDialog() {
        DialogUtil.dismissDialog(mUpgradeDialog);
        mUpgradeDialog = new UpgradeDialog(LocalActivityManager.getInstance().getTopActivity());
        mUpgradeDialog.setPrimaryClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleDialogAction();
                    }
                }
        ).setSecondaryClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleDialogDismiss();
                    }
                }
        ).setActionClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recordOverNightClick();
                        reportUpgradeBtnClick(AutoDownloadStats.overNightClick, false);
                        dismissDialog();
                    }
                }
        ).setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            handleDialogDismiss();
                        }
                        // Returning false leaves the back key unconsumed, so the dialog's default
                        // back handling still runs after handleDialogDismiss.
                        return false;
                    }
                }
        );
    }

    /**
     * The rec-limit flag is changed only while the dialog is not yet showing, so a dialog already
     * on screen keeps its flag. Layout follows isRom16Style of the current activity.
     */
    private void prepareDialog(boolean isRecLimit) {
        if (mUpgradeDialog != null && !mUpgradeDialog.isShowing()) {
            mUpgradeDialog.setFlagSet(isRecLimit);
        }
        if (VRomStyleUtils.isRom16Style(LocalActivityManager.getInstance().getCurrentActivity())){
            DialogUtil.showBottomDialog(mUpgradeDialog);
        } else{
            DialogUtil.showCenterDialog(mUpgradeDialog);
        }
        cancelUpgradeNotification();
        // A launch-time dialog also blocks other main-tab popups.
        if (mCheckType == 2) {
            MainTabActivity.setPopupAllowed(false);
        }
    }

    /**
     * Always clears the field, so every later access must allow for a null dialog.
     */
    private void dismissDialog() {
        DialogUtil.dismissDialog(mUpgradeDialog);
        mUpgradeDialog = null;
    }

    /**
     * Runs after a download finishes. It registers the home-back installer and, in the background,
     * schedules an install. In the foreground it shows a prompt toast: always for background check
     * types, and otherwise depending on the server level. It reads mAppUpgradeInfo without a null
     * check.
     */
    private void showUpgradeFailToast() {
        HomeBackInstall.getInstance().register();
        if (FrontBackgroundStatusManager.getInstance().isInBackground()) {
            // 后台检测到下载完成， 准备静默安装
            // 判断当前是否是后台。如果用户正在使用AppStore则不处理。
            HomeBackInstall.getInstance().scheduleInstall(false);
            return;
        }
        if (isBackgroundDownloadType()) {
            MainHandlerUtils.showToastResource(R.string.upgrade_toast_tip_prompt);
            return;
        }

        int appLevel = mAppUpgradeInfo.getLevel();
        switch (appLevel) {
            case 2:
                if (!NetUtils.isWifi(mContextRef.get())
                        && mContextRef.get() != null) {
                    MainHandlerUtils.showToastResource(R.string.upgrade_toast_tip_prompt);
                }
                break;
            // Server level 7 prompts only when it resolved to effective level 1. Otherwise the
            // case falls through to the default prompt.
            case 7:
                if (mCurrentLevel != 1) {
                    break;
                }
            default:
                MainHandlerUtils.showToastResource(R.string.upgrade_toast_tip_prompt);
        }
    }

    /**
     * Shared fields for download, install and start reports. Without upgrade info the map stays
     * empty.
     */
    public DataAnalyticsMap buildReportMap() {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        if (mAppUpgradeInfo != null) {
            map.put("postVersion", String.valueOf(mAppUpgradeInfo.getNewVerCode()));
            map.put("preVersion", String.valueOf(CURRENT_VERSION));
            map.put("from", String.valueOf(mCheckType));
            map.put("type", String.valueOf(mDownloadMode));
            map.put("va_update_type",
                    TextUtils.isEmpty(mAppUpgradeInfo.getPatch()) ? "0" : "1");
            map.put("va_pkg_size", InfoFormatUtils.formatMegabytes(mAppUpgradeInfo.getApkSize()));
            map.put("va_patch_size", InfoFormatUtils.formatMegabytes(mAppUpgradeInfo.getPatchSize()));
        }
        return map;
    }

    /**
     * Appends each check code and the running version to two comma-separated preference strings,
     * and sends them at most once per day. For example, stored "0,2" plus code 0 becomes "0,2,0".
     * On a new day that is sent as three entries with success_num 2, then both strings are cleared
     * and the report time is stamped.
     */
    private void reportCheckResult(int code) {
        String checkResultArrayStr = this.settings.getString(
                "CHECK_SELF_UPGRADE_RESULT_CODE_ARRAY", "");
        String resultVerArrayStr = this.settings.getString(
                "CHECK_SELF_UPGRADE_RESULT_VER_ARRAY",
                "");

        checkResultArrayStr += checkResultArrayStr.length() < 1
                ? code : "," + code;
        resultVerArrayStr += resultVerArrayStr.length() < 1
                ? CURRENT_VERSION : ","
                + CURRENT_VERSION;

        if (!CommonUtils.isSameDayPref(
                "CHECK_UPGRADE_RESULT_LAST_REPORT")) {
            String[] checkArray = checkResultArrayStr.split(",");
            String[] verArray = resultVerArrayStr.split(",");
            ArrayList<HashMap<String, String>> checkKVArray = new ArrayList<>();
            int successNum = 0;
            // The lists are paired only when their lengths match. Otherwise an empty checklist
            // with success_num 0 is sent, and the strings are still cleared.
            if (checkArray.length == verArray.length) {
                for (int i = 0; i < checkArray.length; i++) {
                    HashMap<String, String> KVMap = new HashMap<>();
                    KVMap.put("check_code", checkArray[i]);
                    KVMap.put("preVersion", verArray[i]);
                    checkKVArray.add(KVMap);
                    if (String.valueOf(0).equals(checkArray[i])) {
                        successNum += 1;
                    }
                }
            }
            String checkKVArrayStr = String.valueOf(checkKVArray);
            DataAnalyticsMap reportMap = DataAnalyticsMap.newInstance();
            reportMap.putKeyValue("checklist", checkKVArrayStr);
            reportMap.putKeyValue("success_num", String.valueOf(successNum));

            DataAnalyticsReporter.reportEventInternal("00256|010", false, reportMap);

            this.settings.putString3("CHECK_SELF_UPGRADE_RESULT_CODE_ARRAY", "");
            this.settings.putString3("CHECK_SELF_UPGRADE_RESULT_VER_ARRAY", "");
            settings.putLong2("CHECK_UPGRADE_RESULT_LAST_REPORT", System.currentTimeMillis());
            return;
        }
        this.settings.putString3("CHECK_SELF_UPGRADE_RESULT_CODE_ARRAY",
                checkResultArrayStr);
        this.settings.putString3("CHECK_SELF_UPGRADE_RESULT_VER_ARRAY", resultVerArrayStr);
    }

    /**
     * Dialog-shown report. It is skipped, with only a log line, when no positive new version code
     * is known.
     */
    private void reportDialogShow(boolean isRecLimit) {
        int latestVersion = 0;
        if (mAppUpgradeInfo != null) {
            latestVersion = mAppUpgradeInfo.getNewVerCode();
        }
        if (latestVersion < 1) {
            AppLog.logDebugObjects(TAG, "checkType", mCheckType, "currentVersion", CURRENT_VERSION,
                    "latestVersion", latestVersion);
            return;
        }
        AppLog.logDebugObjects(TAG, "reportDataDialogShow mCheckType:", mCheckType);
        DataAnalyticsReporter.reportKeyValues("00132|010", true,
                new String[]{"from", "preVersion",
                        "postVersion", "is_reclimit"},
                new String[]{String.valueOf(mCheckType), String.valueOf(CURRENT_VERSION),
                        String.valueOf(latestVersion), boolToString(isRecLimit)});
    }

    private void reportDownloadResult(String downloadResult, int errorCode) {
        AppLog.logDebugObjects(TAG, "reportDataDownloadResult downloadResult:", downloadResult,
                " mCheckType:", mCheckType, " mDownloadMode:", mDownloadMode, " errorCode:", errorCode);
        DataAnalyticsMap map = buildReportMap();
        map.putKeyValue("status", downloadResult);
        map.putKeyValue("errorcode", String.valueOf(errorCode));
        DataAnalyticsReporter.reportEventInternal("00155|010", true, map);
    }

    /**
     * Button-click report. It is skipped for an empty status or an unknown version, for the same
     * reason as reportDialogShow.
     */
    private void reportUpgradeBtnClick(String btnStatus, boolean isRecLimit) {
        int latestVersion = 0;
        if (mAppUpgradeInfo != null) {
            latestVersion = mAppUpgradeInfo.getNewVerCode();
        }
        if (TextUtils.isEmpty(btnStatus) || latestVersion < 1) {
            AppLog.logDebugObjects(TAG, "btnStatus", btnStatus, "checkType", mCheckType,
                    "currentVersion", CURRENT_VERSION,
                    "latestVersion", latestVersion);
            return;
        }
        AppLog.logDebugObjects(TAG, "reportDataUpgradeBtnClick mCheckType:", mCheckType);
        DataAnalyticsReporter.reportKeyValues("00157|010", true,
                new String[]{"from", "preVersion",
                        "postVersion", "status",
                        "is_reclimit"},
                new String[]{String.valueOf(mCheckType), String.valueOf(CURRENT_VERSION),
                        String.valueOf(latestVersion), btnStatus, boolToString(isRecLimit)});
    }

    private void reportInstallFailure(String installErrorMsg) {
        reportInstallFailureDetail(installErrorMsg, 0);
    }

    /**
     * Sends the error message through the compliance-aware setter, and adds the error code only
     * when it is non-zero. The status is always set to the off value.
     */
    private void reportInstallFailureDetail(String errorMsg, int errorCode) {
        AppLog.logDebugObjects(TAG, "reportInstallFail mCheckType:",
                mCheckType, " mDownloadMode:", mDownloadMode);
        DataAnalyticsMap map = buildReportMap();
        map.putKeyValue("status", OffOnValues.offValue);
        map.putKeyValueCompliance("errormsg", errorMsg);
        if (errorCode != 0) {
            map.putKeyValueCompliance("errorcode", String.valueOf(errorCode));
        }
        DataAnalyticsReporter.reportEventInternal("00156|010", true, map);
    }

    @Override
    public void onInstallResult(ShellUtils.CommandResult result) {
        if (result == null) {
            AppLog.logInfo(TAG, "result can not be null");
            return;
        }

        boolean success = result.exitCode == 1;
        AppLog.logDebugObjects(TAG, "installResult isSuccess : ", success);
        if (!success) {
            reportInstallFailureDetail(result.errorMsg, result.exitCode);
            recordDownloadFailure();
        }
    }

    /**
     * Reports which mobile limit blocked a silent download: 1 for the daily size cap, 2 for the
     * per-version failure cap, 3 for an oversize package.
     */
    private void reportSilentLimit(int limitType) {
        int latestVersion = 0;
        if (mAppUpgradeInfo != null) {
            latestVersion = mAppUpgradeInfo.getNewVerCode();
        }
        if (latestVersion < 1) {
            AppLog.logDebugObjects(TAG, "currentVersion", CURRENT_VERSION,
                    "latestVersion", latestVersion);
        } else {
            DataAnalyticsReporter.reportKeyValues("00168|010", true,
                    new String[]{"preVersion", "postVersion",
                            "type"},
                    new String[]{String.valueOf(CURRENT_VERSION),
                            String.valueOf(latestVersion),
                            String.valueOf(limitType)});
        }
    }

    /**
     * Start-of-download report. It is sent for every mode, including foreground, together with the
     * fixed self-update version string.
     */
    private void reportStartDownload(boolean isRecLimit) {
        AppLog.logDebugObjects(TAG, "reportStartDownload mCheckType:",
                mCheckType, " mDownloadMode:", mDownloadMode);
        DataAnalyticsMap map = buildReportMap();
        map.putKeyValue("is_reclimit", boolToString(isRecLimit));
        map.putKeyValue("self_update_ver", "1.4.7.0");
        DataAnalyticsReporter.reportEventInternal("00158|010", true, map);
    }

    /**
     * Reports a Wi-Fi daily-cap hit. Unlike the other reporters, it sends even when the new
     * version code is still 0.
     */
    private void reportDownloadLimit(int limitType) {
        int latestVersion = 0;
        if (mAppUpgradeInfo != null) {
            latestVersion = mAppUpgradeInfo.getNewVerCode();
        }
        DataAnalyticsReporter.reportKeyValues("00254|010", false,
                new String[]{"preVersion", "postVersion",
                        "limit_type"},
                new String[]{String.valueOf(CURRENT_VERSION),
                        String.valueOf(latestVersion), String.valueOf(limitType)});
    }

    /**
     * The action button records an overnight choice. Strategies 2, 0 and 1 show a toast and set
     * the user upgrade mode, and any other strategy only stamps the time. That timestamp makes
     * isMobileDownloadAllowed return false for the rest of the day.
     */
    public void recordOverNightClick() {
        cancelUpgradeNotification();
        int upgradeStrategy = SelfUpgradeHelper.getUpgradeStrategy();
        if (upgradeStrategy == 2) {
            MainHandlerUtils.showToastResource(R.string.upgrade_toast_tip_over_night);
            SelfUpgradeHelper.setUserUpgradeMode(1);
        } else if (upgradeStrategy == 0) {
            MainHandlerUtils.showToastResource(R.string.upgrade_toast_tip_over_night);
            SelfUpgradeHelper.setUserUpgradeMode(0);
        } else if (upgradeStrategy == 1) {
            MainHandlerUtils.showToastResource(R.string.upgrade_toast_tip_only_wifi);
            SelfUpgradeHelper.setUserUpgradeMode(0);
        }
        settings.putLong2("LAST_CLICK_SELF_UPGRADE_OVER_NIGHT_TIME", System.currentTimeMillis());
    }

    /**
     * The three synchronized entry points serialize starts through this instance's monitor.
     * startCheck itself is public and unsynchronized.
     */
    public synchronized void checkUpgradeNow(Context context, int checkType) {
        checkUpgradeWithFlag(context, checkType, false);
    }

    public synchronized void checkUpgradeWithCallback(Context context, int checkType, CheckUpgradeCallback checkCallback) {
        startCheck(context, checkType, false, checkCallback);
    }

    public synchronized void checkUpgradeWithFlag(Context context, int checkType, boolean isRecLimit) {
        startCheck(context, checkType, isRecLimit, null);
    }

    /**
     * mCheckType is assigned before the debounce, so a silent check that is dropped still changes
     * the type seen by later callbacks. For example, with the last check at 100000 ms, a call at
     * 130000 returns early and a call at 170000 proceeds.
     */
    public void startCheck(Context context, int checkType, boolean isRecLimit, CheckUpgradeCallback checkCallback) {
        AppLog.logInfoObjects(TAG, "checkType", checkType);

        this.mCheckType = checkType;
        if (isSilentCheckType()) {
            long mCheckUpgradeElapsedTime = SystemClock.elapsedRealtime();
            long delta = mCheckUpgradeElapsedTime - this.lastCheckElapsedTime;
            if (0 < delta && delta < 60 * 1000) {
                return;
            }
            lastCheckElapsedTime = mCheckUpgradeElapsedTime;
        }
        // The context, callback and progress are replaced only after the debounce, so they must be
        // set before the library can call back.
        PrefsRegistry.getDefaultPrefs().putInt3("KEY_APP_UPGRADE_CHECKTYPE", mCheckType);
        mDownloadProgress = 0;
        this.mContextRef = new WeakReference<Context>(context);
        this.mCheckCallback = checkCallback;
        if (isRecLimit) {
            CheckUpgradeManager.getInstance().checkUpgrade(this.mRecLimitOnCheckUpgradeListenerRef);
        } else {
            CheckUpgradeManager.getInstance().checkUpgrade(this.mCheckUpgradeListenerRef);
        }
        // Registers for install results so that onInstallResult receives them.
        HomeBackInstall.getInstance()
                .setCallback(
                        this);
    }

    /**
     * Clears the callback and closes any dialog. The next startCheck must supply a new context
     * before checks work again.
     */
    public void release() {
        // 解除当前关联的回调， 避免造成内存泄漏
        setCheckCallback(null);
        setObserver(null);

        // 释放弹出框
        dismissDialog();
    }

    /**
     * True only for effective level 3 under a non-background check type. Dialog progress and
     * force-exit on dismiss depend on this.
     */
    public boolean isDownloading() {
        if (isBackgroundDownloadType()) {
            return false;
        }
        return 3 == mCurrentLevel;
    }

    /**
     * Maps the server level to the effective path. Level 2 stays 2 on Wi-Fi when the user mode is
     * mobile or off, and becomes 1 otherwise. Level 6 becomes 3 on Wi-Fi and 1 elsewhere. Level 7
     * keeps 7 only with the switch available and the mode off, and falls back to level 2 handling
     * when the switch is unavailable or the mode is mobile. For example, server 7 with mobile mode
     * on mobile data ends as 1.
     */
    private void adjustCurrentLevel2(int serverLevel) {
        Context context = this.mContextRef.get();
        if (context == null) {
            AppLog.logDebugWithTag(TAG, "context is null");
            return;
        }

        int userUpgradeMode = SelfUpgradeHelper.getCurrentUpgradeMode();
        AppLog.logDebugObjects(TAG, "start mCurrentLevel", serverLevel);
        switch (serverLevel) {
            case 1:
                mCurrentLevel = 1;
                break;
            case 2:
                //Wi-Fi状态
                if (SelfUpgradeHelper.isMobileMode(userUpgradeMode)
                        || SelfUpgradeHelper.isModeOff(userUpgradeMode)) {
                    if (NetUtils.isWifi(context)) {
                        mCurrentLevel = 2;
                    } else {
                        mCurrentLevel = 1;
                    }
                } else {
                    mCurrentLevel = 1;
                }
                break;
            case 3:
                mCurrentLevel = 3;
                break;
            case 7:
                if (!SelfUpgradeHelper.isWifiMobileModeAvailable()) {
                    adjustCurrentLevel2(2);
                } else {
                    if (SelfUpgradeHelper.isModeOff(userUpgradeMode)) {
                        mCurrentLevel = 7;
                    } else if (SelfUpgradeHelper.isMobileMode(userUpgradeMode)) {
                        adjustCurrentLevel2(2);
                    } else {
                        mCurrentLevel = 1;
                    }
                }
                break;
            case 5:
                mCurrentLevel = 5;
                break;
            case 6:
                if (NetUtils.isWifi(context)) {
                    mCurrentLevel = 3;
                } else {
                    mCurrentLevel = 1;
                }
                break;
            default:
                break;
        }
        AppLog.logDebugObjects(TAG, "adjustCurrentLevel() mCurrentLevel:", mCurrentLevel);
    }

    /**
     * Check types 0 and 4 get toasts for check errors and dialogs regardless of level, and they
     * skip the silent-download bookkeeping.
     */
    private boolean isBackgroundDownloadType() {
        return mCheckType == 0
                || 4 == mCheckType;
    }

    /**
     * During peak-cut hours the given delay is replaced by a random delay of up to the configured
     * range in minutes. For example, a range of 30 picks from 0 to 1799999 ms. The range must be
     * positive, since Random.nextInt rejects a non-positive bound.
     */
    private void scheduleCheckUpgrade(int checkType, int time) {
        int delay = time;
        if (PeakCutDataHelper.isBetweenPeakCutTime()) {
            Random rnd = new Random();
            delay = rnd.nextInt(PeakCutDataHelper.getRandomDelayRange() * 60 * 1000);
            AppLog.logDebugObjects(TAG, "peak cut time, check upgrade delay:", delay);
        }
        MainHandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so checks from triggers never see an Activity. No
                // dialog is created for them, and they reach the notification or silent-download
                // paths.
                checkUpgradeNow(AppStoreApplication.getAppContext(), checkType);
            }
        }, delay);
    }

    /**
     * Runs a trigger only when the server flag is off, the network is up and the device is
     * provisioned. Trigger 1 schedules check type 5 after 10 s, trigger 4 type 7 after 2 s, and
     * trigger 5 type 6 at once. All three are silent types, so the 60-second debounce applies.
     */
    private void handleTriggerUpgrade(int value) {
        if (!ServerSwitchUtils.isFlagEnabledWithDefault(67108864L,
                0L)) {
            if (NetUtils.isNetworkConnected(AppStoreApplication.getAppContext())) {
                if (!ConfigRequestManager.isDeviceProvisioned(AppStoreApplication.getAppContext())) {
                    AppLog.logInfo(TAG, "unCompleteBoot, not allow upgrade");
                    return;
                }
                if (value == 1) {
                    scheduleCheckUpgrade(5, 10000);
                } else if (value == 4) {
                    scheduleCheckUpgrade(7, 2000);
                } else if (value == 5) {
                    scheduleCheckUpgrade(6, 0);
                }
            }
        }
    }

    /**
     * Returns true to block a launch check (type 2). A check is blocked while other main-tab
     * popups are blocked or when the top activity is not MainTabActivity.
     */
    private boolean canHandleLaunchUpgrade() {
        AppLog.logDebugObjects(TAG, "canHandleLaunchUpgrade mCheckType:", mCheckType);
        if (mCheckType != 2) {
            return false;
        }
        // 其他阻断页面情况不弹框
        if (MainTabActivity.isPopupBlocked()) {
            AppLog.logDebugWithTag(TAG, "canHandleLaunchUpgrade canNotShowOtherPage");
            return true;
        }
        // 只在MainTabActivity展示弹框
        if (!(LocalActivityManager.getInstance().getTopActivity() instanceof MainTabActivity)) {
            AppLog.logDebugWithTag(TAG, "launch upgrade must on main activity");
            return true;
        }
        return false;
    }

    @Override
    public void onTriggerDone(final BaseTriggerType trigger) {
        if (trigger == null) {
            return;
        }
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                handleTriggerUpgrade(trigger.getValue());
            }
        });
    }

    @Override
    public boolean shouldTrigger(BaseTriggerType trigger) {
        if (trigger == null) {
            return false;
        }
        int type = trigger.getValue();
        return type == 1
                || type == 4
                || type == 5;
    }

}
