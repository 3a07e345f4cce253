/*
 * Record list that stores a DownloadReportData and leaves setting it up to subclasses through
 * initDownloadReportData.
 */
package com.vivo.appstore.model.data;

public abstract class BaseReportDownloadRecordList<T> extends RecordList<T>{
    private DownloadReportData mDownloadReportData;

    public abstract void initDownloadReportData();

    /**
     * Null when none is set, else the result of newDownloadReportData on the stored instance.
     */
    public DownloadReportData getDownloadReportData() {
       if(mDownloadReportData==null){
           return null;
       }
       return mDownloadReportData.newDownloadReportData();
   }

    public void setDownloadReportData(DownloadReportData downloadReportData) {
        this.mDownloadReportData = downloadReportData;
    }
}
