/*
 * Shows a page of recommended app groups, lets the user tick apps, and starts their downloads.
 * onCreate asks AppTaskManager for data, and the result arrives in onDataLoaded. bindData then
 * fills the adapter, styles the page from the first group's colors, and seeds selectedAppMap and
 * totalAppCount. Ticks change through EventBus CheckStatusEvents or the check-all toggle, and both
 * update the check-all icon by comparing the map size with totalAppCount. The download buttons
 * pass the ticked apps through a mobile-download check, a storage check and download(), which
 * queues the tasks, reports them and leaves for the main tab.
 */
package com.vivo.appstore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.MonthlyRecommendAdapter;
import com.vivo.appstore.block.DataReportListener;
import com.vivo.appstore.core.data.DownloadCache;
import com.vivo.appstore.core.download.DownloadManagerHolder;
import com.vivo.appstore.dialog.InstallDialogHelper;
import com.vivo.appstore.dialog.InstallLimitChecker;
import com.vivo.appstore.download.auto.AutoDownloadManager;
import com.vivo.appstore.event.CheckStatusEvent;
import com.vivo.appstore.image.framework.ImageRequestListener;
import com.vivo.appstore.listener.ActionCallbacks;
import com.vivo.appstore.manager.AppTaskManager;
import com.vivo.appstore.manager.DisplayManager;
import com.vivo.appstore.model.analytics.Analytics;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.contract.BasePresenter;
import com.vivo.appstore.model.contract.BaseView;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.data.DownloadRecorder;
import com.vivo.appstore.model.jsondata.MonthlyRecommendEntity;
import com.vivo.appstore.model.jsondata.MonthlyRecommendInfo;
import com.vivo.appstore.observer.ObserverManager;
import com.vivo.appstore.report.ReportParamHelper;
import com.vivo.appstore.settings.SettingsManager;
import com.vivo.appstore.utils.NetworkUtils;
import com.vivo.appstore.utils.RecentAppCache;
import com.vivo.appstore.utils.ListUtils;
import com.vivo.appstore.utils.JsonUtils2;
import com.vivo.appstore.utils.DateUtils;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.ClickFilter;
import com.vivo.appstore.utils.SwitchUtils;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.SaveModeHorizontalImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthlyRecommendActivity extends BaseActivity
        implements BaseView, View.OnClickListener, DataReportListener {
    /**
     * Computed once, when the class loads, as 140 density-independent units in pixels; at density
     * 3.0 this gives 420 px.
     */
    private static final int SCROLL_DISTANCE = (int) (DisplayManager.getInstance().getDensity() * 140.0f);
    private TextView bottomButtonText;
    private RelativeLayout bottomLayout;
    private ViewStub bottomStub;
    private TextView bottomText;
    private ImageView bottomIcon;
    private SaveModeHorizontalImageView backgroundImage;
    private TextView wifiDownloadButton;
    private TextView installNowButton;
    private LinearLayout checkAllLayout;
    private LinearLayout skipLayout;
    private TextView downloadButton;
    private NormalRecyclerView recyclerView;
    private ImageView checkAllIcon;
    private TextView titleText;
    // Checked apps, keyed by package name plus topic id
    private Map<String, BaseAppInfo> selectedAppMap = new HashMap<>();
    /**
     * Sum of app counts over all groups, added up in bindData. Check-all counts as on exactly when
     * selectedAppMap holds this many entries.
     */
    private int totalAppCount;
    private MonthlyRecommendAdapter monthlyAdapter;
    /**
     * getInterpolation runs on every animation frame. This flag makes sure the return scroll is
     * posted only once, even though many frames pass 0.9.
     */
    private boolean autoScrollDone = false;
    /**
     * Rebuilt on every download() call, with apps grouped by their parent position, so that
     * reportDownloadData sends one event per group.
     */
    private Map<String, List<BaseAppInfo>> groupedAppMap;

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds the activity. It handles only message 1 (scroll down) and message 2 (scroll back).
     */
    private Handler scrollHandler = new RecommendHandler();

    // Scrolls the list down and back once to hint that more content follows
    private class RecommendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The interpolator returns its input unchanged, so the motion is linear. It
                    // serves as a progress hook: past 90% of the scroll, it posts message 2 after
                    // 200 ms.
                    recyclerView.smoothScrollBy(0, SCROLL_DISTANCE, new Interpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            if (input > 0.9 && !autoScrollDone) {
                                autoScrollDone = true;
                                scrollHandler.sendEmptyMessageDelayed(2, 200);
                            }
                            return input;
                        }
                    });
                    break;
                case 2:
                    // Scrolls back by the same distance, so the list ends where it started.
                    recyclerView.smoothScrollBy(0, -SCROLL_DISTANCE, new Interpolator() {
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

    /**
     * A null context is only logged. The exit animation is set only when the context is an
     * Activity, because overridePendingTransition is an Activity method.
     */
    public static void launch(Context context) {
        if (context == null) {
            LogUtils.d("AppStore.MonthlyRecommendActivity", "startMonthlyRecommendActivity context is null");
        } else {
            Intent intent = new Intent(context, MonthlyRecommendActivity.class);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.scale_hold, R.anim.translate_to_bottom);
            }
        }
    }

    /**
     * Read by updateButtonsVisibility to decide between the single download button and the
     * two-button layout.
     */
    public static boolean isMonthlySwitchOn() {
        return SwitchUtils.isSwitchOn(2L, 0L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. onCheckStatusChangedEvent is delivered on the main
        // thread.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_monthly_recommend);
        initViews();
        setStatusBarStyle(0, ContextCompat.getColor(this, R.color.transparent));
        setupWindow();
        // Starts the load. The result comes back through onDataLoaded, which leaves for the main
        // tab when nothing usable arrives.
        AppTaskManager.getInstance().load(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (recyclerView != null) {
            recyclerView.release();
        }
        // Drops any queued scroll messages, so the handler does not scroll the released list after
        // destroy.
        scrollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The scroll hint runs only if the adapter already holds more than three groups when the
        // window attaches. It starts after 600 ms.
        int size = monthlyAdapter.getDataList().size();
        if (size > 3) {
            scrollHandler.sendEmptyMessageDelayed(1, 600);
        }
    }

    @Override
    public void onBackPressed() {
        // Back cancels pending AppTaskManager work and goes to the main tab instead of simply
        // finishing.
        cancelPendingDownloads();
        exitToMainTab();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckStatusChangedEvent(CheckStatusEvent event) {
        if (event.isChecked()) {
            // The key is package name plus parent id, the same form used in toggleCheckAll and
            // bindData. The same app in two topics therefore counts as two entries.
            selectedAppMap.put(event.getPkgName() + event.getAppInfo().getReportDataInfo().getParentId(), event.getAppInfo());
        } else {
            selectedAppMap.remove(event.getPkgName() + event.getAppInfo().getReportDataInfo().getParentId());
        }
        // Shows the selected icon only when every app is ticked. Otherwise it uses the unticked
        // style, tinted when the first group has a topic color.
        checkAllIcon.setBackgroundResource(selectedAppMap.size() == totalAppCount
                ? R.drawable.ic_select
                : hasTopicColor()
                ? R.drawable.bg_24bbd0_20_round_corner
                : R.drawable.bg_dddfe2_20_round_corner);
    }

    @Override
    public void onDataLoaded(Object o) {
        // If the page is finishing or destroyed, or the result is null or of the wrong type, the
        // user is sent to the main tab.
        if (isFinishing() || isDestroyed() || o == null || !(o instanceof MonthlyRecommendEntity)) {
            exitToMainTab();
            return;
        }
        MonthlyRecommendEntity data = (MonthlyRecommendEntity) o;
        List<MonthlyRecommendInfo> resultDtoList = data.getValue();
        if (ListUtils.isEmpty(resultDtoList)) {
            exitToMainTab();
            return;
        }
        // bindData must run before the theme checks inside it, because hasTopicColor reads the
        // adapter's list, which bindData sets first.
        updateButtonsVisibility();
        bindData(resultDtoList);
        // Observers attach only after data is bound. If the page is already visible, visibility is
        // announced right away, since it might not be signalled again.
        ObserverManager.getInstance().attach(this);
        if (isPageVisible()) {
            ObserverManager.getInstance().onPageVisible(this);
        }
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {

    }

    @Override
    public void reportExposure(int firstVisible, int lastVisible) {
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        List<SSPInfo> sspInfoList = new ArrayList<>();
        // Declared outside the loop, so app keeps the last app seen. For a group with no apps, the
        // request fields come from the previous group. They fall back to "null" and "0" only when
        // no app has been seen yet.
        BaseAppInfo app = null;
        List<MonthlyRecommendInfo> dataList = monthlyAdapter.getDataList();

        // For example, firstVisible 0 and lastVisible 2 send three events, with module_pos 1, 2
        // and 3.
        for (int index = firstVisible; index <= lastVisible; index++) {
            List<Map<String, Object>> appList = new ArrayList<>();
            MonthlyRecommendInfo info = dataList.get(index);

            for (int i = 0; i < info.getBaseAppInfos().size(); i++) {
                app = info.getBaseAppInfos().get(i);
                app.getSSPInfo().setPosition(i + 1);
                Map<String, Object> appData = new HashMap<>();
                Map<String, String> otherParams = ReportParamHelper.getCpdParams("05");
                appData.put("id", String.valueOf(app.getAppId()));
                appData.put("package", String.valueOf(app.getAppPkgName()));
                appData.put("position", i + 1);
                appData.put("module_pos", index + 1);
                appData.put("topic_id", info.getTopicId());
                appData.put("extensionParam", app.getSSPInfo().getExtensionParam());
                appData.put("cpdbus", otherParams);

                appList.add(appData);
                sspInfoList.add(app.getSSPInfo());
            }

            // The same map is reused for every group, so each event overwrites the keys set for
            // the one before.
            dataAnalyticsMap.putKeyValue("applist", JsonUtils2.toJsonString(appList));
            dataAnalyticsMap.putKeyValue("ai_request_id", app != null ? app.getRequestId() : "null");
            dataAnalyticsMap.putDataNt(app != null ? app.getDataNt() : "0");
            dataAnalyticsMap.putKeyValue("alg_message", app != null ? app.getAlgMessage() : "null");
            Analytics.reportExposure("052|006|02|010", false, dataAnalyticsMap);
        }

        ReportParamHelper.reportExposure(this, sspInfoList);
    }

    @Override
    public void onClick(View view) {
        // Each click is sent to its handler by view id; other ids are ignored.
        switch (view.getId()) {
            case R.id.all_check_layout:
                toggleCheckAll();
                break;
            case R.id.monthly_close_layout:
                skipRecommend();
                break;
            case R.id.install_now1:
                installNow();
                break;
            case R.id.wifi_install1:
                downloadOverWifi();
                break;
            case R.id.download_addr_text:
                downloadSelected();
                break;
            default:
                break;
        }
    }

    private void updateButtonsVisibility() {
        // The Wi-Fi and install-now pair shows only when the network type is not 1 and the switch
        // is on. In every other case the single download button shows instead.
        if (NetworkUtils.getNetType(getApplicationContext()) != 1 && isMonthlySwitchOn()) {
            downloadButton.setVisibility(View.GONE);
            wifiDownloadButton.setVisibility(View.VISIBLE);
            installNowButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            wifiDownloadButton.setVisibility(View.GONE);
            installNowButton.setVisibility(View.GONE);
        }
    }

    private StateListDrawable createStateDrawable(Drawable normalDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first state that matches. Not-pressed shows the given
        // drawable, and pressed shows the translucent overlay.
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
        stateListDrawable.addState(
                new int[]{android.R.attr.state_pressed},
                ContextCompat.getDrawable(this, R.drawable.bg_transparent_10_round_corner));
        return stateListDrawable;
    }

    private void applyTopicTheme() {
        // Depends on the adapter already holding data, because hasTopicColor reads its first
        // group.
        if (hasTopicColor()) {
            int whiteColor = getColor(R.color.white);
            wifiDownloadButton.setTextColor(whiteColor);
            bottomText.setTextColor(whiteColor);
            bottomIcon.setBackgroundResource(R.drawable.bg_product_detail_dialog_ic);
        }
    }

    /**
     * Every exit path uses this: it opens the main tab, then finishes this page.
     */
    private void exitToMainTab() {
        MainTabActivity.startMain(this);
        finish();
    }

    /**
     * When the network type is not 1, the apps go to the wait-for-Wi-Fi queue instead of starting.
     * The list comes from getSelectedApps, already sorted.
     */
    private void wifiDownload(String eventId) {
        if (checkSelectionEmpty()) {
            return;
        }
        LogUtils.i("AppStore.MonthlyRecommendActivity", "wifiDownload mSelectMap:", selectedAppMap.size());
        int netType = NetworkUtils.getNetType(getApplicationContext());
        checkSpaceAndDownload(netType != 1, eventId, netType, getSelectedApps());
    }

    /**
     * Shows a toast and returns true when nothing is ticked; every download entry point stops at
     * that point.
     */
    private boolean checkSelectionEmpty() {
        if (selectedAppMap.isEmpty()) {
            Toast.makeText(this, getString(R.string.no_selection), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Sums file sizes of ticked apps only. If InstallLimitChecker returns false, no warning was
     * shown, and the flow goes straight to the space check. From the warning, continue runs the
     * space check and starts now. Cancel with isWifiDownload queues the apps for Wi-Fi without a
     * space check. Any cancel then leaves for the main tab.
     */
    private void checkMobileAndDownload(List<BaseAppInfo> appInfoList) {
        if (ListUtils.isEmpty(appInfoList)) {
            LogUtils.debug("checkMobile appInfoList is empty");
            return;
        }
        long totalSize = 0;
        for (BaseAppInfo info : appInfoList) {
            if (info.isPackageChecked()) {
                totalSize += info.getAppFileSize();
            }
        }
        if (!InstallLimitChecker.checkMobileDownload(appInfoList, totalSize, new ActionCallbacks.ActionListener() {
            @Override
            public void onContinueDownload() {
                LogUtils.d("AppStore.MonthlyRecommendActivity", "checkMobile continueDownload");
                checkSpaceAndDownload(false, "052|005|03|010", 0, appInfoList);
            }

            @Override
            public void onCancelDownload(boolean isWifiDownload) {
                LogUtils.d("AppStore.MonthlyRecommendActivity", "checkMobile cancelDownload");
                if (isWifiDownload) {
                    download(true, "052|005|03|010", 0, appInfoList);
                }
                exitToMainTab();
            }
        })) {
            LogUtils.d("AppStore.MonthlyRecommendActivity", "checkMobile not show MobileDownloadWarningDialog");
            checkSpaceAndDownload(false, "052|005|03|010", 0, appInfoList);
        }
    }

    /**
     * Only the first app in the list is passed to checkSpace. download runs only from onContinue,
     * so if the storage check does not continue, nothing is queued.
     */
    private void checkSpaceAndDownload(boolean isWifiDownload, String eventId, int netType, List<BaseAppInfo> appInfoList) {
        if (ListUtils.isEmpty(appInfoList)) {
            LogUtils.debug("checkSpace appInfoList is empty");
            return;
        }
        new InstallDialogHelper().checkSpace(this, appInfoList.get(0), new InstallDialogHelper.DialogCallback() {
            @Override
            public void onContinue() {
                download(isWifiDownload, eventId, netType, appInfoList);
            }
        }, 8);
    }

    private void toggleCheckAll() {
        // The toggle direction depends on whether every app is already ticked. With 5 of 5 ticked,
        // it unticks all and clears the map. With 3 of 5, it ticks all, and put overwrites the 3
        // existing keys, leaving 5.
        boolean isAllSelected = selectedAppMap.size() == totalAppCount;
        List<MonthlyRecommendInfo> dataList = monthlyAdapter.getDataList();

        if (ListUtils.isEmpty(dataList)) {
            LogUtils.d("AppStore.MonthlyRecommendActivity", "clickCheckAll mMonthlyRecommendAdapter has no data");
            return;
        }

        for (MonthlyRecommendInfo info : dataList) {
            if (info == null) {
                continue;
            }
            for (BaseAppInfo appInfo : info.getBaseAppInfos()) {
                // Null groups and null apps are skipped, so they neither change state nor enter
                // the map.
                if (appInfo == null) {
                    continue;
                }
                appInfo.setPackageChecked(!isAllSelected);
                if (!isAllSelected) {
                    selectedAppMap.put(appInfo.getAppPkgName() + appInfo.getReportDataInfo().getParentId(), appInfo);
                }
            }
        }

        if (isAllSelected) {
            selectedAppMap.clear();
            checkAllIcon.setBackgroundResource(
                    hasTopicColor() ? R.drawable.bg_24bbd0_20_round_corner : R.drawable.bg_dddfe2_20_round_corner);
        } else {
            checkAllIcon.setBackgroundResource(R.drawable.ic_select);
        }

        // The check flags live on the model objects, so the rows must be redrawn to show them.
        monthlyAdapter.notifyDataSetChanged();
    }

    private void reportDownloadAnalytics(ArrayList<Map<String, Object>> appList, BaseAppInfo info, String eventId, int netType) {
        if (ListUtils.isEmpty(appList) || info == null) {
            LogUtils.d("AppStore.MonthlyRecommendActivity", "dataAnalyticsReporter  list is null");
            return;
        }
        String jsonArray = JsonUtils2.toJsonString(appList);
        LogUtils.i("AppStore.MonthlyRecommendActivity", "jsonArray:", jsonArray);
        // Maps the network type for the report: 1 becomes "0", 0 becomes "1", and any other value
        // becomes "2".
        String netTypeStr = netType == 1
                ? Integer.toString(0)
                : netType == 0
                ? Integer.toString(1)
                : Integer.toString(2);
        // info supplies the common app fields for the event. applist and app_num describe the
        // whole group.
        Analytics.reportAppEvent(eventId, info, new String[]{"applist", "app_num", "netType"},
                new String[]{jsonArray, String.valueOf(appList.size()), netTypeStr}, false, true, false, false, false);
    }

    private void cancelPendingDownloads() {
        AppTaskManager.getInstance().cancel();
    }

    private void download(boolean isWifiDownload, String eventId, int netType, List<BaseAppInfo> appInfoList) {
        LogUtils.i("AppStore.MonthlyRecommendActivity", "download isWaitWifi:", isWifiDownload, " eventId:", eventId);
        List<SSPInfo> sspInfoList = new ArrayList<>();
        // Read once before the loop. It chooses the auto-download list (Wi-Fi or mobile) from the
        // current connection, whatever isWifiDownload says.
        boolean isWifi = NetworkUtils.isWifi(this);
        groupedAppMap = new HashMap<>();

        for (BaseAppInfo info : appInfoList) {
            DownloadRecorder.record(AppStoreApplication.getInstance(), info.getAppPkgName(), info.getAppId());
            if (isWifi) {
                AutoDownloadManager.getInstance().addWifiTask(info);
            } else {
                AutoDownloadManager.getInstance().addMobileTask(info);
            }
            info.getStateCtrl().setDownloadSourceType(1);
            info.getStateCtrl().updateTaskType(8L, true);
            RecentAppCache.getInstance().add(info.getAppPkgName());

            // isWifiDownload decides whether the task waits in the Wi-Fi queue or starts at once.
            if (isWifiDownload) {
                info.getStateCtrl().setDownloadTaskType(0);
                DownloadManagerHolder.getInstance().addWaitWifiTask(info);
            } else {
                DownloadManagerHolder.getInstance().startDownload(info, 0);
            }

            // Groups by parent position. For example, apps from positions "1", "1" and "3" form
            // two groups and send two download events.
            List<BaseAppInfo> appList = groupedAppMap.get(info.getReportDataInfo().getParentPos());
            if (appList == null) {
                appList = new ArrayList<>();
                groupedAppMap.put(info.getReportDataInfo().getParentPos(), appList);
            }
            appList.add(info);
            sspInfoList.add(info.getSSPInfo());
        }

        // Reports each group, then the SSP download data, then leaves the page. Any download
        // attempt therefore closes this page.
        reportDownloadData(groupedAppMap, eventId, netType);
        ReportParamHelper.reportDownload(this, sspInfoList, 1);
        exitToMainTab();
    }

    // Vertical gradient of the last six hex digits, from transparent to opaque
    private Drawable createBottomGradient(String colorHex) {
        // Stays null unless the input is longer than six characters. "#ffffff" becomes "ffffff",
        // while a bare six-digit string returns null. The three stops use alpha 00, F2 and FF, and
        // any parse or null error is logged and returns null.
        Drawable drawable = null;
        try {
            String hexColor = colorHex;
            if (hexColor.length() > 6) {
                hexColor = hexColor.substring(hexColor.length() - 6);
                int[] colors = new int[]{
                        Color.parseColor("#00" + hexColor),
                        Color.parseColor("#F2" + hexColor),
                        Color.parseColor("#FF" + hexColor)
                };
                drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            }
        } catch (Exception e) {
            LogUtils.w("AppStore.MonthlyRecommendActivity", "generateButtomBackgroud:" + e);
        }
        return drawable;
    }

    private GradientDrawable createRoundedBackground(int colorHex) {
        // Fills with the given color and rounds the corners using a dimension resource. The
        // zero-width stroke in the same color draws no border.
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.traffic_view_radio);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(colorHex);
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(0, colorHex);
        return drawable;
    }

    /**
     * Ticked apps are read from each model's flag, not from selectedAppMap, in group order.
     * DownloadCache.sort then reorders them. Returns null when the adapter has no data, and the
     * download paths stop on an empty list.
     */
    private List<BaseAppInfo> getSelectedApps() {
        List<MonthlyRecommendInfo> dataList = monthlyAdapter.getDataList();
        if (ListUtils.isEmpty(dataList)) {
            LogUtils.d("AppStore.MonthlyRecommendActivity", "mMonthlyRecommendAdapter has no data");
            return null;
        }
        List<BaseAppInfo> sortedAppList = new ArrayList<>();
        for (MonthlyRecommendInfo info : dataList) {
            for (BaseAppInfo appInfo : info.getBaseAppInfos()) {
                if (appInfo.isPackageChecked()) {
                    sortedAppList.add(appInfo);
                }
            }
        }
        DownloadCache.sort(sortedAppList);
        return sortedAppList;
    }

    private void skipRecommend() {
        // Fast repeated taps are dropped before the click is reported, so one skip gives one
        // report.
        if (ClickFilter.isFastClick()) {
            return;
        }
        Analytics.reportClick("052|002|01|010", true);
        exitToMainTab();
    }

    private void initViews() {
        titleText = findViewById(R.id.tv_monthly_recommend_title);
        recyclerView = findViewById(R.id.app_recyclerview);
        checkAllLayout = findViewById(R.id.all_check_layout);
        skipLayout = findViewById(R.id.monthly_close_layout);
        checkAllIcon = findViewById(R.id.all_check_select);
        bottomButtonText = findViewById(R.id.addr_text);
        downloadButton = findViewById(R.id.download_addr_text);
        wifiDownloadButton = findViewById(R.id.wifi_install1);
        installNowButton = findViewById(R.id.install_now1);
        backgroundImage = findViewById(R.id.expressive_man_img);
        bottomLayout = findViewById(R.id.wifi_install_layout);
        bottomIcon = findViewById(R.id.icon);
        bottomText = findViewById(R.id.bottom_text);
        bottomStub = findViewById(R.id.colorbuttom_stub);

        int marginBottom = getResources().getDimensionPixelSize(R.dimen.grid_item_tab_five_margin);
        recyclerView.addItemSpace(marginBottom, android.R.color.transparent);
        // The adapter starts with no data; bindData supplies the list later.
        monthlyAdapter = new MonthlyRecommendAdapter(null);
        recyclerView.setAdapter(monthlyAdapter);
        // With a view cache of zero, rows scrolled back in are rebound and show the current check
        // flags.
        recyclerView.setItemViewCacheSize(0);
        checkAllLayout.setOnClickListener(this);
        skipLayout.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        wifiDownloadButton.setOnClickListener(this);
        installNowButton.setOnClickListener(this);
        recyclerView.setDataReportListerner(this);
        // Each item's exposure is reported once, through reportExposure, after tracking starts.
        recyclerView.setExposureOnce(true);
        recyclerView.startExposure();
    }

    private void installNow() {
        if (ClickFilter.isFastClick()) {
            return;
        }
        if (checkSelectionEmpty()) {
            return;
        }
        List<BaseAppInfo> appInfoList = getSelectedApps();
        LogUtils.i("AppStore.MonthlyRecommendActivity", "installNow mSelectMap:", selectedAppMap.size());
        int netType = NetworkUtils.getNetType(getApplicationContext());
        // Type 0 goes through the mobile-download check. Type 1 runs the space check and starts at
        // once. Any other type runs the space check and then queues the apps to wait for Wi-Fi.
        if (netType == 0) {
            checkMobileAndDownload(appInfoList);
        } else if (netType == 1) {
            checkSpaceAndDownload(false, "052|005|03|010", 1, appInfoList);
        } else {
            checkSpaceAndDownload(true, "052|005|03|010", netType, appInfoList);
        }
    }

    private void downloadOverWifi() {
        if (ClickFilter.isFastClick()) {
            return;
        }
        wifiDownload("052|003|03|010");
    }

    private boolean hasTopicColor() {
        List<MonthlyRecommendInfo> dataList = monthlyAdapter.getDataList();
        // Only the first group's topic color counts. An empty list returns false.
        return dataList.size() > 0 && !TextUtils.isEmpty(dataList.get(0).getTopicColor());
    }

    private void downloadSelected() {
        if (ClickFilter.isFastClick()) {
            return;
        }
        if (checkSelectionEmpty()) {
            return;
        }
        List<BaseAppInfo> appInfoList = getSelectedApps();
        int netType = NetworkUtils.getNetType(getApplicationContext());
        // Type 0 goes through the mobile-download check. Any other type runs the space check and
        // starts the downloads at once.
        if (netType == 0) {
            checkMobileAndDownload(appInfoList);
        } else {
            checkSpaceAndDownload(false, "052|004|03|010", netType, appInfoList);
        }
    }

    private void reportDownloadData(Map<String, List<BaseAppInfo>> groupedAppMap, String eventId, int netType) {
        if (ListUtils.isMapEmpty(groupedAppMap)) {
            LogUtils.w("AppStore.MonthlyRecommendActivity", "reportDownloadData reportMap IS NULL");
            return;
        }
        // One set of CPD parameters is fetched and shared by every entry in every group.
        Map<String, String> otherParams = ReportParamHelper.getCpdParams("07");
        for (String key : groupedAppMap.keySet()) {
            List<BaseAppInfo> appList = groupedAppMap.get(key);
            if (ListUtils.isEmpty(appList)) {
                continue;
            }
            ArrayList<Map<String, Object>> downloadList = new ArrayList<>();
            // Ends up holding the last non-null app in the group. It provides the shared event
            // fields, and a group of only nulls is skipped inside reportDownloadAnalytics.
            BaseAppInfo app = null;
            for (BaseAppInfo info : appList) {
                if (info == null) {
                    continue;
                }
                app = info;
                String dlId = DownloadRecorder.getDownloadId(this, info.getAppPkgName(), info.getAppId(), info.getPackageStatus());
                Map<String, Object> appData = new HashMap<>();
                appData.put("id", info.getAppId());
                appData.put("package", info.getAppPkgName());
                appData.put("pkg_size", info.getAppFileSize());
                appData.put("dl_id", dlId);
                appData.put("module_pos", info.getReportDataInfo().getParentPos());
                appData.put("position", info.getSSPInfo().getPosition());
                appData.put("topic_id", info.getReportDataInfo().getParentId());
                appData.put("extensionParam", info.getSSPInfo().getExtensionParam());
                appData.put("cpdbus", otherParams);
                downloadList.add(appData);
            }
            reportDownloadAnalytics(downloadList, app, eventId, netType);
        }
    }

    private void setBottomBackground(MonthlyRecommendInfo info) {
        String topicColor = info.getTopicColor();
        // With a topic color, the bottom bar gets a tinted gradient and white text, and the stub
        // is inflated. A ViewStub can be inflated only once, and a second call would throw into
        // the catch. Without a topic color, a white gradient is used.
        if (!TextUtils.isEmpty(topicColor)) {
            try {
                bottomLayout.setBackground(createBottomGradient(topicColor));
                bottomStub.inflate();
                bottomButtonText.setTextColor(ContextCompat.getColor(AppStoreApplication.getContext(), R.color.white));
                bottomText.setTextColor(ContextCompat.getColor(AppStoreApplication.getContext(), R.color.white));
            } catch (Exception e) {
                LogUtils.e("AppStore.MonthlyRecommendActivity", "setData colorButtom parseColor:" + topicColor + " is error:", e);
            }
        } else {
            bottomLayout.setBackground(createBottomGradient("#ffffff"));
        }
    }

    private void setButtonBackgrounds(MonthlyRecommendInfo info) {
        String topicColor = info.getTopicColor();
        // The topic color styles the Wi-Fi button, and the button color styles the install-now and
        // download buttons. A color that fails to parse is logged, and the button keeps its layout
        // background.
        if (!TextUtils.isEmpty(topicColor)) {
            try {
                int color = Color.parseColor(topicColor);
                wifiDownloadButton.setBackground(createStateDrawable(createRoundedBackground(color)));
            } catch (Exception e) {
                LogUtils.e("AppStore.MonthlyRecommendActivity", "setButtonColor parseColor:" + topicColor + " is error:", e);
            }
        }

        String buttonColor = info.getButtonColor();
        if (!TextUtils.isEmpty(buttonColor)) {
            try {
                int color = Color.parseColor(buttonColor);
                installNowButton.setBackground(createStateDrawable(createRoundedBackground(color)));
                downloadButton.setBackground(createStateDrawable(createRoundedBackground(color)));
            } catch (Exception e) {
                LogUtils.e("AppStore.MonthlyRecommendActivity", "setButtonColor parseColor:" + buttonColor + " is error:", e);
            }
        }
    }

    private void bindData(List<MonthlyRecommendInfo> dataList) {
        // The first group sets the page title, the saved id, the validity dates, the background
        // and all colors.
        MonthlyRecommendInfo info = dataList.get(0);
        titleText.setText(info.getPageTitle());
        SettingsManager.getInstance().save("KEY_MONTHLY_RECOMMEND_ID", info.getId());
        // The dates are saved only when the period is valid and both ends fall within 30 days.
        if (DateUtils.isValidPeriod(info.getValidStartDate(), info.getValidEndDate())
                && DateUtils.isWithinDays(info.getValidEndDate(), 30)
                && DateUtils.isWithinDays(info.getValidStartDate(), 30)) {
            SettingsManager.getInstance().saveDate("KEY_MONTHLY_VALID_END_TIME", info.getValidEndDate());
            SettingsManager.getInstance().saveDate("KEY_MONTHLY_VALID_START_TIME", info.getValidStartDate());
        }

        String backgroundUrl = info.getBackgroundImg();
        if (backgroundImage != null && !TextUtils.isEmpty(backgroundUrl)) {
            // On a successful load, the window is refreshed and the page color is applied to the
            // title. A failed load changes nothing.
            backgroundImage.setImageRequestListener(new ImageRequestListener() {
                @Override
                public void onSuccess(Object o, Object o2) {
                    refreshWindow();
                    String pageColor = info.getPageColor();
                    if (!TextUtils.isEmpty(pageColor)) {
                        try {
                            int color = Color.parseColor(pageColor);
                            titleText.setTextColor(color);
                        } catch (IllegalArgumentException e) {
                            LogUtils.e("AppStore.MonthlyRecommendActivity", "setData parseColor:" + pageColor + " is error:", e);
                        }
                    }
                }

                @Override
                public void onFailure(@Nullable Exception e) {

                }
            });
            backgroundImage.loadImage(backgroundUrl);
        }

        // Must come before the theme calls below, because they read the adapter's list through
        // hasTopicColor.
        monthlyAdapter.setDataList(dataList);
        setBottomBackground(info);
        setButtonBackgrounds(info);
        applyTopicTheme();

        // Topic positions are 1-based per group, so every app in the second group gets 2. Apps
        // already ticked are added to the map. For example, groups of 4 and 3 apps with 5 ticked
        // give totalAppCount 7 and the unticked icon.
        int position = 1;
        for (MonthlyRecommendInfo monthlyInfo : dataList) {
            for (BaseAppInfo appInfo : monthlyInfo.getBaseAppInfos()) {
                appInfo.getSSPInfo().setTopicPosition(position);
                if (appInfo.isPackageChecked()) {
                    selectedAppMap.put(appInfo.getAppPkgName() + appInfo.getReportDataInfo().getParentId(), appInfo);
                }
            }
            totalAppCount += monthlyInfo.getBaseAppInfos().size();
            position++;
        }

        checkAllIcon.setBackgroundResource(selectedAppMap.size() == totalAppCount
                ? R.drawable.ic_select
                : hasTopicColor()
                ? R.drawable.bg_24bbd0_20_round_corner
                : R.drawable.bg_dddfe2_20_round_corner);
    }
}
