package com.vivo.appstore.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.appstore.R;
import app.image.ImageLoader;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DownloadReportData;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.utils.AppFormatUtils;
import com.vivo.appstore.viewbinder.StatusViewBinder;

/**
 * Grid cell that shows one app's icon, title, rating and info line, with either a status area or a
 * small progress bar, and forwards download status and progress updates to its controls.
 * onFinishInflate caches the child views and sets rootView, which the update and bind methods
 * check, so most calls made before inflation finishes do nothing. bindData fills the cell.
 * bindPierceData stores the list placement and adds module, position and topic parameters to the
 * bound app's download report data, so it only has effect after an app is bound.
 */
public class GridAppItemView extends RelativeLayout implements StatusViewBinder.ExposureItem {
    /**
     * 根view
     */
    private View rootView;
    /**
     * icon
     */
    public ImageView icon;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 评价
     */
    private TextView rateView;
    /**
     * @description 信息view
     */
    private TextView infoView;
    /**
     * 下载按钮
     */
    public DownloadButton downloadButton;
    /**
     * 进度条
     */
    private DownloadProgressBarSmall progressBar;
    /**
     * 状态view
     */
    private LinearLayout statusLayout;

    /**
     * Set by setData, and its package status is updated in place by onStatusChanged so the cached
     * info matches what is shown.
     */
    private BaseAppInfo appInfo;
    private InterceptPierceData pierceData;
    // 位置
    private int position = -1;

    public GridAppItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GridAppItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onProgressChanged(String pkgName) {
        if (rootView == null) {
            return;
        }
        downloadButton.updateProgressByPkg(pkgName);
        progressBar.updateProgressForPackage(pkgName);
    }

    @Override
    public void onStatusChanged(String pkgName, int status) {
        if (rootView == null) {
            return;
        }
        if (appInfo != null) {
            // Keeps the bound info's status current so a later rebind with the same object shows
            // the right state.
            appInfo.setPackageStatus(status);
        }
        downloadButton.onItemStatusChanged(pkgName, status);
        // Visibility is switched before the progress bar is updated, so a newly downloading item
        // reveals the bar that then receives the status.
        updateStatusVisibility(status);
        progressBar.updateStatus(pkgName, status);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        rootView = this;
        icon = (ImageView) findViewById(R.id.alone_game_icon);
        titleView = rootView.findViewById(R.id.alone_game_title);
        rateView = rootView.findViewById(R.id.alone_game_rate);
        infoView = rootView.findViewById(R.id.alone_game_info);
        downloadButton = rootView.findViewById(R.id.download_btn);
        progressBar = rootView.findViewById(R.id.alone_game_progress);
        statusLayout = rootView.findViewById(R.id.alone_game_status_layout);
    }

    public void setData(BaseAppInfo appInfo) {
        if (rootView == null) {
            return;
        }
        this.appInfo = appInfo;
        downloadButton.setTag(appInfo);
        progressBar.setTag(appInfo);

        updateStatusVisibility(appInfo.getPackageStatus());

        titleView.setText(AppFormatUtils.formatTitle(appInfo.getAppTitle(), Color.BLACK));
        rateView.setText(appInfo.getAppRateStr());
        infoView.setText(AppFormatUtils.formatInfo(getContext(), appInfo));
        setImageView(appInfo);
    }

    private void updateStatusVisibility(int status) {
        // While downloading, the progress bar replaces the status area; in every other state the
        // status area shows and the bar is hidden.
        if (PackageStatusManager.isDownloading(status)) {
            statusLayout.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        } else {
            statusLayout.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }
    }

    private void setImageView(BaseAppInfo appInfo) {
        // The loader receives both the animated and the static icon URL for the same view.
        ImageLoader.getInstance().loadGifIcon(getContext(), icon, appInfo.getAppGifIconUrl(),
                appInfo.getAppIconUrl());
    }

    /**
     * @param infoObject bind model
     */
    @Override
    public void bindData(BaseAppInfo infoObject) {
        if (rootView == null) {
            return;
        }
        setData(infoObject);

    }

    @Override
    public void bindPierceData(InterceptPierceData pierceData, int position) {
        this.pierceData = pierceData;
        this.position = position;
        addReportParams();
    }

    private void addReportParams() {
        if (appInfo == null || pierceData == null) {
            return;
        }
        DownloadReportData reportData = appInfo.getDownloadReportData();
        if (reportData != null) {
            // Zero-based indices are reported one-based; for example, list position 0 and item
            // position 2 become "1" and "3".
            reportData.addParams("module_pos", String.valueOf(pierceData.getmListPos() + 1));
            reportData.addParams("position", String.valueOf(position + 1));
            reportData.addParams("topic_id", String.valueOf(pierceData.getmContentId()));
        }
    }
}
