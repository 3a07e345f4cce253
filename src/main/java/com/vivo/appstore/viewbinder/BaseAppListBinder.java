/*
 * Binds a BaseAppInfo to an app row (icon, title, download button) and turns exposure, row taps
 * and download starts into analytics reports. bindData must run first: it stores appInfo and its
 * ReportDataInfo, registers this binder as the button's start listener and records the position,
 * and every reporting path reads those fields. Each report builds a fresh DataAnalyticsMap and
 * adds recommendation fields when ReportDataInfo exists. It then adds the pass-through parameters
 * from interceptPierceData and sends the map with an event code that ReportCodeMap derives from
 * the item view type. Package-status callbacks from the base class keep appInfo's status and the
 * button in step.
 */
package com.vivo.appstore.viewbinder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.manager.BehaviorsManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.BehaviorEntry;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.SearchUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.DownloadButton;

import app.halfscreen.HalfScreenManager;
import app.image.ImageLoader;
import app.analytics3.AnalyticsReporter;
import app.analytics3.ReportParamTrans;
import app.analytics4.DataAnalyticsReporter;
import app.analytics4.ReportCodeMap;
import app.report.SspReportUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is both the download button's start listener and the row's click listener, so
 * binding, status updates and all three report kinds act on the same current appInfo.
 */
