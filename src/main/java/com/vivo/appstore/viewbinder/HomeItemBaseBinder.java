/*
 * Shared base for home-page app items bound to a BaseAppInfo. It stores the app, writes its data
 * position into the SSP info, and produces analytics for exposure, download start and item click.
 * Each of these three reports carries the topic fields from interceptPierceData plus a CPD event
 * map built for its action code: 05, 07 or 06. Download start and click also send SSP track
 * events. bindClickListeners registers this binder as the root view's click listener and as the
 * download button's start listener.
 */
package com.vivo.appstore.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.activity.AppDetailActivity;
import app.report.SspReportUtils;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ClickUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.view.DownloadButton;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeItemBaseBinder extends StatusViewBinder
        implements DownloadButton.DownloadStartListener, View.OnClickListener {
    /**
     * Set only by bindData and null until a BaseAppInfo has been bound; each handler that reads it
     * checks it first.
     */
    protected BaseAppInfo appInfo;

    /**
     * iconView is passed to the detail page launch on click; downloadButton receives the app as
     * its tag and this binder as its start listener.
     */
    protected ImageView iconView;
    protected DownloadButton downloadButton;

    public HomeItemBaseBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void bindData(Object object) {
        if (object == null || !(object instanceof BaseAppInfo)) {
            AppLog.d("AppStore.HomeItemBaseBinder", "data is not BaseAppInfo");
            return;
        }
        appInfo = (BaseAppInfo) object;
        // Runs before super.bindData, so the SSP info already holds this item's data position when
        // the base binding runs. The same getDataPosition value is used by the later exposure,
        // download and click reports.
        appInfo.getSSPInfo().setPosition(getDataPosition());
        super.bindData(object);
    }

    @Override
    public TraceEvent getExposureEvent() {
        super.getExposureEvent();
        if (appInfo == null || interceptPierceData == null) {
            AppLog.e("AppStore.HomeItemBaseBinder", "onItemExposure mBaseAppInfo:" + appInfo
                    + " interceptPierceData:" + interceptPierceData);
            return null;
        }
        AppLog.d("AppStore.HomeItemBaseBinder", "onItemExposure app:" + appInfo.getAppTitle());
        // Stays empty if building the JSON throws, and the event is still created, with an empty
        // applist.
        String extensionParam = "";
        try {
            // Action code 05 marks exposure; the download and click paths use 07 and 06.
            Map<String, String> cpdbusMap = SspReportUtils.buildCpdEventMap("05");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", String.valueOf(appInfo.getAppId()));
            jsonObject.put("position", String.valueOf(getDataPosition()));
            jsonObject.put("package", appInfo.getAppPkgName());
            // Here cpdbus is nested as a JSON object, while the download and click reports send it
            // as a string via JsonUtil.toJsonSafely.
            jsonObject.put("cpdbus", new JSONObject(cpdbusMap));
            jsonObject.put("extensionParam", appInfo.getSSPInfo().getExtensionParam());
            extensionParam = jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e("AppStore.HomeItemBaseBinder", e.getMessage());
        }
        // applist carries the whole JSON string built above as a single value.
        return DataAnalyticsReporter.createAppTraceEvent("003|015|02|010", appInfo,
                new String[]{"topic_type", "topic_pos", "topic_id",
                        "applist"
                },
                new String[]{String.valueOf(interceptPierceData.getmContentType()),
                        String.valueOf(interceptPierceData.getmListPos()),
                        String.valueOf(interceptPierceData.getmContentId()), extensionParam
                }, false);
    }

    @Override
    protected boolean matchesPackage(String pkg) {
        // Matches on an exact, non-empty package name. Unlike the banner grid item binder, no view
        // is required.
        return appInfo != null && !TextUtils.isEmpty(pkg) && pkg.equals(appInfo.getAppPkgName());
    }

    @Override
    protected void applyDownloading(String pkg) {
        super.applyDownloading(pkg);
    }

    @Override
    protected void applyStatusChanged(String pkgName, int pkgStatus) {
        super.applyStatusChanged(pkgName, pkgStatus);
    }

    /** The download button shows the bound app's current state (downloading, installed, ...). */
    protected void updateDownloadStatus() {
        // Only attaches the bound app as the button's tag, and does nothing while either the
        // button or the app is null.
        if (downloadButton != null && appInfo != null) {
            downloadButton.setTag(appInfo);
        }
    }

    protected void bindClickListeners() {
        if (downloadButton != null) {
            downloadButton.setDownloadStartListener(this);
        }
        // rootView is dereferenced without a check, so it must be set before this is called.
        rootView.setOnClickListener(this);
    }

    @Override
    public void onDownloadStart() {
        // Reporting needs both the app and the pierce data; without them nothing is sent.
        if (appInfo == null || interceptPierceData == null) {
            AppLog.e("AppStore.HomeItemBaseBinder", "downloadClick reportEvent return mInterceptPierceData:"
                    + interceptPierceData + " mBaseAppInfo:" + appInfo);
            return;
        }
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        Map<String, String> cpdbusMap = SspReportUtils.buildCpdEventMap("07");
        map.put("topic_type", String.valueOf(interceptPierceData.getmContentType()));
        map.put("topic_pos", String.valueOf(interceptPierceData.getmListPos()));
        map.put("topic_id", String.valueOf(interceptPierceData.getmContentId()));
        // putPosition uses the same data position that bindData wrote into the SSP info.
        map.putPosition(getDataPosition());
        map.put("cpdbus", JsonUtil.toJsonSafely(cpdbusMap));
        map.put("extensionParam", appInfo.getSSPInfo().getExtensionParam());

        DataAnalyticsReporter.reportMapEvent("003|015|03|010", appInfo, map);
        // The trailing 1 separates this download track from the click track, which passes 0.
        SspReportUtils.reportTrackEvents(context, appInfo.getSSPInfo(), getDataPosition(), 1);
    }

    @Override
    public void onClick(View v) {
        if (appInfo == null) {
            return;
        }
        // Rapid repeated taps are dropped before anything is launched or reported.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The detail page opens even when pierce data is missing; only the reporting below is
        // skipped.
        AppDetailActivity.startFromAppInfo(context, appInfo, iconView);
        if (interceptPierceData == null) {
            AppLog.e("AppStore.HomeItemBaseBinder", "onclick reportEvent mInterceptPierceData is null");
            return;
        }

        Map<String, String> cpdbusMap = SspReportUtils.buildCpdEventMap("06");
        DataAnalyticsReporter.reportEvent("003|015|01|010", appInfo,
                new String[]{"topic_type", "topic_pos", "topic_id", "id",
                        "position", "package", "extensionParam", "cpdbus"
                },
                new String[]{String.valueOf(interceptPierceData.getmContentType()), String.valueOf(interceptPierceData.getmListPos()),
                        String.valueOf(interceptPierceData.getmContentId()), String.valueOf(appInfo.getAppId()), String.valueOf(getDataPosition()),
                        appInfo.getAppPkgName(), appInfo.getSSPInfo().getExtensionParam(), JsonUtil.toJsonSafely(cpdbusMap)
                }, false, true, true, true);

        SspReportUtils.reportTrackEvents(context, appInfo.getSSPInfo(), getDataPosition(), 0);
    }
}
