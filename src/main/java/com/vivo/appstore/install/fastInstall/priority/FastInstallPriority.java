/*
 * One per-package record from the priority response: the package name, whether fast install is
 * supported, a priority and a version code. FastInstallPriorityRequest reads these records to
 * decide what to write into the local priority cache.
 */
package com.vivo.appstore.install.fastInstall.priority;

import androidx.annotation.Keep;

@Keep
public class FastInstallPriority {
    private String packageName;
    // 是否支持指数安装
    private boolean supportFastInstall;
    // 指数安装优先级
    private int fastInstallPriority;
    /**
     * Compared with the cached version code to detect a changed package.
     */
    private int versionCode;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setFastInstallPriority(int fastInstallPriority) {
        this.fastInstallPriority = fastInstallPriority;
    }

    public void setSupportFastInstall(boolean supportFastInstall) {
        this.supportFastInstall = supportFastInstall;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isSupportFastInstall() {
        return supportFastInstall;
    }

    public int getFastInstallPriority() {
        return fastInstallPriority;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPackageName() {
        return packageName;
    }
}
