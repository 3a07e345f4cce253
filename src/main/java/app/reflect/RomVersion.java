/*
 * Detects which ROM and OS version the device runs by reading a hidden build class and system
 * properties through reflection, once, when the class initializes. fetchRomValue fills romValue
 * with a name and a version string, and buildOsName joins several property values into romOsName;
 * the public constants and check methods all derive from these two. Static fields initialize in
 * textual order, so anything reading romValue or romOsName must be declared after them; for
 * example, containsRomTag running before romOsName is set would see null and return false. The
 * values are then fixed for the process.
 */
package app.reflect;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.AppLog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 判断主要是当前手机所用操作系统
 */
public class RomVersion {

    public static final String[] romValue = fetchRomValue();
    public static final boolean isVos = isVos();
    public static final boolean isVos3 = isVos("3.0", "vos_3.0");
    public static final boolean isVos2 = isVos("2.0", "vos_2.0");
    public static final boolean isVos21 = isVos("2.1", "vos_2.1");
    public static final boolean isVos10 = isVos("1.0", "vos_1.0");
    public static final String romOsName = buildOsName();

    /**
     * These are substring tests on romOsName, so if it ends with "rom_3.5", isRom3 is true and
     * isRom4 false.
     */
    public static final boolean isRom4 = containsRomTag("rom_4");
    public static final boolean isRom3 = containsRomTag("rom_3");
    public static final boolean isRomAbove9 = isAboveRomVersion2(9);
    public static final boolean isRomAbove11 = isAboveRomVersion2(11);

    public static final boolean isRom25 = containsRomTag("rom_2.5") ||
            containsRomTag("rom_2.5.1") || containsRomTag("rom_2.6");

    public static Method getAccessibleDeclaredMethod(Class<?> cls, String name,
                                                     Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method = cls.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    /**
     * 返回rom的os名称
     * @return  rom的os名称
     */
    private static String buildOsName() {
        // Both parts append to one builder and each has its own try, so a failure in the first
        // still lets the second add the ROM name and version. Below API level Q the first part
        // adds nothing, and the result is empty if both parts fail.
        StringBuilder sb = new StringBuilder();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Class ftClass = Class.forName("android.os.FtBuild");
                Method getOsName = getAccessibleDeclaredMethod(ftClass, "getOsName");
                String osName = (String) getOsName.invoke(null);

                sb.append(osName);
                sb.append(" ");
            }
            AppLog.logDebugObjects("Reflect$OK$RomVersionUtil", 
                    "getOsName()#1 osName=", sb);
        } catch (Exception e) {
            AppLog.logError("Reflect$Fail$RomVersionUtil", "getOsName" + e.getMessage());
        }

        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method method = getAccessibleDeclaredMethod(c, "get", String.class, String.class);

            // When a key is unset, SystemProperties.get returns its second argument, so that fixed
            // string is appended in place of the missing value.
            String romName = (String) method.invoke(null, "ro.vivo.rom", "@><@");
            sb.append(romName);
            sb.append(" ");

            String romVesion = (String) method.invoke(null, "ro.vivo.rom.version", "@><@");
            sb.append(romVesion);

