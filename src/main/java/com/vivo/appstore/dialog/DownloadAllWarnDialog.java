/*
 * Shows a warning before a batch of apps is downloaded and acts on the user's choice. The fields
 * it uses (context, appName, settings, apps, callback) are inherited, and the constructor fills
 * them before building the dialog. Each choice reports a popup type: 1 for install now, 2 for
 * download all and 3 for the auto-download choice. downloadAll checks only the first app with the
 * interceptor, and its onDismiss callback then queues every app and reports through
 * callback.onCancel(apps, true).
 */
package com.vivo.appstore.dialog;

import android.content.Context;

import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadInterceptor;
import app.download.center.DownloadCenterBase;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.download.auto.AutoDownloadStrategy2;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.InfoFormatUtils;

import java.util.List;

public class DownloadAllWarnDialog extends BaseDownloadDialog {

    public DownloadAllWarnDialog(Context context, List<BaseAppInfo> apps) {
        super(context);
        this.context = context;
        // appName holds the formatted total size of all apps, not an app name.
        this.appName = InfoFormatUtils.formatFileSize(context, calcTotalSize(apps));
        this.settings = PrefsRegistry.getDefaultPrefs();
        this.apps = apps;
        initContent();
    }

    @Override
    protected void initContent() {
        super.initContent();
        buildDialog();
    }

    @Override
    public void onDialogShown() {
        AppLog.logDebugWithTag("DownloadAllWarnDialog", "reportDialogShow");
        DataAnalyticsReporter.reportEventInternal("00331|010", false, null);
    }

    public void dismissDialog() {
        AppLog.logDebugWithTag("DownloadAllWarnDialog", "dismissDialog");
        DialogUtil.dismissDialog(this);
    }

    public void downloadAll() {
        DownloadInterceptor interceptor = new DownloadInterceptor();
        if (!GeneralUtils.isEmptyList(apps)) {
            // Only apps.get(0) is checked, but the callback below acts on the whole list.
            interceptor.checkAndIntercept(this.context, apps.get(0), new DownloadInterceptor.Callback2() {
                @Override
                public void onDismiss() {
                    for (BaseAppInfo appInfo : apps) {
                        appInfo.getStateCtrl().updateTaskType(2L, true);
                        AutoDownloadStrategy2.getInstance().continueDownloadAsWifi(appInfo);
                        DownloadCenterBase.getInstance().postQuickEvent(appInfo);
                    }
                    if (callback != null) {
                        callback.onCancel(apps, true);
                    }
                }
            }, 10);
        }
        // Runs right after checkAndIntercept returns, and also when apps is empty, so the dialog
        // closes before the per-app work in onDismiss.
        dismissDialog();
    }

    @Override
    public void onAutoDownloadChoice() {
        // Downloads only if the auto-Wi-Fi preference is on (default false), the list is non-empty
        // and the remote config allows it; otherwise the choice counts as a cancel.
        boolean enableDownload = settings.getBoolean("KEY_IS_AUTO_WIFI_DOWNLOAD", false)
                && !GeneralUtils.isEmptyList(apps)
                && AppConfigManager.getInstance().isMobileDialogForOneClick();
        if (enableDownload) {
            downloadAll();
        } else {
            this.notifyCancel();
        }
        // Type 3 is reported on both branches.
        reportPopup(3);
        dismissDialog();
    }

    @Override
    public void onDownloadAllChoice() {
        reportPopup(2);
        // Called before downloadAll, so the auto-Wi-Fi setting is changed even when the app list
        // is empty.
        enableAutoWifiDownload();
        downloadAll();
    }

    @Override
    public void installNow() {
        reportPopup(1);
        if (callback != null) {
            callback.onConfirm(apps);
        }
        dismissDialog();
    }

    public void reportPopup(int type) {
        DataAnalyticsReporter.reportEventInternal("00332|010", false,
                DataAnalyticsMap.newInstance().putKeyValue("popup_name", String.valueOf(type)));
    }
}
