/*
 * Builds a map from package name to display label for installed apps that pass a listing filter.
 * Packages in a configurable exclusion list are dropped first. An app is then kept if it is not a
 * system app, is one of three named system packages, or has a launcher activity.
 */
package app.space.clean;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import app.config.AppContext;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.utils.AppLog;

import java.util.HashMap;
import java.util.List;

public class PackageUtils {

    private static boolean shouldListApp(PackageManager pm, ApplicationInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        if (PackageUtils.isFilteredPackage(appInfo.packageName)) {
            AppLog.logDebugObjects("PackageUtils", appInfo.packageName, " has filter");
            return false;
        }
        // 非系统应用、指定的系统应用或有桌面入口的应用
        return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                || "com.android.bbklog".equals(appInfo.packageName)
                || "com.mediatek.mtklogger".equals(appInfo.packageName)
                || "com.sohu.inputmethod.sogou.vivo".equals(appInfo.packageName)
                || hasLauncherActivity(pm, appInfo.packageName);
    }

    public static HashMap<String, String> getInstalledAppLabels() {
        HashMap<String, String> appLabels = new HashMap<>();
        Context context = AppContext.getInstance().getContext();
        PackageManager pm = context.getPackageManager();
        // Flags 0 requests no extra metadata; each ApplicationInfo is filtered before its label is
        // loaded.
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (ApplicationInfo appInfo : apps) {
            if (!shouldListApp(pm, appInfo)) {
                continue;
            }
            CharSequence csLabel = appInfo.loadLabel(pm);
            // A null label is stored as a null value under the package name.
            String label = csLabel == null ? null : csLabel.toString();
            appLabels.put(appInfo.packageName, label);
        }
        return appLabels;
    }

    private static boolean hasLauncherActivity(PackageManager pm, String pkgName) {
        Intent app = new Intent(Intent.ACTION_MAIN);
        app.addCategory(Intent.CATEGORY_LAUNCHER);
        app.setPackage(pkgName);
        // Matches MAIN/LAUNCHER activities restricted to this package; any single match counts.
        List<ResolveInfo> appList = pm.queryIntentActivities(app, 0);
        return !(appList == null || appList.size() <= 0);
    }

    public static boolean isFilteredPackage(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            // 读取配置的过滤包名，未配置时使用默认值
            String filterPackages = PrefsRegistry.getDefaultPrefs().getString("SPACE_CLEAN_FILTER_PACKAGES",
                    "com.whatsapp,jp.naver.line.android,com.android.phone,com.android.camera,com.vivo.gallery,com.vivo.appstore");
            // The check is a substring test on the whole comma-separated string, so a package name
            // that is only part of a listed entry also counts as filtered.
            if (filterPackages.contains(pkgName)) {
                return true;
            }
        }
        return false;
    }
}
