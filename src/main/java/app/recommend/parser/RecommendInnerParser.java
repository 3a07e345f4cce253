/*
 * Post-processes one recommendation module parsed by the base ResponseParser. When the module has
 * an app list, it stamps each app with the module's request id, builds report data and per-app
 * module analytics, and then looks up download status for all collected packages in one batch.
 * filterAndBindApps then drops null apps and apps whose package already has a download task. It
 * gives each remaining app a BaseAppInfo carrying that status and the module's track URLs. The
 * request and its PageLoadHelper (recCache) are captured at construction, and recCache receives
 * each kept package with its extension-parameter flag.
 */
package app.recommend.parser;

import app.download.DownloadDelegator;
import app.download.DownloadTaskManager;
import app.net.request.ResponseParser;
import app.report.SspTrackFilter;
import app.report.TrackUrlUtils;

import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RequestRecommendInner;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecommendInnerParser extends ResponseParser<RecommendInnerEntity> {

    private static final String TAG = "CommonRec.RequestRecommendInnerParser";
    /**
     * Must be non-null, because the constructor calls getPageLoadHelper on it; parsing reads its
     * scene, tab and outer report fields.
     */
    private RequestRecommendInner request;
    /**
     * May be null; every use below checks it first.
     */
    private PageLoadHelper recCache;

    public RecommendInnerParser(Class<?> bodyClass, boolean isInList,RequestRecommendInner request) {
        super(bodyClass, isInList);
        this.request = request;
        this.recCache = request.getPageLoadHelper();
    }

    @Override
    public ResponseDataNew<RecommendInnerEntity> parseError(String data) {
        AppLog.logDebugWithTag(TAG, "parseData, " + data);
        ResponseDataNew<RecommendInnerEntity> rdn = super.parseError(data);
        // Nothing beyond the base parse happens unless the module has an app list; the response is
        // returned as is.
        if (rdn != null && rdn.value != null && rdn.value.apps != null) {
            AppLog.logDebugObjects(TAG, "parseData RecommendOuterEntity", rdn.value, "clientReqId", rdn.clientReqId);

            // Scene 21044 turns style 12 into -12, the same remapping RecommendOuterParser applies
            // to its modules for that scene.
            if (request != null && 21044 == request.scene
                    && 12 == rdn.value.moduleStyle) {
                rdn.value.moduleStyle = -12;
            }

            // These two lists stay parallel: each non-null app adds its package name and parsed
            // version code at the same index, so index i of both describes the same app.
            List<String> pkgNames = new ArrayList<>();
            List<Integer> pkgVerCodesList = new ArrayList<>();
            List<AppInfo> appInfos = rdn.value.apps;
            for (AppInfo appInfo : appInfos) {
                if (appInfo != null) {
                    appInfo.setRequestId(rdn.value.requestId);
                    appInfo.setAlgMessage(rdn.value.requestId);
                    pkgNames.add(appInfo.packageName);
                    pkgVerCodesList.add(NumberUtils.parseInt(appInfo.versionCode));
                    // Each call replaces rdn.value.reportDataInfo with a fresh object built from
                    // the same inputs, so it is set here only when at least one app is non-null.
                    attachReportInfo(rdn);
                    DataAnalyticsMap appMap = RecommendUtil.buildAnalyticsMap(appInfo);
                    // baseModuleInfo is inherited from ResponseParser; every non-null app is added
                    // to it, including apps that filterAndBindApps removes later.
                    addModuleReport(baseModuleInfo, appMap);
                }
            }
            // Status is fetched for all collected packages before filtering, so apps removed
            // afterwards are part of the lookup too.
            Map<String, Integer> statusMap = DownloadDelegator.getInstance().getStatusMap(pkgNames, pkgVerCodesList);
            filterAndBindApps(statusMap, rdn);
            reportEvent(request.scene, "", rdn.clientReqId);
        }

        return rdn;
    }

    private void filterAndBindApps(Map<String, Integer> statusMap, ResponseDataNew<RecommendInnerEntity> rdn) {
        // A ListIterator lets apps be removed from the module's own list while walking it.
        Iterator<AppInfo> iterator = rdn.value.apps.listIterator();
        while (iterator.hasNext()) {
            AppInfo appInfo = iterator.next();
            // Apps whose package already has a download task leave the module; those with an
            // extension parameter are remembered in recCache, and each removed non-null app is
            // reported to extModuleInfo with result "1".
            if (appInfo == null || DownloadTaskManager.getInstance().containsTask(appInfo.packageName)) {
                iterator.remove();
                if (appInfo != null && SspTrackFilter.isExtensionParamSet(appInfo.extensionParam) && recCache != null) {
                    recCache.addExtraParam(appInfo.packageName);
                }
                if (appInfo != null) {
                    DataAnalyticsMap map = RecommendUtil.buildAnalyticsMap(appInfo);
                    addAppReport(extModuleInfo, "1", map);
                }
                continue;
            }
            BaseAppInfo baseAppInfo = RecommendUtil.toBaseAppInfo(appInfo);
            // Status is set only when the batch lookup returned an entry for this package;
            // otherwise BaseAppInfo keeps whatever toBaseAppInfo produced.
            if (!GeneralUtils.isEmptyMap(statusMap) && statusMap.containsKey(appInfo.packageName)) {
                int status = statusMap.get(appInfo.packageName);
                baseAppInfo.setPackageStatus(status);
            }
            // "0" marks non-prefetched data; RecommendOuterParser uses "1" for prefetched apps.
            baseAppInfo.setDataSrcType("0");
            baseAppInfo.setClientReqId(rdn.clientReqId);
            TrackUrlUtils.addTrackUrls(rdn.value.trackUrls, baseAppInfo.getSSPInfo());
            TrackUrlUtils.addTrackUrls(rdn.value.nonStandardTrackUrls, baseAppInfo.getNonStandardSSPInfo());
            appInfo.setBaseAppInfo(baseAppInfo);
            // Only apps that stay in the module reach recCache through addItem.
            recordPackageFlag(appInfo.packageName, SspTrackFilter.isExtensionParamSet(appInfo.extensionParam));
        }
    }

    private void recordPackageFlag(String packageName, boolean isExtensionParamSet) {
        // Without a PageLoadHelper nothing is recorded.
        if (recCache == null) {
            return;
        }
        recCache.addItem(packageName, isExtensionParamSet);
    }

    /**
     * Builds module-level report data from the response ids and the request's tab fields. The
     * outer module's style, content, parent and scene fields are copied only when the request
     * carries outerReportDataInfo; otherwise they stay at ReportDataInfo's defaults.
     */
    private void attachReportInfo(ResponseDataNew<RecommendInnerEntity> rdn) {
        ReportDataInfo reportDataInfo = new ReportDataInfo();
        reportDataInfo.setRequestId(rdn.value.requestId);
        reportDataInfo.setRecAlg(rdn.value.alg);
        reportDataInfo.setContentTabId(request.contentTabId);
        reportDataInfo.setContentTabPos(request.contentTabPos);
        reportDataInfo.setClientReqId(rdn.clientReqId);

        if (request.outerReportDataInfo != null) {
            reportDataInfo.setModuleStyle(request.outerReportDataInfo.getModuleStyle());
            reportDataInfo.setContentId(request.outerReportDataInfo.getContentId());
            reportDataInfo.setParentPos(request.outerReportDataInfo.getParentPos());
            reportDataInfo.setContentType(request.outerReportDataInfo.getContentType());
            reportDataInfo.setParentId(request.outerReportDataInfo.getParentId());
            reportDataInfo.setParentPkgName(request.outerReportDataInfo.getParentPkgName());
            reportDataInfo.setScene(request.outerReportDataInfo.getScene());
            reportDataInfo.setPageScene(request.outerReportDataInfo.getPageScene());
        }
        rdn.value.reportDataInfo = reportDataInfo;
    }


}
