/*
 * Shows one app as a list row, with its icon, title, size, score, category, download count and a
 * download button. onFinishInflate looks up the child views and registers the row as its own click
 * listener, and bindData then fills them in from the app info. setPierceData stores the topic data
 * and the item's index; these are read by the exposure and click reports and, when a download
 * starts, by onDownloadStart. Status and progress callbacks pass their updates to the download
 * button after checking that the views are ready.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import app.image.ImageLoader;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.DownloadReportData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.utils.AppFormatUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ClickUtils;
import com.vivo.appstore.viewbinder.StatusViewBinder;

import java.util.HashMap;
import java.util.Map;

public class ListAppItemView extends RelativeLayout implements
        StatusViewBinder.ExposureItem, View.OnClickListener, DownloadButton.DownloadStartListener {
    private static final String TAG = "ListAppItemView";

    /**
     * Assigned only in onFinishInflate; while it is null, binding and the status and progress
     * callbacks return without touching any child view.
     */
    private View rootView;
    private ImageView iconView;
    private TextView categoryView;
    private TextView titleView;
    private TextView sizeView;
    private TextView rateView;
    private TextView downloadNumView;
    private DownloadButton downloadButton;

    private BaseAppInfo appInfo;
    private InterceptPierceData interceptPierceData;
    /**
     * Zero-based index of the row, with -1 meaning setPierceData has not run; reports send it plus
     * one, so index 2 is reported as "3".
     */
    private int position = -1;

    public ListAppItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ListAppItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onExposure() {
        // When the app, the topic data or the position is missing, the exposure is only logged and
        // no event is sent.
        if (appInfo == null || interceptPierceData == null
                || position == -1) {
            AppLog.debug(TAG, "mAttachedAppInfo:" + appInfo + " mInterceptPierceData:"
                    + interceptPierceData);
            return;
        }
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        // The exposure carries the topic id and the one-based position.
        map.put("topic_id", String.valueOf(interceptPierceData.getmContentId()));
        map.put("position", String.valueOf((position) + 1));
        DataAnalyticsReporter.reportEvent("003|015|03|010",
                appInfo, map);
    }

    @Override
    public void bindData(BaseAppInfo data) {
        if (rootView == null) {
            return;
        }
        // The app info stored here is the one later read by onClick, onExposure and
        // onDownloadStart, and the button is tagged with the same object.
        appInfo = data;
        downloadButton.setTag(data);
        // Registering on each bind makes this row receive the button's download-start callback for
        // whatever app is currently bound.
        downloadButton.setDownloadStartListener(this);
        ImageLoader.getInstance().loadGifIcon(getContext(),
                iconView, data.getAppGifIconUrl(), data.getAppIconUrl());
        titleView.setText(data.getAppTitle());
        sizeView.setText(AppFormatUtils.getSizeText(getContext(), data));
        rateView.setText(data.getAppRateStr());
        categoryView.setText(data.getAppCategory());
        downloadNumView.setText(AppFormatUtils.formatDownloadNum(data.getAppDownloadNum()));
    }

    @Override
    public void onItemStatusChanged(String pkgName, int pkgStatus) {
        if (rootView == null) {
            return;
        }
        if (appInfo != null) {
            // The stored status follows each change, so the bound app info stays in step with what
            // the button shows.
            appInfo.setPackageStatus(pkgStatus);
        }
        AppLog.debugParts(TAG, "onItemStatusChanged", "pkgName:", pkgName, "status:", pkgStatus);
        downloadButton.onItemStatusChanged(pkgName, pkgStatus);
    }

    @Override
    public void setPierceData(InterceptPierceData pierceData, int position) {
        // Unlike a download start, setting the pierce data writes nothing into the download report
        // data; it only keeps the data and index for later reports.
        AppLog.debug(TAG, "setTag interceptPierceData: " + pierceData);
        interceptPierceData = pierceData;
        this.position = position;
    }

    @Override
    public void onItemDownloading(String pkgName) {
        if (rootView == null) {
            return;
        }
        AppLog.debugParts(TAG, "onItemDownloading", "pkgName:", pkgName);
        downloadButton.updateProgressByPkg(pkgName);
    }

    @Override
    public void onDownloadStart() {
        // The topic and 1-based position go into the app's download report data only when a
        // download starts from this item.
        if (appInfo == null || interceptPierceData == null || position == -1) {
            return;
        }
        DownloadReportData downloadReportData = appInfo.getDownloadReportData();
        if (downloadReportData == null) {
            return;
        }
        downloadReportData.addParams("topic_id", String.valueOf(interceptPierceData.getmContentId()));
        downloadReportData.addParams("position", String.valueOf((position) + 1));
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the row itself are handled, and only once an app has been bound.
        if (v != this || appInfo == null) {
            return;
        }
        // Fast repeated taps are ignored, so the detail screen opens once.
        if (ClickUtils.isFastClick()) {
            return;
        }
        AppDetailActivity.startFromAppInfo(getContext(), appInfo, iconView);
        // The detail screen has already opened by this point; only the click report is skipped
        // when the topic data or the position is missing.
        if (interceptPierceData == null || position == -1) {
            AppLog.debug(TAG, "onclick reportEvent return mInterceptPierceData:"
                    + interceptPierceData);
            return;
        }
        DataAnalyticsReporter.reportKeyValueEvent("003|015|01|010", appInfo,
                new String[]{"topic_id", "id", "position", "package"},
                new String[]{
                        String.valueOf(interceptPierceData.getmContentId()),
                        String.valueOf(appInfo.getAppId()),
                        String.valueOf((position) + 1),
                        appInfo.getAppPkgName()
                },
                false, true, true, true);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        rootView = this;
        iconView = findViewById(R.id.app_icon);
        downloadButton = rootView.findViewById(R.id.download_button);
        titleView = rootView.findViewById(R.id.app_title);
        sizeView = rootView.findViewById(R.id.app_size);
        rateView = rootView.findViewById(R.id.app_score);
        categoryView = rootView.findViewById(R.id.app_category);
        downloadNumView = rootView.findViewById(R.id.app_download_num);
        // The row listens for its own clicks from inflation onward, so taps work before the first
        // bindData but are ignored until an app is bound.
        setOnClickListener(this);
    }
}
