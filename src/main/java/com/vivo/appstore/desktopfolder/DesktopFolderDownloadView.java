/*
 * Shows one page of a desktop folder as an app grid with a "get all" button and a count label, and
 * starts batch downloads of the page's selectable apps. The base-class hooks refreshPageData and
 * onDataUpdated both call refreshButtonState, which picks the button's look from packageStatusMap.
 * A click in control status 0 queues a batch download at once. A click in status 1 goes through
 * downloadAllPackages and startDownload, where a mobile-data traffic check may step in before
 * installPackages hands the list to the download center. Exposure reports are built on a worker
 * thread. inflateView must run before any button method, because only it assigns getAllButton and
 * countTextView.
 */
package com.vivo.appstore.desktopfolder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import app.analytics4.DataAnalyticsReporter;
import app.common.PrivacyDialogManager;
import app.download.MobileTrafficHelper;
import app.download.center.DownloadCenterBase;
import app.download3.DownloadHelpers;
import app.prefs.PrefsRegistry;
import app.report.SspReportUtils;
import app.task.WorkerThread;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.DownloadAllActivity;
import com.vivo.appstore.dialog.BaseDownloadDialog;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.utils.AppFilterUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.GlobalLayoutUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesktopFolderDownloadView extends DesktopBasePage {
    /**
     * Set on a click in control status 0. From then on updateCountAndSize skips its tally, so the
     * count label hides and the button gets a size of 0. Nothing in this class sets it back to
     * false.
     */
    private boolean isDownloadAllClicked = false;
    private DesktopFolderGetAllButton getAllButton;
    private TextView countTextView;

    public DesktopFolderDownloadView(Context context, int folderType, int pageIndex, String cacheKey) {
        super(context, folderType, pageIndex, cacheKey);
    }

    /**
     * Only on a mobile connection is MobileTrafficHelper consulted. If checkTrafficWithCallback
     * returns true, this method returns, and downloading goes on only through the confirm or
     * direct-download callbacks. In every other case the list goes straight to onDownloadResult.
     */
    private void startDownload(List<BaseAppInfo> infoList, long totalSize) {
        if (NetUtils.isMobileConnected(context) && MobileTrafficHelper.checkTrafficWithCallback(context,
                infoList, totalSize, new BaseDownloadDialog.DownloadDialogListener() {
            @Override
            public void onConfirm(List<BaseAppInfo> infoList) {
                onDownloadResult(infoList);

            }

            @Override
            public void onCancel(List<BaseAppInfo> infoList, boolean isClick) {
                // Only a cancel the user tapped is reported, using the same exposure status "1" as
                // an actual install.
                if (isClick) {
                    reportExposure(infoList, "1");
                }

            }
        }, new MobileTrafficHelper.DirectDownloadCallback() {
            @Override
            public void onDirectDownload(List<BaseAppInfo> infoList) {
                onDownloadResult(infoList);
            }
        })) {
            return;
        }
        onDownloadResult(infoList);
    }

    /**
     * Filters pageData to selectable apps, sorts them into download order and sums their total
     * sizes for the traffic check. An empty result does nothing. Example: three selectable apps of
     * sizes 10, 20 and 5 pass totalSize 35 to startDownload.
     */
    private void downloadAllPackages() {
        List<BaseAppInfo> downloadApps = AppFilterUtils.filterSelectableApps(pageData);

        if (!GeneralUtils.isEmpty(downloadApps)) {

            List<BaseAppInfo> sortedApps = DownloadHelpers.sortByDownloadOrder(downloadApps);

            long totalSize = 0;
            for (BaseAppInfo app : sortedApps) {
                totalSize += DownloadHelpers.getTotalSize(app);
                // Only apps with package status 0 or 3 have their cache entry read through
                // ParseDataHelper before the download starts.
                if (app.getPackageStatus() == 0
                        || app.getPackageStatus() == 3) {
                    ParseDataHelper.readCache(AppStoreApplication.getStaticContext(),
                            app.getAppPkgName(), app.getAppId());
                }

            }

            // startDownload may return without downloading while a traffic dialog is open; the
            // host activity below still receives the sorted list.
            startDownload(sortedApps, totalSize);

            // When hosted in DownloadAllActivity, the sorted list is handed over, with its size
            // as the total count.
            if (context instanceof DownloadAllActivity) {
                DownloadAllActivity activity = (DownloadAllActivity) context;
                activity.setAppInfoList(sortedApps);
                activity.setTotalCount(sortedApps.size());
            }
        }
    }

    /**
     * Reports exposure with status "1" first, then hands the whole list to downloadBatch with the
     * arguments 0 and true.
     */
    private void installPackages(List<BaseAppInfo> infoList) {
        reportExposure(infoList, "1");
        DownloadCenterBase.getInstance().downloadBatch(infoList, 0, true);
    }

    private void hideButtons() {
        getAllButton.setVisibility(View.INVISIBLE);
        countTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true as soon as one status in packageStatusMap passes
     * PackageStatusManager.isRetryable; an empty map gives false.
     */
    private boolean hasInstallingApp() {
        for (Integer status : packageStatusMap.values()) {
            if (PackageStatusManager.isRetryable(status)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads two display preferences, both true by default. If the button has not been clicked and
     * either preference is on, it counts the pageData apps whose status in packageStatusMap is 0
     * or 12 and sums their sizes. The label shows only when count display is on and the count is
     * positive. The button is always made visible and gets the size flag and the sum. Example:
     * matching apps of sizes 8 and 12 give the plural string with 2, and a size of 20.
     */
    private void updateCountAndSize() {
        boolean showCount = PrefsRegistry.getDefaultPrefs().getBoolean("KEY_DESKTOP_IS_SHOW_NUM", true);
        boolean showSize = PrefsRegistry.getDefaultPrefs().getBoolean("KEY_DESKTOP_IS_SHOW_SIZE", true);
        int downloadCount = 0;
        long infoList = 0;

        if (!isDownloadAllClicked && (showCount || showSize)) {
            for (BaseAppInfo app : pageData) {
                String pkg = app.getAppPkgName();
                if (packageStatusMap.get(pkg) == 0
                        || packageStatusMap.get(pkg) == 12) {
                    infoList += DownloadHelpers.getTotalSize(app);
                    downloadCount++;
                }
            }
        }

        // A count of 0 hides the label even when count display is on, so this covers both the
        // clicked case and a page with nothing to download.
        if (!showCount || downloadCount <= 0) {
            countTextView.setVisibility(View.INVISIBLE);
        } else {
            countTextView.setVisibility(View.VISIBLE);
            countTextView.setText(context.getString(downloadCount > 1 ? R.string.count_of_files : R.string.count_of_file,
                    downloadCount));
        }
        getAllButton.setVisibility(View.VISIBLE);
        getAllButton.updateDownloadProgress(showSize, infoList);
    }

    private void showPreparedState() {
        getAllButton.setVisibility(View.VISIBLE);
        getAllButton.setCancelledState();
    }

    private void showDefaultState() {
        getAllButton.setVisibility(View.VISIBLE);
        getAllButton.setReadyState();
        countTextView.setVisibility(View.INVISIBLE);
    }

    private void onDownloadResult(List<BaseAppInfo> infoList) {
        installPackages(infoList);
    }

    /**
     * The checks run in order, all-done first and then retryable, so a map that passes
     * isAllInstallDone shows the prepared state whatever hasInstallingApp would say.
     */
    private void refreshButtonState() {
        boolean allDone = PackageStatusManager.isAllInstallDone(packageStatusMap.values());
        if (allDone) {
            showPreparedState();
        } else if (hasInstallingApp()) {
            updateCountAndSize();
        } else {
            showDefaultState();
        }
    }

    /**
     * Copies each app's package status into statusMap on the calling thread, skipping null apps
     * and null package names, before posting. The worker uses this copy for the "update" field and
     * reads every other field from the infos themselves. docIconStatus is "1" for installs and
     * user cancels, and "2" for a direct click. The early return also protects the later get(0).
     */
    private void reportExposure(List<BaseAppInfo> infoList, final String docIconStatus) {
        if (GeneralUtils.isEmpty(infoList)) {
            return;
        }
        final Map<String, Integer> statusMap = new HashMap<>();
        for (BaseAppInfo app : infoList) {
            if (app != null && app.getAppPkgName() != null) {
                statusMap.put(app.getAppPkgName(), app.getPackageStatus());
            }
        }
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<HashMap<String, String>> list = new ArrayList<>();
                List<SSPInfo> sspInfoList = new ArrayList<>();
                for (BaseAppInfo info : infoList) {
                    DataAnalyticsMap appMap = DataAnalyticsMap.newInstance();
                    String dlid = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(),
                            info.getAppPkgName(), info.getAppId(), info.getPackageStatus());
                    Map<String, String> cpdeMap = SspReportUtils.buildCpdEventMap("07");

                    appMap.put("id", String.valueOf(info.getAppId()));
                    appMap.put("package", info.getAppPkgName());
                    appMap.put("position", String.valueOf(info.getPosition()));
                    appMap.put("pkg_size", String.valueOf(info.getTotalSizeByApk()));
                    appMap.put("dl_id", dlid);
                    appMap.put("update", PackageStatusManager.getStatusKey(
                            statusMap.get(info.getAppPkgName()), info.getAppPkgName()));
                    appMap.put("extensionParam",
                            info.getSSPInfo().getExtensionParam());
                    appMap.put("cpdbus", String.valueOf(cpdeMap));
                    appMap.put("server_index", info.getServerIndex());
                    appMap.put("client_track_info", info.getClientTrackInfo());
                    appMap.putAiMapContextAndTrackParam(info.getAlgBuried(), info.getTrackParam());
                    list.add(appMap);
                    sspInfoList.add(info.getSSPInfo());
                }
                // A single SSP exposure batch, with index 1, covers every app in the list.
                SspReportUtils.reportExposeBatchWithIndex(context, sspInfoList, 1);
                DataAnalyticsMap otherMap = DataAnalyticsMap.newInstance();
                // The shared fields (algorithm message, request id, data time and cache time) come
                // from the first app only.
                BaseAppInfo info = infoList.get(0);
                otherMap.putAlgMessage(info.getAlgMessage());
                otherMap.putRequestId(info.getRequestId());
                otherMap.putDataNt(info.getDataNt());
                otherMap.putAppList(JsonParserUtil.toJsonStringFromMapList(list));
                // page_no is one-based, so a pageIndex of 0 is reported as "1".
                otherMap.putKeyValue("page_no",
                        String.valueOf((pageIndex + 1)));
                otherMap.putKeyValue("doc_icon_status", docIconStatus);
                otherMap.putCacheTime(info.getCacheTime(), info.isCache());
                // Folder types 51 and 52 each send their own event id. Any other type builds the
                // map but sends no event, though the SSP batch above has already gone out.
                switch (folderType) {
                    case 51:

                        DataAnalyticsReporter.reportEventJump(
                                "067|003|03|010", false, otherMap);
                        break;
                    case 52:

                        DataAnalyticsReporter.reportEventJump(
                                "068|003|03|010", false, otherMap);
                        break;
                }
            }
        });

    }

    /**
     * initRecyclerView must run first, since it provides contentView. This page then becomes the
     * button's click listener.
     */
    public View inflateView() {
        initRecyclerView(R.layout.appstore_desktop_folder_download_page_layout);
        getAllButton = contentView.findViewById(R.id.bt_get_all);
        getAllButton.setOnClickListener(this);
        countTextView = contentView.findViewById(R.id.tv_desktop_count);
        return contentView;
    }

    /**
     * True only when the loading view exists, is visible and its load type is 1.
     */
    public boolean isViewShowing() {
        return loadingView != null && loadingView.getVisible() == View.VISIBLE
                && loadingView.getLoadType() == 1;
    }

    /**
     * Runs the action on the recycler view's next global layout, through GlobalLayoutUtils.
     */
    public void postToUi(Runnable action) {
        GlobalLayoutUtils.runOnGlobalLayout(recyclerView, action);
    }

    @Override
    int getPageSize() {
        // The number of apps per page that the base class works with.
        return 12;
    }

    @Override
    void refreshPageData() {
        refreshButtonState();
    }

    @Override
    public void onClick(View v) {
        AppLog.logDebugObjects(getPageTag(), "onClick", getAllButton.getCtrlBtStatus());
        // The privacy agreement dialog and the fast-click guard each return early, in that order,
        // so a blocked or repeated tap starts nothing. Control statuses other than 0 and 1 do
        // nothing.
        if (v.getId() == R.id.bt_get_all) {
            if (PrivacyDialogManager.INSTANCE.showAgreementAnchoredWithMode(v, true)) {
                return;
            }
            if (ScreenUtils.isFastClick()) {
                return;
            }
            // Status 0 refreshes the count and size before queuing, so the label hides at once.
            // This path calls batchDownload without the traffic check that status 1 goes through.
            if (getAllButton.getCtrlBtStatus() == 0) {
                isDownloadAllClicked = true;
                updateCountAndSize();
                List<BaseAppInfo>
                        infoList = AppFilterUtils.filterSelectableApps(pageData);
                DownloadCenterBase.getInstance().batchDownload(infoList);
                reportExposure(infoList, "2");
            } else if (getAllButton.getCtrlBtStatus() == 1) {
                downloadAllPackages();
            }
        }
    }

    @Override
    void onDataUpdated() {
        refreshButtonState();
    }

    /**
     * The recycler and both buttons are hidden in every state. View.GONE shows the default view
     * and hides the loading view. Any other value shows the loading view with that value as its
     * load type.
     */
    @Override
    public void showViewState(int state) {
        AppLog.logDebugObjects(getPageTag(), "showLoadType：", state);
        recyclerView.setVisibility(View.GONE);
        if (View.GONE == state) {
            // The default view's ViewStub is inflated only on first use, and the result is kept in
            // defaultView.
            if (defaultView == null && contentView != null) {
                ViewStub defaultViewStub = contentView.findViewById(R.id.rv_default);
                if (defaultViewStub != null) {
                    defaultView = defaultViewStub.inflate().findViewById(R.id.view_default);
                }
            }
            if (defaultView != null) {
                defaultView.setVisibility(View.VISIBLE);
            }
            loadingView.setVisible(View.GONE);
        } else {
            if (defaultView != null) {
                defaultView.setVisibility(View.GONE);
            }
            loadingView.setVisible(View.VISIBLE);
            loadingView.setLoadType(state);
        }
        hideButtons();
    }
}
