/*
 * A dialog shown before downloads, for one app or a list, that displays a formatted download size
 * and lets the user download now, move the download to Wi-Fi, or cancel. Each constructor fills
 * either appInfo or apps, and the reporting and download methods branch on which one is set. Every
 * choice closes the dialog through a path that first finishes an attached
 * DownloadInterceptorDialogActivity, and reports an event listing each app's id, package, install
 * state and download progress. The back key is routed to onAutoDownloadChoice, so with the stored
 * auto Wi-Fi setting on it can move the download to Wi-Fi instead of cancelling.
 */
package com.vivo.appstore.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadInterceptor;
import app.download.ProgressInfo;
import app.download.center.DownloadCenterBase;
import app.prefs.AppSettingHelper;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.download.auto.AutoDownloadStrategy2;
import com.vivo.appstore.downloadinterface.DownloadInterceptorDialogActivity;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonInfoUtil;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.PatchUtil;
import com.vivo.ic.dm.util.DownloadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadWarningDialog extends BaseDownloadDialog {
    private BaseAppInfo appInfo;
    /**
     * Time the dialog was shown, set in onDialogShown and passed with every action report; it
     * stays 0 until then.
     */
    private long startTime = 0L;
    private String fromPage;
    private DownloadInterceptorDialogActivity downloadActivity;
    /**
     * When true, closing dismisses directly and installNow passes it to downloadAsync; the list
     * constructor leaves it false.
     */
    private boolean finishOnDismiss = false;
    private boolean insNoticeStatus;
    private void closeDownloadActivity() {
        if (downloadActivity != null) {
            downloadActivity.finish();
        }
    }

    public DownloadWarningDialog(Context context, BaseAppInfo appInfo, boolean finishOnDismiss, boolean insNoticeStatus) {
        super(context);
        this.context = context;
        ProgressInfo task = PackageStatusManager.getInstance().getTask(appInfo.getAppPkgName());
        // Remaining bytes of an existing task that knows its total, for example 100 MB total with
        // 40 MB done gives 60 MB; otherwise the full APK size when PatchUtil reports the patch
        // invalid, else the patch size.
        long size = 0;
        if (task != null && task.getTotalSize() > 0) {
            size = task.getTotalSize() - task.getCurrentSize();
        } else {
            size = PatchUtil.isPatchInvalid(appInfo) ? appInfo.getTotalSizeByApk() : appInfo.getTotalSizeByApkPatch();
        }
        this.appName = CommonInfoUtil.formatFileSize(this.context, size);
        settings = PrefsRegistry.getDefaultPrefs();
        this.appInfo = appInfo;
        this.finishOnDismiss = finishOnDismiss;
        this.insNoticeStatus = insNoticeStatus;
        // initContent runs last because it reads context to record the calling page's class name.
        initContent();
    }

    public DownloadWarningDialog(Context context, List<BaseAppInfo> apps, int appCount, boolean insNoticeStatus) {
        super(context);
        this.context = context;
        this.appName = CommonInfoUtil.formatFileSize(this.context, calcTotalSize(apps));
        settings = PrefsRegistry.getDefaultPrefs();
        this.apps = apps;
        this.appCount = appCount;
        this.insNoticeStatus = insNoticeStatus;
        initContent();
    }

    @Override
    protected void initContent() {
        // The class name of the context, or "null" without one, becomes the from_page value of
        // every dialog event.
        fromPage = context == null ? "null" : context.getClass().getSimpleName();
        super.initContent();
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first ACTION_DOWN of the back key triggers the choice, and returning
                // false leaves the key unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getRepeatCount() == 0) {
                    onAutoDownloadChoice();
                }
                return false;
            }
        });
        initListeners();
    }

    @Override
    public void onDialogShown() {
        // The start time is set before the first action report so that report carries it.
        startTime = System.currentTimeMillis();
        reportDialogAction(1);
        reportDialogEvent("00209|010");
    }

    public void closeDialog() {
        closeDownloadActivity();
        // The download activity is finished first; with finishOnDismiss the dialog dismisses
        // itself directly, otherwise DialogUtil dismisses it.
        if (finishOnDismiss) {
            dismiss();
        } else {
            DialogUtil.dismissDialog(this);
        }
    }

    /**
     * Hands the single app to DownloadInterceptor with code 9, or the list through its first app
     * with code 10; only when the interceptor calls onDismiss are task types set to 2, downloads
     * continued as Wi-Fi and quick events posted. The dialog is closed right away without waiting
     * for that callback.
     */
    public void startWifiDownload(boolean isWifiRequested) {
        DownloadInterceptor intercepter = new DownloadInterceptor();
        if (appInfo != null) {
            intercepter.checkAndIntercept(context, appInfo, new DownloadInterceptor.Callback2() {
                @Override
                public void onDismiss() {
                    appInfo.getStateCtrl().updateTaskType(2L, true);
                    AutoDownloadStrategy2.getInstance().continueDownloadAsWifi(appInfo);
                    DownloadCenterBase.getInstance().postQuickEvent(appInfo);
                    // isWifiRequested only decides whether the toast is shown; the callback hears
                    // onCancel with the app list either way.
                    if (isWifiRequested) {
                        showToast();
                    }
                    if (callback != null) {
                        callback.onCancel(apps, true);
                    }
                }
            }, 9);
        }

        if (!GeneralUtils.isEmptyList(apps)) {
            intercepter.checkAndIntercept(context, apps.get(0), new DownloadInterceptor.Callback2() {
                @Override
                public void onDismiss() {
                    for (BaseAppInfo info : apps) {
                        info.getStateCtrl().updateTaskType(2L, true);
                        AutoDownloadStrategy2.getInstance().continueDownloadAsWifi(info);
                        DownloadCenterBase.getInstance().postQuickEvent(info);
                    }
                    if (isWifiRequested) {
                        showToast();
                    }
                    if (callback != null) {
                        callback.onCancel(apps, true);
                    }
                }
            }, 10);
        }
        closeDialog();
    }

    public void onCancelClick() {
        notifyCancel();
        reportSetting(2);
        reportDialogAction(4);
        closeDialog();
        reportCancel();
    }

    /**
     * Reports the mobile download size limit from AppSettingHelper with the choice type: 1 from
     * installNow, 2 from cancel and download-all.
     */
    public void reportSetting(int type) {
        int limit = AppSettingHelper.getMobileDownMaxSize();
        String[] keys = new String[] { "limit", "type" };
        String[] values = new String[] { String.valueOf(limit), String.valueOf(type) };
        DataAnalyticsReporter.reportKeyValues("00166|010", false, keys, values);
    }

    public void reportCancel() {
        reportDialogEvent("00212|010");
    }

    private void reportDialogAction(int action) {
        if (appInfo != null) {
            DataAnalyticsReporter.reportCancelDownloadTip(1, action, startTime, appInfo);
        } else if (apps != null) {
            DataAnalyticsReporter.reportCancelDownloadList(1, action, startTime, apps);
        }
    }

    private void reportDialogEvent(String eventId) {
        DataAnalyticsMap wrapper = DataAnalyticsMap.newInstance();
        wrapper.put("from_page", fromPage);
        wrapper.put("insnotice_status", insNoticeStatus ? "1" : "0");
        wrapper.put("wifi_status", autoWifiDownload ? "1" : "0");
        wrapper.put("threshold", String.valueOf(AppSettingHelper.getMobileDownMaxSize()));
        wrapper.put("type", String.valueOf(showWifiOption ? 2 : 1));

        List<BaseAppInfo> appInfos = new ArrayList<>();
        if (appInfo != null) {
            appInfos.add(appInfo);
        }
        if (!GeneralUtils.isEmptyList(apps)) {
            appInfos.addAll(apps);
        }
        ArrayList<HashMap<String, String>> appsList = new ArrayList<>();
        for (BaseAppInfo app : appInfos) {
            if (app == null)
                continue;
            // 3 for a non-normal download mode, else 2 when the package is installed and 1 when
            // not; an exception from the mode check falls back to 1.
            int appStatus = 0;
            PackageInfo packageInfo = ApkUtils.getPackageInfo(app.getAppPkgName());
            try {
                if (!DownloadMode.isNormalDownload(app.getDownloadMode())) {
                    appStatus = 3;
                } else {
                    appStatus = (packageInfo != null) ? 2 : 1;
                }
            } catch (Exception e) {
                appStatus = 1;
                AppLog.logDebugException("MobileDownloadWarningDialog", "reportDialogEvent e:", e);
            }
            ProgressInfo taskInfo = PackageStatusManager.getInstance().getTask(app.getAppPkgName());
            long downSize = 0;
            if (taskInfo != null) {
                downSize = taskInfo.getCurrentSize();
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("id", String.valueOf(app.getAppId()));
            map.put("package", app.getAppPkgName());
            map.put("is_tasklist", app.getAppModel()!=null && app.getAppModel().isDownloadTask()?"1":"0");
            // 1 when the task already has downloaded bytes, 0 when there is no task or nothing
            // downloaded yet.
            map.put("has_dlsize", String.valueOf(downSize != 0 ? 1 : 0));
            map.put("status", String.valueOf(appStatus));
            map.put("dl_id", ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(),
                    app.getAppPkgName(),app.getAppId(), app.getPackageStatus()));
            map.put("dl_status", String.valueOf(app.getPackageStatus()));
            appsList.add(map);
        }
        wrapper.put("applist", JsonParserUtil.toJsonStringFromMapList(appsList));

        DataAnalyticsReporter.reportEventInternal(eventId, false, wrapper);
    }

    public void setDownloadActivity(DownloadInterceptorDialogActivity activity) {
        this.downloadActivity = activity;
    }

    @Override
    public void onAutoDownloadChoice() {
        // Wi-Fi download is chosen only when the stored auto Wi-Fi flag is on and there is a
        // single app, or a non-empty list with one-click mobile dialogs enabled in config;
        // otherwise the choice counts as a cancel with action 4.
        if (settings.getBoolean("KEY_IS_AUTO_WIFI_DOWNLOAD", false)
                && (appInfo != null
                        || (!GeneralUtils.isEmptyList(apps) && AppConfigManager.getInstance().isMobileDialogForOneClick()))) {
            startWifiDownload(autoWifiDownload);
        } else {
            notifyCancel();
            reportDialogAction(4);
        }
        // The cancel event is reported and the dialog closed after either branch.
        reportCancel();
        closeDialog();
    }

    @Override
    public void onDownloadAllChoice() {
        // When auto Wi-Fi download is off, it is turned on with a toast before the downloads are
        // moved to Wi-Fi.
        if (!autoWifiDownload) {
            MainHandlerUtils.showToastResource(R.string.auto_download_open_tips);
            enableAutoWifiDownload();
        }
        startWifiDownload(autoWifiDownload);
        reportDialogEvent("00211|010");
        reportSetting(2);
    }

    @Override
    public void installNow() {
        if (appInfo != null) {
            DownloadCenterBase.getInstance().downloadAsync(appInfo, finishOnDismiss, 28);
        }
        if (callback != null) {
            callback.onConfirm(apps);
        }
        closeDownloadActivity();
        if (finishOnDismiss) {
            dismiss();
        } else {
            DialogUtil.dismissDialog(this);
        }
        reportDialogEvent("00210|010");
        reportSetting(1);
    }
}
