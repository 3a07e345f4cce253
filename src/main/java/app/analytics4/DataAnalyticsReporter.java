/*
 * Builds analytics payloads for app and download activity and hands them to AnalyticsReportUtils,
 * either as plain single events or as trace events whose type is 2 when isJump is set and 1
 * otherwise, with optional pierce and intercept flags. Most public entry points only fix some of
 * those flags and forward to a few core routes: reportEventInternal for single events,
 * reportEventParams for trace events built from a map, reportKeyValues for key/value arrays, and
 * reportEventWithInfoCore for events tied to one BaseAppInfo. Most routes pass isReportEnabled,
 * which reads a brand filter and a dynamic preference switch; some also need the user experience
 * switch. The download lifecycle reports collect status, download id, flags and self-download
 * fields, and many of them post their work to WorkerThread after reading some values on the
 * caller's thread. Bad input is itself reported as event "00144|010" through reportParamsInvalid,
 * and the two nested classes adapt listener callbacks onto these methods.
 */
package app.analytics4;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.autoupdate.AutoUpdateHelper;
import com.vivo.appstore.autoupdate.TemperatureMonitor;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.download.auto.AutoDownloadStrategy2;
import com.vivo.appstore.manager.AdvertisingIdManager;
import com.vivo.appstore.manager.ChildJsonConfigManager;
import com.vivo.appstore.manager.InstallInfoManager;
import com.vivo.appstore.manager.MobileSignalManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.manager.StoreDbCache;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.ParamMap;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppReportParams;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.HttpMonitorData;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.jsondata.ChildJsonConfigEntity;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.BehaviorMonitorHelper;
import com.vivo.appstore.utils.CommercialReportHelper;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.ErrorReportUtil;
import com.vivo.appstore.utils.FeatureUtil;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.ObbFileUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.util.DownloadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics3.AnalyticsReporter;
import app.analytics3.ReportParamTrans;
import app.brand.AppNameHelper;
import app.config.AppContext;
import app.download.DownloadPackageHelper;
import app.download3.DownloadHelpers;
import app.image.LogDispatcher;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.report.SspReportHelper;
import app.task.ThreadPools;
import app.task.WorkerThread;
import appstore.dataprovider.SpeedManager;
import speed.GlobalSpeedInfo;

/**
 * 上报类
 */

public class DataAnalyticsReporter {

    private static final String TAG = "DataAnalyticsReporter.VivoData.EventLog";

    /**
     * Shared preferences store, taken once when the class loads; isReportEnabled reads the dynamic
     * report switch from it on every call, so changing the stored flag takes effect at the next
     * report without any reset here.
     */
    private static AppPrefs settings = PrefsRegistry.getDefaultPrefs();

    /**
     * Adapts LogDispatcher callbacks: logged events become single analytics events, and errors are
     * forwarded to ErrorReportUtil unchanged.
     */
    public static class ErrorReportListener implements LogDispatcher.LogListener {
        @Override
        public void onReport(@Nullable String event, boolean isImmediate, @Nullable HashMap<String, String> map) {
            // A null or empty incoming map still yields a fresh, empty DataAnalyticsMap;
            // reportEventInternal then sends the event with null params, so callers never need to
            // pass a map.
            DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
            if (!CommonUtils.isEmptyMap(map)) {
                dataAnalyticsMap.putAll(map);
            }
            reportEventInternal(event, isImmediate, dataAnalyticsMap);
        }

        @Override
        public void onError(int type, @NonNull String msg) {
            // Only the error type and message pass on; nothing here checks isReportEnabled, so
            // errors are forwarded whatever the report switch says.
            ErrorReportUtil.reportErrorInfo(type, msg);
        }
    }

    /**
     * Routes each AnalyticsReporter.ReportListener callback onto one static method of this class,
     * so that reporter never needs to know which flags each path sets.
     */
    public static class ReportDelegate implements AnalyticsReporter.ReportListener {

        @Override
        public void onReport(String eventId, boolean isImmediate, DataAnalyticsMap map) {
            // Goes through the user experience switch first; with the switch off the event is
            // dropped, even though isReportEnabled would allow it.
            reportUserExperienceEvent(eventId, isImmediate, map);
        }

        @Override
        public void onReportSilent(String eventId, boolean isJump, DataAnalyticsMap map) {
            // Also gated by the user experience switch; the event is queued rather than sent at
            // once, as a non-pierce trace event with isIntercept false.
            reportUserExperienceIntercept(eventId, isJump, map);
        }

        @Override
        public void onAppReport(String eventId, BaseAppInfo appInfo, DataAnalyticsMap map, boolean isPierce, boolean needUpdate, boolean isIntercept) {
            // Same as a download click: runs the package-status checks and builds the app fields
            // on WorkerThread before sending.
            reportDownloadClickExtra(eventId, appInfo, map, isPierce, needUpdate, isIntercept);
        }

        @Override
        public void onAppReportFull(String eventId, BaseAppInfo appInfo, DataAnalyticsMap map, boolean isIntercept, boolean isImmediate, boolean isJump, boolean isPierce, boolean withAppId) {
            // withAppId decides whether the app id joins the params; request id, algorithm
            // message, data nt and tracking fields are always added from appInfo.
            reportEventWithInfoCore(eventId, appInfo, map, isIntercept, isImmediate, isJump, isPierce, withAppId);
        }

        @Override
        public void onReportDirect(String eventId, boolean isImmediate, DataAnalyticsMap map) {
            // Bypasses the user experience switch and goes straight to the single-event route.
            reportEventInternal(eventId, isImmediate, map);
        }

        @Override
        public void onMapReport(String eventId, boolean isPierce, boolean isJump, Map<String, String> map) {
            // The cast means callers must pass a HashMap instance; any other Map implementation
            // throws ClassCastException here. The event is sent immediately.
            reportEventWithHashMapJump(eventId, isPierce, isJump, (HashMap<String, String>) map);
        }

        @Override
        public void onMapReportSilent(String eventId, Map<String, String> map, boolean isIntercept, boolean isImmediate) {
            // This path builds the trace event itself instead of going through reportEventParams:
            // type 1 (never jump) and pierce false, with only isIntercept and isImmediate taken
            // from the caller.
            if (!isReportEnabled(eventId)) {
                return;
            }
            TraceEvent traceEvent = AnalyticsReportUtils.createTraceEventWithParams(eventId, 1, map, false, isIntercept);
            AnalyticsReportUtils.dispatchTraceEvent(isImmediate, traceEvent);
        }
    }

    /**
     * 上报时，立马调用analytics框架的接口，上报打点数据。
     *
     * @param eventId：上报的事件ID
     * @param isJump：是否跳转使用另外一个上报框架
     * @param isImmediate：是否实时打点数据
     * @param paramMap：携带参数信息
     * @param pierceParamMap：携带穿透参数信息
     * @param isIntercept：是否拦截该上报操作
     */
    public static void reportTraceEventDual(String eventId, boolean isJump, boolean isImmediate,
                                            DataAnalyticsMap paramMap, DataAnalyticsMap pierceParamMap, boolean isIntercept) {
        // Checked before logging or building, so a disabled report costs only the preference read.
        if (!isReportEnabled(eventId)) {
            return;
        }
        AppLog.logDebugWithTag(TAG, "eventId:" + eventId + ", isJump:" + isJump + ", isImmediate:" + isImmediate + ", isIntercept:" + isIntercept);

        // The jump flag becomes trace type 2, otherwise 1; plain params and pierce params travel
        // as two separate maps on the same event.
        TraceEvent traceEvent = AnalyticsReportUtils.createTraceEvent(eventId, isJump ? 2 : 1,
                paramMap, pierceParamMap, isIntercept);

        final List<TraceEvent> traceEventList = new ArrayList<>(1);
        traceEventList.add(traceEvent);
        // isImmediate picks between sending this one event now and queuing it with
        // AnalyticsReportUtils.
        if (isImmediate) {
            AnalyticsReportUtils.reportTraceEventNow(traceEvent);
        } else {
            AnalyticsReportUtils.reportTraceEvent(traceEvent);
        }
    }

    /**
     * 上报时，立马调用analytics框架的接口，上报打点数据 带数组
     *
     * @param eventId：上报的事件ID
     * @param isJump：是否跳转使用另外一个上报框架
     * @param key:携带参数信息
     * @param value：携带参数信息
     * @param isIntercept：是否拦截该上报操作
     */
    @Deprecated
    public static void reportEventArrayIntercept(String eventId, boolean isJump,
                                                 String[] key, String[] value, boolean isIntercept) {
        // Sends immediately as a non-pierce trace event; unlike the other array wrappers it
        // forwards the caller's isIntercept.
        reportEventArraysCore(eventId, false, isJump, true, key, value, isIntercept);
    }

    /**
     * 上报打点数据 带数组
     *
     * @param eventId：上报的事件ID
     * @param isJump：是否跳转使用另外一个上报框架
     * @param key:携带参数信息
     * @param value：携带参数信息
     */
    @Deprecated
    public static void reportEventArrayJump(String eventId, boolean isJump,
                                            String[] key, String[] value) {
        // Pierce params, queued rather than immediate, isIntercept false.
        reportEventArrays(eventId, true, isJump, false, key, value);
    }

    /**
     * 上报时，立马调用analytics框架的接口，上报打点数据 带数组
     *
     * @param eventId：上报的事件ID
     * @param isJump：是否跳转使用另外一个上报框架
     * @param key:携带参数信息
     * @param value：携带参数信息
     */
    @Deprecated
    public static void reportEventArrayLegacy(String eventId, boolean isJump,
                                              String[] key, String[] value) {
        // Non-pierce, immediate, isIntercept false.
        reportEventArrays(eventId, false, isJump, true, key, value);
    }

    /**
     * 上报时，立马调用analytics框架的接口，上报穿透打点数据 带数组
     *
     * @param eventId：上报的事件ID
     * @param isJump：是否跳转使用另外一个上报框架
     * @param key:携带参数信息
     * @param value：携带参数信息
     */
    @Deprecated
    public static void reportEventArrayPierce(String eventId, boolean isJump,
                                              String[] key, String[] value) {
        // Pierce params and immediate, isIntercept false.
        reportEventArrays(eventId, true, isJump, true, key, value);
    }

    /**
     * 调用analytics框架，上报打点数据 带数组
     *
     * @param eventId：上报的事件ID
     * @param isPierce：是否穿透
     * @param isJump：是否跳转使用另外一个上报框架
     * @param isImmediate：是否实时打点数据
     * @param key:携带参数信息
     * @param value：携带参数信息
     */
    private static void reportEventArrays(String eventId, boolean isPierce, boolean isJump,
                                          boolean isImmediate, String[] key, String[] value) {
        // Fixes isIntercept to false for every array wrapper that does not pass its own.
        reportEventArraysCore(eventId, isPierce, isJump, isImmediate, key, value, false);
    }

    /**
     * Validates the parallel arrays before turning them into a map; any rejection sends a
     * "00144|010" diagnostic instead of the event, so the requested event is lost rather than sent
     * without params.
     */
    private static void reportEventArraysCore(String eventId, boolean isPierce, boolean isJump,
                                              boolean isImmediate, String[] extraKey, String[] extraValue, boolean isIntercept) {
        if (!isReportEnabled(eventId)) {
            return;
        }
        // Either array null or empty rejects the whole call with reason "keyValueEmpty"; compare
        // reportKeyValues, which still sends the event without params in this case.
        if (CommonUtils.isEmptyArray(extraKey) || CommonUtils.isEmptyArray(extraValue)) {
            reportParamsInvalid(eventId, "keyValueEmpty", extraKey, extraValue);
            AppLog.logWarn(TAG, "key or value is empty. key:16843240, value:16842788");
            return;
        }
        // Example: keys {"a","b"} with values {"1"} fail here with reason "lengthDiff", and both
        // arrays are joined with pipes into the diagnostic.
        if (extraKey.length != extraValue.length) {
            reportParamsInvalid(eventId, "lengthDiff", extraKey, extraValue);
            AppLog.logWarn(TAG, "keys.length != values.length");
            return;
        }

        // Pairing is left to putKeyValues; no per-pair filtering of empty keys or values happens
        // on this path.
        ParamMap extraParamMap = DataAnalyticsMap.newInstance();
        extraParamMap.putKeyValues(extraKey, extraValue);

        reportEventParams(eventId, isPierce, isJump, isImmediate, extraParamMap, isIntercept);

    }

    /**
     * 上报用户体验事件，不带参数
     */
    public static void reportEventNoParams() {
        // Goes through the user experience switch with a fixed event id, queued, not jump, and no
        // params.
        reportUserExperienceFull("142|001|02|010", false, false, null);
    }

    /**
     * 上报用户体验时，调用analytics框架的接口，上报打点数据
     *
     * @param eventId：上报的事件ID
     * @param isJump：是否跳转使用另外一个上报框架
     * @param paramMap：携带参数信息
     */
    public static void reportUserExperienceIntercept(String eventId, boolean isJump, DataAnalyticsMap paramMap) {
        // Not immediate and not pierce; the user experience switch is checked in
        // reportUserExperienceFull.
        reportUserExperienceFull(eventId, isJump, false, paramMap);
    }

