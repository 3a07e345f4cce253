/*
 * Static helpers shared across the app: Android API-level checks, null-or-empty tests, local-date
 * and elapsed-time checks, string joining and parsing, in-place list reordering, text coloring,
 * and a few reads of system services and default preferences. Most methods stand alone. The join
 * and list helpers reuse the empty checks, and the alias methods near the end delegate to
 * convert2String or isConfigSwitchOn. The only shared mutable state is the googlePackages list,
 * filled once when the class loads, and cachedDensityDpi, which keeps the first display density
 * read. Time checks read System.currentTimeMillis at each call, and preference checks read the
 * default store at each call.
 */
package com.vivo.appstore.utils;

import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import app.config.AppContext;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.core.R;
import com.vivo.appstore.manager.ChildJsonConfigManager;
import com.vivo.appstore.model.jsondata.ChildJsonConfigEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class CommonUtils {
    /**
     * Milliseconds in 24 hours (24 × 3600 × 1000); the date helpers use it as the length of one
     * day.
     */
    private static final long MILLIS_PER_DAY = 86400000L;
    /**
     * Public and mutable. The static block below fills it once at class load, and isGooglePackage
     * tests membership against it, so anything a caller adds changes that result.
     */
    public static final List<String> googlePackages = new ArrayList<>();
    /**
     * -1 means no density has been read yet; getDensityDpi stores its first reading here and
     * returns it from then on.
     */
    private static int cachedDensityDpi = -1;

    static {
        googlePackages.add("com.google.android.apps.maps");
        googlePackages.add("com.google.android.apps.plus");
        googlePackages.add("com.google.android.play.games");
        googlePackages.add("com.google.android.talk");
        googlePackages.add("com.google.android.music");
        googlePackages.add("com.google.android.videos");
        googlePackages.add("com.google.android.apps.books");
        googlePackages.add("com.google.android.apps.magazines");
        googlePackages.add("com.google.android.apps.docs");
        googlePackages.add("com.google.android.apps.photos");
        googlePackages.add("com.google.android.youtube");
        googlePackages.add("com.android.vending");
        googlePackages.add("com.google.android.gm");
        googlePackages.add("com.google.android.apps.genie.geniewidget");
        googlePackages.add("com.google.android.apps.maps");
        googlePackages.add("com.google.android.gms");
        googlePackages.add("com.android.chrome");
        googlePackages.add("com.google.android.googlequicksearchbox");
        googlePackages.add("com.google.android.apps.tachyon");
        googlePackages.add("com.google.android.marvin.talkback");
        googlePackages.add("com.google.android.webview");
    }

    /**
     * 是否大于等于android 15
     *
     * @return 是否大于等于android 15
     */
    public static boolean isAndroid15OrLater() {
        // True on API 35 and later; isBelowAndroid15 is its exact complement.
        return android.os.Build.VERSION.SDK_INT >= 35;
    }

    /**
     * 是否是android 8及以上
     *
     * @return true 是安卓 8及以上 false 不是
     */
    public static boolean isAndroidOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * 是否是android 7及以上
     *
     * @return true 是安卓 7及以上, false 不是
     */
    public static boolean isAndroid7OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * API 30 and later. This is not the complement of isAndroid11OrBelow, because both return true
     * on API 30 itself.
     */
    public static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Gives the same result as isAboveAndroid15, which tests for a level strictly above 35.
     */
    public static boolean isAndroid16OrLater() {
        return Build.VERSION.SDK_INT >= 36;
    }

    /**
     * 是否是android 10及以上
     *
     * @return true 是安卓 10及以上, false 不是
     */
    public static boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * 是否是android 9及以上
     *
     * @return true 是安卓 9及以上, false 不是
     */
    public static boolean isAndroid9OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * 是否是android 9及以下
     *
     * @return true 是安卓 9及以下, false 不是
     */
    public static boolean isAndroid9OrBelow() {
        // Includes API 28, so it overlaps isAndroid9OrLater on that single level.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.P;
    }

    /**
     * 是否是android 12及以上
     *
     * @return true 是安卓 12及以上, false 不是
     */
    public static boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * 是否是android 13及以下
     *
     * @return true 是安卓 13及以下, false 不是
     */
    public static boolean isAndroid13OrBelow() {
        // Includes API 33 and turns false from API 34, where isAndroid14OrLater becomes true.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * 是否是android 14及以上
     *
     * @return true 是安卓 14及以上, false 不是
     */
    public static boolean isAndroid14OrLater() {
        return Build.VERSION.SDK_INT >= 34;
    }

    /**
     * 是否是android 15
     *
     * @return true 是安卓 15
     */
    public static boolean isAndroid15() {
        // Exact match on API 35 only, so it is false on 36 and later, unlike isAndroid15OrLater.
        return Build.VERSION.SDK_INT == 35;
    }

    /**
     * 是否是android 11及以下
     *
     * @return true 是安卓 11及以下, false 不是
     */
    public static boolean isAndroid11OrBelow() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.R;
    }

    /**
     * 是否是android 8.0 或者 android 8.1
     *
     * @return true 是安卓 8.0 或者 android 8.1, false 不是
     */
    public static boolean isAndroidOreo() {
        // Matches only API 26 and 27; from API 28 up this is false even though
        // isAndroidOreoOrLater is true.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
    }

    /**
     * 是否是android 9到android 12L
     *
     * @return true 是android 9到android 12L, false 不是android 9到android 12L
     */
    public static boolean isAndroid9To12L() {
        // Inclusive range from API 28 to API 32, the level the S_V2 case in getOsMajorVersion also
        // maps to 12.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && (Build.VERSION.SDK_INT <= 32);
    }

    /**
     * 是否是android 10到android 11
     *
     * @return true 是安卓 10到android 11, false 不是安android 10到android 11
     */
    public static boolean isAndroid10To11() {
        // Inclusive range from API 29 to API 30.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R);
    }

    /**
     * 是否是小于android 15
     *
     * @return true 是android 15以下, false 不是android 15以下
     */
    public static boolean isBelowAndroid15() {
        return Build.VERSION.SDK_INT < 35;
    }

    public static boolean isAboveAndroid14() {
        // Strictly greater than 34, so it equals isAndroid15OrLater and differs from
        // isAndroid14OrLater only on API 34.
        return Build.VERSION.SDK_INT > 34;
    }

    /**
     * The empty checks treat null and size zero alike, so callers need no separate null check; a
     * size is never negative, so <= 0 acts as == 0.
     */
    public static boolean isEmptySparseArray(SparseArray<?> sparseArray) {
        return null == sparseArray || sparseArray.size() <= 0;
    }

    public static boolean isEmptyCollection(Collection<?> col) {
        return null == col || col.size() <= 0;
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.size() <= 0;
    }

    public static boolean isEmptyJsonArray(JSONArray array) {
        return null == array || array.length() <= 0;
    }

    /**
     * 当前时间是否已过今天中与time相同的时刻
     */
    public static boolean isTimeOfDayPassed(long time) {
        // now is read once and used both for today's date and for the comparison, so both refer to
        // the same instant.
        long now = System.currentTimeMillis();
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(now);
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(time);
        // 保留time的时分秒，日期换成今天
        targetCalendar.set(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH),
                nowCalendar.get(Calendar.DAY_OF_MONTH));
        // Strictly later: at the exact millisecond the result is false. Example in the default
        // zone: a time holding 08:00 on any day gives true at 09:15 today and false at 07:59.
        return now > targetCalendar.getTimeInMillis();
    }

    public static boolean isTimeOverOneYear(long time) {
        boolean isOverOneYear;
        // time - now is positive only for a future time, and integer division drops the partial
        // day. So 365.9 days ahead gives 365 and false, 366 whole days ahead gives true, and any
        // past time gives false.
        long timePeriod = time - System.currentTimeMillis();
        if (timePeriod / (24 * 3600 * 1000L) > 365) {
            isOverOneYear = true;
        } else {
            isOverOneYear = false;
        }
        return isOverOneYear;
    }

    /**
     * 判断同一天
     *
     * @param key 存储时间的key
     */
    public static boolean isSameDayPref(String key) {
        return isSameDayAsStored(PrefsRegistry.getDefaultPrefs(), key);
    }

    public static boolean isSameDayAsStored(AppPrefs prefs, String key) {
        if (null == prefs) {
            return false;
        }
        // A missing key reads as 0, so an unset key and a stored 0 both return false.
        long storedTime = prefs.getLong(key, 0);
        if (storedTime == 0) {
            return false;
        }

        long now = System.currentTimeMillis();
        long diff = now - storedTime;
        // Two stamps more than a day apart in either direction cannot share a date, so they exit
        // before the time-zone arithmetic.
        if (diff > MILLIS_PER_DAY || diff < -MILLIS_PER_DAY) {
            return false;
        }
        // Shifts each instant by the default zone's offset at that instant, daylight saving
        // included, then integer-divides by a day to get a local day index; equal indices mean the
        // same local date. Example at UTC+8: stored 23:30 and now 00:10 the next day are 40
        // minutes apart, but their indices differ, so the result is false.
        return (storedTime + TimeZone.getDefault().getOffset(storedTime)) / MILLIS_PER_DAY == (now + TimeZone.getDefault().getOffset(now)) / MILLIS_PER_DAY;
    }

    public static void incrementDefaultPref(String key, int delta) {
        incrementPrefValue(PrefsRegistry.getDefaultPrefs(), key, delta);
    }

    public static void incrementPrefValue(AppPrefs prefs, String key, int delta) {
        if (null == prefs) {
            return;
        }
        // A missing key starts from 0, so a delta of 3 on an unset key stores 3; the sum wraps on
        // int overflow, as int addition does.
        prefs.putInt(key, prefs.getInt(key, 0) + delta);
    }

    public static boolean isPrefFlagSet(String key, int defaultValue) {
        // When the key is absent, defaultValue is returned as the value, so passing 1 makes a missing key
        // count as set.
        return PrefsRegistry.getDefaultPrefs().getInt(key, defaultValue) == 1;
    }

    @SuppressLint("NewApi")
    public static HashMap<String, Long> getRecentUsageStats() {
        HashMap<String, Long> packageToUsageMap = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        // The query window starts 100 days before now in the local calendar.
        calendar.add(Calendar.DAY_OF_YEAR, -100);
        UsageStatsManager usageStatsManager = (UsageStatsManager) AppContext.getInstance().getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        // With INTERVAL_BEST the system picks the bucket sizes for the range, so one package can
        // appear in several entries.
        List<UsageStats> dailyStats = usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_BEST,
                calendar.getTimeInMillis(),
                System.currentTimeMillis());

        if (dailyStats != null) {
            for (UsageStats usageStats : dailyStats) {
                // A later entry overwrites an earlier one for the same package, so each value
                // comes from the last matching entry in the list, not necessarily the latest use;
                // a null list leaves the map empty.
                packageToUsageMap.put(usageStats.getPackageName(), usageStats.getLastTimeUsed());
            }
        }
        return packageToUsageMap;
    }

    public static boolean isLettersOnly(String text) {
        // Only ASCII letters match: "abc" is true, "ab1" and "é" are false, and null or empty text
        // returns false before the regex runs.
        return !TextUtils.isEmpty(text) && Pattern.matches("^[A-Za-z]+$", text);
    }

    public static boolean isIntegerString(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // An optional leading + or -, then one or more digits: "+12" and "-7" match, while "-",
        // "1.0" and " 1" do not. Length is not limited, so a match can still be out of int or long
        // range.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
        return pattern.matcher(text).matches();
    }

    public static List removeDuplicates(List list) {
        // The order after the call follows HashSet iteration, not the input order. The same list
        // object is cleared, refilled and returned, so it must be modifiable, and a null list
        // throws from the HashSet constructor.
        HashSet set = new HashSet(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    public static int getOsMajorVersion() {
        // API 28 to 34 map straight to release numbers. Every other level, below 28 or from 35 up,
        // falls through to parsing Build.VERSION.RELEASE.
        switch (android.os.Build.VERSION.SDK_INT) {
            case 34: // Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                return 14;
            case 33: // Build.VERSION_CODES.TIRAMISU
                return 13;
            case 32: // Build.VERSION_CODES.S_V2
            case 31: // Build.VERSION_CODES.S
                return 12;
            case 30: // Build.VERSION_CODES.R
                return 11;
            case 29: // Build.VERSION_CODES.Q
                return 10;
            case 28: // Build.VERSION_CODES.P
                return 9;
            default:
                String sysVersion = android.os.Build.VERSION.RELEASE;
                if (!TextUtils.isEmpty(sysVersion)) {
                    int majorVersion = 0;
                    // Takes the text before the first dot, so "8.1.0" gives 8 and "15" gives 15; a
                    // non-numeric first part is logged and leaves 0.
                    String[] split = sysVersion.split("\\.");
                    try {
                        majorVersion = Integer.parseInt(split[0]);
                    } catch (Exception e) {
                        AppLog.logErrorException("Utils", "getVersionName over android 15 error, ", e);
                    }
                    return majorVersion;
                }
                // Empty RELEASE also gives 0, so 0 means the major version could not be worked
                // out.
                return 0;
        }
    }

    public static boolean isGooglePackage(String packageName) {
        // Exact, case-sensitive match against googlePackages; null returns false because the list
        // holds no null entries.
        return googlePackages.contains(packageName);
    }

    /**
     * 省流量模式已开启且当前不是WiFi时返回true
     */
    public static boolean isDataSavingEnabled(Context context) {
        // The saving switch is read first, and the network is checked only when the switch is on.
        boolean save_data = PrefsRegistry.getDefaultPrefs().getBoolean3(
                "com.vivo.appstore.KEY_SAVE_DATA_PATTERN", false);
        if (!save_data) {
            return false;
        }
        return !NetUtils.isWifi(context);
    }

    public static boolean isEmptyArray(Object[] objects) {
        return null == objects || objects.length <= 0;
    }

    public static boolean isEmptyOrNullString(String text) {
        // Only the exact lowercase text "null" is treated as empty; "NULL" and " null" count as
        // non-empty.
        return TextUtils.isEmpty(text) || text.equals("null");
    }

    public static String booleanToString(boolean value) {
        return value ? "1" : "0";
    }

    public static <T> T requireNonNull(T value) {
        if (null == value) {
            throw new NullPointerException();
        }
        return value;
    }

    public static boolean hasAllFlags(long flag, long mask) {
        // True when every bit of mask is set in flag: flag 0b1011 with mask 0b0011 is true, with
        // mask 0b0110 it is false, and mask 0 is always true.
        return mask == (flag & mask);
    }

    public static boolean isNull(Object value) {
        return null == value;
    }

    public static boolean isPushEnabled() {
        // Defaults to true, so push counts as enabled while the key has never been written.
        return PrefsRegistry.getDefaultPrefs().getBoolean3("com.vivo.appstore.KEY_OPEN_PUSH", true);
    }

    public static boolean isAppUpdateRemindOn() {
        // Defaults to on when the key is absent, the same as isPushEnabled.
        return PrefsRegistry.getDefaultPrefs().getBoolean3("com.vivo.appstore.KEY_APP_UPDATE_REMIND", true);
    }

    /**
     * hh:mm-hh:mm
     */
    public static boolean isValidTimeRange(String timeRange) {
        if (TextUtils.isEmpty(timeRange)) {
            return false;
        }
        // Together the two alternatives accept hours 00 to 23: [0-1][0-9] covers 00–19, and
        // [0-2][0-3] adds 20–23 while its other matches repeat the first set.
        String regexHour = "(?:(?:[0-2][0-3])|(?:[0-1][0-9]))";
        String regexMinute = "[0-5][0-9]";
        String regexTime = regexHour + ":" + regexMinute;
        String regex = "^" + regexTime + "-" + regexTime + "$";
        Pattern pattern = Pattern.compile(regex);
        // "08:00-23:59" matches; "24:00-01:00", "8:00-09:00" and text with spaces do not. Start
        // and end are not compared, so a range that crosses midnight is accepted.
        return pattern.matcher(timeRange).matches();
    }

    public static List<String> splitToList(String src) {
        if (TextUtils.isEmpty(src)) {
            return new ArrayList<String>();
        }
        // String.split drops trailing empty parts and does not trim, so "a,,b," gives [a, "", b].
        // The result is a new ArrayList that callers may modify.
        String[] arrays = src.split(",");
        return new ArrayList<>(Arrays.asList(arrays));
    }

    public static boolean isExpired(long time, long validTime) {
        AppLog.logDebugWithTag("Utils", "isOverValidTime lastTime " + time + " validTime " + validTime);
        // Uses the absolute difference, so a time more than validTime in the future also counts as
        // expired; exactly validTime away does not.
        boolean overValidTime = Math.abs(System.currentTimeMillis() - time) > validTime;
        AppLog.logDebugWithTag("Utils", "isOverValidTime " + overValidTime);
        return overValidTime;
    }

    public static String joinWithComma(Collection<String> list) {
        if (isEmptyCollection(list)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String item : list) {
            // The separator depends on what the builder already holds, so leading empty items add
            // no comma: ["", "b"] gives "b", while ["a", "", "b"] gives "a,,b". Null items are
            // appended as "null".
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(item);
        }
        return builder.toString();
    }

    public static boolean isWithinToday(long time) {
        long now = System.currentTimeMillis();
        // Anything a full day or more away is rejected before the calendar is built.
        if (Math.abs(now - time) >= MILLIS_PER_DAY) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // Truncates now to local midnight, and time must then fall in the 24 hours from there.
        // Example: at 15:00, 09:00 today gives a diff of 9 h and true, while 23:00 yesterday gives
        // a negative diff and false.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long diff = time - calendar.getTimeInMillis();
        return diff >= 0 && diff < MILLIS_PER_DAY;
    }

    public static boolean isCompatibleAlways() {
        return true;
    }

    public static boolean isAlwaysTrue() {
        return true;
    }

    public static String distinctLimit(List<String> list, int limit) {
        if (isEmptyCollection(list)) {
            return "";
        }
        // The map serves only as a seen-set; its size is the count of distinct items kept so far.
        Map<String, String> distinctMap = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        // Walks from the end so the last occurrences are the ones kept. Each first-seen item is
        // appended, a repeat is removed from the list, and once limit distinct items are held
        // every earlier item is removed. Example: [a, b, a, c] with limit 2 returns "c,a" and
        // leaves the list as [a, c]. The list must be modifiable, and a limit of 0 or less removes
        // every item and returns "".
        for (int i = list.size() - 1; i >= 0; i--) {
            if (distinctMap.size() >= limit) {
                list.remove(i);
                continue;
            }
            String item = list.get(i);
            Object value = distinctMap.get(item);
            if (null != value) {
                list.remove(i);
            } else {
                distinctMap.put(item, item);
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(item);
            }
        }
        return builder.toString();
    }

    public static String joinWithPipe(String[] array) {
        if (isEmptyArray(array)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            String item = array[i];
            // Null and empty items are skipped, and the separator depends on what has already
            // been written.
            if (!TextUtils.isEmpty(item)) {
                // Example: [a, null, "", b] gives "a|b", and [null, b] gives "b" with no leading
                // bar.
                if (builder.length() > 0) {
                    builder.append("|");
                }
                builder.append(item);
            }
        }
        return builder.toString();
    }

    public static void exitApp() {
        // Any exception from either call is swallowed, so the caller gets no signal of failure.
        try {
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            //ignore
        }
    }

    public static int applyAlpha(float alpha, int baseColor) {
        // alpha is clamped to the 0..1 range, then scaled to a byte: 0.5 gives (int)127.5 = 127,
        // 1.2 gives 255 and -0.1 gives 0.
        int alphaBytes = Math.min(255, Math.max(0, (int) (alpha * 255)));
        // Keeps the RGB of baseColor and replaces its alpha, so alpha 127 with 0xFF336699 gives
        // 0x7F336699. Addition works like OR here because the two parts share no bits.
        return (alphaBytes << 24) + (baseColor & 0x00FFFFFF);
    }

    public static String getDefaultFeatureDetail(Context context, long id) {
        if (null == context) {
            return null;
        }
        // 取有效值
        String[] featureDetails = context.getResources().getStringArray(R.array.new_feature_detail_default);
        // An empty resource array returns null.
        if (featureDetails.length > 0) {
            // Math.abs keeps negative ids in range: id -7 with 3 entries gives -7 % 3 = -1, so
            // index 1, and id 7 also gives index 1.
            int pos = (int) Math.abs(id % featureDetails.length);
            return featureDetails[pos];
        }
        return null;
    }

    public static Object[] listToArray(List list) {
        if (isEmptyCollection(list)) {
            // Returns null, not an empty array, for a null or empty list.
            return null;
        }
        // The copy goes into a String[], so every element must be a String; otherwise toArray
        // throws ArrayStoreException.
        String[] array = new String[list.size()];
        list.toArray(array);
        return array;
    }

    /**
     * defColor is passed to Resources.getColor, so it must be a color resource id, not a color
     * value. It is used for empty input and for text that Color.parseColor rejects, such as
     * "#12345".
     */
    public static int parseColorOrDefault(String colorString, int defColor) {
        Context context = AppContext.getInstance().getContext();

        if (TextUtils.isEmpty(colorString)) {
            return context.getResources().getColor(defColor);
        }
        try {
            // The input is trimmed first, so " #FF0000 " still parses.
            return Color.parseColor(colorString.trim());
        } catch (IllegalArgumentException e) {
            AppLog.logErrorException("Utils", "parseColor error: colorString = " + colorString, e);
            return context.getResources().getColor(defColor);
        }
    }

    public static boolean isEmbeddedJump(Uri uri) {
        if (null == uri) {
            return false;
        }
        String url = uri.toString();
        // The substring test is only a cheap pre-check. The result comes from the parsed query
        // parameter, which must equal "1" exactly, so embedded_jump=true gives false.
        if (url.contains("embedded_jump")) {
            String embeddedParam = uri.getQueryParameter("embedded_jump");
            return "1".equals(embeddedParam);
        }
        return false;
    }

    public static Map<String, String> parseQueryParams(String query) {
        Map<String, String> map = new HashMap<>();
        if (null != query) {
            // No URL decoding is done. Each part is split on "=": parts without a value are
            // skipped, for both "a" and "a=" because split drops the trailing empty part. "a=b=c"
            // keeps only b, and a repeated key keeps its last value.
            String[] arr = query.split("[&]");
            for (String param : arr) {
                String[] keyVal = param.split("[=]");
                if (keyVal.length > 1) {
                    map.put(keyVal[0], keyVal[1]);
                }
            }
        }
        return map;
    }

    public static int getSuperiorPkgNum() {
        // 5 is the fallback whenever the config is missing or holds a count of zero or less.
        int num = 5;
        ChildJsonConfigEntity configEntity = ChildJsonConfigManager.getChildJsonConfig();
        if (configEntity != null && configEntity.superiorPkgNum > 0) {
            num = configEntity.superiorPkgNum;
        }
        return num;
    }

    public static SpannableStringBuilder highlightLastMatch(String content, int originalColor, String highlightStr, int highlightColor) {
        // Returns null when either string is empty or there is no match, so callers must handle
        // null.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(highlightStr) || !content.contains(highlightStr)) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // When the two colors are equal no split is needed, and one span covers the whole text.
        if (originalColor == highlightColor) {
            builder.setSpan(new ForegroundColorSpan(originalColor), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }
        // 依然安全的取最后一个index
        int start = content.lastIndexOf(highlightStr);
        int end = highlightStr.length() + start;
        // Spans before and after the match are added only when they are non-empty. Example:
        // content "abcab" with highlight "ab" gives start 3, end 5 and a tail of length 0, so
        // [0,3) gets the original color and [3,5) the highlight color.
        int e = content.length() - end;
        if (start != 0) {
            builder.setSpan(new ForegroundColorSpan(originalColor), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.setSpan(new ForegroundColorSpan(highlightColor), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (e != 0) {
            builder.setSpan(new ForegroundColorSpan(originalColor), end, end + e,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static <T> void rotateList(List<T> list, int position) {
        // Logs and leaves the list unchanged for a null or empty list or a position outside
        // 0..size-1.
        if (isEmptyCollection(list) || position < 0 || position >= list.size()) {
            AppLog.logError("Utils", "list data or position is no correct! list = " + list
                    + " , position = " + position);
            return;
        }
        List<T> rotateList = new ArrayList<>();
        // 从position位置切片，依次遍历到最后一个
        for (int i = position; i < list.size(); i++) {
            rotateList.add(list.get(i));
        }
        // Example: [a, b, c, d] with position 2 becomes [c, d, a, b], and position 0 keeps the
        // order. The same list object is cleared and refilled below, so it must be modifiable.
        for (int i = 0; i < position; i++) {
            rotateList.add(list.get(i));
        }
        list.clear();
        list.addAll(rotateList);
    }

    public static boolean areNotificationsEnabled2(Context ctx) {
        if (null == ctx) {
            return false;
        }
        return NotificationManagerCompat.from(ctx).areNotificationsEnabled();
    }

    public static <T> List<T> pickRandom(List<T> src, int k) {
        // When k reaches or exceeds the size, the source list itself is returned unchanged, not a
        // copy.
        if (isEmptyCollection(src) || src.size() <= k) {
            return src;
        }
        List<T> dest = new ArrayList<>();
        int n = src.size();
        int take = k;
        Random random = new Random();
        // Each pick removes its element from src, so src is changed by the call and n shrinks to
        // match its size. For example, 10 items with k 3 returns 3 items and leaves 7 in src; a k
        // of 0 or less returns an empty list.
        while (take > 0) {
            dest.add(src.remove(random.nextInt(n)));
            take--;
            n--;
        }
        return dest;
    }

    public static String getPathWithQuery(Uri uri) {
        if (null == uri) {
            return "";
        }
        String path = uri.getPath();
        // Appends everything from the first "?" of the full string, fragment included: for a URI
        // ending in "/detail?id=5#top" the result is "/detail?id=5#top". The path comes from
        // getPath in decoded form, while the query part stays as written.
        if (uri.toString().contains("?")) {
            return path + uri.toString().substring(uri.toString().indexOf("?"));
        } else {
            return path;
        }
    }

    public static int getDensityDpi(final Context ctx) {
        // The display is read only while nothing is cached, and a null context then returns -1.
        // Once cached, later calls return that first reading whatever context they pass.
        if (cachedDensityDpi == -1 && null != ctx) {
            WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int densityDpi = displayMetrics.densityDpi;
            cachedDensityDpi = densityDpi;
        }
        return cachedDensityDpi;
    }

    public static boolean isAboveAndroid15() {
        // Strictly above API 35, so this matches isAndroid16OrLater rather than
        // isAndroid15OrLater.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    public static String toStringOrNull(Object object) {
        return null == object ? null : object.toString();
    }

    public static void ensureExtrasReadable(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        try {
            // Calling size() makes the Bundle read its contents. If that throws, the error is
            // logged and the extras are replaced with an empty Bundle, so later reads on this
            // intent see no extras instead of failing.
            intent.getExtras().size();
        } catch (Exception e) {
            AppLog.logThrowable("Utils", e);
            intent.replaceExtras(new Bundle());
        }
    }

    // ---- Helpers that callers across the app use under these names (GeneralUtils is the same class).

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * The same test as TextUtils.isEmpty; unlike isEmptyOrNullString, the text "null" counts as
     * non-empty here.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptySet(java.util.Set<?> set) {
        return set == null || set.isEmpty();
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * This check and the next two run the same test as isAndroidOreoOrLater: API 26 and later.
     */
    public static boolean isAndroid8OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * The same test as isAndroid7OrLater, API 24 and later, so it is true on API 24 itself.
     */
    public static boolean isAboveAndroid7() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** Whether views get onVisibilityAggregated (API 24 and later). */
    public static boolean useAggregatedVisibility() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** A server switch kept as an int in the default preferences: on when it equals 1. */
    public static boolean isConfigSwitchOn(String key, int defValue) {
        // A missing key yields defValue, so a defValue of 1 makes an absent switch count as on.
        // Only the exact value 1 means on, so a stored 2 is off.
        return PrefsRegistry.getDefaultPrefs().getInt(key, defValue) == 1;
    }

    public static boolean isConfigEnabled(String key, int defValue) {
        return isConfigSwitchOn(key, defValue);
    }

    /** Comma-joined items, "" for none. */
    public static String convert2String(Collection<?> items) {
        if (items == null || items.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Items go through StringBuilder.append(Object), so null shows as "null" and other items
        // use toString; as in joinWithComma, leading empty items add no comma.
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static String joinList(Collection<?> items) {
        return convert2String(items);
    }

    public static String listToString(Collection<?> items) {
        return convert2String(items);
    }

    public static String joinToString(Collection<?> items) {
        return convert2String(items);
    }

    /** Comma-joined first {@code limit} items. */
    public static String joinListWithLimit(List<?> items, int limit) {
        if (items == null || items.isEmpty() || limit <= 0) {
            return "";
        }
        // The string is built at once from the subList view, so limit 3 on [a, b] joins both
        // items, giving "a,b".
        return convert2String(items.subList(0, Math.min(limit, items.size())));
    }

    /** Whether {@code time} falls on today's date (local time zone). */
    public static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Compares year and day-of-year in the default time zone and calendar, with no one-day
        // pre-check as in isWithinToday.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /** Whether at least {@code interval} ms have passed since {@code lastTime} (or the clock went back). */
    public static boolean isIntervalPassed(long lastTime, long interval) {
        long elapsed = System.currentTimeMillis() - lastTime;
        // Example: with last 10:00 and an interval of 1 h, 10:30 gives false and 11:00 gives true;
        // a lastTime in the future gives a negative elapsed value and true.
        return elapsed < 0 || elapsed >= interval;
    }

    public static boolean isNetworkAvailable() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return false;
        }
        android.net.ConnectivityManager cm =
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing context or ConnectivityManager counts as no network.
        if (cm == null) {
            return false;
        }
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Class name of the activity on top of this app's task, "" when unknown. */
    @SuppressWarnings("deprecation")
    public static String getTopActivityName() {
        try {
            Context context = AppContext.getInstance().getContext();
            android.app.ActivityManager am =
                    (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for one task only. Any Throwable, from a null context or a refused call, is
            // logged, and the method then returns "".
            List<android.app.ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getClassName();
            }
        } catch (Throwable e) {
            AppLog.logThrowable("Utils", e);
        }
        return "";
    }

    /** Shrinks the view a little while it is pressed. */
    public static void setDefaultClickScale(final android.view.View view) {
        if (view == null) {
            return;
        }
        // setOnTouchListener replaces any touch listener the view already has.
        view.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
                // Both UP and CANCEL restore full size, so a press that is cancelled does not
                // leave the view shrunk.
                switch (event.getActionMasked()) {
                    case android.view.MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).start();
                        break;
                    case android.view.MotionEvent.ACTION_UP:
                    case android.view.MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click and
                // long-press handling still run.
                return false;
            }
        });
    }

    /**
     * Logs how an activity that other apps may start was started: its component, action, data
     * and the extras' keys. A null intent logs nothing.
     */
    public static void activityStarterReporter(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = null;
        try {
            // getExtras can throw while reading the Bundle. The error is logged, and the log line
            // below still runs with extras null.
            extras = intent.getExtras();
        } catch (Exception e) {
            AppLog.logErrorException("Utils", "activityStarterReporter read extras error, ", e);
        }
        // Only the keys of the extras are logged, not their values.
        AppLog.logInfo("Utils", "activityStarterReporter component:" + intent.getComponent()
                + " action:" + intent.getAction() + " data:" + intent.getData()
                + " extras:" + (extras == null ? null : extras.keySet()));
    }
}
