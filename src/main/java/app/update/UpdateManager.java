/*
 * Coordinates update-check requests through one process-wide instance. It decides whether enough
 * time has passed since the last successful request and records results in default preferences. It
 * also lets a thread block until a request ends: onRequestSuccess and finishRequest both notify
 * the lock that waitForResponse waits on. The last request time is cached in a field and mirrored
 * in preferences, while the update package set and the red point time go straight through
 * preferences.
 */
package app.update;

import app.prefs.PrefsRegistry;
import app.task.VThreadManager;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.data.RecentUpgradeEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DateUtils;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.List;
import java.util.Set;


public class UpdateManager {

    /**
     * -1 means not yet loaded; the first getLastRequestTime call replaces it with the stored
     * value, or 0 when nothing was saved.
     */
    private long lastRequestTime = -1L;
    private final Object lock = new Object();

    private UpdateManager() {

    }

    public static UpdateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private long getLastRequestTime() {
        if (lastRequestTime == -1L) {
            lastRequestTime = PrefsRegistry.getDefaultPrefs()
                    .getLong("KEY_UPDATE_MANAGER_LAST_REQUEST_TIME", 0L);
        }

        return lastRequestTime;
    }

    public static Set<String> getUpdatePkgNameList() {
        return PrefsRegistry.getDefaultPrefs()
                .getStringSet("KEY_UPDATE_PKG_NAME_LIST", null);
    }

    /**
     * Returns -1 when no red point time has been stored yet.
     */
    public static long getRedPointLastUpgradeTime() {
        return PrefsRegistry.getDefaultPrefs()
                .getLong("RED_POINT_LAST_UPGRADE_TIME", -1L);
    }

    private void wakeUpWaiters() {
        notifyWaiters();
    }

    private void saveLastRequestTimeNow() {
        setLastRequestTime(System.currentTimeMillis());
    }

    /**
     * Returns at once for an empty list; otherwise every entry is saved on a pool thread, using 0
     * for a missing version code and 1 for a missing category type.
     */
    public static void saveRecentUpgradeAppList(List<RecentUpgradeEntity> appList) {
        if (GeneralUtils.isEmpty(appList)) {
            AppLog.logDebug("saveRecentUpgradeAppList appList is empty");
            return;
        }
        VThreadManager.getInstance().runOnThreadPool(() -> {
            for (RecentUpgradeEntity info : appList) {
                AppDetailNavigator.getInstance().saveRecentUpgradeApp(info.getPackageName(),
                        info.getVersionCode() == null ? 0 : info.getVersionCode(),
                        info.getCategoryType() == null ? 1 : info.getCategoryType()
                );
            }
        });
    }

    public static void saveRedPointLastUpgradeTime(long lastUpgradeTime) {
        PrefsRegistry.getDefaultPrefs()
                .putLong("RED_POINT_LAST_UPGRADE_TIME", lastUpgradeTime);
    }

    public void notifyWaiters() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    public boolean shouldRequestUpdate() {
        long intervalInHours = AppConfigManager.getInstance().getUpgNoMultiReqInterval();
        // Hours become milliseconds here; for example an interval of 12 gives 12 * 3600 * 1000 =
        // 43,200,000 ms, computed as a long because intervalInHours is a long.
        return GeneralUtils.isExpired(getLastRequestTime(), intervalInHours * 3600 * 1000);
    }

    public void finishRequest() {
        wakeUpWaiters();
    }

    /**
     * Only a non-empty result stamps the request time with now and stores lastReportTime; waiters
     * are woken either way.
     */
    public void onRequestSuccess(boolean isEmpty, long lastReportTime) {
        AppLog.logDebugWithTag("UpdateManager", "onRequestSuccess");
        if (!isEmpty) {
            saveLastRequestTimeNow();
            UpdateManager.saveRedPointLastUpgradeTime(lastReportTime);
            AppLog.logDebugWithTag("onRequestSuccess LastUpgradeTime:", DateUtils.formatDateWithPattern(lastReportTime, "yyyy-MM-dd HH:mm:ss"));
        }
        wakeUpWaiters();
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
        PrefsRegistry.getDefaultPrefs()
                .putLong("KEY_UPDATE_MANAGER_LAST_REQUEST_TIME", this.lastRequestTime);
    }

    /**
     * Blocks for at most timeoutInMs or until notifyWaiters runs; a notify sent before this wait
     * starts is not remembered, so the caller then waits the full timeout. Zero or negative
     * timeouts return immediately.
     */
    public void waitForResponse(long timeoutInMs) {
        if (timeoutInMs <= 0) {
            return;
        }

        try {
            synchronized (this.lock) {
                this.lock.wait(timeoutInMs);
            }
        } catch (Exception e) {
            AppLog.logDebugObjects("UpdateManager", e);
        }
    }

    private static class SingletonHolder {
        private static final UpdateManager INSTANCE = new UpdateManager();
    }
}
