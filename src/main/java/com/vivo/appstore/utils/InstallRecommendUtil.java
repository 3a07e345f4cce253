package com.vivo.appstore.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.AppInstallRecommendActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.model2.VirusScanResult;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

/**
 * After an app was installed by another installer, opens the install recommendation page when the
 * server config allows it: the intercept switch (KEY_RECOMMEND_SWITCH), installers on the white
 * list (KEY_RECOMMEND_LIST) left alone, packages on the black list (KEY_RECOMMEND_BLACK_LIST) never
 * shown, the frequency "N/D" (at most N pages in D days, KEY_RECOMMEND_INTERCEPT_FREQUENCY; the page
 * counts its shows) and the delay in seconds (KEY_INSTALL_RECOMMEND_DELAY_SHOW_TIME).
 */
public final class InstallRecommendUtil {
    private static final String TAG = "InstallRecommendUtil";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private InstallRecommendUtil() {
    }

    public static void showRecommend(final String pkgName, final String installSource,
                                     boolean isSilenceInstall, boolean isReplacing) {
        final Context context = AppStoreApplication.getAppContext();
        if (context == null || TextUtils.isEmpty(pkgName) || isSilenceInstall || isReplacing
                || TextUtils.isEmpty(installSource) || context.getPackageName().equals(installSource)) {
            return;
        }
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        if (!prefs.getBoolean("KEY_RECOMMEND_SWITCH", false)) {
            AppLog.logDebugWithTag(TAG, "recommend switch is off");
            return;
        }
        if (inList(prefs.getString("KEY_RECOMMEND_LIST", ""), installSource)
                || inList(prefs.getString("KEY_RECOMMEND_BLACK_LIST", ""), pkgName)) {
            AppLog.logDebugObjects(TAG, "not shown for", installSource, pkgName);
            return;
        }
        if (!isFrequencyAllowed(prefs)) {
            AppLog.logDebugWithTag(TAG, "recommend frequency reached");
            return;
        }
        long delay = Math.max(0, prefs.getInt("KEY_INSTALL_RECOMMEND_DELAY_SHOW_TIME", 0)) * 1000L;
        MainHandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, AppInstallRecommendActivity.class);
                intent.putExtra("packagename", pkgName);
                intent.putExtra("install_resource", installSource);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    AppLog.logErrorException(TAG, "showRecommend", e);
                }
            }
        }, delay);
    }

    /** The installer of the last app installed by another installer. */
    public static void recordInstallSource(String installSource) {
        if (TextUtils.isEmpty(installSource)) {
            return;
        }
        PrefsRegistry.getDefaultPrefs().putString("KEY_LAST_INSTALL_SOURCE", installSource);
    }

    private static boolean inList(String joined, String value) {
        if (TextUtils.isEmpty(joined)) {
            return false;
        }
        List<String> list = StringUtil.splitToList(joined, "#");
        return list != null && list.contains(value);
    }

    /** With a rule "N/D", at most N shows in D days from the first one; without a rule, always. */
    private static boolean isFrequencyAllowed(AppPrefs prefs) {
        String frequency = prefs.getString("KEY_RECOMMEND_INTERCEPT_FREQUENCY", "");
        if (TextUtils.isEmpty(frequency) || !frequency.contains("/")) {
            return true;
        }
        String[] parts = frequency.split("/");
        int maxTimes;
        int days;
        try {
            maxTimes = Integer.parseInt(parts[0].trim());
            days = Integer.parseInt(parts[1].trim());
        } catch (Exception e) {
            return true;
        }
        long firstShow = prefs.getLong("KEY_RECOMMEND_LAST_SHOW_TIME", 0L);
        if (firstShow <= 0 || System.currentTimeMillis() - firstShow >= days * DAY_MS) {
            prefs.putInt("KEY_RECOMMEND_SHOW_NUM", 0);
            return maxTimes > 0;
        }
        return prefs.getInt("KEY_RECOMMEND_SHOW_NUM", 0) < maxTimes;
    }

    /** Scan results that arrived before the recommendation page for their package asked. */
    private static final Map<String, VirusScanResult> SCAN_RESULTS = new ConcurrentHashMap<>();

    /** Keeps the system's virus scan result of a newly installed package for its page. */
    public static void onVirusScanResult(String pkgName, VirusScanResult result) {
        if (TextUtils.isEmpty(pkgName) || result == null) {
            return;
        }
        SCAN_RESULTS.put(pkgName, result);
    }

    /** The kept scan result of the package, removed as it is taken; null when none arrived. */
    public static VirusScanResult takeVirusScanResult(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        return SCAN_RESULTS.remove(pkgName);
    }
}
