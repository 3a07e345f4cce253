/*
 * Reaches platform members the public SDK does not expose, using reflection: system properties,
 * storage volume UUIDs, install flags, light idle mode, a private ViewPager field, package
 * deletion and an activity-manager call. Each method resolves its class, method or field by name
 * at call time, and nothing is cached. Results are logged under Reflect$OK or Reflect$Fail tag
 * prefixes. Several methods absorb failures and return null, the default or nothing, while
 * getLightDeviceIdleMode and isNavigationBarSupported log and rethrow what they catch.
 */
package app.reflect;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import app.config.AppContext;
import com.vivo.appstore.utils.AppLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Non-Sdk API 反射工具类
 */
public class HiddenApiHelper {
    private static final String TAG = "NonSdkApi";

    /**
     * 关闭Google安装界面
     *
     * @return Object
     */
    public static Object closeGoogleInstallActivity() {
        AppLog.logDebugWithTag(TAG, "closeGoogleInstalledActivity");
        try {
            // ActivityManagerNative.getDefault is static, so the class object passed as receiver
            // is ignored. The finish method is then looked up on the runtime class of the returned
            // manager object.
            final Class activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
            final Method getDefaultMethod = activityManagerNativeClass.getMethod(
                    "getDefault");
            final Object getDefaultMethodRetValue = getDefaultMethod.invoke(activityManagerNativeClass);

            Method finishGoogleInstallActivityMethod = getDefaultMethodRetValue.getClass().getMethod(
                    "finishGoogleInstallActivity");
            Object closeResult = finishGoogleInstallActivityMethod.invoke(getDefaultMethodRetValue);
            AppLog.logDebugObjects("Reflect$OK$NonSdkApi", "closeGoogleInstalledActivity closeResult:", closeResult);
            // Method.invoke yields null for a void method, so a null result here looks the same as
            // the failure path below.
            return closeResult;
        } catch (Exception e) {
            AppLog.logError("Reflect$Fail$NonSdkApi", "closeGoogleInstalledActivity Exception: " + e);
            return null;
        }
    }

    /**
     * 获取降级安装标志
     *
     * @return int
     */
    public static int getDowngradePermissionStatus() {
        String downgradeField;
        // API level 29 and up names the flag INSTALL_REQUEST_DOWNGRADE and earlier levels
        // INSTALL_ALLOW_DOWNGRADE; either name is read as a static int of PackageManager.
        if (Build.VERSION.SDK_INT >= 29) {
            downgradeField = "INSTALL_REQUEST_DOWNGRADE";
        } else {
            downgradeField = "INSTALL_ALLOW_DOWNGRADE";
        }
        return ReflectUtil.getStaticIntField(PackageConstants.packageManagerClassName, downgradeField);
    }

    /**
     * 反射静态字段
     *
     * @param type String
     * @return int
     */
    public static int getPermissionStatus(final String type) {
        // type must name a static int field of PackageManager; the lookup by name is left to
        // ReflectUtil.
        return ReflectUtil.getStaticIntField(PackageConstants.packageManagerClassName, type);
    }

