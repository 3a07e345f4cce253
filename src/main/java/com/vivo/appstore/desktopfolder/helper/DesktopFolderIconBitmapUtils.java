/*
 * Decides whether a desktop folder icon may be refreshed: it refuses during the early-morning
 * window and below Android 10, then requires more than an hour since the stored last update time
 * of the app or game icon.
 */
package com.vivo.appstore.desktopfolder.helper;

import app.prefs.PrefsRegistry;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;

import java.util.Calendar;

public class DesktopFolderIconBitmapUtils {


    /**
     * 距上次图标更新超过一小时才允许再次更新
     * @param isAppIcon 是应用图标，不是则是游戏图标
     */
    public static boolean isIconUpdateIntervalSatisfied(boolean isAppIcon) {
        if (isInQuietHours()) {
            AppLog.logDebugWithTag("DesktopFolderIconBitmapUtils","time is not in scope");
            return false;
        }
        if (!CommonUtils.isAndroid10OrLater()) {
            AppLog.logDebugWithTag("DesktopFolderIconBitmapUtils","is lower android 10");
            return false;
        }
        // A stored time never written defaults to 0, so the first check passes; LIMIT is 3,600,000
        // ms and the test is strict, so exactly one hour later still fails.
        long currentTime = System.currentTimeMillis();
        final long LIMIT = 60L * 60 * 1000;
        boolean result = isAppIcon ? (currentTime - PrefsRegistry.getDefaultPrefs().getLong("KEY_DESK_APP_ICON_UPDATE_TIME", 0)) > LIMIT
                : (currentTime - PrefsRegistry.getDefaultPrefs().getLong("KEY_DESK_GAME_ICON_UPDATE_TIME", 0)) > LIMIT;
        AppLog.logDebugObjects("DesktopFolderIconBitmapUtils","is time interval satisfy", result);
        return result;
    }

    private static boolean isInQuietHours() {
        Calendar calendar = Calendar.getInstance();
        // Minutes since midnight: 05:30 gives 330 and 06:00 gives 360, both inside the window,
        // while 06:01 gives 361 and is outside.
        int currentMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // 6:00 = 6 * 60
        int limitMinutes = 6 * 60;
        // 在0:00-6:00之间，返回true
        return currentMinutes <= limitMinutes;
    }

}
