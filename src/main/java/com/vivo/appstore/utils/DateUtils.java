/*
 * Parses, formats and compares dates and times. It covers date and date-time windows, whether now
 * falls in daily HH:mm periods, day-count gaps and month labels. Several methods share static
 * SimpleDateFormat instances and one static Calendar, and each comparison uses the device clock at
 * call time. Month labels come from a resource array read when the class is first loaded, so the
 * application context must be available by then.
 */
package com.vivo.appstore.utils;

import android.text.TextUtils;
import android.util.Pair;

import com.vivo.appstore.core.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.config.AppContext;

/**
 * 提供一系列的与日期、时间相关的封装方法
 */

public class DateUtils {
    private static final String LOG_TAG = "DateUtil";

    /**
     * 将日期Date 转为指定格式String 返回
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");;

    /**
     * 将日期yyyy-MM-dd HH:mm:ss Date 转为指定格式String 返回
     */
    private static final SimpleDateFormat DATE_TIME_FORMAT_12 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 将日期yyyy-MM-dd HH:mm:ss Date 转为指定格式String 返回
     */
    private static final SimpleDateFormat DATE_TIME_FORMAT_24 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Used only by getMonthIndex, which overwrites its time on each call.
     */
    private static final Calendar CALENDAR = Calendar.getInstance();

    private static final String[] MONTH_TEXTS = AppContext.getInstance().getContext().getResources().
            getStringArray(R.array.month_text);

    /**
     * Works on yyyy-MM-dd values. checkInRange moves the end forward one day so the whole end day
     * counts, while now must be strictly after midnight of the start day.
     */
    public static boolean isCurrentDayInRange(String startDay, String endDay) {
        AppLog.logDebugObjects(LOG_TAG, "checkCurrentDayInTargetRange, startDay: ",
                startDay, ", endDay: ", endDay);
        return checkInRange(DATE_FORMAT, startDay, endDay, true);
    }

    /**
     * Compares full yyyy-MM-dd HH:mm:ss values with both bounds exclusive and no extension of the
     * end.
     */
    public static boolean isCurrentTimeInRange(String startTime, String endTime) {
        AppLog.logDebugObjects(LOG_TAG, "checkCurrentTimeInTargetRange, startTime: ",
                startTime, ", endTime: ", endTime);
        return checkInRange(DATE_TIME_FORMAT_12, startTime, endTime, false);
    }

    /**
     * True only when start is strictly earlier than end; equal times, reversed times or a parse
     * failure give false.
     */
    public static boolean isStartNotAfterEnd(String startTime, String endTime) {
        try {
            boolean isAfter;
            Date start = DATE_TIME_FORMAT_12.parse(startTime);
            Date end = DATE_TIME_FORMAT_12.parse(endTime);
            isAfter = start.after(end) || start.equals(end);
            return !isAfter;
        } catch (ParseException e) {
            AppLog.logThrowable(LOG_TAG, e);
            return false;
        }
    }

    /**
     * The gap is absolute, so future times count as well as past ones. For days = 2 the limit is 2
     * * 86,400,000 = 172,800,000 ms, computed in long so large day counts do not overflow int.
     */
    public static boolean isWithinDays(String currentTime, int days) {
        if (days <= 0) {
            return false;
        }
        try {
            Date date = DATE_TIME_FORMAT_12.parse(currentTime);
            long delta = Math.abs(new Date().getTime() - date.getTime());
            return delta < days * 24L * 60 * 60 * 1000;
        } catch (ParseException e) {
            AppLog.logError(LOG_TAG, "checkTimeValidity : " + e);
        }
        return false;
    }

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Pins the zone to GMT+08 so the result does not depend on the device zone; a new formatter is
     * built on every call.
     */
    public static String formatDateGmt8(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        TimeZone tz = TimeZone.getTimeZone("GMT+08");
        format.setTimeZone(tz);
        return format.format(new Date(time));
    }

    public static String formatDate(long time) {
        return formatDateWithPattern(time, "yyyy-MM-dd");
    }

