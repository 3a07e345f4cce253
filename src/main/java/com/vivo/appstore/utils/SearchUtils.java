/*
 * Groups search-page helpers: exposure counters for a new-phone module, checks of a result's show
 * type, and flag-based feature switches read from default preferences. Per-package exposure counts
 * live only in a static in-memory map. The module count and the icon and voice configs are
 * persisted through PrefsRegistry. getOverExposedNewPhoneApps reports packages whose in-memory
 * count has reached maxExposeCount, which setMaxExposeCount can change.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.appstore.R;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.data.BaseAppInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.prefs.PrefsRegistry;

public class SearchUtils {

    private static final String KEY_SEARCH_NEW_PHONE_EXPOSED = "KEY_SEARCH_NEW_PHONE_EXPOSED";
    private static final String KEY_SEARCH_ICON_CONFIG = "KEY_SEARCH_ICON_CONFIG";
    private static final String KEY_VOICE_SEARCH_CONFIG = "KEY_VOICE_SEARCH_CONFIG";

    /**
     * Maps a package name to its number of exposures in this process; it is not persisted, so
     * counts restart from zero when the process restarts.
     */
    private static Map<String, Integer> newPhoneExposedCounts = new ConcurrentHashMap<>();
    /**
     * Threshold at or above which a package counts as over-exposed; it defaults to 3 and only
     * setMaxExposeCount changes it.
     */
    private static int maxExposeCount = 3;

    public static int getNewPhoneModuleExposedCount() {
        return PrefsRegistry
                .getDefaultPrefs().getInt(KEY_SEARCH_NEW_PHONE_EXPOSED, 0);
    }

    public static String getOverExposedNewPhoneApps() {
        if (CommonUtils.isEmptyMap(newPhoneExposedCounts)) {
            return "";
        }

        Set<String> packageList = new HashSet<>();
        // With the default threshold of 3, a package incremented three times is listed and one
        // incremented twice is not. HashSet gives no fixed order in the joined string.
        for (String packageName : newPhoneExposedCounts.keySet()) {
            if (newPhoneExposedCounts.get(packageName) >= maxExposeCount) {
                packageList.add(packageName);
            }
        }
        return CommonUtils.joinWithComma(packageList);
    }

    public static String getSearchHint(Context context) {
        return context.getResources().getString(R.string.search_hint);
    }

    public static void incrementNewPhoneAppExposedCount(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // A package seen for the first time starts from 0, so its first call stores 1.
        int oldCount = 0;
        if (newPhoneExposedCounts.containsKey(packageName)) {
            oldCount = newPhoneExposedCounts.get(packageName);
        }
        AppLog.logDebugObjects("SearchUtil", "incrementNewPhoneAppExposedCount, packageName:" +
                packageName + ", oldCount:", oldCount);
        newPhoneExposedCounts.put(packageName, oldCount + 1);
    }

    public static void incrementNewPhoneModuleExposedCount() {
        int oldCount = PrefsRegistry
                .getDefaultPrefs().getInt(KEY_SEARCH_NEW_PHONE_EXPOSED, 0);
        AppLog.logDebugObjects("SearchUtil", "incrementNewPhoneModuleExposedCount, oldCount:",
                oldCount);
        // Read-modify-write on the persisted module counter; unlike the per-package map, the value
        // survives restarts.
        PrefsRegistry.getDefaultPrefs().putInt(KEY_SEARCH_NEW_PHONE_EXPOSED, oldCount + 1);
    }

    public static boolean isCategoryType(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        // Show type 4 qualifies only with a non-empty category. Types 1, 2 and 3 likewise need a
        // main tag, developer name or one-words text, and type 5 needs a parsed rank above 0.
        return appInfo.getShowType() == 4
                && !TextUtils.isEmpty(appInfo.getAppCategory());
    }

    public static boolean isShowTypeSeven(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        return appInfo.getShowType() == 7;
    }

    public static boolean isDeveloperType(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        return appInfo.getShowType() == 2
                && !TextUtils.isEmpty(appInfo.getDeveloperName());
    }

    public static boolean isShowTypeEmpty(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return true;
        }
        // Unlike the other predicates, null counts as true here, as does any show type of 0 or
        // below.
        return appInfo.getShowType() <= 0;
    }

    public static boolean isOneWordsType(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        return appInfo.getShowType() == 3
                && !TextUtils.isEmpty(appInfo.getOneWords());
    }

    public static boolean isShowTypeSix(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        return appInfo.getShowType() == 6;
    }

    public static boolean isRankedType(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        return appInfo
                .getShowType() == 5
                && NumberUtils.parseNumber(appInfo.getClassifedRank()) > 0;
    }

    public static boolean isShowTypeEight(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        return appInfo.getShowType() == 8;
    }

    public static boolean isSearchConfigEnabled() {
        // Delegates entirely to AppConfigManager.isSapCROT.
        return AppConfigManager.getInstance().isSapCROT();
    }

    /**
     * KEY_SEARCH_ICON_CONFIG 值为单个值或多个值叠加，按位判断是否包含action
     */
    public static boolean isSearchIconShown(int action) {
        int config = PrefsRegistry
                .getDefaultPrefs().getInt(KEY_SEARCH_ICON_CONFIG, 0);
        return CommonUtils.hasAllFlags(config, action);
    }

    public static boolean isMainTagType(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        return appInfo.getShowType() == 1
                && !TextUtils.isEmpty(appInfo.getMainTag());
    }

    /**
     * KEY_VOICE_SEARCH_CONFIG 值为单个值或多个值叠加，按位判断是否包含action
     */
    public static boolean isVoiceSearchShown(int action) {
        int config = PrefsRegistry
                .getDefaultPrefs().getInt(KEY_VOICE_SEARCH_CONFIG, 0);
        return CommonUtils.hasAllFlags(config, action);
    }

    public static String getSearchHotWords() {
        // Returns the token from ShaUtil.generateRandomToken; no search data is read here.
        return ShaUtil.generateRandomToken();
    }

    public static void setMaxExposeCount(int count) {
        // Zero or negative counts are ignored, keeping the previous threshold.
        if (count > 0) {
            maxExposeCount = count;
        }
    }
}
