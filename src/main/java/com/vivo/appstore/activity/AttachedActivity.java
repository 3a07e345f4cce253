/*
 * Shows a grid of recommended apps, lets the user tick some of them, and downloads the ticked ones
 * before moving on to the main tab. The recommendation entity comes in through onDataLoaded. Its
 * record list is numbered, bound to the adapter, and counted into the bottom button text. That
 * text is refreshed again on every CheckStatusChangedEvent. A tap on the download area collects
 * the ticked apps into appInfos. On a mobile network that set first passes through
 * InstallLimitChecker, whose path may resume in onContinue or onCancel. Otherwise it is reported
 * and an install dialog is shown, whose confirm starts the downloads and leaves for the main tab.
 */
package com.vivo.appstore.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.RootRVAdapter;
import com.vivo.appstore.block.DataReportListener;
import com.vivo.appstore.callback.ActionCallbacks;
import com.vivo.appstore.settings.SettingsManager;
import app.config.AppContext;
import com.vivo.appstore.download.cache.DownloadCache;
import com.vivo.appstore.download.manager.DownloadManagerHolder;
import com.vivo.appstore.event.CheckStatusChangedEvent;
import com.vivo.appstore.install.InstallDialogHelper;
import com.vivo.appstore.install.InstallLimitChecker;
import com.vivo.appstore.manager.AppTaskManager;
import com.vivo.appstore.model.analytics.Analytics;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DownloadReportData;
import com.vivo.appstore.model.data.DownloadRecorder;
import com.vivo.appstore.model.data.InstalledRecommendEntity;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.mvp.BasePresenter;
import com.vivo.appstore.model.mvp.BaseView;
import com.vivo.appstore.observer.ObserverManager;
import com.vivo.appstore.ssp.ReportParamHelper;
import com.vivo.appstore.utils.ClickFilter;
import com.vivo.appstore.utils.JsonUtils2;
import com.vivo.appstore.utils.ListUtils;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.NetworkUtils;
import com.vivo.appstore.utils.RecentAppCache;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.PageStateHelper;
import com.vivo.appstore.view.SafeGridLayoutManager;
import com.vivo.appstore.view.SpacesItemDecoration;
import com.vivo.appstore.view.viewhelper.ScrollStateHelper;
import com.vivo.appstore.viewbinder.AttachedFootBinder;
import com.vivo.appstore.viewbinder.AttachedHeaderBinder;
import com.vivo.appstore.viewbinder.BaseViewBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttachedActivity extends BaseActivity implements BaseView, View.OnClickListener, ActionCallbacks.ActionListener, DataReportListener {
    private static final String TAG = "AttachedActivity";
    /**
     * Bundle key for the list's scroll offset, saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String SAVE_DY = "scrollDy";

    private NormalRecyclerView mRv;
    private RootRVAdapter mAdapter;
    private ScrollStateHelper mScrollStateHelper;
    private PageStateHelper mPageStateHelper;
    private InstalledRecommendEntity mRecommendEntity;
    private NetworkReceiver mNetworkReceiver;
    /**
     * Ticked apps chosen by the last download tap; null until then and shared by
     * reportInstallList, showInstallDialog and its confirm callback.
     */
    private List<BaseAppInfo> appInfos;

    private TextView mLoosenTv;
    private View mBottomLayout;
    private View mOneClickDownloadLayout;
    private TextView mCounterTv;
    // 点击跳过
    private View mSkipView;
    // 移动网络继续使用按钮
    private TextView mNetWorkBtn;
    private AttachedHeaderBinder mHeaderBinder;
    /**
     * Must hold the restored offset before setupLayoutManager runs, because ScrollStateHelper
     * receives it only at construction.
     */
    private long mScrollDy;

    /**
     * A null context is logged and ignored. From an Activity, the caller's own intent object is
     * retargeted to this class, so its extras travel along; otherwise a fresh intent is built.
     * NEW_TASK lets a non-activity context start it. The fade-out transition is applied only when
     * there is a calling activity to animate.
     */
    public static void startAttachedActivity(Context context) {
        if (context == null) {
            LogUtils.info(TAG, "startAttachedActivity context == null");
            return;
        }
        Intent intent;
        boolean isActivity = context instanceof Activity;
        if (isActivity) {
            intent = ((Activity) context).getIntent();
            intent.setComponent(new ComponentName(context, AttachedActivity.class));
        } else {
            intent = new Intent(context, AttachedActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        if (isActivity) {
            ((Activity) context).overridePendingTransition(R.anim.immediately_no_animation, R.anim.anim_fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attached_layout);
        // Restored before initViews, since setupLayoutManager passes mScrollDy to
        // ScrollStateHelper.
        if (savedInstanceState != null) {
            mScrollDy = savedInstanceState.getLong(SAVE_DY);
        }
        initViews();
        afterInitViews();
        // Bound only after the views and adapter exist, so any later onDataLoaded call can use
        // them.
        AppTaskManager.getInstance().bindView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPageStateHelper and the EventBus registration are set up unconditionally in initViews,
        // so they are released without a null check.
        if (mNetworkReceiver != null) {
            unregisterNetworkReceiver();
        }
        if (mRv != null) {
            mRv.release();
        }
        mPageStateHelper.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPageStateHelper.needRefresh()) {
            mPageStateHelper.refresh(this);
        }
    }

    @Override
    public void onDataLoaded(Object data) {
        // Any unusable result, or a result arriving after the activity is closing, sends the user
        // to the main tab and finishes.
        if (isFinishing() || isDestroyed() || data == null || !(data instanceof InstalledRecommendEntity)) {
            goToMainTab();
            return;
        }
        mRecommendEntity = (InstalledRecommendEntity) data;
        if (!mRecommendEntity.hasRecord()) {
//            has no valid data
            goToMainTab();
            return;
        }
        // Numbering runs before the adapter gets the list, so the bound items and later reports
        // carry their 1-based positions.
        updatePositions();
        LogUtils.debugJoin(TAG, "refreshRecommendApps mRecommendEntity.recordNum:", mRecommendEntity.recordNum());
        refreshHeaderAndList();
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The flag is stored only once a non-empty list has been bound.
        SettingsManager.getInstance().putBoolean("com.vivo.appstore.KEY_INSTALLED_MUST_HAVE_DIALOG", true);
        updateCountText();
        ObserverManager.getInstance().register(this);
        if (isInForeground()) {
            ObserverManager.getInstance().notifyVisible(this);
        }
        // The footer is added only for short lists: 12 records get it, 13 do not. Its adapter
        // position is recordNum + 1, which the span lookup widens to the full row.
        if (mRecommendEntity.recordNum() <= 12) {
            BaseViewBinder footItemBinder = new AttachedFootBinder((ViewGroup) getWindow().getDecorView(), R.layout.item_attached_foot);
            mRv.addFooterView(footItemBinder.getItemView());
        }

    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    /**
     * Writes 1-based positions into each record's SSPInfo and, when present, its download report
     * params. For example, index 0 becomes "1" and index 4 becomes "5". Each record is assumed to
     * have an SSPInfo.
     */
    private void updatePositions() {
        if (mRecommendEntity != null) {
            if (mRecommendEntity.recordNum() > 0) {
                List<BaseAppInfo> recordList = mRecommendEntity.getRecordList();
                int size = recordList.size();
                for (int index = 0; index < size; index++) {
                    BaseAppInfo appInfo = recordList.get(index);
                    appInfo.getSSPInfo().setPosition(index + 1);
                    DownloadReportData downloadReportData = appInfo.getDownloadReportData();
                    if (downloadReportData != null) {
                        downloadReportData.addParams("position", String.valueOf(index + 1));
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the live offset from ScrollStateHelper rather than mScrollDy, which only holds the
        // value restored at creation.
        outState.putLong(SAVE_DY, mScrollStateHelper.getScrollDy());
    }


    private void clearAppTasks() {
        AppTaskManager.getInstance().clearTasks();
    }

    /**
     * Runs the same two steps that handleInfos runs when the limit check lets it proceed directly.
     */
    @Override
    public void onContinue() {
//        上报即将下载列表
        reportInstallList();

        // 展示下载 dialog
        showInstallDialog();
    }

    /**
     * Leaves for the main tab whether or not the list is reported first.
     */
    @Override
    public void onCancel(boolean reportList) {
        if (reportList) {
            reportInstallList();
        }
        goToMainTab();
    }

    /**
     * Only the first min(showCount, recordNum) records are scanned. With a show count of 9 and 12
     * records, ticked items at indexes 9 to 11 are ignored. For each ticked record it creates a
     * download id, sets task type 8, remembers the package in RecentAppCache, and adds its
     * download size to the total.
     */
    private void downloadChecked() {
        if (mRecommendEntity == null) {
            return;
        }
        if (!mRecommendEntity.hasRecord()) {
            return;
        }
        int mustHaveCount = Math.min(1 * mRecommendEntity.getmShowCount(), mRecommendEntity.recordNum());
        long totalSize = 0;
        List<BaseAppInfo> infos = new ArrayList<>();
        for (int i = 0; i < mustHaveCount; i++) {
            BaseAppInfo baseAppInfo = mRecommendEntity.getRecordList().get(i);
            if (baseAppInfo != null && baseAppInfo.isPackageChecked()) {
                DownloadRecorder.generateDownloadId(AppStoreApplication.getAppContext(), baseAppInfo.getAppPkgName(), baseAppInfo.getAppId());
                baseAppInfo.getStateCtrl().updateTaskType(8, true);
                RecentAppCache.getInstance().add(baseAppInfo.getAppPkgName());
                infos.add(baseAppInfo);
                totalSize += DownloadCache.getDownloadSize(baseAppInfo);
            }
        }

        // infos may be empty when every ticked item lies beyond the shown count. reportInstallList
        // and showInstallDialog both return early on an empty list.
        handleInfos(infos, totalSize);
    }

    private void handleInfos(List<BaseAppInfo> infos, long totalSize) {
        LogUtils.debug(TAG, "infos:" + infos.size());
        // appInfos is replaced here, before any dialog, so the later callbacks act on this
        // selection.
        DownloadCache.cache(infos);
        appInfos = infos;
        // Off a mobile network the limit checker is never consulted. On mobile, a false result
        // proceeds at once. A true result stops here and leaves the next step to onContinue or
        // onCancel.
        if (!NetworkUtils.isMobileNetwork(getApplicationContext()) || !InstallLimitChecker.checkAndShowDialog(infos, totalSize, this)) {
            reportInstallList();
            showInstallDialog();
        }
    }

    /**
     * Counts ticks across the whole record list, unlike downloadChecked, which only looks at the
     * shown count.
     */
    private int countChecked() {
        int count = 0;
        if (mRecommendEntity == null) {
            return count;
        }

        if (!mRecommendEntity.hasRecord()) {
            return count;
        }

        List<BaseAppInfo> list = mRecommendEntity.getRecordList();
        for (BaseAppInfo info : list) {
            if (info.isPackageChecked()) {
                count++;
            }
        }
        return count;
    }

    private void initViews() {
        mLoosenTv = findViewById(R.id.tip_tv);
        mRv = findViewById(R.id.rv);
        // Three columns; the header and footer span all three through the lookup set in
        // setupLayoutManager.
        SafeGridLayoutManager mLayoutManager = new SafeGridLayoutManager(this, 3);
        mRv.setLayoutManager(mLayoutManager);
        setupLayoutManager(mLayoutManager);
        mRv.addItemDecoration(new SpacesItemDecoration(AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.attached_item_space_between)));
        mAdapter = new RootRVAdapter(null);
        mAdapter.setPageType(29);
        mRv.setAdapter(mAdapter);

        mNetWorkBtn = findViewById(R.id.bottom_cancel_between_btn);
        mNetWorkBtn.setOnClickListener(this);
        // The button is set from the current network here because the receiver ignores its first
        // broadcast.
        updateActionButton();
        mBottomLayout = findViewById(R.id.bottom_layout);
//        bottom layout 背景色带穿透性
        mBottomLayout.getBackground().mutate().setAlpha(0xf0);
        mOneClickDownloadLayout = findViewById(R.id.content_layout);
        mOneClickDownloadLayout.setOnClickListener(this);
        mCounterTv = findViewById(R.id.counter_tv);
        mSkipView = findViewById(R.id.skip_view);
        mSkipView.setOnClickListener(this);
        // Paired with the unregister in onDestroy; delivers CheckStatusChangedEvent to
        // onCheckStatusChangedEvent.
        EventBus.getDefault().register(this);
        mPageStateHelper = new PageStateHelper(this);
        registerNetworkReceiver();
        // Exposure ranges are delivered to reportExposure through the DataReportListener set on
        // the next line, each item at most once.
        mRv.enableExposure();
        mRv.setDataReportListerner(this);
        mRv.setExposureOnce(true);
    }

    /**
     * The header view is added here, so it takes adapter position 0. Records fill positions 1 to
     * size, and size + 1 is the footer when present. For 12 records, positions 0 and 13 span 3
     * columns and positions 1 to 12 span 1. Before data arrives, only position 0 is widened.
     */
    private void setupLayoutManager(GridLayoutManager layoutManager) {
        mHeaderBinder = new AttachedHeaderBinder((ViewGroup) getWindow().getDecorView(), R.layout.header_attached);
        mRv.addHeaderView(mHeaderBinder.getItemView());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if ((mRecommendEntity != null && mRecommendEntity.getRecordList() != null && mRecommendEntity.getRecordList().size() + 1 == position)
                        || position == 0) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        int tabHeight = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.bottom_tab_height);
        mScrollStateHelper = new ScrollStateHelper(this, mLoosenTv, mRv, tabHeight, mScrollDy);
    }

    /**
     * With 3 ticked apps the text becomes the counted install string with "3"; with none it falls
     * back to the plain install string.
     */
    private void updateCountText() {
        int k = countChecked();
        if (k != 0) {
            mCounterTv.setText(getString(R.string.top_to_install_app_count, String.valueOf(k)));
        } else {
            mCounterTv.setText(R.string.top_to_install);
        }
    }

    private void registerNetworkReceiver() {
        mNetworkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(mNetworkReceiver);
    }

    /**
     * Network type 1 shows the button; any other type hides it with INVISIBLE, which keeps its
     * space in the layout.
     */
    private void updateActionButton() {
        if (mNetWorkBtn == null) {
            return;
        }
        int networkState = NetworkUtils.getNetworkType(getApplicationContext());
        if (networkState == 1) {
            mNetWorkBtn.setVisibility(View.VISIBLE);
            mNetWorkBtn.setText(R.string.go_on_with_mobile);
        } else {
            mNetWorkBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inner receiver so it can call updateActionButton directly; registered in initViews and
     * unregistered in onDestroy.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        private boolean firstReceive = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info(TAG, "NetworkReceiver onReceive intent is " + intent);
            if (!firstReceive) {
                firstReceive = true; // when register a broadcast ,it will send a broadcast of current network state, the first one should be skip.
                return;
            }
            updateActionButton();
        }
    }

    /**
     * An empty title leaves the header as inflated; the adapter always gets the record list.
     */
    private void refreshHeaderAndList() {
        if (!TextUtils.isEmpty(mRecommendEntity.getTitle())) {
            if (mHeaderBinder != null) {
                mHeaderBinder.bindData(mRecommendEntity.getTitle());
            }
        }
        mAdapter.setDataList(mRecommendEntity.getRecordList());
    }

    /**
     * A range whose end passes the last record index is dropped entirely, not trimmed. With 12
     * records, a range of 9 to 12 reports nothing. The shared fields come from the first record
     * and the entity's request id. Each entry carries its 1-based position, so index 9 is reported
     * as "10".
     */
    @Override
    public void reportExposure(int startPosition, int endPosition) {
        LogUtils.infoJoin(TAG, "startPosition", startPosition, "endPosition", endPosition);
        if (mRecommendEntity == null
                || ListUtils.isEmpty(mRecommendEntity.getRecordList())
                || endPosition > mRecommendEntity.recordNum() - 1) {
            return;
        }
        List<BaseAppInfo> baseAppInfos = mRecommendEntity.getRecordList();
        BaseAppInfo firstApp = baseAppInfos.get(0);
        DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                .putKeyValue("ai_request_id", firstApp.getRequestId())
                .putDataNt(firstApp.getDataNt())
                .putAlgMessage(mRecommendEntity.getRequestId());
        List<Map<String, Object>> eventList = new ArrayList<>();
        List<SSPInfo> sspInfoList = new ArrayList<>();
        for (int position = startPosition; position <= endPosition; position++) {
            BaseAppInfo appInfo = baseAppInfos.get(position);
            Map<String, Object> map2 = new HashMap<>();
            Map<String, String> cpdBus = ReportParamHelper.buildCpdBus("05");
            map2.put("id", String.valueOf(appInfo.getAppId()));
            map2.put("pkg_size", String.valueOf(appInfo.getTotalSizeByApk()));
            map2.put("package", appInfo.getAppPkgName());
            map2.put("position", String.valueOf(position + 1));
            map2.put("extensionParam", appInfo.getSSPInfo().getExtensionParam());
            map2.put("cpdbus", cpdBus);
            eventList.add(map2);
            sspInfoList.add(appInfo.getSSPInfo());
        }
        String applist = JsonUtils2.toJson(eventList);
        map.putKeyValue("applist", applist);
        Analytics.reportExposureEvent("020|001|02", false, map);
        ReportParamHelper.reportExposure(AttachedActivity.this, sspInfoList);
    }

    /**
     * Fast repeat taps are dropped. The mobile-network button has no action here.
     */
    @Override
    public void onClick(View v) {
        if (ClickFilter.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.bottom_cancel_between_btn:
                break;
            case R.id.skip_view:
                Analytics.reportClickEvent("020|002|01", true);
                clearAppTasks();
                goToMainTab();
                break;
            case R.id.content_layout:
                DataAnalyticsMap downloadMap = DataAnalyticsMap.newInstance();
                if (mRecommendEntity != null) {
                    downloadMap.putAlgMessage(mRecommendEntity.getRequestId());
                }
                Analytics.reportClickEventWithParams("020|004|01|010", false, downloadMap);
                int count = countChecked();
                // Nothing ticked anywhere in the list means no download; the user simply moves on.
                if (count == 0) {
                    goToMainTab();
                    clearAppTasks();
                    return;
                }
                // Downloads are prepared before the tasks are cleared. The activity stays open
                // until a dialog path calls goToMainTab.
                downloadChecked();
                clearAppTasks();
                break;
            default:
                break;
        }
    }

    /**
     * 上报即将下载列表
     */
    public void reportInstallList() {
        if (ListUtils.isEmpty(appInfos)) {
            return;
        }
        List<Map<String, Object>> eventList = new ArrayList<>();
        List<SSPInfo> sspList = new ArrayList<>();
        for (int i = 0; i < appInfos.size(); i++) {
            BaseAppInfo appInfo = appInfos.get(i);
            Map<String, Object> map = new HashMap<>();
            Map<String, String> cpdBus = ReportParamHelper.buildCpdBus("07");
            map.put("id", String.valueOf(appInfo.getAppId()));
            map.put("pkg_size", String.valueOf(appInfo.getTotalSizeByApk()));
            map.put("package", appInfo.getAppPkgName());
            map.put("position", appInfo.getSSPInfo().getPosition());
            map.put("dl_id", DownloadRecorder.getDownloadId(this, appInfo.getAppPkgName(), appInfo.getAppId(), appInfo.getPackageStatus()));
            map.put("extensionParam", appInfo.getSSPInfo().getExtensionParam());
            map.put("cpdbus", cpdBus);
            eventList.add(map);

            sspList.add(appInfos.get(i).getSSPInfo());
        }
        Analytics.reportDownloadEvent("020|003|03|010", eventList, "app_num", String.valueOf(eventList.size()), appInfos.get(0));

        ReportParamHelper.reportDownload(AttachedActivity.this, sspList, 1);
    }

    /**
     * Always paired with finish, so this screen never stays on the back stack after leaving.
     */
    private void goToMainTab() {
        MainTabActivity.startMain(AttachedActivity.this);
        finish();
    }

    /**
     * The first ticked app is passed to the dialog on behalf of the whole selection. On confirm,
     * every app in appInfos is started with task type 8, a toast shows the count, and the screen
     * closes.
     */
    private void showInstallDialog() {
        if (appInfos == null || appInfos.size() <= 0) {
            return;
        }
        BaseAppInfo info = appInfos.get(0);
        new InstallDialogHelper().show(this, info, new InstallDialogHelper.DialogCallback() {
            @Override
            public void onConfirm() {
                DownloadManagerHolder.getInstance().startDownloads(appInfos, 8, true);
                // toast
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.startDownloads,
                                appInfos.size()),
                        Toast.LENGTH_SHORT).show();
                goToMainTab();
            }
        }, 2);
    }

    /**
     * Skips the default back handling, so back always clears tasks and opens the main tab instead
     * of just closing.
     */
    @Override
    public void onBackPressed() {
        clearAppTasks();
        goToMainTab();
    }

    /**
     * Delivered on the main thread, so the counter TextView can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckStatusChangedEvent(CheckStatusChangedEvent event) {
        updateCountText();
    }
}
