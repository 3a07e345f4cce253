/*
 * Static helpers for device, region and package queries. Most cache their first result in static
 * fields: region type, multi-user flag, version name, device name and SD card path. Several read
 * system properties or hidden platform methods through reflection and fall back to a default when
 * the call fails. The record helpers pass a package's label and a version marker to CleanManager:
 * -1 for a failed package, -2 for a removed package that is still installed.
 */
package com.vivo.cleansdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.vivo.cleansdk.cache.CleanManager;
import com.vivo.cleansdk.system.SystemProperties2;
import com.vivo.identifier.IdentifierManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

import vivo.util.VLog;

public class CommonUtils {
    private static Boolean multiUser;
    private static String regionType = "unknown";
    private static String versionName;
    private static String sdCardPath;
    private static Collection<String> pathCollection;
    private static String deviceName;

    public static void setPathCollection(Collection<String> collection) {
        pathCollection = collection;
    }

    public static String getRegionCode() {
        // An empty region property falls back to a second property, which itself defaults to the
        // empty string.
        String localCode = SystemProperties2.getWithDefault("ro.product.country.region", "");
        if ("".equals(localCode) || TextUtils.isEmpty(localCode)) {
            return SystemProperties2.getWithDefault("ro.product.customize.bbk", "");
        }
        return localCode;
    }

    public static String getDeviceName() {
        String name;
        // Cached once set. The internet name is used unless it is empty or "unknown"; otherwise
        // the market name, then Build.MODEL.
        if (TextUtils.isEmpty(deviceName)) {
            String internetName = SystemProperties2.getWithDefault("ro.vivo.internet.name", "unknown");
            if (!TextUtils.isEmpty(internetName)) {
                if (!"unknown".equals(internetName)) {
                    if (!internetName.toLowerCase().contains("vivo")) {
                        internetName = "" + internetName;
                    }
                    deviceName = internetName;
                    return deviceName;
                }
            }
            String marketName = SystemProperties2.getWithDefault("ro.vivo.market.name", "unknown");
            if ("unknown".equals(marketName) || TextUtils.isEmpty(marketName)) {
                name = Build.MODEL;
            } else {
                if (!marketName.toLowerCase().contains("vivo")) {
                    marketName = "" + marketName;
                }
                name = marketName;
            }
            deviceName = name;
        }
        return deviceName;
    }

    public static void recordPackageRemoved(Context context, String pkgName) {
        String appName = getAppLabel(context, pkgName);
        CleanManager manager = CleanManager.getInstance(context);
        // No label means the package is not installed, so its record is removed; otherwise it is
        // kept with version -2.
        if (appName == null) {
            manager.deleteRecord(pkgName);
        } else {
            manager.insertRecord(pkgName, appName, -2, null, true);
        }
    }

