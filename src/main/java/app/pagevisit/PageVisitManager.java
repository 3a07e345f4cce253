/*
 * Tracks when pages are entered, loaded and left, and sends one visit event and later exit events
 * with durations to the analytics reporter. Nested pages are routed to their root page, so the
 * root's record carries the timing, while the nested page's record only has its showing flag
 * toggled. A visit event fires once both the showing and load-finished flags are set, in whichever
 * order enterPage and onPageLoaded arrive. Exit events need a prior visit event, and long runs of
 * repeated exits are dropped.
 */
package app.pagevisit;

import android.os.SystemClock;
import android.text.TextUtils;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;

import org.json.JSONObject;

/**
 * 管理埋点的页面上报逻辑
 */
public final class PageVisitManager {
    private static final String TAG = "AppStore.PageVisitorManager";

    /**
     * One shared manager, built by the holder's newInstance; the exit counters below live on it,
     * so they span all pages.
     */
    private static SingletonHolder<PageVisitManager> instance = new SingletonHolder<PageVisitManager>() {
        @Override
        protected PageVisitManager newInstance() {
            return new PageVisitManager();
        }
    };

    /**
     * Page id and start time of the last exit event actually sent, compared with the next exit to
     * spot repeats.
     */
    private String lastPageId;
    private long lastStartTime;
    /**
     * How many exits in a row carried the same page id and start time; reset to 1 when either
     * differs.
     */
    private int continuousCount;

    private PageVisitManager() {
    }

    public static PageVisitManager getInstance() {
        return instance.getInstance();
    }

    /**
     * 用户进入页面
     * 如果页面有嵌套，按嵌套页面处理
     *
     * @param pageVisit 进入的页面
     */
    public void enterPage(PageVisit pageVisit) {
        if (pageVisit instanceof NestedPageVisit) {
            enterNestedPage((NestedPageVisit) pageVisit);
        } else {
            handlePageEnter(pageVisit);
        }
    }

    /**
     * 用户退出页面
     *
     * @param pageVisit  退出的页面
     * @param reportType 退出类型
     */
    public void exitPage(PageVisit pageVisit, int reportType) {
        if (pageVisit instanceof NestedPageVisit) {
            exitNestedPage((NestedPageVisit) pageVisit, reportType);
        } else {
            handlePageExit(pageVisit, reportType);
        }
    }

    /**
     * 页面加载完成回调，仅当前页显示和加载完成时才触发上报
     */
    public void onPageLoaded(PageVisit pageVisit) {
        // Marks load finished even if the page is not showing yet, so a later enter can send the
        // visit; if it is already showing, the visit is sent here.
        if (pageVisit != null) {
            PageVisitRecord record = pageVisit.getPageVisitRecord();
            if (record != null) {
                record.setHasPageLoadFinished(true);
                reportVisit(pageVisit, record);
            }
        }
    }

    /**
     * 进入嵌套页面
     */
    public void enterNestedPage(NestedPageVisit nestedPageVisit) {
        if (nestedPageVisit == null) return;

        PageVisitRecord pageVisitRecord = nestedPageVisit.getPageVisitRecord();
        // The nested page's own record is only flagged as showing; timing and reports use the root
        // page's record.
        PageVisit rootPage = getRootPage(nestedPageVisit);
        if (rootPage != nestedPageVisit && pageVisitRecord != null
                && !pageVisitRecord.isCurrentShowing()) {
            pageVisitRecord.setCurrentShowing(true);
        }

        if (rootPage == nestedPageVisit) {
            handlePageEnter(nestedPageVisit);
        } else {
            // Goes back through enterPage, so a nested root is resolved again; a null root stops
            // at the null check in handlePageEnter.
            enterPage(rootPage);
        }
    }

