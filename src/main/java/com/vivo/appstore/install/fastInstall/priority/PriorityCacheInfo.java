package com.vivo.appstore.install.fastInstall.priority;

import android.text.TextUtils;

/**
 * One entry of the fast-install priority cache ("sp_fast_install_priority"): the package and its
 * stored "priority|version|size" value, as FastInstallPriorityRequest writes it.
 */
public class PriorityCacheInfo {
    private final String packageName;
    private final int priority;
    private final int versionCode;
    private final long appSize;

    public PriorityCacheInfo(String packageName, int priority, int versionCode, long appSize) {
        this.packageName = packageName;
        this.priority = priority;
        this.versionCode = versionCode;
        this.appSize = appSize;
    }

    /**
     * Reads a stored "priority|version|size" value; null when it is empty or not of that form.
     */
    public static PriorityCacheInfo parse(String packageName, String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] parts = value.split("\\|");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new PriorityCacheInfo(packageName, Integer.parseInt(parts[0]),
                    Integer.parseInt(parts[1]), Long.parseLong(parts[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPriority() {
        return priority;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public long getAppSize() {
        return appSize;
    }

    @Override
    public String toString() {
        return "PriorityCacheInfo{" + packageName + " " + priority + "|" + versionCode + "|" + appSize + '}';
    }
}
