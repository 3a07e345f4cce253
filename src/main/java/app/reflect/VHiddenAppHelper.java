/*
 * Queries the hidden-app state of installed packages through PackageManager methods found by
 * reflection. The static block looks up both methods once; when either is missing, supported
 * becomes false and every state query answers 1 without calling anything. isHiddenApp turns the
 * state into a boolean by comparing it with STATE_HIDDEN.
 */
package app.reflect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;

import java.lang.reflect.Method;

/**
 * 隐藏apk辅助类
 */
public class VHiddenAppHelper {
    /**
     * 应用是否隐藏
     */
    public static final int STATE_HIDDEN = 2;

    private static Method getStateMethod = null;
    private static Method setStateMethod = null;
    private static boolean supported = true;

    static {
        try {
            Class<?> packagemanagerCls = Class.forName("android.content.pm.PackageManager");
            // Both methods must be declared on PackageManager itself. An exception other than the
            // two caught below leaves supported true but may leave the handles null, a case
            // getHiddenAppState covers with a second lookup.
            getStateMethod = packagemanagerCls.getDeclaredMethod("getVHiddenApplicaiton", String.class);
            setStateMethod = packagemanagerCls.getDeclaredMethod("setVHiddenApplicaiton", String.class, int.class);
        } catch (ClassNotFoundException ruined) {
            supported = false;
            AppLog.logError("Reflect$Fail$VHiddenAppHelper", "static error,getVHiddenApplicaiton/setVHiddenApplicaiton "
                    + ruined.getMessage());
        } catch (NoSuchMethodException ruined) {
            supported = false;
            AppLog.logError("Reflect$Fail$VHiddenAppHelper", "static error,getVHiddenApplicaiton/setVHiddenApplicaiton "
                    + ruined.getMessage());
        } catch (Exception e) {
            AppLog.logError("Reflect$Fail$VHiddenAppHelper", "static error,getVHiddenApplicaiton/setVHiddenApplicaiton "
                    + e.getMessage());
        }
        AppLog.logDebugWithTag("VHiddenAppHelper", "mIsSupportVHiddenApp = " + supported);
    }

    /**
     * 得到应用当前的状态
     * @param context 上下文实例
     * @param pkgName 包名
     * @return 应用当前的状态
     */
    public static int getHiddenAppState(Context context, String pkgName) {
        if (!supported) {
            return 1;
        }

        try {
            PackageManager pkgMgt = context.getPackageManager();

            if (getStateMethod == null) {
                // This retry searches the manager's runtime class, where getDeclaredMethod finds
                // only methods declared on that subclass, not inherited ones.
                Class<?> packageDeleteCls = pkgMgt.getClass();
                getStateMethod = packageDeleteCls.getDeclaredMethod("getVHiddenApplicaiton", String.class);
            }

            Object result = getStateMethod.invoke(pkgMgt, pkgName);
            // A null or non-Integer result throws inside the try, so, like any failure, it falls
            // through to 1.
            return (Integer) result;
        } catch (Exception ruined) {
            AppLog.logError("Reflect$Fail$VHiddenAppHelper", "getHiddenAppState error" + ruined.getMessage());
        }

        return 1;
    }

    /**
     * 判断应用是否隐藏
     * @param context 上下文实例
     * @param pkgName 应用包名
     * @return 应用是否隐藏
     */
    public static boolean isHiddenApp(Context context, String pkgName) {
        // A null context or an empty name gives false without any lookup; otherwise only state 2
        // counts as hidden, so the fallback 1 means not hidden.
        return context != null && !TextUtils.isEmpty(pkgName) && getHiddenAppState(context, pkgName) == STATE_HIDDEN;
    }
}
