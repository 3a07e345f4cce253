/*
 * Calls vendor-private framework classes by reflection: an icon manager that draws a default
 * themed icon for the store's own package, a device-type query, and an ART profile preparation
 * task. Classes and methods are resolved by name on every call, and nothing is cached. The two
 * icon methods and getFtDeviceType log failures and return null or whatever icon was already
 * obtained. prepareArtProfile logs and then rethrows.
 */
package app.reflect;

import android.content.Context;
import android.graphics.Bitmap;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.BitmapUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VivoReflectUtils {
    // vivo 私有API

    /**
     * 获取应用商店的vivo默认icon
     *
     * @param context Context
     * @param colored boolean
     * @return Bitmap
     */
    public static Bitmap getVivoThemeIcon(final Context context, final boolean colored) {
        try {
            final Class iconManagerClass = Class.forName("com.vivo.content.IconRedrawManger");
            // getInstance(Context) supplies the manager; being static, it is invoked with a null
            // receiver.
            final Method getInstanceMethod = iconManagerClass.getMethod("getInstance", new Class[]{Context.class});
            getInstanceMethod.setAccessible(true);
            final Object iconManager = getInstanceMethod.invoke(null, new Object[]{context});
            final Method getDefaultVivoIcon = iconManagerClass.getDeclaredMethod("getDefaultVivoThemeIcon", new
                    Class[]{Context.class, String.class, String.class, boolean.class});
            getDefaultVivoIcon.setAccessible(true);
            // Passes the store's package name from DeviceInfo, null for the second String
            // argument, and the colored flag; a null or non-Bitmap result becomes null.
            final Object defaultVivoIcon = getDefaultVivoIcon.invoke(iconManager, context, DeviceInfo
                    .getAppStorePackageName(), null, colored);
            if (defaultVivoIcon instanceof Bitmap) {
                return (Bitmap) defaultVivoIcon;
            }
            return null;
        } catch (Exception e) {
            AppLog.logThrowable("Reflect$Fail$NonSdkApiVivo", e);
            return null;
        }
    }

    /**
     * 获取应用商店的vivo默认icon
     *
     * @param context      Context
     * @param colored      boolean
     * @param cropTransBor boolean 是否去除透明边框
     * @return Bitmap
     */
    public static Bitmap getRoundedVivoThemeIcon(final Context context, final boolean colored, final boolean
            cropTransBor) {
        Bitmap vivoThemeIcon = null;
        try {
            final Class iconManagerClass = Class.forName("com.vivo.content.IconRedrawManger");
            final Method getInstanceMethod = iconManagerClass.getMethod("getInstance", new Class[]{Context.class});
            getInstanceMethod.setAccessible(true);
            final Object iconManager = getInstanceMethod.invoke(null, new Object[]{context});
            final Method getDefaultVivoIcon = iconManagerClass.getDeclaredMethod("getDefaultVivoThemeIcon", new
                    Class[]{Context.class, String.class, String.class, boolean.class});
            getDefaultVivoIcon.setAccessible(true);
            final Object defaultVivoIcon = getDefaultVivoIcon.invoke(iconManager, context, DeviceInfo
                    .getAppStorePackageName(), null, colored);
            if (defaultVivoIcon instanceof Bitmap) {
                vivoThemeIcon = (Bitmap) defaultVivoIcon;
            }
            // Cropping runs on whatever was obtained, including null when no Bitmap came back. If
            // cropping throws, the catch returns the uncropped icon already held.
            if (cropTransBor) {
                vivoThemeIcon = BitmapUtils.cropTransparentBorder(vivoThemeIcon);
            }
            return vivoThemeIcon;
        } catch (Exception e) {
            AppLog.logThrowable("Reflect$Fail$NonSdkApiVivo", e);
            return vivoThemeIcon;
        }
    }

    /**
     * 获取设备类型
     *
     * @return String
     */
    public static String getFtDeviceType() {
        final String cls = "android.util.FtDeviceInfo";
        final String methodName = "getDeviceType";
        try {
            final Class ftDeviceInfoClass = Class.forName(cls);
            // The method is static and takes no arguments, so empty type and value arrays and a
            // null receiver are used. A non-String result fails the cast and, like any failure,
            // ends in null.
            final Class[] types = new Class[]{};
            final Method method = ftDeviceInfoClass.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            final Object[] values = new Object[]{};
            final Object result = method.invoke(null, values);
            return (String) result;
        } catch (final Exception e) {
            AppLog.logError("Reflect$Fail$NonSdkApiVivo", "invokeMethod() cls:" + cls + ",methodName:" + methodName + e
                    .getMessage());
        }
        return null;
    }

    /**
     * 调用vivo ART private api: prepareUsableProfileMethodTask
     *
     * @param codePath    String
     * @param profilePath String
     * @return Boolean - 调用结果
     * @throws ClassNotFoundException    ClassNotFoundException
     * @throws IllegalAccessException    IllegalAccessException
     * @throws InstantiationException    InstantiationException
     * @throws NoSuchMethodException     NoSuchMethodException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Boolean prepareArtProfile(final String codePath, final String profilePath)
            throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        try {
            final Class artKeeperClass = Class.forName("com.vivo.framework.artkeeper.VivoArtKeeperManager");
            Method method = artKeeperClass.getDeclaredMethod("prepareUsableProfileMethodTask",
                    new Class[]{String.class, String.class, boolean.class, int.class, boolean.class});
            // Each call builds a fresh instance with the no-argument constructor before invoking
            // the task.
            final Object vivoArtKeeperInstance = artKeeperClass.newInstance();
            // The boolean and int arguments are fixed here, so callers choose only the code and
            // profile paths; a null return from the task passes through as null.
            Boolean ret = (Boolean) method.invoke(vivoArtKeeperInstance, codePath, profilePath, true, 5, false);
            AppLog.logDebugObjects("Reflect$OK$NonSdkApiVivo", "prepareUsableProfileMethodTask", " " +
                    "prepareArtProfile result:", ret);
            return ret;
        } catch (Exception e) {
            AppLog.logError("Reflect$Fail$NonSdkApiVivo", "prepareArtProfile Exception" + e.getMessage());
            // Precise rethrow lets the declared checked exceptions escape unchanged after logging.
            throw e;
        }

    }
}
