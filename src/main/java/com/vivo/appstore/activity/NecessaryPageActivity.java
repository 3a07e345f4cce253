/*
 * Shows groups of recommended apps, lets the user tick them and batch-downloads the ticked ones.
 * onDataLoaded accepts a non-empty list of TopicRecord groups, fills the adapter and sets
 * totalCount; each tick change (an ItemCheckChangedEvent or the select-all box) recounts the
 * checked flags on the adapter's items through refreshUi. The action button either starts the
 * download path (downloadChecked, then startDownload, then an optional traffic prompt ending in
 * onConfirm, then showInstallDialog) or leaves. appInfos, set in startDownload, is shared by
 * reportExposure, showInstallDialog and its callback. Leaving from the close button, the back key,
 * a cancel, a rejected load or a finished download goes through exitPage.
 */
package com.vivo.appstore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.RootRVAdapter;
import com.vivo.appstore.dialog.BaseDownloadDialog;
import app.download3.DownloadHelpers;
import app.download.center.DownloadCenterBase;
import com.vivo.appstore.event.ItemCheckChangedEvent;
import app.download.DownloadInterceptor;
import app.download.MobileTrafficHelper;
import com.vivo.appstore.manager.AppTaskManager;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.TopicRecord;
import com.vivo.appstore.model.data.UpgradeNecessaryEntity;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.callback.BasePresenter;
import com.vivo.appstore.model.mvp.BaseView;
import app.pagevisit.PageVisitManager;
import com.vivo.appstore.settings.SettingsManager;
import com.vivo.appstore.utils.NetworkUtils;
import com.vivo.appstore.utils.ListUtils;
import com.vivo.appstore.utils.BoolStringUtils;
import com.vivo.appstore.utils.StatusBarUtils;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.view.NormalRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NecessaryPageActivity extends BaseActivity implements
        View.OnClickListener, BaseView, BaseDownloadDialog.DownloadDialogListener {
    private static final String TAG = "AppStore.NecessaryPageActivity";
    /**
     * Last accepted data; downloadChecked reads the groups from here, not from the adapter.
     */
    private UpgradeNecessaryEntity entity;
    private NormalRecyclerView recyclerView;
    private RootRVAdapter adapter;
    private TextView actionButton;
    private CheckBox selectAllCheckBox;
    private TextView summaryText;
    /**
     * Number of apps across all groups, set by countRecords; compared with the checked count for
     * the select-all box and the status flag in reportExposure.
     */
    private int totalCount;
    /**
     * Checked apps in download order, replaced by startDownload; index 0 is the app passed to the
     * interceptor and to the list report.
     */
    private List<BaseAppInfo> appInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setDefaultBarStyle(this);
        setContentView(R.layout.activity_necessary);
        initViews();
        // Paired with the release() call in exitPage.
        AppTaskManager.getInstance().attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.resetExposure();
        }
        // Matches the register call in initViews; without it EventBus would keep delivering events
        // to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    private void initViews() {
        // Subscribes onItemCheckChangedEvent, so ticking one row refreshes the summary and
        // buttons.
        EventBus.getDefault().register(this);
        actionButton = findViewById(R.id.action_button);
        selectAllCheckBox = findViewById(R.id.select_cb);
        summaryText = findViewById(R.id.summary_tv);
        recyclerView = (NormalRecyclerView) findViewById(R.id.recycler_view);
        LinearLayout closeLay = (LinearLayout) findViewById(R.id.close_lay);
        closeLay.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        // Starts with no data; rows appear only after onDataLoaded calls setData.
        adapter = new RootRVAdapter(null);
        adapter.setDefaultItemViewType(49);
        recyclerView.setAdapter(adapter);
        recyclerView.registerExposure();
        recyclerView.setExposureOnce(true);
    }

    /**
     * A null context only logs and returns; the slide animation is applied only when the caller is
     * an Activity, because overridePendingTransition exists only there.
     */
    public static void start(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "startAttachedActivity context == null");
            return;
        }
        Intent intent = new Intent(context, NecessaryPageActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_enter_slide_in,
                    R.anim.activity_exit_slide_out);
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public void onDataLoaded(Object object) {
        // Wrong data or a finishing activity leaves the page instead of showing an empty list.
        if (isFinishing() || isDestroyed() || object == null || !(object instanceof UpgradeNecessaryEntity)) {
            exitPage();
            LogUtils.debug(TAG, "refreshPreLoadData obj error or activity is finished");
            return;
        }
        UpgradeNecessaryEntity temp = (UpgradeNecessaryEntity) object;
        List<TopicRecord> recordList = temp.getRecordList();
        // A result with no groups also leaves the page; the entity field is not touched.
        if (ListUtils.isEmpty(recordList)) {
            exitPage();
            LogUtils.debug(TAG, "refreshPreLoadData recordList is null");
            return;
        }
        // Assigned only after both checks pass, so entity and the adapter always hold the same
        // group list.
        entity = temp;
        adapter.setData(recordList);
        // Must run before refreshUi, which reads totalCount.
        countRecords(recordList);
        refreshUi();
        PageVisitManager.getInstance().onPageLoaded(this);
        // The enter event is sent here only when the activity has already started.
        if (isStarted()) {
            PageVisitManager.getInstance().enterPage(this);
        }
    }

    /**
     * Sums the sizes of each group's app list, skipping null lists; for example, groups holding 3,
     * null and 2 apps give 5.
     */
    private void countRecords(List<TopicRecord> recordList) {
        totalCount = 0;
        if (ListUtils.isEmpty(recordList)) {
            return;
        }
        for (TopicRecord topicRecord : recordList) {
            List<BaseAppInfo> tempList = topicRecord.getRecordList();
            if (tempList != null) {
                totalCount = totalCount + tempList.size();
            }
        }
    }

    /**
     * Like countRecords, records with a null app list add nothing.
     */
    private int getCheckedCount() {
        // Recomputed on every call by walking the adapter items, cast to TopicRecord, and counting
        // the apps whose isPackageChecked is true.
        List<?> recordList = adapter.getItems();
        if (ListUtils.isEmpty(recordList)) {
            return 0;
        }
        int checkedCount = 0;
        for (Object topicRecord : recordList) {
            List<BaseAppInfo> tempList = ((TopicRecord) topicRecord).getRecordList();
            if (tempList == null) {
                continue;
            }
            for (BaseAppInfo appInfo : tempList) {
                if (appInfo.isPackageChecked()) {
                    checkedCount++;
                }
            }
        }
        return checkedCount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close button and the back key send the same event key, with type 1 or 2.
            case R.id.close_lay:
                exitPage();
                DataAnalyticsReporter.reportKeyValueEvent("039|004|01|010",
                        true, "type", String.valueOf(1));
                break;
            case R.id.action_button:
                // With nothing checked, the button acts as a plain exit, which matches the label
                // set in refreshUi.
                if (getCheckedCount() > 0) {
                    downloadChecked();
                } else {
                    exitPage();
                    DataAnalyticsReporter.reportEventSimpleFlag("039|003|01|010", true);
                }
                break;
            case R.id.select_cb:
                setAllChecked(selectAllCheckBox.isChecked());
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread because refreshUi changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemCheckChangedEvent(ItemCheckChangedEvent event) {
        refreshUi();
    }

    private void refreshUi() {
        int checkedCount = getCheckedCount();
        // The label depends only on whether at least one app is checked.
        actionButton.setText(checkedCount > 0 ? R.string.download_now
                : R.string.I_know);
        summaryText.setText(getString(R.string.necessary_summary,
                checkedCount, totalCount));
        // The select-all box is on only when every app is checked: 5 of 5 turns it on, 4 of 5
        // turns it off, and 0 of 0 also turns it on.
        selectAllCheckBox.setChecked(checkedCount == totalCount);
    }

    /**
     * Sets every app's flag to the box state, redraws all rows, then refreshes the counts; a null
     * item list changes nothing.
     */
    private void setAllChecked(boolean isChecked) {
        List<?> list = adapter.getItems();
        if (list == null) {
            return;
        }
        for (Object topicRecord : list) {
            List<BaseAppInfo> tempList = ((TopicRecord) topicRecord).getRecordList();
            if (tempList == null) {
                continue;
            }
            for (BaseAppInfo info : tempList) {
                info.setPackageChecked(isChecked);
            }
        }
        adapter.notifyDataSetChanged();
        refreshUi();
    }

    private void downloadChecked() {
        // Returns without effect when no data has been accepted yet.
        if (entity == null || !entity.hasRecord()) {
            return;
        }
        long size = 0L;
        List<BaseAppInfo> downloadList = new ArrayList<>();
        List<TopicRecord> list = entity.getRecordList();
        for (TopicRecord topicRecord : list) {
            List<BaseAppInfo> tempList = topicRecord.getRecordList();
            if (tempList == null) {
                continue;
            }
            for (BaseAppInfo info : tempList) {
                if (info.isPackageChecked()) {
                    ParseDataHelper.readCache(AppStoreApplication.getAppContext(),
                            info.getAppPkgName(), info.getAppId());
                    // Sizes add up across the checked apps (two apps of 10 and 20 give 30), and
                    // the total goes to the traffic check.
                    size += DownloadHelpers.getTotalSize(info);
                    downloadList.add(info);
                }
            }
        }
        startDownload(downloadList, size);
        // Runs after startDownload so that it reports the sorted appInfos.
        reportExposure();
    }

    private void startDownload(List<BaseAppInfo> infoList, long size) {
        LogUtils.debug(TAG, "download infos:" + infoList.size());
        // An empty selection leaves appInfos unchanged and shows no dialog.
        if (ListUtils.isEmpty(infoList)) {
            return;
        }
        // Later steps use this sorted order.
        this.appInfos = DownloadHelpers.sortByDownloadOrder(infoList);
        // Offline, or when checkAndPrompt returns false, the dialog shows now. Otherwise it can
        // come later through onConfirm.
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())
                || !MobileTrafficHelper.checkTraffic(this, appInfos, size, this)) {
            showInstallDialog();
        }
    }

    private void reportExposure() {
        // Without any apps, nothing is reported.
        if (ListUtils.isEmpty(appInfos)) {
            return;
        }
        List<Map<String, Object>> maps = new ArrayList<>();
        // Builds one map per app, holding its id, apk size, package name and the dl_id from
        // queryCache.
        for (BaseAppInfo appInfo : appInfos) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", String.valueOf(appInfo.getAppId()));
            map.put("pkg_size", String.valueOf(appInfo.getTotalSizeByApk()));
            map.put("package", appInfo.getAppPkgName());
            String downLoadId = ParseDataHelper.queryCache(this, appInfo.getAppPkgName(), appInfo.getAppId(), appInfo.getPackageStatus());
            map.put("dl_id", downLoadId);
            maps.add(map);
        }
        // The status flag is true only when every listed app was selected, that is when
        // appInfos.size() equals totalCount.
        DataAnalyticsReporter.reportAppListWithInfo("039|002|03|010", maps, "status",
                BoolStringUtils.toFlag(appInfos.size() == totalCount), appInfos.get(0), false);
    }

    @Override
    public void onBackPressed() {
        DataAnalyticsReporter.reportKeyValueEvent("039|004|01|010", true, "type", String.valueOf(2));
        exitPage();
    }

    @Override
    public void onConfirm(List<BaseAppInfo> apps) {
        showInstallDialog();
    }

    @Override
    public void onCancel(List<BaseAppInfo> downloadApps, boolean isPermitted) {
        // Declining the prompt leaves without downloading.
        exitPage();
    }

    /**
     * Only the first app goes through the interceptor; the batch download, the toast with the app
     * count and the exit all wait for onDismiss.
     */
    private void showInstallDialog() {
        if (ListUtils.isEmpty(appInfos)) {
            return;
        }
        BaseAppInfo info = appInfos.get(0);
        new DownloadInterceptor().checkAndIntercept(this, info, new DownloadInterceptor.Callback2() {
            @Override
            public void onDismiss() {
                // Queues the whole sorted list in one batch.
                DownloadCenterBase.getInstance().downloadBatch(appInfos, 8, true);
                Toast.makeText(getApplicationContext(), getResources().
                        getString(R.string.download_start_download_tip, appInfos.size()), Toast.LENGTH_SHORT).show();
                exitPage();
            }
        }, 4);
    }

    /**
     * Releases the task manager, stores the setting and opens the main tab before finish, so the
     * user lands on the main page.
     */
    private void exitPage() {
        AppTaskManager.getInstance().release();
        SettingsManager.getInstance().putInt("UPDATE_NECESSARY_SHOW_VERSION", 5020002);
        MainTabActivity.startMain(this);
        finish();
    }
}
