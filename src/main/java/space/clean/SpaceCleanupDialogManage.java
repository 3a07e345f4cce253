/*
 * Decides, when storage is short for downloading or updating an app, which cleanup dialog to show,
 * and builds the styled texts those dialogs use. shouldShowEvmeLixDialog checks free space and
 * moves to the main thread. tryShowEvmeLixDialog then computes the size to free and picks one of
 * three dialogs: the one-touch trash dialog, the EvmeLixDialog of unused apps loaded through
 * EvmeLixDialogDataHelper, or the deep clean dialog that opens CleanSpaceActivity. The single
 * instance keeps a cache of out-of-date apps, which getOutOfDateApps fills on its first non-empty
 * query and prunes afterwards. The one-touch and deep clean dialogs share one builder field, so
 * showing either dismisses whichever was open.
 */
package space.clean;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.config.AppContext;
import app.brand.AppNameHelper;
import app.cache6.CleanListener;
import app.download3.DownloadHelpers;
import app.prefs.PrefsRegistry;
import app.rubbish.BaseFileInfo;
import app.task.ThreadPools;
import format.SizeFormatter;
import interactor.DefaultInteractor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.vivo.appstore.R;
import com.vivo.appstore.clean.helper.EvmeLixHelper2;
import com.vivo.appstore.clean.helper.TrashScanHelper;
import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.download.auto.AutoDownloadTriggerManager;
import com.vivo.appstore.install.InstalledAppHelper;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.PackageManagerHolder;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.mvp.clean.view.CleanSpaceActivity;
import com.vivo.appstore.space.ui.EvmeLixDialog;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonInfoUtil;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.IoUtils;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.ic.dm.util.DownloadMode;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 空间清理弹窗入口
 */
public class SpaceCleanupDialogManage {

    private final String TAG = "SpaceCheck.SpaceCleanupDialogManage";

    private static final long ONE_SECOND = 1000;
    /**
     * 604,800,000 ms. getAllCanCleanAppSize passes it as the unused-time threshold, but it only
     * takes effect when the app cache is empty and getOutOfDateApps queries afresh.
     */
    private static final long ONE_WEEK = 7 * 24 * 60 * 60 * ONE_SECOND;

    /**
     * Creates the one instance lazily on the first getInstance call; the private constructor keeps
     * other code from making more.
     */
    private static SingletonHolder<SpaceCleanupDialogManage> instanceHolder = new SingletonHolder<SpaceCleanupDialogManage>() {
        @Override
        protected SpaceCleanupDialogManage newInstance() {
            return new SpaceCleanupDialogManage();
        }
    };

    /**
     * Holds whichever of the deep clean or one-touch clean dialog was built last. Each show method
     * dismisses it before replacing it, so only one of the two is tracked at a time.
     */
    private CommonDialogBuilder deepCleanDialog;
    /**
     * Replaced on every showEvmeLixDialog call, after the previous dialog is dismissed.
     */
    private EvmeLixDialog evmeLixDialog;

    /**
     * 可清理应用列表缓存
     */
    @NonNull
    private List<InstalledAppInfo> cleanableApps = new ArrayList<>();

    /**
     * Used only to load app labels for entries built from the installed-apps query.
     */
    private final PackageManager packageManager = PackageManagerHolder.getInstance().getPackageManager2();
    private final Context appContext = AppContext.getInstance().getContext();
    /**
     * Keeps the latest loader referenced while its data loads; each tryShowEvmeLixDialog run that
     * reaches the app-list path replaces it.
     */
    private EvmeLixDialogDataHelper cleanLoader;

    private SpaceCleanupDialogManage() {
    }