    /**
     * Single-event route gated by the user experience switch only; isReportEnabled is checked
     * later inside reportEventInternal.
     */
    public static void reportUserExperienceEvent(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        if (!UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            AppLog.logDebugWithTag(TAG, "user experience switch is closed");
            return;
        }
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    /**
     * 用户体验开关打开时，实时上报打点数据
     *
     * @param eventId：上报的事件ID
     * @param isJump：是否跳转使用另外一个上报框架
     * @param paramMap：携带参数信息
     */
    public static void reportUserExperienceJump(String eventId, boolean isJump, DataAnalyticsMap paramMap) {
        // Both switches must be on: the user experience switch here and isReportEnabled inside
        // reportEventCore. The event is sent immediately.
        if (!UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            AppLog.logDebugWithTag(TAG, "user experience switch is closed");
            return;
        }
        reportEventCore(eventId, isJump, true, paramMap, false);
    }

    /**
     * 用户体验开关打开时，上报打点数据
     *
     * @param eventId：上报的事件ID
     * @param isJump：是否跳转使用另外一个上报框架
     * @param isImmediate：是否实时
     * @param paramMap：携带参数信息
     */
    public static void reportUserExperienceFull(String eventId, boolean isJump, boolean isImmediate, DataAnalyticsMap paramMap) {
        if (!UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            AppLog.logDebugWithTag(TAG, "user experience switch is closed");
            return;
        }
        // Non-pierce trace event; the last argument of reportEventCore is isPierce, not
        // isIntercept.
        reportEventCore(eventId, isJump, isImmediate, paramMap, false);
    }

    /**
     * Queued, non-pierce trace event with isIntercept false, through the same core as the jump
     * variants.
     */
    public static void reportEventIntercept(String eventId, boolean isJump, DataAnalyticsMap paramMap) {
        reportEventCore(eventId, isJump, false, paramMap, false);
    }

    public static void reportEventSimple(String eventId) {
        // Queued single event with no params.
        reportEventInternal(eventId, false, null);
    }

    public static void reportEventSimpleFlag(String eventId, boolean isJump) {
        // Immediate trace event with no params, through reportEventJump.
        reportEventJump(eventId, isJump, null);
    }

    public static void reportEventJump(String eventId, boolean isJump, DataAnalyticsMap paramMap) {
        // Immediate, non-pierce; isIntercept ends up false in reportEventMapCore.
        reportEventCore(eventId, isJump, true, paramMap, false);
    }

    /**
     * Skips reportEventCore and calls reportEventParams directly, which lets isIntercept through;
     * pierce is false and sending is immediate.
     */
    public static void reportEventImmediate(String eventId, boolean isJump, DataAnalyticsMap paramMap, boolean isIntercept) {
        reportEventParams(eventId, false, isJump, true, paramMap, isIntercept);
    }

    /**
     * Queued, non-pierce, no params.
     */
    public static void reportEventFlag(String eventId, boolean isJump) {
        reportEventWithFlagsCore(eventId, false, isJump, false);
    }

    /**
     * Pierce but queued; the name's "True" is the isPierce argument.
     */
    public static void reportEventFlagTrue(String eventId, boolean isJump) {
        reportEventWithFlagsCore(eventId, true, isJump, false);
    }

    /**
     * Pierce and immediate, no params.
     */
    public static void reportEventFlagPierce(String eventId, boolean isJump) {
        reportEventWithFlagsCore(eventId, true, isJump, true);
    }

    /**
     * Checks isReportEnabled here, and reportEventParams checks it again; both reads go to the
     * same preference, so the second only repeats the log line.
     */
    private static void reportEventWithFlagsCore(String eventId, boolean isPierce, boolean isJump, boolean isImmediate) {
        if (!isReportEnabled(eventId)) {
            return;
        }
        reportEventMapCore(eventId, isPierce, isJump, isImmediate, null);
    }

    /**
     * Parameter order differs from reportEventMapCore: this takes (isJump, isImmediate, paramMap,
     * isPierce) and reorders them to (isPierce, isJump, isImmediate, paramMap) below, so swapping
     * arguments here silently changes the event kind.
     */
    private static void reportEventCore(String eventId, boolean isJump, boolean isImmediate, DataAnalyticsMap paramMap, boolean isPierce) {
        if (!isReportEnabled(eventId)) {
            return;
        }
        reportEventMapCore(eventId, isPierce, isJump, isImmediate, paramMap);
    }


    /**
     * 上报事件
     *
     * @param eventId：上报的事件ID
     * @param paramMap:携带参数信息
     */
    public static void reportEventWithMap(String eventId, DataAnalyticsMap paramMap) {
        // Queued single event; the map may be null or empty.
        reportEventInternal(eventId, false, paramMap);
    }

    /**
     * 上报事件
     *
     * @param eventId：上报的事件ID
     * @param isImmediate：是否实时
     * @param paramMap:携带参数信息
     */
    public static void reportEventInternal(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        // Single-event route, not trace events: no jump, pierce or intercept flags exist on this
        // path.
        if (!isReportEnabled(eventId)) {
            return;
        }
        // An empty map is sent as null params rather than as an empty map; non-empty maps go
        // through as given. In both branches isImmediate picks the instant or queued call.
        if (CommonUtils.isEmptyMap(paramMap)) {
            if (isImmediate) {
                AnalyticsReportUtils.reportSingleEventInstant(eventId, null);
            } else {
                AnalyticsReportUtils.reportSingleEvent(eventId, null);
            }
            return;
        }

        if (isImmediate) {
            AnalyticsReportUtils.reportSingleEventInstant(eventId, paramMap);
        } else {
            AnalyticsReportUtils.reportSingleEvent(eventId, paramMap);
        }
    }

    /*
     * 上报来源
     */
    public static void reportDownloadSource(String url) {
        if (!UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            return;
        }
        // A url of "0" means no explicit source was given, so the current source category from
        // AnalyticsReporter is used; any other value, including an empty string, is sent as is.
        String primarySource = ("0".equals(url) ? AnalyticsReporter.getSourceCategory() : url);
        DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
        dataMap.put("primary_source", primarySource);
        dataMap.put("secondary_source", AnalyticsReporter.getCurrentType());
        dataMap.put("from_info", AnalyticsReporter.getExtraInfo());
        // Sent through reportEventInternal, so it also needs isReportEnabled besides the user
        // experience check above.
        DataAnalyticsReporter.reportEventInternal("00758|010", false, dataMap);
    }

    public static void reportPositionClick(String eventId, BaseAppInfo baseAppInfo, int position) {
        reportPositionClickExtra(eventId, baseAppInfo, position, null, null);
    }

    public static void reportPositionClickExtra(String eventId, BaseAppInfo baseAppInfo, int position,
                                                String extraKey, String extraValue) {
        DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
        // position is 0- or 1-based as the caller passes it; it is only converted to a string
        // here.
        dataMap.put("position", String.valueOf(position));
        // The extra pair is added only when both key and value are non-empty; one empty half drops
        // the pair silently, without the diagnostic that reportKeyValuePair would send.
        if (!TextUtils.isEmpty(extraKey) && !TextUtils.isEmpty(extraValue)) {
            dataMap.put(extraKey, extraValue);
        }
        // Continues as a plain download click: not pierce, with the update flag, and isIntercept
        // false.
        reportDownloadClick(eventId, baseAppInfo, dataMap);
    }

    public static void reportDownloadClick(String eventId, BaseAppInfo baseAppInfo, DataAnalyticsMap paramMap) {
        // needUpdate true adds the "update" status key computed on the worker; pierce is off.
        reportDownloadClickWithFlags(eventId, baseAppInfo, paramMap, false, true);
    }

    public static void reportDownloadClickWithFlags(String eventId, BaseAppInfo baseAppInfo, DataAnalyticsMap paramMap,
                                                    boolean isPierce, boolean needUpdate) {
        // isIntercept fixed to false for this overload.
        reportDownloadClickExtra(eventId, baseAppInfo, paramMap, isPierce, needUpdate, false);
    }

    /**
     * 点击下载时上报
     */
    public static void reportDownloadClickExtra(String eventId, BaseAppInfo baseAppInfo, DataAnalyticsMap paramMap,
                                                boolean isPierce, boolean needUpdate, boolean isIntercept) {
        // A missing event id or app info is reported as a diagnostic and logged with a stack
        // trace; nothing else is sent.
        if (TextUtils.isEmpty(eventId) || baseAppInfo == null) {

            reportParamsInvalid(eventId, "paramsEmpty", new String[]{"reportDownloadClickExtra"}, null);

            AppLog.logDebugThrowable(TAG, "reportDownloadClickExtra eventId is empty or baseAppInfo == null. eventId:" + eventId + ",baseAppInfo:" + baseAppInfo, new Throwable());
            return;
        }

        // Package statuses that PackageStatusManager does not accept end the call silently, with
        // only a debug log and no diagnostic.
        if (!PackageStatusManager.isTaskValid(baseAppInfo.getPackageStatus())) {
            AppLog.logDebugWithTag(TAG, "reportDownloadClickExtra is not NeedReportUpdate :" + baseAppInfo.getPackageStatus());
            return;
        }

        // The switch check comes after the status check, so disabled reporting still logs the
        // status rejection first.
        if (!isReportEnabled(eventId)) {
            return;
        }

        // Status and package name are read on the caller's thread; the runnable below still reads
        // other fields from baseAppInfo when it runs, so those reflect the object's state at that
        // later time.
        final int status = baseAppInfo.getPackageStatus();
        final String packageName = baseAppInfo.getAppPkgName();

        // Payload building and the cache query run inside the runnable handed to
        // WorkerThread.post; this method returns before anything is sent.
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                String flag = PackageStatusManager.getStatusKey(status, packageName);
                // A status key of "-1" from PackageStatusManager means this status is not
                // reported, so the runnable ends without sending.
                if ("-1".equals(flag)) {
                    return;
                }

                // The download id comes from ParseDataHelper's cache keyed by package, app id and
                // current package status.
                String downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), baseAppInfo.getAppPkgName(), baseAppInfo.getAppId(), baseAppInfo.getPackageStatus());
                DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();

                // "update" carries the status key, for example whatever getStatusKey returned for
                // the captured status and package.
                if (needUpdate) {
                    dataMap.put("update", flag);
                }

