/*
 * Runs one cleanup of the items a user picked and shows a toast once it ends. startClean keeps one
 * rubbish item and collects apps. The rubbish item is cleaned through EvmeLixHelper2 and the apps
 * are queued in UninstallManager, each with a listener. Each listener adds the bytes it freed to
 * cleanedSize, marks its part done and calls notifyCleanResult. notifyCleanResult fires the
 * one-click-clear trigger and the success toast only when every part that was started has
 * finished.
 */
package space.clean;

import android.content.Context;

import app.cache6.CleanListener;
import app.rubbish.BaseFileInfo;
import app.rubbish.RubbishFileInfo;
import com.vivo.appstore.R;
import com.vivo.appstore.clean.helper.EvmeLixHelper2;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.download.auto.AutoDownloadTriggerManager;
import com.vivo.appstore.manager.UninstallManager;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理工具类
 */

public class EvmeLixTool {
    /**
     * Each of the two flags has three states: null means the part was never started, false means
     * it is running, and true means it has finished.
     */
    private Boolean rubbishCleaned = null;
    private Boolean appsUninstalled = null;
    private RubbishFileInfo rubbishItem = null;
    private List<InstalledAppInfo> installedApps = new ArrayList<>();
    /**
     * Bytes freed by both parts together; nothing is reported while this is zero.
     */
    private long cleanedSize = 0;
    private Context context;

    /**
     * The size passed to onCleanFinished is ignored, and the size of rubbishItem noted at start is
     * used instead.
     */
    private CleanListener cleanFinishListener = new CleanListener() {
        @Override
        public void onCleanFinished(long i) {
            AppLog.logDebugWithTag("SpaceCheck.EvmeLixTool", "onCleanFinish");

            if (rubbishItem != null) {
                rubbishCleaned = true;
                cleanedSize += rubbishItem.size;
                AppLog.logDebugObjects("SpaceCheck.EvmeLixTool", "onCleanFinish size=", rubbishItem.size, ", CleanSize=", cleanedSize);
                notifyCleanResult();
                // The listener removes itself, so a later clean run through the same helper is not
                // counted again.
                EvmeLixHelper2.getInstance().removeCleanListener(cleanFinishListener);

            }
        }
    };

    private void notifyCleanResult() {
        // If nothing was freed, for example when every uninstall was declined, neither the trigger
        // nor the toast fires.
        if (context == null || cleanedSize <= 0) {
            return;
        }
        // If the rubbish part is done but the apps flag is still false, this waits, and the last
        // uninstall callback calls it again.
        if ((rubbishCleaned == null || rubbishCleaned) && (appsUninstalled == null || appsUninstalled)) {
            AutoDownloadTriggerManager.onTrigger(AutoDownloadHelper.TriggerType.TYPE_ONE_CLICK_CLEAR);

            ToastUtils.show(context.getString(R.string.clean_success, InfoFormatUtils.formatFileSize(context, cleanedSize)), 1);
        }
    }

    public void startClean(Context con, List<BaseFileInfo> items, boolean isVivoMarketPackName) {
        // The context is stored even when the method returns early.
        context = con;
        if (CommonUtils.isEmpty(items) || con == null) {
            return;
        }
        ToastUtils.show(con.getString(R.string.space_cleaning), 1);

        // Only one rubbish item is kept: a later RubbishFileInfo replaces an earlier one, and one
        // with no nodes clears it.
        for (BaseFileInfo FileInfo : items) {
            if (FileInfo instanceof RubbishFileInfo) {
                rubbishItem = (RubbishFileInfo) FileInfo;
                if (CommonUtils.isEmpty(rubbishItem.nodes)) {
                    rubbishItem = null;
                }
            } else if (FileInfo instanceof InstalledAppInfo) {
                InstalledAppInfo mInstalledAppInfo = (InstalledAppInfo) FileInfo;
                installedApps.add(mInstalledAppInfo);

            }
        }

        if (rubbishItem != null) {
            AppLog.logDebugObjects("SpaceCheck.EvmeLixTool",
                    "clean rubbish_size=", rubbishItem.size);
            // The part is marked as running before it starts, so an app completion that comes
            // first does not report early.
            this.rubbishCleaned = false;

            // The listener is registered before startClean, so a completion that is reported
            // during that call is still received.
            EvmeLixHelper2.getInstance().addCleanListener(cleanFinishListener);
            EvmeLixHelper2.getInstance().startClean(rubbishItem.nodes);
        }

        if (!CommonUtils.isEmpty(installedApps)) {
            AppLog.logDebugObjects("SpaceCheck.EvmeLixTool", "clean mInstalledAppInfos.size()=", installedApps.size());
            // The apps are marked as pending before they are queued, for the same reason as the
            // rubbish part.
            this.appsUninstalled = false;
            UninstallManager.getInstance().addListener(uninstallListener);
            UninstallManager.getInstance().addPendingItems(installedApps);
        }
    }

    private UninstallManager.UninstallListener uninstallListener = new UninstallManager.UninstallListener() {

        // Completion is tracked per item in onItemDone, so this callback has nothing to do.
        @Override
        public void onFinished() {

        }

        @Override
        public void onItemDone(boolean uninstalled, InstalledAppInfo model) {
            if (model != null) {
                AppLog.logDebugObjects("SpaceCheck.EvmeLixTool",
                        "onAppUninstall packName=", model.packageName, ",hasUninstall=", uninstalled);
                // Only apps from this list count, matched with contains. A declined uninstall is
                // still removed, so the list can empty, but its size is not added.
                if (installedApps.contains(model)) {
                    if (uninstalled) {
                        cleanedSize += model.appSize;
                    }
                    installedApps.remove(model);
                }
                AppLog.logDebugObjects("SpaceCheck.EvmeLixTool",
                        "onAppUninstall mCleanSize=", cleanedSize,
                        ",mInstalledAppInfos.size() =", installedApps.size());
                // With two apps of 40 MB and 60 MB, where the first is uninstalled and the second
                // declined, cleanedSize grows by 40 MB. Then the list is empty, so the part is
                // marked done, the result is reported and the listener is removed.
                if (installedApps.isEmpty()) {
                    appsUninstalled = true;
                    notifyCleanResult();
                    UninstallManager.getInstance().removeListener(uninstallListener);
                }
            }
        }
    };
}
