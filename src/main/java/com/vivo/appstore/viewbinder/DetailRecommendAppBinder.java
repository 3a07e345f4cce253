/*
 * Binds a recommended-app row with its icon, title, size summary, one-decimal rating and download
 * button, and reports exposure and download-start analytics chosen by item view type (47, 48 or
 * 30). bindData stores the BaseAppInfo that the status hooks and both report methods read; until
 * then appInfo is null, so exposure returns nothing and status changes only reach the button.
 * Package status updates are written to the model and forwarded to the DownloadButton.
 */
package com.vivo.appstore.viewbinder;

import com.vivo.appstore.utils.CommonInfoUtil;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.view.DownloadButton;

import app.analytics4.DataAnalyticsReporter;
import app.image.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailRecommendAppBinder extends StatusViewBinder implements DownloadButton.DownloadStartListener {
    private static final String TAG = "AppStore.DetailRecommendAppBinder";
    public ImageView iconView;
    private BaseAppInfo appInfo;
    private TextView titleView;
    private TextView summaryView;
    private TextView rateView;
    private DownloadButton downloadButton;

    public DetailRecommendAppBinder(ViewGroup parent, int type) {
        super(parent, type);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        iconView = view.findViewById(R.id.app_icon);
        titleView = view.findViewById(R.id.app_name);
        summaryView = view.findViewById(R.id.app_meta);
        rateView = view.findViewById(R.id.app_score);
        downloadButton = view.findViewById(2131296710);

    }


    @Override
    protected void resetButtonState() {
        downloadButton.setOpenBtnAnimStatus(false);
    }

    @Override
    protected boolean matchesPackage(String pkg) {
        return appInfo != null && !TextUtils.isEmpty(pkg) && pkg.equals(appInfo.getAppPkgName());
    }

    @Override
    protected void applyDownloading(String pkg) {
        super.applyDownloading(pkg);
        downloadButton.updateProgressByPkg(pkg);
    }

    @Override
    protected void applyStatusChanged(String pkg, int status) {
        super.applyStatusChanged(pkg, status);
        if (appInfo != null) {
            appInfo.setPackageStatus(status);
        }
        downloadButton.onItemStatusChanged(pkg, status);
    }

    @Override
    protected void bindData(Object data) {
        // super.bindData runs even for unsupported data; the method then returns and every field
        // keeps the previously bound app.
        super.bindData(data);
        if (!(data instanceof BaseAppInfo)) {
            AppLog.logDebugWithTag(TAG, "data is not baseAppInfo");
            return;
        }
        appInfo = (BaseAppInfo) data;
        // Loads the icon in the default white-icon style, passing the GIF URL first and then the
        // static icon URL.
        ImageLoader.getInstance().loadDefaultWhiteIcon(context,
                1, iconView, appInfo.getAppGifIconUrl(),
                appInfo.getAppIconUrl());
        titleView.setText(InfoFormatUtils.formatEllipsisSpannable(appInfo.getAppTitle(), Color.BLACK));
        summaryView.setText(CommonInfoUtil.getTotalSizeText(AppStoreApplication.getStaticContext(), appInfo));
        rateView.setText(InfoFormatUtils.formatOneDecimal(appInfo.getAppRate()));
        downloadButton.setTag(appInfo);
        downloadButton.setDownloadStartListener(this);
        AppLog.logDebugWithTag(TAG, "onBind : " + appInfo.getAppTitle());
    }

    @Override
    public TraceEvent getExposureEvent() {
        // The result of the base call is discarded; this class builds its own event.
        super.getExposureEvent();
        if (appInfo == null) {
            AppLog.logInfo(TAG, "onItemExposure mAppInfo is null");
            return null;
        }
        String eventId = "";
        String[] keyArray = {};
        String[] valueArray = {};
        // Positions are reported 1-based: a getPosition2() of 0 is sent as "1".
        switch (getItemViewType()) {
            case 47:
                eventId = "";
                keyArray = new String[]{"",
                        "",
                        ""};
                valueArray = new String[]{String.valueOf(appInfo.getAppId()),
                        appInfo.getAppPkgName(), String.valueOf(getPosition2() + 1)};
                break;
            case 48:
                eventId = "";
                keyArray = new String[]{"",
                        "",
                        ""};
                valueArray = new String[]{String.valueOf(appInfo.getAppId()),
                        appInfo.getAppPkgName(), String.valueOf(getPosition2() + 1)};
                break;
            // Type 30 returns its own event built with empty key and value arrays instead of
            // reaching the empty-id check below.
            case 30:
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", appInfo.getAppId());
                    jsonObject.put("position", getPosition2() + 1);
                    jsonObject.put("package", appInfo.getAppPkgName());
                    eventId = jsonObject.toString();
                } catch (JSONException e) {
                    AppLog.logError(TAG, e.getMessage());
                }
                return DataAnalyticsReporter.buildTraceEventWithArrays("", appInfo, new String[]{},
                        new String[]{}, false);
        }
        // Any other view type, and any type whose event id is empty, yields no exposure event.
        if (TextUtils.isEmpty(eventId)) {
            return null;
        }
        return DataAnalyticsReporter.buildTraceEventWithArrays(eventId, appInfo, keyArray, valueArray,
                false);
    }

    @Override
    public void onDownloadStart() {
        // Types 47 and 48 report a 1-based position and an empty pkg_size, type 30 uses the
        // dedicated download report, and any other type reports nothing.
        switch (getItemViewType()) {
            case 47:
                DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
                dataAnalyticsMap.put("position",
                        String.valueOf(getPosition2() + 1));
                dataAnalyticsMap.put("pkg_size", "");
                DataAnalyticsReporter.reportEventWithInfo("", appInfo, dataAnalyticsMap);
                break;
            case 48:
                DataAnalyticsMap dataAnalyticsMap2 = DataAnalyticsMap.newInstance();
                dataAnalyticsMap2.put("position",
                        String.valueOf(getPosition2() + 1));
                dataAnalyticsMap2.put("pkg_size", "");
                DataAnalyticsReporter.reportEventWithInfo("", appInfo, dataAnalyticsMap2);
                break;
            case 30:
                DataAnalyticsReporter.reportDownloadEvent("", appInfo, getPosition2() + 1);
                break;
        }
    }


}
