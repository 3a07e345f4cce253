/*
 * Holds the current analytics source context in static fields and passes report events to one
 * registered listener. setupReportInfo and setSourceOverride record the source, meaning the
 * package, push or notice type, a derived source code and an extra string, and they stamp
 * lastUpdateTime. The getters then derive category, status and current type from the effective
 * source, where a non-empty override takes priority over the stored type. Instance methods,
 * reached through getInstance, build JSON payloads for module lists on the thread pool and hand
 * them to the listener. With no listener set, every report call does nothing, and setNotifyId or
 * setPushId must run before setupReportInfo for their values to reach the payload.
 */
package app.analytics3;

import android.text.TextUtils;

import app.task.VThreadManager;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.ReportAppInfo;
import com.vivo.appstore.model.jsondata.ReportModuleInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.SingletonHolder;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsReporter {

    /**
     * Read by setupReportInfo only while the matching notice or push type is non-empty, so its
     * value is copied into reportDataJson at setup time; a later change leaves an already built
     * payload as it was.
     */
    private static int notifyId;
    private static String pushId;
    private static String pushType;
    private static String noticeType;
    /**
     * Default package until the first setupReportInfo call overwrites it.
     */
    private static String appPackageName = "com.vivo.appstore";
    /**
     * Source code stored by setupReportInfo after resolveSource mapping, and possibly reset to "1"
     * by resetSourceIfExpired; getSourceType ignores it while sourceOverride is non-empty.
     */
    private static String reportType;
    private static String reportChannel;
    private static String reportDataJson;
    /**
     * Set by resolveStatus or resolveReportStatus, and exposed only through getCurrentType for
     * sources that isReportEnabled accepts.
     */
    private static String reportStatus;
    private static String sourceOverride;
    /**
     * Stamped by setupReportInfo and setSourceOverride; resetSourceIfExpired measures its
     * 30-second window from this value.
     */
    private static long lastUpdateTime;
    private static String extraInfo;
    /**
     * Creates the single instance lazily through the holder's newInstance on the first getInstance
     * call.
     */
    private static SingletonHolder<AnalyticsReporter> instanceHolder =
            new SingletonHolder<AnalyticsReporter>() {
                @Override
                protected AnalyticsReporter newInstance() {
                    return new AnalyticsReporter();
                }
            };

    /**
     * The only receiver of events; setListener ignores null, so once this is set it cannot be
     * cleared through this class.
     */
    private ReportListener listener;

    private AnalyticsReporter() {
    }

    /**
     * Same as setupReportInfo with a null extra, so any earlier extraInfo is replaced by null.
     */
    public static void reportPushClick(final String pkgName, final String sourceType, final String sourceId, final String pushTypeVal, final String noticeTypeVal) {
        setupReportInfo(pkgName, sourceType, sourceId, pushTypeVal, noticeTypeVal, null);
    }

    /**
     * Overwrites every source field in one call. Example: sourceType "2" with pushTypeVal "a"
     * gives {"push_type":"a","push_id":<pushId>}, sourceType "3" with an empty noticeTypeVal gives
     * only notice_type, and any other type gives "{}". In org.json, putting a null value leaves
     * the key out.
     */
    public static void setupReportInfo(String pkgName, String sourceType, String sourceId, String pushTypeVal, String noticeTypeVal, String extra) {
        lastUpdateTime = System.currentTimeMillis();
        appPackageName = pkgName;
        pushType = pushTypeVal;
        noticeType = noticeTypeVal;
        // resolveSource may replace sourceType with a code mapped from sourceId, but the branches
        // below still test the raw sourceType.
        reportType = resolveSource(sourceType, sourceId);

        JSONObject jsonObject = new JSONObject();
        try {
            if ("2".equals(sourceType)) {
                jsonObject.put("push_type", pushTypeVal);
                if (!TextUtils.isEmpty(pushTypeVal)) {
                    jsonObject.put("push_id", pushId);
                }
            } else if ("3".equals(sourceType)) {
                jsonObject.put("notice_type", noticeTypeVal);
                if (!TextUtils.isEmpty(noticeTypeVal)) {
                    jsonObject.put("notify_id", notifyId);
                }
            }
        } catch (JSONException e) {
            AppLog.logThrowable("CommonDataAnalysisHelper", e);
        }

        reportDataJson = jsonObject.toString();
        extraInfo = extra;
        // resolveStatus reads getSourceType, so a non-empty sourceOverride decides the status
        // instead of the type just stored.
        resolveStatus();
    }

    public static void setNotifyId(int id) {
        notifyId = id;
    }

    public static void setPushId(String id) {
        pushId = id;
    }

    public static void setChannel(String channel) {
        reportChannel = channel;
    }

    /**
     * Takes priority over reportType in every getter until it is set to null or empty. Refreshing
     * lastUpdateTime here also postpones resetSourceIfExpired, but reportStatus is not recomputed.
     */
    public static void setSourceOverride(String type) {
        lastUpdateTime = System.currentTimeMillis();
        sourceOverride = type;
    }

    /**
     * Example: status "0" gives "1" whatever the package is; otherwise the result is "2" when
     * PackageUtils.isSystemPackageInstalled returns true for pkgName, else "0".
     */
    public static void resolveReportStatus(String status, String pkgName) {
        if ("0".equals(status)) {
            reportStatus = "1";
        } else if (PackageUtils.isSystemPackageInstalled(pkgName)) {
            reportStatus = "2";
        } else {
            reportStatus = "0";
        }
    }

    /**
     * Only reportType changes here, so a non-empty sourceOverride still wins in getSourceType and
     * reportStatus keeps its value.
     */
    public static void resetSourceIfExpired() {
        // Falls back to source "1" once more than 30 seconds have passed since the last update
        if (System.currentTimeMillis() - lastUpdateTime > 30000L) {
            reportType = "1";
        }
    }

    /**
     * Maps the effective source to reportStatus: "6", "9" and "10" give "1", while "5" and "18"
     * give "2". Source "4" keeps whatever status was set before, for example by
     * resolveReportStatus, and an empty or unlisted source clears it.
     */
    private static void resolveStatus() {
        String status = getSourceType();
        if (TextUtils.isEmpty(status)) {
            reportStatus = null;
        } else {
            switch (status) {
                case "6":
                case "9":
                case "10":
                    reportStatus = "1";
                    break;
                case "5":
                case "18":
                    reportStatus = "2";
                    break;
                case "4":
                    break;
                default:
                    reportStatus = null;
                    break;
            }
        }
    }

    public static String getAppPackage() {
        return appPackageName;
    }

    public static String getSourceType() {
        return TextUtils.isEmpty(sourceOverride) ? reportType : sourceOverride;
    }

    public static String getReportDataJson() {
        return reportDataJson;
    }

    /**
     * Source "3" returns noticeType and "2" returns pushType; other sources return reportStatus
     * only when isReportEnabled accepts them. Example: source "5" after resolveStatus gives "2",
     * while source "1" gives null.
     */
    public static String getCurrentType() {
        String source = getSourceType();
        if (Objects.equals(source, "3")) {
            return noticeType;
        }
        if (Objects.equals(source, "2")) {
            return pushType;
        }
        return isReportEnabled() ? reportStatus : null;
    }

    public static String getChannel() {
        return reportChannel;
    }

    /**
     * Groups effective source codes into a coarser category, and an empty or unlisted source falls
     * to "0". Example: source "13", which resolveSource maps from id "046", yields "6".
     */
    public static String getSourceCategory() {
        String source = getSourceType();
        if (TextUtils.isEmpty(source)) {
            return "0";
        }
        switch (source) {
            case "15":
            case "11":
                return "4";
            case "16":
            case "12":
                return "5";
            case "4":
            case "5":
            case "6":
            case "9":
            case "10":
            case "13":
            case "14":
            case "17":
            case "18":
                return "6";
            case "3":
            case "2":
                return "2";
            case "8":
            case "7":
            case "1":
            case "0":
                return "3";
            default:
                return "0";
        }
    }

    public static String getNoticeType() {
        return noticeType;
    }

    public static String getPushType() {
        return pushType;
    }

    /**
     * Hidden (null) unless the effective source is one that isReportEnabled accepts.
     */
    public static String getExtraInfo() {
        return isReportEnabled() ? extraInfo : null;
    }

    /**
     * Only categories "0" and "4" with a non-empty adId can be remapped, and only for the five
     * listed ids. Example: ("4","097") returns "14", while ("2","097") or ("4","999") return the
     * category unchanged.
     */
    private static String resolveSource(String category, String adId) {
        if (!TextUtils.isEmpty(adId) && ("0".equals(category) || "4".equals(category))) {
            switch (adId) {
                case "107":
                    return "17";
                case "097":
                    return "14";
                case "046":
                    return "13";
                case "067":
                    return "15";
                case "068":
                    return "16";
                default:
                    break;
            }
        }
        return category;
    }

    /**
     * Accepts the sources resolveStatus handles ("4", "5", "6", "9", "10", "18") plus "14" and
     * "17".
     */
    private static boolean isReportEnabled() {
        String source = getSourceType();
        return Objects.equals(source, "4") || Objects.equals(source, "5") || Objects.equals(source, "14") || Objects.equals(source, "18") || Objects.equals(source, "17") || Objects.equals(source, "6") || Objects.equals(source, "9") || Objects.equals(source, "10");
    }

    public static AnalyticsReporter getInstance() {
        return instanceHolder.getInstance();
    }

    public void setListener(ReportListener callback) {
        if (callback != null) {
            listener = callback;
        }
    }

    /**
     * This and the other plain report methods pass their arguments unchanged to the matching
     * listener callback, and their boolean goes to the parameter the interface names skipSilent.
     */
    public void reportDirectEvent(String eventName, boolean deepClone, DataAnalyticsMap dataMap) {
        if (listener != null) {
            listener.onReportDirect(eventName, deepClone, dataMap);
        }
    }

    public void reportAsyncEvent(String eventName, boolean deepClone, DataAnalyticsMap dataMap) {
        if (listener != null) {
            listener.onReport(eventName, deepClone, dataMap);
        }
    }

    /**
     * Runs on the thread pool so JSON building stays off the calling thread. The primary module is
     * sent as 00346|010 only when it is non-null with a non-empty list, and the filtered module as
     * 00347|010 when its list is non-empty; each payload is a JSON array with a single element.
     */
    public void reportModuleList(final int sceneId, final String pageId, final String clientReqId, final ReportModuleInfo primaryModule, final ReportModuleInfo filteredModule) {
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                if (primaryModule != null && !CommonUtils.isEmptyList(primaryModule.getModuleList())) {
                    JSONArray array = new JSONArray();
                    appendModuleInfo(primaryModule, array);
                    reportModules(sceneId, pageId, clientReqId, array.toString());
                }
                if (!CommonUtils.isEmptyList(filteredModule.getModuleList())) {
                    JSONArray array = new JSONArray();
                    appendFilteredModuleInfo(filteredModule, array);
                    reportFilteredModules(sceneId, pageId, clientReqId, array.toString());
                }
            }
        });
    }

    public void reportSilentEvent(String eventName, boolean deepClone, DataAnalyticsMap dataMap) {
        if (listener != null) {
            listener.onReportSilent(eventName, deepClone, dataMap);
        }
    }

    /**
     * Passes false as skipSilent and forceReport as the third argument of reportEventInternal,
     * which reaches onMapReport as removePrivacy.
     */
    public void reportParamsEvent(String eventName, boolean forceReport, Map<String, String> params) {
        reportEventInternal(eventName, false, forceReport, params);
    }

    /**
     * Appends one object holding module code, type and applist. applist is a JSON array serialized
     * to a string, so consumers receive nested JSON text rather than an array. Null entries are
     * skipped, and because outputArray.put comes last, a JSONException appends nothing for this
     * module.
     */
    public void appendModuleInfo(ReportModuleInfo moduleInfo, JSONArray outputArray) {
        try {
            JSONObject moduleJson = new JSONObject();
            moduleJson.put("client_rec_module_code", moduleInfo.getModuleCode());
            moduleJson.put("client_mod_type", moduleInfo.getModuleType());

            JSONArray listArray = new JSONArray();
            for (ReportAppInfo reportAppInfo : moduleInfo.getModuleList()) {
                if (reportAppInfo != null) {
                    listArray.put(new JSONObject(reportAppInfo.getReportMap()));
                }
            }
            moduleJson.put("applist", listArray.toString());
            outputArray.put(moduleJson);
        } catch (JSONException e) {
            AppLog.logThrowable("CommonDataAnalysisHelper", e);
        }
    }

    /**
     * Same shape as appendModuleInfo, plus filter_result at module level and a reason field on
     * each item taken from getFilterReason.
     */
    public void appendFilteredModuleInfo(ReportModuleInfo moduleInfo, JSONArray outputArray) {
        try {
            JSONObject moduleJson = new JSONObject();
            moduleJson.put("client_rec_module_code", moduleInfo.getModuleCode());
            moduleJson.put("client_mod_type", moduleInfo.getModuleType());
            moduleJson.put("filter_result", moduleInfo.getFilterResult());

            JSONArray listArray = new JSONArray();
            for (ReportAppInfo reportAppInfo : moduleInfo.getModuleList()) {
                JSONObject itemJson = new JSONObject(reportAppInfo.getReportMap());
                itemJson.put("reason", reportAppInfo.getFilterReason());
                listArray.put(itemJson);
            }

            moduleJson.put("applist", listArray.toString());
            outputArray.put(moduleJson);
        } catch (JSONException e) {
            AppLog.logThrowable("CommonDataAnalysisHelper", e);
        }
    }

    /**
     * With a non-zero sceneId, page_id comes from ReportParamTrans.getPrimaryCode when that is
     * non-empty, else from pageId. With sceneId 0, rec_scene_id is left out and pageId is used
     * directly. If a put throws, the keys added before it are still returned.
     */
    public String buildPageJson(String moduleType, int sceneId, String pageId, String modulePosition, String globalPosition, String clientReqId) {
        JSONObject pageJson = new JSONObject();
        try {
            pageJson.put("client_mod_type", moduleType);
            if (sceneId != 0) {
                pageJson.put("rec_scene_id", String.valueOf(sceneId));
                String primaryPageId = ReportParamTrans.getPrimaryCode(sceneId);
                pageJson.put("page_id", !TextUtils.isEmpty(primaryPageId) ? primaryPageId : pageId);
            } else {
                pageJson.put("page_id", pageId);
            }
            pageJson.put("client_module_position", modulePosition);
            pageJson.put("position", globalPosition);
            pageJson.put("client_req_id", clientReqId);
        } catch (JSONException e) {
            AppLog.logThrowable("CommonDataAnalysisHelper", e);
        }
        return pageJson.toString();
    }

    public void reportAppEvent(String eventId, BaseAppInfo appInfo, DataAnalyticsMap dataMap, boolean skipSilent, boolean removePrivacy, boolean forceReport) {
        if (listener != null) {
            listener.onAppReport(eventId, appInfo, dataMap, skipSilent, removePrivacy, forceReport);
        }
    }

    public void reportMapEvent(String eventId, Map<String, String> params, boolean skipSilent, boolean removePrivacy) {
        if (listener != null) {
            listener.onMapReportSilent(eventId, params, skipSilent, removePrivacy);
        }
    }

    /**
     * Skips only an empty string; an array with no elements serializes to "[]" and is still
     * reported.
     */
    public void reportFilteredModules(int sceneId, String pageId, String clientReqId, String moduleJson) {
        if (!TextUtils.isEmpty(moduleJson)) {
            reportDirectEvent("00347|010", false, buildReportMap(sceneId, pageId, clientReqId, moduleJson));
        }
    }

    public void reportEventInternal(String eventId, boolean skipSilent, boolean removePrivacy, Map<String, String> params) {
        if (listener != null) {
            listener.onMapReport(eventId, skipSilent, removePrivacy, params);
        }
    }

    /**
     * Passes true as skipSilent and its own skipSilent argument as the third argument, which
     * reaches onMapReport as removePrivacy.
     */
    public void reportEventWithFlag(String eventId, boolean skipSilent, Map<String, String> params) {
        reportEventInternal(eventId, true, skipSilent, params);
    }

    /**
     * Unlike buildReportMap, this calls getPrimaryCode even for sceneId 0, and only a null result
     * falls back to pageId, so an empty primary code is sent as is. extra_params is added only for
     * a non-empty map, serialized by JsonUtil.
     */
    public void reportExtraParams(int sceneId, String pageId, Map<String, String> extraParams, String clientReqId) {
        DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
        dataMap.put("client_req_id", clientReqId);
        if (sceneId != 0) {
            dataMap.put("rec_scene_id", String.valueOf(sceneId));
        }

        String primaryPageId = ReportParamTrans.getPrimaryCode(sceneId);
        dataMap.put("page_id", primaryPageId != null ? primaryPageId : pageId);

        if (!CommonUtils.isEmptyMap(extraParams)) {
            dataMap.put("extra_params", JsonUtil.toJsonSafely(extraParams));
        }
        reportDirectEvent("00345|010", false, dataMap);
    }

    public void reportDetailEvent(String eventId, BaseAppInfo appInfo, DataAnalyticsMap dataMap, boolean skipSilent, boolean removePrivacy, boolean addToCache, boolean retainProperty, boolean clearAll) {
        if (listener != null) {
            listener.onAppReportFull(eventId, appInfo, dataMap, skipSilent, removePrivacy, addToCache, retainProperty, clearAll);
        }
    }

    /**
     * Multi-module form of reportModuleList: every primary module goes into one array for
     * 00346|010, and every filtered module with a non-empty list goes into one array for
     * 00347|010. If all filtered lists are empty, "[]" is still reported.
     */
    public void reportModuleLists(final int sceneId, final String pageId, final String clientReqId, final List<ReportModuleInfo> primaryModules, final List<ReportModuleInfo> filteredModules) {
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                if (!CommonUtils.isEmptyList(primaryModules)) {
                    JSONArray array = new JSONArray();
                    for (ReportModuleInfo moduleInfo : primaryModules) {
                        appendModuleInfo(moduleInfo, array);
                    }
                    reportModules(sceneId, pageId, clientReqId, array.toString());
                }
                if (!CommonUtils.isEmptyList(filteredModules)) {
                    JSONArray array = new JSONArray();
                    for (ReportModuleInfo moduleInfo : filteredModules) {
                        if (!CommonUtils.isEmptyList(moduleInfo.getModuleList())) {
                            appendFilteredModuleInfo(moduleInfo, array);
                        }
                    }
                    reportFilteredModules(sceneId, pageId, clientReqId, array.toString());
                }
            }
        });
    }

    public void reportModules(int sceneId, String pageId, String clientReqId, String moduleJson) {
        reportDirectEvent("00346|010", false, buildReportMap(sceneId, pageId, clientReqId, moduleJson));
    }

    /**
     * Shared by reportModules and reportFilteredModules; the page_id choice follows the same rule
     * as buildPageJson.
     */
    private DataAnalyticsMap buildReportMap(int sceneId, String pageId, String clientReqId, String moduleJson) {
        DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
        if (sceneId != 0) {
            dataMap.put("rec_scene_id", String.valueOf(sceneId));
            String primaryPageId = ReportParamTrans.getPrimaryCode(sceneId);
            dataMap.put("page_id", !TextUtils.isEmpty(primaryPageId) ? primaryPageId : pageId);
        } else {
            dataMap.put("page_id", pageId);
        }
        dataMap.put("client_req_id", clientReqId);
        dataMap.put("module_list", moduleJson);
        return dataMap;
    }

    /**
     * Does the actual reporting; this class only chooses which callback to call and with what
     * arguments.
     */
    public interface ReportListener {
        void onAppReport(String eventId, BaseAppInfo appInfo, DataAnalyticsMap dataMap, boolean skipSilent, boolean removePrivacy, boolean forceReport);

        void onAppReportFull(String eventId, BaseAppInfo appInfo, DataAnalyticsMap dataMap, boolean skipSilent, boolean removePrivacy, boolean addToCache, boolean retainProperty, boolean clearAll);

        void onMapReport(String eventId, boolean skipSilent, boolean removePrivacy, Map<String, String> params);

        void onMapReportSilent(String eventId, Map<String, String> params, boolean skipSilent, boolean removePrivacy);

        void onReport(String eventId, boolean skipSilent, DataAnalyticsMap dataMap);

        void onReportDirect(String eventId, boolean skipSilent, DataAnalyticsMap dataMap);

        void onReportSilent(String eventId, boolean skipSilent, DataAnalyticsMap dataMap);
    }
}
