/*
 * Builds and sends a page-load timing event from a PageLoadReportInfo, reached through a lazily
 * created singleton. The three public entry points all funnel into the private reportPageLoad. It
 * filters by page type and scene id, then stamps the info. It then copies the init, network,
 * parser and UI timestamps, plus the success, retry and preload flags, into an analytics map that
 * goes straight to AnalyticsReporter. Callers pick whether the page is identified by a scene id or
 * by a page id string.
 */
package com.vivo.appstore.pageload;

import android.text.TextUtils;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.AppLog;

import app.analytics3.AnalyticsReporter;

import java.util.ArrayList;
import java.util.List;

public class PageLoadReportManager {
    /**
     * The holder creates the single instance on the first getInstance call through newInstance;
     * the private constructor keeps other code from making more.
     */
    private static SingletonHolder<PageLoadReportManager> sPageLoadReportManager =
            new SingletonHolder<PageLoadReportManager>() {
                @Override
                protected PageLoadReportManager newInstance() {
                    return new PageLoadReportManager();
                }
            };

    public static PageLoadReportManager getInstance() {
        return sPageLoadReportManager.getInstance();
    }

    // Scene ids whose page loads are reported; positive ids outside this list are skipped
    private final List<Integer> allowedSceneIds = new ArrayList<Integer>() {
        {
            add(20001);
            add(20002);
            add(20003);
            add(20005);
            add(20007);
            add(20024);
            add(20041);
            add(20043);
            add(20047);
            add(20109);
        }
    };

    private PageLoadReportManager() {
    }

    /**
     * Only pageType 1 is reported. A recId of zero or below bypasses the scene list, which is why
     * the page-id entry points pass -1. For example, recId 20004 with pageType 1 returns without
     * reporting, while 20005 goes through.
     */
    private void reportPageLoad(PageLoadReportInfo pageLoadReportInfo, boolean loadSuccess,
            boolean dateNt, int pageType, int recId, String pageId, String clientReqId) {
        if (pageLoadReportInfo == null) {
            AppLog.logDebugWithTag("PageLoadReportManager", "pageLoadReportInfo is null");
            return;
        }
        if (pageType != 1) {
            return;
        }
        if (recId > 0 && !allowedSceneIds.contains(recId)) {
            return;
        }
        // This runs only after every filter passes, so a skipped load leaves the info object
        // untouched.
        pageLoadReportInfo.setTimestamp(5);

        DataAnalyticsMap pageLoadMap = DataAnalyticsMap.newInstance();
        // A non-empty pageId wins; otherwise the scene id is sent, which for the page-id callers
        // with an empty id is "-1".
        if (!TextUtils.isEmpty(pageId)) {
            pageLoadMap.put("page_id", pageId);
        } else {
            pageLoadMap.put("rec_scene_id", String.valueOf(recId));
        }
        pageLoadMap.put("start_init", String.valueOf(pageLoadReportInfo.getStartInitTime()));
        pageLoadMap.put("start_net", String.valueOf(pageLoadReportInfo.getStartNetTime()));
        pageLoadMap.put("start_parser", String.valueOf(pageLoadReportInfo.getStartParserTime()));
        pageLoadMap.put("start_ui", String.valueOf(pageLoadReportInfo.getStartUITime()));
        pageLoadMap.put("end_ui", String.valueOf(pageLoadReportInfo.getEndUiTime()));
        pageLoadMap.put("load_suc", GeneralUtils.booleanToString(loadSuccess));
        pageLoadMap.putDataNt(GeneralUtils.booleanToString(dateNt));
        pageLoadMap.put("is_retry", String.valueOf(pageLoadReportInfo.isRetry()));
        pageLoadMap.put("is_preLoad", String.valueOf(pageLoadReportInfo.isPreLoad()));
        pageLoadMap.putKeyValueCompliance("client_req_id", clientReqId);
        if (AppLog.logEnabled) {
            AppLog.logDebugObjects("PageLoadReportManager", "report map:", pageLoadMap);
            AppLog.logDebugObjects("PageLoadReportManager", "result page load info:", pageLoadReportInfo);
        }
        AnalyticsReporter.getInstance().reportDirectEvent(
                "00389|010", false, pageLoadMap);
    }

    /**
     * Lets the caller suppress the report with a flag; no page id is passed, so the event is
     * always keyed by recId.
     */
    public void reportPageLoadIfNotSkipped(PageLoadReportInfo pageLoadReportInfo, boolean loadSuccess, boolean dateNt,
            int pageType, int recId, boolean isSkipPageLoad, String clientReqId) {
        if (isSkipPageLoad) {
            return;
        }
        reportPageLoad(pageLoadReportInfo, loadSuccess, dateNt, pageType, recId, null, clientReqId);
    }

    public void reportPageLoadForPage(PageLoadReportInfo pageLoadReportInfo,
            boolean loadSuccess, boolean dateNt, int pageType, String pageId, String clientReqId) {
        reportPageLoad(pageLoadReportInfo, loadSuccess, dateNt, pageType, -1, pageId, clientReqId);
    }

    /**
     * Fixes pageType to 1 and recId to -1, so both filters pass and only a null info stops the
     * report.
     */
    public void reportPageLoadForDefaultScene(PageLoadReportInfo pageLoadReportInfo,
            boolean loadSuccess, boolean dataNt, String pageId, String clientReqId) {
        reportPageLoad(pageLoadReportInfo, loadSuccess, dataNt, 1, -1, pageId, clientReqId);
    }
}
