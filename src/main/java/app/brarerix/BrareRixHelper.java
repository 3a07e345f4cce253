/*
 * Keeps server-pushed JSON configs as raw strings in the default prefs and caches their parsed
 * entities in static fields. Each getter parses from prefs on first use and returns a fresh
 * default entity instead of null. Each setter writes the raw string and reparses it at once, so
 * the cache and prefs stay in step. shouldShowHalfScreen combines the half-screen and attribution
 * configs, the intent and a stored show count and time into one decision. isInBlackList checks the
 * official-guide blacklists. syncOfficialGuideSwitch writes an OR of four switches to a global
 * setting on a pooled thread.
 */
package app.brarerix;

import app.task.ThreadPools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.prefs.PrefsRegistry;

import com.vivo.appstore.model.jsondata.HalfScreenConfigEntity;
import com.vivo.appstore.model.jsondata.InterceptAttributionEntity;
import com.vivo.appstore.model.jsondata.OfficialGuideConfigEntity;
import com.vivo.appstore.model.jsondata.OfficialGuideTextEntity;
import com.vivo.appstore.utils.SettingsGlobalUtil;
import com.vivo.appstore.utils.DeepLinkUtils;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.AppLog;

import java.util.List;

public class BrareRixHelper {
    private static final String TAG = "BrareRixHelper";
    private static final String KEY_DEEP_LINK_REPORT_SWITCH = "KEY_DEEP_LINK_REPORT_SWITCH";
    private static final String KEY_HALF_SCREEN_CONFIG_ENTITY = "KEY_HALF_SCREEN_CONFIG_ENTITY";
    private static final String KEY_OFFICIAL_GUIDE_CONFIG_ENTITY = "KEY_OFFICIAL_GUIDE_CONFIG_ENTITY";
    private static final String KEY_OFFICIAL_GUIDE_TEXT_ENTITY = "KEY_OFFICIAL_GUIDE_TEXT_ENTITY";
    private static final String KEY_HALF_SCREEN_DETAIL_LAST_SHOW_TIME = "KEY_HALF_SCREEN_DETAIL_LAST_SHOW_TIME";
    private static final String KEY_HALF_SCREEN_DETAIL_SHOW_NUMS = "KEY_HALF_SCREEN_DETAIL_SHOW_NUMS";
    /**
     * Parsed caches, set by the getters and setters below; a parse that yields null leaves the
     * cache unset, so the next getter call rereads and reparses prefs.
     */
    private static OfficialGuideConfigEntity officialGuideConfig;
    private static OfficialGuideTextEntity officialGuideText;
    private static HalfScreenConfigEntity halfScreenConfig;
    private static InterceptAttributionEntity interceptAttribution;

    /**
     * Reads true when the switch has never been stored.
     */
    public static boolean isDeepLinkReportEnabled() {
        return PrefsRegistry.getDefaultPrefs().getBoolean(KEY_DEEP_LINK_REPORT_SWITCH, true);
    }

    /**
     * A missing key reads as an empty string; when parsing gives null, the default entity returned
     * is not cached, so each such call rereads prefs and builds a new one.
     */
    public static HalfScreenConfigEntity getHalfScreenConfig() {
        if (CommonUtils.isNull(halfScreenConfig)) {
            String halfScreenConfigStr = PrefsRegistry.getDefaultPrefs().getString(KEY_HALF_SCREEN_CONFIG_ENTITY, "");
            halfScreenConfig = JsonUtil.fromJsonSafely(halfScreenConfigStr, HalfScreenConfigEntity.class);
        }
        return halfScreenConfig != null ? halfScreenConfig : new HalfScreenConfigEntity();
    }

    public static InterceptAttributionEntity getInterceptAttributionConfig() {
        if (CommonUtils.isNull(interceptAttribution)) {
            String interceptAttributionStr = PrefsRegistry.getDefaultPrefs()
                    .getString("INTERCEPT_ATTRIBUTION_CONFIG", "");
            interceptAttribution = JsonUtil.fromJsonSafely(interceptAttributionStr, InterceptAttributionEntity.class);
        }
        return interceptAttribution != null ? interceptAttribution : new InterceptAttributionEntity();
    }

