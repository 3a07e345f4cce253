/*
 * Lazy singleton that decides when to show the low-storage notification. It supplies
 * TimedNotifyHelper with its prefs keys and defaults: windows 12:00–14:30 and 20:00–22:30, a 1-day
 * interval, a battery threshold of 5 and thresholds 1000/3000/5000. Both switches are read from
 * the clean-data prefs and default to on. getNotifyThresholdBytes picks the first configured
 * threshold that the current free space does not exceed. isNotifyNeeded reports whether a notice
 * was already recorded today.
 */
package app.notify;

import android.content.Context;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.SettingsGlobalUtil;
import com.vivo.appstore.utils.SingletonHolder;

import app.config.AppContext;
import app.prefs.PrefsRegistry;

import java.util.List;

public class SpaceNotEnoughNotifyHelper extends TimedNotifyHelper{
    /**
     * Created on first getInstance() call. The private constructor keeps this holder the only
     * creator.
     */
    private static SingletonHolder<SpaceNotEnoughNotifyHelper> instanceHolder = new SingletonHolder<SpaceNotEnoughNotifyHelper>() {
        @Override
        protected SpaceNotEnoughNotifyHelper newInstance() {
            return new SpaceNotEnoughNotifyHelper();
        }
    };
    public static SpaceNotEnoughNotifyHelper getInstance() {
        return instanceHolder.getInstance();
    }

    protected boolean isServerSwitchDefault() {
        return true;
    }
    protected boolean isUserSwitchDefault() {
        return true;
    }
    /**
     * Thresholds come in ascending order, so the first match is the smallest one at or above free
     * space. Free space is measured in GiB (1024³), while the threshold uses integer division by
     * 1000, so 1000→1, 3000→3 and 1500→1. The result is in decimal bytes (item×10⁶). Example: 2.5
     * GiB free fails 1 and matches 3, returning 3,000,000,000. Free space above every threshold,
     * or an empty list, returns -1.
     */
    public long getNotifyThresholdBytes(long freeSpace) {
        long thresholdBytes = -1;
        List<Long> notifyValueList = getThresholdList(true);
        // 阈值单位为 MB（除以 1000 后与以 GB 计的可用空间比较），默认值为 1000/3000/5000
        if (!CommonUtils.isEmpty(notifyValueList)) {
            for (long item : notifyValueList) {
                float ratio = (1.0f * freeSpace) / (1024 * 1024 * 1024);
                AppLog.logDebugObjects(tag, "getNotifyValue", ratio, (item / 1000));
                if (ratio <= (item / 1000)) {
                    thresholdBytes = item * 1000 * 1000L;
                    break;
                }
            }
        }
        return thresholdBytes;
    }
    public boolean isNotifiedToday() {
        Context context = AppContext.getInstance().getContext();
        long lastTime = SettingsGlobalUtil.getGlobalSetting(context.getContentResolver(),
                getLastTimeKey(),
                0L);
        // A stored 0 means no notice has ever been recorded in the global setting.
        if (lastTime != 0) {
            return CommonUtils.isWithinToday(lastTime);
        }
        return false;
    }

    @Override
    protected String getLastTimeKey() {
        return "LAST_SPACE_NOT_ENOUGH_NOTIFY_ONCE_TIME";
    }

    @Override
    protected String getLogTag() {
        return "NotifyLog.SpaceNoEnoughNotifyInterceptHelper";
    }

    @Override
    protected String getChannelId() {
        return "channel_id_7_suspension";
    }

    @Override
    public boolean isNotifyNeeded() {
        // The same key is checked in two stores: the clean-data prefs, compared as the same
        // calendar day, and the global setting. Either one counting as today returns true, which
        // blocks a new notice.
        return CommonUtils.isSameDayAsStored(PrefsRegistry.getPrefs("com.vivo.appstore_clean_data"),
                getLastTimeKey()) || isNotifiedToday();

    }

    @Override
    protected boolean isServerSwitchOn() {
        // An absent key falls back to isServerSwitchDefault(), which is true, so the switch is on
        // until the server stores false.
        return PrefsRegistry.getPrefs("com.vivo.appstore_clean_data")
                .getBoolean("KEY_SPACE_NOT_ENOUGH_NOTIFY_SERVER_SWITCH", isServerSwitchDefault());
    }

    @Override
    protected boolean isUserSwitchOn() {
        return PrefsRegistry.getPrefs("com.vivo.appstore_clean_data")
                .getBoolean("KEY_SPACE_NOT_ENOUGH_NOTIFY_USER_SWITCH", isUserSwitchDefault());
    }

    @Override
    protected int getIntervalDays() {
        return 1;
    }

    @Override
    protected String getTimeRangesConfig() {
        return "12:00-14:30,20:00-22:30";
    }

    @Override
    protected String getIntervalKey() {
        return "KEY_NOTIFY_NOT_CLICK_NEXT_SEND_INTERVAL";
    }

    @Override
    protected String getClickTimeKey() {
        return "LAST_NOTIFY_ENTER_CLEAN_CLICK_TIME";
    }

    @Override
    protected int getBatteryThresholdDefault() {
        return 5;
    }

    @Override
    protected String getBatteryKey() {
        return "KEY_BATTERY_THRESHOLD_FOR_NOTICE_SEND";
    }

    @Override
    protected String getThresholdDefault() {
        return "1000/3000/5000";
    }

    @Override
    protected String getTimeKey() {
        return "KEY_SPACE_NOT_ENOUGH_NOTIFY_TIME";
    }

    @Override
    protected String getThresholdKey() {
        return "KEY_SPACE_NOT_ENOUGH_THRESHOLD_VALUES";
    }

    private SpaceNotEnoughNotifyHelper() {

    }
}