    public static boolean isMultiUser() {
        if (multiUser != null) {
            return multiUser.booleanValue();
        }
        // On API 28 and above the flag comes from a reflected feature query that must return "1";
        // a reflection failure caches false, so the query is not retried.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Class<?> ftClass = Class.forName("android.util.FtFeature");
                Method method = ftClass.getMethod("getFeatureAttribute", new Class[]{String.class, String.class, String.class});
                boolean enabled = false;
                String result = (String) method.invoke(ftClass, new Object[]{"vivo.software.doubleinstance", "is_doubleinstance_enable", "0"});
                if (TextUtils.equals("1", result)) {
                    enabled = true;
                }
                multiUser = Boolean.valueOf(enabled);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
                VLog.i("CommonUtils", "isMultiUser exception-->" + exception.getMessage());
                multiUser = false;
            }
        } else {
            // Below API 28, only a property value of exactly "multi_user" counts as multi-user.
            multiUser = "multi_user".equals(SystemProperties2.get("persist.vivo.doubleinstance"));
        }
        return multiUser.booleanValue();
    }

    public static Collection getPathCollection() {
        return pathCollection;
    }

    public static void clearPackageRecord(Context context, String pkgName) {
        CleanManager.getInstance(context).deleteRecord(pkgName);
    }

    public static String getDeviceId(Context context) {
        Context appContext = context.getApplicationContext();
        String ded = null;
        try {
            // Overseas builds ask for a GUID using the application context, others for a VAID; an
            // exception or empty result yields "".
            if (isOverseasVersion()) {
                try {
                    ded = IdentifierManager.getGUID(appContext);
                } catch (Exception e) {
                    VLog.e("CommonUtils", "getGuid " + e);
                }
            } else {
                try {
                    ded = IdentifierManager.getVAID(context);
                } catch (Exception e2) {
                    VLog.e("CommonUtils", "getOAID " + e2);
                }
            }
            if (TextUtils.isEmpty(ded)) {
                ded = "";
            }
        } catch (Exception exception3) {
            VLog.e("CommonUtils", "getSign " + exception3.getMessage());
        }
        return ded;
    }

    public static String getVersionName(Context context) {
        // Only a non-empty name is cached, so a failed lookup returns null and is tried again on
        // the next call.
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            VLog.e("CommonUtils", "getVersionName " + e.getMessage());
        }
        return versionName;
    }

    public static boolean isOverseasVersion() {
        String value;
        // "unknown" marks a region that has not been resolved yet; after the first call regionType
        // is fixed for the life of the process.
        if (TextUtils.equals(regionType, "unknown")) {
            try {
                value = (String) Class.forName("android.os.SystemProperties").getMethod("get", new Class[]{String.class, String.class}).invoke((Object) null, new Object[]{"ro.vivo.product.overseas", ""});
            } catch (ClassNotFoundException e) {
                VLog.e("CommonUtils", "isInternationalVersion: " + e.getMessage());
                value = null;
            } catch (NoSuchMethodException e2) {
                VLog.e("CommonUtils", "isInternationalVersion: " + e2.getMessage());
                value = null;
            } catch (IllegalAccessException e3) {
                VLog.e("CommonUtils", "isInternationalVersion: " + e3.getMessage());
                value = null;
            } catch (InvocationTargetException e4) {
                VLog.e("CommonUtils", "isInternationalVersion: " + e4.getMessage());
                value = null;
            }
            // Only a property value of "yes", in any case, means overseas; a reflection failure
            // leaves value null and so counts as not overseas.
            regionType = "yes".equalsIgnoreCase(value) ? "overseas" : "demestic";
        }
        return TextUtils.equals(regionType, "overseas");
    }

    public static void recordPackageFailed(Context context, String pkgName) {
        // Stored with version -1 and the success flag false; the label is null if the package
        // cannot be found.
        CleanManager.getInstance(context).insertRecord(pkgName, getAppLabel(context, pkgName), -1, null, false);
    }

    public static boolean isFeatureSupported(String feature) {
        try {
            Class<?> ftClass = Class.forName("android.util.FtFeature");
            return ((Boolean) ftClass.getMethod("isFeatureSupport", new Class[]{String.class}).invoke(ftClass, new Object[]{feature})).booleanValue();
        } catch (Exception exception) {
            VLog.i("CommonUtils", "isFeatureSupport feature is " + feature + ", exception-->" + exception.getMessage());
            return false;
        }
    }

    private static String getAppLabel(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(pkgName, 128)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isSdCardPath(Context context, String path) {
        // The volume scan runs only on the first call on API 30 and above with a context. Whatever
        // it finds, or the fixed default, is then cached, so later calls never scan again.
        if (sdCardPath == null && context != null && Build.VERSION.SDK_INT >= 30) {
            String newSdCardPath = null;
            try {
                Method isSdDiskInfo = Class.forName("android.os.storage.DiskInfo").getMethod("", new Class[0]);
                Class<?> volumeInfo = Class.forName("android.os.storage.VolumeInfo");
                Method getDiskInfo = volumeInfo.getMethod("getDisk", new Class[0]);
                Method getpath = volumeInfo.getMethod("getPath", new Class[0]);
                List<?> results = (List<?>) StorageManager.class.getDeclaredMethod("getVolumes", new Class[0]).invoke(context.getSystemService("storage"), new Object[0]);
                for (int i = 0; i < results.size(); i++) {
                    // The first volume that has disk info and passes the reflected disk check
                    // supplies the path; a thrown exception leaves newSdCardPath null.
                    if (getDiskInfo.invoke(results.get(i), new Object[0]) != null
                            && ((Boolean) isSdDiskInfo.invoke(getDiskInfo.invoke(results.get(i), new Object[0]), new Object[0])).booleanValue()) {
                        VLog.i("CommonUtils", "sdcard path:" + getpath.invoke(results.get(i), new Object[0]));
                        newSdCardPath = ((File) getpath.invoke(results.get(i), new Object[0])).getAbsolutePath();
                        break;
                    }
                }
            } catch (Exception e) {
                VLog.e("CommonUtils", e.getMessage());
            }
            sdCardPath = newSdCardPath;
        }
        if (sdCardPath == null) {
            sdCardPath = "/storage/sdcard1/";
        }
        VLog.i("CommonUtils", "initSdCardPath: " + sdCardPath);
        // A plain prefix test: with the default "/storage/sdcard1/", a path such as
        // "/storage/sdcard1/DCIM" gives true, while an empty or null path gives false.
        if (TextUtils.isEmpty(path) || !path.startsWith(sdCardPath)) {
            return false;
        }
        return true;
    }

    public static boolean isColumnExists(SQLiteDatabase db, String tableName, String column) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            // LIMIT 0 returns no rows but still gives the cursor the table's column names, which
            // getColumnIndex checks; a missing table throws and gives false.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", (String[]) null);
            if (cursor != null && cursor.getColumnIndex(column) != -1) {
                exist = true;
            }
        } catch (Exception exception) {
            VLog.e("CommonUtils", "isColumnExist " + exception.getMessage());
        } finally {
            // Closed in finally so the cursor is released even when the query throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exist;
    }
}
