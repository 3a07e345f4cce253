package com.vivo.appstore.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.data.UpdatePackageInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The packages installed on the device, read from the package manager on each call, keyed by
 * package name.
 */
public final class PackageInfoManager {
    private static final PackageInfoManager INSTANCE = new PackageInfoManager();

    private PackageInfoManager() {
    }

    public static PackageInfoManager getInstance() {
        return INSTANCE;
    }

    /** Every installed package; empty when the package manager cannot be read. */
    public Map<String, UpdatePackageInfo> getPackageMap() {
        Map<String, UpdatePackageInfo> map = new LinkedHashMap<>();
        Context context = AppStoreApplication.getAppContext();
        if (context == null) {
            return map;
        }
        List<PackageInfo> installed;
        try {
            installed = context.getPackageManager().getInstalledPackages(0);
        } catch (RuntimeException e) {
            return map;
        }
        if (installed == null) {
            return map;
        }
        for (PackageInfo info : installed) {
            map.put(info.packageName, toUpdateInfo(info));
        }
        return map;
    }

    /** The installed package pkg, null when it is not installed. */
    public UpdatePackageInfo getPackageInfo(String pkg) {
        Context context = AppStoreApplication.getAppContext();
        if (context == null || pkg == null) {
            return null;
        }
        try {
            return toUpdateInfo(context.getPackageManager().getPackageInfo(pkg, 0));
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    private static UpdatePackageInfo toUpdateInfo(PackageInfo info) {
        ApplicationInfo app = info.applicationInfo;
        return new UpdatePackageInfo(info.packageName, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode, app == null ? 0 : app.flags);
    }
}
