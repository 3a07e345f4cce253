/*
 * Decides whether a caller uid belongs to a system app or an updated system app, looked up through
 * PackageManager from the given context. Every path that does not reach the flag test returns
 * false. That covers a negative uid, a null context, no packages for the uid and an unknown
 * package.
 */
package app.database;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.appstore.utils.AppLog;

public class ProviderSecurityVerifier {
    private static final String TAG = "AppStore.ProviderSecurityVerifier";

    /**
     * 判断caller合法性
     */
    public static boolean isValidCaller(int callingUid, Context context) {
        AppLog.d(TAG, "caller uid: " + callingUid + " context: " + context);
        boolean isLegalCaller = false;
        String packageName = null;
        if (callingUid < 0 || context == null) {
            // 如果传入的uid小于0肯定不合法，如果context == null
            // 则回调方无权调用context的其他方法做校验，则这里也做不到校验功能
            // 那么 isLegalCaller 就直接返回false了
            return false;
        }

        PackageManager pm = context.getPackageManager();
        // 第一步，调用 getPackagesForUid() 获得uid相应的 package name 可能出现多个
        // context在此处只当做为一次初始化而服务
        String[] pkgArr = pm.getPackagesForUid(callingUid);
        AppLog.d(TAG, "pkgArr:" + pkgArr);

        if (pkgArr != null && pkgArr.length > 0) {
            // When several packages share the uid, only the first entry in the array is judged;
            // the rest are never checked.
            packageName = pkgArr[0];
            AppLog.d(TAG, "pkgName:" + packageName);
            PackageInfo pi = null;
            try {
                // 第二步，获得 packageName 的属性信息，有个属性 flags 会标记 是否为系统应用
                // ApplicationInfo.FLAG_SYSTEM
                pi = pm.getPackageInfo(packageName, 0);
                // A null PackageInfo leaves the result false.
                if (pi != null) {
                    AppLog.d(TAG, "mPackageInfo.applicationInfo.flags:" + pi.applicationInfo.flags);
                    // 这里只校验 系统应用（含系统应用升级应用）
                    isLegalCaller = (((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                            || ((pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0));
                }
            } catch (PackageManager.NameNotFoundException e) {
                // 第二步 抛出异常的话，则 认为 非本应用内允许调用的
                AppLog.e(TAG, "isLegalCaller NameNotFoundException:" + e.toString());
            }
            AppLog.d(TAG, "isValidCaller----pkgName: " + packageName + " valid: " + isLegalCaller);
        }

        return isLegalCaller;
    }
}
