/*
 * Holds the outcome of one install: package, version, type, status, error and storage values.
 * fromInstallInfo fills the start values, and callers set the rest through the public fields.
 */
package app.install4;

import android.content.pm.PackageInfo;

import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.ic.dm.util.DownloadMode;

import app.install2.InstallInfo;

public class InstallRet {
    private String packageName;
    public long installTime;
    public String installType;
    public int statusCode;
    public int currentVersionCode;
    public int errorCode;
    public String errorMsg;
    private int downloadMode;
    /**
     * Defaults to -1 rather than 0.
     */
    public long failRemainStorage = -1;
    public long freeStorage;
    public long startTime;
    public int installMode;

    public InstallRet(String packageName, int time) {
        this.packageName = packageName;
        this.downloadMode = time;
    }

    /**
     * Flags that are not a normal download give "3"; otherwise an installed version gives "2" and
     * none gives "1".
     */
    private static String getInstallType(int flags, boolean outdated) {
        if (!DownloadMode.isNormalDownload(flags)) {
            return "3";
        }
        if (outdated) {
            return "2";
        } else {
            return "1";
        }
    }

    /**
     * getTimeoutMillis is used both as the download mode and as the flags for the install type,
     * and getVersionCode becomes installMode. A package that is not installed gets
     * currentVersionCode -1, so with normal flags its type is "1"; an installed version 57 gives
     * "2".
     */
    public static InstallRet fromInstallInfo(InstallInfo info) {
        InstallRet rs = new InstallRet(info.getPackageName(), info.getTimeoutMillis());
        PackageInfo pi = ApkUtils.getPackageInfo(info.getPackageName());
        rs.installMode = info.getVersionCode();
        rs.currentVersionCode = pi != null ? pi.versionCode : -1;
        rs.installType = getInstallType(info.getTimeoutMillis(), rs.currentVersionCode >= 0);
        rs.freeStorage = StorageUtil.getAvailableExternalSpace();
        return rs;
    }

    public boolean isSuccess() {
        // Only status 4 counts as success.
        return statusCode == 4;
    }

    @Override
    public String toString() {
        // freeStorage, startTime and installMode are left out.
        return "InstallRet{" +
                "mPackageName='" + packageName + '\'' +
                ", mInstallTime=" + installTime +
                ", mInstallType='" + installType + '\'' +
                ", mStatusCode=" + statusCode +
                ", mCurrentVersionCode=" + currentVersionCode +
                ", mErrorCode=" + errorCode +
                ", mErrorMsg='" + errorMsg + '\'' +
                ", mDownloadMode=" + downloadMode +
                ", mFailRemainStorage=" + failRemainStorage +
                '}';
    }
}
