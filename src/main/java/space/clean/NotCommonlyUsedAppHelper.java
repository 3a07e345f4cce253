/*
 * Keeps a cached total of the sizes of installed apps that have not been used within a configured
 * number of days. updateTotalSize adds up appSize for apps whose recorded last use is older than
 * retentionMillis and stores the sum with a save time in the default prefs. getCachedTotalSize
 * returns that sum while the save time is within a day interval read from prefs, and otherwise
 * returns -1.
 */
package space.clean;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.SingletonHolder;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import java.util.List;

public class NotCommonlyUsedAppHelper {
    private static SingletonHolder<NotCommonlyUsedAppHelper> helperHolder = new SingletonHolder<NotCommonlyUsedAppHelper>() {
        @Override
        protected NotCommonlyUsedAppHelper newInstance() {
            return new NotCommonlyUsedAppHelper();
        }
    };
    /**
     * Read once when the class is initialised from the configured day count, so a later change to
     * the config is not picked up by this value.
     */
    public static final long retentionMillis = loadRetentionMillis();
    private AppPrefs prefs = PrefsRegistry.getDefaultPrefs();

    public static NotCommonlyUsedAppHelper getInstance() {
        return helperHolder.getInstance();
    }

    private NotCommonlyUsedAppHelper() {}

    private static long loadRetentionMillis() {
        // Multiplies the day count by 86400000L, the milliseconds in a day, so the product is a
        // long: 30 days gives 2,592,000,000 ms.
        return AppConfigManager.getInstance().getAppLastUseInterval() * 86400000L;
    }

    /**
     * 获取 默认阈值设置
     */
    public static long getDefaultThresholdMillis() {
        // Passes 7 to getAppLastUseIntervalOr and turns the day count it returns into
        // milliseconds.
        return AppConfigManager.getInstance().getAppLastUseIntervalOr(7) * 86400000L;
    }

    public long getCachedTotalSize() {
        long cachedTime = prefs.getLong(
                "KEY_LAST_TIME_SAVE_NOT_COMMONLY_USED_APP_SIZE",
                0L);
        int dayInterval =prefs.getInt(
                "KEY_UNCOMMONLY_USED_APP_DATE",
                0);
        // The long literal widens the int day count before the multiplication.
        long intervalMillis =dayInterval * 86400000L;
        // The same -1 means either an expired cache or a total that was never stored.
        long ret = CommonUtils.isExpired(cachedTime, intervalMillis) ? -1
                : prefs.getLong(
                        "KEY_NOT_COMMONLY_USED_APP_TOTAL_SIZE", -1L);
        return ret;
    }

    public void updateTotalSize(List<InstalledAppInfo> usageDataList) {
        AppLog.logDebugWithTag("SpaceCheck.NotCommonlyUsedAppHelper",
                "updateNotCommonlyUsedAppTotalSize");
        // An empty or null list leaves the previous total and save time as they were.
        if (CommonUtils.isEmpty(usageDataList)) {
            return;
        }

        long size = 0;
        for (InstalledAppInfo info : usageDataList) {
            if (info != null) {
                // A lastUsedTime of 0 is skipped, so an app with no recorded use is not counted.
                if (info.lastUsedTime != 0
                        && CommonUtils.isExpired(info.lastUsedTime, retentionMillis)) {
                    size += info.appSize;
                }
            }

        }
        AppLog.logDebugObjects("SpaceCheck.NotCommonlyUsedAppHelper",
                "updateNotCommonlyUsedAppTotalSize newSize = ", size);
        prefs.putLong2(
                "KEY_LAST_TIME_SAVE_NOT_COMMONLY_USED_APP_SIZE",
                System.currentTimeMillis());
        prefs.putLong2(
                "KEY_NOT_COMMONLY_USED_APP_TOTAL_SIZE",
                size);
    }
}
