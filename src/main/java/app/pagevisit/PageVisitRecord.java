/*
 * Holds the state of one page visit for PageVisitManager: the showing and load flags, wall-clock
 * and elapsed start times, the accumulated duration, and source details kept in an inner
 * CommonParam. The source details can be copied from the previous page's record. Extra parameters
 * collect key/value pairs that reportVisit adds to the visit event. Some setters, such as those
 * for the previous event and visit ids, write both a field and an extra parameter.
 */
package app.pagevisit;

import app.reflect.RomVersion;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;

public class PageVisitRecord {
    /**
     * The default of 1 sets the bit that makes a visit reportable and restarts the start time when
     * the visit is sent.
     */
    private int visitType = 1;
    private boolean reportEnabled = true;
    private long startTime;
    /**
     * Elapsed-realtime start of the open visit; it is 0 before the first enter and -1 after an
     * exit, which the manager reads as no open visit.
     */
    private long startElapsedTime;
    /**
     * Milliseconds summed over every shown period that had finished loading; nothing in this class
     * resets it.
     */
    private long duration;
    private long exitTime;
    private boolean currentShowing;
    private boolean hasPageLoadFinished;
    /**
     * Once true, the manager sends no further visit event for this record.
     */
    private boolean hasReportVisit;
    private boolean immediateReport;
    private int noticeType;
    private DataAnalyticsMap extraParams;
    /**
     * Source details that copyFrom transfers between records.
     */
    private CommonParam commonParam = new CommonParam();

    public void setFromPageId(String fromPageId) {
        commonParam.fromPageId = fromPageId;
    }

    public void setFromRecSceneId(String scenedId) {
        commonParam.fromRecSceneId = scenedId;
    }

    public void setFromType(String fromType) {
        commonParam.fromType = fromType;
    }

    public void setHasPageLoadFinished(boolean hasPageLoadFinished) {
        this.hasPageLoadFinished = hasPageLoadFinished;
    }

    public void setHasReportVisit(boolean hasReportVisit) {
        this.hasReportVisit = hasReportVisit;
    }

    public void setImmediateReport(boolean immediateReport) {
        this.immediateReport = immediateReport;
    }