    public static SpaceCleanupDialogManage getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Styles only the first occurrence of highlight, found with indexOf: medium typeface plus the
     * theme title color when autoThemeEnable is set, bold otherwise. Text without the highlight
     * comes back unstyled, and empty or null text yields an empty SpannableString.
     */
    public static SpannableString highlightText(Context mContext, String text, String highlight, boolean autoThemeEnable) {
        if (!TextUtils.isEmpty(text)) {
            SpannableString spannableString = new SpannableString(text);
            if (text.contains(highlight)) {
                int startIndex = text.indexOf(highlight);
                int endIndex = startIndex + highlight.length();
                if (autoThemeEnable) {
                    spannableString.setSpan(new TypefaceSpan("sans-serif-medium"), startIndex,
                            endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(MaterialYouUtil.getThemeColor(mContext,
                            R.attr.torviria_toolbar_title_text_color_rom14_0)), startIndex,
                            endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex,
                            endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannableString;
        } else {
            return new SpannableString("");
        }
    }

    // 对设置了最小安装空间的应用， 如果剩余空间小于最小安装空间，返回最小安装空间与剩余空间的差值
    private long getExtraInstallSize(final String packageName, long apkTotalSize, long sdAvailableSize) {
        // Baseline is the plain shortfall: for example, 500 MB needed with 200 MB free gives 300
        // MB. It is negative when free space already covers the need.
        long defaultReturnSize = apkTotalSize - sdAvailableSize;
        if (TextUtils.isEmpty(packageName)) {
            return defaultReturnSize;
        }

        // Per-package minimum install size in bytes, read from its own prefs file; 0 means none
        // was stored, which keeps the baseline.
        long minInstallSize = PrefsRegistry.getPrefs("app_min_install_size").getLong(packageName, 0L);
        // The minimum only matters when free space is below it. The result becomes minimum minus
        // free space when the minimum is no larger than the baseline, or when it is under the
        // configured cap, which is multiplied by 1024 * 1024 so the config holds megabytes.
        // Example: 100 MB free, 400 MB minimum and 600 MB baseline give 300 MB to free.
        if (minInstallSize != 0 && minInstallSize > sdAvailableSize) {
            // 剩余空间小于需要最小安装空间
            if (minInstallSize <= defaultReturnSize) {
                return minInstallSize - sdAvailableSize;
            } else if (minInstallSize < com.vivo.appstore.config.AppConfigManager.getInstance().getMinInstallSizeMax() * 1024 * 1024) {
                return minInstallSize - sdAvailableSize;
            }
        }

        return defaultReturnSize;
    }

    // 获取当前剩余空间需要清理的大小
    private long getNeedCleanSize(long apkTotalSize, boolean isUpdate, int errorCode) {
        // The threshold is in megabytes. Two specific error codes take it from app config; any
        // other code uses the update or first-download pref, which is 300 MB when unset.
        long descThreshold;
        long userConfigThreshold;
        if (errorCode == -4) {
            userConfigThreshold = com.vivo.appstore.config.AppConfigManager.getInstance().getSpaceForInsufficientStorage();
            descThreshold = userConfigThreshold;
        } else if (errorCode == -1000004) {
            userConfigThreshold = com.vivo.appstore.config.AppConfigManager.getInstance().getSpaceForIoException();
            descThreshold = userConfigThreshold;
        } else if (isUpdate) {
            descThreshold = PrefsRegistry.getDefaultPrefs().getInt("UPDATE_SPACE_NOT_ENOUGH_CONFIG_THRESHOLD", 300);
        } else {
            descThreshold = PrefsRegistry.getDefaultPrefs().getInt("FIRST_DOWNLOAD_SPACE_NOT_ENOUGH_CONFIG_THRESHOLD", 300);
        }

        int multipleValue;
        // The multiplier scales the package size and defaults to 1, again split by update versus
        // first download.
        if (isUpdate) {
            multipleValue = PrefsRegistry.getDefaultPrefs().getInt(
                    "UPDATE_SPACE_NOT_ENOUGH_CONFIG_MULTIPLE_VALUE", 1);
        } else {
            multipleValue = PrefsRegistry.getDefaultPrefs().getInt(
                    "FIRST_DOWNLOAD_SPACE_NOT_ENOUGH_CONFIG_MULTIPLE_VALUE", 1);
        }

        AppLog.logDebugObjects(TAG, "getNeedCleanSize apkSize = ", apkTotalSize,
                        ",isUpdate = ", isUpdate, ",redundantSize = ", descThreshold, ",multipleValue = ", multipleValue);

        // Example: a 100 MB package with multiplier 1 and threshold 300 needs 100 MB + 300 MB =
        // 400 MB. descThreshold is a long, so the megabyte conversion runs in long arithmetic.
        return apkTotalSize * multipleValue + 1024 * 1024 * descThreshold;
    }

    /**
     * Builds a dialog message from a string resource whose %s is filled with highLightText and
     * whose first annotation keyed color gets extra styling. highLightType 2 paints that range in
     * the theme light color. Type 1 uses medium typeface plus title color, or bold without
     * autoThemeEnable. Other values leave only the highlightText styling. A null context returns
     * an empty string.
     */
    public static SpannableString buildAnnotatedText(Context context, int textId, String highLightText,
                                                     int highLightType, boolean autoThemeEnable) {
        if (context == null) {
            return new SpannableString("");
        }
        CharSequence text = context.getText(textId);
        // 品牌覆盖时只保留首行内容
        if (AppNameHelper.isBrandOverridden()) {
            int index = TextUtils.indexOf(text, '\n');
            if (index > 0) {
                text = text.subSequence(0, index);
            }
        }
        SpannedString spannedText = new SpannedString(text);
        // Annotations are read before formatting because String.format returns a plain String and
        // loses every span.
        Annotation[] annotations = spannedText.getSpans(0, spannedText.length(), Annotation.class);
        // 高亮文本
        String originalText = String.format(spannedText.toString(), highLightText);
        SpannableString builder = highlightText(context, originalText, highLightText, autoThemeEnable);
        // 是否支持局部高亮变色
        if (annotations != null) {
            for (Annotation annotation : annotations) {
                if ("color".equals(annotation.getKey())) {
                    CharSequence ch = spannedText.subSequence(spannedText.getSpanStart(annotation),
                            spannedText.getSpanEnd(annotation));
                    // The annotated range is relocated by searching for its text in the formatted
                    // string. The first matching occurrence is styled, which may sit before the
                    // annotated spot if the same words appear earlier.
                    int startIndex = originalText.indexOf(ch.toString());
                    int endIndex = startIndex + ch.length();
                    if (2 == highLightType) {
                        builder.setSpan(new ForegroundColorSpan(MaterialYouUtil.getThemeColor(context,
                                R.attr.torviria_fontarrstyle_color_arr_lightcolor_rom14_0)), startIndex,
                                endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (1 == highLightType) {
                        if (autoThemeEnable) {
                            builder.setSpan(new TypefaceSpan("sans-serif-medium"), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(MaterialYouUtil.getThemeColor(context,
                                    R.attr.torviria_toolbar_title_text_color_rom14_0)), startIndex,
                                    endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // Only the first color annotation is applied.
                    break;
                }
            }
        }
        return builder;
    }

    /**
     * Joins a highlighted title and a body resource with a newline, and turns the first annotation
     * keyed color in the joined text into a link. The link uses the tips theme color without
     * underline and forwards clicks to clickCallback when it is not null.
     */
    public static SpannableStringBuilder buildClickableText(Context context, int titleId, int textId,
                                                            String highLightText, final EvmeLixDialog.ClickCallback clickCallback) {
        if (context == null) {
            return new SpannableStringBuilder("");
        }

        SpannableString title = new SpannableString(context.getText(titleId));
        // With empty highLightText or title, the title resource is used as is, keeping its own
        // spans and an unformatted placeholder. Otherwise it is formatted, cut before its first
        // newline and highlighted with theme styling.
        if (!TextUtils.isEmpty(highLightText) && !TextUtils.isEmpty(title)) {
            String originalText = String.format(title.toString(), highLightText);
            originalText = originalText.substring(0, originalText.indexOf("\n"));
            title = highlightText(context, originalText, highLightText, true);
        }

        SpannedString spannedText = new SpannedString(context.getText(textId));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Appending Spanned content copies its spans into the builder. Annotations from the body,
        // and from an unformatted title, are therefore found by the search below with positions in
        // the joined text.
        builder.append(title).append("\n").append(spannedText);
        Annotation[] annotations = builder.getSpans(0, builder.length(), Annotation.class);
        if (annotations != null) {
            for (Annotation annotation : annotations) {
                if ("color".equals(annotation.getKey())) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(MaterialYouUtil.getThemeColor(context, R.attr.torviria_uicommon_tips_text_color_rom13_5));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            if (clickCallback != null) {
                                clickCallback.onLinkClick();
                            }
                        }
                    };
                    builder.setSpan(clickableSpan, builder.getSpanStart(annotation),
                            builder.getSpanEnd(annotation), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Only the first color annotation becomes clickable.
                    break;
                }
            }
        }
        return builder;
    }

    /**
     * 显示深度清理弹窗
     */
    private void showDeepCleanDialog(BaseAppInfo info, int cleanFrom, String appName) {
        // appName is whatever text the message should highlight; tryShowEvmeLixDialog passes the
        // formatted size to free. Nothing is shown when the current activity is not usable.
        Activity activity = LocalActivityManager.getInstance().getCurrentActivity();
        AppLog.logDebugObjects(TAG, "showDeepCleanDialog", activity);
        if (DialogUtil.isActivityUsable(activity)) {
            // The same map, with clean_from added, goes to both the exposure event after showing
            // and the confirm event.
            final DataAnalyticsMap analyticsMap = buildAnalyticsMap(info);
            analyticsMap.putKeyValue("clean_from", String.valueOf(cleanFrom));
            DialogUtil.dismissDialog(deepCleanDialog);
            deepCleanDialog = new CommonDialogBuilder(activity).setTitleById(R.string.no_enough_space)
                            .setMessage(highlightText(activity.getApplicationContext(),
                            activity.getString(R.string.space_not_enough_deep_clean_dialog_content, appName), appName, false));
            deepCleanDialog.setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtil.dismissDialog(deepCleanDialog);
                }
            }).setPositiveButton(R.string.app_have_known, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtil.dismissDialog(deepCleanDialog);
                    // Opens the clean space screen with argument 6; the neutral button of the
                    // one-touch dialog uses 7.
                    CleanSpaceActivity.launch(activity, 6);
                    DataAnalyticsReporter.reportEventWithMap("00291|010", analyticsMap);
                }
            });
            deepCleanDialog.createDialog();

            DialogUtil.showCenterDialog(deepCleanDialog);
            // Exposure is reported only after the dialog is shown, and only in the usable-activity
            // branch.
            DataAnalyticsReporter.reportEventWithMap("00290|010", analyticsMap);
        } else {
            AppLog.logError(TAG, "showDeepCleanDialog fail " + activity);
        }
    }


    /**
     * 显示空间清理弹窗
     */
    private void showEvmeLixDialog(String cleanFrom, List<BaseFileInfo> list, BaseAppInfo info,
                                      String appName) {

        // Shows the list dialog built from the loaded files, dismissing any previous one first; an
        // unusable activity only logs.
        Activity activity = LocalActivityManager.getInstance().getCurrentActivity();
        AppLog.logDebugObjects(TAG, "showEvmeLixDialog", activity);
        if (DialogUtil.isActivityUsable(activity)) {
            DialogUtil.dismissDialog(evmeLixDialog);
            evmeLixDialog = new EvmeLixDialog(activity, cleanFrom, list, info, appName);
            DialogUtil.showCenterDialog(evmeLixDialog);
        } else {
            AppLog.logError(TAG, "showEvmeLixFloatLayer fail " + activity);
        }
    }

    /**
     * FLOOR rounding and no grouping mean pattern # turns 6.0 into 6, and would turn 2.9 into 2
     * rather than 3.
     */
    private String formatNumber(double value, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(value);
    }



    /**
     * 获取可清理应用占用空间
     * @return 占用空间大小，单位:byte
     */
    public long getAllCanCleanAppSize() {
        // Sums appSize over the apps getOutOfDateApps returns for ONE_WEEK, skipping null entries,
        // and returns 0 for an empty list. Once the cache is filled, the cached entries are summed
        // whatever the threshold.
        List<InstalledAppInfo> appInfos = getOutOfDateApps(ONE_WEEK);
        if (GeneralUtils.isEmpty(appInfos)) {
            return 0;
        }

        long totalAppSize = 0;
        int len = appInfos.size();
        for (int i = 0; i < len; i++) {
            InstalledAppInfo app = appInfos.get(i);
            if (app != null) {
                totalAppSize += app.appSize;
            }
        }

        AppLog.logDebugObjects(TAG, "getAllCanCleanAppSize", totalAppSize);
        return totalAppSize;
    }

    /**
     * Holds package, page id, dl_id and status. status is 1 for a normal download when ApkUtils
     * finds no PackageInfo, 2 for a normal download when it finds one, and 3 for any other
     * download mode. A null info gives an empty map.
     */
    public DataAnalyticsMap buildAnalyticsMap(BaseAppInfo info) {
        DataAnalyticsMap mapData = DataAnalyticsMap.newInstance();
        if (info == null) {
            return mapData;
        }
        PackageInfo mPackageInfo = ApkUtils.getPackageInfo(info.getAppPkgName());
        String dynamic = null;
        if(DownloadMode.isNormalDownload(info.getDownloadMode())) {
            dynamic = mPackageInfo == null ? "1" : "2";
        } else {
            dynamic = "3";
        }
        // dl_id comes from ParseDataHelper's cache lookup by package name, app id and package
        // status.
        String dlId = ParseDataHelper.queryCache(AppContext.getInstance().getContext(), info.getAppPkgName(), info.getAppId(), info.getPackageStatus());
        mapData.putPackage(info.getAppPkgName())
                .putPageId(info.getPageId()).putKeyValue("dl_id", dlId);
        mapData.putKeyValue("status", dynamic);

        return mapData;
    }


    /**
     * 获取可清理应用列表
     * @param totalTime 应用未使用的时长阈值，单位:ms
     * @return 可清理应用列表
     */
    public List<InstalledAppInfo> getOutOfDateApps(final long totalTime) {
        // Two paths. With a non-empty cache, entries whose package no longer resolves are removed
        // from the cache in place and a copy is returned, so totalTime is not applied. Otherwise
        // installed-app rows are filtered, sorted with CleanableAppSorter and stored as the new
        // cache.
        List<InstalledAppInfo> outOfDateApps = new ArrayList<>();
        if (!GeneralUtils.isEmpty(cleanableApps)) {
            // 防止应用被卸载
            Iterator<InstalledAppInfo> iterator = cleanableApps.iterator();
            // Iterator.remove is used because removing from the list inside a for-each loop would
            // throw ConcurrentModificationException.
            while (iterator.hasNext()) {
                InstalledAppInfo app = iterator.next();
                if (PackageUtils.getPackageInfo2(app.packageName) == null) {
                    iterator.remove();
                }
            }
            outOfDateApps.addAll(cleanableApps);
        } else {
            Cursor cursor = null;
            try {
                cursor = InstalledAppHelper.queryInstalledAppsCursor(appContext);
                while (cursor.moveToNext()) {
                    InstalledAppInfo app = new InstalledAppInfo();
                    app.packageName = DataBaseUtils.getStringByColumn(cursor, "package_name");
                    app.appSize = DataBaseUtils.getLongByColumn(cursor, "app_size");
                    app.lastUsedTime = DataBaseUtils.getLongByColumn(cursor, "last_used_time");
                    // Rows for this one hardcoded package are never offered for cleaning.
                    if ("com.vivo.appstore".equals(app.packageName)) {
                        AppLog.logDebugObjects(TAG, "need ignore application id : ", "com.vivo.appstore");
                        continue;
                    }
                    // Apps used within totalTime, as judged by GeneralUtils.isExpired, are
                    // skipped.
                    if (!GeneralUtils.isExpired(app.lastUsedTime, totalTime)) {
                        AppLog.logDebugObjects(TAG, app.packageName, " app not out of date, the last use time is ", app.lastUsedTime);
                        continue;
                    }
                    PackageInfo pi = PackageUtils.getPackageInfo2(app.packageName);
                    // Packages that no longer resolve are dropped; a missing applicationInfo only
                    // leaves the label unset.
                    if (pi != null) {
                        if (pi.applicationInfo != null) {
                            app.appLabel = pi.applicationInfo.loadLabel(packageManager).toString();
                        }
                        outOfDateApps.add(app);
                    }
                }

                // The cache is replaced only after the loop completes. An exception before this
                // point leaves the cache as it was and returns the entries gathered so far. An
                // empty result leaves the cache empty, so the next call queries again.
                Collections.sort(outOfDateApps, new DefaultInteractor.CleanableAppSorter());
                cleanableApps.clear();
                cleanableApps.addAll(outOfDateApps);
            } catch (Exception e) {
                AppLog.logError(TAG, e.getMessage());
            } finally {
                // Closes the cursor on both the normal and the exception path.
                IoUtils.closeQuietly(cursor);
            }
        }
        return outOfDateApps;
    }

    /**
     * Prefixes the formatted file size and two spaces, and always asks for themed styling in the
     * unknown-period case. A null context yields an empty string.
     */
    public CharSequence getLastUsedTimeText(final Context context, long fileSize, long lastUsedTime) {
        if (context == null) {
            return new SpannableString("");
        }
        String sizeText = CommonInfoUtil.formatFileSize(context, fileSize) + "  ";
        return formatLastUsedTime(context, lastUsedTime, sizeText, true);
    }

    public CharSequence formatLastUsedTime(final Context context, long lastUsedTime, String prefix, boolean autoThemeEnable) {
        long currentTimeMillis = System.currentTimeMillis();
        // Times before a fixed cutoff, or not earlier than now, are shown as an unknown period.
        // With autoThemeEnable only the unknown-period words get the title color; otherwise a
        // plain String is returned.
        if (lastUsedTime < 1483200000000L || currentTimeMillis <= lastUsedTime) {
            String unknownPeriodText = context.getString(R.string.unknown_period);
            String unknownText = prefix + unknownPeriodText;
            if (autoThemeEnable) {
                int unknownPeriodStartIndex = unknownText.indexOf(unknownPeriodText);
                int unknownPeriodEndIndex = unknownPeriodStartIndex + unknownPeriodText.length();
                SpannableString alertUnknownPeriodContentBuilder = new SpannableString(unknownText);
                alertUnknownPeriodContentBuilder.setSpan(new ForegroundColorSpan(MaterialYouUtil.getThemeColor(context,
                                R.attr.torviria_toolbar_title_text_color_rom14_0)), unknownPeriodStartIndex,
                        unknownPeriodEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return alertUnknownPeriodContentBuilder;
            }
            return unknownText;
        }

        // Elapsed days round up, so any time in the past counts as at least 1 day; for example,
        // 10.2 days becomes 11.
        double days = Math.ceil((currentTimeMillis - lastUsedTime) / (24 * 60 * 60 * 1000.0));

        Resources resources = context.getResources();
        // Up to 7 days the day count itself is shown. From 8 to 30 days it becomes whole weeks, so
        // 11 days gives floor(11 / 7) = 1 week.
        if (days <= 7) {
            int tempDays = (int) days;
            String daysStr = resources.getQuantityString(R.plurals.used_day_count, tempDays,
                    formatNumber(days, "#"));
            return prefix + daysStr;
        }
        if (days <= 30) {
            int weekNum = (int) Math.floor(days / 7);
            String weekStr = resources.getQuantityString(R.plurals.used_week_count, weekNum, formatNumber(weekNum, "#"));
            return prefix + weekStr;
        }
        // From 31 to 365 days it becomes whole months in 30-day steps, so 40 days gives 1 month
        // and 365 gives 12. Longer spans become years, so 400 days gives 1 year. The plural
        // quantity and the shown number use the same floored value.
        if (days <= 365) {
            int monthNum = (int) Math.floor(days / 30);
            String monthStr = resources.getQuantityString(R.plurals.used_month_count, monthNum, formatNumber(monthNum, "#"));
            return prefix + monthStr;
        } else {
            int yearNum = (int) Math.floor(days / 365);
            String yearStr = resources.getQuantityString(R.plurals.used_year_count, yearNum, formatNumber(yearNum, "#"));
            return prefix + yearStr;
        }
    }


    /**
     * 下载应用前，判断是否需要弹出空间清理的弹窗
     */
    public void shouldShowEvmeLixDialog(final BaseAppInfo info, final int cleanFrom, final int errorCode) {
        // Returns without any dialog when info is null, or when StorageUtil reports enough space
        // for this package size. isUpdate is true when the package cache already knows the
        // package.
        if (info == null) {
            AppLog.logError(TAG, "shouldShowEvmeLixDialog info = null");
            return;
        }

        boolean isUpdate = PackageCacheManager.getInstance().getPackageInfo(info.getAppPkgName()) != null;
        // 判断sd卡剩余空间是否满足
        if (StorageUtil.hasEnoughSpaceForUpdate(DownloadHelpers.getTotalSize(info), isUpdate, errorCode)) {
            return;
        }

        // Dialogs are built on the main thread, so a call from another thread posts the check
        // there; on the main thread it runs synchronously.
        if (!MainHandlerUtils.isMainThread()) {
            MainHandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    tryShowEvmeLixDialog(info, cleanFrom, errorCode);
                }
            });
        } else {
            tryShowEvmeLixDialog(info, cleanFrom, errorCode);
        }
    }

    /**
     * 空间不足时的一键清理弹窗
     */
    public void showOneTouchCleanDialog(final BaseAppInfo info, final int cleanFrom, String appName) {
        // appName is the text to highlight; tryShowEvmeLixDialog passes the formatted size to
        // free. The cached trash size, formatted in binary units, goes only into the analytics map
        // as clean_size.
        final Activity activity = LocalActivityManager.getInstance().getCurrentActivity();
        AppLog.logDebugObjects(TAG, "showOneTouchCleanDialog", activity);
        if (!DialogUtil.isActivityUsable(activity)) {
            AppLog.logError(TAG, "showOneTouchCleanDialog fail " + activity);
            return;
        }

        long cacheSize = TrashScanHelper.getInstance().getCachedTrashSize();
        String cacheSizeStr = SizeFormatter.formatBinary(appContext, cacheSize);
        // Dismisses any earlier deep clean or one-touch dialog, since both live in the same field.
        DialogUtil.dismissDialog(deepCleanDialog);
        final DataAnalyticsMap analyticsMap = buildAnalyticsMap(info);
        analyticsMap.putKeyValue("clean_size", cacheSizeStr).putKeyValue("clean_from", String.valueOf(cleanFrom));

        // Highlight type 2 gives the annotated range the theme light color, while appName itself
        // is bolded because autoThemeEnable is false.
        deepCleanDialog = new CommonDialogBuilder(activity).setTitleById(R.string.no_enough_space)
                .setRichMessage(buildAnnotatedText(activity, R.string.space_not_enough_one_touch_dialog_content,
                        appName, 2, false))
                .setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDialog(deepCleanDialog);
                    }
                }).setPositiveButton(R.string.clear_cache, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDialog(deepCleanDialog);
                        MainHandlerUtils.showToast(activity.getString(R.string.cleaning_space_tips));
                        // The listener is registered before the cleaning task is submitted, so the
                        // finish callback cannot be missed. On its first call it removes itself,
                        // shows the done toast and fires the one-click-clear auto download
                        // trigger.
                        EvmeLixHelper2.getInstance().addCleanListener(new CleanListener() {
                            @Override
                            public void onCleanFinished(long size) {
                                MainHandlerUtils.showToast(activity.getString(R.string.clear_space_tips2));
                                EvmeLixHelper2.getInstance().removeCleanListener(this);
                                AutoDownloadTriggerManager.onTrigger(AutoDownloadHelper.TriggerType.TYPE_ONE_CLICK_CLEAR);
                            }
                        });
                        ThreadPools.runOnDefaultPool(new Runnable() {
                            @Override
                            public void run() {
                                // Runs off the main thread and cleans both the cached trash nodes
                                // and the EvmeLix trash nodes, skipping either list when it is
                                // empty.
                                List<Node> confirmedList = new ArrayList<>();
                                List<Node> trashCache = TrashScanHelper.getInstance().getTrashCache();
                                List<Node> evmeLixTrash = TrashScanHelper.getInstance().getEvmeLixTrash();
                                if (!GeneralUtils.isEmpty(trashCache)) {
                                    confirmedList.addAll(trashCache);
                                }
                                if (!GeneralUtils.isEmpty(evmeLixTrash)) {
                                    confirmedList.addAll(evmeLixTrash);
                                }
                                EvmeLixHelper2.getInstance().startClean(confirmedList);
                            }
                        });
                        // Written right after the task is submitted, without waiting for cleaning
                        // to finish.
                        PrefsRegistry.getDefaultPrefs().putBoolean("SPACE_CLEAR_IS_NEED_CACHE", false);
                        // button_type is added only when the user experience switch is on: 1 marks
                        // this button and 2 the manual clean button, both on the same shared map.
                        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
                            analyticsMap.put("button_type", String.valueOf(1));
                        }
                        DataAnalyticsReporter.reportEventJump("108|002|01|010", false, analyticsMap);
                    }
                }).setNeutralButton(activity.getString(R.string.manual_clean_tips_btn_text), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the clean space screen with argument 7 and, unlike the other
                        // buttons, launches it before dismissing.
                        CleanSpaceActivity.launch(activity, 7);
                        DialogUtil.dismissDialog(deepCleanDialog);
                        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
                            analyticsMap.put("button_type", String.valueOf(2));
                        }
                        DataAnalyticsReporter.reportEventJump("108|002|01|010", false, analyticsMap);
                    }
                }).createDialog();
        DialogUtil.showCenterDialog(deepCleanDialog);
        // The exposure event is reported once the dialog is shown.
        DataAnalyticsReporter.reportEventJump("108|001|02|010", false, analyticsMap);
    }

    /**
     * 检查剩余空间，并根据可清理的大小选择弹出的清理弹窗
     */
    public void tryShowEvmeLixDialog(final BaseAppInfo info, final int cleanFrom, final int errorCode) {

        // Picks one dialog by comparing what each cleanup could free, plus free space, against the
        // needed size. Example: a 100 MB package with multiplier 1 and threshold 300 needs 400 MB.
        // With 150 MB free, 300 MB of cached trash gives 450 > 400 and the one-touch dialog. If
        // trash is skipped and old apps hold only 200 MB, the total of 350 is not above 400, so
        // the deep clean dialog appears.
        if (info == null) {
            AppLog.logDebugWithTag(TAG, "tryShowEvmeLixDialog info = null");
            return;
        }

        // Fills the page id first, so every analytics map built later carries it.
        DataReportHelper.fillPageId(info);
        AppLog.logDebugObjects(TAG, "tryShowEvmeLixDialog cleanFrom = ", cleanFrom,
                info.getPageId());

        boolean isUpdate = PackageCacheManager.getInstance().getPackageInfo(info.getAppPkgName()) != null;
        long needCleanSize = getNeedCleanSize(DownloadHelpers.getTotalSize(info), isUpdate, errorCode);
        // 判断SD卡剩余空间是否满足
        long sdAvailableSize = StorageUtil.getAvailableExternalSpace();
        // cleanSize is the shortfall or the minimum-install gap, and its formatted text is what
        // every dialog highlights. The branch tests below use needCleanSize instead.
        long cleanSize = getExtraInstallSize(info.getAppPkgName(), needCleanSize, sdAvailableSize);
        final String appSize = CommonInfoUtil.formatFileSize(appContext, cleanSize);

        // The trash branch is tried only when isScanExpired returns true and the cached trash size
        // is above zero.
        boolean cacheValid = TrashScanHelper.getInstance().isScanExpired();
        AppLog.logDebugObjects(TAG, "cacheValid", cacheValid);
        if (cacheValid) {
            //清理垃圾，释放sd空间>需要释放的sd卡空间，提示：清理一键清理
            long trashCacheSize = TrashScanHelper.getInstance().getCachedTrashSize();
            AppLog.logDebugObjects(TAG, "trashCacheSize:", trashCacheSize, " sdAvailableSize:",
                    sdAvailableSize, " needCleanSize:", needCleanSize);
            if (trashCacheSize > 0 && trashCacheSize + sdAvailableSize > needCleanSize) {
                AppLog.logDebugWithTag(TAG, "showOneTouchCleanDialog");
                showOneTouchCleanDialog(info, cleanFrom, appSize);
                return;
            }
        }

        //清理应用，释放sd空间>需要释放的sd卡空间，提示：显示应用卸载清单的弹窗
        final long allCanCleanAppSize = getAllCanCleanAppSize();
        // A strictly greater total is required, so equal totals fall through to the deep clean
        // dialog; app sizes come from the cache once it is filled.
        final boolean isEnoughCleanApp = (allCanCleanAppSize + sdAvailableSize) > needCleanSize;
        AppLog.logDebugObjects(TAG, "allCanCleanAppSize", allCanCleanAppSize,
                "isEnoughCleanApp", isEnoughCleanApp);
        if (isEnoughCleanApp) {
            // The loader receives cleanSize. onDataLoaded opens the EvmeLixDialog with the list,
            // and onNoData falls back to the deep clean dialog.
            cleanLoader = new EvmeLixDialogDataHelper(cleanSize, info,
                    new EvmeLixDialogDataHelper.DataCallback() {

                        @Override
                        public void onDataLoaded(List<BaseFileInfo> list) {
                            AppLog.logDebugWithTag(TAG, "tryShowEvmeLixDialog onLoadComplete");
                            showEvmeLixDialog(String.valueOf(cleanFrom), list, info, appSize);
                        }

                        @Override
                        public void onNoData() {
                            AppLog.logError(TAG, "tryShowEvmeLixDialog onLoadFail");
                            showDeepCleanDialog(info, cleanFrom, appSize);
                        }
                    });
            // The method returns right after loading starts, and the dialog appears later from the
            // callback.
            cleanLoader.startLoading();
            return;
        }

        // Shown when neither trash nor old apps would cover the needed size.
        showDeepCleanDialog(info, cleanFrom, appSize);
    }
}
