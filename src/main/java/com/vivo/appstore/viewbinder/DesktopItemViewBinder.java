/*
 * Binds one app entry as a compact item with an icon, a title and a download button, and reports
 * click, exposure and download-start analytics. bindData stores the BaseAppInfo that every other
 * method reads, tags the download button with it and wires the click listeners, so clicks and
 * status callbacks only act once a bind has happened. Download progress and package status come in
 * through StatusViewBinder overrides that forward to the DownloadButton, and matchesPackage
 * compares a package name with the bound app's. onClick, getExposureEvent and onDownloadStart each
 * choose report codes from the item view type (51 or 52) and fill a DataAnalyticsMap with
 * position, server index, SSP extension data and track parameters.
 */
package com.vivo.appstore.viewbinder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.image.framework.ImageOptions;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.view.DownloadButton;
import app.analytics3.AnalyticsReporter;
import app.analytics4.DataAnalyticsReporter;
import app.image.ImageLoader;
import app.image.ImageViewHelper;
import app.image.api.LoadCallback;
import app.report.SspReportUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DesktopItemViewBinder extends StatusViewBinder implements
        View.OnClickListener, DownloadButton.DownloadStartListener {
    private final String TAG = "AppStore.DesktopItemViewBinder";
    private LinearLayout container;
    /**
     * Null until the first bind with a BaseAppInfo, which is why the status, click and exposure
     * paths check it before use.
     */
    private BaseAppInfo appInfo;
    /**
     * Built once on the first bind and then reused; each later bind replaces its load callback and
     * URLs rather than building new options.
     */
    private ImageOptions imageOptions;
    private ImageView iconView;
    private TextView titleView;
    private DownloadButton downloadButton;
    /**
     * Tapping this area forwards to the download button's own click, so both start the same
     * action.
     */
    private FrameLayout clickArea;

    public DesktopItemViewBinder(ViewGroup parent, int type) {
        super(parent, type);
    }

    @Override
    protected void initViews(View view) {
        iconView = view.findViewById(R.id.app_icon);
        titleView = view.findViewById(R.id.app_name);
        downloadButton = view.findViewById(2131296743);
        clickArea = view.findViewById(R.id.widget_btnarea);
        container = view.findViewById(R.id.widget_root);
    }

    @Override
    protected void bindData(Object data) {
        // Non-BaseAppInfo data returns before super.bindData runs, so the previously bound appInfo
        // and listeners stay in place.
        if (!(data instanceof BaseAppInfo)) {
            AppLog.logDebugWithTag(TAG, "data is not BaseAppInfo");
            return;
        }
        super.bindData(data);
        appInfo = (BaseAppInfo) data;
        // A non-empty "data_type" external parameter overrides the app's data source type, which
        // getExposureEvent later reports through putDataSrc.
        String dataType = interceptPierceData.getExternalStringParam("data_type");
        if (!TextUtils.isEmpty(dataType)) {
            appInfo.setDataSrcType(dataType);
        }
        downloadButton.setTag(appInfo);
        container.setOnClickListener(this);
        downloadButton.setDownloadStartListener(this);
        clickArea.setOnClickListener((v) -> {
            downloadButton.performClick();
        });
        if (imageOptions == null) {
            imageOptions = new ImageOptions.Builder2()
                    .setPlaceholderRes(2131230992)
                    .setErrorRes(2131230992)
                    .setEnabled(true)
                    .setDefaultIconRes(2131230993)
                    .setMaskRes(2131231045).build();
        }
        // Applies the night filter to the loaded icon for both Bitmap and Drawable results; a
        // failed load does nothing here beyond the error image set in the options.
        imageOptions.setLoadCallback(new LoadCallback() {
            @Override
            public void onSuccess(Object resource, Object cachedModel) {
                if (resource instanceof Bitmap) {
                    ImageViewHelper.applyNightFilterToBitmap(iconView, (Bitmap) resource);
                } else if (resource instanceof Drawable) {
                    ImageViewHelper.applyNightFilterToDrawable(iconView, (Drawable) resource);
                }
            }

            @Override
            public void onFailure(@Nullable Exception e) {
            }
        });
        // Both the animated and the static icon URLs are passed, in that order.
        imageOptions.setUrls(appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
        imageOptions.setImageType(1);
        ImageLoader.getInstance().displayImage(context,
                1, iconView, imageOptions);
        titleView.setText(appInfo.getAppTitle());
    }

    @Override
    protected void resetButtonState() {
        downloadButton.setOpenBtnAnimStatus(false);
    }

    @Override
    protected boolean matchesPackage(String pkg) {
        // An empty package name or an item that was never bound never matches.
        return !TextUtils.isEmpty(pkg) && appInfo != null && pkg.equals(appInfo.getAppPkgName());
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
            // Keeps the bound model's status in step with the button, so later reads of appInfo
            // see the new status.
            appInfo.setPackageStatus(status);
        }
        downloadButton.onItemStatusChanged(pkg, status);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the row is hidden or no app is bound.
        if (container == null || container.getVisibility() != View.VISIBLE || appInfo == null) {
            AppLog.logInfoObjects(TAG, "onItemExposure mBaseAppInfo:", appInfo);
            return;
        }
        // Debounces repeated taps so one gesture opens one detail page.
        if (ScreenUtils.isFastClick()) {
            AppLog.logDebugWithTag(TAG, "onClick too fast");
            return;
        }
        // Navigation happens first; the push-click report and the detailed event follow it.
        AppDetailActivity.startFromDesktop(context, appInfo);
        String eventId = "";
        String traceId = null;
        String rcCode = null;
        // View type 51 gives rc code "067" and 52 gives "068"; any other type leaves traceId and
        // rcCode null.
        switch (getItemViewType()) {
            case 51:
                eventId = "";
                traceId = "";
                rcCode = "067";
                break;
            case 52:
                eventId = "";
                traceId = "";
                rcCode = "068";
                break;
        }
        AnalyticsReporter.reportPushClick("com.vivo.appstore", traceId,
                rcCode, null, null);
        // With an empty event id only the push-click report above is sent, and the detailed event
        // is skipped.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        AppLog.logDebugObjects(TAG, "onClick eventId:", eventId, " getAppPkgName:", appInfo.getAppPkgName(),
                " position:", getPosition2(), "isCache:", appInfo.getDataNt());
        // CPD event code "06" is used for clicks; exposure uses "05" and download start uses "07".
        Map<String, String> sspMap = SspReportUtils.buildCpdEventMap("06");
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        dataAnalyticsMap.put("", String.valueOf(appInfo.getAppId()));
        dataAnalyticsMap.put("package", appInfo.getAppPkgName());
        dataAnalyticsMap.put("position", String
                .valueOf(getReportPosition()));
        dataAnalyticsMap.put("server_index", appInfo.getServerIndex());
        dataAnalyticsMap.put("extensionParam",
                appInfo.getSSPInfo().getExtensionParam());
        dataAnalyticsMap.put("cpdbus", JsonUtil.toJsonSafely(sspMap));
        dataAnalyticsMap.put("page_no", interceptPierceData.getExternalStringParam("page_no"));
        dataAnalyticsMap.putCacheTime(appInfo.getCacheTime(), appInfo.isCache());
        dataAnalyticsMap.putAiMapContextAndTrackParam(appInfo.getAlgBuried(), appInfo.getTrackParam());
        putTrackInfo("1", 0, rcCode, null, appInfo, dataAnalyticsMap);
        DataAnalyticsReporter.reportEventWithInfoFlags(eventId, appInfo, dataAnalyticsMap,
                false, true, true, true);
        SspReportUtils.reportTrackEvents(context, appInfo.getSSPInfo(), getReportPosition(), 0);
    }

    @Override
    public TraceEvent getExposureEvent() {
        // Returns null, meaning no exposure event, when the row is hidden, unbound or has no
        // external parameters.
        if (container == null || container.getVisibility() != View.VISIBLE || appInfo == null
                || interceptPierceData == null) {
            AppLog.logInfoObjects(TAG, "onItemExposure mBaseAppInfo:", appInfo, " interceptPierceData:",
                    interceptPierceData);
            return null;
        }
        String eventId = "";
        String traceId = "";
        String rcCode = "";
        // Same 51/52 code mapping as onClick, except that unmatched types keep empty strings
        // instead of null.
        switch (getItemViewType()) {
            case 51:
                traceId = "";
                rcCode = "067";
                break;
            case 52:
                traceId = "";
                rcCode = "068";
                break;
        }
        Map<String, String> sspMap = SspReportUtils.buildCpdEventMap("05");
        // The app fields are serialized to JSON and stored under "applist"; eventId holds that
        // JSON text and stays empty if serialization throws.
        JSONObject jsonApp = new JSONObject();
        try {
            jsonApp.put("id", String.valueOf(appInfo.getAppId()));
            jsonApp.put("package", String.valueOf(appInfo
                    .getAppPkgName()));
            jsonApp.put("position", String
                    .valueOf(getReportPosition()));
            jsonApp.put("server_index",
                    appInfo.getServerIndex());
            jsonApp.put("extensionParam",
                    appInfo.getSSPInfo().getExtensionParam());
            // The CPD map is nested as a JSON object here, while the click and download-start
            // reports serialize it to a string.
            jsonApp.put("cpdbus", new JSONObject(sspMap));
            jsonApp.put("client_track_info",
                    AnalyticsReporter.getInstance().buildPageJson("1", 0, rcCode, null,
                            String.valueOf(getReportPosition()), appInfo.getClientReqId()));
            jsonApp.put("ai_mapContext", appInfo.getAlgBuried());
            jsonApp.put("trackParam", appInfo.getTrackParam());
            eventId = jsonApp.toString();
        } catch (JSONException e) {
            AppLog.logError(TAG, e.getMessage());
        }
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        String pageNo = interceptPierceData.getExternalStringParam("page_no");
        if (appInfo != null) {
            dataAnalyticsMap.putRequestId(appInfo.getRequestId());
            dataAnalyticsMap.putAlgMessage(appInfo.getAlgMessage());
            dataAnalyticsMap.putDataSrc(appInfo.getDataSrcType());
            dataAnalyticsMap.putDataNt(appInfo.getDataNt());
            dataAnalyticsMap.putCacheTime(appInfo.getCacheTime(), appInfo.isCache());
        }
        dataAnalyticsMap.put("applist", eventId);
        dataAnalyticsMap.put("page_no", pageNo);
        AppLog.logDebugObjects(TAG, "title:", appInfo.getAppTitle(), "pos:", getReportPosition(),
                "pageNo:", pageNo, "isCache:", appInfo.getDataNt());
        // The trace event is keyed by traceId, and the JSON app record travels inside the map.
        return DataAnalyticsReporter.buildTraceEvent(traceId, appInfo, dataAnalyticsMap, false);
    }

    @Override
    public void onDownloadStart() {
        if (container == null || container.getVisibility() != View.VISIBLE || appInfo == null) {
            AppLog.logInfoObjects(TAG, "onItemExposure mBaseAppInfo:", appInfo);
            return;
        }
        String eventId = "";
        String traceId = "";
        switch (getItemViewType()) {
            case 51:
                eventId = "";
                traceId = "";
                break;
            case 52:
                eventId = "";
                traceId = "";
                break;
        }
        // Nothing is reported when the view type has no event id set.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Map<String, String> sspMap = SspReportUtils.buildCpdEventMap("07");
        String pageNo = interceptPierceData.getExternalStringParam("page_no");
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        dataAnalyticsMap.put("position", String
                .valueOf(getReportPosition()));
        dataAnalyticsMap.put("extensionParam",
                appInfo.getSSPInfo().getExtensionParam());
        dataAnalyticsMap.put("cpdbus", JsonUtil.toJsonSafely(sspMap));
        dataAnalyticsMap.put("page_no", pageNo);
        dataAnalyticsMap.put("server_index", appInfo
                .getServerIndex());
        dataAnalyticsMap.putAiMapContextAndTrackParam(appInfo.getAlgBuried(), appInfo.getTrackParam());
        dataAnalyticsMap.putCacheTime(appInfo.getCacheTime(), appInfo.isCache());
        putTrackInfo("1", 0, traceId, null, appInfo, dataAnalyticsMap);
        DataAnalyticsReporter.reportEventWithInfo(eventId, appInfo, dataAnalyticsMap);
        AppLog.logDebugObjects(TAG, "title:", appInfo.getAppTitle(), "pageNo:", pageNo);
        // Passes 1 as the last argument, where onClick passes 0.
        SspReportUtils.reportTrackEvents(context, appInfo.getSSPInfo(), getReportPosition(), 1);
    }
}
