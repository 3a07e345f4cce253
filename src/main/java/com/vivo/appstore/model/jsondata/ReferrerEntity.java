/*
 * Records the install referrer string of one app with three long timestamps (click, download start
 * and install finish) plus the installed version. It is serializable and exposes each field both
 * directly and through getters and setters.
 */
package com.vivo.appstore.model.jsondata;

import java.io.Serializable;

public class ReferrerEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps saved instances readable after compatible edits. Changing it
     * makes Java deserialization reject data written with the old value.
     */
    private static final long serialVersionUID = -5396286198772598734L;

    public String installReferrer;

    public long clickTime;

    public long downloadBeginTime;

    public long installFinishTime;

    public String installVersion;

    public long getClickTime() {
        return clickTime;
    }

    public long getDownloadBeginTime() {
        return downloadBeginTime;
    }

    public long getInstallFinishTime() {
        return installFinishTime;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public String getInstallVersion() {
        return installVersion;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public void setDownloadBeginTime(long downloadBeginTime) {
        this.downloadBeginTime = downloadBeginTime;
    }

    public void setInstallFinishTime(long installFinishTime) {
        this.installFinishTime = installFinishTime;
    }

    public void setInstallReferrer(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public void setInstallVersion(String installVersion) {
        this.installVersion = installVersion;
    }

    @Override
    public String toString() {
        // Prints the three times as raw longs, with no unit or date formatting.
        return "ReferrerEntity{"
                + "installReferrer='" + installReferrer + '\''
                + ", clickTime=" + clickTime
                + ", downloadBeginTime=" + downloadBeginTime
                + ", installFinishTime=" + installFinishTime
                + ", installVersion='" + installVersion + '\''
                + '}';
    }
}