    /**
     * 根据name  获取系统属性对应的value
     *
     * @param name         name
     * @param defaultValue String
     * @return String
     */
    public static String getSystemProperty(final String name, final String defaultValue) {
        // Starting from the default means a reflection failure still returns it.
        String value = defaultValue;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            // Calls the one-argument SystemProperties.get, which yields an empty string for an
            // unset key; the default is applied below instead.
            value = (String) SystemProperties.getMethod("get", new Class[]{String.class}).invoke(null,
                    new String[]{name});
            AppLog.logDebugObjects("Reflect$OK$NonSdkApi", "getSystemProperties() ,property:", name, ",value:", value);
        } catch (final Throwable e) {
            AppLog.logError("Reflect$Fail$NonSdkApi", "getSystemProperties() property:" + name + ",Throwable:" + e);
        }
        // A null or empty value becomes the default, so a null default can still come back as
        // null.
        if (value == null || value.length() == 0) {
            value = defaultValue;
        }
        AppLog.logDebugObjects(TAG, "getSystemProperties() property:", name, ",value:", value);
        return value;
    }

    /**
     * 获取对象所在存储空间的uuid
     *
     * @param target Object
     * @return UUID
     */
    public static UUID getVolumeUuid(Object target) {
        UUID volumeUUID = null;
        try {
            // target needs a field named volumeUuid holding a String; any other value fails the
            // cast and is caught below, giving null.
            String volumeUuid = (String) ReflectUtil.getFieldValue(target, "volumeUuid");
            // Use StorageManager.UUID_DEFAULT for primary storage
            if (volumeUuid != null) {
                // A malformed string makes UUID.fromString throw IllegalArgumentException, which
                // the catch turns into a null result.
                volumeUUID = UUID.fromString(volumeUuid);
                AppLog.logDebugObjects("Reflect$OK$NonSdkApi", "getVolumeUUID volumeUuid:", volumeUUID);
            } else {
                // A null volumeUuid selects StorageManager.UUID_DEFAULT, the static UUID for
                // primary storage; the argument passed to get is ignored for a static field.
                Class storageManagerClass = Class.forName("android.os.storage.StorageManager");
                final Field uuidDefaultField = storageManagerClass.getField("UUID_DEFAULT");
                uuidDefaultField.setAccessible(true);
                volumeUUID = (UUID) uuidDefaultField.get(storageManagerClass);
                AppLog.logDebugObjects("Reflect$OK$NonSdkApi", "getVolumeUUID UUID_DEFAULT:", volumeUUID);
            }
        } catch (Exception e) {
            AppLog.logError("Reflect$Fail$NonSdkApi", "getVolumeUUID Exception:" + e.getMessage());
        }
        AppLog.logDebugObjects(TAG, "getVolumeUUID volumeUUID:", volumeUUID);
        return volumeUUID;
    }

    /**
     * 获取当前设备是否处于轻量级空闲模式
     *
     * @return Object
     * @throws ClassNotFoundException    ClassNotFoundException
     * @throws IllegalAccessException    IllegalAccessException
     * @throws NoSuchMethodException     NoSuchMethodException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object getLightDeviceIdleMode() throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        try {
            // "power" is the PowerManager service name; the public isDeviceIdleMode value is only
            // logged and does not affect the result.
            Context context = AppContext.getInstance().getContext();
            final PowerManager pm = (PowerManager) context.getSystemService(
                    "power");
            AppLog.logDebugObjects(TAG, "isLightDeviceIdleMode isDeviceIdleMode:", pm.isDeviceIdleMode());
            Class clsPowerManager = Class.forName("android.os.PowerManager");
            Method mtdIsLightDeviceIdleMode = clsPowerManager.getMethod("isLightDeviceIdleMode");
            // The value is returned boxed as Object, so callers must cast and unbox it themselves.
            Object isLightDeviceIdleMode = mtdIsLightDeviceIdleMode.invoke(pm);
            AppLog.logDebugObjects("Reflect$OK$NonSdkApi", "isLightDeviceIdleMode isLightDeviceIdleMode:",
                    isLightDeviceIdleMode);
            return isLightDeviceIdleMode;
        } catch (Exception e) {
            AppLog.logError("Reflect$Fail$NonSdkApi", "isLightDeviceIdleMode Exception:" + e.getMessage());
            // Rethrowing e keeps the declared checked types, because Java's precise rethrow lets a
            // catch of Exception pass on only what the try block can throw.
            throw e;
        }
    }

    /**
     * 判断是否支持导航栏
     *
     * @return boolean
     */
    public static boolean isNavigationBarSupported() {
        try {
            // The property must be exactly "0"; an unset property yields the default "" and so
            // false.
            final boolean isSupported = "0".equals(getSystemProperty("qemu.hw.mainkeys", ""));
            AppLog.logDebugObjects("Reflect$OK$NonSdkApi", "isNavigationBarSupported isSupported", isSupported);
            return isSupported;
        } catch (final Exception e) {
            AppLog.logError("Reflect$Fail$NonSdkApi", "isNavigationBarSupported: Exception occurred, " +
                    "return false." + e.getMessage());
            throw e;
        }
    }

    /**
     * 设置ViewPager的Scroller
     *
     * @param viewPager viewPager
     * @param scroller  scroller
     */
    public static void setViewPagerScroller(final ViewPager viewPager, final Scroller scroller) {
        try {
            // mScroller is private to ViewPager, so it is found by declared name and opened with
            // setAccessible before being replaced. If the field is not found, the
            // NoSuchFieldException branch runs and the pager keeps its own scroller.
            Field scroller_name = ViewPager.class.getDeclaredField("mScroller");
            scroller_name.setAccessible(true);
            scroller_name.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            AppLog.logErrorException("Reflect$Fail$NonSdkApi", "setScroller NoSuchFieldException  ", e);
        } catch (IllegalAccessException e) {
            AppLog.logErrorException("Reflect$Fail$NonSdkApi", "setScroller IllegalAccessException ", e);
        } catch (Exception e) {
            AppLog.logErrorException("Reflect$Fail$NonSdkApi", "setScroller Exception ", e);
        }
    }

    /**
     * 卸载应用
     *
     * @param pm                  PackageManager
     * @param packageName         String
     * @param packageDeleteObserver PackageDeleteObserver
     */
    public static void uninstallPackage(final PackageManager pm, final String packageName,
                                        final IPackageDeleteObserver packageDeleteObserver) {
        try {
            // Looks up deletePackage(String, IPackageDeleteObserver, int) by exact signature and
            // calls it with flags 0; the observer is handed to the platform, and this method
            // returns nothing.
            final Method deletePackage = PackageManager.class.getDeclaredMethod("deletePackage",
                    new Class[]{String.class, IPackageDeleteObserver.class, int.class});
            deletePackage.setAccessible(true);
            deletePackage.invoke(pm, packageName, packageDeleteObserver, 0);
            AppLog.logDebugWithTag("Reflect$OK$NonSdkApi", "uninstall()");
        } catch (final NoSuchMethodException e) {
            AppLog.logError("Reflect$Fail$NonSdkApi", "uninstall()" + e.getMessage());
        } catch (final IllegalArgumentException e) {
            AppLog.logError("Reflect$Fail$NonSdkApi", "uninstall()" + e.getMessage());
        } catch (final IllegalAccessException e) {
            AppLog.logError("Reflect$Fail$NonSdkApi", "uninstall()" + e.getMessage());
        } catch (final InvocationTargetException e) {
            AppLog.logError("Reflect$Fail$NonSdkApi", "uninstall()" + e.getMessage());
        }
    }
}
