/*
 * Shows at most one wifi-task auto-download notice at a time and handles its confirmation.
 * showNotifyDialog shows the dialog in the top activity's window when one exists. Otherwise, or
 * when showing fails, it starts a dedicated dialog activity. The showing flag blocks repeat shows
 * until handleConfirm or setShowing clears it. Confirming reports how long the notice was up,
 * stores a confirmed flag in default prefs, and fires the auto-download and uniform triggers.
 */
package com.vivo.appstore.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.WifiTaskAutoDownloadNotifyDialogActivity;
import com.vivo.appstore.dialog.WifiTaskAutoDownloadNotifyDialog;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.SingletonHolder;
import app.analytics4.DataAnalyticsReporter;
import app.prefs.PrefsRegistry;

public class WifiTaskAutoDownloadNotifyManager {
    private WifiTaskAutoDownloadNotifyDialog notifyDialog = null;
    private boolean showing = false;
    private boolean useActivityContext = false;

    @NonNull
    private Context getDialogContext() {
        // Also sets useActivityContext, which showNotifyDialog reads right after this call, so the
        // two must stay in this order.
        if (LocalActivityManager.getInstance().getTopActivity() != null) {
            useActivityContext = true;
            return LocalActivityManager.getInstance().getTopActivity();
        } else {
            useActivityContext = false;
            return AppStoreApplication.getAppContext();
        }
    }

    private static SingletonHolder<WifiTaskAutoDownloadNotifyManager> instanceHolder =
            new SingletonHolder<WifiTaskAutoDownloadNotifyManager>() {
        @Override
        protected WifiTaskAutoDownloadNotifyManager newInstance() {
            return new WifiTaskAutoDownloadNotifyManager();
        }
    };

    public static WifiTaskAutoDownloadNotifyManager getInstance() {
        return instanceHolder.getInstance();
    }

    public void handleConfirm(String eventId, long dialogShowTime) {
        // Cleared first, so a new notice can be shown even if the reporting below throws.
        showing = false;
        AppLog.logDebugObjects("AppStore.WifiTaskAutoDownloadNotifyManager",
                "handleConfirm,eventId", eventId);

        DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
        // Elapsed milliseconds since dialogShowTime: a notice confirmed 3000 ms after it was shown
        // reports "3000".
        dataMap.putKeyValue("duration", String.valueOf(System.currentTimeMillis() - dialogShowTime));
        DataAnalyticsReporter.reportEventInternal(eventId, false, dataMap);
        PrefsRegistry.getDefaultPrefs().putBoolean("WIFI_TASK_AUTO_DOWNLOAD_ON_MOBILE_DIALOG_CONFIRM", true);
        AutoDownloadHelper.trigger(AutoDownloadHelper.TriggerType.TYPE_WIFI_TASK_NOTIFY_DIALOG_CONFIRM);
        UniformTriggerManager.getInstance().trigger(new BaseTriggerType(16));
    }

    public void showNotifyDialogAsync() {
        // Defers the show to MainHandlerUtils instead of running it on the caller's thread.
        MainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                showNotifyDialog();
            }
        });
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean newShowing) {
        showing = newShowing;
    }

    public void showNotifyDialog() {
        AppLog.logDebugObjects("AppStore.WifiTaskAutoDownloadNotifyManager",
                "showNotifyDialog,mIsShowIng", showing);
        if (showing) {
            return;
        }
        final Context ctx = getDialogContext();
        WifiTaskAutoDownloadNotifyDialog oldDialog = notifyDialog;
        // A previous dialog instance is dismissed first. Only the top-activity branch replaces the
        // stored reference.
        if (oldDialog != null) {
            oldDialog.dismissDialog();
        }
        try {
            if (useActivityContext) {
                notifyDialog = new WifiTaskAutoDownloadNotifyDialog(ctx);
                DialogUtil.showDialogOnWindow(LocalActivityManager.getInstance().getTopActivity(),
                        notifyDialog);
            } else {
                WifiTaskAutoDownloadNotifyDialogActivity.startDialog();
            }
        } catch (Exception e) {
            AppLog.logThrowable("AppStore.WifiTaskAutoDownloadNotifyManager", e);
            WifiTaskAutoDownloadNotifyDialogActivity.startDialog();
        } finally {
            // Set even after a failure, so no further show happens until handleConfirm or
            // setShowing clears the flag.
            showing = true;
        }
    }
}