                // Reserved-game apps report their order game id under "id" instead of the app id,
                // so the same key can hold two kinds of identifier.
                if (baseAppInfo.getOrderInfo().isOrderGameApp()) {
                    dataMap.put("id", String.valueOf(baseAppInfo.getOrderInfo().getOrderGameId()));
                } else {
                    dataMap.put("id", String.valueOf(baseAppInfo.getAppId()));
                }
                dataMap.put("package", packageName);
                dataMap.put("pkg_size", String.valueOf(baseAppInfo.getTotalSizeByApk()));
                dataMap.put("dl_id", downloadId);
                dataMap.put("ai_request_id", baseAppInfo.getRequestId());
                dataMap.put("alg_message", baseAppInfo.getAlgMessage());
                dataMap.put("data_nt", baseAppInfo.getDataNt());
                dataMap.put("client_track_info", baseAppInfo.getClientTrackInfo());
                dataMap.putAiMapContextAndTrackParam(baseAppInfo.getAlgBuried(), baseAppInfo.getTrackParam());
                // Caller params are merged last, so a caller key such as "id" or "package"
                // replaces the value built above.
                if (!CommonUtils.isEmptyMap(paramMap)) {
                    dataMap.putAll(paramMap);
                }
                // Pierce clicks go through reportEventPierceIntercept, immediate with isIntercept
                // false; other clicks go through reportEventImmediate, which keeps the caller's
                // isIntercept. Both are non-jump.
                if (isPierce) {
                    reportEventPierceIntercept(eventId, false, dataMap);
                } else {
                    reportEventImmediate(eventId, false, dataMap, isIntercept);
                }

            }
        });
    }

    /**
     * 应用列表上报
     *
     * @param eventId
     * @param appInfoList
     * @param paramName
     * @param paramValue
     * @param baseAppInfo
     * @param isJump
     */
    public static void reportAppListWithInfo(String eventId, List<Map<String, Object>> appInfoList, String paramName, String paramValue, BaseAppInfo baseAppInfo, boolean isJump) {
        // Only the event id is checked; the diagnostic reuses the "reportDownloadClickExtra"
        // label.
        if (TextUtils.isEmpty(eventId)) {

            reportParamsInvalid(eventId, "paramsEmpty", new String[]{"reportDownloadClickExtra"}, null);

            AppLog.logDebugThrowable(TAG, "reportDownloadClickExtra eventId is empty. eventId:" + eventId, new Throwable());
            return;
        }

        if (!isReportEnabled(eventId)) {
            return;
        }

        // baseAppInfo is not null-checked and is read inside the runnable, so a null value fails
        // there rather than here.
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                // The app list is serialized to JSON with JsonUtil.toJsonSafely; what it yields
                // for a null list depends on that helper.
                String applist = JsonUtil.toJsonSafely(appInfoList);
                DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
                // putKeyValue is used for every field here, so how empty or null values are
                // handled is up to DataAnalyticsMap rather than this method.
                dataMap.putKeyValue("applist", applist);
                dataMap.putKeyValue(paramName, paramValue);
                dataMap.putKeyValue("ai_request_id", baseAppInfo.getRequestId());
                dataMap.putKeyValue("alg_message", baseAppInfo.getAlgMessage());
                dataMap.putKeyValue("data_nt", baseAppInfo.getDataNt());
                // Sent immediately as a non-pierce trace event, jump as the caller asks.
                reportEventJump(eventId, isJump, dataMap);
            }
        });
    }

    /**
     * 应用列表上报
     *
     * @param eventId
     * @param appInfoList
     * @param paramName
     * @param paramValue
     * @param baseAppInfo
     */
    public static void reportAppListEvent(String eventId, List<Map<String, Object>> appInfoList, String paramName, String paramValue, BaseAppInfo baseAppInfo) {
        // Fixes isJump to true.
        reportAppListWithInfo(eventId, appInfoList, paramName, paramValue, baseAppInfo, true);
    }

    /**
     * Always passes isIntercept false; callers that need intercept must go to reportEventParams
     * directly.
     */
    private static void reportEventMapCore(String eventId, boolean isPierce, boolean isJump, boolean isImmediate, HashMap<String, String> paramMap) {
        reportEventParams(eventId, isPierce, isJump, isImmediate, paramMap, false);
    }

    /**
     * Shared end point for trace events built from a map: the four branches differ only in type (2
     * for jump, 1 otherwise) and in sending now or queuing.
     */
    private static void reportEventParams(String eventId, boolean isPierce, boolean isJump, boolean isImmediate,
                                          HashMap<String, String> paramMap, boolean isIntercept) {
        if (!isReportEnabled(eventId)) {
            return;
        }
        AppLog.logDebugWithTag(TAG, "eventId:" + eventId + ", isPierce:" + isPierce + ", isJump:" + isJump
                + ", isImmediate:" + isImmediate + ", isIntercept:" + isIntercept + ", param:" + paramMap);
        // Example: isJump true and isImmediate false reach reportTraceEventWithParams with type 2;
        // isJump false and isImmediate true reach reportTraceEventWithParamsNow with type 1.
        if (isJump) {
            if (isImmediate) {
                AnalyticsReportUtils.reportTraceEventWithParamsNow(eventId, 2, paramMap, isPierce, isIntercept);
                return;
            }
            AnalyticsReportUtils.reportTraceEventWithParams(eventId, 2, paramMap, isPierce, isIntercept);
            return;
        }
        if (isImmediate) {
            AnalyticsReportUtils.reportTraceEventWithParamsNow(eventId, 1, paramMap, isPierce, isIntercept);
            return;
        }
        AnalyticsReportUtils.reportTraceEventWithParams(eventId, 1, paramMap, isPierce, isIntercept);
    }

    /**
     * Non-pierce, isIntercept false; the map goes through as given, including null.
     */
    private static void reportEventHashMapCore(String eventId, boolean isJump, boolean isImmediate, HashMap<String, String> paramMap) {
        if (!isReportEnabled(eventId)) {
            return;
        }
        reportEventMapCore(eventId, false, isJump, isImmediate, paramMap);
    }

    public static void reportEventWithHashMap(String eventId, boolean isJump, boolean isImmediate, HashMap<String, String> paramMap) {
        // Public entry with no extra behaviour beyond reportEventHashMapCore.
        reportEventHashMapCore(eventId, isJump, isImmediate, paramMap);
    }

    /**
     * 上报带key-value的event
     */
    private static void reportKeyValueCore(String eventId, boolean isPierce, boolean isJump, boolean isImmediate, String extraParamKey, String extraParamValue) {
        // isIntercept fixed to false for every single-pair wrapper.
        reportKeyValuePair(eventId, isPierce, isJump, isImmediate, extraParamKey, extraParamValue, false);
    }

    private static void reportKeyValuePair(String eventId, boolean isPierce, boolean isJump, boolean isImmediate,
                                           String extraParamKey, String extraParamValue, boolean isIntercept) {
        if (!isReportEnabled(eventId)) {
            return;
        }
        // Both key and value must be non-empty; then the event carries exactly that one pair.
        if (!TextUtils.isEmpty(extraParamKey) && !TextUtils.isEmpty(extraParamValue)) {
            ParamMap paramMap = DataAnalyticsMap.newInstance();
            paramMap.put(extraParamKey, extraParamValue);
            reportEventParams(eventId, isPierce, isJump, isImmediate, paramMap, isIntercept);
            return;
        }
        // An empty key or value sends a "keyValueEmpty" diagnostic instead of the event, and the
        // event itself is not sent without params.
        reportParamsInvalid(eventId, "keyValueEmpty", new String[]{extraParamKey}, new String[]{extraParamValue});
        AppLog.logWarn(TAG, "eventId = " + eventId + " , key or value is empty. key:" + extraParamKey + ", value:" + extraParamValue);
    }

    /**
     * 上报带key-value的event
     */
    @Deprecated
    public static void reportKeyValueEventLegacy(String eventId, boolean isJump, String extraParamKey, String extraParamValue) {
        // Non-pierce, immediate.
        reportKeyValueCore(eventId, false, isJump, true, extraParamKey, extraParamValue);
    }

    /**
     * 上报带key-value的event
     */
    public static void reportKeyValueEventIntercept(String eventId, boolean isJump, String extraParamKey, String extraParamValue) {
        // Pierce and immediate; isIntercept is still false despite the name.
        reportKeyValueCore(eventId, true, isJump, true, extraParamKey, extraParamValue);
    }

    /**
     * 上报带key-value的event
     */
    public static void reportKeyValueEvent(String eventId, boolean isJump, String extraParamKey, String extraParamValue) {
        // Non-pierce and queued.
        reportKeyValueCore(eventId, false, isJump, false, extraParamKey, extraParamValue);
    }

    /**
     * 上报带多个key-value的event
     */
    public static void reportKeyValues(String eventId, boolean isImmediate, String[] key, String[] value) {
        if (!isReportEnabled(eventId)) {
            return;
        }
        // Empty or null arrays still send the event, just without params, after a warning.
        if (CommonUtils.isEmptyArray(key) || CommonUtils.isEmptyArray(value)) {
            AppLog.logWarn(TAG, "keys or values is empty. keys: " + key + ", values: " + value + " , eventId : " + eventId);
            if (isImmediate) {
                AnalyticsReportUtils.reportSingleEventInstant(eventId, null);
            } else {
                AnalyticsReportUtils.reportSingleEvent(eventId, null);
            }
            return;
        }
        // Unequal lengths, by contrast, send only the "lengthDiff" diagnostic and drop the event.
        if (key.length != value.length) {
            reportParamsInvalid(eventId, "lengthDiff", key, value);
            return;
        }
        ParamMap paramMap = DataAnalyticsMap.newInstance();
        // Pairs where either half is empty are skipped one by one. Example: keys {"a","b"} with
        // values {"1",""} send only a=1; if every pair is skipped the event goes out with an empty
        // map.
        for (int i = 0, len = key.length; i < len; i++) {
            if (TextUtils.isEmpty(key[i]) || TextUtils.isEmpty(value[i])) {
                continue;
            }
            paramMap.put(key[i], value[i]);
        }
        // isImmediate picks the instant or queued single-event call, with the map built above even
        // when it ended up empty.
        if (isImmediate) {
            AnalyticsReportUtils.reportSingleEventInstant(eventId, paramMap);
        } else {
            AnalyticsReportUtils.reportSingleEvent(eventId, paramMap);
        }
    }

    /**
     * 快速安装上报
     *
     * @param packageName
     * @return
     */
    public static String reportQuickInstall(final String packageName) {
        // The cache key is the prefix joined with the package name, for example
        // "KEY_QUICK_INSTALL_PREFIXcom.example"; it is removed after the report.
        final String keyPrefix = "KEY_QUICK_INSTALL_PREFIX";
        final String cacheKey = keyPrefix + packageName;
        // The installed version is read from the device, not from store data.
        int versionCode = ApkUtils.getVersionCode(packageName);
        // The cache is queried with app id -1 and package status 11, since no BaseAppInfo is
        // available here.
        String downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), packageName, -1L, 11);

        // Reports a fixed status "1" and fixed dl_flag 131072, sent immediately under "00105", the
        // same event id reportInstall uses.
        reportEventInternal("00105", true,
                DataAnalyticsMap.newInstance()
                        .putPackage(packageName)
                        .putKeyValue("versionCode", String.valueOf(versionCode))
                        .putDownloadId(downloadId)
                        .putStatus("1")
                        .putKeyValue("dl_flag", String.valueOf(131072))
        );
        // The key is removed even when reporting was disabled, because reportEventInternal does
        // its own gating and returns normally.
        PrefsRegistry.getDefaultPrefs().remove2(cacheKey);
        // Returns "1" once the report and cleanup are done.
        return "1";
    }

    /**
     * 下载开始上报
     *
     * @param eventId：上报的事件ID
     * @param baseAppInfo:应用信息
     * @param downloadMode:下载模式
     */
    public static void reportDownloadStart(String eventId, BaseAppInfo baseAppInfo, int downloadMode) {
        DataAnalyticsMap dataMap;
        // A null app info sends a diagnostic listing the keys that could not be filled, with an
        // empty value array.
        if (baseAppInfo == null) {
            reportParamsInvalid(eventId, "keyValueEmpty", new String[]{"id", "package", "pkg_size", "status"}, new String[0]);
            return;
        }

        // The task size only feeds "has_dlsize" for event "00167|010" further down.
        long taskSize = PackageStatusManager.getInstance().getTaskSize(baseAppInfo.getAppPkgName());

        // The self-download id is looked up by package with a tag built from the event id, for
        // example "DOWNLOAD_DATA@00147|010".
        String id = AutoDownloadStrategy2.getInstance().getDownloadTaskId(baseAppInfo.getAppPkgName(), "DOWNLOAD_DATA@" + eventId);

        int selfdlCause = AutoDownloadStrategy2.getInstance().getPkgTaskType(baseAppInfo.getAppPkgName());

        String pkgName = baseAppInfo.getAppPkgName();
        PackageInfo packageInfo = ApkUtils.getPackageInfo(pkgName);
        // Status rule: normal downloads report "1" if the package is not installed and "2" if it
        // is; any other download mode reports "3". Example: a normal download of an installed app
        // gives "2".
        String status = DownloadMode.isNormalDownload(downloadMode) ? ((packageInfo == null) ? "1" : "2") : "3";
        String hasBundle = FeatureUtil.hasBaseFeature(baseAppInfo.getAppFeature()) ? "1" : "0";
        String downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), baseAppInfo.getAppPkgName(), baseAppInfo.getAppId(), baseAppInfo.getPackageStatus());
        int switchCdn = DownloadPackageHelper.getDownloadModeFlag(AppStoreApplication.getStaticContext(), pkgName);
        dataMap = DataAnalyticsMap.newInstance();
        dataMap.putAppId(baseAppInfo.getAppId());
        dataMap.putPackage(pkgName);
        dataMap.putPkgSize(baseAppInfo.getTotalSizeByApk());
        dataMap.putStatus(status);
        // Network type comes from DataReportHelper as an int and is sent as its decimal string.
        dataMap.put("netType", String.valueOf(DataReportHelper.getNetworkType()));
        dataMap.put("downloadFileHasObb", ObbFileUtils.hasObb(baseAppInfo.getObbInfo()) ? "1" : "0");
        dataMap.put("downloadFileHasBundle", hasBundle);
        dataMap.putDownloadId(downloadId);
        dataMap.putKeyValue("dl_flag", String.valueOf(switchCdn));
        dataMap.putAiMapContextAndTrackParam(baseAppInfo.getAlgBuried(), baseAppInfo.getTrackParam());
        // Only two event ids get extra fields: "00167|010" gets has_dlsize ("0" when the task size
        // is 0, else "1"), and "00147|010" gets the self-download block.
        if ("00167|010".equals(eventId)) {
            dataMap.put("has_dlsize", String.valueOf(taskSize == 0 ? 0 : 1));
        } else if ("00147|010".equals(eventId)) {
            // The self-download block, with battery, temperature and scene, is added only when a
            // self-download id exists for this package.
            if (!TextUtils.isEmpty(id)) {
                dataMap.putKeyValue("selfdl_id", id);
                dataMap.putKeyValue("battery", String.valueOf(AutoUpdateHelper.getBatteryPercent(AppStoreApplication.getAppContext())));
                dataMap.putKeyValue("temp", String.valueOf(TemperatureMonitor.getInstance().getTemperature()));
                dataMap.putKeyValue("selfdl_scene", String.valueOf(selfdlCause));
            }
        }

        dataMap.put("client_track_info", baseAppInfo.getClientTrackInfo());
        // extensionParam is added only for status "1", through putExtensionParam.
        String extensionParam = baseAppInfo.getSSPInfo().getExtensionParam();
        putExtensionParam(dataMap, extensionParam, status);

        // Task type bit 2048 sets play_while_update to "1", otherwise "0".
        dataMap.putKeyValueCompliance("play_while_update", baseAppInfo.isTaskType(2048L) ? "1" : "0");
        // Sent immediately; reportEventInternal still applies isReportEnabled, which this method
        // does not check itself.
        reportEventInternal(eventId, true, dataMap);
    }

    /**
     * Wraps one app as a list and uses the given download mode for it (useGlobalMode true) with
     * button type "1", so download progress fields are added.
     */
    public static void reportDownloadStop(String eventId, BaseAppInfo baseAppInfo, int downloadMode, String downloaddlId, DownloadInfo downloadInfo) {
        ArrayList<BaseAppInfo> arrayList = new ArrayList<>();
        arrayList.add(baseAppInfo);
        reportDownloadStopList(eventId, arrayList, downloadMode, true, downloaddlId, "1", downloadInfo);
    }

    public static void reportDownloadCancel(String eventId, BaseAppInfo baseAppInfo, int downloadMode, DownloadInfo downloadInfo) {
        AppLog.logDebugWithTag(TAG, "eventId : " + eventId + " , downloadMode = " + downloadMode);
        // A null app info or empty event id skips the whole payload and falls through to the
        // diagnostic at the end.
        if (baseAppInfo != null && !TextUtils.isEmpty(eventId)) {
            long taskSize = PackageStatusManager.getInstance().getTaskSize(baseAppInfo.getAppPkgName());
            String downloaddlId = AutoDownloadStrategy2.getInstance().getDownloadTaskId(baseAppInfo.getAppPkgName(), "DOWNLOAD_CANCEL");
            DataAnalyticsMap dataMap;
            String status = null;
            PackageInfo packageInfo = ApkUtils.getPackageInfo(baseAppInfo.getAppPkgName());

            // If computing the status throws, the status stays null and is still put under
            // "status".
            try {
                status = DownloadMode.isNormalDownload(downloadMode) ? ((packageInfo == null) ? "1" : "2") : "3";
            } catch (Exception e) {
                AppLog.logDebugException(TAG, "reportDownloadCancel e:", e);
            }

            // dl_flag here is the download mode flag read through DownloadPackageHelper, not
            // DownloadInfo's flag.
            int switchCdn = DownloadPackageHelper.getDownloadModeFlag(AppStoreApplication.getStaticContext(), baseAppInfo.getAppPkgName());
            String obbStatus = ObbFileUtils.hasObb(baseAppInfo.getObbInfo()) ? "1" : "0";
            String hasBundle = FeatureUtil.hasBaseFeature(baseAppInfo.getAppFeature()) ? "1" : "0";
            String downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), baseAppInfo.getAppPkgName(), baseAppInfo.getAppId(), baseAppInfo.getPackageStatus());

            dataMap = DataAnalyticsMap.newInstance();
            dataMap.putAppId(baseAppInfo.getAppId());
            dataMap.putPackage(baseAppInfo.getAppPkgName());
            dataMap.putPkgSize(baseAppInfo.getTotalSizeByApk());
            dataMap.put("status", status);
            dataMap.put("downloadFileHasObb", obbStatus);
            dataMap.putDownloadId(downloadId);
            dataMap.put("dl_flag", String.valueOf(switchCdn));
            dataMap.put("downloadFileHasBundle", hasBundle);
            // has_dlsize is "0" for a task size of 0, else "1"; dl_status is the raw package
            // status number.
            dataMap.put("has_dlsize", String.valueOf(taskSize == 0 ? 0 : 1));
            dataMap.put("dl_status", String.valueOf(baseAppInfo.getPackageStatus()));
            // The self-download id is added only when one exists for this package.
            if (!TextUtils.isEmpty(downloaddlId)) {
                dataMap.put("selfdl_id", downloaddlId);
            }

            // 添加下载进度
            addDownloadProgress(dataMap, baseAppInfo, downloadInfo);
            // Like reportDownloadStart, the payload goes out immediately and the switch is checked
            // inside reportEventInternal.
            dataMap.putKeyValueCompliance("play_while_update", baseAppInfo.isTaskType(2048L) ? "1" : "0");
            reportEventInternal(eventId, true, dataMap);
            return;
        }

        // Reached only when app info or event id was missing.
        reportParamsInvalid(eventId, "paramsEmpty", new String[]{"reportDownloadStopAndCancel"}, null);
    }

    /**
     * 停止下载与取消下载 的上报
     *
     * @param eventId：事件ID
     * @param packageList：上报的列表
     * @param downloadMode：下载模式
     * @param useGlobalMode：是否使用传入的下载模式
     * @param downloaddlId：自下载ID
     * @param buttonType：按钮类型
     * @param downloadInfo：下载信息
     */
    public static void reportDownloadStopList(String eventId, List<BaseAppInfo> packageList, int downloadMode, boolean useGlobalMode, String downloaddlId, String buttonType, DownloadInfo downloadInfo) {
        AppLog.logDebugWithTag(TAG, "eventId : " + eventId + " , downloadMode = " + downloadMode);
        // A null or empty list or an empty event id sends a diagnostic and nothing else.
        if (packageList == null || CommonUtils.isEmptyList(packageList) || TextUtils.isEmpty(eventId)) {
            reportParamsInvalid(eventId, "paramsEmpty", new String[]{"reportDownloadStopAndCancel"}, null);
            return;
        }

        // The list is copied on the caller's thread, so the worker reads a snapshot; changes the
        // caller makes to its list after this call do not reach the report.
        final List<BaseAppInfo> finalPackageList = new ArrayList<>(packageList);
        final Map<String, Long> taskSizeMap = new HashMap<>();
        final Map<String, String> downloaddlIdMap = new HashMap<>();
        // Task sizes and self-download ids are read now, before posting; apps with no package name
        // are skipped here but still listed by the worker.
        for (BaseAppInfo baseAppInfo : finalPackageList) {
            if (baseAppInfo == null || TextUtils.isEmpty(baseAppInfo.getAppPkgName())) {
                continue;
            }
            taskSizeMap.put(baseAppInfo.getAppPkgName(), PackageStatusManager.getInstance().getTaskSize(baseAppInfo.getAppPkgName()));
            // An empty downloaddlId makes each app look up its own id; otherwise the given id is
            // used for every app in the list.
            if (TextUtils.isEmpty(downloaddlId)) {
                downloaddlIdMap.put(baseAppInfo.getAppPkgName(), AutoDownloadStrategy2.getInstance().getDownloadTaskId(baseAppInfo.getAppPkgName(), "DOWNLOAD_STOP"));
            } else {
                downloaddlIdMap.put(baseAppInfo.getAppPkgName(), downloaddlId);
            }
        }

        // The worker builds one JSON entry per non-null app and sends a single event carrying the
        // whole list.
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
                ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
                for (BaseAppInfo baseAppInfo : finalPackageList) {
                    if (baseAppInfo == null) {
                        continue;
                    }
                    String status;
                    PackageInfo packageInfo = ApkUtils.getPackageInfo(baseAppInfo.getAppPkgName());

                    try {
                        // useGlobalMode picks the mode passed in for every app; otherwise each
                        // app's own download mode is used. A thrown exception falls back to status
                        // "1".
                        if (useGlobalMode) {
                            status = DownloadMode.isNormalDownload(downloadMode) ? ((packageInfo == null) ? "1" : "2") : "3";
                        } else {
                            status = DownloadMode.isNormalDownload(baseAppInfo.getDownloadMode()) ? ((packageInfo == null) ? "1" : "2") : "3";
                        }
                    } catch (Exception e) {
                        AppLog.logDebugException(TAG, "reportDownloadStop e:", e);
                        status = "1";
                    }

                    String hasBundle = FeatureUtil.hasBaseFeature(baseAppInfo.getAppFeature()) ? "1" : "0";
                    String downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), baseAppInfo.getAppPkgName(), baseAppInfo.getAppId(), baseAppInfo.getPackageStatus());
                    int switchCdn = DownloadPackageHelper.getDownloadModeFlag(AppStoreApplication.getStaticContext(), baseAppInfo.getAppPkgName());

                    HashMap<String, String> appMap = new HashMap<>();
                    appMap.put("id", String.valueOf(baseAppInfo.getAppId()));
                    appMap.put("dl_flag", String.valueOf(switchCdn));
                    appMap.put("package", baseAppInfo.getAppPkgName());
                    appMap.put("pkg_size", String.valueOf(baseAppInfo.getTotalSizeByApk()));
                    appMap.put("status", status);
                    appMap.put("downloadFileHasObb", ObbFileUtils.hasObb(baseAppInfo.getObbInfo()) ? "1" : "0");
                    appMap.put("dl_id", downloadId);
                    appMap.put("downloadFileHasBundle", hasBundle);
                    // has_dlsize is "0" when no size was recorded for the package (for example an
                    // app with no package name) or the size is 0, otherwise "1".
                    appMap.put("has_dlsize", String.valueOf(taskSizeMap.get(baseAppInfo.getAppPkgName()) == null || taskSizeMap.get(baseAppInfo.getAppPkgName()) == 0 ? 0 : 1));
                    appMap.put("client_track_info", baseAppInfo.getClientTrackInfo());
                    // Unlike the single-app reports, the tracking fields are set as plain map
                    // entries here rather than through putAiMapContextAndTrackParam.
                    appMap.put("ai_mapContext", baseAppInfo.getAlgBuried());
                    appMap.put("trackParam", baseAppInfo.getTrackParam());
                    if (!TextUtils.isEmpty(downloaddlIdMap.get(baseAppInfo.getAppPkgName()))) {
                        appMap.put("selfdl_id", downloaddlIdMap.get(baseAppInfo.getAppPkgName()));
                    }

                    String extensionParam = baseAppInfo.getSSPInfo().getExtensionParam();
                    // extensionParam joins the entry only for status "1".
                    if ("1".equals(status)) {
                        appMap.put("extensionParam", extensionParam);
                    }

                    // Progress fields are added only for button type "1", and addDownloadProgress
                    // also needs a non-null DownloadInfo and the user experience switch on.
                    if ("1".equals(buttonType)) {
                        addDownloadProgress(appMap, baseAppInfo, downloadInfo);
                    }

                    arrayList.add(appMap);
                }
                dataMap.put("button_type", buttonType);
                // The entries are serialized with JsonParserUtil.toJsonStringFromMapList and sent
                // immediately under the caller's event id.
                String applist = JsonParserUtil.toJsonStringFromMapList(arrayList);
                dataMap.put("applist", applist);
                reportEventInternal(eventId, true, dataMap);
            }
        });
    }

    private static void addDownloadProgress(HashMap<String, String> baseMap, BaseAppInfo baseAppInfo, DownloadInfo downloadInfo) {
        // Any null argument adds nothing; the caller's payload is sent without progress fields.
        if (baseMap == null || baseAppInfo == null || downloadInfo == null) {
            return;
        }
        // Progress fields are extra detail sent only while the user experience switch is on.
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            baseMap.put("before_status", String.valueOf(baseAppInfo.getPackageStatusBeforePauseOrCancel()));
            baseMap.put("dl_speed", InfoFormatUtils.formatSpeed(AppContext.getInstance().getContext(), downloadInfo.mSpeed));
            long totalBytes = downloadInfo.mTotalBytes;
            // Progress is a whole percentage computed in long before the cast. Example: 512 of
            // 2048 bytes gives 512*100/2048 = 25; a total of 0 or less gives 0.
            baseMap.put("dl_progress",
                    String.valueOf((totalBytes > 0) ? ((int) (downloadInfo.mCurrentBytes * 100L / totalBytes)) : 0));

            baseMap.put("dl_list_count", String.valueOf(DownloadPackageHelper.getDownloadListCount()));
        }
    }

    /**
     * 预下载结束上报
     *
     * @param downloadInfo：下载信息
     * @param downloadMode：下载模式
     * @param downloadTime：耗时
     */
    public static void reportFinalPreDownloadEnd(DownloadInfo downloadInfo, String downloadMode, long downloadTime) {
        // The package name is required because the cache query and the status check both use it.
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.mPackageName)) {
            AppLog.logDebugWithTag(TAG, "reportFinalPreDownloadEnd packageName is null");
            return;
        }

        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                // The mode arrives as a string; getDownloadTaskStatus parses it and falls back to
                // "1" when parsing fails.
                String status = getDownloadTaskStatus(downloadInfo.mPackageName, downloadMode);
                // Cache queried with app id -1 and status 0, since only the package is known.
                String downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), downloadInfo.mPackageName, -1L, 0);
                DataAnalyticsReporter.reportEventInternal(
                        "00833|010",
                        true,
                        DataAnalyticsMap.newInstance()
                                .putPackage(downloadInfo.mPackageName)
                                .putDownloadId(downloadId)
                                .putKeyValue("status", status)
                                .putKeyValue("dl_flag", String.valueOf(downloadInfo.mFlag))
                                .putKeyValue("time", String.valueOf(downloadTime))
                );
            }
        });
    }

    /**
     * 安装上报
     *
     * @param context
     * @param packageName：包名
     * @param isSelfDL：是否已安装
     * @return 状态
     */
    public static String reportInstall(Context context, String packageName, boolean isSelfDL) {
        AppLog.logDebugObjects(TAG, "reportInstall,packageName:", packageName);
        final String keyPrefix = "KEY_INSTALL_PREFIX";
        final String cacheKey = keyPrefix + packageName;
        // The install start time was stored under the prefix plus package; 0 means nothing was
        // stored, so there is no install to report and "" is returned.
        long startTime = PrefsRegistry.getDefaultPrefs().getLong(cacheKey, 0L);
        if (startTime == 0) {
            return "";
        }
        // Interval in milliseconds between the stored start and now, sent as "time".
        long interval = System.currentTimeMillis() - startTime;

        // Without app info the method returns "" before the report, and the stored start time is
        // left in place.
        BaseAppInfo appInfo = DownloadPackageHelper.getAppInfoByPkgName(context, packageName);
        if (appInfo == null) {
            return "";
        }
        // The installed version code is 0 when the package info cannot be read.
        PackageInfo info = ApkUtils.getPackageInfo(packageName);
        int versionCode = (info != null) ? info.versionCode : 0;
        // Status rule differs from the download reports: normal downloads report "2" when isSelfDL
        // is set and "1" otherwise; other modes report "3".
        String status = DownloadMode.isNormalDownload(appInfo.getDownloadMode()) ? ((isSelfDL) ? "2" : "1") : "3";
        // The app's own download id is preferred; the cache query with status 11 is only a
        // fallback when it is empty.
        String downloadId = appInfo.getDownloadId();
        if (TextUtils.isEmpty(downloadId)) {
            downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), appInfo.getAppPkgName(), appInfo.getAppId(), 11);
        }
        int switchCdn = DownloadPackageHelper.getDownloadModeFlag(AppStoreApplication.getStaticContext(), packageName);
        // is_switch_cdn is "1" when DownloadHelpers.isFlagTwoSet accepts the mode flag; the raw
        // flag is also sent as dl_flag.
        boolean isSwitchCdn = DownloadHelpers.isFlagTwoSet(switchCdn);
        String isCdnStr = isSwitchCdn ? "1" : "0";

        DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
        String client_track_info = appInfo.getClientTrackInfo();
        dataMap.putAppId(appInfo.getAppId())
                .putPackage(appInfo.getAppPkgName())
                .putDownloadId(downloadId)
                .putStatus(status)
                .putKeyValue("versionCode", String.valueOf(versionCode))
                .putKeyValue("targetVersionCode", String.valueOf(appInfo.getAppVersionCode()))
                .putKeyValue("isPatch", DownloadHelpers.isDownloadPatch(context, appInfo.getAppPkgName()) ? OnOffValues.onValue : OnOffValues.offValue)
                .putKeyValue("pkg_size", String.valueOf(appInfo.getTotalSizeByApk()))
                .putKeyValue("time", String.valueOf(interval))
                .putKeyValue("is_switch_cdn", isCdnStr)
                .putKeyValue("client_track_info", client_track_info)
                .putKeyValue("dl_flag", String.valueOf(switchCdn))
                .putKeyValue("predict_time", String.valueOf(InstallInfoManager.instanceHolder.getInstance().getInstallTime(packageName)))
                .putAiMapContextAndTrackParam(appInfo.getAlgBuried(), appInfo.getTrackParam());
        // Module position and position are parsed out of the client tracking JSON for the SSP
        // report.
        int clientModulePosition = ReportParamTrans.getClientModulePositionFromJson(client_track_info);
        int clientPosition = ReportParamTrans.getPositionFromJson(client_track_info);
        // Type 4 is passed to the SSP install report; for status "1" extensionParam is added as
        // well.
        putExtensionAndReport(dataMap, appInfo, clientModulePosition, clientPosition, status, 4);

        dataMap.putKeyValueCompliance("play_while_update", appInfo.isTaskType(2048L) ? "1" : "0");
        reportEventInternal("00105", true, dataMap);
        // The start time is removed only after a report, so the same install is not reported twice
        // from one stored value.
        PrefsRegistry.getDefaultPrefs().remove2(cacheKey);
        // Returns the computed status, "1", "2" or "3".
        return status;
    }

    /**
     * Only status "1" adds extensionParam and triggers SspReportHelper.reportDownloadInstall with
     * the given type; reportInstall passes 4 and reportDownloadSuccess passes 3.
     */
    public static void putExtensionAndReport(DataAnalyticsMap dataAnalyticsMap, BaseAppInfo baseAppInfo, int clientModulePosition, int clientPosition, String status, int type) {
        if ("1".equals(status)) {
            String extensionParam = baseAppInfo.getSSPInfo().getExtensionParam();
            dataAnalyticsMap.putKeyValue("extensionParam", extensionParam);
            SspReportHelper.getInstance().reportDownloadInstall(baseAppInfo, clientModulePosition, clientPosition, type);
        }
    }

    public static void putExtensionParam(DataAnalyticsMap dataAnalyticsMap, String extensionParam, String status) {
        // Adds extensionParam only for status "1"; other statuses leave the map untouched.
        if ("1".equals(status)) {
            dataAnalyticsMap.putKeyValue("extensionParam", extensionParam);
        }
    }

    /**
     * 推送上报
     *
     * @param type：推送类型
     * @param id:推送ID
     * @param interceptReason:拦截原因
     */
    public static void reportPushEvent(String type, long id, String interceptReason) {
        // push_id is the id as a decimal string, and the event is sent immediately.
        DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
        dataMap.putKeyValue("push_type", type);
        dataMap.putKeyValue("push_id", String.valueOf(id));
        dataMap.putKeyValue("intercept_reason", interceptReason);

        reportEventInternal("00279|010", true, dataMap);
    }

    /**
     * 推送拦截上报
     *
     * @param id:推送ID
     * @param interceptReason:拦截原因
     */
    public static void reportPushIntercept(long id, String interceptReason) {
        // Uses an empty push type, leaving only the id and the reason.
        reportPushEvent("", id, interceptReason);
    }

    /**
     * 获取来源方式 int
     *
     * @param intent：传入启动的intent
     * @return
     */
    public static int getFromType(Intent intent) {
        // A null intent yields 0.
        int result = 0;
        if (intent == null) {
            return result;
        }
        // Both extras default to 0 when absent.
        int from = intent.getIntExtra("from", 0);
        int noticeType = intent.getIntExtra("notice_type", 0);
        // A non-zero "from" extra wins outright. Example: from 7 with notice_type 13 returns 7.
        if (from != 0) {
            result = from;
        } else {
            // With no "from", only three notice types map to a value: 13 gives 3, 26 gives 2, 29
            // gives 5; any other value, or none, gives 0.
            if (noticeType > 0) {
                if (13 == noticeType) {
                    result = 3;
                } else if (26 == noticeType) {
                    result = 2;
                } else if (29 == noticeType) {
                    result = 5;
                }
            }
        }
        return result;
    }

    public static boolean isReportEnabled(String eventId) {
        // With the brand overridden, AnalyticsReportUtils.shouldReport must also accept the event
        // id before the preference is consulted.
        if (AppNameHelper.isBrandOverridden()) {
            if (!AnalyticsReportUtils.shouldReport(eventId)) {
                return false;
            }
        }
        // The dynamic switch defaults to true, so reporting is on until the preference is stored
        // as false.
        boolean isEnable = settings.getBoolean3("com.vivo.appstore.KEY_DATA_ANALYTICS_DYNAMIC_SWTICH", true);
        AppLog.logDebugObjects(TAG, "reportSwitch :", isEnable);
        return isEnable;
    }

    public static void reportParamsInvalid(final String eventId, final String reason, final String[] key, final String[] value) {
        // Every call logs a stack trace first, even when the reason is empty and nothing is
        // reported.
        AppLog.logDebugThrowable(TAG, "reportParamsInvalid eventId:" + eventId + " reason:" + reason, new Throwable());
        // An empty reason logs only and sends no diagnostic.
        if (TextUtils.isEmpty(reason)) {
            return;
        }
        // The diagnostic is sent from the default pool, through reportKeyValues under "00144|010".
        // Its arrays always hold four entries each, so reportKeyValues never reaches its own
        // length check and cannot call back here; a pair whose joined value is empty is just
        // dropped.
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                reportKeyValues("00144|010", true, new String[]{"eventId", "reason", "key", "value"},
                        new String[]{eventId, reason, CommonUtils.joinWithPipe(key), CommonUtils.joinWithPipe(value)});
            }
        });

    }

    /**
     * 最终下载开始上报
     *
     * @param baseAppInfo：应用信息
     */
    public static void reportFinalDownloadStart(BaseAppInfo baseAppInfo) {
        // A null app is ignored rather than reported as invalid.
        if (baseAppInfo == null) {
            return;
        }
        final List<BaseAppInfo> finalPackageList = new ArrayList<>();
        finalPackageList.add(baseAppInfo);
        reportFinalDownloadStartList(finalPackageList);
    }

    /**
     * 最终下载开始上报 （带下载列表数据）
     *
     * @param list：应用信息列表
     */
    public static void reportFinalDownloadStartList(final List<BaseAppInfo> list) {
        if (CommonUtils.isEmptyList(list)) {
            return;
        }
        // The list is copied before posting, so later changes by the caller do not reach the
        // worker.
        final List<BaseAppInfo> finalPackageList = new ArrayList<>(list);
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                String status;
                ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
                for (BaseAppInfo baseAppInfo : finalPackageList) {
                    if (baseAppInfo == null) {
                        continue;
                    }
                    // Status uses each app's own download mode, and an exception falls back to
                    // "1".
                    PackageInfo packageInfo = ApkUtils.getPackageInfo(baseAppInfo.getAppPkgName());
                    try {
                        status = DownloadMode.isNormalDownload(baseAppInfo.getDownloadMode()) ? ((packageInfo == null) ? "1" : "2") : "3";
                    } catch (Exception e) {
                        AppLog.logDebugException(TAG, "reportFinalDownloadStart e:", e);
                        status = "1";
                    }
                    String downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), baseAppInfo.getAppPkgName(), baseAppInfo.getAppId(), baseAppInfo.getPackageStatus());
                    HashMap<String, String> appMap = new HashMap<>();
                    appMap.put("id", String.valueOf(baseAppInfo.getAppId()));
                    appMap.put("package", baseAppInfo.getAppPkgName());
                    appMap.put("pkg_size", String.valueOf(baseAppInfo.getTotalSizeByApk()));
                    appMap.put("dl_id", downloadId);
                    appMap.put("status", status);
                    appMap.put("downloadFileHasObb", ObbFileUtils.hasObb(baseAppInfo.getObbInfo()) ? "1" : "0");
                    appMap.put("downloadFileHasBundle", (FeatureUtil.hasBaseFeature(baseAppInfo.getAppFeature()) ? "1" : "0"));
                    // The network type is read on the worker for each app in turn.
                    appMap.put("netType", String.valueOf(DataReportHelper.getNetworkType()));
                    // Task type bit 16 gives is_orderapp, and game_id is the order game id.
                    appMap.put("is_orderapp", DataReportHelper.boolToFlag(baseAppInfo.isTaskType(16L)));
                    appMap.put("game_id", String.valueOf(baseAppInfo.getOrderInfo().getOrderGameId()));
                    arrayList.add(appMap);
                }
                String applist = JsonParserUtil.toJsonStringFromMapList(arrayList);
                DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
                dataMap.put("applist", applist);
                // All apps go out in one immediate event under "00221|010".
                DataAnalyticsReporter.reportEventInternal("00221|010", true, dataMap);
            }
        });
    }

    /**
     * 下载成功上报
     *
     * @param context
     * @param downloadInfo：下载信息
     */
    public static void reportDownloadSuccess(Context context, DownloadInfo downloadInfo) {
        // downloadInfo is read before any null check, so it must not be null.
        String id = AutoDownloadStrategy2.getInstance().getDownloadTaskId(downloadInfo.mPackageName, "DOWNLOAD_SUCCESS");
        String pkgName = downloadInfo.mPackageName;
        int downloadMode = downloadInfo.mDownloadMode;
        PackageInfo packageInfo = ApkUtils.getPackageInfo(pkgName);
        // Status rule here differs from the other reports: a package that is not installed reports
        // "1" whatever the mode; an installed one reports "2" for normal downloads and "3"
        // otherwise.
        String status = (packageInfo == null) ? "1" : DownloadMode.isNormalDownload(downloadMode) ? "2" : "3";

        // A null context logs a warning and sends nothing, not even a diagnostic.
        if (context != null) {
            boolean hasObb = ObbFileUtils.hasObb(downloadInfo.mObbInfo);

            BaseAppInfo appInfo = DownloadPackageHelper.getAppInfoByPkgName(context, pkgName);

            // Without app info nothing is sent.
            if (appInfo == null) {
                AppLog.logWarn(TAG, "appInfo == null");
                return;
            }

            boolean baseFeature = FeatureUtil
                    .hasBaseFeature(appInfo.getAppFeature());
            String bundleFlag = baseFeature ? "1" : "0";

            String downloadStartTime = "";
            int durationS = 0;
            String downloadDuration = "";
            // The "hundred time" and start time come from DownloadPackageHelper as strings and are
            // parsed as milliseconds.
            String hundredTime = DownloadPackageHelper.getAppDownloadHundredTime(context, pkgName);
            try {
                downloadStartTime = DownloadPackageHelper.getAppDownloadTime(context, pkgName);
                if (!TextUtils.isEmpty(downloadStartTime)) {
                    long timeStamp = Long.parseLong(downloadStartTime);
                    long hundredTimeLong = 0;
                    if (!TextUtils.isEmpty(hundredTime)) {
                        hundredTimeLong = Long.parseLong(hundredTime);
                    }
                    long durationMs;
                    // The hundred-time end point is used only when all of these hold: bundle flag
                    // "1", DownloadInfo flag bit 0x2000 clear, hundred time positive and after the
                    // start, and the config switch on; otherwise the duration runs to now.
                    if ("1".equals(bundleFlag) && (downloadInfo.mFlag & 0x2000) == 0
                            && hundredTimeLong > 0 && hundredTimeLong > timeStamp
                            && AppConfigManager.getInstance().isUiNotWaitWithNewDl()) {
                        durationMs = hundredTimeLong - timeStamp;
                    } else {
                        durationMs = System.currentTimeMillis() - timeStamp;
                    }

                    // A duration of 0 or less leaves dl_duration empty and the speed window at 0.
                    if (durationMs > 0) {
                        downloadDuration = String.valueOf(durationMs);
                        // The speed window is whole seconds plus 2. Example: 4500 ms gives 4 + 2 =
                        // 6 seconds.
                        durationS = (int) ((durationMs / 1000L) + 2);
                    }
                }
            } catch (Exception e) {
                AppLog.logError(TAG, "reportDownloadSuccess duration Exception: " + e);
            }
            String downloadEndTime = String.valueOf(System.currentTimeMillis());
            // dl_pause is "1" when the download has an ETag and "0" when it has none.
            String pauseStatus = TextUtils.isEmpty(downloadInfo.mETag) ? "0" : "1";

            boolean isAuthWifi = DownloadManager.getInstance().isAuthWifiCurrentStatus();
            AppLog.logDebugObjects(TAG, "reportDownloadSuccess pkgName:", pkgName, " isAuthWifi:", isAuthWifi);
            String downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), appInfo.getAppPkgName(), appInfo.getAppId(), appInfo.getPackageStatus());
            DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance().putStatus(status)
                    .putAppId(appInfo.getAppId())
                    .putKeyValue("versionCode", String.valueOf(ApkUtils.getVersionCode(appInfo.getAppPkgName())))
                    .putKeyValue("targetVersionCode", String.valueOf(appInfo.getAppVersionCode()))
                    .putKeyValue("isPatch", DownloadHelpers.isDownloadPatch(context, appInfo.getAppPkgName()) ? OnOffValues.onValue : OnOffValues.offValue)
                    .putPackage(appInfo.getAppPkgName())
                    .putKeyValue("pkg_size", String.valueOf(appInfo.getTotalSizeByApk()))
                    .putKeyValue("authWifi", AppConstants.boolToString(isAuthWifi))
                    .putKeyValue("downloadFileHasObb", hasObb ? "1" : "0")
                    .putKeyValue("downloadFileHasBundle", bundleFlag)
                    .putDownloadId(downloadId)
                    .putKeyValue("dl_sttime", downloadStartTime)
                    .putKeyValue("dl_endtime", downloadEndTime)
                    .putKeyValue("dl_duration", downloadDuration)
                    .putKeyValue("dl_pause", pauseStatus)
                    .putKeyValue("dl_flag", String.valueOf(downloadInfo.mFlag))
                    .putAiMapContextAndTrackParam(appInfo.getAlgBuried(), appInfo.getTrackParam());

            // Self-download fields are added only when a self-download id exists for this package.
            if (!TextUtils.isEmpty(id)) {
                dataMap.putKeyValue("selfdl_id", id);
                dataMap.putKeyValue("battery", String.valueOf(AutoUpdateHelper.getBatteryPercent(AppStoreApplication.getAppContext())));
                dataMap.putKeyValue("temp", String.valueOf(TemperatureMonitor.getInstance().getTemperature()));
            }
            // The download URI and the hundred time are added only when present.
            if (!TextUtils.isEmpty(downloadInfo.mUri)) {
                dataMap.putKeyValueCompliance("cdn", downloadInfo.mUri);
            }
            if (!TextUtils.isEmpty(hundredTime)) {
                dataMap.putKeyValueCompliance("hundred_time", hundredTime);
            }

            // 上报网速信息
            try {
                // With the net speed config on, the global speed and its real recorded time come
                // from SpeedManager for the window computed above.
                if (AppConfigManager.getInstance().isNetSpeedSwitch()) {
                    GlobalSpeedInfo ginfo = SpeedManager.INSTANCE.getSpeedRecord(durationS);
                    dataMap.putKeyValueCompliance("globalNetSpeed", String.valueOf(ginfo.getGlobalSpeed()));
                    dataMap.putKeyValueCompliance("g_duration", String.valueOf(ginfo.getRealRecordTime()));

                    // The remaining computation only feeds a debug log; nothing from it is added
                    // to the payload.
                    if (ginfo.getRealRecordTime() > 0) {
                        // The measured duration plus 1 ms, in seconds. Example: "4500" gives
                        // 4.501.
                        float realDownloadTime = (NumberUtils.parseDurationMillis(downloadDuration) + 1) / 1000f;
                        if (realDownloadTime > 0) {
                            AppLog.logDebugObjects("SpeedManager", "global_duration:", durationS,
                                    "RealRecordDuration:", ginfo.getRealRecordTime(),
                                    "downloadDuration:", downloadDuration,
                                    "durationGap:", realDownloadTime - ginfo.getRealRecordTime(),
                                    "apkSize:", appInfo.getTotalSizeByApk(),
                                    "g_speed:", ginfo,
                                    "; download_speed:", (appInfo.getTotalSizeByApk() / (ginfo.getRealRecordTime() * 1024)),
                                    "realDownloadSpeed:", appInfo.getTotalSizeByApk() / (realDownloadTime * 1024));
                        }
                    }
                } else {
                    AppLog.logDebugWithTag(TAG, "NetSpeed config is closed");
                }
            } catch (Exception ex) {
                AppLog.logThrowable(TAG, ex);
            }

            String client_track_info = appInfo.getClientTrackInfo();
            dataMap.putKeyValue("client_track_info", client_track_info);
            int clientModulePosition = ReportParamTrans.getClientModulePositionFromJson(client_track_info);
            int clientPosition = ReportParamTrans.getPositionFromJson(client_track_info);
            // Type 3 marks this as the download-success variant of the SSP report.
            putExtensionAndReport(dataMap, appInfo, clientModulePosition, clientPosition, status, 3);

            dataMap.putKeyValueCompliance("play_while_update", appInfo.isTaskType(2048L) ? "1" : "0");
            // Sent immediately under "00104"; then the behaviour monitor and the commercial report
            // follow, even if the event itself was suppressed by the switch.
            reportEventInternal("00104", true, dataMap);
            BehaviorMonitorHelper.reportBehavior(status, "2", 0, pkgName);
            reportCommercialComplement(appInfo, status);
        } else {
            AppLog.logWarn(TAG, "mContext == null");
        }
    }

    /**
     * Filtered packages are skipped; otherwise status "1" sends a plain report of kind 1, and
     * other statuses send kind 0 with status, install source and first install time.
     */
    private static void reportCommercialComplement(BaseAppInfo appInfo, String status) {
        CommercialReportHelper commercialReportHelper = CommercialReportHelper.INSTANCE;
        if (commercialReportHelper.isFilteredPackage(appInfo.getAppPkgName())) {
            AppLog.logDebugObjects(TAG, "is vivo system app, not need complement report,packageName", appInfo.getAppPkgName());
            return;
        }
        // Status "1" builds the params from the app info alone.
        if ("1".equals(status)) {
            AppReportParams appReportParam = new AppReportParams(appInfo);
            commercialReportHelper.reportSingle(appReportParam, 1);
        } else {
            long installedTime = ApkUtils.getFirstInstallTime(appInfo.getAppPkgName());
            String channel = PackageUtils.getInstallerPackageName2(appInfo.getAppPkgName());
            String referer = DataReportHelper.getPackageSource(channel);
            // A first install time of 0 is sent as null instead of "0".
            AppReportParams appReportParam = new AppReportParams(appInfo, status, referer, installedTime == 0 ? null : String.valueOf(installedTime));
            commercialReportHelper.reportSingle(appReportParam, 0);
        }
    }

    /**
     * 下载失败上报
     */
    public static void reportDownloadFail(Context context, String pkgName, int downloadMode,
                                          int errorCode, String errorMsg, HashMap<String, String> errorExtra, String bundleData,
                                          boolean hasObb, int fileType) {
        // Checked up front for "00108", so a disabled switch skips the network checks below, which
        // can be slow.
        if (!isReportEnabled("00108")) {
            return;
        }
        // The caller's error map is copied, so the extra fields added below never reach it.
        HashMap<String, String> extraJsonMap = (errorExtra == null) ? new HashMap<>() : new HashMap<>(errorExtra);
        String id = AutoDownloadStrategy2.getInstance().getDownloadTaskId(pkgName, "DOWNLOAD_FAIL_TWO");

        if (context == null) {
            AppLog.logWarn(TAG, "mContext == null");
            return;
        }

        BaseAppInfo appInfo = DownloadPackageHelper.getAppInfoByPkgName(context, pkgName);

        if (appInfo == null) {
            AppLog.logWarn(TAG, "appInfo == null");
            return;
        }
        ChildJsonConfigEntity childJsonConfig = ChildJsonConfigManager.getChildJsonConfig();

        // A negative or missing fail report type from the child config keeps the default 0.
        int reportType = 0;
        if (childJsonConfig != null &&
                childJsonConfig.failReportType >= 0) {
            reportType = childJsonConfig.failReportType;
        }

        PackageInfo packageInfo = ApkUtils.getPackageInfo(pkgName);
        String status = DownloadMode.isNormalDownload(downloadMode) ? ((packageInfo == null) ? "1" : "2") : "3";

        String extraJson;
        // Type 0 on Wi-Fi, or type 1 on any network, replaces errormsg with diagnostics JSON: the
        // copied extras, a ping result, and for network type 4 the operator name plus signal
        // values. Example: type 0 on mobile data, or type 2, sends bundleData as errormsg instead.
        if ((reportType == 0 && NetUtils.isWifi(context)) || (reportType == 1)) {
            extraJsonMap.put("pingGoogle", String.valueOf(NetUtils.ping("www.google.com")));

            int networkType = NetUtils.getNetworkType(context);
            // Signal values are added only when the cell listener registers.
            if (4 == networkType) {
                extraJsonMap.put("telecom_name", NetUtils.getNetworkName(context));
                extraJsonMap.put("network", String.valueOf(networkType));
                boolean registerFlag = MobileSignalManager.getInstance().registerCellListener();
                AppLog.logDebugObjects(TAG, "registerFlag", registerFlag);
                if (registerFlag) {
                    extraJsonMap.put("RSRP", String.valueOf(MobileSignalManager.getInstance().getRsrp2()));
                    extraJsonMap.put("SNR", String.valueOf(MobileSignalManager.getInstance().getSnr()));
                }
            }
            extraJson = JsonParserUtil.toJsonString(extraJsonMap);
        } else {
            // On this branch the copied extras are not sent at all.
            extraJson = bundleData;
        }

        int switchCdn = DownloadPackageHelper.getDownloadModeFlag(AppStoreApplication.getStaticContext(), pkgName);

        String bundleFlag = FeatureUtil.hasBaseFeature(appInfo.getAppFeature()) ? "1" : "0";
        String downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), appInfo.getAppPkgName(), appInfo.getAppId(), appInfo.getPackageStatus());
        // Free external storage, sent as "freess".
        long available = StorageUtil.getAvailableExternalSpace();

        DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
        dataMap.putAppId(appInfo.getAppId());
        dataMap.put("errorcode", String.valueOf(errorCode));
        dataMap.put("versionCode", String.valueOf(ApkUtils.getVersionCode(pkgName)));
        dataMap.put("targetVersionCode", String.valueOf(appInfo.getAppVersionCode()));
        dataMap.putPackage(pkgName);
        dataMap.putStatus(status);
        dataMap.putPkgSize(appInfo.getTotalSizeByApk());
        dataMap.put("isPatch", DownloadMode.isDownloadPatch(downloadMode) ? OnOffValues.onValue : OnOffValues.offValue);
        dataMap.put("errormsg", extraJson);
        dataMap.put("downloadFileType", getDownloadFileType(fileType, downloadMode));
        dataMap.put("downloadFileHasObb", hasObb ? "1" : "0");
        dataMap.put("downloadFileHasBundle", bundleFlag);
        dataMap.put("freess", String.valueOf(available));
        dataMap.putDownloadId(downloadId);
        dataMap.put("dl_flag", String.valueOf(switchCdn));
        dataMap.put("client_track_info", appInfo.getClientTrackInfo());
        dataMap.putAiMapContextAndTrackParam(appInfo.getAlgBuried(), appInfo.getTrackParam());

        if (!TextUtils.isEmpty(id)) {
            dataMap.putKeyValue("selfdl_id", id);
            dataMap.putKeyValue("battery", String.valueOf(AutoUpdateHelper.getBatteryPercent(AppStoreApplication.getAppContext())));
            dataMap.putKeyValue("temp", String.valueOf(TemperatureMonitor.getInstance().getTemperature()));
        }
        // extensionParam only for status "1".
        putExtensionParam(dataMap, appInfo.getSSPInfo().getExtensionParam(), status);

        dataMap.putKeyValueCompliance("play_while_update", appInfo.isTaskType(2048L) ? "1" : "0");
        reportEventInternal("00108", true, dataMap);
        // The behaviour monitor receives the error code, unlike the success path, which passes 0.
        BehaviorMonitorHelper.reportBehavior(status, "2", errorCode, pkgName);

    }

    public static void reportDownloadFailDefault(final BaseAppInfo baseAppInfo, int downloadMode, int errorCode, String stack) {
        // fileType 0 makes getDownloadFileType report "0".
        reportDownloadFailAfterClick(baseAppInfo, downloadMode, errorCode, 0, stack);
    }

    /**
     * 点击后下载失败上报
     *
     * @param baseAppInfo:传入下载应用的信息
     * @param downloadMode:下载模式
     * @param errorCode:错误码
     * @param fileType:下载文件类型
     * @param stack:异常堆栈
     */
    public static void reportDownloadFailAfterClick(BaseAppInfo baseAppInfo, int downloadMode, int errorCode, int fileType, String stack) {
        // A null app or empty package name is only logged; no diagnostic is sent.
        if (baseAppInfo == null || TextUtils.isEmpty(baseAppInfo.getAppPkgName())) {
            AppLog.logDebugWithTag(TAG, "reportDownloadFail baseAppInfo is null");
            return;
        }
        String id = AutoDownloadStrategy2.getInstance().getDownloadTaskId(baseAppInfo.getAppPkgName(), "DOWNLOAD_FAIL_ONE");

        String pkgName = baseAppInfo.getAppPkgName();
        PackageInfo packageInfo = ApkUtils.getPackageInfo(pkgName);

        int switchCdn = DownloadPackageHelper.getDownloadModeFlag(AppStoreApplication.getStaticContext(), baseAppInfo.getAppPkgName());
        String status = DownloadMode.isNormalDownload(downloadMode) ? ((packageInfo == null) ? "1" : "2") : "3";

        // The Wi-Fi auth state is always put into the errormsg JSON.
        boolean isAuthWifi = DownloadManager.getInstance().isAuthWifiCurrentStatus();
        AppLog.logDebugObjects(TAG, "reportDownloadFailAfterClick pkgName:", pkgName, " errorCode:",
                errorCode, " isAuthWifi:", isAuthWifi);
        String extraJson;
        HashMap<String, String> errorExtra = new HashMap<>();
        errorExtra.put("authWifi", AppConstants.boolToString(isAuthWifi));
        // The stack is added only on Wi-Fi and cut to its first 1000 characters. Example: a
        // 2500-character stack sends characters 0 to 999.
        if (!TextUtils.isEmpty(stack) && NetUtils.isWifi(AppStoreApplication.getAppContext())) {
            String stackInfo = stack.length() > 1000
                    ? stack.substring(0, 1000) : stack;
            errorExtra.put("stack", stackInfo);
        }
        extraJson = JsonParserUtil.toJsonString(errorExtra);

        // Bundle flag here is "1" only when the app feature equals 1, while the other reports use
        // FeatureUtil.hasBaseFeature.
        String bundleData = (baseAppInfo.getAppFeature() == 1) ? "1" : "0";
        String downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), pkgName, baseAppInfo.getAppId(), baseAppInfo.getPackageStatus());

        long available = StorageUtil.getAvailableExternalSpace();

        DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
        dataMap.putAppId(baseAppInfo.getAppId());
        dataMap.put("errorcode", String.valueOf(errorCode));
        dataMap.put("versionCode", String.valueOf(ApkUtils.getVersionCode(pkgName)));
        dataMap.put("targetVersionCode", String.valueOf(baseAppInfo.getAppVersionCode()));
        dataMap.putPackage(pkgName);
        dataMap.putStatus(status);
        dataMap.putPkgSize(baseAppInfo.getTotalSizeByApk());
        dataMap.put("isPatch", DownloadMode.isDownloadPatch(downloadMode) ? OnOffValues.onValue : OnOffValues.offValue);
        dataMap.put("errormsg", extraJson);
        dataMap.put("downloadFileType", getDownloadFileType(fileType, downloadMode));
        dataMap.put("downloadFileHasObb", ObbFileUtils.hasObb(baseAppInfo.getObbInfo()) ? "1" : "0");
        dataMap.put("downloadFileHasBundle", bundleData);
        dataMap.put("freess", String.valueOf(available));
        dataMap.put("dl_flag", String.valueOf(switchCdn));
        dataMap.put("client_track_info", baseAppInfo.getClientTrackInfo());
        dataMap.putAiMapContextAndTrackParam(baseAppInfo.getAlgBuried(), baseAppInfo.getTrackParam());
        dataMap.putDownloadId(downloadId);
        if (!TextUtils.isEmpty(id)) {
            dataMap.putKeyValue("selfdl_id", id);
            dataMap.putKeyValue("battery", String.valueOf(AutoUpdateHelper.getBatteryPercent(AppStoreApplication.getAppContext())));
            dataMap.putKeyValue("temp", String.valueOf(TemperatureMonitor.getInstance().getTemperature()));
        }

        putExtensionParam(dataMap, baseAppInfo.getSSPInfo().getExtensionParam(), status);
        dataMap.putKeyValueCompliance("play_while_update", baseAppInfo.isTaskType(2048L) ? "1" : "0");
        // Same event id as reportDownloadFail; the switch is checked only inside
        // reportEventInternal, and no behaviour report follows.
        reportEventInternal("00108", true, dataMap);
    }

    /**
     * 获取下载文件类型 String
     *
     * @param type：下载文件类型
     * @param downloadMode:下载模式
     * @return
     */
    private static String getDownloadFileType(int type, int downloadMode) {
        // Maps the file type to a report code: 10 gives "2" for patch downloads and "1" otherwise,
        // 20 gives "3", 30 gives "4", anything else "0".
        switch (type) {
            case 10:
                return DownloadMode.isDownloadPatch(downloadMode) ? "2" : "1";
            case 20:
                return "3";
            case 30:
                return "4";
            default:
                return "0";
        }
    }

    /**
     * 获取下载任务状态 String
     *
     * @param packageName：包名
     * @param downloadMode:下载模式
     * @return
     */
    private static String getDownloadTaskStatus(String packageName, String downloadMode) {
        // An empty package name returns "1" without any lookup.
        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo packageInfo = ApkUtils.getPackageInfo(packageName);
            try {
                // The mode string must parse as an int; for example "abc" throws, is caught, and
                // gives "1".
                return DownloadMode.isNormalDownload(Integer.parseInt(downloadMode)) ? ((packageInfo == null) ? "1" : "2") : "3";
            } catch (Exception e) {
                AppLog.logDebugException(TAG, "getDownloadTaskStatus e:", e);
                return "1";
            }
        }
        return "1";
    }

    /*
     * 最终下载开始上报 （带下载情况数据）
     * @param downloadInfo：DownloadInfo
     * @param downloadMode：下载模式
     */
    public static void reportFinalDownloadStartInfo(DownloadInfo downloadInfo, String downloadMode) {
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.mPackageName)) {
            AppLog.logDebugWithTag(TAG, "reportFinalDownloadStart packageName is null");
            return;
        }
        AppLog.logDebugObjects(TAG, "reportFinalDownloadStart packageName:", downloadInfo.mPackageName, " downloadMode:", downloadMode);
        // Self-download id and scene are read on the caller's thread; the app info is loaded later
        // on the worker.
        final String id = AutoDownloadStrategy2.getInstance().getDownloadTaskId(downloadInfo.mPackageName, "FINAL_DOWNLOAD_START");
        final int selfdlCause = AutoDownloadStrategy2.getInstance().getPkgTaskType(downloadInfo.mPackageName);
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                // If the app info cannot be loaded the runnable returns without sending anything.
                BaseAppInfo baseAppInfo = DownloadPackageHelper.getAppInfoByPkgName(AppStoreApplication.getStaticContext(), downloadInfo.mPackageName);
                if (baseAppInfo == null) {
                    AppLog.logDebugWithTag(TAG, "reportFinalDownloadStart appInfo is null");
                    return;
                }
                String pkgName = baseAppInfo.getAppPkgName();
                PackageInfo packageInfo = ApkUtils.getPackageInfo(pkgName);
                String status;
                // Parse failure of the mode string falls back to status "1".
                try {
                    status = DownloadMode.isNormalDownload(Integer.parseInt(downloadMode)) ? ((packageInfo == null) ? "1" : "2") : "3";
                } catch (Exception e) {
                    AppLog.logDebugException(TAG, "reportFinalDownloadStart e:", e);
                    status = "1";
                }

                String downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), baseAppInfo.getAppPkgName(), baseAppInfo.getAppId(),
                        baseAppInfo.getPackageStatus());
                DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance()
                        .putAppId(baseAppInfo.getAppId())
                        .putPackage(pkgName)
                        .putPkgSize(baseAppInfo.getTotalSizeByApk())
                        .putKeyValue("status", status)
                        .putKeyValue("dl_flag", String.valueOf(downloadInfo.mFlag))
                        .putDownloadId(downloadId)
                        .putClientTrackInfo(baseAppInfo.getClientTrackInfo())
                        .putAiMapContextAndTrackParam(baseAppInfo.getAlgBuried(), baseAppInfo.getTrackParam());

                if (!TextUtils.isEmpty(id)) {
                    dataMap.putKeyValue("selfdl_id", id);
                    dataMap.putKeyValue("battery", String.valueOf(AutoUpdateHelper.getBatteryPercent(AppStoreApplication.getAppContext())));
                    dataMap.putKeyValue("temp", String.valueOf(TemperatureMonitor.getInstance().getTemperature()));
                    dataMap.putKeyValue("selfdl_scene", String.valueOf(selfdlCause));
                }

                // cdn_check "1" is added only while the user experience switch is on.
                if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
                    dataMap.putKeyValue("cdn_check", "1");
                }
                String extensionParam = baseAppInfo.getSSPInfo().getExtensionParam();
                putExtensionParam(dataMap, extensionParam, status);

                DataAnalyticsReporter.reportEventInternal("00161|010", true, dataMap);
            }
        });
    }


    /**
     * 上报下载cdn状态
     *
     * @param downloadInfo:下载信息
     */
    public static void reportDownloadCdnStatus(final DownloadInfo downloadInfo) {
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.mPackageName)) {
            AppLog.logDebugWithTag(TAG, "reportDownloadCdnStatus packageName is null");
            return;
        }
        // This whole event depends on the user experience switch.
        if (!UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            AppLog.logDebugWithTag(TAG, "UserExperienceSwitch is closed, not report");
            return;
        }
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                AppLog.logDebugObjects(TAG, "reportDownloadCdnStatus packageName:", downloadInfo.mPackageName,
                        " downloadMode:", downloadInfo.mDownloadMode);
                PackageInfo packageInfo = ApkUtils.getPackageInfo(downloadInfo.mPackageName);
                // Status starts at "1" and stays there if the mode check throws.
                String status = "1";
                try {
                    status = DownloadMode.isNormalDownload(downloadInfo.mDownloadMode) ?
                            ((packageInfo == null) ? "1" : "2") : "3";
                } catch (Exception e) {
                    AppLog.logDebugException(TAG, "reportDownloadCdnStatus e:", e);
                }
                DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
                dataMap.putPackage(downloadInfo.mPackageName)
                        .putKeyValue("status", status)
                        .putKeyValue("dl_flag", String.valueOf(downloadInfo.mFlag))
                        .putDownloadId(downloadInfo.mDownloadId)
                        .putKeyValue("cache_type", String.valueOf(downloadInfo.getCdnCacheType()))
                        .putKeyValue("is_redirect", downloadInfo.isCdnRedirect() ? "1" : "0")
                        .putKeyValue("cdn", downloadInfo.mUri);
                // Sends the cache type, redirect flag and URI straight from DownloadInfo,
                // immediately.
                reportEventInternal("00746|010", true, dataMap);
            }
        });

    }

    /**
     * 按钮按下时，点击上报
     *
     * @param buttonStatus:按钮状态码
     */
    public static void reportButtonType(int buttonStatus) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.put("button_type", String.valueOf(buttonStatus));
        // User experience route, queued and not jump; the button status is sent as its decimal
        // string.
        DataAnalyticsReporter.reportUserExperienceFull("142|002|01|010", false, false, map);
    }

    /**
     * 取消下载提示弹窗信息的上报（带下载列表数据）
     *
     * @param type：类型
     * @param subType：子类型
     * @param cancelButton：时间
     * @param downloadPkgInfo：下载应用信息
     */
    public static void reportCancelDownloadTip(final int type, final int subType, final long cancelButton, BaseAppInfo downloadPkgInfo) {
        // Wraps one app in a list; a null app makes the worker's JSON step fail.
        List<BaseAppInfo> downloadPkgList = new ArrayList<>(1);
        downloadPkgList.add(downloadPkgInfo);
        reportCancelDownloadList(type, subType, cancelButton, downloadPkgList);
    }

    /**
     * 取消下载提示弹窗信息的上报（带下载列表数据）
     *
     * @param type：类型
     * @param subType：子类型
     * @param cancelButton：时间
     * @param downloadPkgList：下载列表应用信息
     */
    public static void reportCancelDownloadList(final int type, final int subType, final long cancelButton, final List<BaseAppInfo> downloadPkgList) {
        // The list is not copied, so the worker reads whatever the list holds when it runs.
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                String applist = "";
                // Any failure while building the JSON, including a null list or a null entry, is
                // caught and leaves applist empty.
                try {
                    JSONArray versionArry = new JSONArray();
                    for (BaseAppInfo appinfo : downloadPkgList) {
                        String downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), appinfo.getAppPkgName(), appinfo.getAppId(),
                                appinfo.getPackageStatus());
                        JSONObject versionObj = new JSONObject();
                        versionObj.put("id", appinfo.getAppId());
                        versionObj.put("package", appinfo.getAppPkgName());
                        versionObj.put("dl_id", downloadId);
                        versionObj.put("status", appinfo.getDownloadStatus());
                        versionArry.put(versionObj);
                    }
                    applist = versionArry.toString();
                } catch (Exception e) {
                    AppLog.logError(TAG, " reportCancelDownloadWhenTipDialogShow json error!");
                    applist = "";
                }

                // Sent through reportKeyValues, which drops empty values, so after a JSON failure
                // the event goes out without "applist" rather than with an empty one.
                reportKeyValues("00162|010", true,
                        new String[]{"type", "subType", "time", "applist"}, new String[]{String.valueOf(type), String.valueOf(subType), String.valueOf(cancelButton), applist});
            }
        });
    }

    /**
     * 构建applist的json数据
     *
     * @param packageNameList：包名数据
     */
    public static String buildPackageListJson(List<String> packageNameList) {
        // Null or empty input returns "" rather than "[]".
        String applist = "";
        if (CommonUtils.isEmptyList(packageNameList)) {
            return applist;
        }
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        // One object per name, each holding only "package"; names are not checked, so null or
        // duplicate names appear as given.
        for (String packageName : packageNameList) {
            HashMap<String, String> appMap = new HashMap<>();
            appMap.put("package", packageName);
            arrayList.add(appMap);
        }
        applist = JsonParserUtil.toJsonStringFromMapList(arrayList);

        return applist;
    }

    /**
     * 选择类型上报
     *
     * @param chooseType：选择类型
     * @param sceneType: 场景类型
     * @param selectStatus：上报选择
     */
    public static void reportChooseEvent(String chooseType, String sceneType, int selectStatus) {
        // Passes -1, so folder_options is left out.
        reportRecommendEvent(chooseType, sceneType, selectStatus, -1);
    }

    /**
     * 选择类型上报
     *
     * @param chooseType：选择类型
     * @param sceneType: 场景类型
     * @param selectStatus：上报选择
     * @param folderOptions：文件夹选项，-1 表示不上报
     */
    public static void reportRecommendEvent(String chooseType, String sceneType, int selectStatus, int folderOptions) {
        // The map is built and the advertising id looked up inside a runnable on the default pool,
        // so the caller returns at once.
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                DataAnalyticsMap map = DataAnalyticsMap.newInstance();
                map.putKeyValue("choose_type", chooseType);
                map.putKeyValue("scene_type", sceneType);
                map.putKeyValue("recommend_status", String.valueOf(selectStatus));
                // -1 means leave folder_options out; any other value, including 0, is sent.
                if (folderOptions != -1) {
                    map.put("folder_options", String.valueOf(folderOptions));
                }
                String gaid = AdvertisingIdManager.getAdvertisingIdOrQuery(AppStoreApplication.getStaticContext());
                map.putKeyValue("gaid", gaid);
                // Immediate, and dropped when the user experience switch is off.
                DataAnalyticsReporter.reportUserExperienceEvent("00271|010", true, map);
            }
        });

    }

    public static void reportChooseType(String chooseType, String sceneType) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("choose_type", chooseType);
        map.putKeyValue("scene_type", sceneType);
        // Immediate trace event, not jump, through the user experience route.
        DataAnalyticsReporter.reportUserExperienceJump("160|002|01|010", false, map);
    }

    public static void reportDesktopFolderStatus() {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("folder_status", String.valueOf(DesktopFolderHelper.getReportDesktopFolderStatus()));
        // Queued single event, gated by the user experience switch.
        DataAnalyticsReporter.reportUserExperienceEvent("00946|010", false, map);
    }

    /**
     * 上报网络请求数据
     *
     * @param reportData：网络请求数据
     */
    public static void reportNetworkRequest(HttpMonitorData reportData) {
        // A null argument sends nothing.
        if (reportData == null) {
            return;
        }
        DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
        // Operator name, signal strength, ping response and DNS addresses come from static getters
        // on HttpMonitorData, not from this request's data.
        dataMap.put("son", HttpMonitorData.getSimOperatorName());
        dataMap.put("ss", String.valueOf(HttpMonitorData.getSignalStrength()));
        dataMap.put("wss", String.valueOf(reportData.getWifiSignalStrength()));
        dataMap.put("ps", HttpMonitorData.getPingResponse());
        dataMap.put("errStr", reportData.getErrorStr());
        dataMap.put("code", String.valueOf(reportData.getCode()));
        dataMap.put("path", reportData.getUrl());
        dataMap.put("req_type", reportData.getMethod());
        dataMap.put("reqbody_len", String.valueOf(reportData.getRequestBodyLength()));
        dataMap.put("retbody_len", String.valueOf(reportData.getResponseBodyLength()));
        dataMap.put("dns1_addr", HttpMonitorData.getDnsIp1());
        dataMap.put("dns2_addr", HttpMonitorData.getDnsIp2());
        dataMap.put("agent_type", reportData.getProxy());
        dataMap.put("server_ip", reportData.getServerIp());

        // Each network phase sends a start and end pair as the raw numbers HttpMonitorData holds.
        dataMap.put("req_st", String.valueOf(reportData.getCallStartTime()));
        dataMap.put("req_end", String.valueOf(reportData.getCallEndTime()));

        dataMap.put("con_st", String.valueOf(reportData.getConnectStartTime()));
        dataMap.put("con_end", String.valueOf(reportData.getConnectEndTime()));

        dataMap.put("dns_st", String.valueOf(reportData.getDnsStartTime()));
        dataMap.put("dns_end", String.valueOf(reportData.getDnsEndTime()));

        dataMap.put("ssl_st", String.valueOf(reportData.getSecureConnectStartTime()));
        dataMap.put("ssl_end", String.valueOf(reportData.getSecureConnectEndTime()));

        dataMap.put("hs_st", String.valueOf(reportData.getRequestHeaderStartTime()));
        dataMap.put("hs_end", String.valueOf(reportData.getRequestHeaderEndTime()));

        dataMap.put("hr_st", String.valueOf(reportData.getResponseHeaderStartTime()));
        dataMap.put("hr_end", String.valueOf(reportData.getResponseHeaderEndTime()));

        dataMap.put("bs_st", String.valueOf(reportData.getRequestBodyStartTime()));
        dataMap.put("bs_end", String.valueOf(reportData.getRequestBodyEndTime()));

        dataMap.put("br_st", String.valueOf(reportData.getResponseBodyStartTime()));
        dataMap.put("br_end", String.valueOf(reportData.getResponseBodyEndTime()));

        dataMap.put("dl_id", reportData.getDownloadId());
        dataMap.put("rec_scene_id", reportData.getScene());

        // client_req_id is added only while the user experience switch is on.
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            dataMap.put("client_req_id", reportData.getClientReqId());
        }
        // Headers are merged last, so a header whose name equals a field key above replaces that
        // field.
        Map<String, String> headerMap = reportData.getHeaders();
        if (!CommonUtils.isEmptyMap(headerMap)) {
            dataMap.putAll(headerMap);
        }

        reportEventInternal("00230|010", true, dataMap);
    }

    /**
     * 创建并构造TraceEvent对象
     *
     * @param eventId
     * @param isJump
     * @param isImmediate
     * @param key
     * @param value
     * @param pierceKey
     * @param pierceValue
     * @param isIntercept
     * @return
     */
    static TraceEvent buildTraceEventFull(String eventId, boolean isJump, boolean isImmediate, String[] key,
                                          String[] value, String[] pierceKey, String[] pierceValue, boolean isIntercept) {
        // Returns null when reporting is disabled, so callers must handle null.
        if (!isReportEnabled(eventId)) {
            return null;
        }
        AppLog.logDebugWithTag(TAG, "eventId:" + eventId + ", isJump:" + isJump + ", isImmediate:" + isImmediate + ", isIntercept:" + isIntercept);

        // Invalid plain arrays give a null params map instead of a diagnostic. Example: two keys
        // and three values build the event without plain params.
        final boolean paramValid = !CommonUtils.isEmptyArray(key) && !CommonUtils.isEmptyArray(value) && key.length == value.length;
        DataAnalyticsMap paramMap = null;
        if (paramValid) {
            paramMap = DataAnalyticsMap.newInstance()
                    .putKeyValues(key, value);
        }

        // Pierce arrays get the same check, independently of the plain arrays.
        final boolean pierceParamValid = !CommonUtils.isEmptyArray(pierceKey) && !CommonUtils.isEmptyArray(pierceValue) && pierceKey.length == pierceValue.length;
        DataAnalyticsMap pierceParamMap = null;
        if (pierceParamValid) {
            pierceParamMap = DataAnalyticsMap.newInstance()
                    .putKeyValues(pierceKey, pierceValue);
        }
        // isImmediate is only logged; the caller decides when the returned event is sent.
        return AnalyticsReportUtils.createTraceEvent(eventId, isJump ? 2 : 1,
                paramMap, pierceParamMap, isIntercept);
    }

    /**
     * A null event is ignored; otherwise it is sent immediately as a one-item list.
     */
    public static void reportSingleTraceEvent(TraceEvent event) {
        if (event == null) {
            return;
        }
        List<TraceEvent> list = new ArrayList<>();
        list.add(event);
        AnalyticsReportUtils.reportTraceEventsNow(list);
    }

    /**
     * Null or empty lists are ignored; the rest are sent immediately.
     */
    public static void reportTraceEventsNow(List<TraceEvent> eventList) {
        if (CommonUtils.isEmptyList(eventList)) {
            return;
        }
        AnalyticsReportUtils.reportTraceEventsNow(eventList);
    }

    /**
     * Null or empty lists are ignored; the rest are queued.
     */
    public static void reportTraceEventList(List<TraceEvent> eventList) {
        if (CommonUtils.isEmptyList(eventList)) {
            return;
        }
        AnalyticsReportUtils.reportTraceEvents(eventList);
    }

    /**
     * Merges the events into one and queues it; nothing is sent when the merge yields null.
     */
    public static void reportMergedTraceEvent(List<TraceEvent> eventList, String paramKey) {
        TraceEvent traceEvent = mergeTraceEvents(eventList, paramKey);
        if (traceEvent == null) {
            return;
        }
        ArrayList<TraceEvent> list = new ArrayList<>();
        list.add(traceEvent);
        reportTraceEventList(list);
    }

    /**
     * Same merge, but the result is sent immediately.
     */
    public static void reportMergedTraceEventNow(List<TraceEvent> eventList, String paramKey) {
        TraceEvent traceEvent = mergeTraceEvents(eventList, paramKey);
        if (traceEvent == null) {
            return;
        }
        reportSingleTraceEvent(traceEvent);
    }

    /**
     * 将各事件中同一参数合并为JSON数组，写入第一个事件后重新构造事件
     */
    private static TraceEvent mergeTraceEvents(List<TraceEvent> eventList, String paramKey) {
        if (CommonUtils.isEmptyList(eventList)) {
            return null;
        }
        String mergedParam;
        // The value under paramKey in each event must parse as a JSON object. Example: values
        // {"id":1} and {"id":2} become [{"id":1},{"id":2}].
        try {
            JSONArray array = new JSONArray();
            Iterator<TraceEvent> iterator = eventList.iterator();
            while (iterator.hasNext()) {
                Event event = iterator.next();
                // A missing key or a value that is not a JSON object throws, and the whole merge
                // falls back to an empty string.
                array.put(new JSONObject(event.getParams().get(paramKey)));
            }
            mergedParam = array.toString();
        } catch (Exception e) {
            AppLog.logError(TAG, "getTraceEvent json error!");
            mergedParam = "";
        }
        // The result is built from the first event only: its id, jump flag, intercept flag and
        // params, so params held only by the other events are not kept.
        return copyTraceEventWithParam(eventList.get(0), paramKey, mergedParam);
    }

    private static TraceEvent copyTraceEventWithParam(TraceEvent event, String key, String value) {
        // The merged value is put into the map returned by getParams and then passed on as the new
        // event's params.
        Map<String, String> params = event.getParams();
        params.put(key, value);
        // Pierce is taken as true when the source event has any pierce params; the pierce values
        // themselves are not passed on.
        return AnalyticsReportUtils.createTraceEventWithParams(event.getEventId(), event.isJump() ? 2 : 1, params,
                !CommonUtils.isEmptyMap(event.getPierceParams()), event.isInterceptPierce());
    }

    /**
     * Returns null when reporting is disabled; the event has no pierce params.
     */
    public static TraceEvent buildTraceEventSimple(String eventId, boolean isJump, boolean isIntercept,
                                                   DataAnalyticsMap paramMap) {
        if (!isReportEnabled(eventId)) {
            return null;
        }
        return AnalyticsReportUtils.createTraceEvent(eventId, isJump ? 2 : 1,
                paramMap, null, isIntercept);
    }

    /**
     * 构造TraceEvent对象
     *
     * @param eventId
     * @param isJump
     * @param isImmediate
     * @param key
     * @param value
     * @param isIntercept
     * @return
     */
    @Deprecated
    public static TraceEvent buildTraceEventLegacy(String eventId, boolean isJump, boolean isImmediate,
                                                   String[] key, String[] value, boolean isIntercept) {
        // Same as buildTraceEventFull with no pierce arrays.
        return buildTraceEventFull(eventId, isJump, isImmediate, key, value, null, null, isIntercept);
    }

    /**
     * 构造TraceEvent对象
     *
     * @param eventId
     * @param appInfo
     * @param paramMap
     * @param isIntercept
     * @return
     */
    public static TraceEvent buildTraceEvent(String eventId, BaseAppInfo appInfo, DataAnalyticsMap paramMap, boolean isIntercept) {
        if (!isReportEnabled(eventId)) {
            return null;
        }
        // A null map is replaced with a new one; a map passed in receives the app fields itself.
        if (paramMap == null) {
            paramMap = DataAnalyticsMap.newInstance();
        }
        // A null app just leaves out the request id, algorithm message, data source and data nt.
        if (appInfo != null) {
            paramMap.putRequestId(appInfo.getRequestId());
            paramMap.putAlgMessage(appInfo.getAlgMessage());
            paramMap.putDataSrc(appInfo.getDataSrcType());
            paramMap.putDataNt(appInfo.getDataNt());
        }
        // Type 1 and pierce false are fixed here, whatever the caller wanted.
        return AnalyticsReportUtils.createTraceEventWithParams(eventId, 1,
                paramMap, false, isIntercept);
    }

    @Deprecated
    public static TraceEvent buildTraceEventWithArrays(String eventId, BaseAppInfo appInfo, String[] key, String[] value, boolean isIntercept) {
        if (!isReportEnabled(eventId)) {
            return null;
        }
        // A length mismatch is rejected only when both arrays are non-empty; then a diagnostic is
        // sent and null returned.
        if (!CommonUtils.isEmptyArray(key) && !CommonUtils.isEmptyArray(value)) {
            if (key.length != value.length) {
                reportParamsInvalid(eventId, "lengthDiff", key, value);
                AppLog.logWarn(TAG, "keys.length != values.length");
                return null;
            }
        }

        DataAnalyticsMap paramMap = DataAnalyticsMap.newInstance();
        // If either array is empty the event is still built, just without the array params.
        if (!CommonUtils.isEmptyArray(key)
                && !CommonUtils.isEmptyArray(value)) {
            paramMap.putKeyValues(key, value);
        }
        if (appInfo != null) {
            paramMap.putRequestId(appInfo.getRequestId());
            paramMap.putAlgMessage(appInfo.getAlgMessage());
            paramMap.putDataSrc(appInfo.getDataSrcType());
            paramMap.putDataNt(appInfo.getDataNt());
        }
        return AnalyticsReportUtils.createTraceEventWithParams(eventId, 1,
                paramMap, false, isIntercept);
    }

    public static void reportEventWithInfoFlags(String eventId, BaseAppInfo appInfo,
                                                DataAnalyticsMap paramMap, boolean isIntercept, boolean isImmediate,
                                                boolean isJump, boolean isPierce) {
        // Includes the app id.
        reportEventWithInfoCore(eventId, appInfo, paramMap, isIntercept, isImmediate, isJump, isPierce, true);
    }

    public static void reportEventWithInfoCore(String eventId, BaseAppInfo appInfo,
                                               DataAnalyticsMap paramMap, boolean isIntercept, boolean isImmediate,
                                               boolean isJump, boolean isPierce, boolean withAppId) {
        // appInfo is dereferenced while building the list, so it must not be null.
        if (!isReportEnabled(eventId)) {
            return;
        }

        List<TraceEvent> list = buildTraceEventList(eventId, appInfo, paramMap, isIntercept, isJump, isPierce, withAppId);
        reportTraceEventsSwitch(isImmediate, list);
    }

    /**
     * 把TraceEvent对象放入队列上报，并根据isImmediately参数决定是否需要立刻上报
     *
     * @param eventList
     * @param isImmediately 如果为true，立刻将事件上报，否则会排队上报
     */
    private static void reportTraceEventsSwitch(boolean isImmediately, List<TraceEvent> eventList) {
        // true sends the list now; false queues it.
        if (isImmediately) {
            AnalyticsReportUtils.reportTraceEventsNow(eventList);
        } else {
            AnalyticsReportUtils.reportTraceEvents(eventList);
        }
    }

    /**
     * @description 获取打点上报对象
     */
    private static List<TraceEvent> buildTraceEventList(String eventId, BaseAppInfo baseAppInfo, DataAnalyticsMap paramMap,
                                                        boolean isIntercept, boolean isJump,
                                                        boolean isPierce, boolean withAppId) {
        // Always returns a list holding exactly one event; the list form fits
        // reportTraceEventsSwitch.
        List<TraceEvent> mList = new ArrayList<>();
        if (paramMap == null) {
            paramMap = DataAnalyticsMap.newInstance();
        }
        // withAppId false leaves the app id out; request id, algorithm message, data nt and
        // tracking fields are added either way.
        if (withAppId) {
            paramMap.putAppId(baseAppInfo.getAppId());
        }
        paramMap.putRequestId(baseAppInfo.getRequestId());
        paramMap.putAlgMessage(baseAppInfo.getAlgMessage());
        paramMap.putDataNt(baseAppInfo.getDataNt());
        paramMap.putAiMapContextAndTrackParam(baseAppInfo.getAlgBuried(), baseAppInfo.getTrackParam());

        // The two branches differ only in type: 2 for jump, 1 otherwise.
        TraceEvent traceEvent = isJump ?
                AnalyticsReportUtils.createTraceEventWithParams(eventId, 2,
                        paramMap, isPierce, isIntercept) :
                AnalyticsReportUtils.createTraceEventWithParams(eventId, 1,
                        paramMap, isPierce, isIntercept);

        mList.add(traceEvent);
        return mList;
    }

    public static void reportTraceEventPierce(String eventId, boolean isJump, boolean isImmediate, DataAnalyticsMap paramMap,
                                              DataAnalyticsMap pierceMap, boolean isIntercept) {
        // Plain and pierce maps go into one event, sent now or queued as isImmediate says.
        if (!isReportEnabled(eventId)) {
            return;
        }
        AppLog.logDebugWithTag(TAG, "eventId:" + eventId + ", isJump:" + isJump + ", isImmediate:" + isImmediate + ", isIntercept:" + isIntercept);
        AppLog.logDebugWithTag(TAG, "eventId:" + eventId + ", unPierceMap:" + paramMap + ", pierceMap:" + pierceMap);

        TraceEvent traceEvent = AnalyticsReportUtils.createTraceEvent(eventId,
                isJump ? 2 : 1,
                paramMap, pierceMap, isIntercept);
        if (isImmediate) {
            AnalyticsReportUtils.reportTraceEventNow(traceEvent);
        } else {
            AnalyticsReportUtils.reportTraceEvent(traceEvent);
        }
    }

    public static void reportTraceEventPierceChecked(String eventId, boolean isJump, boolean isImmediate, DataAnalyticsMap paramMap,
                                                     DataAnalyticsMap pierceMap, boolean isIntercept) {
        // Adds the user experience switch on top of reportTraceEventPierce's own check.
        if (!UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            AppLog.logDebugWithTag(TAG, "UserExperienceSwitch is closed, not report");
            return;
        }
        reportTraceEventPierce(eventId, isJump, isImmediate, paramMap, pierceMap, isIntercept);
    }

    /**
     * Immediate pierce event, with isIntercept false despite the name.
     */
    public static void reportEventPierceIntercept(String eventId, boolean isJump, DataAnalyticsMap paramMap) {
        reportEventCore(eventId, isJump, true, paramMap, true);
    }

    /**
     * Queued pierce event.
     */
    public static void reportEventPierce(String eventId, boolean isJump, DataAnalyticsMap paramMap) {
        reportEventCore(eventId, isJump, false, paramMap, true);
    }

    @Deprecated
    public static void reportEventWithHashMapJumpDeprecatedPlaceholder() {
    }

    /**
     * Always immediate with isIntercept false; the map goes through as given.
     */
    public static void reportEventWithHashMapJump(String eventId, boolean isPierce, boolean isJump, HashMap<String, String> params) {
        reportEventParams(eventId, isPierce, isJump, true, params, false);
    }

    /**
     * 首次下载进度上报
     *
     * @param info：下载信息
     * @param downloadMode：下载模式
     */
    public static void reportFirstDownloadProgress(final DownloadInfo info, final String downloadMode) {
        // A null info or empty package name sends nothing.
        if (info == null || TextUtils.isEmpty(info.mPackageName)) {
            AppLog.logDebugWithTag(TAG, "onReportFirstDownloadProgress packageName is null");
            return;
        }

        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                String status = getDownloadTaskStatus(info.mPackageName, downloadMode);
                // Cache queried with app id -1 and status 0.
                String downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), info.mPackageName, -1L, 0);
                DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance()
                        .putPackage(info.mPackageName)
                        .putDownloadId(downloadId)
                        .putKeyValue("status", status)
                        .putKeyValue("dl_flag", String.valueOf(info.mFlag));

                DataAnalyticsReporter.reportEventInternal(
                        "00832|010",
                        true,
                        dataMap);
            }
        });
    }

    public static void reportWifiStatus(String status) {
        // Queued, non-pierce key-value event; an empty status sends a diagnostic instead.
        reportKeyValueEvent("019|006|01|010", false, "wifi_status", status);
    }

    /**
     * baseAppInfo must not be null; it is read before anything else.
     */
    public static void reportPatchError(BaseAppInfo baseAppInfo, int errorCode, int patchVersion) {
        String downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), baseAppInfo.getAppPkgName(), baseAppInfo.getAppId(), baseAppInfo.getPackageStatus());
        DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
        dataMap.putAppId(baseAppInfo.getAppId());
        dataMap.putPackage(baseAppInfo.getAppPkgName());
        dataMap.putKeyValue("errorcode", String.valueOf(errorCode));
        dataMap.putKeyValue("versionCode", String.valueOf(ApkUtils.getVersionCode(baseAppInfo.getAppPkgName())));
        dataMap.putKeyValue("targetVersionCode", String.valueOf(baseAppInfo.getAppVersionCode()));
        dataMap.putKeyValue("dl_id", downloadId);
        dataMap.putKeyValue("patchVer", String.valueOf(patchVersion));
        dataMap.putKeyValueCompliance("play_while_update", baseAppInfo.isTaskType(2048L) ? "1" : "0");
        // Sent immediately under "00109".
        reportEventInternal("00109", true, dataMap);
    }

    public static void reportDownloadNetworkStop(String packageName, String downloadMode, int type, int errorCode, String errorMsg) {
        if (TextUtils.isEmpty(packageName)) {
            AppLog.logDebugWithTag(TAG, "onReportDownloadNetWorkStop packageName is null");
            return;
        }

        AppLog.logDebugObjects(TAG, "onReportDownloadNetWorkStop packageName:", packageName, " downloadMode:", downloadMode, " type:", type);
        // Task size, self-download id and network type are read on the caller's thread before
        // posting.
        final long taskSize = PackageStatusManager.getInstance().getTaskSize(packageName);
        final String id = AutoDownloadStrategy2.getInstance().getDownloadTaskId(packageName, "DOWNLOAD_NETWORK_STOP");

        int networkType = DataReportHelper.getNetworkType();

        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                String status = "1";
                // App info comes from StoreDbCache here, not DownloadPackageHelper; a missing
                // entry ends the runnable silently.
                BaseAppInfo baseAppInfo = StoreDbCache.getInstance().getBaseAppInfo(packageName);
                if (baseAppInfo == null) {
                    AppLog.logDebugWithTag(TAG, "reportFinalDownloadStart appInfo is null");
                    return;
                }
                String pkgName = baseAppInfo.getAppPkgName();
                PackageInfo packageInfo = ApkUtils.getPackageInfo(pkgName);
                // Mode-string parse failures fall back to status "1".
                try {
                    status = DownloadMode.isNormalDownload(Integer.parseInt(downloadMode)) ? ((packageInfo == null) ? "1" : "2") : "3";
                } catch (Exception e) {
                    AppLog.logDebugException(TAG, "reportFinalDownloadStart e:", e);
                    status = "1";
                }
                int switchCdn = DownloadPackageHelper.getDownloadModeFlag(AppStoreApplication.getStaticContext(), pkgName);
                DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
                dataMap.putAppId(baseAppInfo.getAppId());
                dataMap.putStatus(status);
                dataMap.putPackage(pkgName);
                dataMap.putPkgSize(baseAppInfo.getTotalSizeByApk());
                dataMap.put("type", String.valueOf(type));
                dataMap.putDownloadId(ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), baseAppInfo.getAppPkgName(), baseAppInfo.getAppId(),
                        baseAppInfo.getPackageStatus()));
                dataMap.put("downloadFileHasObb", ObbFileUtils.hasObb(baseAppInfo.getObbInfo()) ? "1" : "0");
                dataMap.put("downloadFileHasBundle", FeatureUtil.hasBaseFeature(baseAppInfo.getAppFeature()) ? "1" : "0");
                dataMap.put("has_dlsize", String.valueOf(0 == taskSize ? 0 : 1));
                dataMap.putKeyValue("dl_status", String.valueOf(baseAppInfo.getPackageStatus()));
                dataMap.putKeyValue("errcode", String.valueOf(errorCode));
                // selfdl_id is put even when empty; how an empty value is stored is left to
                // putKeyValue.
                dataMap.putKeyValue("selfdl_id", id);
                dataMap.putKeyValue("netType", String.valueOf(networkType));
                dataMap.putKeyValue("dl_flag", String.valueOf(switchCdn));
                dataMap.putKeyValue("errormsg", errorMsg);
                dataMap.putKeyValue("client_track_info", baseAppInfo.getClientTrackInfo());
                dataMap.putAiMapContextAndTrackParam(baseAppInfo.getAlgBuried(), baseAppInfo.getTrackParam());
                putExtensionParam(dataMap, baseAppInfo.getSSPInfo().getExtensionParam(), status);

                // Sent immediately under "00160|010".
                reportEventInternal("00160|010", true, dataMap);
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // The names below are the ones callers of other versions use (once AnalyticsReporter in
    // com.vivo.appstore.model.analytics and analytics); each hands on to the method above that
    // takes the same arguments.
    // ---------------------------------------------------------------------------------------

    private static DataAnalyticsMap toMap(String[] key, String[] value) {
        // Pairs up to the shorter array and tolerates nulls. Example: three keys and two values
        // give two entries; a null array gives an empty map. Unlike reportEventArraysCore, nothing
        // is rejected.
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        if (key != null && value != null) {
            for (int i = 0; i < Math.min(key.length, value.length); i++) {
                map.put(key[i], value[i]);
            }
        }
        return map;
    }

    public static TraceEvent buildEvent(String eventId, boolean isJump, boolean isImmediate,
                                        String[] key, String[] value, boolean isIntercept) {
        // These builders return null when reporting is disabled and build without params when the
        // arrays are invalid.
        return buildTraceEventLegacy(eventId, isJump, isImmediate, key, value, isIntercept);
    }

    public static TraceEvent buildTraceEvent(String eventId, boolean isJump, boolean isImmediate,
                                             String[] key, String[] value, boolean isIntercept) {
        return buildTraceEventLegacy(eventId, isJump, isImmediate, key, value, isIntercept);
    }

    public static TraceEvent createTraceEvent(String eventId, boolean isJump, boolean isImmediate,
                                              String[] key, String[] value, boolean isIntercept) {
        return buildTraceEventLegacy(eventId, isJump, isImmediate, key, value, isIntercept);
    }

    public static TraceEvent createTraceEvent(String eventId, BaseAppInfo appInfo, DataAnalyticsMap paramMap,
                                              boolean isIntercept) {
        // App fields are added to the given map, or to a new one when it is null.
        return buildTraceEvent(eventId, appInfo, paramMap, isIntercept);
    }

    public static TraceEvent buildExposureEvent(String eventId, BaseAppInfo appInfo, DataAnalyticsMap paramMap,
                                                boolean isIntercept) {
        return buildTraceEvent(eventId, appInfo, paramMap, isIntercept);
    }

    public static TraceEvent createAppTraceEvent(String eventId, BaseAppInfo appInfo, String[] key, String[] value,
                                                 boolean isIntercept) {
        // Rejects mismatched non-empty arrays with a diagnostic and null; otherwise builds a type
        // 1 event.
        return buildTraceEventWithArrays(eventId, appInfo, key, value, isIntercept);
    }

    /** Single events with key/value arrays (ids like "00183|010"). */
    public static void onTraceEvent(String eventId, boolean isImmediate, String[] key, String[] value) {
        // These wrappers use the single-event route, which still sends the event when the arrays
        // are empty.
        reportKeyValues(eventId, isImmediate, key, value);
    }

    public static void reportEvent(String eventId, boolean isImmediate, String[] key, String[] value) {
        reportKeyValues(eventId, isImmediate, key, value);
    }

    public static void reportTraceEvent(String eventId, boolean isImmediate, String[] key, String[] value) {
        reportKeyValues(eventId, isImmediate, key, value);
    }

    public static void reportSingleEvent(String eventId, boolean isImmediate, String[] key, String[] value) {
        reportKeyValues(eventId, isImmediate, key, value);
    }

    public static void reportSingleEventWithParams(String eventId, boolean isImmediate, String[] key, String[] value) {
        reportKeyValues(eventId, isImmediate, key, value);
    }

    public static void reportWithParams(String eventId, boolean isImmediate, String[] key, String[] value) {
        reportKeyValues(eventId, isImmediate, key, value);
    }

    /** Trace events with key/value arrays (ids like "030|001|01|010"). */
    public static void reportEventArrayFalse(String eventId, boolean isJump, String[] key, String[] value) {
        // These wrappers use the trace route instead, which drops the event when the arrays are
        // empty or of different lengths; both queue non-pierce events.
        reportEventArrays(eventId, false, isJump, false, key, value);
    }

    public static void reportTrackEvent(String eventId, boolean isJump, String[] key, String[] value) {
        reportEventArrays(eventId, false, isJump, false, key, value);
    }

    public static void reportClickEvent(String eventId, boolean isJump, String[] key, String[] value) {
        reportEventArrays(eventId, false, isJump, false, key, value);
    }

    public static void reportWithKeyValues(String eventId, boolean isJump, String[] key, String[] value) {
        reportEventArrays(eventId, false, isJump, false, key, value);
    }

    /** Events with a map, sent now or later as the flag says. */
    public static void reportEvent(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        // Every map overload in this group ends in reportEventInternal, so an empty map is sent as
        // null params.
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void report(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void reportAction(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void reportExposure(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void reportExposeEvent(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void reportExposureEvent(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void reportEventView(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void reportEventData(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void reportEventWithMap(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void reportEventNoCheck(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void reportTrace(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void reportTraceEvent(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void traceEvent(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void reportMapEvent(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void reportIncompatibleApp(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void reportClick(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void reportClickEvent(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void reportSingleEvent(String eventId, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventInternal(eventId, isImmediate, paramMap);
    }

    public static void reportSingleEvent(String eventId, boolean isImmediate) {
        // No params; queued or immediate as asked.
        reportEventInternal(eventId, isImmediate, null);
    }

    /** Events without params. */
    public static void reportSimpleClick(String eventId, boolean isJump) {
        // These send queued, non-pierce events with no params.
        reportEventFlag(eventId, isJump);
    }

    public static void trackEvent(String eventId, boolean isJump) {
        reportEventFlag(eventId, isJump);
    }

    public static void reportClickEvent(String eventId, boolean isJump) {
        reportEventFlag(eventId, isJump);
    }

    /** Trace events with plain and pierce params. */
    public static void reportEvent(String eventId, boolean isJump, boolean isImmediate, DataAnalyticsMap paramMap,
                                   DataAnalyticsMap pierceMap, boolean isIntercept) {
        // Plain and pierce maps are passed unchanged.
        reportTraceEventPierce(eventId, isJump, isImmediate, paramMap, pierceMap, isIntercept);
    }

    public static void reportClickEvent(String eventId, boolean isJump, boolean isImmediate, DataAnalyticsMap paramMap,
                                        DataAnalyticsMap pierceMap, boolean isIntercept) {
        reportTraceEventPierce(eventId, isJump, isImmediate, paramMap, pierceMap, isIntercept);
    }

    public static void reportTraceClick(String eventId, boolean isJump, boolean isImmediate, DataAnalyticsMap paramMap,
                                        DataAnalyticsMap pierceMap, boolean isIntercept) {
        reportTraceEventPierce(eventId, isJump, isImmediate, paramMap, pierceMap, isIntercept);
    }

    public static void reportClick(String eventId, boolean isJump, boolean isImmediate, String[] key, String[] value,
                                   String[] pierceKey, String[] pierceValue, boolean isIntercept) {
        // Array forms are paired with toMap first, so mismatched lengths are trimmed rather than
        // rejected, and null arrays become empty maps.
        reportTraceEventPierce(eventId, isJump, isImmediate, toMap(key, value), toMap(pierceKey, pierceValue), isIntercept);
    }

    public static void reportClickEvent(String eventId, boolean isJump, boolean isImmediate, String[] key,
                                        String[] value, String[] pierceKey, String[] pierceValue, boolean isIntercept) {
        reportTraceEventPierce(eventId, isJump, isImmediate, toMap(key, value), toMap(pierceKey, pierceValue), isIntercept);
    }

    /** Trace events with a map and no pierce params. */
    public static void reportClick(String eventId, boolean isJump, boolean isImmediate, DataAnalyticsMap paramMap) {
        // Non-pierce trace event; isIntercept is false.
        reportEventCore(eventId, isJump, isImmediate, paramMap, false);
    }

    public static void reportEvent(String eventId, boolean isJump, boolean isImmediate, DataAnalyticsMap paramMap) {
        reportEventCore(eventId, isJump, isImmediate, paramMap, false);
    }

    /** Events about one app: its id and package join the params. */
    public static void reportEvent(String eventId, BaseAppInfo appInfo, DataAnalyticsMap paramMap) {
        // Queued, not jump, not pierce, isIntercept false; appInfo must not be null.
        reportEventWithInfoFlags(eventId, appInfo, paramMap, false, false, false, false);
    }

    public static void reportEventWithInfo(String eventId, BaseAppInfo appInfo, DataAnalyticsMap paramMap) {
        reportEventWithInfoFlags(eventId, appInfo, paramMap, false, false, false, false);
    }

    public static void reportMapEvent(String eventId, BaseAppInfo appInfo, DataAnalyticsMap paramMap) {
        reportEventWithInfoFlags(eventId, appInfo, paramMap, false, false, false, false);
    }

    public static void reportEventWithOptions(String eventId, BaseAppInfo appInfo, DataAnalyticsMap paramMap,
                                              boolean isIntercept, boolean isImmediate) {
        // Caller picks intercept and timing; jump and pierce stay off.
        reportEventWithInfoFlags(eventId, appInfo, paramMap, isIntercept, isImmediate, false, false);
    }

    public static void reportClick(String eventId, BaseAppInfo appInfo, DataAnalyticsMap paramMap, boolean isIntercept,
                                   boolean isImmediate, boolean isJump, boolean isPierce) {
        reportEventWithInfoFlags(eventId, appInfo, paramMap, isIntercept, isImmediate, isJump, isPierce);
    }

    public static void reportItemClick(String eventId, BaseAppInfo appInfo, DataAnalyticsMap paramMap,
                                       boolean isIntercept, boolean isImmediate, boolean isJump, boolean isPierce) {
        reportEventWithInfoFlags(eventId, appInfo, paramMap, isIntercept, isImmediate, isJump, isPierce);
    }

    public static void reportEvent(String eventId, BaseAppInfo appInfo, String[] key, String[] value,
                                   boolean isIntercept, boolean isImmediate, boolean isJump, boolean isPierce) {
        // Arrays are paired leniently with toMap before the app fields are added.
        reportEventWithInfoFlags(eventId, appInfo, toMap(key, value), isIntercept, isImmediate, isJump, isPierce);
    }

    public static void reportClick(String eventId, BaseAppInfo appInfo, String[] key, String[] value,
                                   boolean isIntercept, boolean isImmediate, boolean isJump, boolean isPierce) {
        reportEventWithInfoFlags(eventId, appInfo, toMap(key, value), isIntercept, isImmediate, isJump, isPierce);
    }

    public static void reportKeyValueEvent(String eventId, BaseAppInfo appInfo, String[] key, String[] value,
                                           boolean isIntercept, boolean isImmediate, boolean isJump, boolean isPierce) {
        reportEventWithInfoFlags(eventId, appInfo, toMap(key, value), isIntercept, isImmediate, isJump, isPierce);
    }

    public static void reportAppClick(String eventId, BaseAppInfo appInfo, String[] key, String[] value,
                                      boolean isIntercept, boolean isImmediate, boolean isJump, boolean isPierce,
                                      boolean withAppId) {
        // The only array overloads that let the caller leave out the app id.
        reportEventWithInfoCore(eventId, appInfo, toMap(key, value), isIntercept, isImmediate, isJump, isPierce, withAppId);
    }

    public static void reportKeyValueEventWithOptions(String eventId, BaseAppInfo appInfo, String[] key,
                                                      String[] value, boolean isIntercept, boolean isImmediate,
                                                      boolean isJump, boolean isPierce, boolean withAppId) {
        reportEventWithInfoCore(eventId, appInfo, toMap(key, value), isIntercept, isImmediate, isJump, isPierce, withAppId);
    }

    /** Download clicks. */
    public static void reportDownload(String eventId, BaseAppInfo appInfo, DataAnalyticsMap paramMap,
                                      boolean isPierce, boolean needUpdate, boolean isIntercept) {
        // Same checks and worker posting as reportDownloadClickExtra.
        reportDownloadClickExtra(eventId, appInfo, paramMap, isPierce, needUpdate, isIntercept);
    }

    public static void reportDownload(String eventId, BaseAppInfo appInfo, int position) {
        // Adds "position" and reports a non-pierce download click with the update flag.
        reportPositionClick(eventId, appInfo, position);
    }

    public static void reportDownloadEvent(String eventId, BaseAppInfo appInfo, int position) {
        reportPositionClick(eventId, appInfo, position);
    }

    public static void reportDownloadEventWithPosition(String eventId, BaseAppInfo appInfo, int position,
                                                       String extraKey, String extraValue) {
        reportPositionClickExtra(eventId, appInfo, position, extraKey, extraValue);
    }

    public static void reportAppList(String eventId, List<Map<String, Object>> appInfoList, String paramName,
                                     String paramValue, BaseAppInfo baseAppInfo) {
        // Sends immediately with isJump true.
        reportAppListEvent(eventId, appInfoList, paramName, paramValue, baseAppInfo);
    }

    public static void reportPatchFail(BaseAppInfo baseAppInfo, int errorCode, int patchVersion) {
        // appInfo must not be null.
        reportPatchError(baseAppInfo, errorCode, patchVersion);
    }

    /** Ready trace events. */
    public static void reportEvent(TraceEvent event) {
        // A null event is ignored; otherwise it is sent immediately.
        reportSingleTraceEvent(event);
    }

    public static void reportTraceEvent(TraceEvent event) {
        reportSingleTraceEvent(event);
    }

    public static void reportTraceEvents(List<TraceEvent> eventList) {
        reportTraceEventList(eventList);
    }

    public static void reportDelayedTraceEvents(List<TraceEvent> eventList) {
        // Queued, despite the name; there is no delay beyond the normal queue.
        reportTraceEventList(eventList);
    }

    public static void reportTraceEvent(List<TraceEvent> eventList, String paramKey) {
        // Merges by paramKey and queues the result.
        reportMergedTraceEvent(eventList, paramKey);
    }

    public static void reportTraceEventWithKey(List<TraceEvent> eventList, String paramKey) {
        reportMergedTraceEvent(eventList, paramKey);
    }

    /** Download-source marks on a parser ("explicitApp" and the like): see DownloadFromReporter. */
    public static void put(app.parser.BaseJsonParser parser, String triggerPageTag, int downloadWhere) {
        // Both names forward to DownloadFromReporter.reportDownload with the same arguments.
        DownloadFromReporter.reportDownload(parser, triggerPageTag, downloadWhere);
    }

    public static void putParam(app.parser.BaseJsonParser parser, String triggerPageTag, int downloadWhere) {
        DownloadFromReporter.reportDownload(parser, triggerPageTag, downloadWhere);
    }

    /** Exposure of a list of apps: each app (id, package, 1-based position, the extra params) is one entry. */
    public static void reportAppListExposure(String eventId, List<? extends BaseAppInfo> apps, String paramName,
                                             String paramValue, Map<String, Object> extra, boolean isJump) {
        // Each non-null app becomes one entry; nulls are skipped but still count toward the
        // positions.
        List<Map<String, Object>> appInfoList = new ArrayList<>();
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                BaseAppInfo info = apps.get(i);
                if (info == null) {
                    continue;
                }
                Map<String, Object> item = new HashMap<>();
                item.put("id", String.valueOf(info.getAppId()));
                item.put("package", info.getAppPkgName());
                // Position is the app's index plus one, so a null at index 0 makes the first
                // entry's position "2".
                item.put("position", String.valueOf(i + 1));
                if (extra != null) {
                    // Extra entries are merged after id, package and position, so an extra key
                    // with one of those names replaces it.
                    item.putAll(extra);
                }
                appInfoList.add(item);
            }
        }
        // The list's request fields come from its first app, which reportAppListWithInfo needs.
        if (appInfoList.isEmpty()) {
            // Returning here also covers a null list, before the loop below would iterate over it.
            return;
        }
        BaseAppInfo first = null;
        // The first non-null app supplies the request fields for the whole list.
        for (BaseAppInfo info : apps) {
            if (info != null) {
                first = info;
                break;
            }
        }
        // Sent immediately, jump as the caller asks.
        reportAppListWithInfo(eventId, appInfoList, paramName, paramValue, first, isJump);
    }

    public static void reportExposure(String eventId, List<? extends BaseAppInfo> apps, String paramName,
                                      String paramValue, Map<String, Object> extra, boolean isJump) {
        reportAppListExposure(eventId, apps, paramName, paramValue, extra, isJump);
    }

    public static int getFrom(Intent intent) {
        // Both names return exactly what getFromType returns.
        return getFromType(intent);
    }

    public static int getCleanFrom(Intent intent) {
        return getFromType(intent);
    }

    public static void reportTraceEvent(String eventId, boolean isJump, String[] key, String[] value,
                                        boolean isIntercept) {
        // Non-pierce and immediate, keeping the caller's isIntercept.
        reportEventArrayIntercept(eventId, isJump, key, value, isIntercept);
    }
}
