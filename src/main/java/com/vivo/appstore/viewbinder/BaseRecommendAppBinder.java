/*
 * Binds a recommended app (icon in a SaveModeIconView, title and download button) and reports its
 * exposure, taps and download starts. bindData stores appInfo and its ReportDataInfo, and when
 * pass-through data exists it also stores the recModuleCode parameter. The three report paths
 * build a DataAnalyticsMap with the base app fields and result_type, and add the recommendation
 * fields only when ReportDataInfo is present. Each path sends its report with an empty event code.
 * Package-status callbacks from the base class keep appInfo's status and the download button in
 * step.
 */
package com.vivo.appstore.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.SaveModeIconView;

import app.analytics3.ReportParamTrans;
import app.analytics4.DataAnalyticsReporter;
import app.report.SspReportUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRecommendAppBinder extends StatusViewBinder
        implements View.OnClickListener, DownloadButton.DownloadStartListener {
    private static final String TAG = "AppStore.BaseRecommendAppBinder";
    /**
     * Value used for rec_module_code, read at bind time from the pass-through parameter named
     * recModuleCode; it keeps the value from the previous bind when there is no pass-through data.
     */
    private String recModuleCode;
    protected BaseAppInfo appInfo;
    /**
     * Null when the bound item has none; every call to applyExternalParams is guarded by a null
     * check on it.
     */
    private ReportDataInfo reportDataInfo;
    protected SaveModeIconView saveModeIconView;
    protected TextView titleView;
    protected DownloadButton downloadButton;

    /**
     * Protected and takes no arguments, so only subclasses can construct it.
     */
    protected BaseRecommendAppBinder() {
        super(null, 0);
    }

    /**
     * Writes the recommendation fields from reportDataInfo, except rec_module_code, which comes
     * from the recModuleCode field set at bind time; callers must make sure reportDataInfo is not
     * null.
     */
    private void applyExternalParams(DataAnalyticsMap dataAnalyticsMap) {
        dataAnalyticsMap.putKeyValue("rec_algorithm", reportDataInfo.getRecAlg())
                .putDataSrc(reportDataInfo.getDataSrc())
                .putDataNt(reportDataInfo.getDataNt())
                .putKeyValue("rec_module_code", recModuleCode)
                .putKeyValue("rec_cont_type", String.valueOf(reportDataInfo.getContentType()))
                .putKeyValue("rec_module_style", reportDataInfo.getModuleStyle())
                .putKeyValue("rec_cont_id", reportDataInfo.getContentId())
                .putKeyValue("rec_scene_id", String.valueOf(reportDataInfo.getScene()))
                .putKeyValue("rec_conttab_pos", String.valueOf(reportDataInfo.getContentTabPos()))
                .putKeyValue("ai_request_id", reportDataInfo.getRequestId())
                .putKeyValue("alg_message", reportDataInfo.getRequestId())
                .putKeyValue("rec_conttab_id", reportDataInfo.getContentTabId())
                .putKeyValue("parent_id", reportDataInfo.getParentId())
                .putKeyValue("parent_pkg", reportDataInfo.getParentPkgName())
                .putKeyValue("parent_pos", reportDataInfo.getParentPos())
                .putKeyValue("page_id", ReportParamTrans.getPrimaryCode(reportDataInfo.getPageScene()));
    }

    /**
     * Reports a download start only when PackageStatusManager treats the current status as a valid
     * task; the download id comes from the cached entry for this package, app id and status.
     */
    @Override public void onDownloadStart() {
        if (null == appInfo) {
            return;
        }
        if (PackageStatusManager.isTaskValid(appInfo.getPackageStatus())) {
            String downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(),
                    appInfo.getAppPkgName(), appInfo.getAppId(), appInfo.getPackageStatus());
            Map<String, String> cpdbusMap = SspReportUtils.buildCpdEventMap("07");
            DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance()
                    .putDataSrc(appInfo.getDataSrcType())
                    .putPosition(getPosition())
                    .putAppId(appInfo.getAppId())
                    .putPackage(appInfo.getAppPkgName())
                    .putPkgSize(appInfo.getTotalSizeByApk())
                    .putDownloadId(downloadId)
                    .putSearchKeyword(getSearchKeyword())
                    .putTotalSearchId(getTotalSearchId())
                    .putKeyValue("result_type", getResultType())
                    .putKeyValue("cpdbus", JsonUtil.toJsonSafely(cpdbusMap))
                    .putKeyValue("extensionParam", appInfo.getSSPInfo().getExtensionParam())
                    .putKeyValueCompliance("chartNo", appInfo.getChartNo());

            if (reportDataInfo != null) {
                applyExternalParams(dataAnalyticsMap);
            }

            AppLog.logDebugWithTag(TAG, "downloadClick packageName: " + appInfo.getAppTitle());
            // Track event kind 1 is used for download starts; onClick passes 0.
            SspReportUtils.reportTrackEvents(context, appInfo.getSSPInfo(), getPosition(), 1);
            // Sent with an empty event code and the emptiness flag set to false.
            DataAnalyticsReporter.reportDownloadClickExtra("", appInfo, dataAnalyticsMap,
                    false, true, false);
        }
    }

    /**
     * Builds the exposure event; unlike BaseAppListBinder, this binder records the item's position
     * here rather than in bindData.
     */
    @Override public TraceEvent getExposureEvent() {
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance()
                .putSearchKeyword(getSearchKeyword())
                .putTotalSearchId(getTotalSearchId())
                .putKeyValue("result_type", getResultType());

        if (reportDataInfo != null) {
            applyExternalParams(dataAnalyticsMap);
        }
        if (appInfo != null) {
            dataAnalyticsMap.putKeyValueCompliance("chartNo", appInfo.getChartNo());
            appInfo.setPosition(getPosition());
        }
        // Stays empty if building the JSON throws, and the empty string is still put as the app
        // list.
        String appList = "";
        try {
            Map<String, String> cpdbusMap = SspReportUtils.buildCpdEventMap("05");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", appInfo.getAppId());
            jsonObject.put("position", getPosition());
            jsonObject.put("package", appInfo.getAppPkgName());
            jsonObject.put("extensionParam", appInfo.getSSPInfo().getExtensionParam());
            jsonObject.put("cpdbus", new JSONObject(cpdbusMap));
            appList = jsonObject.toString();
        } catch (JSONException e) {
            AppLog.logError(TAG, e.getMessage());
        }
        dataAnalyticsMap.putAppList(appList);

        AppLog.logDebugWithTag(TAG, "onItemExposure packageName: " + appInfo.getAppTitle());
        return DataAnalyticsReporter.buildTraceEvent("", appInfo, dataAnalyticsMap, false);
    }

    @Override protected void resetButtonState() {
        downloadButton.setOpenBtnAnimStatus(false);
    }

    /**
     * Only the row bound to pkgName reacts to package updates; a null appInfo or an empty name
     * never matches.
     */
    @Override protected boolean matchesPackage(String pkgName) {
        return appInfo != null && !TextUtils.isEmpty(pkgName)
                && pkgName.equals(appInfo.getAppPkgName());
    }

    @Override protected void applyDownloading(String pkgName) {
        super.applyDownloading(pkgName);
        downloadButton.updateProgressByPkg(pkgName);
    }

    /**
     * Keeps appInfo's status current so that the next onDownloadStart check sees it, then updates
     * the button.
     */
    @Override protected void applyStatusChanged(String pkgName, int status) {
        super.applyStatusChanged(pkgName, status);
        if (appInfo != null) {
            appInfo.setPackageStatus(status);
        }
        downloadButton.onItemStatusChanged(pkgName, status);
    }

    /**
     * Data that is not a BaseAppInfo returns early and keeps the previous item and its report
     * data.
     */
    @Override protected void bindData(Object data) {
        super.bindData(data);
        if (!(data instanceof BaseAppInfo)) {
            AppLog.logDebugWithTag(TAG, "obj does not belong to BaseAppInfo");
            return;
        }

        if (interceptPierceData != null) {
            recModuleCode = interceptPierceData.getExternalStringParam("recModuleCode");
        }

        appInfo = (BaseAppInfo)data;
        reportDataInfo = appInfo.getReportDataInfo();
        AppLog.logDebugObjects(TAG, "mReportDataInfo:", reportDataInfo);

        saveModeIconView.loadImage(appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
        titleView.setText(appInfo.getAppTitle());
        // The button gets the item as its tag, but this method registers no download start
        // listener, unlike BaseAppListBinder.
        downloadButton.setTag(appInfo);
    }

    @Override protected void initViews(View parent) {
        super.initViews(parent);
    }

    /**
     * Ignores taps while no item is bound and fast repeated taps; otherwise it reports the click
     * and then opens the detail activity with the icon view as the target.
     */
    @Override public void onClick(View v) {
        if (appInfo == null) {
            AppLog.logDebugWithTag(TAG, "onClick mBaseAppInfo is null");
            return;
        }

        if (ScreenUtils.isFastClick()) {
            return;
        }

        if (appInfo == null) {
            return;
        }

        Map<String, String> cpdbusMap = SspReportUtils.buildCpdEventMap("06");
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance()
                .putDataSrc(appInfo.getDataSrcType())
                .putPosition(getPosition())
                .putAppId(appInfo.getAppId())
                .putPackage(appInfo.getAppPkgName())
                .putSearchKeyword(getSearchKeyword())
                .putTotalSearchId(getTotalSearchId())
                .putKeyValue("result_type", getResultType())
                .putKeyValue("cpdbus", JsonUtil.toJsonSafely(cpdbusMap))
                .putKeyValue("extensionParam", appInfo.getSSPInfo().getExtensionParam())
                .putKeyValueCompliance("chartNo", appInfo.getChartNo());

        if (reportDataInfo != null) {
            applyExternalParams(dataAnalyticsMap);
        }
        AppLog.logDebugWithTag(TAG, "icon onClick packageName: " + appInfo.getAppTitle());
        DataAnalyticsReporter.reportEventWithInfoFlags("", appInfo, dataAnalyticsMap,
                false, true, true, true);
        // 上报CPD相关数据
        SspReportUtils.reportTrackEvents(context, appInfo.getSSPInfo(), getPosition(), 0);
        AppDetailActivity.startFromAppInfo(context, appInfo, saveModeIconView);
    }
}
