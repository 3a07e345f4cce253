/*
 * Describes one installed app in a list (package, label, size, last use, system flag, version,
 * state and open and checked flags) as a BaseFileInfo item of type 104. Equality and hashing use
 * only the package name, so two records for the same package with different labels or sizes count
 * as one in sets and maps.
 */
package com.vivo.appstore.model.data;

import app.rubbish.BaseFileInfo;

public class InstalledAppInfo extends BaseFileInfo {
    public String packageName;
    public String appLabel;
    public long appSize;

    public long lastUsedTime; // 应用上次使用时间戳
    public boolean isSystemApp; // 是否为系统应用
    public int versionCode;
    public String versionName;
    public int state = 0;
    public boolean isOpenApp = false;

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        }

        final InstalledAppInfo otherApp = (InstalledAppInfo) object;
        // Two null package names are equal; a null name never equals a non-null one.
        return packageName != null ? packageName.equals(otherApp.packageName)
            : otherApp.packageName == null;
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, which keeps hashCode consistent with equals.
        int result = packageName != null ? packageName.hashCode() : 0;
        return result;
    }

    @Override
    public String toString() {
        return "InstalledAppInfo{" +
            "mPackageName='" + packageName + '\'' +
            ", mAppLabel='" + appLabel + '\'' +
            ", mAppSize=" + appSize +
            "', mLastUsedTime=" + lastUsedTime +
            ", ItemType=" + getItemType() +
            '}';
    }

    @Override
    public int getItemType() {
        return 104;
    }

    /** Whether the row of this app is checked in a clean list; kept with selected. */
    public boolean checked;
}
