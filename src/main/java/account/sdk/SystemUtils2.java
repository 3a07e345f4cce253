/*
 * Reads the ROM version number through reflection and caches it in a static field, while the
 * static initializer probes telephony and solution properties. getSystemProperty is the reflective
 * reader both of them use.
 */
package account.sdk;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

import vivo.util.VLog;

public final class SystemUtils2 {

    /**
     * -1 marks a version not yet read. getRomVersion stores 0 when parsing fails, and since only
     * values above 0 count as cached, a failed read is retried on every call.
     */
    public static float version = -1.0F;

    // Probes system properties and multi-SIM support; the results are not kept.
    static {
        getSystemProperty("ro.vivo.op.entry", "no").contains("CTCC");
        String property = getSystemProperty("ro.vivo.product.solution", "");
        "QCOM".equals(property);
        "MTK".equals(property);

        try {
            Class twoTelephony = Class.forName("android.telephony.TelephonyManager");
            Object telephonyManager = twoTelephony.getMethod("getDefault").invoke(null);
            Method maybeMultiSimMethod = twoTelephony.getMethod("isMultiSimEnabled");
            ((Boolean)maybeMultiSimMethod.invoke(telephonyManager, (Object[]) null)).booleanValue();
        } catch (Exception e) {
            // ignored
        }
    }

    public static float getRomVersion() {
        float version = 0.0F;
        if (SystemUtils2.version > (float) 0) {
            return SystemUtils2.version;
        } else {
            // Above API level 29 the version comes from FtBuild.getOsVersion, parsed as a float.
            // Older releases read the rom version property and parse it from its fifth character
            // on.
            if (Build.VERSION.SDK_INT > 29) {
                try {
                    Class cls = Class.forName("android.os.FtBuild");
                    Method method = cls.getMethod("getOsVersion");
                    String value = (String) method.invoke(null);
                    if (!TextUtils.isEmpty(value)) {
                        version = Float.parseFloat(value);
                    }
                } catch (Throwable exception) {
                    VLog.e("SystemUtils", "", exception);
                }

                VLog.d("SystemUtils", "Version is:" + String.valueOf(version));
                SystemUtils2.version = version;
            } else {
                String romVersion = getSystemProperty("ro.vivo.rom.version", null);
                VLog.d("SystemUtils", "romVersion: " + romVersion);
                if (!TextUtils.isEmpty(romVersion)) {
                    // The first four characters are dropped before parsing, so "abcd3.5" gives
                    // 3.5. An unparsable remainder leaves version at 0.
                    String v = romVersion.substring(4);

                    try {
                        version = Float.parseFloat(v);
                    } catch (Exception exception) {
                        VLog.e("SystemUtils", "", exception);
                    }
                }

                VLog.d("SystemUtils", "romVersion = " + String.valueOf(version));
                SystemUtils2.version = version;
            }

            return SystemUtils2.version;
        }
    }

    /**
     * Works like RegionInfo's reader but prints the stack trace instead of logging. With a null
     * defaultValue, an empty or missing property returns null, which getRomVersion checks with
     * TextUtils.isEmpty.
     */
    public static String getSystemProperty(String property, String defaultValue) {
        String value;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getMethod("get", new Class[]{String.class});
            value = (String) getMethod.invoke(null, new Object[]{property});
        } catch (Exception e) {
            value = defaultValue;
            e.printStackTrace();
        }

        if (value != null && value.length() != 0) {
            return value;
        } else {
            return defaultValue;
        }
    }
}
