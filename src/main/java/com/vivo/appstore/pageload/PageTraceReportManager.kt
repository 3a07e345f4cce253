/*
 * Sends page-load tracing events to the analytics reporter, with one event id for each stage: page
 * start, jump, network start, data parse, UI refresh start and finish, and overall load. Most
 * methods gate on isReportable, which requires the user-experience switch to be on, priority 0 or
 * 1, and a page id in a fixed list. They then write the shared trace fields through
 * putCommonParams and add fields for their stage. reportPageStart checks only the switch and
 * sourcePage, and reportPageJump checks only the page list. Only reportPageLoadAsync moves its
 * work to the thread pool; the other methods report on the caller's thread.
 */
package com.vivo.appstore.pageload

import app.analytics3.AnalyticsReporter
import android.text.TextUtils
import com.vivo.appstore.manager.UserExperienceSwitchManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.NetworkTypeHelper
import java.lang.System.currentTimeMillis
import app.task.VThreadManager

object PageTraceReportManager {
    /** Java callers reach the object as PageTraceReportManager.instance as well as INSTANCE. */
    @JvmField
    val instance: PageTraceReportManager = this

    /**
     * Page ids allowed to report; isReportable and reportPageJump both check against it, so other
     * pages produce only page-start events.
     */
    private val reportPageIds = object : ArrayList<String>() {
        init {
            add("003")
            add("014")
            add("069")
            add("067")
            add("068")
            add("053")
            add("046")
        }
    }

    /**
     * rec_scene_id is left out when pageType is -1; the other three fields are passed as they are,
     * even when null.
     */
    private fun putCommonParams(map: DataAnalyticsMap, pageTraceParam: PageLoadInfo) {
        map.putKeyValue("launch_trace_id", pageTraceParam.referrer)
        map.putKeyValue("page_trace_id", pageTraceParam.source)
        map.putKeyValue("page_id", pageTraceParam.pageId)
        if (pageTraceParam.pageType != -1) {
            map.putKeyValue("rec_scene_id", pageTraceParam.pageType.toString())
        }
    }

    /**
     * Takes a nullable argument so callers holding a possibly null PageLoadInfo can use it; the
     * switch is checked first.
     */
    private fun isReportable(pageTraceParam: PageLoadInfo?): Boolean {
        return UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()
                && pageTraceParam != null
                && (pageTraceParam.priority == 1 || pageTraceParam.priority == 0)
                && reportPageIds.contains(pageTraceParam.pageId)
    }

    /**
     * is_retry is taken from cached, is_refresh from prefetched and is_first from visible. When
     * called through reportPageLoadAsync, the fields are read when the pool task runs, not at call
     * time.
     */
    private fun reportPageLoad(pageTraceParam: PageLoadInfo, loadTime: Long) {
        val hashMap = DataAnalyticsMap.newInstance()
        putCommonParams(hashMap, pageTraceParam)
        hashMap.putKeyValue("load_time", loadTime.toString())
        hashMap.putKeyValue("is_preLoad", if (pageTraceParam.preload) "1" else "0")
        hashMap.putKeyValue("is_retry", if (pageTraceParam.cached) "1" else "0")
        hashMap.putKeyValue("is_refresh", if (pageTraceParam.prefetched) "1" else "0")
        hashMap.putKeyValue("support_net", NetworkTypeHelper.getInstance().networkType)
        hashMap.putKeyValue("client_req_id", pageTraceParam.traceId)
        hashMap.putKeyValue("is_first", if (pageTraceParam.visible) "1" else "0")
        AnalyticsReporter.getInstance().reportDirectEvent("00717|010", false, hashMap)
    }

    /**
     * Requires a non-empty traceId; data_size is filled from the timestamp field.
     */
    fun reportDataParser(pageTraceParam: PageLoadInfo, parseTime: Long) {
        if (!isReportable(pageTraceParam) || TextUtils.isEmpty(pageTraceParam.traceId)) {
            AppLog.logDebugObjects("PageTraceReportManager", "reportDataParser, not need report", pageTraceParam)
            return
        }
        val hashMap = DataAnalyticsMap.newInstance()
        putCommonParams(hashMap, pageTraceParam)
        hashMap.putKeyValue("data_size", pageTraceParam.timestamp.toString())
        hashMap.putKeyValue("parse_time", parseTime.toString())
        hashMap.putKeyValue("client_req_id", pageTraceParam.traceId)
        hashMap.putKeyValue("data_nt", if (pageTraceParam.needLoad) "1" else "0")
        AnalyticsReporter.getInstance().reportDirectEvent("00718|010", false, hashMap)
    }

    /**
     * Uses no PageLoadInfo and no page list; init_time is the time of this call, and an empty
     * sourcePage skips the event.
     */
    fun reportPageStart(pageType: String, startType: String, sourcePage: String?, isFront: Boolean) {
        if (TextUtils.isEmpty(sourcePage) || !UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            return
        }
        val hashMap = DataAnalyticsMap.newInstance()
        hashMap.putKeyValue("init_time", currentTimeMillis().toString())
        hashMap.putKeyValue("start_type", startType)
        hashMap.putKeyValue("page_type", pageType)
        hashMap.putKeyValue("launch_trace_id", sourcePage)
        hashMap.putKeyValue("is_front", if (isFront) "1" else "0")
        AnalyticsReporter.getInstance().reportDirectEvent("00708|010", false, hashMap)
    }

