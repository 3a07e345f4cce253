package com.vivo.appstore.model.data;

/**
 * An installed package as the update requests name it: its name, version and the
 * ApplicationInfo flags (bit 0 set: a system app).
 */
public class UpdatePackageInfo {
    public String packageName;
    public long versionCode;
    public int flags;

    public UpdatePackageInfo(String packageName, long versionCode, int flags) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.flags = flags;
    }
}