public class BaseAppListBinder extends StatusViewBinder
        implements DownloadButton.DownloadStartListener, View.OnClickListener {
    private static final String TAG = "BaseAppListBinder";
    /**
     * Key read from the pass-through parameters and written under the same name with
     * putKeyValueCompliance in the click, download and exposure reports.
     */
    private static final String DATA_REPORT = "data_report";
    protected ImageView iconView;
    protected TextView titleView;
    protected DownloadButton downloadButton;
    /**
     * Current row item; it stays null until bindData receives a BaseAppInfo, and the click and
     * download paths return early while it is null.
     */
    protected BaseAppInfo appInfo;
    /**
     * Recommendation context taken from appInfo at bind time; it may be null, in which case
     * putRecommendParams is skipped.
     */
    protected ReportDataInfo reportDataInfo;

    public BaseAppListBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    /**
     * Copies the search and recommendation-scene parameters carried in interceptPierceData into
     * the map, and does nothing when there is no pass-through data. cache_type is added only when
     * present, because -1 is the default returned for a missing value; a stored 2, for example, is
     * written as the string "2".
     */
    private void applyExternalParams(DataAnalyticsMap dataAnalyticsMap) {
        if (null != interceptPierceData) {
            dataAnalyticsMap.putSearchRequestId(interceptPierceData.getExternalStringParam("searchRequest_id"))
                    .putSearchResultCategory(interceptPierceData.getExternalStringParam("result_category"))
                    .putPos(interceptPierceData.getExternalStringParam("pos"))
                    .putRecScene(interceptPierceData.getExternalStringParam("rec_scene_id"));
            int cacheType = interceptPierceData.getExternalIntegerParam("cache_type", -1);
            if (-1 != cacheType) {
                dataAnalyticsMap.putKeyValue("cache_type", String.valueOf(cacheType));
            }
        }
    }

    /**
     * Maps the item view type to a fixed code: 60 and 63 give "070", 90 gives "031", 120 through
     * 125 give "055", and any other type gives the empty string. The result feeds putTrackInfo in
     * the click and download paths, the page JSON in exposure, and the "055" check in
     * reportPackageStatus.
     */
    private String getReportCode() {
        int layoutId = getItemViewType();
        String reportCode;
        switch (layoutId) {
            case 60:
            case 63:
                reportCode = "070";
                break;
            case 90:
                reportCode = "031";
                break;
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
                reportCode = "055";
                break;
            default:
                reportCode = "";
        }
        return reportCode;
    }

    /**
     * True only for the empty string; the result is passed to the reporters together with the code
     * it was computed from.
     */
    private boolean isEmptyCode(String reportCode) {
        return "".equals(reportCode) || "".equals(reportCode) || "".equals(reportCode);
    }

    /**
     * Records a behavior entry only for rows whose code is "055". Package status 0 records
     * behavior type 1, status 3 records type 2, and any other status records nothing. The entry
     * carries the current time, the package name and the code parsed as a number; onDownloadStart
     * calls this last, after the download report has been sent.
     */
    private void reportPackageStatus() {
        String reportCode = getReportCode();
        if ("055".equals(reportCode)) {
            int status = appInfo.getPackageStatus();
            if (status == 0) {
                BehaviorsManager.INSTANCE.addBehavior(new BehaviorEntry(System.currentTimeMillis(),
                        appInfo.getAppPkgName(), NumberUtils.parseNumber(reportCode), 1));
            } else if (status == 3) {
                BehaviorsManager.INSTANCE.addBehavior(new BehaviorEntry(System.currentTimeMillis(),
                        appInfo.getAppPkgName(), NumberUtils.parseNumber(reportCode), 2));
            }
        }
    }

    /**
     * Writes the recommendation fields of reportDataInfo into the map; callers check
     * reportDataInfo for null first because every value is read from it. page_id holds the primary
     * code that ReportParamTrans derives from the page scene.
     */
    private void putRecommendParams(DataAnalyticsMap dataAnalyticsMap) {
        dataAnalyticsMap.putKeyValue("rec_algorithm", reportDataInfo.getRecAlg())
                .putDataSrc(reportDataInfo.getDataSrc())
                .putDataNt(reportDataInfo.getDataNt())
                .putKeyValue("rec_module_code", reportDataInfo.getRecModuleCode())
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
     * Called by the download button when a download begins; a report is sent only if
     * PackageStatusManager treats the current package status as a valid task, so other statuses
     * produce nothing.
     */
    @Override public void onDownloadStart() {
        if (null == appInfo) {
            return;
        }

        if (PackageStatusManager.isTaskValid(appInfo.getPackageStatus())) {
            // Looks up the cached download id for this package, app id and status so that the
            // report can carry it.
            String downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(),
                    appInfo.getAppPkgName(), appInfo.getAppId(), appInfo.getPackageStatus());
            // CPD event map for the download kind; the exposure path uses "05" and the click path
            // uses "06".
            Map<String, String> cpdbusMap = SspReportUtils.buildCpdEventMap("07");
            DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance()
                    .putDataSrc(appInfo.getDataSrcType())
                    .putPosition(getPosition())
                    .putAppId(appInfo.getAppId())
                    .putPackage(appInfo.getAppPkgName())
                    .putAppName(appInfo.getAppTitle())
                    .putPkgSize(appInfo.getTotalSizeByApk())
                    .putDownloadId(downloadId)
                    .putSearchKeyword(getSearchKeyword())
                    .putTotalSearchId(getTotalSearchId())
                    .putKeyValue("extensionParam", appInfo.getSSPInfo().getExtensionParam())
                    .putKeyValue("cpdbus", JsonUtil.toJsonSafely(cpdbusMap))
                    .putCacheTime(appInfo.getCacheTime(), appInfo.isCache())
                    .putKeyValue("rec_module_code", String.valueOf(interceptPierceData.getExternalParam("rec_module_code")))
                    .putKeyValue("from_pkg", interceptPierceData.getExternalStringParam("from_pkg"))
                    .putKeyValue("channel", interceptPierceData.getExternalStringParam("channel"))
                    .putKeyValueCompliance("chartNo", appInfo.getChartNo())
                    .putKeyValueCompliance(DATA_REPORT, interceptPierceData.getExternalStringParam(DATA_REPORT))
                    .putKeyValueCompliance("jump_type", interceptPierceData.getExternalStringParam("jump_type"));
            // Track info uses the view-type code from getReportCode, while the event code sent
            // below comes from ReportCodeMap instead.
            putTrackInfo("1", 0, getReportCode(), null, appInfo, dataAnalyticsMap);
            if (reportDataInfo != null) {
                putRecommendParams(dataAnalyticsMap);
            }

            applyExternalParams(dataAnalyticsMap);
            // Event code for a download click; when the view type has no mapping it falls back to
            // the empty string, which isEmptyCode then flags to the reporter.
            String reportCode = ReportCodeMap.getCodeType03WithDefault(getItemViewType(), "");
            DataAnalyticsReporter.reportDownloadClickExtra(reportCode, appInfo, dataAnalyticsMap,
                    false, true, isEmptyCode(reportCode));
            // 上报CPD相关数据
            SspReportUtils.reportTrackEvents(context, appInfo.getSSPInfo(), getPosition(), 1);
            reportPackageStatus();
        }
    }

    /**
     * Builds, but does not send, the exposure event for this row. For rows not served from cache
     * whose pass-through rec_scene_id is "21017", it first increments the exposure count kept for
     * the package in SearchUtils.
     */
    @Override public TraceEvent getExposureEvent() {
        if (!appInfo.isCache() && String.valueOf(21017).equals(
                interceptPierceData.getExternalStringParam("rec_scene_id"))) {
            SearchUtils.incrementNewPhoneAppExposedCount(appInfo.getAppPkgName());
        }

        AppLog.logDebugWithTag(TAG, "onItemExposure itemType: " + getItemViewType()
                + ",packageName: " + appInfo.getAppTitle());

        DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance()
                .putSearchKeyword(getSearchKeyword())
                .putTotalSearchId(getTotalSearchId());
        if (appInfo != null) {
            dataMap.putKeyValueCompliance("chartNo", appInfo.getChartNo());
        }

        if (reportDataInfo != null) {
            putRecommendParams(dataMap);
        }
        applyExternalParams(dataMap);
        String reportCode = getReportCode();
        // Page JSON built from the view-type code, the position and the client request id; it is
        // embedded in the app list as client_track_info.
        String clientJson = AnalyticsReporter.getInstance().buildPageJson("1",
                0, reportCode, null, String.valueOf(getPosition()),
                appInfo.getClientReqId());
        // Stays empty if building the JSON throws, and the empty string is then sent as the app
        // list.
        String appList = "";
        try {
            Map<String, String> cpdbusMap = SspReportUtils.buildCpdEventMap("05");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", appInfo.getAppId());
            jsonObject.put("position", getPosition());
            jsonObject.put("package", appInfo.getAppPkgName());
            jsonObject.put("cpdbus", new JSONObject(cpdbusMap));
            jsonObject.put("extensionParam", appInfo.getSSPInfo().getExtensionParam());
            jsonObject.put("client_track_info", clientJson);
            jsonObject.put("ai_mapContext", appInfo.getAlgBuried());
            jsonObject.put("trackParam", appInfo.getTrackParam());
            appList = jsonObject.toString();
        } catch (JSONException e) {
            AppLog.logError(TAG, e.getMessage());
        }

        // Exposure event code from ReportCodeMap's type-02 table; the empty default for unmapped
        // view types is flagged through isEmptyCode in buildTraceEvent.
        String code = ReportCodeMap.getCodeType02(getItemViewType(), "");
        dataMap
                .putRequestId(appInfo.getRequestId())
                .putAlgMessage(appInfo.getAlgMessage())
                .putDataSrc(appInfo.getDataSrcType())
                .putDataNt(appInfo.getDataNt())
                .putAppList(appList)
                .putCacheTime(appInfo.getCacheTime(), appInfo.isCache())
                .putKeyValue("rec_module_code", String.valueOf(interceptPierceData.getExternalParam("rec_module_code")))
                .putKeyValue("from_pkg", interceptPierceData.getExternalStringParam("from_pkg"))
                .putKeyValue("channel", interceptPierceData.getExternalStringParam("channel"))
                .putKeyValueCompliance(DATA_REPORT, interceptPierceData.getExternalStringParam(DATA_REPORT))
                .putKeyValueCompliance("jump_type", interceptPierceData.getExternalStringParam("jump_type"));
        return DataAnalyticsReporter.buildTraceEvent(code, appInfo, dataMap,
                isEmptyCode(code));
    }

    @Override protected void resetButtonState() {
        downloadButton.setOpenBtnAnimStatus(false);
    }

    /**
     * Lets the base class route package updates only to the row showing that package; a null
     * appInfo or an empty name never matches.
     */
    @Override protected boolean matchesPackage(String pkgName) {
        return appInfo != null && !TextUtils.isEmpty(pkgName) && pkgName.equals(appInfo.getAppPkgName());
    }

    @Override protected void applyDownloading(String pkgName) {
        super.applyDownloading(pkgName);
        downloadButton.updateProgressByPkg(pkgName);
    }

    /**
     * Stores the new status on appInfo so that the isTaskValid check in onDownloadStart reads the
     * current value, then updates the button.
     */
    @Override protected void applyStatusChanged(String pkgName, int status) {
        super.applyStatusChanged(pkgName, status);
        if (appInfo != null) {
            appInfo.setPackageStatus(status);
        }
        downloadButton.onItemStatusChanged(pkgName, status);
    }

    /**
     * Data that is not a BaseAppInfo is only logged, and the previous appInfo and reportDataInfo
     * stay in place.
     */
    @Override protected void bindData(Object data) {
        super.bindData(data);
        if (data != null && data instanceof BaseAppInfo) {
            appInfo = (BaseAppInfo)data;
            reportDataInfo = appInfo.getReportDataInfo();

            // SearchHorizontalBigIconBinder rows load the icon with style 2 and all other rows
            // with style 1; the GIF url is passed together with the static icon url.
            if (this instanceof SearchHorizontalBigIconBinder) {
                ImageLoader.getInstance().loadDefaultWhiteIcon(context, 2, iconView,
                        appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
            } else {
                ImageLoader.getInstance().loadDefaultWhiteIcon(context, 1, iconView,
                        appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
            }
            titleView.setText(appInfo.getAppTitle());
            // The tag ties the button to this item, and the listener makes the button call
            // onDownloadStart on this binder.
            downloadButton.setTag(appInfo);
            downloadButton.setDownloadStartListener(this);
            appInfo.setPosition(getPosition());

            AppLog.logDebugWithTag(TAG, "onBind : " + appInfo.getAppTitle());
        } else {
            AppLog.logDebugWithTag(TAG, "data is not BaseAppInfo");
        }
    }

    /**
     * Handles a row tap: it ignores fast repeated taps and unbound rows, reports the click, then
     * opens the app either in a half-screen or in the detail activity.
     */
    @Override public void onClick(View v) {
        if (ScreenUtils.isFastClick()) {
            return;
        }

        if (null == appInfo) {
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
                .putKeyValue("cpdbus", JsonUtil.toJsonSafely(cpdbusMap))
                .putKeyValue("extensionParam", appInfo.getSSPInfo().getExtensionParam())
                .putCacheTime(appInfo.getCacheTime(), appInfo.isCache())
                .putKeyValue("rec_module_code", String.valueOf(interceptPierceData.getExternalParam("rec_module_code")))
                .putKeyValue("from_pkg", interceptPierceData.getExternalStringParam("from_pkg"))
                .putKeyValue("channel", interceptPierceData.getExternalStringParam("channel"))
                .putKeyValueCompliance("chartNo", appInfo.getChartNo())
                .putKeyValueCompliance(DATA_REPORT, interceptPierceData.getExternalStringParam(DATA_REPORT))
                .putKeyValueCompliance("jump_type", interceptPierceData.getExternalStringParam("jump_type"));

        if (reportDataInfo != null) {
            putRecommendParams(dataAnalyticsMap);
        }

        applyExternalParams(dataAnalyticsMap);
        putTrackInfo("1", 0, getReportCode(),
                null, appInfo, dataAnalyticsMap);
        // Click event code from ReportCodeMap's type-01 table, which defaults to the empty string
        // when the view type is unmapped.
        String reportCode = ReportCodeMap.getCodeType01(getItemViewType(), "");
        DataAnalyticsReporter.reportEventWithInfoFlags(reportCode, appInfo, dataAnalyticsMap,
                isEmptyCode(reportCode), true, true, true);
        // 上报CPD相关数据
        SspReportUtils.reportTrackEvents(context, appInfo.getSSPInfo(), getPosition(), 0);

        // A negative corrected category rank leaves the classified rank unchanged; a rank of 4,
        // for example, is stored as "4".
        if (appInfo.getCorrectedCategoryRank() >= 0) {
            appInfo.setClassifedRank(String.valueOf(appInfo.getCorrectedCategoryRank()));
        }
        // 满足条件时以半屏页展示应用
        if (selected && HalfScreenManager.INSTANCE.isUnderLimit()) {
            // The half-screen path casts context to Activity, so it requires the binder's context
            // to be an Activity.
            HalfScreenManager.INSTANCE.showAppScreen((Activity)context, appInfo);
        } else {
            // Otherwise the detail activity opens with the clear-top flag set to the selected
            // state, and the icon view is passed as the target only for unselected rows.
            appInfo.setNeedClearTop(selected);
            View targetView = selected ? null : iconView;
            AppDetailActivity.startFromAppInfo(context, appInfo, targetView);
        }
    }
}
