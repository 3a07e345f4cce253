/*
 * Decides whether to post a trash-cleanup or low-space notification through a two-step callback
 * chain on the download bridge. start records the scene and the current total bytes. When that
 * total is zero, it checks screen off, battery and CPU, then registers as a task and pauses all.
 * onSize then stores the reported size, swaps to observer and resumes. A nonzero total goes
 * straight to observing. onProgress receives free space and picks notification type 13 or 26 and a
 * notify code, all held in static fields.
 */
package app.clean.trigger;

import app.callback4.ProgressListener;
import app.callback4.SizeListener;
import app.clean2.CleanNotifyHelper;
import app.notify2.NotifyReporter;
import app.recommend2.BridgeCenter;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ScreenUtils;

public final class ScanTrashTrigger implements SizeListener, ProgressListener {
    private static final String TAG = "Clean.ScanTrashTriggerManager";
    public static final ScanTrashTrigger instance = new ScanTrashTrigger();
    /**
     * Scene, trash size and notify code are static, so a new start overwrites values that pending
     * callbacks will read.
     */
    private static long trashSize;
    private static int sceneType;
    private static String notifyCode = "";

    private ScanTrashTrigger() {
    }

    public void start(int type) {
        sceneType = type;
        trashSize = BridgeCenter.getDownloadBridge().getTotalBytes();
        AppLog.logDebugObjects(TAG, "start", "trashSize", trashSize);
        if (trashSize == 0L) {
            // With no cached size the scan proceeds only with the screen off, battery fit for
            // scanning and CPU available; failing any check returns silently.
            if (!ScreenUtils.isScreenOff()) {
                AppLog.logDebugObjects(TAG, "start", "checkScreenOff");
                return;
            }
            CleanNotifyHelper notifyHelper=CleanNotifyHelper.INSTANCE;
            if (!notifyHelper.isBatteryOkForScan()) {
                AppLog.logDebugObjects(TAG, "start", "checkScanGarbageBattery");
                return;
            }
            if (!notifyHelper.isCpuAvailable()) {
                AppLog.logDebugObjects(TAG, "start", "checkCpuUsed");
                return;
            }
            BridgeCenter.getDownloadBridge().addTask(this);
            BridgeCenter.getDownloadBridge().pauseAll();
        } else {
            BridgeCenter.getDownloadBridge().addObserver(this);
            BridgeCenter.getDownloadBridge().resumeAll();
        }
    }

    @Override
    public void onSize(long size) {
        AppLog.logDebugObjects(TAG, "onTrashSizeLoaded trashSize", size);
        trashSize = size;
        BridgeCenter.getDownloadBridge().removeTask(this);
        BridgeCenter.getDownloadBridge().addObserver(this);
        BridgeCenter.getDownloadBridge().resumeAll();
    }

    @Override
    public void onProgress(long availableSize) {
        AppLog.logDebugObjects(TAG, "onRomFreeSpaceLoaded availableSize", availableSize);
        BridgeCenter.getDownloadBridge().removeObserver(this);
        CleanNotifyHelper helper=CleanNotifyHelper.INSTANCE;
        if (helper.hasEnteredCleanClick()) {
            AppLog.logDebugObjects(TAG, "onRomFreeSpaceLoaded", "checkSamDayOneClickClean");
            return;
        }
        if (!helper.isBatteryEnoughForPush()) {
            AppLog.logDebugObjects(TAG, "onRomFreeSpaceLoaded", "checkNotifySendBattery");
            return;
        }
        AppLog.logDebugObjects(TAG, "onRomFreeSpaceLoaded value", sceneType);
        // Scenes other than 31 and 12 use code 100. For scene 5 with the space-not-enough rule
        // allowed, a threshold of -1 only reports 4002, while a real threshold shows type 26.
        // Otherwise the garbage rule may show type 13 with the trash size.
        if (sceneType != 31 && sceneType != 12) {
            notifyCode = "100";
            if (helper.isSneRevAllowed()) {
                long notifyValue = helper.matchSpaceThreshold(availableSize);
                AppLog.logDebugObjects(TAG, "getSpaceNoEnoughNotifyValue", notifyValue);
                if (notifyValue == -1L) {
                    NotifyReporter.reportNotice(26, 4002, "");
                } else {
                    showNotify(26, notifyValue);
                }
            } else if (helper.isGcRevAllowed()) {
                showNotify(13, trashSize);
            } else {
                AppLog.logDebugObjects(TAG, "onRomFreeSpaceLoaded", "Not sent at the time of notification");
            }
        } else {
            // scenes 31 and 12 fall back to the trash notify when space is enough
            notifyCode = sceneType == 31 ? "107" : "109";
            // Nothing is sent for these scenes unless isReTiTimeAllowed holds, and no 4002 report
            // is made on this branch.
            if (helper.isReTiTimeAllowed()) {
                long notifyValue = helper.matchSpaceThreshold(availableSize);
                AppLog.logDebugObjects(TAG, "getSpaceNoEnoughNotifyValue", notifyValue);
                if (notifyValue == -1L) {
                    showNotify(13, trashSize);
                } else {
                    showNotify(26, notifyValue);
                }
            }
        }
    }

    /**
     * Type 13 goes to the type-13 notifier and any other type goes to type 26; both are tagged
     * with the current static notify code.
     */
    private final void showNotify(int notifyType, long notifyValue) {
        AppLog.logDebugObjects(TAG, "showNotify", "notifyType", notifyType, "notifyValue", notifyValue);
        if (notifyType == 13) {
            AppStoreNotificationManager.getInstance().showNotifyType13(notifyCode, notifyValue);
        } else {
            AppStoreNotificationManager.getInstance().showNotifyType26(notifyCode, notifyValue);
        }
    }
}
