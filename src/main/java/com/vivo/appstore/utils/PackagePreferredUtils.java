/*
 * Keeps this app store set as the system default handler for a fixed list of market deep links,
 * and decides when to ask the user about it. Writing a default goes through setPreferredActivity
 * and addPreferredActivity, which rebuild an IntentFilter from the resolved match and register it
 * with PackageManager. Reading the current state goes through getDefaultPreferredByProtocol and
 * buildSetDefaultInfo, whose per-protocol JSON is kept in a secure setting so later runs can
 * compare and restore. A lazily filled static flag caches whether the store is the default for the
 * six checked protocols, and every method that changes defaults refreshes it afterwards. Popup
 * timing lives in default preferences written by recordPopupShown and read by
 * shouldShowPreferredDialog.
 */
package com.vivo.appstore.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PatternMatcher;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.torviria.core.utils.VRomStyleUtils;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.dialog.DetailPageSetDefaultDialog;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.manager.PopupStateManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.jsondata.SetDefaultInfo;
import com.vivo.appstore.model.jsondata.StoreSetDefaultEntity;
import com.vivo.appstore.view.CommonDialogBuilder;
import app.analytics4.DataAnalyticsReporter;
import app.brand.AppNameHelper;
import app.common.PrivacyUtils;
import app.prefs.PrefsRegistry;
import app.reflect.DeviceInfo;
import app.reflect.ReflectUtil;
import app.task.ThreadPools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PackagePreferredUtils {
    private static final String TAG = "AppStore.PackagePreferredUtils";

    /**
     * Protocols this class sets, clears, snapshots and restores; the last two entries are the ones
     * getNewAddedProtocols returns and are not among the six that
     * checkAllThreeDeepLinkPreferredAreVAppStore inspects.
     */
    private static ArrayList<String> deepLinkProtocols = new ArrayList<>();
    /**
     * Null until the first check runs; isAllThreeDeepLinkPreferredAreVAppStore fills it on demand,
     * and refreshAllThreeDeepLinkPreferred recomputes it after each change to defaults.
     */
    private static Boolean allThreeDeepLinkPreferredAreVAppStore; // 是否三个深度链接都设置默认应用商店
    /**
     * Set to true only when a type "3" popup is shown; it is never reset within this class.
     */
    public static Boolean isUpdatePopupShown = false;

    static {
        deepLinkProtocols.add("vivoMarket://details");
        deepLinkProtocols.add("market://details");
        deepLinkProtocols.add("gomarket://details");
        deepLinkProtocols.add("himarket://details");
        deepLinkProtocols.add("mobomarket://detail/app");
        deepLinkProtocols.add("market://webstoreredirect");
        deepLinkProtocols.add("market://search");
        deepLinkProtocols.add("market://launch");
    }

    /**
     * Matches by the literal package string rather than by DeviceInfo.getAppStorePackageName(); a
     * null or empty list gives false, and null entries or entries without activityInfo are
     * skipped.
     */
    public static boolean hasVAppStoreActivity(List<ResolveInfo> resolveInfoList) {
        if (GeneralUtils.isEmptyList(resolveInfoList)) {
            return false;
        }
        for (ResolveInfo r : resolveInfoList) {
            if (r == null || r.activityInfo == null) {
                continue;
            }
            if ("com.vivo.appstore".equals(r.activityInfo.packageName)) {
                //根据包名判断
                return true;
            }
        }
        return false;
    }

    public static boolean hasPlayStoreActivity(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY limits the result to activities that declare CATEGORY_DEFAULT, the
        // same set the chooser would offer.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_META_DATA | PackageManager.GET_RESOLVED_FILTER);
        for (ResolveInfo r : resolveInfoList) {
            if (r == null || r.activityInfo == null) {
                continue;
            }
            if ("com.android.vending".equals(r.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The scheme list is rebuilt on every call, so it covers all eight protocols plus the four web
     * URLs added in getSupportedMarketUrls.
     */
    public static boolean isMarketDeepLink(Uri uri) {
        List<String> supportedMarketUrls = getSupportedMarketUrls();
        String url = DeepLinkUtils.getUrlWithoutQuery(uri);
        return supportedMarketUrls.contains(url);
    }

    /**
     * 判断市场scheme 是否支持半屏
     */
    public static boolean isHalfScreenSupported(Uri uri) {
        // Only the search and launch protocols are refused; every other URL, including ones that
        // are not market links at all, reports support.
        String url = DeepLinkUtils.getUrlWithoutQuery(uri);
        boolean isNotSupport = "market://search".equals(url) || "market://launch".equals(url);
        AppLog.logDebugObjects(TAG, "isSupportHalfScreenProtocol(), isNotSupport:", isNotSupport);
        return !isNotSupport;
    }

    /**
     * Reports the cancel event before handleDialogExit, because that call may finish the activity.
     */
    public static void onSetDefaultDialogCancel(String type, Activity activity, DataAnalyticsMap analyticsMap) {
        DataAnalyticsReporter.reportEventInternal("00261|010", true, analyticsMap);
        handleDialogExit(type, activity, false);
    }

    public static void onSetDefaultDialogOk(String type, Activity activity, DataAnalyticsMap analyticsMap) {
        // Runs on a background pool, so the activity can already be finishing before the defaults
        // are actually written.
        setAllThreeDeepLinkPreferredAreVAppStore();
        DataAnalyticsReporter.reportEventInternal("00260|010", true, analyticsMap);
        handleDialogExit(type, activity, true);
    }

    /**
     * Types: "6" leaves the activity alone, "3" goes back one step, "4" and "5" also update the
     * desktop back-dialog failure counter, and any other type simply finishes the activity.
     */
    private static void handleDialogExit(String type, Activity activity, boolean isOk) {
        if ("6".equals(type)) { // 无需处理
            return;
        }

        if ("3".equals(type)) {
            activity.onBackPressed();
        } else if ("4".equals(type)
                || "5".equals(type)) {
            if (isOk) { // 点了确定，不管之前失败几次，都从头开始计数
                PrefsRegistry.getDefaultPrefs().putInt("KEY_SET_DEFAULT_DESKTOP_BACK_DIALOG_SHOW_COUNT", 0);
            } else { // 点了取消，则失败次数加一
                // Each cancel adds one to the stored count; an OK above puts it back to zero.
                GeneralUtils.incrementDefaultPref("KEY_SET_DEFAULT_DESKTOP_BACK_DIALOG_SHOW_COUNT", 1);
            }
            activity.finish();
        } else {
            activity.finish();
        }
    }

    public static void recordPopupShown(String type, DataAnalyticsMap analyticsMap) {
        // Written for every type; shouldShowPreferredDialog uses it as the last-show time for type
        // "6".
        PrefsRegistry.getDefaultPrefs().putLong("KEY_SET_DEFAULT_POPUP_LAST_TIME_ALL", System.currentTimeMillis());
        DataAnalyticsReporter.reportEventInternal("00259|010", true, analyticsMap);

        // 更新上次弹出时间，用于缓存频次配置
        if ("1".equals(type)) {
            PrefsRegistry.getDefaultPrefs().putLong("KEY_SET_DEFAULT_POPUP_LAST_TIME_DETAIL", System.currentTimeMillis());
        } else if ("3".equals(type)) {
            isUpdatePopupShown = true;
            PrefsRegistry.getDefaultPrefs().putLong("KEY_SET_DEFAULT_POPUP_LAST_TIME_UPDATE", System.currentTimeMillis());
        } else if ("4".equals(type)
                || "5".equals(type)) {
            // Types "4" and "5" share one desktop timestamp and also set the general timestamp
            // that drives the 24-hour gate.
            PrefsRegistry.getDefaultPrefs().putLong("KEY_SET_DEFAULT_POPUP_LAST_TIME_DESKTOP", System.currentTimeMillis());
            PrefsRegistry.getDefaultPrefs().putLong("KEY_SET_DEFAULT_POPUP_LAST_TIME", System.currentTimeMillis());
        } else {
            // Remaining types record both their own timestamp and the general 24-hour timestamp.
            PrefsRegistry.getDefaultPrefs().putLong("keeping_popup_last_time", System.currentTimeMillis());
            PrefsRegistry.getDefaultPrefs().putLong("KEY_SET_DEFAULT_POPUP_LAST_TIME", System.currentTimeMillis());
        }
    }

    public static void recordDefaultConfig(int type) {
        recordDefaultConfigInfo(type, null, null);
    }

    /**
     * Compares a fresh snapshot with the stored one and only writes and reports when they differ.
     * A null or empty beforeChange is replaced by the stored setting, so passing "" still compares
     * against what was saved last time.
     */
    public static void recordDefaultConfigInfo(int type, String beforeChange, String reason) {
        Context context = AppStoreApplication.getAppContext();
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(beforeChange)) {
            beforeChange = SystemSettingUtils.getSecureString(context.getContentResolver(),
                    "appstore_default_protocol_info_new");
        }

        String afterChange = getDefaultConfigJson();
        AppLog.logDebugObjects(TAG, "recordDefaultConfigInfo oldConfigJson", beforeChange);
        AppLog.logDebugObjects(TAG, "recordDefaultConfigInfo newConfigJson", afterChange);
        // A null snapshot, which happens when there is no application context, ends the call
        // without touching the setting.
        if (TextUtils.isEmpty(afterChange)) {
            return;
        }

        if (afterChange.equals(beforeChange)) {
            AppLog.logDebugObjects(TAG, "recordDefaultConfigInfo", "no change");
            return;
        }

        // The map-shaped JSON stored here is what restoreDefaultVAFromConfig parses on a later
        // run, so the two methods must keep using the same format.
        SystemSettingUtils.putSecureString(context.getContentResolver(),
                "appstore_default_protocol_info_new", afterChange);

        DataAnalyticsMap analyticsMap = DataAnalyticsMap.newInstance();
        analyticsMap.put("type", String.valueOf(type));
        analyticsMap.put("before_change", beforeChange);
        analyticsMap.put("after_change", afterChange);
        analyticsMap.put("reason", reason);
        DataAnalyticsReporter.reportUserExperienceEvent("00668|010", false, analyticsMap);
    }

    public static void setDefaultVStoreIfUnset() {
        // Only protocols that currently open the chooser are changed; protocols already owned by
        // an app are left alone, and the cached flag is recomputed afterwards.
        setDefaultVStoreForProtocols(deepLinkProtocols);
        checkAllThreeDeepLinkPreferredAreVAppStore();
    }

    private static void markProtocolsMigrated() {
        PrefsRegistry.getDefaultPrefs().putBoolean("MIGRATE_SET_DEFAULT_PROTOCOL", true);
    }

    /**
     * Walks all eight protocols on a background thread and takes over every one whose resolved
     * handler is not this store.
     */
    public static void setAllThreeDeepLinkPreferredAreVAppStore() {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = AppStoreApplication.getAppContext().getPackageManager();
                if (pm == null) {
                    AppLog.logDebugWithTag(TAG, "setAllThreeDeepLinkPreferredAreVAppStore pm == null");
                    return;
                }
                for (String urlStr : deepLinkProtocols) {
                    AppLog.logDebugObjects(TAG, "setAllThreeDeepLinkPreferredAreVAppStore", urlStr);
                    // Null means the store is not among the handlers for this URL, or nothing
                    // resolves it, so there is nothing to take over.
                    ActivityInfo activityInfo = getDefaultPreferredByProtocolString(pm, urlStr);
                    if (activityInfo == null) {
                        AppLog.logDebugWithTag(TAG, "setAllThreeDeepLinkPreferredAreVAppStore activityInfo == null");
                        continue;
                    }
                    AppLog.logDebugObjects(TAG, "setAllThreeDeepLinkPreferredAreVAppStore", urlStr, activityInfo);
                    if (!"com.vivo.appstore".equals(activityInfo.packageName)) {
                        // 先清除之前设置的默认应用
                        clearPreferredForPackage(activityInfo.packageName);
                        // 设置本应用为默认应用
                        setPreferredActivity(AppStoreApplication.getAppContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr)));
                    }
                }
                // Refreshes the cache before recording, so the reported snapshot and the in-memory
                // flag describe the same state.
                refreshAllThreeDeepLinkPreferred();
                recordDefaultConfig(1);
            }
        });
    }

    private static void setDefaultVStoreForProtocols(List<String> protocols) {
        if (protocols == null || protocols.isEmpty()) {
            AppLog.logWarn(TAG, "setDefaultVStoreForUnsetDefaultProtocol param is invalid");
            return;
        }
        Context context = AppStoreApplication.getAppContext();
        for (String s : protocols) {
            // Type "1" means the resolved activity's class name contains ResolverActivity, so the
            // user would currently see a chooser.
            String type = getDeepLinkSetDefaultType(s);
            AppLog.logDebugObjects(TAG, "setDefaultVStoreForUnsetDefaultProtocol type ", type);
            if ("1".equals(type)) { // 仅仅处理拉起跳转选择框
                setPreferredActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
            }
        }
    }

    /**
     * Makes the store the preferred handler for the intent only when at least two activities
     * match; with a single match there is no chooser to bypass. Failures are logged and never
     * thrown to the caller.
     */
    public static void setPreferredActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            AppLog.logDebugWithTag(TAG, "setPreferredActivity context == null || intent == null");
            return;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            AppLog.logDebugWithTag(TAG, "setPreferredActivity pm == null");
            return;
        }

        List<ResolveInfo> list = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_META_DATA | PackageManager.GET_RESOLVED_FILTER);
        // A null list or fewer than two handlers ends the call without changes.
        if (list == null || list.size() < 2) {
            AppLog.logDebugObjects(TAG, "list == null || list.size() < 2", intent);
            return;
        }

        AppLog.logDebugObjects(TAG, "setPreferredActivity size", list.size(), intent);
        ResolveInfo targetResolveInfo = null;
        ComponentName targetComponentName = null;
        ComponentName[] componentNames = new ComponentName[list.size()];

        // Stops at the first activity in the store package; the full resolver list, not this
        // partial array, is what addPreferredActivity later registers as the candidate set.
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo rInfo = list.get(i);
            AppLog.logDebugObjects(TAG, rInfo);

            if (rInfo.activityInfo == null) {
                continue;
            }

            componentNames[i] = new ComponentName(rInfo.activityInfo.packageName, rInfo.activityInfo.name);
            // Unlike hasVAppStoreActivity, the package is compared with
            // DeviceInfo.getAppStorePackageName() rather than a literal.
            if (DeviceInfo.getAppStorePackageName().equals(rInfo.activityInfo.packageName)) {
                targetResolveInfo = rInfo;
                targetComponentName = componentNames[i];
                break;
            }
        }

        if (targetResolveInfo == null || targetComponentName == null) {
            AppLog.logDebugWithTag(TAG, "setPreferredActivity targetResolveInfo == null || targetComponentName == null");
            return;
        }

        try {
            addPreferredActivity(context, targetResolveInfo, intent, list, targetComponentName);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "setPreferredActivity", e);
        }
    }

    /**
     * Returns false without showing anything while the privacy dialog still has to be shown or
     * when the activity is null or finishing; otherwise it shows a dialog and returns true.
     */
    public static boolean showSetDefaultDialog(final Activity activity, final String type) {
        if (PrivacyUtils.isNeedShowDialog()) {
            return false;
        }
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        // Types "1" and "6" use the dedicated detail-page dialog; every other type builds a
        // generic two-button dialog here.
        if (!"1".equals(type)
                && !"6".equals(type)) {

            final CommonDialogBuilder builder = new CommonDialogBuilder(activity);
            String contentText;
            String descText;
            if ("3".equals(type)) {
                contentText = activity.getResources().getString(R.string.progresspage_recommend_title);
                descText = activity.getResources().getString(R.string.progress_update_desc, activity.getResources().getString(R.string.app_name));
            } else {
                // Texts come from the remote config, and each one falls back to a string resource
                // when it is empty.
                StoreSetDefaultEntity config = StoreSetDefaultUtils.getDefaultEntity();
                contentText = config.getPopupTitleText();
                if (TextUtils.isEmpty(contentText)) {
                    contentText = activity.getResources().getString(R.string.preferred_dlg_msg);
                }
                descText = config.getPopupDescText();
                if (TextUtils.isEmpty(descText)) {
                    descText = activity.getResources().getString(R.string.preferred_dlg_title);
                }
            }

            descText = AppNameHelper.replaceBrandName(descText);
            DataAnalyticsMap analyticsMap = DataAnalyticsMap.newInstance();
            analyticsMap.put("type_content", type);

            // Both buttons dismiss the dialog before calling the handler, because the handler may
            // finish the activity that owns it.
            builder.setTitleText(contentText)
                    .setMessage(descText)
                    .setNegativeButton(R.string.cancel_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dismissDialog(builder);
                            AppLog.logDebugWithTag(TAG, "dialog click cancel");
                            onSetDefaultDialogCancel(type, activity, analyticsMap);
                        }
                    })
                    .setPositiveButton(R.string.allow_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dismissDialog(builder);
                            AppLog.logDebugWithTag(TAG, "dialog click ok");
                            onSetDefaultDialogOk(type, activity, analyticsMap);
                        }
                    });

            builder.createDialog();
            // The popup is recorded when the dialog is actually shown, not when it is built, so
            // the frequency timestamps only move if the user saw it.
            builder.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    AppLog.logDebugWithTag(TAG, "dialog onShow");
                    recordPopupShown(type, analyticsMap);
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first ACTION_DOWN of a back press counts as a cancel, so key
                    // repeats and the ACTION_UP do not report or count twice.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getRepeatCount() == 0) {
                        AppLog.logDebugWithTag(TAG, "dialog dialog click back");
                        onSetDefaultDialogCancel(type, activity, analyticsMap);
                    }
                    // Returning false leaves the dialog's normal back handling in place, so the
                    // dialog still closes after the cancel is recorded.
                    return false;
                }
            });
            DialogUtil.showCenterDialog(builder);
        } else {
            DetailPageSetDefaultDialog detailPageSetDefaultDlg = new DetailPageSetDefaultDialog(
                    activity, type);
            // Devices with the newer ROM style get a bottom sheet; others get a centered dialog.
            if (VRomStyleUtils.isRom16Style(activity)) {
                DialogUtil.showBottomDialog(detailPageSetDefaultDlg);
            } else {
                DialogUtil.showCenterDialog(detailPageSetDefaultDlg);
            }
        }
        return true;
    }

    /**
     * Clears the market defaults at most once per device: the switch defaults to on, and after a
     * reset the global setting blocks any repeat.
     */
    public static void resetDeepLinkPreferred() {
        boolean hadResetMarketPreferred = hadResetMarketPreferred();
        boolean resetSwitch = PrefsRegistry.getDefaultPrefs().getBoolean("RESET_MARKET_PREFERRED_SWITCH", true);
        AppLog.logDebugObjects(TAG, "resetDeepLinkPreferred", "resetSwitch：", resetSwitch, "hadReset：", hadResetMarketPreferred);
        if (!resetSwitch || hadResetMarketPreferred) {
            return;
        }
        boolean hadSetDefaultOtherApp = checkDeepLinkSetDefaultOtherApp("market://details");
        AppLog.logDebugObjects(TAG, "resetDeepLinkPreferred hadSetDefaultOtherApp", hadSetDefaultOtherApp);
        if (!hadSetDefaultOtherApp) {
            return;
        }
        // 解除市场设置的默认应用，而不是设置本应用为默认应用
        clearAllThreeDeepLinkDefaultPreferred("");
        // The flag is written at once, before the background clear has finished, so a failed clear
        // will not be retried.
        SettingsGlobalUtil.putGlobalSetting(AppStoreApplication.getAppContext().getContentResolver(), "va_had_set_preferred", "1");
        AppLog.logDebugWithTag(TAG, "resetDeepLinkPreferred success");
    }

    /**
     * 尝试恢复默认的默认应用
     */
    public static void restoreDefaultVAFromConfig(int type) {
        // The three flags are separate bits so that several protocols can each add their reason;
        // the reason codes are chosen from them in priority order below.
        final int ADDED_PROTOCOL = 1;
        final String ADDED_NAME = "1";
        final int ADDED_COMPONENT = 2;
        final String ADDED_COMP = "2";
        final int NORMAL = 4;
        final String NORMAL_STR = "0";
        Context context = AppStoreApplication.getAppContext();
        if (context == null) {
            return;
        }

        String lastSetDefaultsJson = SystemSettingUtils.getSecureString(context.getContentResolver(),
                "appstore_default_protocol_info_new");
        // A missing or unreadable stored setting leaves this null, and then every protocol is
        // skipped by the loop.
        HashMap<String, SetDefaultInfo> setDefaultInfoLast = (HashMap<String, SetDefaultInfo>) JsonUtil.fromJsonSafelyWithType(lastSetDefaultsJson, new TypeToken<HashMap<String, SetDefaultInfo>>() {
        }.getType());

        PackageManager pm = context.getPackageManager();
        int reasonFlag = 0;
        for (String protocol : deepLinkProtocols) {
            // The current state is read before the stored entry is checked, so PackageManager is
            // queried once for each of the eight protocols even when nothing was stored.
            SetDefaultInfo currSetDefaultInfo = buildSetDefaultInfo(protocol, pm);
            if (setDefaultInfoLast == null) {
                continue;
            }

            SetDefaultInfo setDefaultLast = setDefaultInfoLast.get(protocol);
            if (setDefaultLast == null) {
                continue;
            }

            boolean isLastSetDefaultAppStore = setDefaultLast.isSetDefaultAppStore();
            AppLog.logDebugObjects(TAG, "tryResetDeepLinkDefaults", "protocol", protocol,
                    "currSetDefaultPkg", currSetDefaultInfo.setDefaultPkg,
                    "currSetDefaultComponent", currSetDefaultInfo.setDefaultComponent,
                    "isLastSetDefaultAppStore", isLastSetDefaultAppStore);

            // Only protocols that currently resolve to the chooser and were this store's default
            // in the stored snapshot can be restored; all others are skipped.
            if (TextUtils.isEmpty(currSetDefaultInfo.setDefaultComponent)
                    || !currSetDefaultInfo.setDefaultComponent.contains("ResolverActivity") // 不是弹出框
                    || !isLastSetDefaultAppStore) { // 上一轮不是V市场
                continue;
            }

            ArrayList<SetDefaultInfo.Component> currSupportComponents = currSetDefaultInfo.supportComponent;
            ArrayList<SetDefaultInfo.Component> lastSupportComponents = setDefaultLast.supportComponent;
            // A new package name takes priority over a new class name; each branch only re-applies
            // the default if its config switch is on, but the reason bit is recorded either way.
            if (hasNewAppName(currSupportComponents, lastSupportComponents)) {
                if (AppConfigManager.getInstance().isNewAppResetEnabled()) {
                    setPreferredActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(protocol)));
                }
                reasonFlag |= ADDED_PROTOCOL;
            } else if (hasNewComponentName(currSupportComponents, lastSupportComponents)) {
                if (AppConfigManager.getInstance().isNewComponentResetEnabled()) {
                    setPreferredActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(protocol)));
                }
                reasonFlag |= ADDED_COMPONENT;
            } else {
                reasonFlag |= NORMAL;
            }
        }

        refreshAllThreeDeepLinkPreferred();
        String reason;
        // Example: one protocol gains a new app (bit 1) and another only a new component (bit 2),
        // so reasonFlag is 3 and the reason is "1". If no protocol reached these branches the flag
        // stays 0 and the reason is "".
        if ((reasonFlag & ADDED_PROTOCOL) != 0) {
            reason = ADDED_NAME;
        } else if ((reasonFlag & ADDED_COMPONENT) != 0) {
            reason = ADDED_COMP;
        } else if ((reasonFlag & NORMAL) != 0){
            reason = NORMAL_STR;
        } else {
            reason = "";
        }
        // The stored JSON read at the start serves as the "before" value, so the report compares
        // against the state that existed before this restore.
        recordDefaultConfigInfo(type, lastSetDefaultsJson, reason);
        AppLog.logDebugWithTag(TAG, "tryRestoreDefaultVA checkToMigrateNewAddedProtocolListAsync");
        // Runs after the refresh above, so the background task sees the cached flag just computed.
        migrateNewProtocolsAsync();
    }

    static void clearPreferredForPackage(String pkgName) {
        // Clears every preferred activity registered for that package, whatever intent it was set
        // for.
        clearPackagePreferred(pkgName);
    }

    static void refreshAllThreeDeepLinkPreferred() {
        checkAllThreeDeepLinkPreferredAreVAppStore(); // 刷新下内存值
    }

    /**
     * Rebuilds the filter that the system chooser would register when the user ticks "always":
     * action, categories, data type and the parts of the matched filter that matched this intent's
     * data. It then registers the target as preferred over the whole candidate set.
     */
    public static void addPreferredActivity(Context context, ResolveInfo target, Intent intent,
            List<ResolveInfo> resolveInfoList, ComponentName targetComponentName) {
        if (context == null || target == null || intent == null
                || GeneralUtils.isEmptyList(resolveInfoList) || targetComponentName == null) {
            AppLog.logDebugWithTag(TAG, "context == null || target == null || intent == null "
                    + "|| Utils.isEmpty(resolveInfoList) || targetComponentName == null");
            return;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            AppLog.logDebugWithTag(TAG, "pm == null");
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        // When the intent has a selector, the selector is what actually gets resolved, so the
        // filter is built from it instead.
        if (intent.getSelector() != null) {
            intent = intent.getSelector();
        }
        String action = intent.getAction();
        if (action != null) {
            intentFilter.addAction(action);
        }
        Set<String> categories = intent.getCategories();
        if (categories != null) {
            for (String category : categories) {
                intentFilter.addCategory(category);
            }
        }

        // Set the default category to the intent filter, because a default category
        // is added to the Intent by intentFilter#match if absent.
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only the category bits of the resolved match decide whether the match came from a MIME
        // type or from the data.
        final int match = target.match & IntentFilter.MATCH_CATEGORY_MASK;
        Uri data = intent.getData();
        if (match == IntentFilter.MATCH_CATEGORY_TYPE) {
            String mimeType = intent.resolveType(context);
            if (mimeType != null) {
                try {
                    intentFilter.addDataType(mimeType);
                } catch (IntentFilter.MalformedMimeTypeException e) {
                    AppLog.logErrorException(TAG, "addPreferredActivity", e);
                    intentFilter = null;
                }
            }
        }
        // A data scheme is added when the match was not by type, or when the scheme is neither
        // file nor content.
        if (data != null && data.getScheme() != null) {
            // We need the data specification if there was no type,
            // OR if the scheme is not one of our magical "file:"
            // or "content:" schemes (see IntentFilter for the reason).
            if (match != IntentFilter.MATCH_CATEGORY_TYPE
                    || (!"file".equals(data.getScheme())
                    && !"content".equals(data.getScheme()))) {
                intentFilter.addDataScheme(data.getScheme());

                // Look through the resolved filter to determine which part of
                // it matched the original Intent.
                Iterator<PatternMatcher> pIt = target.filter.schemeSpecificPartsIterator();
                if (pIt != null) {
                    String ssp = data.getSchemeSpecificPart();
                    while (ssp != null && pIt.hasNext()) {
                        PatternMatcher p = pIt.next();
                        if (p.match(ssp)) {
                            intentFilter.addDataSchemeSpecificPart(p.getPath(), p.getType());
                            break;
                        }
                    }
                }
                Iterator<IntentFilter.AuthorityEntry> aIt = target.filter.authoritiesIterator();
                if (aIt != null) {
                    while (aIt.hasNext()) {
                        IntentFilter.AuthorityEntry entry = aIt.next();
                        if (entry.match(data) >= 0) {
                            int port = entry.getPort();
                            // A negative port means the filter entry has no port, and that is
                            // passed on as null rather than as a number.
                            intentFilter.addDataAuthority(entry.getHost(),
                                    port >= 0 ? Integer.toString(port) : null);
                            break;
                        }
                    }
                }
                Iterator<PatternMatcher> pIt2 = target.filter.pathsIterator();
                if (pIt2 != null) {
                    String path = data.getPath();
                    while (path != null && pIt2.hasNext()) {
                        PatternMatcher p = pIt2.next();
                        if (p.match(path)) {
                            intentFilter.addDataPath(p.getPath(), p.getType());
                            break;
                        }
                    }
                }
            }
        }

        // Every candidate goes into the set, and the highest match value among them is used, so
        // the preference covers the whole candidate set at the strongest match level; entries
        // without activityInfo are not skipped here.
        int size = resolveInfoList.size();
        int maxMatch = 0;
        ComponentName[] componentNames = new ComponentName[size];
        for (int i = 0; i < size; i++) {
            ResolveInfo ri = resolveInfoList.get(i);
            componentNames[i] = new ComponentName(
                    ri.activityInfo.packageName, ri.activityInfo.name);
            if (ri.match > maxMatch) {
                maxMatch = ri.match;
            }
        }
        // API 31 and later go through addUniquePreferredActivity; older releases call
        // addPreferredActivity directly and skip it when the MIME type could not be parsed.
        if (Build.VERSION.SDK_INT >= 31) {
            addUniquePreferredActivity(pm, intentFilter, maxMatch, componentNames, targetComponentName);
        } else if (intentFilter != null) {
            AppLog.logDebugWithTag(TAG, "addPreferredActivity");
            pm.addPreferredActivity(intentFilter, maxMatch, componentNames, targetComponentName);
        }
    }

    /**
     * Looks up addUniquePreferredActivity by reflection on the runtime class of the
     * PackageManager; if the lookup or the call throws, it logs both the cause and the exception
     * and falls back to addPreferredActivity with the same arguments.
     */
    private static void addUniquePreferredActivity(PackageManager pm, IntentFilter intentFilter, int match,
                                                   ComponentName[] componentNames,
                                                   ComponentName targetComponentName) {
        try {
            Class[] parameterTypes = {IntentFilter.class, int.class, ComponentName[].class, ComponentName.class};
            Method addUniquePreferredActivity = ReflectUtil.getAccessibleMethod(pm.getClass(), "addUniquePreferredActivity",
                    parameterTypes);
            Object[] parameters = {intentFilter, match, componentNames, targetComponentName};
            ReflectUtil.invokeMethodSafely(pm, addUniquePreferredActivity, parameters);
            AppLog.logDebugWithTag(TAG, "addUniquePreferredActivity");
        } catch (Exception ex) {
            AppLog.logErrorThrowable(TAG, "Failed to add unique preferred activity case", ex.getCause());
            AppLog.logErrorException(TAG, "Failed to add unique preferred activity", ex);
            // Fallback with older
            pm.addPreferredActivity(intentFilter, match, componentNames, targetComponentName);
        }
    }

    /**
     * The first call computes the value on the calling thread; later calls return the cached
     * Boolean until something refreshes it.
     */
    public static boolean isAllThreeDeepLinkPreferredAreVAppStore() {
        if (allThreeDeepLinkPreferredAreVAppStore == null) {
            checkAllThreeDeepLinkPreferredAreVAppStore(); // 初始化
        }
        AppLog.logDebugObjects(TAG, "sIsAllThreeDeepLinkPreferredAreVAppStore:", allThreeDeepLinkPreferredAreVAppStore);
        return allThreeDeepLinkPreferredAreVAppStore;
    }

    /**
     * True only when market links resolve to a concrete app other than this store; the store
     * itself, the chooser, or no result all give false.
     */
    private static boolean checkDeepLinkSetDefaultOtherApp(String urlStr) {
        PackageManager pm = AppStoreApplication.getAppContext().getPackageManager();
        if (pm == null) {
            return false;
        }
        ActivityInfo activityInfo = getDefaultPreferredByProtocolString(pm, urlStr);
        AppLog.logDebugObjects(TAG, "checkDeepLinkSetDefaultOtherApp", urlStr, activityInfo);
        if (activityInfo == null) {
            return false;
        }
        // 设置了其他应用商店，才需要重置
        //1 默认设置了V市场，不重置
        if ("com.vivo.appstore".equals(activityInfo.packageName)) {
            return false;
        }
        //2 默认是选择器（未设置默认），不重置
        return TextUtils.isEmpty(activityInfo.name) || !activityInfo.name.contains("ResolverActivity");
    }

    /**
     * Moves an older preference marker into the global setting and deletes the marker, so from
     * then on the global setting is the only record that a reset happened.
     */
    private static boolean hadResetMarketPreferred() {
        if (PrefsRegistry.getDefaultPrefs().contains("HAD_RESET_MARKET_PREFERRED")) {
            SettingsGlobalUtil.putGlobalSetting(AppStoreApplication.getAppContext().getContentResolver(),
                    "va_had_set_preferred", "1");
            PrefsRegistry.getDefaultPrefs().remove("HAD_RESET_MARKET_PREFERRED");
            return true;
        }
        String hadSet = SettingsGlobalUtil.getGlobalSetting(AppStoreApplication.getAppContext().getContentResolver(),
                "va_had_set_preferred", "");
        return "1".equals(hadSet);
    }

    /**
     * 已合规可展示、非三连默认设为V市场、服务开关开启，弹框才可以被调起
     *
     * @return 是否允许显示弹框
     */
    public static boolean shouldShowPreferredDialog(String type) {
        if (!PopupStateManager.isAllowedByConfig()) {
            return false;
        }
        if (!AutoDownloadHelper.isSwitchOn(8388608L)) {
            AppLog.logDebugWithTag(TAG, "checkPreferredDialogShowRecallSwitch service is not allowed");
            return false;
        }
        boolean areVAppStore = PackagePreferredUtils.isAllThreeDeepLinkPreferredAreVAppStore();
        AppLog.logDebugObjects(TAG, "checkPreferredDialogShowRecallSwitch areVAppStore", areVAppStore);
        if (areVAppStore) {
            return false;
        }

        // Intervals are in days and are multiplied into milliseconds at the end.
        long interval;
        long lastShowTime;
        if ("3".equals(type)) {
            interval = StoreSetDefaultUtils.getPopupIntervalUpdate();
            AppLog.logDebugObjects(TAG, "ParamColumn.PopupScene.UPDATE_PAGE interval", interval);
            lastShowTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_SET_DEFAULT_POPUP_LAST_TIME_UPDATE", 0);
        } else if ("1".equals(type)) {
            interval = StoreSetDefaultUtils.getPopupIntervalDetail();
            lastShowTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_SET_DEFAULT_POPUP_LAST_TIME_DETAIL", 0);
        } else if ("6".equals(type)) {
            // Type "6" uses a fixed one-day interval measured from the timestamp written for every
            // popup.
            interval = 1;
            lastShowTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_SET_DEFAULT_POPUP_LAST_TIME_ALL", 0);
        } else {
            long lastPopupTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_SET_DEFAULT_POPUP_LAST_TIME", 0);
            // 24小时内不再触弹窗
            if (Math.abs(System.currentTimeMillis() - lastPopupTime) < 24 * 60 * 60 * 1000L) {
                return false;
            }

            if ("4".equals(type)
                    || "5".equals(type)) {
                // Example for type "4": shown 3 days ago, 3 days is not more than 7 days, so
                // false; at 8 days it returns true.
                interval = 7;
                lastShowTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_SET_DEFAULT_POPUP_LAST_TIME_DESKTOP", 0);
            } else {
                interval = StoreSetDefaultUtils.getKeepingPopupInterval();
                lastShowTime = PrefsRegistry.getDefaultPrefs().getLong("keeping_popup_last_time", 0);
            }
        }

        AppLog.logDebugObjects(TAG, "lastShowTime", lastShowTime, "interval", interval, "sourceType", type);
        // A last-show time of 0 (never shown) always passes, since the elapsed time is the whole
        // current epoch time.
        return Math.abs(System.currentTimeMillis() - lastShowTime) > interval * 24 * 60 * 60 * 1000L;
    }

    public static void migrateNewProtocolsAsync() {
        ThreadPools.runOnDefaultPool(() -> {
            AppLog.logDebugWithTag(TAG, "checkToMigrateNewAddedProtocolListAsync ");
            // The two newer protocols are only taken over when the store already holds all six
            // checked ones, and only where they currently open a chooser.
            if (PackagePreferredUtils.isAllThreeDeepLinkPreferredAreVAppStore()) {
                setDefaultVStoreForProtocols(getNewAddedProtocols());
                recordDefaultConfig(1);
            }
        });
    }

    /**
     * For each protocol, clears the preferred activities of whatever package currently resolves
     * it, on a background thread. Type "3" is passed on as the reported reason; other types report
     * with no reason.
     */
    public static void clearAllThreeDeepLinkDefaultPreferred(String type) {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = AppStoreApplication.getAppContext().getPackageManager();
                if (pm == null) {
                    AppLog.logDebugWithTag(TAG, "clearAllThreeDeepLinkDefaultPreferred pm == null");
                    return;
                }
                for (String urlStr : deepLinkProtocols) {
                    AppLog.logDebugObjects(TAG, "clearAllThreeDeepLinkDefaultPreferred", urlStr);
                    ActivityInfo activityInfo = getDefaultPreferredByProtocolString(pm, urlStr);
                    if (activityInfo == null) {
                        AppLog.logDebugWithTag(TAG, "clearAllThreeDeepLinkDefaultPreferred activityInfo == null");
                        continue;
                    }
                    AppLog.logDebugObjects(TAG, "clearAllThreeDeepLinkDefaultPreferred", urlStr, activityInfo);
                    clearPreferredForPackage(activityInfo.packageName);
                }
                refreshAllThreeDeepLinkPreferred();
                if ("3".equals(type)) {
                    // The empty beforeChange is replaced by the stored setting inside
                    // recordDefaultConfigInfo, so the report still runs only if the state really
                    // changed.
                    recordDefaultConfigInfo(1, "", type);
                } else {
                    recordDefaultConfig(1);
                }
            }
        });
    }

    /**
     * Empty names are ignored and PackageManager exceptions are logged rather than thrown.
     */
    private static void clearPackagePreferred(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            AppLog.logDebugWithTag(TAG, "clearPackagePreferred pkgName is isEmpty");
            return;
        }
        try {
            AppStoreApplication.getAppContext().getPackageManager().clearPackagePreferredActivities(pkgName);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "clearPackagePreferred", e);
        }
    }

    /**
     * MATCH_ALL also returns activities without CATEGORY_DEFAULT, a wider set than the other
     * queries here; a null uri returns null.
     */
    public static List<ResolveInfo> queryViewActivities(PackageManager pm, Uri uri) {
        if (uri == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return pm.queryIntentActivities(intent, PackageManager.MATCH_ALL | PackageManager.GET_META_DATA | PackageManager.GET_RESOLVED_FILTER);
    }

    /**
     * 判断当前协议的默认处理类型
     * 0 其他情况
     * 1 弹出选择框
     * 2 拉起Play应用商店
     * 3 设置了V应用商店本身
     */
    public static String getDeepLinkSetDefaultType(String urlStr) {
        AppLog.logDebugWithTag(TAG, "getDeepLinkSetDefaultType");
        if (TextUtils.isEmpty(urlStr)) {
            return "0";
        }
        PackageManager pm = AppStoreApplication.getAppContext().getPackageManager();
        if (pm == null) {
            return "0";
        }
        // resolveActivity returns the user's preferred handler when one is set, otherwise the
        // chooser activity when several apps match; the order of the checks below decides which
        // code wins.
        ResolveInfo ri = pm.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr)), PackageManager.MATCH_DEFAULT_ONLY);
        if (ri != null) {
            AppLog.logDebugObjects(TAG, "getDeepLinkSetDefaultType", urlStr, ri.activityInfo);
            if (ri.activityInfo != null) {
                String defaultAppName = ri.activityInfo.packageName;
                if ("com.vivo.appstore".equals(defaultAppName)) {
                    return "3";
                }
                if ("com.android.vending".equals(defaultAppName)) {
                    return "2";
                }
                if (!TextUtils.isEmpty(ri.activityInfo.name) && ri.activityInfo.name.contains("ResolverActivity")) {
                    return "1";
                }
            }
        }
        return "0";
    }

    /**
     * Builds the same per-protocol snapshot as getDefaultConfigJson, but as a JSON list rather
     * than a map keyed by protocol.
     */
    public static String getDefaultProtocolInfoList() {
        Context context = AppStoreApplication.getAppContext();
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        ArrayList<SetDefaultInfo> protocolInfoList = new ArrayList<>();
        for (String protocol : deepLinkProtocols) {
            SetDefaultInfo info = buildSetDefaultInfo(protocol, packageManager);
            protocolInfoList.add(info);
        }

        return JsonUtil.toJsonSafely(protocolInfoList);
    }

    /**
     * The map keys are the protocol strings, which is how restoreDefaultVAFromConfig finds the
     * stored entry for each protocol.
     */
    public static String getDefaultConfigJson() {
        Context context = AppStoreApplication.getAppContext();
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        HashMap<String, SetDefaultInfo> configJson = new HashMap<>();
        for (String protocol : deepLinkProtocols) {
            SetDefaultInfo info = buildSetDefaultInfo(protocol, packageManager);
            configJson.put(protocol, info);
        }

        return JsonUtil.toJsonSafely(configJson);
    }

    /**
     * Returns null when this store cannot handle the URI, so callers treat that protocol as out of
     * scope rather than as owned by another app. Otherwise it returns the resolved activity, which
     * may be the chooser.
     */
    public static ActivityInfo getDefaultPreferredByProtocol(PackageManager pm, Uri uri) {
        if (uri == null) {
            return null;
        }
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(viewIntent,
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_META_DATA | PackageManager.GET_RESOLVED_FILTER);
        if (!hasVAppStoreActivity(resolveInfoList)) {
            AppLog.logDebugObjects(TAG, "getDefaultPreferredByProtocol", uri, "not exist V-AppStore");
            return null;
        }

        ResolveInfo ri = pm.resolveActivity(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (ri == null) {
            return null;
        }
        return  ri.activityInfo;
    }

    public static ActivityInfo getDefaultPreferredByProtocolString(PackageManager pm, String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        return getDefaultPreferredByProtocol(pm, Uri.parse(urlStr));
    }

    private static List<String> getNewAddedProtocols() {
        return Arrays.asList("market://search", "market://launch");
    }

    /**
     * The six protocols that decide the cached flag; the two newer ones are handled separately
     * through migrateNewProtocolsAsync.
     */
    private static List<String> getAllDeepLinkProtocols() {
        List<String> supportUrlList = new ArrayList<>();
        supportUrlList.add("vivoMarket://details");
        supportUrlList.add("market://details");
        supportUrlList.add("gomarket://details");
        supportUrlList.add("himarket://details");
        supportUrlList.add("mobomarket://detail/app");
        supportUrlList.add("market://webstoreredirect");
        return supportUrlList;
    }

    /**
     * Records every default-capable handler by package and class plus the currently resolved
     * default; when nothing resolves, the default package and component are left unset.
     */
    private static SetDefaultInfo buildSetDefaultInfo(String protocol, PackageManager packageManager) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(protocol));
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(viewIntent,
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_META_DATA | PackageManager.GET_RESOLVED_FILTER);
        ResolveInfo defaultApp = packageManager.resolveActivity(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);

        SetDefaultInfo setDefaultInfo = new SetDefaultInfo();
        for (ResolveInfo ri : resolveInfoList) {
            if (ri == null || ri.activityInfo == null) {
                continue;
            }

            SetDefaultInfo.Component component = new SetDefaultInfo.Component();
            component.appName = ri.activityInfo.packageName;
            component.componentName = ri.activityInfo.name;
            setDefaultInfo.supportComponent.add(component);
        }
        setDefaultInfo.protocol = protocol;
        if (defaultApp != null && defaultApp.activityInfo != null) {
            setDefaultInfo.setDefaultPkg = defaultApp.activityInfo.packageName;
            setDefaultInfo.setDefaultComponent = defaultApp.activityInfo.name;
        }
        return setDefaultInfo;
    }

    /**
     * Copies the protocol list so the added web URLs never leak into the shared static list.
     */
    private static List<String> getSupportedMarketUrls() {
        List<String> supportUrlList = new ArrayList<>(deepLinkProtocols);
        supportUrlList.add("http://play.google.com/store/apps/details");
        supportUrlList.add("https://play.google.com/store/apps/details");
        supportUrlList.add("http://market.android.com/details");
        supportUrlList.add("https://market.android.com/details");
        return supportUrlList;
    }


    /**
     * 判断新的组件列表中是否有旧列表中没有的应用包名
     */
    public static boolean hasNewAppName(ArrayList<SetDefaultInfo.Component> newComponents, ArrayList<SetDefaultInfo.Component> oldComponents) {
        if (newComponents != null && oldComponents != null) {
            Set<String> oldAppNames = new HashSet<>();
            for (SetDefaultInfo.Component component : oldComponents) {
                oldAppNames.add(component.appName);
            }

            for (SetDefaultInfo.Component component : newComponents) {
                if (!oldAppNames.contains(component.appName)) {
                    AppLog.logDebugObjects(TAG, "hasNewAppNames", component.appName);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same check as hasNewAppName but by activity class name, so a new activity inside an
     * already-known package is also detected.
     */
    public static boolean hasNewComponentName (ArrayList<SetDefaultInfo.Component> newComponents, ArrayList<SetDefaultInfo.Component> oldComponents) {
        if (newComponents != null && oldComponents != null) {
            Set<String> oldAppNames = new HashSet<>();
            for (SetDefaultInfo.Component component : oldComponents) {
                oldAppNames.add(component.componentName);
            }

            for (SetDefaultInfo.Component component : newComponents) {
                if (!oldAppNames.contains(component.componentName)) {
                    AppLog.logDebugObjects(TAG, "hasNewComponentName", component.componentName);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the cached flag to false at the first of the six protocols whose resolved handler is
     * not this store. Protocols the store cannot handle are skipped, so if none apply the flag
     * ends up true.
     */
    private static void checkAllThreeDeepLinkPreferredAreVAppStore() {
        PackageManager pm = AppStoreApplication.getAppContext().getPackageManager();
        if (pm == null) {
            AppLog.logDebugWithTag(TAG, "checkAllThreeDeepLinkPreferredAreVAppStore pm == null");
            allThreeDeepLinkPreferredAreVAppStore = false;
            return;
        }

        // Any completed check sets the migrate marker below, so the first check since that marker
        // was missing may also start the migration of the newer protocols.
        boolean resetPreferred = PrefsRegistry.getDefaultPrefs().getBoolean("MIGRATE_SET_DEFAULT_PROTOCOL", false);
        List<String> protocolList = getAllDeepLinkProtocols();
        AppLog.logDebugObjects(TAG, "checkAllThreeDeepLinkPreferredAreVAppStore protocolList", JsonUtil.toJsonSafely(protocolList));
        for (String urlStr : protocolList) {
            AppLog.logDebugObjects(TAG, "checkAllThreeDeepLinkPreferredAreVAppStore", urlStr);
            ActivityInfo activityInfo = getDefaultPreferredByProtocolString(pm, urlStr);
            if (activityInfo == null) {
                AppLog.logDebugWithTag(TAG, "checkAllThreeDeepLinkPreferredAreVAppStore activityInfo == null");
                continue;
            }
            AppLog.logDebugObjects(TAG, "checkAllThreeDeepLinkPreferredAreVAppStore", urlStr, activityInfo);
            if (!"com.vivo.appstore".equals(activityInfo.packageName)) {
                // 有一个不满足就赋值false并退出检查循环
                allThreeDeepLinkPreferredAreVAppStore = false;
                if (!resetPreferred) {
                    markProtocolsMigrated(); // 标记协议已迁移
                    AppLog.logDebugWithTag(TAG, "checkAllThreeDeepLinkPreferredAreVAppStore not set default appstore");
                }
                return;
            }
        }

        // Reached only when no checked protocol resolved to another package; the first time, this
        // also starts the background migration of the two newer protocols.
        allThreeDeepLinkPreferredAreVAppStore = true;
        if (!resetPreferred) {
            markProtocolsMigrated(); // 标记协议已迁移
            AppLog.logDebugWithTag(TAG, "initCheckAllThreeDeepLinkPreferredAreVAppStore checkToMigrateNewAddedProtocolListAsync");
            migrateNewProtocolsAsync();
        }
    }
}
