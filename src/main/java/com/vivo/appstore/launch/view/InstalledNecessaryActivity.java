/*
 * Shows a grid of recommended apps that the user can check before a batch download, with data
 * arriving through bind once onCreate registers the activity with LaunchPreloadManager. Each
 * SelectionChangedEvent on the EventBus recomputes the load button and the count hint from the
 * checked flags of the shared recommendEntity. A load-now click leads to downloadCheckedApps, then
 * startBatchDownload (with an optional mobile-traffic check), then reportRecommendShow, then
 * showInstallDialog, whose dismiss callback starts the downloads and may return to the main tab.
 * Items reported as exposed through onOffsetChanged are collected in exposedPkgs so the later show
 * report can exclude them. The header offset and scroll animator only exist after the first layout
 * pass of the description text.
 */
package com.vivo.appstore.launch.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics3.AnalyticsReporter;
import app.download3.DownloadHelpers;
import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import app.download.center.DownloadCenterBase;
import app.common.PrivacyDialogManager;
import app.detail.OffsetListener;
import app.download.DownloadInterceptor;
import app.download.MobileTrafficHelper;
import app.model2.SelectionChangedEvent;
import app.pagevisit.PageVisitManager;
import app.prefs.PrefsRegistry;
import app.presenter.Presenter;
import app.presenter.PresenterView;
import app.reflect.DeviceInfo;
import app.report.SspReportUtils;
import app.analytics4.DataAnalyticsReporter;
import app.ui.ScrollHeaderAnimator;

import com.torviria.widget.button.VButton;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.BaseActivity;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.adapter.RootRVAdapter;
import com.vivo.appstore.dialog.BaseDownloadDialog;
import com.vivo.appstore.launch.model.LaunchPreloadManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DownloadReportData;
import com.vivo.appstore.model.data.InstalledRecommendEntity;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.utils.AppFilterUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ContextExtKt;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.utils.UploadStatusPkgHelper;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.BottomCropImageView;
import com.vivo.appstore.view.GridHeaderAndFooterItemDecoration;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.SafeGridLayoutManager;
import com.vivo.appstore.view.SelfAdaptHelper;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view fed by the preload manager, as the click listener for the three bottom
 * controls, as the listener for the download dialog (onConfirm/onCancel), and as the offset
 * listener the list reports visible ranges to.
 */
