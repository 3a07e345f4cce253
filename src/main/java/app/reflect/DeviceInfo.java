/*
 * Answers device questions for the rest of the app using Build fields and system properties.
 * Properties are read through HiddenApiHelper.getSystemProperty, which falls back to the given
 * default when a property is missing, empty or unreadable. Brand checks compare Build.BRAND
 * case-insensitively, and several methods build on isIqoo. Three values are read once and cached
 * in static fields. Each of those reads passes a non-null default, so the cache is filled on the
 * first call and the property is not read again.
 */
package app.reflect;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.appstore.manager.PackageManagerHolder;
import com.vivo.appstore.utils.AppLog;

/**
 * 设备与品牌信息工具
 */
public class DeviceInfo {
    private static final byte[] lock = new byte[0];
    /**
     * getModel discards the property value for these identifiers and reports Build.MODEL with
     * spaces removed instead; matching is exact and case-sensitive.
     */
    private static final String[] pdModels = {"PD1124", "PD1121", "PD1007C", "PD1007", "PD1115", "PD1110", "PD1203", "PD1206", "PD1207W", "PD1007B", "PD1208", "PD1209", "PD1203T", "PD1124T"};
    private static String factoryAuthorized = null;
    private static String newInstallPolicy = null;
    /**
     * Filled lazily by getProductSeries; being public and mutable, a value set from outside
     * replaces the lookup until it is reset to null.
     */
    public static String productSeries = null;

    /**
     * Trims the text and drops everything before its first ASCII digit, so "V2.1" gives "2.1";
     * with no digit, pos reaches the length and the result is empty.
     */
    private static String stripLeadingNonDigits(String text) {
        char[] chArray = text.trim().toCharArray();
        int pos;
        final int length = chArray.length;
        for (pos = 0; pos < length; pos++) {
            if (isDigit(chArray[pos])) {
                break;
            }
        }
        // pos was counted on the trimmed characters, so the substring must also be taken from the
        // trimmed text for the index to line up.
        return text.trim().substring(pos);
    }

    /**
     * 判断字符是否为数字
     *
     * @param ch char
     * @return boolean
     */
    private static boolean isDigit(final char ch) {
        return ch >= '0' && ch <= '9';
    }

    /**
     * 获取应用商店包名
     *
     * @return String
     */
    public static String getAppStorePackageName() {
        return "com.vivo.appstore";
    }

    public static String getBrandKey() {
        if (isIqoo()) {
            // Gives the lower-cased key "iqoo", unlike getBrandFamily and getProductSeries, which
            // keep the mixed-case form.
            return "iQOO".toLowerCase();
        } else {
            return "vivo";
        }
    }

    /**
     * 获取vivo硬件信息
     *
     * @return String
     */
    public static String getHardwareName() {
        return HiddenApiHelper.getSystemProperty("ro.hardware.bbk", "");
    }

    /**
     * 获取产品系列名称
     *
     * @return String
     */
    public static String getProductSeries() {
        // On iQOO-brand devices the property is never consulted; elsewhere an unset property
        // yields "other".
        if (productSeries == null) {
            if (isIqoo()) {
                productSeries = "iQOO";
            } else {
                productSeries =  HiddenApiHelper.getSystemProperty("ro.vivo.product.series", "other");
            }
        }
        return productSeries;
    }

    /**
     * 获取包信息
     *
     * @param pkgName String
     * @return PackageInfo
     */
    public static PackageInfo getPackageInfo(final Context context, final String pkgName) {
        final PackageManager manager = PackageManagerHolder.getInstance().getPackageManager();
        PackageInfo result = null;
        try {
            // Flags 0 asks for no extra sections; an unknown package is logged and yields null
            // instead of an exception.
            result = manager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError("CurrentVersionUtil", "get" + pkgName + "info from package, catch NameNotFoundException");
        }
        return result;
    }

    public static String getBrandFamily() {
        if (DeviceInfo.isIqoo()) {
            return "iQOO";
        } else if (DeviceInfo.isJovi()) {
            return "JOVI";
        } else {
            return "vivo";
        }
    }

    /**
     * Returns Build.BRAND in its own casing when it is one of the three known brands, so "IQOO"
     * comes back as "IQOO"; any other or null brand maps to "vivo".
     */
    public static String getNormalizedBrand() {
        final String buildBrand = Build.BRAND;
        if ("iQOO".equalsIgnoreCase(buildBrand)) {
            return buildBrand;
        } else if ("vivo".equalsIgnoreCase(buildBrand)) {
            return buildBrand;
        } else if ("JOVI".equalsIgnoreCase(buildBrand)) {
            return buildBrand;
        } else {
            return "vivo";
        }
    }

    /**
     * 获取系统版本号
     *
     * @return
     */
    public static String getOsVersion() {
        final String osVersionStr = HiddenApiHelper.getSystemProperty("ro.build.version.bbk", "");
        if (TextUtils.isEmpty(osVersionStr)) {
            return "";
        }
        // Splits on underscores: three or fewer parts use the last one, more use the third, so
        // "a_b_V3.1_d" gives "3.1" and "x_V2.0" gives "2.0".
        String[] versionArr = osVersionStr.split("_");
        // A value made only of underscores, such as "___", splits to an empty array, and this
        // check returns "" instead of indexing element -1.
        if (versionArr.length <= 0) {
            return "";
        }
        if (versionArr.length <= 3) {
            return stripLeadingNonDigits(versionArr[versionArr.length - 1]);
        } else {
            return stripLeadingNonDigits(versionArr[2]);
        }
    }