    /**
     * An empty pattern returns an empty string; a non-empty pattern that SimpleDateFormat cannot
     * accept throws IllegalArgumentException.
     */
    public static String formatDateWithPattern(long time, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(time));
    }

    public static String nowDateTime() {
        return DATE_TIME_FORMAT_24.format(new Date());
    }

    /**
     * Calendar.MONTH is zero-based, so January gives 0 and indexes MONTH_TEXTS directly.
     */
    private static int getMonthIndex(long time) {
        CALENDAR.setTimeInMillis(time);
        return CALENDAR.get(Calendar.MONTH);
    }

    public static String getMonthText(long time) {
        int index = getMonthIndex(time);
        // Returns an empty string if the resource array has fewer entries than the month index
        // needs.
        if (index >= 0 && index < MONTH_TEXTS.length) {
            return MONTH_TEXTS[index];
        }
        return "";
    }

    /**
     * GMT+8 当前小时是否不早于六点
     */
    public static boolean isAfter6AM() {
        boolean isEarlyMorning;
        TimeZone timeZone = TimeZone.getTimeZone("GMT+08");
        Calendar calendar = Calendar.getInstance(timeZone);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        AppLog.logDebugObjects(LOG_TAG, "currentTime", hour);
        isEarlyMorning = hour >= 6;
        return isEarlyMorning;
    }

    /**
     * endDay parses to midnight at the start of that day in the device zone, so this is already
     * true during endDay itself. A parse failure gives false.
     */
    public static boolean isPastDay(String endDay) {
        try {
            Date end = DATE_FORMAT.parse(endDay);
            Date currentDate = new Date();
            AppLog.logDebugObjects(LOG_TAG, "endDay: ", endDay, ", currentDate: ", currentDate);
            return currentDate.after(end);
        } catch (Exception e) {
            AppLog.logErrorException(LOG_TAG, "parse date error, ", e);
            return false;
        }
    }

    /**
     * Counts whole days by truncation: a 47-hour gap is 1 day, so with maxDays 2 this is true. The
     * product 24*60*60*1000 = 86,400,000 fits in int.
     */
    public static boolean isWithinDayCount(long gapStart, long gapEnd, int maxDays) {
        long millSecond = Math.abs(gapStart - gapEnd);
        int day = (int) (millSecond / (24 * 60 * 60 * 1000));
        return day < maxDays;
    }

    /**
     * Takes comma-separated HH:mm-HH:mm periods and is true if now falls in any one of them.
     */
    public static boolean isInAnyTimeRange(String pushTimePeriod) {
        if (TextUtils.isEmpty(pushTimePeriod)) {
            return false;
        }
        String[] timeRanges = pushTimePeriod.split(",");
        for (String timeRange : timeRanges) {
            if (isInTimeRange(timeRange)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析当前时间所处的时间范围
     */
    public static Pair<Boolean, Integer> parseTimeRange(String pushTimePeriod) {
        if (TextUtils.isEmpty(pushTimePeriod)) {
            return new Pair<>(false, -1);
        }
        String[] timeRanges = pushTimePeriod.split(",");
        for (int i = 0; i < timeRanges.length; i++) {
            if (isInTimeRange(timeRanges[i])) {
                // Only the first two periods get an index, 0 or 1; a match in the third or a later
                // period returns true with -1.
                int timeRange = -1;
                if (i == 0) {
                    timeRange = 0;
                } else if (i == 1) {
                    timeRange = 1;
                }
                return new Pair<>(true, timeRange);
            }
        }
        return new Pair<>(false, -1);
    }

    /**
     * 判断当前时间是否在时间范围内。结束时间小于开始时间，表示跨天，结束时间默认加一天。
     *
     * @param timeRange HH:mm-HH:mm
     */
    private static boolean isInTimeRange(String timeRange) {
        // Malformed text, such as a missing '-' or ':' or a non-number, throws and is caught
        // below, giving false.
        try {
            String[] parts = timeRange.split("-");
            String startTime = parts[0];
            String endTime = parts[1];
            String[] startParts = startTime.split(":");
            String[] endParts = endTime.split(":");
            int startHour = Integer.parseInt(startParts[0]);
            int startMinute = Integer.parseInt(startParts[1]);
            int endHour = Integer.parseInt(endParts[0]);
            int endMinute = Integer.parseInt(endParts[1]);
            // Start and end are placed on today's date; the milliseconds keep their current value,
            // since only hour, minute and second are set.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, startHour);
            calendar.set(Calendar.MINUTE, startMinute);
            calendar.set(Calendar.SECOND, 0);
            long startTimeInMillis = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, endHour);
            calendar.set(Calendar.MINUTE, endMinute);
            calendar.set(Calendar.SECOND, 0);
            // Example 22:00-06:00: end 06:00 today is earlier than start 22:00 today. At 05:00 the
            // check below returns true; otherwise end moves to 06:00 tomorrow and the range holds
            // from 22:00 on.
            if (calendar.getTimeInMillis() < startTimeInMillis) {
                // Before today's end, the current time is in the range that began yesterday.
                if (System.currentTimeMillis() <= calendar.getTimeInMillis()) {
                    return true;
                }
                calendar.add(Calendar.DATE, 1);
            }
            long endTimeInMillis = calendar.getTimeInMillis();
            long currentTimeInMillis = System.currentTimeMillis();
            // Both bounds are inclusive.
            if (currentTimeInMillis >= startTimeInMillis && currentTimeInMillis <= endTimeInMillis) {
                return true;
            }
        } catch (Exception e) {
            AppLog.logError(LOG_TAG, "parse time fail." + e.getMessage());
        }
        return false;
    }

    /**
     * Returns -1 for empty or unparseable text, otherwise epoch milliseconds read in the device
     * zone.
     */
    public static long parseDateTimeMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        try {
            Date date = DATE_TIME_FORMAT_24.parse(time);
            if (date == null) {
                return -1;
            }
            return date.getTime();
        } catch (Throwable throwable) {
            return -1;
        }
    }

    /**
     * Parses both bounds with the given format; when isOnlyDay is set the end moves forward one
     * calendar day. Now must lie strictly between the bounds, and any parse error gives false.
     */
    private static boolean checkInRange(SimpleDateFormat format, String startDay, String endDay, boolean isOnlyDay) {
        try {
            Date start = format.parse(startDay);
            Date end = format.parse(endDay);
            if (end != null && isOnlyDay) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(end);
                calendar.add(Calendar.DATE, 1);
                end = calendar.getTime();
            }

            Date current = new Date();
            return current.after(start) && current.before(end);
        } catch (Exception e) {
            AppLog.logError(LOG_TAG, "checkTimeInTargetRange error: " + e);
        }
        return false;
    }
}
