/*
 * Shows a popup of recommended apps in a 3- or 4-column grid with per-app and select-all
 * checkboxes, then batch-downloads the checked apps. Checked state lives both on each BaseAppInfo
 * and in a map keyed by package name. Per-item toggles arrive as AppItem events on the main
 * thread, while setApps and the select-all control rebuild the map directly. Install runs through
 * a privacy agreement check, an optional mobile-traffic confirmation and a download interceptor on
 * the first app, then reports and starts the batch. Show and dismiss listeners drive exposure
 * tracking, page-visit enter and exit, and an exit analytics event that is skipped after a
 * successful install.
 */
package com.vivo.appstore.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.download.DownloadInterceptor;
import app.download.MobileTrafficHelper;
import app.download.center.DownloadCenterBase;
import app.download3.DownloadHelpers;
import app.model2.AppItem;
import app.pagevisit.PageCodeResolver;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitListener;
import app.pagevisit.PageVisitManager;
import app.pagevisit.PageVisitRecord;
import app.common.PrivacyDialogManager;
import app.report.SspReportUtils;

import com.torviria.widget.selection.VCheckBox;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.RootRVAdapter;
import com.vivo.appstore.manager.PopupPreloadManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.jsondata.PopupActInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.view.BaseDialog;
import com.vivo.appstore.view.GridSpaceItemDecoration;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.SafeGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopupRecAppsDialog extends BaseDialog implements View.OnClickListener, PageVisit {
    private PopupActInfo popupInfo;
    private TextView titleView;
    private List<BaseAppInfo> apps = new ArrayList<>();
    /**
     * Maps package name to app for each checked entry. Its size compared with apps.size() drives
     * the select-all box and the install button, and duplicate package names share one entry.
     */
    private Map<String, BaseAppInfo> checkedApps = new HashMap<>();
    private NormalRecyclerView appRecyclerView;
    private RootRVAdapter appAdapter;
    private View selectAllView;
    private VCheckBox selectAllCheckBox;
    private TextView installButton;
    private View closeButton;
    private Context context;
    private PageVisitRecord pageVisitRecord;
    private PageVisitListener listener;
    /**
     * Set only in the interceptor callback after the batch starts and reset on each show; while
     * true, the dismiss listener skips the exit event.
     */
    private boolean installSucceeded;
    // 2 means the dialog was closed with the back key
    private int dismissType = 0;
    /**
     * True between a detach and the next attach; it keeps the first attach from registering a
     * second time after the constructor already did.
     */
    private boolean busUnregistered;

    public PopupRecAppsDialog(@NonNull Context context, @NonNull PopupActInfo info) {
        super(context, R.style.bbkAlertDialogStyle);
        this.context = context;
        popupInfo = info;
        initView();
    }


    public PopupRecAppsDialog setPopupInfo(PopupActInfo info) {
        popupInfo = info;
        return this;
    }

    /**
     * Copies data into the owned list. With empty data the list is left empty, but the adapter and
     * checked map keep their previous contents. Non-empty data rebuilds the map from each app's
     * own checked flag.
     */
    public PopupRecAppsDialog setApps(List<BaseAppInfo> data) {
        apps.clear();
        apps.addAll(data);
        if (!GeneralUtils.isEmpty(apps)) {
            appAdapter.setData(apps);
            syncCheckedState();
        }
        return this;
    }

    public PopupRecAppsDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        return this;
    }

    @Override
    public void updateWindowLayout() {
        ScreenUtils.setDialogWindowWidth(DialogUtil.findActivity(this), getWindow(), false);
    }

    private void initView() {
        setContentView(R.layout.dialog_popup_rec_apps);
        // Registered on construction and again on each reattach. The matching unregister is in onDetachedFromWindow.
        EventBus.getDefault().register(this);
        setCanceledOnTouchOutside(false);

        titleView = findViewById(R.id.dialog_title);
        appRecyclerView = findViewById(R.id.app_recycler_view);
        SafeGridLayoutManager gridLayoutManager;
        // List style 2 gives a 4-column grid with one spacing dimension; any other style, or a
        // null popupInfo, gives 3 columns with another.
        if (popupInfo != null && popupInfo.getListStyle() == 2) {
            GridSpaceItemDecoration gridSpaceItemDecoration;
            gridLayoutManager = new SafeGridLayoutManager(context, 4, RecyclerView.VERTICAL, false);
            gridSpaceItemDecoration = new GridSpaceItemDecoration(4, 0,
                    ResourceUtil.getDimenPixelOffset(R.dimen.appstore_personal_space_tab_header_mar_top));
            appRecyclerView.addItemDecoration(gridSpaceItemDecoration);
        } else {
            GridSpaceItemDecoration gridSpaceItemDecoration;
            gridLayoutManager = new SafeGridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
            gridSpaceItemDecoration = new GridSpaceItemDecoration(3, 0,
                    ResourceUtil.getDimenPixelOffset(R.dimen.appstore_list_item_divider_height));
            appRecyclerView.addItemDecoration(gridSpaceItemDecoration);
        }

        appRecyclerView.setLayoutManager(gridLayoutManager);
        appAdapter = new RootRVAdapter(null);
        appAdapter.setDefaultItemViewType(80);
        appRecyclerView.setAdapter(appAdapter);

        selectAllView = findViewById(R.id.select_all_rl);
        selectAllCheckBox = findViewById(R.id.select_all_cb);
        installButton = findViewById(R.id.install_now_tv);
        closeButton = findViewById(R.id.close_iv);

        selectAllView.setOnClickListener(this);
        installButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        appRecyclerView.setmExposureJson(true);
        appRecyclerView.setExposureOnce(true);
        ViewExtensionsKt.setDefaultClickScale(installButton);
        ViewExtensionsKt.setTextColorFromAttr(installButton, R.attr.comService_theme_color_01);

        // Each show clears installSucceeded, starts exposure tracking, tags the page-visit record
        // with the popup id and tells the preload manager, then marks the page loaded and notifies
        // the listener.
        setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                installSucceeded = false;
                if (appRecyclerView != null) {
                    appRecyclerView.registerExposure();
                }
                if (popupInfo != null) {
                    AppLog.logDebugObjects("PopupRecAppsDialog", "PopupRecAppsDialog is showing:", popupInfo.getPopupId());
                    getPageVisitRecord().putExtraParam("popup_id", String.valueOf(popupInfo.getPopupId()));
                    PopupPreloadManager.getInstance().updatePopupId(popupInfo);
                }
                PageVisitManager.getInstance().onPageLoaded(PopupRecAppsDialog.this);
                if (listener != null) {
                    listener.onPageEnter(PopupRecAppsDialog.this);
                }
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The back key (dismissType 2) reports exit_type 1; the close button, a
                // traffic-dialog cancel and any other dismissal report 2.
                if (popupInfo != null && !installSucceeded) {
                    DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                            .putKeyValue("exit_type", dismissType == 2 ? "1" : "2");
                    DataAnalyticsReporter.reportTraceEventDual("075|004|01|010", true, false, map, map, false);
                }

                if (appRecyclerView != null) {
                    appRecyclerView.resetExposure();
                }
                PageVisitManager.getInstance().exitPage(PopupRecAppsDialog.this, dismissType);
                if (listener != null) {
                    listener.onPageExit(PopupRecAppsDialog.this, dismissType);
                }
                // Reset so a later show of the same instance does not inherit the back-key type.
                dismissType = 0;
            }
        });

        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (busUnregistered) {
            EventBus.getDefault().register(this);
            busUnregistered = false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        busUnregistered = true;
    }

    /**
     * An enabled event adds the app under its package name and a disabled one removes it. Then
     * select-all is checked only when every listed app is in the map, and install is enabled when
     * at least one is. Example: with 3 apps and 2 checked, a third enabled event brings the size
     * to 3, so select-all turns on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckStatusChangedEvent(AppItem event) {
        if (event.isEnabled()) {
            checkedApps.put(event.getPackageName(), event.getAppInfo());
        } else {
            checkedApps.remove(event.getPackageName());
        }
        AppLog.logInfoObjects("PopupRecAppsDialog", "mapSize-onCheckStatusChangedEvent",
                checkedApps.size(), "mSize", apps.size());
        selectAllCheckBox.setChecked(checkedApps.size() == apps.size());
        installButton.setEnabled(checkedApps.size() != 0);
    }


    /**
     * Rebuilds the map from scratch so entries from a previous list are dropped, then applies the
     * same checkbox and button rule as the event handler.
     */
    private void syncCheckedState() {
        checkedApps.clear();
        for (BaseAppInfo info : apps) {
            if (info.isPackageChecked()) {
                checkedApps.put(info.getAppPkgName(), info);
            }
        }
        selectAllCheckBox.setChecked(checkedApps.size() == apps.size());
        installButton.setEnabled(checkedApps.size() != 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.install_now_tv) {
            // installNow runs only when the privacy helper returns false; on true this tap does
            // nothing further here.
            if (!PrivacyDialogManager.INSTANCE.showAgreementAnchoredWithMode(v, true)) {
                installNow();
            }
        } else if (id == R.id.select_all_rl) {
            toggleSelectAll();
        } else if (id == R.id.close_iv) {
            DialogUtil.dismissDialog(this);
        }
    }

    /**
     * Guards with the map but collects from apps by each app's own checked flag, keeping list
     * order before the download-order sort. Sizes are summed from getAppFileSize, and each app
     * gets a download id read from the cache. Example: checked apps of 10 MB and 25 MB give
     * totalSize 35 MB.
     */
    private void installNow() {
        if (checkedApps.isEmpty()) {
            ToastUtils.showToastRes(context, R.string.select_app_toast, Toast.LENGTH_SHORT);
            return;
        }
        List<BaseAppInfo> downloadApps = new ArrayList<>(checkedApps.size());
        long totalSize = 0;
        for (BaseAppInfo app : apps) {
            if (app.isPackageChecked()) {
                totalSize += app.getAppFileSize();
                app.setDownloadId(ParseDataHelper.readCache(AppStoreApplication.getStaticContext(), app.getAppPkgName(), app.getAppId()));
                downloadApps.add(app);
            }
        }
        List<BaseAppInfo> sortApps = DownloadHelpers.sortByDownloadOrder(downloadApps);
        checkNetworkAndInstall(sortApps, totalSize);
    }

    /**
     * checkTraffic is called only on a mobile connection. When it returns true, the install waits
     * for its callback, where confirm installs this list and cancel closes the popup. Otherwise,
     * including on Wi-Fi, the install goes ahead at once.
     */
    private void checkNetworkAndInstall(final List<BaseAppInfo> apps, long totalSize) {
        if (GeneralUtils.isEmpty(apps)) {
            return;
        }
        if (NetUtils.isMobileConnected(context) && MobileTrafficHelper.checkTraffic(context, apps, totalSize,
                new BaseDownloadDialog.DownloadDialogListener() {
                    @Override
                    public void onConfirm(List<BaseAppInfo> list) {
                        confirmInstall(apps);
                    }

                    @Override
                    public void onCancel(List<BaseAppInfo> list, boolean checked) {
                        DialogUtil.dismissDialog(PopupRecAppsDialog.this);
                    }
                })) {
            return;
        }
        confirmInstall(apps);
    }

    /**
     * Only the first app is passed to the interceptor, with mode 3. The report, batch download,
     * toast with the app count and dismissal all happen in its onDismiss callback.
     */
    private void confirmInstall(final List<BaseAppInfo> apps) {
        if (GeneralUtils.isEmpty(apps)) {
            return;
        }
        BaseAppInfo app = apps.get(0);
        DownloadInterceptor interceptor = new DownloadInterceptor();
        interceptor.checkAndIntercept(context, app, new DownloadInterceptor.Callback2() {
            @Override
            public void onDismiss() {
                PopupRecAppsDialog.this.reportInstall(apps);
                DownloadCenterBase.getInstance().downloadBatch(apps, 8, true);
                ToastUtils.showToast(context, context.getResources()
                        .getString(R.string.immediate_install_toast, apps.size()), Toast.LENGTH_SHORT);
                // Set before dismissing so the dismiss listener skips the exit event for this
                // close.
                installSucceeded = true;
                DialogUtil.dismissDialog(PopupRecAppsDialog.this);
            }
        }, 3);
    }

    /**
     * Acts as a toggle on the all-checked state: if every app is checked, all are unchecked and
     * the map is cleared; otherwise all are checked and added. Example: 2 of 3 checked selects all
     * 3. The whole adapter range is then refreshed so item checkboxes follow the flags.
     */
    private void toggleSelectAll() {
        boolean check = checkedApps.size() == apps.size();
        for (BaseAppInfo app : apps) {
            app.setPackageChecked(!check);
            if (!check) {
                checkedApps.put(app.getAppPkgName(), app);
            }
        }
        if (check) {
            checkedApps.clear();
            selectAllCheckBox.setChecked(false);
            installButton.setEnabled(false);
        } else {
            selectAllCheckBox.setChecked(true);
            installButton.setEnabled(true);
        }
        appAdapter.notifyItemRangeChanged(0, appAdapter.getItemCount());
    }

    /**
     * Builds one JSON entry per non-null app with ids, size, download id, tracking fields and SSP
     * extension data, and reports the list only when serialization gives non-empty text.
     * is_select_all is 1 when the installed list is as long as the full list. SSP exposure is
     * reported for the collected infos even if the JSON report was skipped.
     */
    private void reportInstall(final List<BaseAppInfo> outerApps) {
        List<Map<String, Object>> eventList = new ArrayList<>();
        List<SSPInfo> sspInfos = new ArrayList<>();
        for (BaseAppInfo app : outerApps) {
            if (app == null) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("id", app.getAppId());
            map.put("package", app.getAppPkgName());
            map.put("pkg_size", app.getAppFileSize());
            map.put("dl_id", app.getDownloadId());
            map.put("ai_mapContext", app.getAlgBuried());
            map.put("trackParam", app.getTrackParam());
            map.put("client_track_info", app.getClientTrackInfo());
            SSPInfo sspInfo = app.getSSPInfo();
            sspInfos.add(sspInfo);
            map.put("extensionParam", sspInfo.getExtensionParam());
            map.put("cpdbus", SspReportUtils.buildCpdEventMap("07"));
            eventList.add(map);
        }
        String jsonArray = JsonUtil.toJsonSafely(eventList);
        AppLog.logDebugObjects("PopupRecAppsDialog", "jsonArray:", jsonArray);
        if (!TextUtils.isEmpty(jsonArray)) {

            DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                    .putKeyValue("applist", jsonArray)
                    .putKeyValue("app_num", String.valueOf(outerApps.size()))
                    .putKeyValue("popup_id", String.valueOf(popupInfo.getPopupId()))
                    .putKeyValue("alg_message", popupInfo.getRequestId())
                    .putKeyValue("is_select_all", outerApps.size() == apps.size() ? "1" : "0");

            DataAnalyticsReporter.reportEventIntercept("075|003|03|010", true, map);
        }
        SspReportUtils.reportExposeBatchWithIndex(getContext(), sspInfos, 1);
    }

    @Override
    public String getPageVisitEventId() {
        return PageCodeResolver.getPageCode(this);
    }

    @Override
    public String getPageVisitId() {
        return DataReportHelper.getFirstSegment(getPageVisitEventId());
    }

    @Override
    public PageVisitRecord getPageVisitRecord() {
        // Created on first use and reused, so the popup id added on show stays in the record for
        // page enter and exit.
        if (pageVisitRecord == null) {
            pageVisitRecord = new PageVisitRecord();
        }
        return pageVisitRecord;
    }

    @Override
    public void onBackPressed() {
        // Marked before the superclass handles the key, so the resulting dismissal carries type 2.
        dismissType = 2;
        super.onBackPressed();
    }

    public PopupRecAppsDialog setListener(PageVisitListener listener) {
        this.listener = listener;
        return this;
    }
}