    @NonNull
    public static OfficialGuideConfigEntity getOfficialGuideConfig() {
        if (CommonUtils.isNull(officialGuideConfig)) {
            String officialGuideConfigStr = PrefsRegistry.getDefaultPrefs().getString(KEY_OFFICIAL_GUIDE_CONFIG_ENTITY, "");
            officialGuideConfig = JsonUtil.fromJsonSafely(officialGuideConfigStr, OfficialGuideConfigEntity.class);
        }
        return officialGuideConfig != null ? officialGuideConfig : new OfficialGuideConfigEntity();
    }

    @NonNull
    public static OfficialGuideTextEntity getOfficialGuideText() {
        if (CommonUtils.isNull(officialGuideText)) {
            String officialGuideTextStr = PrefsRegistry.getDefaultPrefs().getString(KEY_OFFICIAL_GUIDE_TEXT_ENTITY, "");
            officialGuideText = JsonUtil.fromJsonSafely(officialGuideTextStr, OfficialGuideTextEntity.class);
        }
        return officialGuideText != null ? officialGuideText : new OfficialGuideTextEntity();
    }


    /**
     * The checks run in the order channel, package, scheme, and the first list that contains its
     * value returns true; empty lists are skipped, and if all are empty the result is false.
     */
    public static boolean isInBlackList(String channel, String pkg, String scheme) {
        if (!CommonUtils.isEmpty(getOfficialGuideConfig().getBlackChannels())
                && getOfficialGuideConfig().getBlackChannels().contains(channel)) {
            AppLog.logDebugWithTag(TAG, "the blackChannels is not allow");
            return true;
        }
        if (!CommonUtils.isEmpty(getOfficialGuideConfig().getBlackPackages())
                && getOfficialGuideConfig().getBlackPackages().contains(pkg)) {
            AppLog.logDebugWithTag(TAG, "the blackPackages is not allow");
            return true;
        }
        if (!CommonUtils.isEmpty(getOfficialGuideConfig().getBlackProtocols())
                && getOfficialGuideConfig().getBlackProtocols().contains(scheme)) {
            AppLog.logDebugWithTag(TAG, "the blackProtocols is not allow");
            return true;
        }
        return false;
    }

    /**
     * True only when the uri has a non-empty referrer query parameter, the main switch is on, and
     * the referrer contains any allow-list entry as a substring; for example, referrer
     * "src=abc_ads" matches entry "abc". A null or empty allow list gives false.
     */
    private static boolean isAttributionIntercepted(Uri uri) {
        if (uri == null) {
            return false;
        }
        InterceptAttributionEntity attributionEntity = getInterceptAttributionConfig();
        String referrer = uri.getQueryParameter("referrer");
        if (TextUtils.isEmpty(referrer) || !attributionEntity.getMainSwitch()) {
            return false;
        }
        List<String> platformAllowList = attributionEntity.getPlatformAllowList();
        boolean hasNeedInterceptPlatforms = false;
        if (!CommonUtils.isEmpty(platformAllowList)) {
            for (String platform : platformAllowList) {
                if (referrer.contains(platform)) {
                    hasNeedInterceptPlatforms = true;
                    break;
                }
            }
        }
        AppLog.logDebugObjects(TAG, "has need intercept attribution platforms:", hasNeedInterceptPlatforms);
        return hasNeedInterceptPlatforms;
    }

    public static boolean shouldShowHalfScreen(String channel, Uri uri, Intent intent) {
        HalfScreenConfigEntity halfScreenConfig = getHalfScreenConfig();
        // With the server switch off, an intercepted attribution still lets the remaining checks
        // decide instead of returning false.
        if (!halfScreenConfig.enable) {
            AppLog.logDebugWithTag(TAG, "half screen detail server switch is close");
            if (!isAttributionIntercepted(uri)) {
                return false;
            }
        }
        // An intent with an explicit target package never gets the half screen.
        if (intent != null && intent.getPackage() != null) {
            AppLog.logDebugWithTag(TAG, "packages non-null, this limits the resolution to only components in the given application package");
            return false;
        }
        // The channel must be listed, or the list must hold "ALL"; an empty or null white list
        // rejects every channel.
        if (CommonUtils.isEmpty(halfScreenConfig.getWhiteChannels())
                || !(halfScreenConfig.getWhiteChannels().contains(channel) || halfScreenConfig.getWhiteChannels().contains("ALL"))) {
            AppLog.logDebugWithTag(TAG, "channel pkg is not in white list");
            return false;
        }
        // The blacklist is matched against the deep link with its query string removed, so entries
        // must not carry queries.
        if (!CommonUtils.isEmpty(halfScreenConfig.getBlackProtocols())
                && halfScreenConfig.getBlackProtocols().contains(DeepLinkUtils.getUrlWithoutQuery(uri))) {
            AppLog.logDebugWithTag(TAG, "deeplink protocol is in back list");
            return false;
        }
        // Reads 0 when no show time has been stored.
        long lastShowTime = PrefsRegistry.getDefaultPrefs().getLong(KEY_HALF_SCREEN_DETAIL_LAST_SHOW_TIME, 0L);
        // popInterval is in hours
        if (CommonUtils.isExpired(lastShowTime, halfScreenConfig.popInterval * 3600000L)) {
            PrefsRegistry.getDefaultPrefs().putInt(KEY_HALF_SCREEN_DETAIL_SHOW_NUMS, 0);
            return true;
        }
        int showTimes = PrefsRegistry.getDefaultPrefs().getInt(KEY_HALF_SCREEN_DETAIL_SHOW_NUMS, 0);
        // Otherwise a show is allowed while the count is below hpPopTimes; with hpPopTimes 3,
        // counts 0, 1 and 2 pass.
        return showTimes < getHalfScreenConfig().hpPopTimes;
    }


