/*
 * Activity that only holds a list of app entries, a total count and a current position, exposed
 * through plain getters and setters for other code to fill and read.
 */
package com.vivo.appstore.activity;

import com.vivo.appstore.model.data.BaseAppInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadAllActivity extends BaseModuleActivity {

    private int totalCount = 0;
    private int currentPosition = 0;
    /**
     * Starts as an empty list; setAppInfoList stores the given list reference itself, which may
     * also be null.
     */
    private List<BaseAppInfo> appInfoList = new ArrayList<BaseAppInfo>();

    public List<BaseAppInfo> getAppInfoList() {
        return appInfoList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setAppInfoList(List<BaseAppInfo> appInfoList) {
        this.appInfoList = appInfoList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

}
