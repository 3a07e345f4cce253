/*
 * Keeps one shared map from package name to a 1 or 0 flag, filled once from the
 * installed-application list and then updated by addPackage and removePackage. A package gets 1
 * when it is not a system app, is one of a few named system packages, or is a system app with a
 * launcher activity. The gallery package is always set to 1. getPackageNames returns every known
 * name whatever its flag, while getPackagesToUpdate returns only those flagged 1. Each method that
 * reads or changes the map locks on the map itself.
 */
package com.vivo.cleansdk.cache;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vivo.util.VLog;

public class InstallPackageManager {

    // package name -> 1 when its cache entries are used, 0 otherwise
    private Map<String, Integer> packageStates = new HashMap();
    // true once the installed-app scan has run; guarded by packageStates
    private boolean loaded = false;
    private Context context;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile InstallPackageManager instance;

    private InstallPackageManager(Context mContext) {
        context = mContext;
    }

    /**
     * The first caller's context is kept for the instance's lifetime; later contexts are ignored
     * until release is called.
     */
    public static InstallPackageManager getInstance(Context mContext) {
        if (instance == null) {
            synchronized (InstallPackageManager.class) {
                if (instance == null) {
                    instance = new InstallPackageManager(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * Drops the singleton so the next getInstance builds a new one with an unscanned map;
     * references already held still use the old instance.
     */
    public static void release() {
        if (null != instance) {
            instance = null;
        }
    }

    /**
     * Runs the one-time scan first, then returns a new list of names flagged 1, or null if
     * anything throws.
     */
    public List<String> getPackagesToUpdate() {
        try {
            synchronized (packageStates) {
                loadPackages();
                List<String> ret = new ArrayList<String>();
                Set<String> names = new HashSet<String>(packageStates.keySet());
                for (String n : names) {
                    int mStatus = packageStates.get(n).intValue();
                    if (mStatus == 1) {
                        ret.add(n);
                    }
                }
                return ret;
            }
        } catch (Exception e) {
            VLog.e("InstallPackageManager", "getInstallPkgForDbUpdate: ", e);
        }
        return null;
    }

    public void loadPackages() {
        synchronized (packageStates) {
            // Scans once, even if addPackage has already put entries in the map.
            if (!loaded) {
                PackageManager pm = context.getPackageManager();
                List<ApplicationInfo> ais = pm.getInstalledApplications(0);
                int appSize = ais.size();
                for (int index = 0; index < appSize; index++) {
                    ApplicationInfo appInfo = ais.get(index);
                    String pkgName = appInfo.packageName;
                    if (!TextUtils.isEmpty(pkgName)) {
                        if (shouldKeepPackage(pm, appInfo)) {
                            packageStates.put(pkgName, 1);
                        } else {
                            packageStates.put(pkgName, 0);
                        }
                    }
                }

                // Set after the scan, so this entry is present whether or not the app is
                // installed.
                packageStates.put("com.vivo.gallery", 1);
                loaded = true;
            }
        }
    }

    public List<String> getPackageNames() {
        synchronized (packageStates) {
            loadPackages();
            return new ArrayList<String>(packageStates.keySet());
        }
    }

    /**
     * A name added here gets flag 1 only when absent; an existing entry keeps its flag.
     */
    public void addPackage(String pkgName) {
        synchronized (packageStates) {
            if (!TextUtils.isEmpty(pkgName)) {
                Set<String> pkgs = packageStates.keySet();
                if (!pkgs.contains(pkgName)) {
                    packageStates.put(pkgName, 1);
                }
            }
        }
    }

    /**
     * A name removed before the scan has run can be put back by that scan.
     */
    public void removePackage(String pkgName) {
        synchronized (packageStates) {
            if (!TextUtils.isEmpty(pkgName)) {
                packageStates.remove(pkgName);
            }
        }
    }

    /**
     * Returns true for a null appInfo and for every non-system app; among system packages, the
     * camera package is always excluded and the five named ones are always kept.
     */
    public static boolean shouldKeepPackage(PackageManager pm, ApplicationInfo appInfo) {
        boolean keep = true;
        if (appInfo != null) {
            boolean conditionSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (conditionSystem) {
                String pkg = appInfo.packageName;
                if ("com.android.camera".equals(pkg)) {
                    keep = false;
                } else if ("com.android.phone".equals(pkg)
                   || "com.android.bbklog".equals(pkg)
                   || "com.mediatek.mtklogger".equals(pkg)
                   || "com.sohu.inputmethod.sogou.vivo".equals(pkg)
                   || "com.vivo.hybrid".equals(pkg)) {
                    keep = true;
                } else {
                    // other system packages count only when they have a launcher activity
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setPackage(pkg);
                    List<ResolveInfo> havaLaunchableApp = pm.queryIntentActivities(intent, 0);
                    keep = havaLaunchableApp != null && havaLaunchableApp.size() > 0;
                }
            } else {
                keep = true;
            }
        }
        return keep;
    }
}
