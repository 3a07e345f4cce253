/*
 * Sends analytics events for one screen in one of two modes, chosen once at construction.
 * Half-screen mode (pageType 2) uses the "107|…" event ids. Any other pageType uses the "097|…"
 * ids instead and adds the trace id set through setTraceId. Each report method builds or takes a
 * DataAnalyticsMap, adds the fields for its mode, and hands it to DataAnalyticsReporter or
 * AnalyticsReporter. Item events share the fields built by buildCommonMap. A page visit is
 * reported at most once per instance.
 */
package app.halfscreen.report;

import app.task.WorkerThread;

import android.text.TextUtils;

import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.brarerix.InterceptIntentInfo;
import com.vivo.appstore.brarerix.halfscreen.LanleBexScreenJumpData;
import com.vivo.appstore.utils.AppLog;

import app.brarerix.halfscreen.JumpDataFactory;

import app.pagevisit.BasePageVisit;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitManager;

import app.analytics3.AnalyticsReporter;
import app.analytics4.AppStoreStartReporter;
import app.analytics4.DataAnalyticsReporter;

/**
 * 半屏上报的一些基类
 */
public class BaseHalfScreenReport {

    /**
     * Fixed at construction; every report method reads it to choose its event id and the fields it
     * adds.
     */
    private boolean halfScreen;
    /**
     * Stays null until setTraceId is called. Non-half-screen reports send it as trace_id, so it
     * should be set before any of them run.
     */
    private String traceId;
    /**
     * Latched to true by the first reportPageVisit call and never reset.
     */
    private boolean pageVisitReported = false;

    public BaseHalfScreenReport(int pageType) {
        // Example: pageType 2 gives half-screen mode; 1 or any other value gives the "097" ids.
        halfScreen = (pageType == 2);
    }

    public String getTraceId() {
        return this.traceId;
    }

    /**
     * The map starts with whatever the info object puts into it. Half-screen mode then adds the
     * channel and target-package fields; the other mode adds trace_id. The result is sent as a
     * jump event.
     */
    public void reportJump(InterceptIntentInfo baseInfo){
        String id = halfScreen ? "107|007|01|010" : "097|009|01|010";
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        if (baseInfo != null) {
            baseInfo.putReportInfo(dataAnalyticsMap);
        }
        if (halfScreen) {
            // In half-screen mode, baseInfo must be a LanleBexScreenJumpData or null; any other
            // type fails this cast.
            LanleBexScreenJumpData halfScreenJumpData = (LanleBexScreenJumpData) baseInfo;
            if (halfScreenJumpData != null) {
                dataAnalyticsMap.putKeyValueCompliance("channel", halfScreenJumpData.getChannel())
                        .putKeyValueCompliance("from_pkg", halfScreenJumpData.getChannelPkg())
                        .putKeyValueCompliance("jump_type", halfScreenJumpData.getJumpType())
                        .putKeyValueCompliance("package", halfScreenJumpData.getTargetDetailPagePkg());
            }
        }else{
            dataAnalyticsMap.putKeyValue("trace_id", getTraceId());
        }
        DataAnalyticsReporter.reportEventJump(id, true, dataAnalyticsMap);
    }

    /**
     * Uses the isHalfScreen argument rather than this instance's mode, with page type fixed at
     * "4".
     */
    public void reportEvent(String pkg, String traceId, String filter, boolean isHalfScreen) {
        String pageType = "4";
        AppStoreStartReporter.reportStartWithAutoOpen(pageType, null, pkg, traceId, filter, null, 0, isHalfScreen);
    }

