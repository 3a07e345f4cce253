/*
 * Shows one app in a horizontal banner grid, with its icon, title, rating and size, a download
 * button and a small progress bar. Child views are looked up in onFinishInflate, filled in by
 * bindData, and then kept current by the status and downloading callbacks. setPierceData supplies
 * the module data and the item's index, which are used by the exposure and click analytics events.
 * The same data is also written into the app's download report data, both when the pierce data is
 * set and when a download starts from the button.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import app.image.ImageLoader;
import com.vivo.appstore.manager.PackageStatusUtils;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import app.download.DownloadIdFactory;
import com.vivo.appstore.model.data.DownloadReportData;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.utils.AppFormatUtils;
import com.vivo.appstore.utils.ClickUtils;
import com.vivo.appstore.viewbinder.StatusViewBinder;

import java.util.HashMap;
import java.util.Map;

public class HorizontalBannerGridAppItemView extends RelativeLayout implements
        StatusViewBinder.ExposureItem, View.OnClickListener,
        DownloadButton.DownloadStartListener {
    /**
     * Assigned only in onFinishInflate, so while it is null the child views have not been looked
     * up yet, and binding and the status callbacks return early without touching them.
     */
    private View rootView;

    private ImageView iconView;
    private TextView titleView;
    private TextView sizeView;
    private TextView rateView;
    private DownloadButton downloadButton;

    private BaseAppInfo appInfo;
    private InterceptPierceData interceptPierceData;
    /**
     * Zero-based index of the item, with -1 meaning setPierceData has not run yet; every report
     * sends it plus one, so index 0 goes out as "1".
     */
    private int position = -1;

    private DownloadProgressBarSmall progressBar;
    private LinearLayout progressContainer;

    public HorizontalBannerGridAppItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HorizontalBannerGridAppItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fills in the module position, one-based position and topic id on the bound app's download
     * report data. It is called from setPierceData and from onDownloadStart, so if the pierce data
     * arrives before bindData, appInfo is still null here and nothing is written until a download
     * starts.
     */
    private void reportPositionParams() {
        if (appInfo == null || interceptPierceData == null) {
            return;
        }
        DownloadReportData downloadReportData = appInfo.getDownloadReportData();
        if (downloadReportData == null) {
            return;
        }
        downloadReportData.addParams("module_pos", String.valueOf(interceptPierceData.getmListPos()));
        downloadReportData.addParams("position", String.valueOf((position) + 1));
        downloadReportData.addParams("topic_id", String.valueOf(interceptPierceData.getmContentId()));
    }

    /**
     * The progress bar and the container it replaces are shown one at a time: while the status
     * counts as downloading, the bar is shown and told the current status; for any other status
     * the container is shown again.
     */
    private void updateDownloadState(String pkgName, int status) {
        if (PackageStatusUtils.isDownloadingStatus(status)) {
            progressContainer.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.updateStatus(pkgName, status);
        } else {
            progressContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onExposure() {
        // The exposure event is sent only when the app, the pierce data and a real position are
        // all known and the current package status passes shouldReportDownload; otherwise nothing
        // is reported.
        if (appInfo != null && interceptPierceData != null
                && position != -1 && PackageStatusUtils.shouldReportDownload(appInfo.getPackageStatus())) {
            // The download id is derived from the package name, app id and current package status,
            // so it follows the status that onItemStatusChanged last stored.
            String dlId = DownloadIdFactory.getDownloadId(AppStoreApplication.getAppContext(),
                    appInfo.getAppPkgName(),
                    appInfo.getAppId(),
                    appInfo.getPackageStatus());
            DataAnalyticsMap map = DataAnalyticsMap.newInstance();
            map.put("module_pos", String.valueOf(interceptPierceData.getmListPos()));
            map.put("banner_id", String.valueOf(interceptPierceData.getmMaterielId()));
            map.put("position", String.valueOf((position) + 1));
            map.put("pkg_size", String.valueOf(appInfo.getAppFileSize()));
            map.put("package", appInfo.getAppPkgName());
            map.put("update", PackageStatusUtils.getUpdateFlag(appInfo));
            map.put("ai_request_id", appInfo.getRequestId());
            // Marks whether the bound app info came from cache, sending "1" if so and "0" if not.
            map.put("data_nt", appInfo.isCache() ? "1" : "0");
            map.put("dl_id", dlId);
            DataAnalyticsReporter.reportEventWithOptions("003|009|03|010",
                    appInfo, map, false, true);
        }
    }

    @Override
    public void bindData(BaseAppInfo data) {
        if (rootView == null) {
            return;
        }
        appInfo = data;
        // Both the button and the bar are tagged with the bound app before the progress state is
        // applied to them.
        downloadButton.setTag(data);
        progressBar.setTag(data);
        updateDownloadState(data.getAppPkgName(), data.getPackageStatus());
        // Registering the listener on every bind simply replaces the previous one, so rebinding a
        // recycled view is harmless.
        setOnClickListener(this);
        downloadButton.setDownloadStartListener(this);
        ImageLoader.getInstance().loadGifIcon(getContext(),
                iconView, data.getAppGifIconUrl(), data.getAppIconUrl());

        titleView.setText(AppFormatUtils.formatTitle(data.getAppTitle(), Color.BLACK));
        rateView.setText(data.getAppRateStr());
        sizeView.setText(AppFormatUtils.getSizeText(getContext(), data));
    }

    @Override
    public void onItemStatusChanged(String pkgName, int pkgStatus) {
        if (rootView == null) {
            return;
        }
        if (appInfo != null) {
            // Storing the new status on the app info keeps the shouldReportDownload check in
            // onExposure and the download id built there in line with the latest state.
            appInfo.setPackageStatus(pkgStatus);
        }
        downloadButton.onItemStatusChanged(pkgName, pkgStatus);
        updateDownloadState(pkgName, pkgStatus);
    }

    @Override
    public void setPierceData(InterceptPierceData pierceData, int position) {
        interceptPierceData = pierceData;
        this.position = position;
        reportPositionParams();
    }

    @Override
    public void onItemDownloading(String pkgName) {
        if (rootView == null) {
            return;
        }
        // Progress is looked up by package name, and both the button and the bar are refreshed
        // from it.
        downloadButton.updateProgressByPkg(pkgName);
        progressBar.updateProgressForPackage(pkgName);
    }

    @Override
    public void onDownloadStart() {
        // A download started from the button carries the module, position and topic it started at.
        reportPositionParams();
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the item itself count here; the listener is registered on this view
        // alone, and nothing can be done without a bound app.
        if (v != this || appInfo == null) {
            return;
        }
        // Rapid repeated taps are dropped so the detail screen is not opened more than once.
        if (ClickUtils.isFastClick()) {
            return;
        }
        AppDetailActivity.startFromAppInfo(getContext(), appInfo, iconView);
        // The detail screen opens even without pierce data; only the click report needs the module
        // data and a position.
        if (interceptPierceData == null || position == -1) {
            return;
        }
        DataAnalyticsReporter.reportKeyValueEventWithOptions("003|009|01|010",
                appInfo,
                new String[]{"module_pos", "banner_id", "id", "position"},
                new String[]{
                        String.valueOf(interceptPierceData.getmListPos()),
                        String.valueOf(interceptPierceData.getmMaterielId()),
                        String.valueOf(appInfo.getAppId()),
                        String.valueOf((position) + 1)
                },
                false, true, true, true, false);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The item is its own root, and setting it here marks the child references below as ready
        // for bindData.
        rootView = this;
        iconView = findViewById(R.id.app_icon);
        titleView = rootView.findViewById(R.id.app_title);
        rateView = rootView.findViewById(R.id.app_rate);
        sizeView = rootView.findViewById(R.id.app_size);
        downloadButton = rootView.findViewById(R.id.download_button);
        progressBar = rootView.findViewById(R.id.progress_bar);
        progressContainer = rootView.findViewById(R.id.app_downnum_container);
    }

}