    /**
     * The page list is the only gate here; the user-experience switch is not consulted.
     */
    fun reportPageJump(targetPageId: String, pageType: Int, pageTraceId: String, jumpTime: Long, isPreJump: Boolean) {
        if (!reportPageIds.contains(targetPageId)) return
        val hashMap = DataAnalyticsMap.newInstance()
        hashMap.putKeyValue("target_page_id", targetPageId)
        hashMap.putKeyValue("rec_scene_id", pageType.toString())
        hashMap.putKeyValue("page_trace_id", pageTraceId)
        hashMap.putKeyValue("jump_time", jumpTime.toString())
        hashMap.putKeyValue("is_preLoad", if (isPreJump) "1" else "0")
        AnalyticsReporter.getInstance().reportDirectEvent("00713|010", false, hashMap)
    }

    /**
     * Requires a non-empty source (the page trace id) rather than traceId.
     */
    fun reportStartNetwork(pageTraceParam: PageLoadInfo, requestTime: Long) {
        if (!isReportable(pageTraceParam) || TextUtils.isEmpty(pageTraceParam.source)) {
            AppLog.logDebugObjects("PageTraceReportManager", "reportStartNetwork, not need report", pageTraceParam)
            return
        }
        val hashMap = DataAnalyticsMap.newInstance()
        putCommonParams(hashMap, pageTraceParam)
        hashMap.putKeyValue("create_time", requestTime.toString())
        AnalyticsReporter.getInstance().reportDirectEvent("00714|010", false, hashMap)
    }

    /**
     * Returns true when the event was queued on the pool and false when it was skipped.
     */
    fun reportPageLoadAsync(pageTraceParam: PageLoadInfo, loadTime: Long): Boolean {
        if (isReportable(pageTraceParam) && !TextUtils.isEmpty(pageTraceParam.traceId)) {
            VThreadManager.getInstance().runOnThreadPool {
                reportPageLoad(pageTraceParam, loadTime)
            }
            return true
        } else {
            AppLog.logDebugObjects("PageTraceReportManager", "reportStartNetwork, not need report", pageTraceParam)
            return false
        }
    }

    /**
     * Passes when source is set and at least one of traceId or extra is set, e.g. an empty traceId
     * with extra "x" still reports. When needLoad is true, both request ids are sent; otherwise
     * only traceId, which may be empty.
     */
    fun reportStartRefreshUI(pageTraceParam: PageLoadInfo?, startUITime: Long) {
        if (pageTraceParam == null || !isReportable(pageTraceParam) || ((TextUtils.isEmpty(pageTraceParam.traceId) && TextUtils.isEmpty(pageTraceParam.extra)) || TextUtils.isEmpty(pageTraceParam.source))) {
            AppLog.logDebugObjects("PageTraceReportManager", "reportStartRefreshUI, not need report", pageTraceParam)
            return
        }
        val hashMap = DataAnalyticsMap.newInstance()
        putCommonParams(hashMap, pageTraceParam)
        hashMap.putKeyValue("start_ui_time", startUITime.toString())
        hashMap.putKeyValue("data_nt", if (pageTraceParam.needLoad) "1" else "0")
        if (pageTraceParam.needLoad) {
            hashMap.putKeyValue("client_req_id", pageTraceParam.traceId)
            hashMap.putKeyValue("cache_client_req_id", pageTraceParam.extra)
        } else {
            hashMap.putKeyValue("client_req_id", pageTraceParam.traceId)
        }
        hashMap.putKeyValue("is_preLoad", if (pageTraceParam.preload) "1" else "0")
        hashMap.putKeyValue("is_first", if (pageTraceParam.visible) "1" else "0")
        hashMap.putKeyValue("is_front", if (pageTraceParam.foreground) "1" else "0")
        hashMap.putKeyValue("parser_dur", pageTraceParam.duration.toString())
        AnalyticsReporter.getInstance().reportDirectEvent("00719|010", false, hashMap)
    }

    /**
     * Uses the same gate and id fields as reportStartRefreshUI but sends no parser_dur.
     */
    fun reportUIRefreshFinish(pageTraceParam: PageLoadInfo?, endUITime: Long) {
        if (pageTraceParam == null || !isReportable(pageTraceParam) || ((TextUtils.isEmpty(pageTraceParam.traceId) && TextUtils.isEmpty(pageTraceParam.extra)) || TextUtils.isEmpty(pageTraceParam.source))) {
            AppLog.logDebugObjects("PageTraceReportManager", "reportUIRefreshFinish, not need report", pageTraceParam)
            return
        }
        val hashMap = DataAnalyticsMap.newInstance()
        putCommonParams(hashMap, pageTraceParam)
        hashMap.putKeyValue("end_ui_time", endUITime.toString())
        hashMap.putKeyValue("data_nt", if (pageTraceParam.needLoad) "1" else "0")
        if (pageTraceParam.needLoad) {
            hashMap.putKeyValue("client_req_id", pageTraceParam.traceId)
            hashMap.putKeyValue("cache_client_req_id", pageTraceParam.extra)
        } else {
            hashMap.putKeyValue("client_req_id", pageTraceParam.traceId)
        }
        hashMap.putKeyValue("is_preLoad", if (pageTraceParam.preload) "1" else "0")
        hashMap.putKeyValue("is_first", if (pageTraceParam.visible) "1" else "0")
        hashMap.putKeyValue("is_front", if (pageTraceParam.foreground) "1" else "0")

        // Sent only for a positive loadTime on a load that was neither prefetched nor cached, e.g.
        // loadTime 350 with both false gives "350".
        if (pageTraceParam.loadTime > 0 && !pageTraceParam.prefetched && !pageTraceParam.cached) {
            hashMap.putKeyValue("cache_to_net_time", pageTraceParam.loadTime.toString())
        }

        AnalyticsReporter.getInstance().reportDirectEvent("00721|010", false, hashMap)
    }
}