    /**
     * 退出嵌套页面
     */
    public void exitNestedPage(NestedPageVisit nestedPageVisit, int reportType) {
        if (nestedPageVisit == null) return;

        PageVisit rootPage = getRootPage(nestedPageVisit);
        if (rootPage == nestedPageVisit) { // 没有嵌套关系
            handlePageExit(nestedPageVisit, reportType);
        } else {
            PageVisitRecord pageVisitRecord = nestedPageVisit.getPageVisitRecord();
            if (pageVisitRecord != null && pageVisitRecord.isCurrentShowing()) {
                pageVisitRecord.setCurrentShowing(false);
            }
            exitPage(rootPage, reportType);
        }
    }

    /**
     * 处理不嵌套的页面的逻辑
     */
    private void handlePageExit(PageVisit pageVisit, int reportType) {
        if (pageVisit == null) return;

        PageVisitRecord pageVisitRecord = pageVisit.getPageVisitRecord();

        // A start elapsed time of zero or below means no open visit: it is 0 before the first
        // enter and -1 after each exit, so a repeated exit does nothing.
        if (pageVisitRecord == null || !pageVisitRecord.isCurrentShowing()
                || pageVisitRecord.getStartElapsedTime() <= 0) {
            return;
        }
        // Duration grows only once loading has finished; for example, a start at elapsed 10000 ms
        // and an exit at 13500 ms adds 3500 to a running total.
        if (pageVisitRecord.isHasPageLoadFinished()) {
            pageVisitRecord.setExitTime(System.currentTimeMillis());
            long blockTime = SystemClock.elapsedRealtime() - pageVisitRecord.getStartElapsedTime();
            pageVisitRecord.addDuration(blockTime);
        }

        if (isReportableVisitType(pageVisitRecord.getVisitType())) {
            String pageId = pageVisit.getPageVisitEventId();
            reportExit(pageId, pageVisitRecord, reportType);
        }
        pageVisitRecord.setCurrentShowing(false);
        pageVisitRecord.setStartElapsedTime(-1);
    }

    /**
     * 处理不嵌套的页面的逻辑
     */
    private void handlePageEnter(PageVisit pageVisit) {
        if (pageVisit == null) return;

        PageVisitRecord pageVisitRecord = pageVisit.getPageVisitRecord();

        // Already showing means the enter was already counted, so a duplicate enter keeps the
        // first start time.
        if (pageVisitRecord == null || pageVisitRecord.isCurrentShowing()) {
            return;
        }

        pageVisitRecord.setCurrentShowing(true);
        pageVisitRecord.setStartElapsedTime(SystemClock.elapsedRealtime());

        reportVisit(pageVisit, pageVisitRecord);
    }

    private boolean isReportableVisitType(int visitType) {
        // Bit 1 alone qualifies, or bits 2 and 4 together: 1, 3 and 6 are reportable, while 2, 4
        // and 0 are not.
        return ((visitType & 1) != 0)
                || ((visitType & 2) != 0
                && (visitType & 4) != 0);
    }