    /**
     * Works like reportJump. In half-screen mode it also records position and deciding. In the
     * other mode those two arguments are not sent at all.
     */
    public void reportDeciding(InterceptIntentInfo baseInfo, String deciding, int position) {
        String id = halfScreen ? "107|008|01|010" : "097|010|01|010";
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        if (baseInfo != null) {
            baseInfo.putReportInfo(dataAnalyticsMap);
        }
        if (halfScreen) {
            // The same cast rule applies as in reportJump: in half-screen mode, baseInfo must be a
            // LanleBexScreenJumpData or null.
            LanleBexScreenJumpData halfScreenJumpData = (LanleBexScreenJumpData) baseInfo;
            if (halfScreenJumpData != null) {
                dataAnalyticsMap.putKeyValueCompliance("channel", halfScreenJumpData.getChannel())
                        .putKeyValueCompliance("from_pkg", halfScreenJumpData.getChannelPkg())
                        .putKeyValueCompliance("jump_type", halfScreenJumpData.getJumpType())
                        .putKeyValueCompliance("package", halfScreenJumpData.getTargetDetailPagePkg())
                        .putKeyValueCompliance("position", String.valueOf(position))
                        .putKeyValueCompliance("deciding", deciding);
            }
        } else {
            dataAnalyticsMap.putKeyValue("trace_id", getTraceId());
        }
        DataAnalyticsReporter.reportEventJump(id, true, dataAnalyticsMap);
    }

    /**
     * The caller's map is changed in place. In non-half-screen mode it must be non-null, because
     * trace_id is put into it.
     */
    public void reportExposure(DataAnalyticsMap dataAnalyticsMap) {
        String id = halfScreen ? "107|006|01|010" : "097|006|01|010";
        if (!halfScreen) {
            dataAnalyticsMap.putKeyValue("trace_id", getTraceId());
        }
        DataAnalyticsReporter.reportEventIntercept(id, true, dataAnalyticsMap);
    }

    public void reportType(InterceptIntentInfo info, int type) {
        // Unlike the other events, the base map comes from JumpDataFactory rather than an empty
        // map. The numeric type is sent as its decimal string.
        DataAnalyticsMap commonMap =  JumpDataFactory.createAnalyticsMap(info);
        String id = halfScreen ? "00555|010" : "00328|010";
        commonMap.put("type", String.valueOf(type));
        DataAnalyticsReporter.reportEventInternal(id, false, commonMap);
    }

    public void reportJumpError(int errorcode, String jumpType, String jumpFailReason) {
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        dataAnalyticsMap.putKeyValue("errorcode", String.valueOf(errorcode));
        // Example: errorcode 3 with an empty jumpType sends only errorcode=3. The jump fields are
        // added only in half-screen mode with a non-empty jumpType.
        if (halfScreen && !TextUtils.isEmpty(jumpType)) {
            dataAnalyticsMap.putKeyValueCompliance("jump_type", jumpType);
            dataAnalyticsMap.putKeyValueCompliance("jump_fail_reason", jumpFailReason);
        }
        DataAnalyticsReporter.reportEventInternal(halfScreen ? "00557|010" : "00329|010", false,
                dataAnalyticsMap);
    }

    public void reportClick(DataAnalyticsMap dataAnalyticsMap) {
        String id = halfScreen ? "107|003|02|010" : "097|005|02|010";
        if (!halfScreen) {
            dataAnalyticsMap.put("trace_id", getTraceId());
        }
        // Sent through AnalyticsReporter rather than DataAnalyticsReporter. In non-half-screen
        // mode the caller's map must be non-null and gains trace_id.
        AnalyticsReporter.getInstance().reportMapEvent(id, dataAnalyticsMap, false, true);
    }