            AppLog.logDebugObjects("Reflect$OK$RomVersionUtil", 
                    "getOsName()#2 osName=", sb);
        } catch (Exception e) {
            AppLog.logError("Reflect$Fail$RomVersionUtil", 
                    "getOsName() " + e.getMessage());
        }
        return sb.toString();
    }

    /**
     * 判断手机当前系统
     * @return 手机当前系统
     */
    private static String[] fetchRomValue() {
        // Index 0 holds the ROM name and index 1 its version; an entry stays null when every path
        // fails before assigning it.
        String[] value = new String[2];

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Class ftClass = Class.forName("android.os.FtBuild");
                Method getOsName = getAccessibleDeclaredMethod(ftClass, "getOsName");
                value[0] = (String) getOsName.invoke(null);

                Method getOsVersion = getAccessibleDeclaredMethod(ftClass, "getOsVersion");
                value[1] = (String) getOsVersion.invoke(null);
                AppLog.logDebugObjects("Reflect$OK$RomVersionUtil", 
                        "getRomValue()#1 value=", Arrays.toString(value));

                // The first path returns only when both strings are non-empty. Otherwise the
                // fallback below replaces the name, and also the version if its property read
                // succeeds.
                if (!TextUtils.isEmpty(value[0]) && !TextUtils.isEmpty(value[1])) {
                    return value;
                }
            }
        } catch (Exception e) {
            AppLog.logError("Reflect$Fail$RomVersionUtil", 
                    "getRomValue()#1 " + e.getMessage());
        }

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method method = getAccessibleDeclaredMethod(c, "get", String.class, String.class);

            value[0] = "Funtouch";
            String romOsVersionV = (String) method.invoke(null, "ro.vivo.rom.version", "@><@");
            // The version is split on "_", and only when that gives exactly two parts is the
            // second kept: "rom_3.5" becomes "3.5", while "3.5" or "a_b_c" are kept whole.
            String[] strArray = romOsVersionV.split("_");
            if (strArray.length == 2) {
                value[1] = strArray[1];
            } else {
                value[1] = romOsVersionV;
            }
            AppLog.logDebugObjects("Reflect$OK$RomVersionUtil", 
                    "getRomValue()#2 value=", Arrays.toString(value));
        } catch (Exception e) {
            AppLog.logError("Reflect$Fail$RomVersionUtil", 
                    "getRomValue()#2 " + e.getMessage());
        }
        return value;
    }

    /**
     * 是否是vos3及以上
     * @return 是否是vos3及以上
     */
    public static boolean isVos3Above() {
        // A null name counts as above. A name containing "vos" in any letter case counts unless it
        // matched the 1.0 or 2.0 checks, and any other name does not.
        if (romValue[0] == null) {
            return true;
        } else if (romValue[0].toLowerCase().contains("vos")) {
            return !isVos10 && !isVos2;
        } else {
            return false;
        }
    }

    /**
     * 是否是vos2.1之上
     * @return 是否是vos2.1之上
     */
    public static boolean isVos21Above() {
        if (romValue[0] == null) {
            return true;
        } else if (romValue[0].toLowerCase().contains("vos")) {
            // This is the same rule as isVos3Above, with a 2.1 match also excluded.
            return !isVos10 && !isVos2 && !isVos21;
        } else {
            return false;
        }
    }

    /**
     * 当前rom版本是否不低于指定版本
     * @param romVersion2 要比较的系统版本
     * @return 当前rom版本是否不低于指定版本
     */
    public static boolean isAboveRomVersion2(float romVersion2) {
        try {
            if (romValue.length >= 2) {
                // romValue always has two entries, so this parses the version: "3.5" against 3
                // gives true. A null version (NullPointerException) or a non-numeric one
                // (NumberFormatException) is caught and gives false.
                return Float.parseFloat(romValue[1]) >= romVersion2;
            }
            AppLog.logDebugWithTag("Reflect$OK$RomVersionUtil", 
                    "isAboveRomVersion() romValue:" + Arrays.toString(romValue));
        } catch (Exception e) {
            AppLog.logError("Reflect$Fail$RomVersionUtil", "isAboveRomVersion:" + e.getMessage());
        }
        return false;
    }

    /**
     * 判断当前系统是否不低于3
     * @return 当前系统是否不低于3
     */
    public static boolean isRomVersionAbove3() {
        return isAboveRomVersion2(3);
    }

    private static boolean containsRomTag(String tag) {
        // An empty or null romOsName, which is also its value before its initializer has run,
        // gives false.
        if (TextUtils.isEmpty(romOsName)) {
            return false;
        }

        return romOsName.contains(tag);
    }

    /**
     * 判断是否vos
     * @return 是否vos
     */
    public static boolean isVos() {
        if (romValue[0] == null) {
            return false;
        } else {
            // The name matches when it equals "vos" in any case or contains lowercase "vos"; a
            // null name never matches.
            return "vos".equalsIgnoreCase(romValue[0]) || romValue[0].contains("vos");
        }
    }

    /**
     * 判断是否是指定版本的vos
     * @param romVersion 系统版本号
     * @param total  vos版本标识
     * @return 是否是指定版本的vos
     */
    private static boolean isVos(String romVersion, String total) {
        if (romValue[0] == null || romValue[1] == null) {
            return false;
        } else {
            try {
                AppLog.logDebugObjects("Reflect$OK$RomVersionUtil", 
                        "isVOS() value#", romValue[0] + "-->" + romValue[1]);
                // && binds tighter than ||, so this is true when the name is exactly "vos" and the
                // version equals romVersion, both ignoring case, or when the name alone contains
                // total. For example, {"vos", "2.0"} and {"vos_2.0", "x"} both satisfy
                // isVos("2.0", "vos_2.0").
                return "vos".equalsIgnoreCase(romValue[0]) && romVersion.equalsIgnoreCase(romValue[1]) ||
                        romValue[0].contains(total);
            } catch (Exception e) {
                AppLog.logError("Reflect$Fail$RomVersionUtil", 
                        "isVOS() " + e.getMessage());
            }
            return false;
        }
    }

    /**
     * 当前系统版本是否不低于6.0
     * @return 当前系统版本是否不低于6.0
     */
    public static boolean isVosVersionAbove6() {
        if (romValue[0] == null || romValue[1] == null) {
            return false;
        } else if (isVos()) {
            // Both entries must be non-null and the name a vos match; the version then goes
            // through NumberUtils.parseFloatValue, so "6.0" or "7.1" pass and "5.5" does not.
            return NumberUtils.parseFloatValue(romValue[1]) >= 6.0f;
        } else {
            return false;
        }
    }

    /**
     * 是否是海外rom
     * @return 是否是海外rom
     */
    public static boolean isOverseasRom() {
        // Only the exact value "yes" counts, and "no" is passed as the default.
        return HiddenApiHelper.getSystemProperty("ro.vivo.product.overseas", "no")
                .equals("yes");
    }

    /** The overseas ROM flag, read once. */
    public static final boolean sOversea = isOverseasRom();
    /** The same as isVos3. */
    public static final boolean sVos3 = isVos3;

    /**
     * These are 27 upper-case member-state codes compared with Locale.getCountry; a locale with no
     * country gives an empty string, which never matches.
     */
    private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "CY", "CZ",
            "DE", "DK", "EE", "ES", "FI", "FR", "GR", "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT",
            "NL", "PL", "PT", "RO", "SE", "SI", "SK");

    /** Pages in the AI style: OS 6 and above. */
    public static boolean isAiStyle() {
        return isVosVersionAbove6();
    }

    /** Pages in the EU style: an overseas ROM whose locale country is in the European Union. */
    public static boolean isEuStyle() {
        // sOversea was read once at class load, while the locale is read on every call, so a
        // locale change can flip this result but a change in the property cannot.
        return sOversea && EU_COUNTRIES.contains(Locale.getDefault().getCountry());
    }

    /** The AI and EU styles list apps in one column; the other styles use a grid. */
    public static boolean isListStyle() {
        return isAiStyle() || isEuStyle();
    }

    /**
     * Whether this ROM lays out single settings rows as list content (VListContent) rather than
     * the older switch layouts: ROM 13 and later.
     */
    public static boolean isListContentStyle() {
        // Compares the parsed version with 13, so "13.0" and "14" qualify, while "12.5" or an
        // unparsable version do not.
        return isAboveRomVersion2(13.0f);
    }
}