    public static void setDeepLinkReportEnabled(boolean enable) {
        PrefsRegistry.getDefaultPrefs().putBoolean(KEY_DEEP_LINK_REPORT_SWITCH, enable);
        AppLog.logDebugObjects(TAG, "deepLinkReportSwitch:", enable);
    }

    /**
     * An unparseable string is still stored, and the cache becomes null, so the getter falls back
     * to a default entity.
     */
    public static void setHalfScreenConfig(String halfScreenConfigStr) {
        PrefsRegistry.getDefaultPrefs().putString(KEY_HALF_SCREEN_CONFIG_ENTITY, halfScreenConfigStr);
        halfScreenConfig = JsonUtil.fromJsonSafely(halfScreenConfigStr, HalfScreenConfigEntity.class);
        AppLog.logDebugObjects(TAG, "halfScreenConfigStr:", halfScreenConfigStr);
    }

    public static void setInterceptAttributionConfig(String interceptAttributionConfigStr) {
        PrefsRegistry.getDefaultPrefs().putString("INTERCEPT_ATTRIBUTION_CONFIG", interceptAttributionConfigStr);
        interceptAttribution = JsonUtil.fromJsonSafely(interceptAttributionConfigStr, InterceptAttributionEntity.class);
        AppLog.logDebugObjects(TAG, "interceptAttributionConfig", interceptAttributionConfigStr);
    }

    public static void setOfficialGuideConfig(String officialGuideConfigStr) {
        PrefsRegistry.getDefaultPrefs().putString(KEY_OFFICIAL_GUIDE_CONFIG_ENTITY, officialGuideConfigStr);
        officialGuideConfig = JsonUtil.fromJsonSafely(officialGuideConfigStr, OfficialGuideConfigEntity.class);
        AppLog.logDebugObjects(TAG, "OfficialConfigEntityString:", officialGuideConfigStr);
    }

    public static void setOfficialGuideText(String officialGuideTextStr) {
        PrefsRegistry.getDefaultPrefs().putString(KEY_OFFICIAL_GUIDE_TEXT_ENTITY, officialGuideTextStr);
        officialGuideText = JsonUtil.fromJsonSafely(officialGuideTextStr, OfficialGuideTextEntity.class);
    }

    public static void syncOfficialGuideSwitch(Context context) {
        // Worked out on the calling thread, which may read and parse prefs, before the background
        // task runs.
        final boolean isEnabled = (getOfficialGuideConfig().enable
                || getHalfScreenConfig().enable
                || isDeepLinkReportEnabled()
                || getInterceptAttributionConfig().getMainSwitch());
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                int support = SettingsGlobalUtil.getGlobalSetting(
                        context.getContentResolver(),
                        "settings_rom_support_official_guide_dialog", 0);
                // The ROM flag reads 0 when it is absent, and the switch is written as 1 or 0 only
                // when the flag is non-zero.
                if (support != 0) {
                    SettingsGlobalUtil.putGlobalSetting(context.getContentResolver(),
                            "official_download_guide_switch", isEnabled ? 1 : 0);
                    AppLog.logDebugObjects(TAG, "rom support third jump, is need enable:", isEnabled);
                } else {
                    AppLog.logDebugWithTag(TAG, "rom not support third jump");
                }
            }
        });
    }
}