    /**
     * baseAppInfo must be non-null. Positions are reported one-based: adapter position 0 is sent
     * as 1. The caller's extra entries are merged after the package, position and algorithm
     * fields, and client track info is added last. The caller's map itself is not modified.
     */
    private DataAnalyticsMap buildCommonMap(int position, BaseAppInfo baseAppInfo,
            DataAnalyticsMap dataAnalyticsMap) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                .putPackage(baseAppInfo.getAppPkgName()).putPosition(position + 1)
                .putAiMapContextAndTrackParam(baseAppInfo.getAlgBuried(),
                        baseAppInfo.getTrackParam());
        if (dataAnalyticsMap != null) {
            map.putAll(dataAnalyticsMap);
        }
        return map.putClientTrackInfo(baseAppInfo.getClientTrackInfo());
    }

    public void reportItemShow(int position, BaseAppInfo baseAppInfo,
            DataAnalyticsMap dataAnalyticsMap) {
        DataAnalyticsMap map = buildCommonMap(position, baseAppInfo, dataAnalyticsMap);
        String eventId = halfScreen ? "107|005|01|010" : "097|008|01|010";
        if (!halfScreen) {
            map.putKeyValue("trace_id", getTraceId());
        }
        DataAnalyticsReporter.reportEventJump(eventId,true, map);
    }

    /**
     * Does nothing while the user-experience switch is off. The item update event always uses the
     * half-screen id "107|005|03|010", whatever the mode.
     */
    public void reportItemUpdate(final int position, final BaseAppInfo baseAppInfo, final DataAnalyticsMap dataAnalyticsMap) {
        if (!UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()){
            return;
        }
        // Status and package are read on the calling thread. The posted task therefore reports the
        // status at call time, even if it changes before the task runs.
        final int status = baseAppInfo.getPackageStatus();
        final String pkg = baseAppInfo.getAppPkgName();
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                // The common map is built on the worker thread, so baseAppInfo's other fields are
                // read when the task runs.
                DataAnalyticsMap map = buildCommonMap(position, baseAppInfo, dataAnalyticsMap);
                map.putKeyValue("update", PackageStatusManager.getStatusKey(status, pkg));
                DataAnalyticsReporter.reportEventJump("107|005|03|010",false, map);
            }
        });
    }

    /**
     * In non-half-screen mode the caller's map must be non-null and gains trace_id.
     */
    public void reportAction(DataAnalyticsMap dataAnalyticsMap) {
        String id = halfScreen ? "107|002|02|010" : "097|004|02|010";
        if (!halfScreen) {
            dataAnalyticsMap.put("trace_id", getTraceId());
        }
        DataAnalyticsReporter.reportEventJump(id,false, dataAnalyticsMap);
    }

    public void reportItemClick(int position, BaseAppInfo baseAppInfo,
            DataAnalyticsMap dataAnalyticsMap) {
        // Shares buildCommonMap with reportItemShow, so click and show events carry the same item
        // fields and the same one-based position.
        DataAnalyticsMap map = buildCommonMap(position, baseAppInfo, dataAnalyticsMap);
        String eventId = halfScreen ? "107|004|01|010" : "097|007|01|010";
        if (!halfScreen) {
            map.put("trace_id", getTraceId());
        }
        DataAnalyticsReporter.reportEventJump(eventId,true, map);
    }

    public void reportPageVisit(final InterceptIntentInfo info){
        // 已经上报了，不再上报
        if (pageVisitReported) {
            AppLog.logDebug("BaseHalfScreenReport", "had report page visit");
            return;
        }
        final String pageVisitId = halfScreen ? "107|001|28|010" : "097|001|28|010";
        // An anonymous BasePageVisit that supplies this mode's event id.
        PageVisit pageVisit = new BasePageVisit() {
            @Override
            public String getPageVisitEventId() {
                return pageVisitId;
            }
        };
        if (!halfScreen) {
            pageVisit.getPageVisitRecord().putExtraParam("trace_id", getTraceId());
        }
        if (info != null) {
            pageVisit.getPageVisitRecord().putExtraParam("package", info.getTargetDetailPagePkg());
            // Fills the visit record's own analytics map in place with the info's fields.
            info.putReportInfo(pageVisit.getPageVisitRecord().getAnalyticsMap());
        }
        // The visit is entered and then marked loaded right away, in that order, all within this
        // call.
        PageVisitManager.getInstance().enterPage(pageVisit);
        PageVisitManager.getInstance().onPageLoaded(pageVisit);
        // Set only after the visit is handed off, so later calls return early even if they pass
        // different info.
        pageVisitReported = true;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
