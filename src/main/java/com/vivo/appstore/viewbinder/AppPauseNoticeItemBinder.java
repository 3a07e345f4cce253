/*
 * Extends the downloading-item row for a paused-download notice list. It adds a status text that
 * swaps places with the progress bar and tells an OnPauseListener after each status change or task
 * removal. It also supplies its own analytics event IDs and replaces click handling so that the
 * expand area resumes the download.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.manager.CompatibleDownloadManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.downloadinterface.DownloadServiceManager;
import com.vivo.appstore.utils.ScreenUtils;

import app.download.center.DownloadCenterBase;

import app.analytics4.DataAnalyticsReporter;

public class AppPauseNoticeItemBinder extends AppDownloadingItemBinder {
    private TextView statusText;
    private OnPauseListener pauseListener = null;

    public AppPauseNoticeItemBinder(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
    }

    /**
     * A completed status shows the progress bar and hides the text; any other status shows the
     * text instead.
     */
    private void updateButtonVisibility(int packageStatus) {
        if (PackageStatusManager.isCompleted(packageStatus)) {
            statusText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void resetButtonState() {
        super.resetButtonState();
    }

    @Override
    protected void applyDownloading(String pkgName) {
        super.applyDownloading(pkgName);
    }

    @Override
    protected void applyStatusChanged(String packageName, int packageStatus) {
        // The listener is told after the parent update and the visibility swap have run, so it
        // sees the row already updated.
        super.applyStatusChanged(packageName, packageStatus);
        updateButtonVisibility(packageStatus);
        if (pauseListener != null) {
            pauseListener.onPauseNotice(appInfo);
        }
    }

    @Override
    protected void removeDownloadTask() {
        super.removeDownloadTask();
        // Task removal notifies the same listener that status changes do.
        if (pauseListener != null) {
            pauseListener.onPauseNotice(appInfo);
        }
    }

    @Override
    protected String getMoreReportId() {
        return "091|006|01|010";
    }

    @Override
    protected String getDeleteReportId() {
        return "091|004|01|010";
    }

    @Override
    protected String getOpenReportId() {
        return "091|007|01|010";
    }

    @Override
    protected void bindData(Object object) {
        super.bindData(object);
        // Text and visibility are set from the status stored on appInfo, after the parent has
        // bound the row.
        statusText.setText(DownloadServiceManager.getStatusText(appInfo.getPackageStatus()));
        updateButtonVisibility(appInfo.getPackageStatus());
    }

    @Override
    protected void initViews(View itemView) {
        super.initViews(itemView);
        statusText = (TextView) findViewById(R.id.status_desc_text);
    }

    public void setPauseListener(OnPauseListener listener) {
        this.pauseListener = listener;
    }

    /**
     * Receives the row's app after each status change and after its download task is removed.
     */
    public interface OnPauseListener {
        void onPauseNotice(BaseAppInfo info);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ScreenUtils does not allow for this view are ignored.
        if (ScreenUtils.isClickAllowed(v)) {
            final int id = v.getId();
            if (id == R.id.app_icon_layout) {
                AppDetailActivity.startFromAppInfo(context, appInfo, appIcon);
            } else if (id == R.id.expand_area) {
                // For status 0 or 3, the cached parse data for this app is read before the
                // download starts.
                if (appInfo.getPackageStatus() == 0
                        || appInfo.getPackageStatus() == 3) {
                    ParseDataHelper.readCache(AppStoreApplication.getStaticContext(),
                            appInfo.getAppPkgName(), appInfo.getAppId());
                }

                // If the compatible download manager takes the app, the normal download and its
                // analytics event are skipped.
                if (CompatibleDownloadManager.getInstance().tryStartCompatibleDownload(appInfo)){
                    return;
                }
                DownloadCenterBase.getInstance().download(appInfo, 31);

                // The download ID is queried after download() using the status read at that point,
                // so the event records the state after the call.
                String downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(),
                        appInfo.getAppPkgName(), appInfo.getAppId(), appInfo.getPackageStatus());
                DataAnalyticsReporter.reportEventIntercept("091|005|01|010", false, DataAnalyticsMap.newInstance()
                        .putAppId(appInfo.getAppId())
                        .putPkgSize(appInfo.getTotalSizeByApk())
                        .putDownloadId(downloadId)
                        .putPackage(appInfo.getAppPkgName())
                        .putUpdate(PackageStatusManager.getStatusKey(appInfo.getPackageStatus(), appInfo.getAppPkgName()))
                        .putClientTrackInfo(appInfo.getClientTrackInfo()));
            } else if (id == R.id.more_icon) {
                showMoreMenu();
            }
        }
    }
}