    /**
     * 获取产品定制版信息
     *
     * @return
     */
    public static String getProductCustomization() {
        return HiddenApiHelper.getSystemProperty("persist.sys.vivo.product.cust", "");
    }

    /**
     * 获取设备信息 model_hardware_os
     *
     * @return String
     */
    public static String getDeviceSignature() {
        final String model = getModel();
        final String hardware = getHardwareName();
        final String os = getOsVersion();
        // All three parts must be non-empty; if any lookup comes back empty, the whole signature
        // is "" rather than a string with gaps.
        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(hardware) && !TextUtils.isEmpty(os)) {
            return model + "_"+ hardware + "_" + os;
        }
        return "";
    }

    /**
     * 获取设备型号
     *
     * @return String
     */
    public static String getModel() {
        //1. 先从OEM信息中获取Model
        String modelName = HiddenApiHelper.getSystemProperty("ro.vivo.oem.model", "");
        // A value from step 1 wins outright and is not checked against pdModels.
        if (!TextUtils.isEmpty(modelName)) {
            return modelName;
        }

        //2. 从产品信息中获取Model
        modelName = HiddenApiHelper.getSystemProperty("ro.vivo.product.model", "");
        // The second property is tried only when the first one in step 2 is empty; an empty result
        // passes through the loop and is returned as "".
        if (TextUtils.isEmpty(modelName)) {
            modelName = HiddenApiHelper.getSystemProperty("ro.product.model.bbk", "");
        }
        for (String name : pdModels) {
            if (name.equals(modelName)) {
                // For example, a property value "PD1124" on a device whose Build.MODEL is "Ab 12"
                // yields "Ab12".
                return android.os.Build.MODEL.replace(" ", "");
            }
        }
        return modelName;
    }

    /**
     * 返回商店当前打包的版本号
     *
     * @return
     */
    public static int getVersionCode() {
        return 7309952;
    }

    /**
     * 返回商店当前打包的名称
     *
     * @return
     */
    public static String getVersionName() {
        return "7.30.99.52";
    }

    /**
     * 判断机型名称是否包含vivo
     *
     * @return
     */
    public static boolean isVivoModel() {
        // The match is case-sensitive, so a model containing only "VIVO" returns false.
        return android.os.Build.MODEL.contains("vivo");
    }

    /**
     * 判断是否为出厂授权,1-授权
     *
     * @return
     */
    public static boolean isFactoryAuthorized() {
        if (factoryAuthorized == null) {
            factoryAuthorized = HiddenApiHelper.getSystemProperty("ro.factory.authorized", "-1");
        }
        // Only the exact string "1" counts as authorized; the default "-1" and any other value
        // return false.
        return String.valueOf(1).equals(factoryAuthorized);
    }

    public static boolean isIqoo() {
        return "iQOO".equalsIgnoreCase(Build.BRAND);
    }

    /** A sub-brand device: the build brand is iQOO. */
    public static boolean isSubBrandDevice() {
        return isIqoo();
    }

    /** A sub-brand system: the model name is an iQOO model. */
    public static boolean isSubBrandSystem() {
        return isIqooModel(Build.MODEL);
    }

    public static boolean isIqooModel(final String originalModel) {
        if (originalModel == null || originalModel.trim().isEmpty()) {
            return false;
        }
        final String model = originalModel.trim();
        // Case-insensitive full match: "iQOO 9 Pro" and "iqoo Neo5" match. "iQOO Z5" fails because
        // neither digits nor neo follow, and "iQOO9" fails because whitespace must follow the
        // brand word.
        return model.matches("(?i)^iqoo\\s+(\\d+|neo\\S*).*");
    }

    public static boolean isInternalInstall(final ApplicationInfo applicationInfo) {
        if (applicationInfo == null) {
            // A null argument is logged with a fresh Throwable so the caller's stack is recorded,
            // then reported as not internal.
            AppLog.logErrorThrowable("CurrentVersionUtil", "isInPhone ERROR params null", new Throwable());
            return false;
        }
        // Any source directory containing "/mnt/" is treated as not internal; every other path is
        // treated as internal.
        if (applicationInfo.sourceDir.contains("/mnt/")) {
            return false;
        }
        return true;
    }

    public static boolean isJovi() {
        return "JOVI".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isAppMoveToInternal() {
        String prop = HiddenApiHelper.getSystemProperty("persist.sys.app.move.internal", "0");
        // Only "1" enables it; the default "0" covers unset or unreadable properties.
        return prop.equals("1");
    }

    /**
     * Synchronized so that concurrent first calls read the property once; the cached string then
     * answers every later call.
     */
    public static synchronized boolean isNewInstallPolicy() {
        if (newInstallPolicy == null) {
            newInstallPolicy = HiddenApiHelper.getSystemProperty("persist.sys.new.install.policy","-1");
        }
        return String.valueOf(1).equals(newInstallPolicy);
    }
}
