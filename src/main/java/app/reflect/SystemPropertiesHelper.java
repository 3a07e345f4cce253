/*
 * Reads and writes Android system properties through the framework's hidden
 * android.os.SystemProperties class, reached by reflection. The static block looks up its methods
 * once and caches them in static fields; each accessor checks its cached handle and otherwise
 * returns the caller's default or only logs. The named getters delegate instead to
 * HiddenApiHelper.getSystemProperty, each with an empty-string default.
 */
package app.reflect;

import android.os.Build;

import com.vivo.appstore.utils.AppLog;

import java.lang.reflect.Method;

/**
 * 工具类
 */
public class SystemPropertiesHelper {
    private static Class<?> systemPropsClass = null;
    private static Method getMethod = null;
    private static Method getStringMethod = null;
    private static Method getIntMethod = null;
    private static Method getLongMethod = null;
    private static Method getBooleanMethod = null;
    private static Method setMethod = null;
    private static Method addChangeCallbackMethod = null;

    static {
        try {
            // The lookups share one try, so a failure leaves that handle and all later ones null
            // while earlier ones stay set; for example, a missing getBoolean also leaves setMethod
            // null.
            systemPropsClass = Class.forName("android.os.SystemProperties");
            getMethod = systemPropsClass.getMethod("get",String.class);

            getStringMethod = systemPropsClass.getMethod("get",String.class,String.class);
            getIntMethod = systemPropsClass.getMethod("getInt",String.class,int.class);
            getLongMethod = systemPropsClass.getMethod("getLong",String.class,long.class);
            getBooleanMethod = systemPropsClass.getMethod("getBoolean",String.class,boolean.class);
            setMethod = systemPropsClass.getMethod("set",String.class,String.class);
        } catch (Throwable t) {
            AppLog.logError("Reflect$Fail$SystemProperties", "static_code :" + t.getMessage());
            AppLog.logError("SystemProperties", t.getMessage());
        }

        try {
            // This lookup has its own try, so its absence does not affect the handles above. If
            // the class itself failed to load, systemPropsClass is null, and the resulting
            // NullPointerException is caught here as well.
            addChangeCallbackMethod = systemPropsClass.getMethod("addChangeCallback", Runnable.class);
        } catch (Throwable t) {
            AppLog.logError("Reflect$Fail$SystemProperties",
                    "Can not found SystemProperties.addChangeCallback in API " + Build.VERSION.SDK_INT);
        }
    }

    public static String getString(String key,String def){
        String value = def;
        Method method = getStringMethod;
        // def is returned when the class or handle is missing or the call throws; otherwise the
        // property value is returned as the platform gives it.
        if (systemPropsClass != null && method != null) {
            try {
                value = (String) method.invoke(null, key, def);
            } catch (Throwable e) {
                AppLog.logError("Reflect$Fail$SystemProperties", "get() key:" + key + "Exception:" + e.getMessage());
            }
        }
        return value;
    }

    /**
     * 得到布尔值
     * @param key 得到对应的键值
     * @param def 默认值
     * @return 布尔值
     */
    public static boolean getBoolean2(String key, boolean def) {
        Method method = getBooleanMethod;

        // This follows the same rule as getString: def is returned unless the cached getBoolean
        // handle is invoked without error.
        if (systemPropsClass != null && method != null) {
            boolean value = def;

            try {
                value = (Boolean) method.invoke(null, key, def);
            } catch (Throwable e) {
                AppLog.logError("Reflect$Fail$SystemProperties", "getBoolean() key:" + key + "Exception:" +e.getMessage());
            }

            return value;
        }

        return def;
    }

    /**
     * 得到ro.product.customize.bbk
     * @return ro.product.customize.bbk
     */
    public static String getCustomizeBbk() {
        return HiddenApiHelper.getSystemProperty("ro.product.customize.bbk", "");
    }

    /**
     * 得到系统平台版本号
     * @return 系统平台版本号
     */
    public static String getPlatformKeyVersion() {
        return HiddenApiHelper.getSystemProperty("ro.platform.key.version", "");
    }

    /**
     * sim国家码
     * @return sim国家码
     */
    public static String getSimOperatorCountry() {
        return HiddenApiHelper.getSystemProperty("gsm.sim.operator.iso-country", "");
    }

    /**
     * 国家运营商码
     * @return 国家运营商码
     */
    public static String getOperatorCountry() {
        return HiddenApiHelper.getSystemProperty("gsm.operator.iso-country", "");
    }

    /**
     * 得到persist.sys.vivo.product.cust
     * @return 字符串
     */
    public static String getCustomProduct() {
        return HiddenApiHelper.getSystemProperty("persist.sys.vivo.product.cust", "");
    }

    /**
     * 设置键值
     * @param key 键值
     * @param value 设置值
     */
    public static void setProperty(String key, String value) {
        Method method = setMethod;
        // A write can be refused at runtime; the thrown error is logged and never rethrown, so the
        // caller cannot tell whether the value was set.
        if (systemPropsClass != null && method != null) {
            try {
                method.invoke(null, key, value);
                AppLog.logDebugObjects("SystemProperties", "SET SUCCESS, KEY: ", key);
            } catch (Throwable e) {
                AppLog.logError("Reflect$Fail$SystemProperties", "set() key:" + key + "Exception:" + e.getMessage());
            }
        } else {
            AppLog.logDebugWithTag("Reflect$Fail$SystemProperties", "SET METHOD NULL");
        }
    }
}