public class InstalledNecessaryActivity extends BaseActivity
        implements PresenterView,
                View.OnClickListener,
                BaseDownloadDialog.DownloadDialogListener,
                OffsetListener {
    private static final String TAG = "InstalledNecessaryActivity";
    private TextView hintText;
    private LinearLayout bottomBtn;
    private RelativeLayout topView;
    private RelativeLayout rvContainer;
    private BottomCropImageView innerBg;
    private TextView descText;
    private InstalledRecommendEntity recommendEntity;
    /**
     * Holds the sorted list from the last startBatchDownload; reportAppList takes its first
     * element as the base item and reports nothing while it is empty.
     */
    private List<BaseAppInfo> downloadList;
    private NetworkReceiver networkReceiver;
    private NestedScrollRefreshLoadMoreLayout refreshLayout;
    private NormalRecyclerView recyclerView;
    private RootRVAdapter adapter;
    private SelfAdaptHelper selfAdaptHelper;
    private VButton loadNowBtn;
    /**
     * Set on the first layout pass to topSpacing minus guideSpacing; it stays 0 until then.
     */
    private int headerOffset;
    /**
     * Restored from the "scrollDy" key in onCreate before initViews, so the animator built on the
     * first layout receives the saved scroll distance.
     */
    private long savedScrollDy;
    /**
     * Null until the first global layout, which is why onSaveInstanceState checks it before
     * saving.
     */
    private ScrollHeaderAnimator scrollAnimator;
    /**
     * Collects package names already reported by onOffsetChanged; reportExposure and the SSP
     * expose call in reportRecommendShow skip these so they are not reported twice as exposed.
     */
    private List<String> exposedPkgs = new ArrayList<>();
    /**
     * Set to false on the first layout when the description wraps past one line, and then passed
     * to the scroll animator.
     */
    private boolean singleLineDesc = true;

    /**
     * Dims the bottom button to half opacity while pressed and restores it on up or cancel.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setBottomTouchFeedback() {
        bottomBtn.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                bottomBtn.setAlpha(0.5f);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                bottomBtn.setAlpha(1f);
                                break;
                            default:
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the click listener set
                        // in initViews still fires.
                        return false;
                    }
                });
    }

    /**
     * Numbers each record 1-based in list order, so the third item gets position 3, and copies the
     * same value into its download report params; buildAppParams and reportRecommendShow later
     * read these positions.
     */
    private void setRecordPositions() {
        if (recommendEntity == null || recommendEntity.recordNum() <= 0) {
            return;
        }
        List<BaseAppInfo> list = recommendEntity.getRecordList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            BaseAppInfo baseAppInfo = list.get(i);
            baseAppInfo.setPosition(i + 1);
            DownloadReportData downloadReportData = baseAppInfo.getDownloadReportData();
            if (downloadReportData != null) {
                downloadReportData.addParams("position", String.valueOf(i + 1));
            }
        }
    }

    /**
     * Resets the shared preload manager; called on the two exits that go back to the main tab
     * without downloading.
     */
    private void clearPreloadCache() {
        LaunchPreloadManager.getInstance().reset();
    }

    /**
     * On a mobile network where the traffic check returns true, reporting and the install dialog
     * are left to its callback, which uses the value it is given and does not return to the main
     * tab afterwards. Otherwise the sorted list is reported and the dialog returns to the main
     * tab.
     */
    private void startBatchDownload(final List<BaseAppInfo> infos, long totalSize) {
        AppLog.log(TAG, "infos:", infos.size());
        // The sorted list is stored before any reporting because reportAppList reads downloadList
        // to pick its base item.
        downloadList = DownloadHelpers.sortByDownloadOrder(infos);
        // Short-circuits: the traffic check only runs on a mobile network, and it receives the
        // unsorted list while downloadList holds the sorted one.
        if (NetUtils.isMobileNetwork(this.getApplicationContext())
                && MobileTrafficHelper.checkTrafficWithCallback(
                        this,
                        infos,
                        totalSize,
                        this,
                        value -> {
                            reportRecommendShow(value);
                            showInstallDialog(value, false);
                        })) {
            return;
        }
        reportRecommendShow(downloadList);
        showInstallDialog(downloadList, true);
    }

    /**
     * Collects only the checked, selectable items among the first min(show count, record count)
     * records; with a show count of 9 and 12 records, indices 0 to 8 are examined.
     */
    private void downloadCheckedApps() {
        if (recommendEntity == null || !recommendEntity.hasRecord()) {
            return;
        }
        int downloadNum = Math.min(recommendEntity.getmShowCount(), recommendEntity.recordNum());
        List<BaseAppInfo> selectedItems = new ArrayList<>();
        long totalSize = 0;
        for (int i = 0; i < downloadNum; i++) {
            BaseAppInfo item = recommendEntity.getRecordList().get(i);
            // Null, unchecked or non-selectable entries are skipped and contribute nothing to
            // totalSize.
            if (item == null || !item.isPackageChecked() || !AppFilterUtils.isSelectableStatus(item)) {
                continue;
            }
            // The position in the track info is the 1-based loop index, matching the numbering
            // from setRecordPositions.
            item.setClientTrackInfo(
                    AnalyticsReporter.getInstance()
                            .buildPageJson(
                                    "1",
                                    0,
                                    "020",
                                    null,
                                    String.valueOf(i + 1),
                                    item.getClientReqId()));
            ParseDataHelper.readCache(
                    AppStoreApplication.getStaticContext(), item.getAppPkgName(), item.getAppId());
            // Marks the task with type 8, the same value later passed to downloadBatch.
            item.getStateCtrl().updateTaskType(8L, true);
            UploadStatusPkgHelper.getInstance().addPendingPkg(item.getAppPkgName());
            selectedItems.add(item);
            totalSize += DownloadHelpers.getTotalSize(item);
        }
        // An empty selection still goes through startBatchDownload; showInstallDialog then returns
        // early, so no download starts.
        startBatchDownload(selectedItems, totalSize);
    }

    /**
     * Counts checked records across the whole record list, not only the first show-count entries
     * that downloadCheckedApps considers.
     */
    private int getCheckedCount() {
        if (recommendEntity == null || !recommendEntity.hasRecord()) {
            return 0;
        }
        int num = 0;
        for (BaseAppInfo info : recommendEntity.getRecordList()) {
            if (info.isPackageChecked()) {
                num++;
            }
        }
        return num;
    }

    /**
     * Builds one app's exposure entry with CPD event "05"; exposeType is "1" from reportExposure
     * and "0" from onOffsetChanged. The position is the 1-based value set in setRecordPositions.
     */
    private Map<String, Object> buildAppParams(BaseAppInfo appInfo, String exposeType) {
        Map<String, Object> map = new HashMap<>();
        Map<String, String> cpdbusMap = SspReportUtils.buildCpdEventMap("05");
        map.put("id", String.valueOf(appInfo.getAppId()));
        map.put("pkg_size", String.valueOf(appInfo.getTotalSizeByApk()));
        map.put("package", appInfo.getAppPkgName());
        map.put("position", appInfo.getPosition());
        map.put("extensionParam", appInfo.getSSPInfo().getExtensionParam());
        map.put("cpdbus", cpdbusMap);
        map.put("expose_type", exposeType);
        map.put(
                "client_track_info",
                AnalyticsReporter.getInstance()
                        .buildPageJson(
                                "1",
                                0,
                                "020",
                                null,
                                String.valueOf(appInfo.getPosition()),
                                appInfo.getClientReqId()));
        map.put("ai_mapContext", appInfo.getAlgBuried());
        map.put("trackParam", appInfo.getTrackParam());
        // "1" marks a most-downloaded app, and every other app gets an empty string.
        map.put("label_type", appInfo.isMostDl() ? "1" : "");
        return map;
    }

    /**
     * Combines the given app's request id and data tag with the entity's request id; callers pass
     * the first item of their list, and recommendEntity must be non-null here.
     */
    private DataAnalyticsMap buildAnalyticsMap(BaseAppInfo appInfo) {
        return DataAnalyticsMap.newInstance()
                .putKeyValue("ai_request_id", appInfo.getRequestId())
                .putDataNt(appInfo.getDataNt())
                .putAlgMessage(recommendEntity.getRequestId());
    }

    /**
     * Copies the caller's extras when the caller is an Activity, limits the intent to the app
     * store package, and sets NEW_TASK so a non-activity context can start it.
     */
    @NonNull
    private static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, InstalledNecessaryActivity.class);
        if (context instanceof Activity) {
            final Bundle bundle = ((Activity) context).getIntent().getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        }
        intent.setPackage(DeviceInfo.getAppStorePackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * A null context is only logged. The slide-in animation is applied only when the caller is an
     * Activity, since overridePendingTransition belongs to Activity.
     */
    public static void start4(Context context) {
        if (context == null) {
            AppLog.logMessage(TAG, "startActivity context == null");
            return;
        }
        context.startActivity(getStartIntent(context));
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(
                    R.anim.installed_recommend_slide_in_down,
                    R.anim.installed_recommend_slide_none);
        }
    }

    /**
     * Returns 0 when there is no entity or no record, so updateInstallButton can compare it with
     * the checked count safely.
     */
    private int getRecordCount() {
        if (recommendEntity == null || !recommendEntity.hasRecord()) {
            return 0;
        }
        return recommendEntity.getRecordList().size();
    }

    /**
     * Wires the views, the list and the listeners; the adapter starts without data until bind
     * supplies the records.
     */
    private void initViews() {
        topView = findViewById(R.id.top_view);
        refreshLayout = findViewById(R.id.nestedRefreshLayout);
        rvContainer = findViewById(R.id.rv_fl_container);
        innerBg = topView.findViewById(R.id.inner_bg);
        descText = findViewById(R.id.tv_desc);
        recyclerView = findViewById(R.id.rv_applist);
        // Starts with three columns; refreshLayoutByConfig may switch this to two for narrow
        // windows.
        SafeGridLayoutManager glm = new SafeGridLayoutManager(this, 3);
        recyclerView.setLayoutManager(glm);
        initBackground();
        adapter = new RootRVAdapter(null);
        adapter.setDefaultItemViewType(29);
        recyclerView.setAdapter(adapter);
        hintText = findViewById(R.id.network_status_hint);
        hintText.setOnClickListener(this);
        loadNowBtn = findViewById(R.id.load_now);
        loadNowBtn.setOnClickListener(this);
        bottomBtn = findViewById(R.id.bottom_btn);
        bottomBtn.setOnClickListener(this);
        setBottomTouchFeedback();
        // Registered here and unregistered in onDestroy; onCheckStatusChangedEvent depends on this
        // registration.
        EventBus.getDefault().register(this);
        selfAdaptHelper = new SelfAdaptHelper(this);
        registerNetworkReceiver();
        recyclerView.registerExposure();
        recyclerView.setDataReportListerner(this);
        recyclerView.setExposureOnce(true);
        // Runs last because it resizes rvContainer, refreshLayout and loadNowBtn, which must
        // already be assigned.
        refreshLayoutByConfig();
    }

    /**
     * Shows the inner and bottom backgrounds only when the config flag is enabled and the window
     * is not in multi-window mode, then waits for the description's first layout to size the
     * header.
     */
    private void initBackground() {
        boolean showInnerBg =
                GeneralUtils.isConfigEnabled("SHOW_INSTALLED_NECESSARY_BG", 0)
                        && !WindowUtil.isMultiWindow(this);
        ImageView bottomView = topView.findViewById(R.id.bottom_bg);
        if (showInnerBg) {
            innerBg.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        } else {
            innerBg.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
        // Header height and list offset depend on how many lines the description takes
        descText.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removing the listener makes it run once; otherwise every layout
                                // pass would add another item decoration and replace the animator.
                                descText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int lineCount = descText.getLineCount();
                                // getLineCount is only reliable after layout, which is why this
                                // check happens inside the listener.
                                if (lineCount > 1) {
                                    singleLineDesc = false;
                                    descText.setTextSize(
                                            TypedValue.COMPLEX_UNIT_PX,
                                            ResourceUtil.getDimenPixelOffsetWithContext(
                                                    InstalledNecessaryActivity.this,
                                                    R.dimen.height_small_bg_desc_lines));
                                }
                                int topSpacing =
                                        ResourceUtil.getAppResources()
                                                .getDimensionPixelOffset(
                                                        R.dimen
                                                                .installed_necessary_rv_fl_margin_top);
                                int guideSpacing =
                                        ResourceUtil.getAppResources()
                                                .getDimensionPixelOffset(
                                                        R.dimen
                                                                .installed_necessary_guide_spacing);
                                // Without the inner background, the header height comes from a
                                // one-line or two-line dimension, and that height also replaces
                                // topSpacing. Any line count other than 1, including 0, picks the
                                // two-line height.
                                if (!showInnerBg) {
                                    RelativeLayout.LayoutParams rlp =
                                            (RelativeLayout.LayoutParams) topView.getLayoutParams();
                                    topSpacing =
                                            rlp.height =
                                                    ResourceUtil.getDimenPixelOffset(
                                                            lineCount == 1
                                                                    ? R.dimen
                                                                            .height_1_line_small_bg
                                                                    : R.dimen
                                                                            .height_2_lines_small_bg);
                                    topView.setLayoutParams(rlp);
                                }
                                // If topSpacing is 300 px and guideSpacing is 40 px, the list
                                // content is offset by 260 px below the header.
                                headerOffset = topSpacing - guideSpacing;
                                recyclerView.addItemDecoration(
                                        new GridHeaderAndFooterItemDecoration(3d, headerOffset, 0));
                                // Built here because it needs the final headerOffset and
                                // topSpacing; savedScrollDy carries the distance restored from a
                                // previous instance.
                                scrollAnimator =
                                        new ScrollHeaderAnimator(
                                                topView,
                                                recyclerView,
                                                headerOffset,
                                                savedScrollDy,
                                                singleLineDesc,
                                                topSpacing);
                            }
                        });
    }

    /**
     * When 5 of 8 records are checked, the button reads hide_unchecked_and_load; when all 8 are
     * checked, it reads load_now. With none checked, it keeps the first text at 0.3 alpha but
     * stays enabled, so a click still reaches onClick and shows the not-selected toast.
     */
    private void updateInstallButton() {
        if (loadNowBtn == null) {
            return;
        }
        int checked = getCheckedCount();
        int total = getRecordCount();
        if (checked > 0) {
            loadNowBtn.setEnabled(true);
            loadNowBtn.getButtonTextView().setAlpha(1f);
            if (checked < total) {
                loadNowBtn.setText(getString(R.string.hide_unchecked_and_load));
            } else {
                loadNowBtn.setText(getString(R.string.load_now));
            }
        } else {
            loadNowBtn.setText(getString(R.string.hide_unchecked_and_load));
            loadNowBtn.setEnabled(true);
            loadNowBtn.getButtonTextView().setAlpha(0.3f);
        }
        updateCountText();
    }

    /**
     * Listens for connectivity changes; the receiver is unregistered in onDestroy.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextExtKt.registerReceiverCompat(this, networkReceiver, intentFilter, true);
    }

    /**
     * Sends one trace with expose_type "1" for every app in the list whose package is not in
     * excludeList. The analytics base comes from the first app even when that app is excluded, and
     * an empty applist is still sent when all apps are excluded.
     */
    private void reportExposure(List<BaseAppInfo> list, List<String> excludeList) {
        if (GeneralUtils.isEmpty(list)) {
            return;
        }
        DataAnalyticsMap dataAnalyticsMap = buildAnalyticsMap(list.get(0));
        List<Map<String, Object>> exposureData = new ArrayList<>();

        for (BaseAppInfo info : list) {
            if (!excludeList.contains(info.getAppPkgName())) {
                exposureData.add(buildAppParams(info, "1"));
            }
        }

        dataAnalyticsMap.putKeyValue("applist", JsonUtil.toJsonSafely(exposureData));
        DataAnalyticsReporter.reportTrace("020|001|02|010", false, dataAnalyticsMap);
    }

    /**
     * Sends one app-list event with app_num set to the entry count, using the first item of
     * downloadList as the base.
     */
    private void reportAppList(List<Map<String, Object>> appMapList) {
        if (GeneralUtils.isEmpty(downloadList)) {
            return;
        }
        List<Map<String, Object>> eventList = new ArrayList<>();
        // The copy keeps the reported list apart from reportItems, which reportAppListInChunks
        // clears right after this call.
        eventList.addAll(appMapList);
        DataAnalyticsReporter.reportAppList(
                "020|003|03|010", eventList, "app_num", String.valueOf(eventList.size()), downloadList.get(0));
    }

    // Splits the report into several events when the payload gets too long
    private void reportAppListInChunks(List<Map<String, Object>> appMapList) {
        if (GeneralUtils.isEmpty(appMapList)) {
            return;
        }

        // Measured on the list's string form; a list at or under 15000 characters goes out as a
        // single event.
        if (appMapList.toString().length() <= 15000) {
            reportAppList(appMapList);
            return;
        }

        List<Map<String, Object>> reportItems = new ArrayList<>();
        int currentSize = 0;

        // Flushes as soon as the running length reaches 15000, so a chunk can exceed the limit by
        // up to one entry. With entries of 6000 characters each, the third entry brings the total
        // to 18000 and three entries are sent; any remainder is sent after the loop.
        for (Map<String, Object> map : appMapList) {
            currentSize += map.toString().length();
            reportItems.add(map);
            if (currentSize >= 15000) {
                reportAppList(reportItems);
                reportItems.clear();
                currentSize = 0;
            }
        }

        if (!reportItems.isEmpty()) {
            reportAppList(reportItems);
        }
    }

    /**
     * The interceptor only inspects the first app. Downloads for the whole list start only in its
     * onDismiss callback, which also shows a toast with the app count and returns to the main tab
     * when backToMain is true.
     */
    private void showInstallDialog(final List<BaseAppInfo> infos, final boolean backToMain) {
        if (GeneralUtils.isEmpty(infos)) {
            return;
        }
        BaseAppInfo firstInfo = infos.get(0);
        new DownloadInterceptor()
                .checkAndIntercept(
                        this,
                        firstInfo,
                        new DownloadInterceptor.Callback2() {
                            @Override
                            public void onDismiss() {
                                DownloadCenterBase.getInstance().downloadBatch(infos, 8, true);
                                ToastUtils.show(
                                        getResources()
                                                .getString(
                                                        R.string.installed_necessary_start_download,
                                                        infos.size()),
                                        0);
                                if (backToMain) {
                                    backToMainTab();
                                }
                            }
                        },
                        2);
    }

    /**
     * Builds one download-show entry per app with CPD event "07", the track info set in
     * downloadCheckedApps, and a dl_id from ParseDataHelper. It then sends four reports: exposure
     * and SSP exposure for apps not yet in exposedPkgs, the chunked app list, and an indexed SSP
     * batch.
     */
    public void reportRecommendShow(List<BaseAppInfo> value) {
        List<Map<String, Object>> exposureData = new ArrayList<>();
        List<SSPInfo> sspInfoList = new ArrayList<>();

        for (int i = 0; i < value.size(); i++) {
            BaseAppInfo info = value.get(i);
            Map<String, Object> paramsMap = new HashMap<>();

            Map<String, String> cpdbusMap = SspReportUtils.buildCpdEventMap("07");
            paramsMap.put("id", String.valueOf(info.getAppId()));
            paramsMap.put("pkg_size", String.valueOf(info.getTotalSizeByApk()));
            paramsMap.put("package", info.getAppPkgName());
            paramsMap.put("position", info.getPosition());
            paramsMap.put("client_track_info", info.getClientTrackInfo());
            paramsMap.put(
                    "dl_id",
                    ParseDataHelper.queryCache(
                            this, info.getAppPkgName(), info.getAppId(), info.getPackageStatus()));
            paramsMap.put("extensionParam", info.getSSPInfo().getExtensionParam());
            paramsMap.put("cpdbus", cpdbusMap);
            paramsMap.put("ai_mapContext", info.getAlgBuried());
            paramsMap.put("trackParam", info.getTrackParam());
            paramsMap.put("label_type", info.isMostDl() ? "1" : "");

            exposureData.add(paramsMap);
            sspInfoList.add(value.get(i).getSSPInfo());
        }
        // Apps that onOffsetChanged already reported are excluded here, so only apps checked and
        // downloaded without a visible-range report are marked exposed at this point.
        reportExposure(value, exposedPkgs);
        SspReportUtils.reportExposeExcludingApps(this, value, exposedPkgs);
        reportAppListInChunks(exposureData);
        SspReportUtils.reportExposeBatchWithIndex(this, sspInfoList, 1);
    }

    /**
     * Called when the user confirms the download dialog; reports the apps and returns to the main
     * tab after the interceptor is dismissed.
     */
    @Override
    public void onConfirm(final List<BaseAppInfo> infos) {
        reportRecommendShow(infos);
        showInstallDialog(infos, true);
    }

    @Override
    public void initWindowStyle() {
        WindowUtil.applyWindowStyle(this);
    }

    /**
     * Plays the same animation pair used on entry, so every exit, including backToMainTab, slides
     * the same way.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(
                R.anim.installed_recommend_slide_in_down, R.anim.installed_recommend_slide_none);
    }

    /**
     * When downloads are not allowed, nothing is reported and the page stays open.
     */
    @Override
    public void onCancel(List<BaseAppInfo> infos, boolean allowDownload) {
        if (allowDownload) {
            reportRecommendShow(infos);
            backToMainTab();
        }
    }

    /**
     * Opens the main tab before finishing this page so the user always lands there.
     */
    private void backToMainTab() {
        MainTabActivity.startMain(this);
        finish();
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    /**
     * Called from refreshLayoutByConfig, so a configuration change switches between the bright and
     * dark background.
     */
    private void updateBgImage() {
        if (!WindowUtil.isNightMode(this)) {
            innerBg.setImageResource(R.drawable.installed_must_have_bg_bright);
        } else {
            innerBg.setImageResource(R.drawable.installed_must_have_bg_darkness);
        }
    }

    /**
     * hintText is also used by updateCountText, so whichever of the two runs last decides its text
     * and visibility. Type 1 shows the hint; any other type hides it with INVISIBLE, which keeps
     * its space in the layout.
     */
    private void updateNetworkHint() {
        if (hintText == null) {
            return;
        }
        int netWorkState = NetUtils.getNetType(this.getApplicationContext());
        if (netWorkState == 1) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.network_status_hint);
        } else {
            hintText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requires a non-null recommendEntity; bind calls it only after checking for records.
     */
    private void refreshAdapter() {
        adapter.setData(recommendEntity.getRecordList());
    }

    /**
     * Re-applies the background image, the width ratios, the button width and the column count,
     * then rebinds the items. For a real width of 1080 px, a 400 px window is below 432 (2*1080/5,
     * integer division) and gets two columns, while 540 px gets three.
     */
    private void refreshLayoutByConfig() {
        updateBgImage();
        ScreenUtils.setViewWidthRatio(this, rvContainer, 0.65F);
        ScreenUtils.setViewWidthRatio(this, refreshLayout, 0.56F);
        ScreenUtils.adaptButtonWidth(this, loadNowBtn);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int screenWidth = DeviceUtils2.getScreenWidth(this);
            int realScreenWidth = DeviceUtils2.INSTANCE.getRealScreenWidth();
            GridLayoutManager glm = (GridLayoutManager) layoutManager;
            // The item decoration added in initBackground keeps the value 3d even when the grid
            // switches to two columns.
            if (screenWidth < 2 * realScreenWidth / 5) {
                glm.setSpanCount(2);
            } else {
                glm.setSpanCount(3);
            }
        }
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Uses a plural resource with the checked count; it hides the hint with INVISIBLE when nothing
     * is checked.
     */
    private void updateCountText() {
        if (hintText == null) {
            return;
        }

        int count = getCheckedCount();
        if (count > 0) {
            hintText.setVisibility(View.VISIBLE);
            String countTxt =
                    getApplicationContext()
                            .getResources()
                            .getQuantityString(R.plurals.checked_count, count, count);
            hintText.setText(countTxt);
        } else {
            hintText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does not call super; it resets the preload state and goes to the main tab instead of simply
     * closing the page.
     */
    @Override
    public void onBackPressed() {
        clearPreloadCache();
        backToMainTab();
    }

    /**
     * Delivered on the main thread, so updating the button views here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckStatusChangedEvent(SelectionChangedEvent event) {
        updateInstallButton();
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeated taps on any of the registered views.
        if (ScreenUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.load_now) {
            DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
            if (recommendEntity != null) {
                dataAnalyticsMap.putAlgMessage(recommendEntity.getRequestId());
            }
            // The click is reported before the empty-selection check, so clicks with nothing
            // checked are counted as well.
            DataAnalyticsReporter.reportClick("020|004|01|010", false, dataAnalyticsMap);
            if (getCheckedCount() <= 0) {
                MainHandlerUtils.showToastResource(R.string.appstore_not_select_download);
                return;
            }
            // When the agreement helper returns true, the download runs only from its callback;
            // when it returns false, the download starts immediately.
            if (!PrivacyDialogManager.INSTANCE.showAgreementWithButtons(
                    v1 -> downloadCheckedApps(), null, true)) {
                downloadCheckedApps();
            }
        } else if (id == R.id.bottom_btn) {
            // Leaving through the bottom button resets the preload state, as the back key does.
            DataAnalyticsReporter.reportSimpleClick("020|002|01", true);
            clearPreloadCache();
            backToMainTab();
        }
    }

    /**
     * The activity handles configuration changes itself here, so layout-dependent sizes must be
     * recomputed.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayoutByConfig();
    }

    /**
     * Sets up the views before registering with the preload manager because bind uses the adapter
     * and the load button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installed_necessary);
        if (savedInstanceState != null) {
            // Restored before initViews so the first layout passes it to the scroll animator.
            savedScrollDy = savedInstanceState.getLong("scrollDy");
        }
        initViews();
        LaunchPreloadManager.getInstance().bindCallback(this);
    }

    /**
     * The receiver is unregistered only if it was created. EventBus unregistration matches the
     * registration in initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterNetworkReceiver();
        }
        if (recyclerView != null) {
            recyclerView.resetExposure();
        }
        selfAdaptHelper.clearViews();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Margins are refreshed on each resume only after the helper has adapted the views.
        if (selfAdaptHelper.isAdapted()) {
            selfAdaptHelper.updateMargins(this);
        }
    }

    /**
     * The scroll distance is saved only after the first layout has created the animator; onCreate
     * reads it back under "scrollDy".
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (scrollAnimator != null) {
            outState.putLong("scrollDy", scrollAnimator.getScrollDistance());
        }
    }

    /**
     * Reports the inclusive range from startPosition to endPosition as exposed with expose_type
     * "0" and records each package in exposedPkgs. The whole range is dropped when endPosition is
     * past the last index; with 9 records, an end of 9 is skipped, while 3 to 5 reports indices 3,
     * 4 and 5.
     */
    @Override
    public void onOffsetChanged(int startPosition, int endPosition) {
        AppLog.logPairs(TAG, "startPosition", startPosition, "endPosition", endPosition);
        if (recommendEntity == null
                || GeneralUtils.isEmpty(recommendEntity.getRecordList())
                || endPosition > recommendEntity.recordNum() - 1) {
            return;
        }
        List<BaseAppInfo> list = recommendEntity.getRecordList();
        DataAnalyticsMap dataAnalyticsMap = buildAnalyticsMap(list.get(0));
        List<Map<String, Object>> exposureData = new ArrayList<>();

        List<SSPInfo> sspInfoList = new ArrayList<>();
        while (startPosition <= endPosition) {
            BaseAppInfo info = list.get(startPosition);
            exposureData.add(buildAppParams(info, "0"));
            sspInfoList.add(info.getSSPInfo());
            exposedPkgs.add(info.getAppPkgName());
            startPosition++;
        }
        dataAnalyticsMap.putKeyValue("applist", JsonUtil.toJsonSafely(exposureData));
        DataAnalyticsReporter.reportTrace("020|001|02|010", false, dataAnalyticsMap);
        SspReportUtils.reportExposeBatch(this, sspInfoList);
    }

    /** The data comes from LaunchPreloadManager; this page keeps no presenter. */
    @Override
    public void setPresenter(Presenter presenter) {
    }

    /**
     * Any payload that is not an InstalledRecommendEntity, an entity without records, or an
     * activity already finishing or destroyed sends the user to the main tab. Positions are
     * assigned before the adapter gets the list. Afterwards the dialog-shown preference is set,
     * the button is updated and the page visit is recorded.
     */
    @Override
    public void bind(Object data) {
        if (isFinishing() || isDestroyed() || !(data instanceof InstalledRecommendEntity)) {
            backToMainTab();
            return;
        }
        recommendEntity = (InstalledRecommendEntity) data;
        if (!recommendEntity.hasRecord()) {
            backToMainTab();
            return;
        }
        setRecordPositions();
        AppLog.log(TAG, "refreshPreLoadData mRecommendEntity.recordNum:", recommendEntity.recordNum());
        refreshAdapter();
        // Checked again after the adapter refresh so that a page closing in the meantime does not
        // write the preference or record a visit.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        PrefsRegistry.getDefaultPrefs()
                .putBoolean("com.vivo.appstore.KEY_INSTALLED_MUST_HAVE_DIALOG", true);
        updateInstallButton();
        PageVisitManager.getInstance().onPageLoaded(this);
        // The page is marked as entered only when it has already started.
        if (isStarted()) {
            PageVisitManager.getInstance().enterPage(this);
        }
    }

    /**
     * Refreshes the network hint on connectivity broadcasts received after registration.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        // The broadcast delivered right after registering is skipped
        private boolean ignoreFirst = false;

        /**
         * Registering for CONNECTIVITY_ACTION delivers the current sticky broadcast at once; that
         * first delivery only flips the flag, and later ones update the hint.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.log(TAG, "NetworkReceiver onReceive intent is ", intent);
            if (!ignoreFirst) {
                ignoreFirst = true;
                return;
            }
            updateNetworkHint();
        }
    }
}
