/*
 * Binds one app row of a vertical home topic card: the app data is unwrapped into shared inherited
 * fields and pushed into the icon, text, download and recommendation views. Download status
 * changes flip the row between a progress-bar layout and a category/info/rate layout, so both the
 * first bind and later status callbacks go through updateStatusLayout. initViews must run before
 * bindData, because every view field used there is only looked up in initViews. The recommendation
 * view is shown or hidden per bind, and getExposureEvent asks the listener to load recommendations
 * each time the row is exposed.
 */
package com.vivo.appstore.viewbinder;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import app.image.ImageLoader;
import com.vivo.appstore.manager.PackageStatusUtils;
import com.vivo.appstore.manager.ScreenManager;
import com.vivo.appstore.model.data.AppInfoWrapper;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.utils.AppFormatUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ClickUtils;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.DownloadProgressBar;

import java.util.HashMap;

public class HomeTopicVerticalItemBinder extends HomeItemBaseBinder {
    private TextView titleView;
    private TextView categoryView;
    private TextView infoView;
    private TextView rateView;
    private TextView downloadNumView;
    private DownloadProgressBar progressBar;
    private LinearLayout statusLayout;
    private LinearLayout extraLayout;
    private RecommendView recommendView;

    /**
     * Computed once, when the class loads, as the status bar height plus the default header
     * height. It sets the height of the cover rectangle given to each recommendation view,
     * whatever the row's position.
     */
    private static int coverHeight = (int) ClickUtils.getStatusBarHeight(
            AppStoreApplication.getAppContext()) + AppStoreApplication.getAppContext()
            .getResources().getDimensionPixelOffset(R.dimen.appstore_header_default_height);

    public HomeTopicVerticalItemBinder(ViewGroup parentView, int viewType) {
        super(parentView, viewType);
    }

    /**
     * Chooses the layout from the status alone. An in-progress status uses the default top margin
     * for the title, hides the status and extra rows, and shows the progress bar fed with the
     * status. Any other status uses the inter-card spacing margin, shows both rows and hides the
     * bar. Both branches write every view they touch, so a recycled row never keeps the other
     * state's layout.
     */
    private void updateStatusLayout(String pkg, int status) {
        if (PackageStatusUtils.isInProgress(status)) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            params.topMargin = context.getResources().getDimensionPixelOffset(
                    R.dimen.appstore_default_margin);
            titleView.setLayoutParams(params);
            statusLayout.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.onStatusChanged(pkg, status);
        } else {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            params.topMargin = context.getResources().getDimensionPixelOffset(
                    R.dimen.appstore_space_in_inter_card_area);
            titleView.setLayoutParams(params);
            statusLayout.setVisibility(View.VISIBLE);
            extraLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Only BaseAppInfo or AppInfoWrapper is accepted. Anything else, including null, is logged
        // and leaves the views with whatever they showed before.
        if (data == null || !(data instanceof BaseAppInfo || data instanceof AppInfoWrapper)) {
            AppLog.e("AppStore.HomeTopicVerticalItemBinder", "data is not baseAppInfo");
            return;
        }
        if (data instanceof BaseAppInfo) {
            appInfo = (BaseAppInfo) data;
        } else {
            appInfo = ((AppInfoWrapper) data).getAppInfo();
        }
        ImageLoader.getInstance().loadGifIcon(context, iconView,
                appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
        titleView.setText(appInfo.getAppTitle());
        // The tags give the button and the progress bar the app they act on. They are set before
        // updateStatusLayout hands the status to the bar.
        downloadButton.setTag(appInfo);
        progressBar.setTag(appInfo);
        updateStatusLayout(appInfo.getAppPkgName(), appInfo.getPackageStatus());
        categoryView.setText(appInfo.getAppCategory());
        infoView.setText(AppFormatUtils.getAppInfoText(getItemView().getContext(),
                appInfo));
        rateView.setText(AppFormatUtils.formatRate(appInfo.getAppRate()));
        HashMap<String, String> strMap =
                ClickUtils.formatDownloadCount(appInfo.getAppDownloadNum());
        // The count is split into a number and a unit by formatDownloadCount, and the two map
        // entries are joined with no separator.
        downloadNumView.setText(strMap.get("amount") + strMap.get("amount_unit"));
        updateDownloadStatus();
        if (appInfo.isShowRecommend()) {
            recommendView.clearExternalParamsKeepCover();
            // The row position is passed one-based: the first row sends 1. External parameters are
            // cleared first so that values from an earlier bind of this recycled view are not
            // reused.
            recommendView.showRecommendDataForApp(appInfo, getItemViewType(), getPosition() + 1);
        } else {
            recommendView.onHide(appInfo.getRecommendData());
        }
    }

    @Override
    protected void initViews(View rootView) {
        iconView = (ImageView) findViewById(R.id.icon_view);
        titleView = (TextView) findViewById(R.id.app_title);
        categoryView = (TextView) findViewById(R.id.app_category_view);
        infoView = (TextView) findViewById(R.id.app_info_view);
        rateView = (TextView) findViewById(R.id.app_rate);
        downloadNumView = (TextView) findViewById(R.id.app_download_num);
        downloadButton = (DownloadButton) findViewById(R.id.download_button);
        recommendView = (RecommendView) findViewById(R.id.recommend);
        // The rectangle spans the full screen width from the top edge down to coverHeight.
        recommendView.setCoverRect(new Rect(0, 0, ScreenManager.getInstance().getScreenWidth(),
                coverHeight));
        statusLayout = (LinearLayout) findViewById(R.id.status_layout);
        extraLayout = (LinearLayout) findViewById(R.id.extra_layout);
        progressBar =
                (DownloadProgressBar) findViewById(R.id.down_progress);
    }

    @Override
    protected void applyPackageChanged(String pkgName) {
        super.applyPackageChanged(pkgName);
        // Without bound data there is nothing to retag. appInfo is still the object stored by the
        // last bind.
        if (mData == null) {
            return;
        }
        downloadButton.setTag(appInfo);
        progressBar.setTag(appInfo);
    }

    @Override
    protected void applyStatusChanged(String pkgName, int status) {
        super.applyStatusChanged(pkgName, status);
        if (mData == null) {
            return;
        }
        if (appInfo != null) {
            // The cached status is updated so that a later bindData of the same object shows the
            // new status, not the one captured at load time.
            appInfo.setPackageStatus(status);
        }
        downloadButton.onItemStatusChanged(pkgName, status);
        updateStatusLayout(pkgName, status);
    }

    /**
     * Does nothing unless the recommendation view exists and is visible. List binders call it when
     * the recommendation area scrolls into view.
     */
    public void refreshRecommend() {
        if (recommendView != null && recommendView.getVisibility() == View.VISIBLE) {
            recommendView.updateCoverVisibility();
        }
    }

    @Override
    public TraceEvent getExposureEvent() {
        TraceEvent event = super.getExposureEvent();
        // Every exposure triggers a recommendation load for the current app and view type, in
        // addition to the inherited exposure event.
        if (recListener != null) {
            recListener.loadRecommend(appInfo, getItemViewType());
        }
        return event;
    }
}
