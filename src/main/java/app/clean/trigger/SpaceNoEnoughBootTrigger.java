/*
 * Checks free space after start and either shows the low-space notification or falls back to a
 * boot-completed notification. start saves the key, sets a clean-data flag and observes the
 * download bridge. onProgress turns free space into a threshold, and a real threshold runs a
 * PrivacyCheckTask on VThreadManager with this trigger as listener. onDone shows the notification
 * if the checker's condition holds, else reports 4004. Each of these outcomes removes the
 * observer.
 */
package app.clean.trigger;

import app.callback.ResultListener;
import app.callback4.ProgressListener;
import app.notify.SpaceNotEnoughNotifyHelper;
import app.notify2.NotifyReporter;
import privacycheck.PrivacyCheckTask;
import app.prefs.PrefsRegistry;
import app.recommend2.BridgeCenter;
import app.task.VThreadManager;
import app.config.AppContext;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.notify.notifymanager.EvmeLixNotifyManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SettingsGlobalUtil;
import com.vivo.appstore.utils.SingletonHolder;

public class SpaceNoEnoughBootTrigger implements ResultListener, ProgressListener {
    private static final String TAG = "NotifyLog.SpaceNoEnoughOrCompleteBootBTrigger";
    private SpaceNotEnoughNotifyHelper spaceChecker;
    /**
     * Threshold from the latest onProgress; showSpaceNotEnoughNotify reads it, so onProgress must
     * run before onDone.
     */
    private long notifyValue;
    private String notifyKey;
    /**
     * Holder returning the one instance built by the private constructor.
     */
    private static SingletonHolder<SpaceNoEnoughBootTrigger> instanceHolder =
            new SingletonHolder<SpaceNoEnoughBootTrigger>() {
                @Override
                protected SpaceNoEnoughBootTrigger newInstance() {
                    return new SpaceNoEnoughBootTrigger();
                }
            };

    private SpaceNoEnoughBootTrigger() {
        spaceChecker = SpaceNotEnoughNotifyHelper.getInstance();
    }

    public static SpaceNoEnoughBootTrigger getInstance() {
        return instanceHolder.getInstance();
    }

    @Override
    public void onDone() {
        AppLog.logDebugWithTag(TAG,
                "onCheckSucceed");
        if (spaceChecker.checkNotifyCondition()) {
            showSpaceNotEnoughNotify();
        } else {
            onState(4004);
        }
    }

    /**
     * 展示空间不足提示
     */
    private void showSpaceNotEnoughNotify() {
        AppLog.logDebugWithTag(TAG,
                "showSpaceNotEnoughNotify");
        BridgeCenter.getDownloadBridge().removeObserver(SpaceNoEnoughBootTrigger.this);
        EvmeLixNotifyManager.create(26)
                .showNotify(notifyValue);
        // Stores the current time in milliseconds as the last time this notification was shown.
        SettingsGlobalUtil.putGlobalSetting(AppContext.getInstance().getContext()
                .getContentResolver(), "LAST_SPACE_NOT_ENOUGH_NOTIFY_ONCE_TIME", System
                .currentTimeMillis());
    }

    @Override
    public void onState(int errorCode) {
        // Reports the code against notice type 26 and stops observing; codes here are 4002 from
        // onProgress and 4004 from onDone.
        NotifyReporter.reportNotice(26, errorCode, "");
        AppLog.logDebugObjects(TAG,
                "onCheckFailed  errorCode:", errorCode);
        BridgeCenter.getDownloadBridge().removeObserver(SpaceNoEnoughBootTrigger.this);
    }

    @Override
    public void onProgress(long availableSize) {
        AppLog.logDebugObjects(TAG,
                "onRomFreeSpaceLoaded  availableSize:", availableSize);
        notifyValue = spaceChecker.getNotifyThresholdBytes(availableSize);
        AppLog.logDebugObjects(TAG,
                "onRomFreeSpaceLoaded  notifyValue:", notifyValue);
        // -1 means no threshold matched, so the failure is reported and the boot-completed
        // notification is shown with the saved key instead.
        if (notifyValue == -1) {
            onState(4002);
            AppStoreNotificationManager.getInstance().showBootCompletedNotify(notifyKey);
            return;
        }
        PrivacyCheckTask privacyCheckTask = new PrivacyCheckTask(spaceChecker, this);
        VThreadManager.getInstance().post(privacyCheckTask, TAG);
    }

    /**
     * 触发空间不足的检测
     */
    public void start(String notifyKey) {
        this.notifyKey = notifyKey;
        // The flag is set before observing, so it is true even if no notification follows.
        PrefsRegistry.getPrefs("com.vivo.appstore_clean_data")
                .putBoolean("KEY_SPACE_NO_ENOUGH_OR_COMPLETE_BOOT_TRIGGER_FLAG", true);
        BridgeCenter.getDownloadBridge().addObserver(SpaceNoEnoughBootTrigger.this);
        BridgeCenter.getDownloadBridge().resumeAll();
    }

}
