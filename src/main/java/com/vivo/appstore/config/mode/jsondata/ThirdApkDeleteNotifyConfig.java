package com.vivo.appstore.config.mode.jsondata;

import androidx.annotation.Keep;

/**
 * Server config of the reminder to delete a third-party install package (JSON
 * "thirdApkDeleteNtConfig"): how many reminders, the smallest package size in MB, the time ranges
 * when it may show, whether silent installs count, and the comma-separated install sources that
 * never get it.
 */
@Keep
public class ThirdApkDeleteNotifyConfig {
    private int limitCount = 2;
    private int limitSize = 5000;
    private String limitDur;
    private boolean silentInstallLimit;
    private String blackInstallSourceList;

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public int getLimitSize() {
        return limitSize;
    }

    public void setLimitSize(int limitSize) {
        this.limitSize = limitSize;
    }

    public String getLimitDur() {
        return limitDur;
    }

    public boolean getSilentInstallLimit() {
        return silentInstallLimit;
    }

    public String getBlackInstallSourceList() {
        return blackInstallSourceList;
    }
}