    private void reportVisit(PageVisit pageVisit, PageVisitRecord record) {
        AppLog.logDebugObjects(TAG, "isCurrentShowing:", record.isCurrentShowing(),
                ", isHasPageLoadFinished:", record.isHasPageLoadFinished(),
                ", isHasReportVisit:", record.isHasReportVisit(),
                ", getVisitType:", record.getVisitType(),
                ", fromPageId:", record.getFromPageId());
        // This manager never clears hasReportVisit, so each record sends at most one visit event,
        // even across later re-entries.
        if (record.isCurrentShowing() && record.isHasPageLoadFinished()
                && !record.isHasReportVisit()
                && isReportableVisitType(record.getVisitType())) {

            String visitId = pageVisit.getPageVisitEventId();
            // Without an event id nothing is sent and hasReportVisit stays false, so a later call
            // may still report.
            if (TextUtils.isEmpty(visitId)) {
                return;
            }

            // visitType 含标志位 1 时重新记录开始时间
            if ((record.getVisitType() & 1) != 0) {
                record.setStartTime(System.currentTimeMillis());
                record.setStartElapsedTime(SystemClock.elapsedRealtime());
            }

            DataAnalyticsMap map = DataAnalyticsMap.newInstance();
            map.put("from_type",
                    TextUtils.isEmpty(record.getFromType()) ? "0" : record.getFromType());
            String fromPkgName = record.getCallingPkgName();
            String fromRecSceneId = record.getFromRecSceneId();
            boolean loadFinished = record.isLoadFinished();
            try {
                JSONObject json = new JSONObject();
                // The from type decides the extra from_info fields: 0 adds the first segment of
                // the source page id and the load status, and 3 adds the notice type.
                if ("0".equals(map.get("from_type"))) {
                    json.put("page_id", DataReportHelper.getFirstSegment(record.getFromPageId()));
                    json.put("load_status", loadFinished ? "1" : "0");
                }

                if ("3".equals(map.get("from_type"))) {
                    json.put("notice_type", String.valueOf(record.getNoticeType()));
                }
                if (!TextUtils.isEmpty(fromPkgName) && !"com.vivo.appstore".equals(fromPkgName)) {
                    json.put("package", fromPkgName);
                }
                if (!TextUtils.isEmpty(fromRecSceneId)) {
                    json.put("rec_scene_id", fromRecSceneId);
                }

                // from_info is left out when no field was added; a JSON failure skips it too, but
                // the visit is still sent.
                if (json.length() > 0) {
                    map.put("from_info", json.toString());
                }
            } catch (Exception ignored) {
            }

            if (record.getExtraParams() != null) {
                map.putAll(record.getExtraParams());
            }

            if (AppLog.logEnabled) {
                AppLog.logDebugWithTag(TAG, "reportVisit, pageId: "
                        + visitId + ", page: " + pageVisit + ", record: " + record);
            }

            DataAnalyticsReporter.reportEventImmediate(
                    visitId, false, map, record.isImmediateReport());

            record.setHasReportVisit(true);
        }
    }

    private void reportExit(String pageId, PageVisitRecord record, int reportType) {
        // Exits are sent only for records whose visit event was sent.
        if (pageId != null && record.isHasReportVisit()) {
            // 同一页面同一开始时间连续触发超过10次时不再上报
            if (pageId.equals(lastPageId) && record.getStartTime() == lastStartTime) {
                continuousCount++;
            } else {
                continuousCount = 1;
            }
            if (continuousCount > 10) {
                AppLog.logDebugWithTag(TAG, "reportExit, pageId: " + pageId
                        + ", has continuous triggered beyond 10 times, abort.");
                return;
            }

            if (AppLog.logEnabled) {
                AppLog.logDebugWithTag(TAG, "reportExit, pageId: " + pageId
                        + ", record: " + record + ", exitType: " + reportType
                        + ", continuous triggered times: " + continuousCount);
            }

            DataAnalyticsMap map = DataAnalyticsMap.newInstance();
            // All pages share one exit event id, and the first segment of the page's event id
            // tells them apart.
            map.put("page_id", DataReportHelper.getFirstSegment(pageId));
            map.put("start_time", String.valueOf(record.getStartTime()));
            map.put("exit_time", String.valueOf(System.currentTimeMillis()));
            map.put("duration", String.valueOf(record.getDuration()));
            map.put("exit_reason", String.valueOf(reportType));
            DataAnalyticsReporter.reportEventInternal("00231|010", true, map);

            lastPageId = pageId;
            lastStartTime = record.getStartTime();
        }
    }

    public static PageVisit getRootPage(PageVisit page) {
        // Follows parent links until a parent is not nested (returned, possibly null) or a nested
        // page is its own parent.
        if (!(page instanceof NestedPageVisit)) {
            return page;
        }

        PageVisit parentPage = ((NestedPageVisit) page).getParentPage();

        if (parentPage instanceof NestedPageVisit && parentPage != page) {
            return getRootPage(parentPage);
        } else {
            return parentPage;
        }
    }
}
