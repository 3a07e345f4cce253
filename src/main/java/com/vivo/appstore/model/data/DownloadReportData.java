/*
 * Carries where a download started, as three source labels, plus optional string key/value report
 * parameters. It can hand out a copy whose parameter map is separate from this one. The map is
 * created lazily by addParams, so it stays null until the first valid pair arrives.
 */
package com.vivo.appstore.model.data;

import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;

import java.io.Serializable;
import java.util.HashMap;

public class DownloadReportData implements Serializable {
    private static final long serialVersionUID = 938557891944914772L;
    private static final String TAG = "DownloadReportData";
    public String mPageDownloadFrom;
    public String mPageDetailFrom;
    public String mDownloadFrom;
    public HashMap<String, String> mParams;

    /**
     * Rejects a null or empty key or value and logs a throwable, so the caller's stack shows in
     * debug logs. A repeated key replaces the old value.
     */
    public void addParams(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            AppLog.logDebugThrowable(TAG, "addParams invalid key:" + key + " value:" + value, new Throwable());
            return;
        }
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put(key, value);
    }

    /**
     * Returns null until a valid pair has been added.
     */
    public HashMap<String, String> getParams() {
        return mParams;
    }

    public boolean isHasParams() {
        return mParams != null && mParams.size() > 0;
    }

    public DownloadReportData newDownloadReportData() {
        DownloadReportData downloadReportData = new DownloadReportData();
        downloadReportData.mPageDownloadFrom = mPageDownloadFrom;
        downloadReportData.mPageDetailFrom = mPageDetailFrom;
        downloadReportData.mDownloadFrom = mDownloadFrom;
        // A null or empty map leaves the copy's mParams null. Otherwise the copy gets its own map,
        // so later puts on either object do not reach the other.
        if (isHasParams()) {
            downloadReportData.mParams = new HashMap<>(mParams);
        }
        return downloadReportData;
    }

    @Override
    public String toString() {
        return "DownloadReportData{" +
                "mPageDownloadFrom=" + mPageDownloadFrom +
                ", mPageDetailFrom=" + mPageDetailFrom +
                '}';
    }
}