    public void setLoadFinished(boolean loadFinished) {
        commonParam.loadFinished = loadFinished;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    /**
     * Adds to the running total rather than replacing it; the manager passes one shown period at a
     * time.
     */
    public void addDuration(long duration) {
        this.duration += duration;
    }


    /**
     * 拷贝上个页面的通用信息
     */
    public void copyFrom(PageVisitRecord pageVisitRecord) {
        // Copies only the source details, not the flags, times or extra parameters; a null source
        // leaves this record unchanged.
        if (pageVisitRecord == null) return;
        setCallingPkgName(pageVisitRecord.getCallingPkgName());
        setFromType(pageVisitRecord.getFromType());
        setFromPageId(pageVisitRecord.getFromPageId());
        setFromRecSceneId(pageVisitRecord.getFromRecSceneId());
        setLoadFinished(pageVisitRecord.isLoadFinished());
        AppLog.logDebugObjects("AppStore.PageVisitRecord", "copyPrePageInfo:FromPageId=", getFromPageId(),
                "PrePageLoadFinished=", isLoadFinished(), "CallingPkgName=",
                getCallingPkgName(), "FromType=", getFromType());
    }

    public String getCallingPkgName() {
        return commonParam.callingPkgName;
    }

    public long getStartElapsedTime() {
        return startElapsedTime;
    }

    public DataAnalyticsMap getExtraParams() {
        return extraParams;
    }

    public long getDuration() {
        return duration;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public String getFromPageId() {
        return commonParam.fromPageId;
    }

    public String getFromRecSceneId() {
        return commonParam.fromRecSceneId;
    }

    public String getFromType() {
        return commonParam.fromType;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getVisitType() {
        return visitType;
    }

    public boolean isCurrentShowing() {
        return currentShowing;
    }

    public boolean isHasPageLoadFinished() {
        return hasPageLoadFinished;
    }

    public boolean isHasReportVisit() {
        return hasReportVisit;
    }

    public boolean isImmediateReport() {
        return immediateReport;
    }

    public boolean isLoadFinished() {
        return commonParam.loadFinished;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    /**
     * Creates the extra map on first use, then merges the given entries into it.
     */
    public void addExtraParams(DataAnalyticsMap extraParams) {
        if (this.extraParams == null) {
            this.extraParams = DataAnalyticsMap.newInstance();
        }
        this.extraParams.putAll(extraParams);
    }

    public void putExtraParam(String key, String value) {
        if (this.extraParams == null) {
            this.extraParams = DataAnalyticsMap.newInstance();
        }
        this.extraParams.put(key, value);
    }

    @Override
    public String toString() {
        // Prints only the three flags, not the times or source details.
        return "PageVisitRecord{" +
                "mIsCurrentShowing=" + currentShowing +
                ", mHasPageLoadFinished=" + hasPageLoadFinished +
                ", mHasReportVisit=" + hasReportVisit +
                '}';
    }

    public void putOsInfo() {
        // Expects the ROM value array to hold a name at index 0 and a version at index 1; a
        // shorter array throws ArrayIndexOutOfBoundsException.
        String[] romInfo = RomVersion.romValue;
        putExtraParam("os_name", romInfo[0]);
        putExtraParam("os_version", romInfo[1]);
    }

    public void setCallingPkgName(String callingPkgName) {
        commonParam.callingPkgName = callingPkgName;
    }

    public void setStartElapsedTime(long startElapsedTime) {
        this.startElapsedTime = startElapsedTime;
    }

    public void setCurrentShowing(boolean currentShowing) {
        this.currentShowing = currentShowing;
    }

    public void setExitTime(long exitTime) {
        this.exitTime = exitTime;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    /**
     * The extra params as a map that callers fill in place; created here when still empty.
     */
    public DataAnalyticsMap getAnalyticsMap() {
        // Returns the same map that reportVisit merges into the event, so entries added through it
        // before the visit is sent go out with it.
        if (this.extraParams == null) {
            this.extraParams = DataAnalyticsMap.newInstance();
        }
        return this.extraParams;
    }

    private static class CommonParam {
        private boolean loadFinished;
        private String fromPageId;
        private String fromRecSceneId;
        private String callingPkgName;
        /**
         * Defaults to 0, the same from type reportVisit uses when none is set.
         */
        private String fromType = "0";

        @Override
        public String toString() {
            return "CommonParam{"
                    + "mCallingPkgName='" + callingPkgName
                    + "', mFromType='" + fromType
                    + "', mFromPageId='" + fromPageId
                    + "', mFromeRecSceneId='" + fromRecSceneId + "'}";
        }
    }

    private String preEventId;
    private String preVisitId;
    private String visitId;
    private String entranceEventId;

    /** The event id of the page visited before this one; it goes into the report as pre_event_id. */
    public void setPreEventId(String preEventId) {
        this.preEventId = preEventId;
        // Also stored as an extra parameter, so it is sent with the visit event if set before that
        // event goes out.
        putExtraParam("pre_event_id", preEventId);
    }

    public String getPreEventId() {
        return preEventId;
    }

    /** The visit id of the page visited before this one; it goes into the report as pre_visit_id. */
    public void setPreVisitId(String preVisitId) {
        this.preVisitId = preVisitId;
        putExtraParam("pre_visit_id", preVisitId);
    }

    public String getPreVisitId() {
        return preVisitId;
    }

    /** An id for this visit, made on first use and kept for the record's life. */
    public synchronized String getVisitId() {
        if (visitId == null) {
            visitId = java.util.UUID.randomUUID().toString();
        }
        return visitId;
    }

    public void setEntranceEventId(String entranceEventId) {
        this.entranceEventId = entranceEventId;
    }

    /** The event id of the entrance that opened this page; the source page id when none was set. */
    public String getEntranceEventId() {
        // Falls back to the source page id, which may itself be null.
        return entranceEventId != null ? entranceEventId : getFromPageId();
    }
}
