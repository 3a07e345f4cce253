/*
 * Decides whether background work falls in a peak-cut window and, if so, postpones it by a random
 * delay on a main-thread Handler. The config flag is a packed long. Its top 4 bits give a minute
 * tolerance, and bits 54 to 59 give a maximum delay in minutes. Its low 48 bits hold one bit per
 * half-hour slot of the day in GMT+08. handlePeakCut checks the window and replaces any pending
 * message of the same PeakCutType with a delayed one. handleMessage then maps each message's what
 * value back to its service start or update check.
 */
package com.vivo.appstore.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.manager.BindServiceManager;
import com.vivo.appstore.service.BackgroundService;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class PeakCutDataHelper {
    private static final String TAG = "PeakCutDataHelper";
    /**
     * Bound to the main looper, so delayed work runs on the main thread. It is static, so pending
     * messages outlive the caller. Each case starts work with its own action string, and unknown
     * what values are ignored.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                AppLog.logDebugWithTag(TAG, "message == null");
                return;
            }
            AppLog.logDebugObjects(TAG, "what", msg.what);
            switch (msg.what) {
                case 1: // TYPE_BACKGROUND_WIFI
                    Intent intent = BackgroundService.createPackageIntent(AppStoreApplication.getAppContext(),
                            "com.vivo.appstore.action.ACTION_GET_CONFIG_WIFI_CHANGE_PEAK_CUT");
                    BindServiceManager.getInstance().startBackgroundService(AppStoreApplication.getAppContext(), intent);
                    break;
                case 2: // TYPE_BACKGROUND_ALARM
                    Intent intent1 = BackgroundService.createPackageIntent(AppStoreApplication.getAppContext(),
                            "com.vivo.appstore.action.ACTION_GET_DATA_PEAK_CUT");
                    BindServiceManager.getInstance().startBackgroundService(AppStoreApplication.getAppContext(), intent1);
                    break;
                case 3: // TYPE_AUTO_UPDATE_WIFI
                    BindServiceManager.getInstance().checkAutoUpdate(AppStoreApplication.getAppContext(),
                            "com.vivo.appstore.action.WLAN_UPDATE_CHECK_UPDATE_BY_WIFI_NET_PEAK_CUT");
                    break;
                case 4: // TYPE_AUTO_UPDATE_ALARM
                    BindServiceManager.getInstance().checkAutoUpdate(AppStoreApplication.getAppContext(),
                            "com.vivo.appstore.action.WLAN_UPDATE_CHECK_UPDATE_BY_ALARM_PEAK_CUT");
                    break;
                case 5: // TYPE_UPDATE_ALARM
                    BindServiceManager.getInstance().startUpdateService(AppStoreApplication.getAppContext(),
                            "com.vivo.appstore.action.ACTION_SILENT_UPDATE_BY_ALARM_PEAK_CUT", 3);
                    break;
                default:
                    break;
            }
        }
    };

    public static boolean isBetweenPeakCutTime() {
        AppLog.logDebugWithTag(TAG, "betweenPeakCutTime");
        // Hour and minute are read in GMT+08 whatever the device's time zone is, so slot indices
        // always refer to that zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08"));
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMin = calendar.get(Calendar.MINUTE);
        AppLog.logDebugObjects(TAG, "current GMT+08 time curHour:", curHour, "curMin", curMin);

        return isPeakCutTime(curHour, curMin);
    }


    public static boolean isPeakCutTime(int curHour, int curMin) {
        // When the always-on switch is set, every time counts as peak cut and the flag bits are
        // never read.
        if (AppConfigManager.getInstance().isCutPeakConfigSwitch()) {
            AppLog.logDebugObjects(TAG, "isAlwaysPeakCut： ", true);
            return true;
        }
        AppLog.logDebugObjects(TAG, "isAlwaysPeakCut： ", false);
        long peakCutFlag = AppConfigManager.getInstance().getCutPeakConfigFlag();
        AppLog.logDebugObjects(TAG, "peakCutFlag", peakCutFlag, "Hex", Long.toHexString(peakCutFlag));
        AppLog.logDebugObjects(TAG, "current time curHour:", curHour, "curMin", curMin);

        int range = getPeakCutRange();
        AppLog.logDebugObjects(TAG, "range:", range);
        // range comes from 4 bits, so it lies between 0 and 15. With range 15 the windows below
        // would overlap at minutes 15 and 45, so 15 is rejected.
        if (range >= 15 || range < 0) {
            AppLog.logDebugObjects(TAG, "range is illegal (need range<15 and range >=0)", range);
            return false;
        }
        int nextIndex;
        // Snaps the time to the nearest half-hour slot within range minutes. With range 5, 10:03
        // gives slot 20, 10:27 gives 21 and 10:57 gives 22. 10:10 falls in no window and returns
        // false.
        if (curMin <= range) {
            nextIndex = curHour * 2;
        } else if (curMin >= (30 - range) && curMin <= (30 + range)) {
            nextIndex = curHour * 2 + 1;
        } else if (curMin >= (60 - range)) {
            nextIndex = curHour * 2 + 2;
        } else {
            AppLog.logDebugWithTag(TAG, "current time is not peak cut time!!!");
            return false;
        }
        // With range 5, 23:58 gives 48, which wraps to slot 0.
        nextIndex = nextIndex % 48;
        AppLog.logDebugObjects(TAG, "flagIndex", nextIndex);
        // 下标0对应第47位，下标47对应第0位
        long mask = 1L << 47;
        // For slot 20 this gives 1L << 27. The signed shift is harmless because 1L << 47 is
        // positive.
        long flagMask = mask >> nextIndex;
        boolean result = ((peakCutFlag & flagMask) != 0);
        AppLog.logDebugObjects(TAG, "result", result);
        return result;
    }

    /**
     * 削峰控制点的随机范围(需大于0且不大于30分钟；否则取默认值15分钟)
     *
     * @return 分
     */

    public static int getRandomDelayRange() {
        long flag = AppConfigManager.getInstance().getCutPeakConfigFlag();
        // Six bits allow 0 to 63 minutes. A value of 0, or anything above 30, falls back to 15.
        int randomDelayRange = (int) ((flag & 0XFC0000000000000L) >>> 54);
        if (randomDelayRange > 0 && randomDelayRange <= 30) {
            return randomDelayRange;
        }
        return 15;
    }

    public static int getPeakCutRange() {
        long flag = AppConfigManager.getInstance().getCutPeakConfigFlag();
        // The unsigned shift keeps the result between 0 and 15 even though the mask includes the
        // sign bit.
        int peakCutRange = (int) ((flag & 0XF000000000000000L) >>> 60);
        return peakCutRange;
    }

    public static boolean handlePeakCut(PeakCutType peakCutType) {
        if (peakCutType == null) {
            return false;
        }
        AppLog.logDebugObjects(TAG, "handlePeakCut peakCutType", peakCutType);
        boolean isBeingPeakTime = PeakCutDataHelper.isBetweenPeakCutTime(); // check if being peak cut time
        if (isBeingPeakTime) {
            int delay = PeakCutDataHelper.getRandomDelayRange();
            Random random = new Random();
            // The bound is the delay in milliseconds, so 15 minutes gives a delay in [0, 900000).
            // delay is always between 1 and 30, so the bound stays positive.
            long nextTime = random.nextInt(delay * 60 * 1000);
            AppLog.logDebugObjects(TAG, "current is peak cut time!!! ,", "peakCutType", peakCutType, "nextTime", nextTime);

            // Removing first keeps at most one pending message per type. A repeated trigger
            // restarts the delay instead of queuing a second run.
            handler.removeMessages(peakCutType.value());
            handler.sendEmptyMessageDelayed(peakCutType.value(), nextTime);
            return true;
        }
        return false;
    }

    /**
     * Each value is the Message.what that handleMessage switches on, so the numbers must match its
     * case labels.
     */
    public enum PeakCutType {
        TYPE_BACKGROUND_WIFI(1),
        TYPE_BACKGROUND_ALARM(2),
        TYPE_AUTO_UPDATE_WIFI(3),
        TYPE_AUTO_UPDATE_ALARM(4),
        TYPE_UPDATE_ALARM(5);

        private int mValue;

        PeakCutType(int messageWhat) {
            mValue = messageWhat;
        }

        public int value() {
            return mValue;
        }
    }
}
