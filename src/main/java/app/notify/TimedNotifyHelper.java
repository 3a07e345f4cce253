/*
 * Adds timing, interval, battery and threshold rules on top of the switch checks. It reads them
 * from the "com.vivo.appstore_clean_data" prefs using keys and defaults from the subclass.
 * checkNotifyCondition chains them all. Time windows stored as "HH:mm-HH:mm,HH:mm-HH:mm" become
 * millisecond ranges on today's date. Threshold strings such as "a/b/c" become sorted lists of
 * longs. Any bad stored value falls back to the subclass default.
 */
package app.notify;

import android.text.TextUtils;

import app.clean2.LongRange;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.BatteryHelper;
import com.vivo.appstore.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class TimedNotifyHelper extends AbstractNotifyHelper {


    protected TimedNotifyHelper() {
        super();
    }
    /**
     * Entries that fail Long.parseLong are logged and dropped, so "abc/2000" yields [2000]. The
     * survivors are sorted as requested.
     */
    private List<Long> parseLongList(String[] stringValues, boolean isAscOrder) {
        List<String> result = Arrays.asList(stringValues);
        List<Long> list = new ArrayList<>();
        if (CommonUtils.isEmpty(result)) return list;

        for (String item : result) {
            try {
                long value = Long.parseLong(item);
                list.add(value);
            } catch (NumberFormatException exception) {
                AppLog.logErrorException(tag, "transformStringArrayToIntList:", exception);
            }
        }
        return sortLongs(list, isAscOrder);
    }
    /**
     * Converts "HH:mm" to today's date at that time in the default time zone, with seconds and
     * milliseconds zeroed, so "20:00" becomes today 20:00:00.000. Empty input gives 0. A missing
     * colon or non-numeric part throws, which getScanTimeList catches.
     */
    private long convertTimeToMs(String time) {
        if (TextUtils.isEmpty(time)) {
            AppLog.logError(tag, "convertTimeToMs time is null");
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        String trimTime = time.trim();
        int index = trimTime.indexOf(":");
        int hour = Integer.parseInt(trimTime.substring(0, index));
        int minute = Integer.parseInt(trimTime.substring(index + 1));
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * If the stored string fails to parse, for any exception, the default is parsed instead and
     * written back over the stored value. Later reads then start from the default.
     */
    private List<LongRange> getScanTimeList(String timeKey, String defaultValue) {
        String saveTimeStr = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").getString(timeKey, defaultValue);
        List<LongRange> list = null;
        try {
            list = parseTimeRanges(saveTimeStr, defaultValue);
        } catch (Exception e) {
            AppLog.logErrorException(tag, "getRubbishScanTimeList", e);
            list = parseTimeRanges(defaultValue, defaultValue);
            PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").putString(timeKey, defaultValue);
        }
        return list;
    }
    /**
     * The interval counts from the end of the day of lastTime. Example: lastTime 10:00 on day D
     * with intervalDays 1 gives D 23:59:59.999 + 24 h. The result turns true only at the last
     * millisecond of D+1, in effect on day D+2.
     */
    private boolean isIntervalElapsed(long lastTime, int intervalDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastTime);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        long timeAtEndOfDay = calendar.getTimeInMillis();
        long delayTime = timeAtEndOfDay + intervalDays * 24 * 3600 * 1000L;
        return System.currentTimeMillis() >= delayTime;
    }
    /**
     * A single segment with more than one dash and no comma, such as "12:00-14:30-20:00", is
     * replaced by the default. Splitting on commas and dashes gives alternating start and end
     * tokens. Only the first four tokens are used, so at most two ranges are built. Example:
     * "12:00-14:30,20:00-22:30" gives ["12:00","14:30","20:00","22:30"] and two ranges. An odd
     * token count, such as "12:00", throws on arrays[i + 1].
     */
    private List<LongRange> parseTimeRanges(String timeRanges, String defaultValue) {
        if (TextUtils.isEmpty(timeRanges)) {
            timeRanges = defaultValue;
        }
        if (!timeRanges.contains(",") && (timeRanges.indexOf("-") != timeRanges.lastIndexOf("-"))) {
            timeRanges = defaultValue;
        }
        List<LongRange> list = new ArrayList<>();
        String[] arrays = timeRanges.split(",|\\-");
        int length = arrays.length > 4 ? 4 : arrays.length;
        for (int i = 0; i < length; i = i + 2) {
            long first = convertTimeToMs(arrays[i]);
            long second = convertTimeToMs(arrays[i + 1]);
            list.add(new LongRange(first, second));
        }
        return list;
    }

    /**
     * Ascending uses natural order. Otherwise the comparator puts larger values first.
     */
    private List<Long> sortLongs(List<Long> longs, boolean isAscOrder) {
        if (isAscOrder) {
            Collections.sort(longs);
        } else {
            Collections.sort(longs, new Comparator<Long>() {
                @Override
                public int compare(Long lhs, Long rhs) {
                    return (int) (rhs - lhs);
                }
            });
        }
        return longs;
    }

    /**
     * The check passes at or above the threshold percent, or while charging at any level. With a
     * threshold of 5, 3% on battery fails and 3% while charging passes.
     */
    protected boolean checkBatteryThreshold(int thresholdRatio) {
        final int batteryPercent = BatteryHelper.getBatteryPercent(context);
        if (batteryPercent >= thresholdRatio) {
            return true;
        }
        if (BatteryHelper.isBatteryCharging(context)) {
            return true;
        }
        return false;
    }
    /**
     * Returns true when now falls inside any range. It also returns true when the last entry in
     * the list reports now beyond its upper bound. With the defaults, 13:00 and 23:00 pass and
     * 16:00 fails. Null entries are skipped; a null last entry skips the past-end check.
     */
    public boolean isTimeForNotify() {
        AppLog.logDebugWithTag(tag, "checkIsTimeForSendNotify");
        List<LongRange> rubbishCleanNotifyRanges = getScanTimeList(getTimeKey(), getTimeRangesConfig());
        if (CommonUtils.isEmpty(rubbishCleanNotifyRanges)) {
            AppLog.logDebugWithTag(tag, "checkIsTimeForSendNotify--notify Times is null");
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        for (int iteratorIndex = 0; iteratorIndex < rubbishCleanNotifyRanges.size(); iteratorIndex++) {
            LongRange item = rubbishCleanNotifyRanges.get(iteratorIndex);
            if (item == null) {
                continue;
            } else {
                boolean inRange = item.isWithinRange(currentTimeMillis);
                if (inRange) {
                    return true;
                } else if (iteratorIndex == rubbishCleanNotifyRanges.size() - 1) {
                    if (item.isBeyondUpperBound(currentTimeMillis)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 已记录点击时间，或距上次通知已超过间隔天数时，返回 true
     */
    public boolean canSendAfterClick() {
        // These checks run in order: a nonzero click time allows sending at once, and a missing
        // last-notice time also allows it.
        final long checkTime = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").getLong(getClickTimeKey(), 0L);
        if(checkTime != 0L)  return true;
        final long lastTime = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").getLong(getLastTimeKey(), 0L);
        if(lastTime == 0L) return true;
        // An interval stored in prefs overrides the subclass's getIntervalDays() default.
        int memMeaningful = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").getInt(getIntervalKey(), getIntervalDays());
        return isIntervalElapsed(lastTime, memMeaningful);
    }
    /**
     * All send conditions together: the switches of isNotifyAllowed, no notice sent today, the
     * time window, the interval after the last notice (or a click), and the battery level.
     */
    public boolean checkNotifyCondition() {
        // The checks are evaluated left to right and stop at the first false. Later checks, such
        // as the battery read, run only when every earlier one passes.
        return isNotifyAllowed() && !isNotifyNeeded() && isTimeForNotify() && canSendAfterClick()
                && isBatteryConditionMet();
    }

    public boolean isBatteryConditionMet() {
        return checkBatteryThreshold(PrefsRegistry.getPrefs("com.vivo.appstore_clean_data")
                .getInt(getBatteryKey(), getBatteryThresholdDefault()));
    }

    /**
     * Returns null when the stored string is empty. If no entry parses, the subclass default
     * string is parsed instead, so "abc" yields the default list. The asc flag sets the sort
     * direction.
     */
    protected List<Long> getThresholdList(boolean asc) {
        final String thresholdsString = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data")
                .getString(getThresholdKey(), getThresholdDefault());
        if (TextUtils.isEmpty(thresholdsString)) {
            return null;
        }
        final String[] values = thresholdsString.trim().split("\\/");
        List<Long> result = parseLongList(values, asc);
        if (CommonUtils.isEmpty(result)) {
            result = parseLongList(getThresholdDefault().trim().split("\\/"), asc);
        }
        return result;
    }
    /**
     * Hooks supply the prefs keys. The *Default and config values are used when a key is absent
     * from the clean-data prefs.
     */
    protected abstract int getIntervalDays();
    protected abstract String getTimeRangesConfig();
    protected abstract String getIntervalKey();
    protected abstract String getClickTimeKey();
    protected abstract int getBatteryThresholdDefault();
    protected abstract String getBatteryKey();
    protected abstract String getThresholdDefault();
    protected abstract String getTimeKey();
    protected abstract String getThresholdKey();
}
