package com.vivo.cleansdk.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.cleansdk.CleanSDK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class PackageUtils {
    /**
     * Packages removed with their data kept (known to the package manager, not installed).
     */
    public static Collection<String> getUninstalledPackages() {
        try {
            PackageManager pm = CleanSDK.getAppContext().getPackageManager();
            HashSet<String> installed = new HashSet<>();
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                installed.add(info.packageName);
            }
            List<String> result = new ArrayList<>();
            for (ApplicationInfo info : pm.getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES)) {
                if (!installed.contains(info.packageName)) {
                    result.add(info.packageName);
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
