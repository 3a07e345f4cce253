/*
 * Finds which package launched a given activity by calling hidden activity-manager methods through
 * reflection. A static initializer resolves the activity-manager object and three Method handles
 * once, when the class loads. The public entry first maps the launching uid to a package, then
 * falls back to asking the manager for the launching package directly. A handle that stayed null
 * makes its path return null, and failures are logged rather than thrown.
 */
package app.reflect;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import app.config.AppContext;
import com.vivo.appstore.utils.AppLog;

import java.lang.reflect.Method;

public class LaunchTrace {
    private static final String CLASS_NAME = "Reflect$Fail$LaunchTraceUtils";

    private static Object activityManager = null;
    private static Method getLaunchedFromPackageMethod = null;
    private static Method getActivityTokenMethod = null;
    private static Method getLaunchedFromUidMethod = null;

    static {
        // An exception at any step ends this block, so that handle and every later one stay null;
        // both lookup paths check for this before use.
        try {
            // 获取当前的ActivityManager
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                // Up to API 25 the manager comes from the static ActivityManagerNative.getDefault;
                // newer levels use ActivityManager.getService.
                Class ActivityManagerNative = Class.forName("android.app.ActivityManagerNative");
                Method getDefaultMethod = ActivityManagerNative.getMethod("getDefault");
                activityManager = getDefaultMethod.invoke(null);
            } else {
                Method getService = ActivityManager.class.getMethod("getService");
                activityManager = getService.invoke(null);
            }

            // 获取getLaunchedFromPackage方法
            getLaunchedFromPackageMethod = activityManager.getClass().getMethod("getLaunchedFromPackage", IBinder.class);

            // 获取getActivityToken方法
            getActivityTokenMethod = Activity.class.getMethod("getActivityToken");

            // 获取getLaunchedFromUid方法
            getLaunchedFromUidMethod = activityManager.getClass().getMethod("getLaunchedFromUid", IBinder.class);

            AppLog.logDebugWithTag("Reflect$OK$LaunchTraceUtils", "get IActivityManager ok");
        } catch (Exception e) {
            AppLog.logErrorException(CLASS_NAME, "Fail to get IActivityManager", e);
        }
    }

    /**
     * 获取调用者包名（先按uid获取，为空时使用getLaunchedFromPackage）
     *
     * @param activity 当前activity
     */
    public static String getLaunchedFromPackage(Activity activity) {
        final String pkgName = getLaunchedFromPackageByUid(activity);
        // A null or empty uid result, including the system-uid case, falls back to the legacy
        // lookup.
        if (TextUtils.isEmpty(pkgName)) {
            return getLaunchedFromPackageLegacy(activity);
        } else {
            return pkgName;
        }
    }

    /**
     * 获取调用者包名（使用getLaunchedFromUid方法）
     *
     * @param activity 当前activity
     */
    private static String getLaunchedFromPackageByUid(Activity activity) {
        if (activityManager == null || getLaunchedFromUidMethod == null || getActivityTokenMethod == null) {
            return null;
        }
        String pkgName = null;
        try {
            IBinder token = (IBinder) getActivityTokenMethod.invoke(activity);
            // The token identifies this activity to the manager; the uid comes back as a boxed
            // Integer and is unboxed by the cast.
            int launchedFromUid = (int) getLaunchedFromUidMethod.invoke(activityManager, token);
            // Uids below FIRST_APPLICATION_UID belong to the system rather than an app, so null is
            // returned and the caller falls back.
            if (launchedFromUid < Process.FIRST_APPLICATION_UID) {
                return null; // 非应用uid
            }
            pkgName = getPackageNameByUid(launchedFromUid);
        } catch (Exception e) {
            AppLog.logErrorException(CLASS_NAME, "Fail to getCallingPackageNewInner", e);
        }

        return pkgName;
    }

    /**
     * 获取调用者包名（使用getLaunchedFromPackage方法）
     *
     * @param activity 当前activity
     */
    private static String getLaunchedFromPackageLegacy(Activity activity) {
        if (activityManager == null || getLaunchedFromPackageMethod == null || getActivityTokenMethod == null) {
            return null;
        }
        String pkgName = null;
        try {
            IBinder token = (IBinder) getActivityTokenMethod.invoke(activity);
            pkgName = (String) getLaunchedFromPackageMethod.invoke(activityManager, token);
        } catch (Exception e) {
            AppLog.logErrorException(CLASS_NAME, "Fail to getCallingPackageOldInner", e);
        }

        return pkgName;
    }

    private static String getPackageNameByUid(int uid) {
        try {
            Context context = AppContext.getInstance().getContext();
            PackageManager pm = context.getPackageManager();
            String[] packages = pm.getPackagesForUid(uid);
            if (packages != null && packages.length > 0) {
                // A shared uid can map to several packages; only the first one listed is returned.
                return packages[0];
            }
        } catch (Exception e) {
            AppLog.logErrorException(CLASS_NAME, "Fail to getPackageNameByUidNew", e);
        }

        return null;
    }
}
