/*
 * Shows a monthly recommendation page whose topic list arrives from LaunchPreloadManager through
 * bind(), lets the user choose apps, and starts their downloads. onCreate registers with EventBus
 * and hands this page to the preload manager as its callback. bind fills the adapter, seeds
 * selectMap with the apps that are already checked, and counts totalCount. Row check-box changes
 * then arrive as AppEntry events that edit selectMap, and the select-all toggle rewrites every
 * app's checked flag. Download clicks pass a privacy prompt, a mobile-traffic check and a storage
 * interceptor before startDownload queues each app, reports analytics and usually returns to the
 * main tab.
 */
package com.vivo.appstore.launch.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics3.AnalyticsReporter;
import app.analytics4.DataAnalyticsReporter;
import app.common.PrivacyDialogManager;
import app.detail.OffsetListener;
import app.download.DownloadInterceptor;
import app.download.MobileTrafficHelper;
import app.download.center.DownloadCenterBase;
import app.download3.DownloadHelpers;
import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import app.image.api.LoadCallback;
import app.model2.AppEntry;
import app.pagevisit.PageVisitManager;
import app.prefs.PrefsRegistry;
import app.presenter.Presenter;
import app.presenter.PresenterView;
import app.report.SspReportUtils;

import com.torviria.widget.selection.VCheckBox;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.BaseActivity;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.adapter.MonthlyRecommendAdapter;
import com.vivo.appstore.dialog.BaseDownloadDialog;
import com.vivo.appstore.download.auto.AutoDownloadStrategy2;
import com.vivo.appstore.launch.model.LaunchPreloadManager;
import com.vivo.appstore.manager.DetailInfoManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.jsondata.MonthlyRecommendEntity;
import com.vivo.appstore.model.jsondata.MonthlyRecommendInfo;
import com.vivo.appstore.utils.AppFilterUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeviceUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.InterpolatorHelper;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ServerSwitchUtils;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.utils.UploadStatusPkgHelper;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.FadeBarDrawable;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.SaveModeHorizontalImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class MonthlyRecommendActivity extends BaseActivity implements PresenterView, View.OnClickListener, OffsetListener {
    private static final String TAG = "MonthlyRecommendActivity";
    private RelativeLayout pageLayout;
    private TextView titleView;
    private SaveModeHorizontalImageView backgroundImageView;
    private NormalRecyclerView recyclerView;
    private LinearLayout closeLayout;
    private VCheckBox selectAllCheckBox;
    private RelativeLayout bottomLayout;
    private View topBarView;
    private TextView downloadButton;
    private TextView wifiDownloadButton;
    private TextView installNowButton;
    private TextView selectedCountView;

    /**
     * Selected apps keyed by package name joined with the parent id from report data, so one
     * package listed under two topics has two entries. Its size is compared with totalCount to
     * decide the select-all state and the button layout.
     */
    private final Map<String, BaseAppInfo> selectMap = new HashMap<>();

    /**
     * Number of app entries across all topics, added up in bindData. It is the target that
     * selectMap.size() must reach for everything to count as selected.
     */
    private int totalCount;
    private MonthlyRecommendAdapter adapter;
    /**
     * Drives the one-time scroll hint started in onAttachedToWindow. The Handler is bound to the
     * looper of the thread that builds the activity, and onDestroy clears its pending messages.
     */
    private final Handler handler = new RecommendHandler();
    /**
     * Set the first time the downward hint scroll passes 90% progress, so the return scroll is
     * posted once even though the interpolator runs on every frame.
     */
    private boolean hasAutoScrolled = false;
    /**
     * Scroll hint distance in pixels, computed once when the class loads: with a screen density of
     * 3.0 it is 3.0 × 140 = 420 px.
     */
    private static final int scrollDistance = (int) (DetailInfoManager.getInstance().getScreenDensity() * 140.0F);

    /**
     * Server switch that picks the button layout. When it is off, updateButtonState always shows
     * the single download button, whatever the network.
     */
    public static boolean isFeatureEnabled() {
        return ServerSwitchUtils.isFlagEnabledWithDefault(2L, 0L);
    }

    private void onWifiDownloadClick() {
        // Ignores repeated taps that come too quickly, so one tap cannot queue the same downloads
        // twice.
        if (ScreenUtils.isFastClick()) {
            return;
        }
        downloadOnWifi("052|003|03|010");
    }

    private void handleCloseClick() {
        if (ScreenUtils.isFastClick()) {
            return;
        }
        // The close event is reported before leaving. Unlike onBackPressed, this path does not
        // reset LaunchPreloadManager.
        DataAnalyticsReporter.reportEventSimpleFlag("052|002|01|010", true);
        jumpToMainTab();
    }

    private void initViews() {
        pageLayout = findViewById(R.id.monthly_page_activity);
        titleView = findViewById(R.id.monthly_title_tv);
        backgroundImageView = findViewById(R.id.monthly_background_iv);
        recyclerView = findViewById(R.id.monthly_rv);
        closeLayout = findViewById(R.id.monthly_close_layout);
        selectAllCheckBox = findViewById(R.id.monthly_select_all_checkbox);
        bottomLayout = findViewById(R.id.monthly_bottom_layout);
        LinearLayout selectAllLayout = findViewById(R.id.monthly_select_all_layout);
        topBarView = findViewById(R.id.monthly_topbar_layout);
        // Padding is applied to the top bar here and again in onConfigurationChanged, so it
        // follows rotation and size changes.
        ScreenUtils.applyContainerPadding(this, topBarView);
        downloadButton = findViewById(R.id.tv_download_dialog);
        wifiDownloadButton = findViewById(R.id.tv_download_dialog_wifi);
        installNowButton = findViewById(R.id.tv_install_dialog);
        selectedCountView = findViewById(R.id.twv_select_count);
        // Adds a transparent header divider one space_16 dimension tall above the first row.
        int divider = getResources().getDimensionPixelSize(R.dimen.space_16);
        recyclerView.addHeaderColorDivider(divider, android.R.color.transparent);
        // The adapter starts without data; bindData supplies the topic list once the preload
        // manager delivers it.
        adapter = new MonthlyRecommendAdapter(null);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(0);
        selectAllLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        wifiDownloadButton.setOnClickListener(this);
        installNowButton.setOnClickListener(this);
        // This activity is the offset listener, so visible-range changes reach onOffsetChanged for
        // exposure reporting.
        recyclerView.setDataReportListerner(this);
        recyclerView.setExposureOnce(true);
        recyclerView.registerExposure();
        ViewExtensionsKt.setDefaultClickScale(downloadButton);
        ViewExtensionsKt.setDefaultClickScale(installNowButton);
        ViewExtensionsKt.setDefaultClickScale(wifiDownloadButton);
        ViewExtensionsKt.setTextColorFromAttr(downloadButton, R.attr.main_button_text_color);
        ViewExtensionsKt.setTextColorFromAttr(installNowButton, R.attr.main_button_text_color);
        ViewExtensionsKt.setTextColorFromAttr(wifiDownloadButton, R.attr.sub_button_text_color);
    }

    /**
     * 立即安装
     */
    private void installNow() {
        // Path by connection type: 0 (mobile) goes through the traffic check, 1 (Wi-Fi) downloads
        // at once, and any other value downloads with isWaitWifi set, so the apps are queued
        // rather than started.
        if (ScreenUtils.isFastClick()) {
            return;
        }
        if (checkSelectionEmpty()) {
            return;
        }
        // Builds the list from the adapter's checked flags, not from selectMap. The map is only
        // used for the emptiness check and the log.
        List<BaseAppInfo> list = getCheckedAppInfos();
        AppLog.logDebugObjects(TAG, "installNow mSelectMap:", selectMap.size());
        int netType = NetUtils.getConnectionType(getApplicationContext());
        // 0 为移动网络，1 为 WiFi
        if (netType == 0) {
            checkMobileDownload(list);
        } else if (netType == 1) {
            checkSpaceAndDownload(false, "052|005|03|010", 1, list);
        } else {
            checkSpaceAndDownload(true, "052|005|03|010", netType, list);
        }
    }

    /**
     * Always returns to the main tab once the downloads have been started.
     */
    private void checkSpaceAndDownload(boolean isWaitWifi, String eventId, int netType, List<BaseAppInfo> list) {
        checkSpace(isWaitWifi, eventId, netType, list, true);
    }

    private void checkSpace(boolean isWaitWifi, String eventId, int netType, List<BaseAppInfo> list, boolean isJumpMainTab) {
        // Also stops here when getCheckedAppInfos found nothing selectable, for example apps whose
        // status filters them out.
        if (GeneralUtils.isEmptyList(list)) {
            AppLog.logDebug("checkSpace appInfoList is empty");
            return;
        }
        DownloadInterceptor downloadInterceptor = new DownloadInterceptor();
        // Only the first app of the list goes to the interceptor. The downloads run from
        // onDismiss, so nothing starts until the interceptor invokes that callback.
        downloadInterceptor.checkAndIntercept(this, list.get(0), new DownloadInterceptor.Callback2() {
            @Override
            public void onDismiss() {
                startDownload(isWaitWifi, eventId, netType, list, isJumpMainTab);
            }
        }, 8);
    }

    private void checkMobileDownload(List<BaseAppInfo> list) {
        if (GeneralUtils.isEmptyList(list)) {
            AppLog.logDebug("checkMobile appInfoList is empty");
            return;
        }
        // Adds up the file sizes of the checked apps for the traffic warning: two apps of 30 MB
        // and 50 MB give 80 MB.
        long totalSize = 0;
        for (BaseAppInfo appInfo : list) {
            if (appInfo.isPackageChecked()) {
                totalSize = totalSize + appInfo.getAppFileSize();
            }
        }
        // The helper returns whether it showed a dialog. If it did, one of the three callbacks
        // below continues the flow. If it did not, the code after this call downloads directly.
        boolean ifShowDialog = MobileTrafficHelper.checkTrafficWithCallback(this, list, totalSize,
                new BaseDownloadDialog.DownloadDialogListener() {
                    @Override
                    public void onConfirm(List<BaseAppInfo> appInfoList) {
                        AppLog.logDebugWithTag(TAG, "checkMobile continueDownload");
                        checkSpaceAndDownload(false, "052|005|03|010", 0, appInfoList);
                    }

                    @Override
                    public void onCancel(List<BaseAppInfo> appInfoList, boolean isPopupHome) {
                        AppLog.logDebugWithTag(TAG, "checkMobile cancelDownload");
                        if (isPopupHome) {
                            startDownload(true, "052|005|03|010", 0, appInfoList, true);
                        }
                    }
                }, new MobileTrafficHelper.DirectDownloadCallback() {
                    @Override
                    public void onDirectDownload(List<BaseAppInfo> list) {
                        // The direct-download path stays on this page, because isJumpMainTab is
                        // false.
                        checkSpace(false, "052|005|03|010", 0, list, false);
                    }
                });
        if (!ifShowDialog) {
            AppLog.logDebugWithTag(TAG, "checkMobile not show MobileDownloadWarningDialog");
            checkSpaceAndDownload(false, "052|005|03|010", 0, list);
        }
    }

    /**
     * For each app this reads the parse cache, picks the auto-download strategy, marks the task
     * source and type, and then either queues the app or starts it. It also groups the apps by
     * parent position for reporting. Analytics and the SSP exposure batch are sent before any
     * jump, while the activity is still alive.
     */
    private void startDownload(boolean isWaitWifi, String eventId, int netType, List<BaseAppInfo> list, boolean isJumpToMainTab) {
        AppLog.logDebugObjects(TAG, "download isWaitWifi:", isWaitWifi, " eventId:", eventId);
        List<SSPInfo> sspInfoList = new ArrayList<>();
        // The strategy choice checks the live network here. The netType argument only feeds the
        // analytics net type.
        boolean isMobile = NetUtils.isMobileNetwork(this);
        Map<String, List<BaseAppInfo>> recordMap = new HashMap<>();
        for (BaseAppInfo appInfo : list) {
            ParseDataHelper.readCache(AppStoreApplication.getStaticContext(),
                    appInfo.getAppPkgName(), appInfo.getAppId());
            if (isMobile) {
                AutoDownloadStrategy2.getInstance().continueDownloadAsMobile(appInfo);
            } else {
                AutoDownloadStrategy2.getInstance().continueDownloadAsWifi(appInfo);
            }
            appInfo.getStateCtrl().setDownloadSourceType(1);
            appInfo.getStateCtrl().updateTaskType(8L, true);
            UploadStatusPkgHelper.getInstance().addPendingPkg(appInfo.getAppPkgName());
            // Waiting for Wi-Fi resets the task type to 0 and posts a quick event instead of
            // downloading. Otherwise the download starts immediately.
            if (isWaitWifi) {
                appInfo.getStateCtrl().setDownloadTaskType(0);
                DownloadCenterBase.getInstance().postQuickEvent(appInfo);
            } else {
                DownloadCenterBase.getInstance().download(appInfo, 0);
            }
            // Groups the apps by topic position, so reportDownloadData sends one event per topic.
            List<BaseAppInfo> infoList = recordMap.get(appInfo.getReportDataInfo().getParentPos());
            if (infoList == null) {
                infoList = new ArrayList<>();
                recordMap.put(appInfo.getReportDataInfo().getParentPos(), infoList);
            }
            infoList.add(appInfo);
            sspInfoList.add(appInfo.getSSPInfo());
        }
        reportDownloadData(recordMap, eventId, netType);
        SspReportUtils.reportExposeBatchWithIndex(this, sspInfoList,
                1);
        if (isJumpToMainTab) {
            jumpToMainTab();
        }
    }

    private void reportDownloadData(Map<String, List<BaseAppInfo>> reportMap, String eventId, int netType) {
        // Reached with an empty map only when the list passed to startDownload was empty.
        if (GeneralUtils.isEmptyMap(reportMap)) {
            AppLog.logError(TAG, "reportDownloadData reportMap IS NULL");
            return;
        }
        // One cpdbus map is built per call and shared by every app entry in every group.
        Map<String, String> cpdbus = SspReportUtils.buildCpdEventMap("07");
        for (String key : reportMap.keySet()) {
            List<BaseAppInfo> list = reportMap.get(key);
            if (GeneralUtils.isEmptyList(list)) {
                continue;
            }
            ArrayList<Map<String, Object>> maps = new ArrayList<>();
            BaseAppInfo lastAppInfo = null;
            for (BaseAppInfo baseAppInfo : list) {
                if (baseAppInfo == null) {
                    continue;
                }
                // The download id is read from the cache that startDownload filled through
                // readCache for the same package and app id.
                String dlId = ParseDataHelper.queryCache(this, baseAppInfo.getAppPkgName(),
                        baseAppInfo.getAppId(),
                        baseAppInfo.getPackageStatus());
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", baseAppInfo.getAppId());
                map.put("package", baseAppInfo.getAppPkgName());
                map.put("pkg_size", baseAppInfo.getAppFileSize());
                map.put("dl_id", dlId);
                map.put("module_pos", baseAppInfo.getReportDataInfo().getParentPos());
                // The position comes from the value onOffsetChanged stored when the row was
                // exposed.
                map.put("position", baseAppInfo.getPosition());
                map.put("topic_id", baseAppInfo.getReportDataInfo().getParentId());
                map.put("extensionParam", baseAppInfo.getSSPInfo().getExtensionParam());
                map.put("cpdbus", cpdbus);
                map.put("client_track_info", baseAppInfo.getClientTrackInfo());
                map.put("ai_mapContext", baseAppInfo.getAlgBuried());
                map.put("trackParam", baseAppInfo.getTrackParam());
                maps.add(map);
                // The last non-null app in the group supplies the shared event fields in
                // reportDataAnalytics.
                lastAppInfo = baseAppInfo;
            }
            reportDataAnalytics(maps, lastAppInfo, eventId, netType);
        }
    }

    private void reportDataAnalytics(ArrayList<Map<String, Object>> list, BaseAppInfo baseAppInfo, String whichEvent, int netType) {
        // Skips the report when the group had only null entries, which leaves lastAppInfo null and
        // the list empty.
        if (GeneralUtils.isEmptyList(list) || baseAppInfo == null) {
            AppLog.logDebugWithTag(TAG, "dataAnalyticsReporter  list is null");
            return;
        }
        String netTypeStr;
        String jsonArray = JsonUtil.toJsonSafely(list);
        AppLog.logDebugObjects(TAG, "jsonArray:", jsonArray);
        // The reported code swaps the connection codes. Connection type 1 (Wi-Fi) is sent as "0",
        // type 0 (mobile) as "1", and any other type as "2". A Wi-Fi install therefore reports
        // netType "0".
        if (netType == 1) {
            netTypeStr = Integer.toString(0);
        } else if (netType == 0) {
            netTypeStr = Integer.toString(1);
        } else {
            netTypeStr = Integer.toString(2);
        }
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("applist", jsonArray);
        map.putKeyValue("app_num", String.valueOf(list.size()));
        map.putKeyValue("netType", netTypeStr);
        DataAnalyticsReporter.reportEventWithInfoCore(whichEvent, baseAppInfo, map, false, true, false, false,
                false);
    }

    /**
     * 立即下载，并跳转到首页
     */
    private void onDownloadButtonClick() {
        // Differs from installNow only off mobile. Here Wi-Fi and every other connection type
        // download at once, without waiting for Wi-Fi, under their own event id.
        if (ScreenUtils.isFastClick()) {
            return;
        }
        if (checkSelectionEmpty()) {
            return;
        }
        List<BaseAppInfo> list = getCheckedAppInfos();
        int netType = NetUtils.getConnectionType(getApplicationContext());
        if (netType == 0) {
            checkMobileDownload(list);
        } else {
            checkSpaceAndDownload(false, "052|004|03|010", netType, list);
        }
    }

    private void bindData(List<MonthlyRecommendInfo> list) {
        // The first topic supplies the page title, colors and background. Later topics only add
        // rows and counts.
        MonthlyRecommendInfo info = list.get(0);
        titleView.setText(info.getPageTitle());
        // The title starts one third of the screen height lower and slides up over 600 ms. On a
        // 2400 px tall screen it starts 800 px down.
        int titleTransitionY = DeviceUtils.getScreenHeight(AppStoreApplication.getAppContext()) / 3;
        titleView.setTranslationY(titleTransitionY);
        titleView.animate().translationY(0).setDuration(600).setInterpolator(InterpolatorHelper.INSTANCE.standardInterpolator()).start();
        // Stores the recommendation id and its validity window, which the preload manager can
        // later read back.
        PrefsRegistry.getDefaultPrefs().putLong("KEY_MONTHLY_RECOMMEND_ID", info.getId());
        LaunchPreloadManager.getInstance().saveMonthlyValidTime(info.getValidStartDate(), info.getValidEndDate());
        // Night mode uses a fixed background and a dark bottom color and hides the image, so no
        // server colors are applied.
        if (WindowUtil.isNightMode(this)) {
            pageLayout.setBackgroundResource(R.drawable.shape_activity_monthly_night);
            setBottomColor(ResourceUtil.getColorById(R.color.appstore_nd_bg_color_dark));
            backgroundImageView.setVisibility(View.GONE);
        } else {
            String bgUrl = info.getBackgroundImg();
            if (backgroundImageView != null && !TextUtils.isEmpty(bgUrl)) {
                backgroundImageView.setImageRequestListener(new LoadCallback() {
                    @Override
                    public void onSuccess(Object result, Object model) {
                        // The title color is applied only after the background image loads. If the
                        // load fails, the default title color stays.
                        String color = info.getPageColor();
                        if (!TextUtils.isEmpty(color)) {
                            try {
                                int colorInt = Color.parseColor(color);
                                titleView.setTextColor(colorInt);
                            } catch (IllegalArgumentException e) {
                                AppLog.logErrorException(TAG, "setData parseColor:" + color + " is error:", e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@Nullable Exception e) {

                    }
                });
                backgroundImageView.loadImage(bgUrl);
            }
            applyBottomColor(info);
            applyButtonColors(info);
        }
        adapter.setData(list);
        // Topic positions are 1-based: the second topic's apps get topic position 2.
        int index = 1;
        for (MonthlyRecommendInfo data : list) {
            for (BaseAppInfo appInfo : data.getBaseAppInfos()) {
                appInfo.setTopicPosition(index);
                if (appInfo.isPackageChecked()) {
                    // Uses the same key format as onCheckStatusChangedEvent and toggleCheckAll, so
                    // later removals find these entries.
                    selectMap.put(appInfo.getAppPkgName() + appInfo.getReportDataInfo().getParentId(), appInfo);
                }
            }
            // Counts every app of every topic, checked or not. This is the total that select-all
            // compares against.
            totalCount += data.getBaseAppInfos().size();
            index++;
        }
    }

    private Drawable createBottomBackground(int bottomColor) {
        // The color-position form of setColors exists only from API 29, so older devices use
        // FadeBarDrawable with the same 0.16 fraction.
        if (Build.VERSION.SDK_INT >= 29) {
            // The start color keeps the RGB and forces alpha to 0x80, and the end color forces
            // alpha to 0xFF. For 0xFF336699 the gradient runs from 0x80336699 to 0xFF336699 and is
            // fully opaque from 16% of the height down.
            int startColor = bottomColor & 0x00ffffff;
            startColor = startColor | 0x80000000;
            int endColor = bottomColor | 0xff000000;
            int[] colors = {startColor, endColor};
            GradientDrawable drawable = new GradientDrawable();
            drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            drawable.setColors(colors, new float[]{0, 0.16f});
            return drawable;
        }
        return new FadeBarDrawable(bottomColor, 0.16f);
    }

    private void setBottomColor(@ColorInt int bottomColor) {
        bottomLayout.setBackground(createBottomBackground(bottomColor));
        // The navigation bar gets the same color so it matches the bottom area.
        getWindow().setNavigationBarColor(bottomColor);
    }

    private void applyBottomColor(MonthlyRecommendInfo info) {
        String bottomBgColor = info.getBottomColor();
        // An empty value keeps the layout's default background. An unparsable value is logged and
        // also leaves the default.
        if (!TextUtils.isEmpty(bottomBgColor)) {
            try {
                setBottomColor(Color.parseColor(bottomBgColor));
            } catch (Exception e) {
                AppLog.logErrorException(TAG, "setBottomBgColor parseColor:" + bottomBgColor + " is error:", e);
            }
        }
    }

    private GradientDrawable createButtonBackground(int colorInt, int dimenId) {
        // The corner radius is taken from a button height dimension, not from a corner dimension.
        float corner = getResources().getDimensionPixelSize(dimenId);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(colorInt);
        gradientDrawable.setCornerRadius(corner);
        //设置描边
        gradientDrawable.setStroke(0, colorInt);
        return gradientDrawable;
    }

    private void applyButtonColors(MonthlyRecommendInfo info) {
        String topicColor = info.getTopicColor();
        // Two independent server colors are used. topicColor fills the Wi-Fi button background,
        // and buttonColor fills the other two buttons and tints the Wi-Fi button's text. Either
        // one may fail to parse without affecting the other.
        if (!TextUtils.isEmpty(topicColor)) {
            try {
                int colorInt = Color.parseColor(topicColor);
                wifiDownloadButton.setBackground(createButtonBackground(colorInt,
                        R.dimen.download_dialog_button_height));
            } catch (Exception e) {
                AppLog.logErrorException(TAG, "setButtonColor parseColor:" + topicColor + " is error:", e);
            }
        }
        String buttonColor = info.getButtonColor();
        if (!TextUtils.isEmpty(buttonColor)) {
            try {
                int colorInt = Color.parseColor(buttonColor);
                installNowButton.setBackground(createButtonBackground(colorInt,
                        R.dimen.download_dialog_button_height));
                downloadButton.setBackground(createButtonBackground(colorInt,
                        R.dimen.monthly_recommend_bottom_button_height));
                wifiDownloadButton.setTextColor(colorInt);
            } catch (Exception e) {
                AppLog.logErrorException(TAG, "setButtonColor parseColor:" + buttonColor + " is error:", e);
            }
        }
    }

    /**
     * 跳转月度上新页面
     *
     * @param context 调用页面的context
     */
    public static void launchPage(final Context context) {
        // A null context only logs and returns; no page is opened.
        if (context == null) {
            AppLog.logDebugWithTag(TAG, "startActivity context is null");
            return;
        }
        Intent intent = new Intent(context, MonthlyRecommendActivity.class);
        context.startActivity(intent);
        // The slide-in-from-bottom transition is applied only for Activity contexts, since
        // overridePendingTransition is an Activity method.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.as_slide_in_bottom_anim,
                    R.anim.as_slide_no_anim);
        }
    }

    /**
     * 跳转首页
     */
    private void jumpToMainTab() {
        // finish() removes this page from the back stack, so back from the main tab does not
        // return here.
        MainTabActivity.startMain(this);
        finish();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenUtils.applyContainerPadding(this, topBarView);
        if (adapter != null) {
            // Rebinds every row so item layouts follow the new configuration.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses between two layouts. On Wi-Fi, or with the feature switch off, only the download
     * button shows. Its text is download_now when every app is selected and download_install_now
     * otherwise. Elsewhere, the Wi-Fi and install buttons show and are enabled only when at least
     * one app is selected.
     */
    private void updateButtonState() {
        int netType = NetUtils.getConnectionType(getApplicationContext());
        int selectedCount = selectMap.size();
        boolean allSelected = selectedCount == totalCount;
        if (netType == 1 || !isFeatureEnabled()) {
            downloadButton.setVisibility(View.VISIBLE);
            wifiDownloadButton.setVisibility(View.GONE);
            installNowButton.setVisibility(View.GONE);
            if (allSelected) {
                downloadButton.setEnabled(true);
                downloadButton.setText(getString(R.string.download_now));
                downloadButton.setTextColor(ResourceUtil.getThemeAttrValue(this, R.attr.main_button_text_color));
            } else {
                // With nothing selected the button stays enabled but takes the disabled text
                // color, so a tap still reaches checkSelectionEmpty and shows the toast.
                if (selectedCount == 0) {
                    downloadButton.setEnabled(true);
                    downloadButton.setText(getString(R.string.download_install_now));
                    downloadButton.setTextColor(ResourceUtil.getColorById(R.color.download_install_now_button_disable));
                } else {
                    downloadButton.setEnabled(true);
                    downloadButton.setText(getString(R.string.download_install_now));
                    downloadButton.setTextColor(ResourceUtil.getThemeAttrValue(this, R.attr.main_button_text_color));
                }
            }
        } else {
            downloadButton.setVisibility(View.GONE);
            wifiDownloadButton.setVisibility(View.VISIBLE);
            installNowButton.setVisibility(View.VISIBLE);
            if (selectedCount == 0) {
                wifiDownloadButton.setEnabled(false);
                installNowButton.setEnabled(false);
            } else {
                wifiDownloadButton.setEnabled(true);
                installNowButton.setEnabled(true);
            }
        }
    }

    private void updateSelectedCount() {
        if (selectedCountView == null) {
            return;
        }
        int count = selectMap.size();
        if (count > 0) {
            selectedCountView.setVisibility(View.VISIBLE);
            String selectedString = getApplicationContext().getResources().getQuantityString(
                    R.plurals.monthly_recommend_selected_apps_count, count, count);
            selectedCountView.setText(selectedString);
        } else {
            // INVISIBLE rather than GONE, so the count view keeps its space and the bottom layout
            // does not shift.
            selectedCountView.setVisibility(View.INVISIBLE);
        }
    }

    private void downloadOnWifi(String eventId) {
        if (checkSelectionEmpty()) {
            return;
        }
        AppLog.logDebugObjects(TAG, "wifiDownload mSelectMap:", selectMap.size());
        int networkType = NetUtils.getConnectionType(getApplicationContext());
        // Waits for Wi-Fi unless already on it: on mobile (type 0) the apps are queued, on Wi-Fi
        // (type 1) they start at once.
        checkSpaceAndDownload(networkType != 1,
                eventId, networkType, getCheckedAppInfos());
    }

    /**
     * Walks the adapter topics in order and keeps the apps that are checked and in a selectable
     * status. It attaches client track info with 1-based topic and app indices, for example "2"
     * and "3" for the third app of the second topic. Returns null when the adapter has no data.
     */
    private List<BaseAppInfo> getCheckedAppInfos() {
        List<MonthlyRecommendInfo> list = adapter.getItems();
        if (GeneralUtils.isEmptyList(list)) {
            AppLog.logDebugWithTag(TAG, "mMonthlyRecommendAdapter has no data");
            return null;
        }
        List<BaseAppInfo> appInfos = new ArrayList<>();
        int i = 0;
        for (MonthlyRecommendInfo recommendInfo : list) {
            i++;
            int j = 0;
            for (BaseAppInfo baseAppInfo : recommendInfo.getBaseAppInfos()) {
                j++;
                if (baseAppInfo.isPackageChecked() && AppFilterUtils.isSelectableStatus(baseAppInfo)) {
                    String traceId = "1";
                    baseAppInfo.setClientTrackInfo(AnalyticsReporter.getInstance()
                            .buildPageJson(traceId, 0,
                                    "052", String.valueOf(i), String.valueOf(j), baseAppInfo.getClientReqId()));
                    appInfos.add(baseAppInfo);
                }
            }
        }
        // The result is reordered by the download-order helper before any download uses it.
        return DownloadHelpers.sortByDownloadOrder(appInfos);
    }

    private void toggleCheckAll() {
        // Acts as a toggle. When all totalCount apps are selected, every app is unchecked and the
        // map is cleared. Otherwise every app is checked and added. With 3 of 10 selected, one tap
        // selects all 10.
        boolean isAllSelected = selectMap.size() == totalCount;
        List<MonthlyRecommendInfo> list = adapter.getItems();
        if (GeneralUtils.isEmptyList(list)) {
            AppLog.logDebugWithTag(TAG, "clickCheckAll mMonthlyRecommendAdapter has no data");
            return;
        }
        for (MonthlyRecommendInfo recommendInfo : list) {
            if (recommendInfo == null) {
                continue;
            }
            for (BaseAppInfo baseAppInfo : recommendInfo.getBaseAppInfos()) {
                if (baseAppInfo == null) {
                    continue;
                }
                baseAppInfo.setPackageChecked(!isAllSelected);
                if (!isAllSelected) {
                    selectMap.put(baseAppInfo.getAppPkgName() + baseAppInfo.getReportDataInfo().getParentId(), baseAppInfo);
                }
            }
        }
        if (isAllSelected) {
            selectMap.clear();
        }
        setSelectAllChecked(!isAllSelected);
        updateButtonState();
        updateSelectedCount();
        // Redraws the rows so their check boxes match the rewritten flags.
        adapter.notifyDataSetChanged();
    }

    private boolean checkSelectionEmpty() {
        // Returns true after showing a toast, and each download path stops on that result.
        if (selectMap.isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.monthly_recommend_no_selection_toast), 0);
            return true;
        }
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With more than three topics, a scroll hint starts 600 ms after the window attaches. It
        // reads the adapter as filled so far.
        if (adapter.getItems().size() > 3) {
            handler.sendEmptyMessageDelayed(1, 600);
        }
    }

    @Override
    public void onBackPressed() {
        // Back resets the preloaded launch data and goes to the main tab instead of using the
        // default back behavior.
        releaseLaunchData();
        jumpToMainTab();
    }

    private void releaseLaunchData() {
        LaunchPreloadManager.getInstance().reset();
    }

    /**
     * Delivered on the main thread. It keeps selectMap in step with a row's check box using the
     * same key format as bindData, and then refreshes the select-all box, the buttons and the
     * count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckStatusChangedEvent(AppEntry appEntry) {
        if (appEntry.isEnabled()) {
            selectMap.put(appEntry.getPackageName() + appEntry.getAppInfo().getReportDataInfo().getParentId(), appEntry.getAppInfo());
        } else {
            selectMap.remove(appEntry.getPackageName() + appEntry.getAppInfo().getReportDataInfo().getParentId());
        }
        setSelectAllChecked(selectMap.size() == totalCount);
        updateButtonState();
        updateSelectedCount();
    }

    public void setSelectAllChecked(boolean isChecked) {
        selectAllCheckBox.setChecked(isChecked);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For the three download buttons the privacy agreement comes first. If the prompt is
        // shown, the click goes no further.
        if (id == R.id.tv_download_dialog || id == R.id.tv_download_dialog_wifi || id == R.id.tv_install_dialog) {
            if (PrivacyDialogManager.INSTANCE.showAgreementAnchoredWithMode(v, true)) {
                return;
            }
        }
        if (id == R.id.tv_download_dialog) {
            onDownloadButtonClick();
        } else if (id == R.id.tv_download_dialog_wifi) {
            onWifiDownloadClick();
        } else if (id == R.id.monthly_select_all_layout) {
            toggleCheckAll();
        } else if (id == R.id.monthly_close_layout) {
            handleCloseClick();
        } else if (id == R.id.tv_install_dialog) {
            installNow();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with EventBus before the views exist, so row check events can arrive;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.as_monthly_page_layout);
        initViews();
        // Binding the callback after initViews ensures the views and adapter exist when bind
        // delivers data.
        LaunchPreloadManager.getInstance().bindCallback(this);
    }

    /** The data comes from LaunchPreloadManager; this page keeps no presenter. */
    @Override
    public void setPresenter(Presenter presenter) {
    }

    @Override
    public void bind(Object data) {
        // A finishing or destroyed page, or data of the wrong type, sends the user to the main tab
        // instead of showing the page.
        if (isFinishing() || isDestroyed() || !(data instanceof MonthlyRecommendEntity)) {
            jumpToMainTab();
            return;
        }
        List<MonthlyRecommendInfo> list = ((MonthlyRecommendEntity) data).getValue();
        if (GeneralUtils.isEmptyList(list)) {
            jumpToMainTab();
            return;
        }
        bindData(list);
        // Refreshes the controls only after bindData has filled selectMap and totalCount.
        setSelectAllChecked(selectMap.size() == totalCount);
        updateButtonState();
        updateSelectedCount();
        PageVisitManager.getInstance().onPageLoaded(this);
        // Enters page-visit tracking now only if the activity has already started.
        if (isStarted()) {
            PageVisitManager.getInstance().enterPage(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (recyclerView != null) {
            recyclerView.resetExposure();
        }
        // Drops the pending scroll messages so the handler does not scroll the list after the page
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onOffsetChanged(int firstVisiblePos, int lastVisiblePos) {
        // One analytics map is reused for every topic, and each iteration overwrites its keys
        // before reporting.
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        List<SSPInfo> sspInfoList = new ArrayList<>();
        List<MonthlyRecommendInfo> list = adapter.getItems();
        BaseAppInfo lastAppInfo = null;
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            List<Map<String, Object>> myListWithAppInfo = new ArrayList<>();
            MonthlyRecommendInfo info = list.get(i);
            for (int j = 0; j < info.getBaseAppInfos().size(); j++) {
                BaseAppInfo baseAppInfo = info.getBaseAppInfos().get(j);
                // If a topic has no apps, lastAppInfo still holds the previous topic's last app,
                // so its request fields carry over.
                lastAppInfo = baseAppInfo;
                // Stores the 1-based position on the app; reportDownloadData later reads it as the
                // app's position.
                baseAppInfo.setPosition(j + 1);
                Map<String, Object> appInfomap = new HashMap<>();
                Map<String, String> cpdbus = SspReportUtils.buildCpdEventMap("05");
                appInfomap.put("id", String.valueOf(baseAppInfo.getAppId()));
                appInfomap.put("package", String.valueOf(baseAppInfo.getAppPkgName()));
                appInfomap.put("position", j + 1);
                appInfomap.put("module_pos", i + 1);
                appInfomap.put("topic_id", info.getTopicId());
                appInfomap.put("extensionParam", baseAppInfo.getSSPInfo().getExtensionParam());
                appInfomap.put("cpdbus", cpdbus);
                appInfomap.put("client_track_info", AnalyticsReporter.getInstance().buildPageJson("1",
                        0, "052", null, String.valueOf(i + 1), baseAppInfo.getClientReqId()));
                appInfomap.put("ai_mapContext", baseAppInfo.getAlgBuried());
                appInfomap.put("trackParam", baseAppInfo.getTrackParam());
                myListWithAppInfo.add(appInfomap);
                sspInfoList.add(baseAppInfo.getSSPInfo());
            }
            map.putKeyValue("applist", JsonUtil.toJsonSafely(myListWithAppInfo));
            map.putKeyValue("ai_request_id", lastAppInfo != null ? lastAppInfo.getRequestId() : "null");
            map.putDataNt(lastAppInfo != null ? lastAppInfo.getDataNt() : "0");
            map.putKeyValue("alg_message", lastAppInfo != null ? lastAppInfo.getAlgMessage() : "null");
            DataAnalyticsReporter.reportEventJump("052|006|02|010", false, map);
        }
        SspReportUtils.reportExposeBatch(this, sspInfoList);
    }

    /**
     * Message 1 scrolls the list down by scrollDistance. Its interpolator returns input unchanged
     * and only watches progress. Once progress passes 0.9 it posts message 2 after 200 ms, which
     * scrolls back up by the same distance. Because hasAutoScrolled is never reset, the return
     * scroll happens once per activity instance.
     */
    private class RecommendHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    recyclerView.smoothScrollBy(0, scrollDistance, new Interpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            if (input > 0.9 && !hasAutoScrolled) {
                                hasAutoScrolled = true;
                                handler.sendEmptyMessageDelayed(2, 200);
                            }
                            return input;
                        }
                    });
                    break;
                case 2:
                    recyclerView.smoothScrollBy(0, -scrollDistance, new Interpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            return input;
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }
}
