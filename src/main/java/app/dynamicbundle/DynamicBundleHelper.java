/*
 * Decides whether a download qualifies for dynamic install, splits a package's downloaded files
 * into static files and the rest, and keeps one JSON record per package in the
 * "app_dynamic_install_type" prefs. getDynamicModelFilePaths lists the package directory. It has
 * getStaticModelFilePaths pick the package-named files, base.dm and the config splits that match
 * the requested qualifier types, then returns the remainder through excludeFiles.
 * recordStaticInstallStart writes a fresh record and recordDynamicInstallStatus only updates an
 * existing one. getReportMap and getSpInt read the record, and removeRecord deletes it.
 */
package app.dynamicbundle;

import android.text.TextUtils;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.FileHelper;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.ic.dm.util.SpaceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.install2.InstallInfo;

import app.prefs.PrefsRegistry;

public class DynamicBundleHelper {
    private static final String TAG = "DynamicBundleHelper";

    private static final Set<String> DENSITY_QUALIFIERS =  new HashSet<>(Arrays.asList("ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi"));
    private static final Set<String> ABI_QUALIFIERS = new HashSet<>(Arrays.asList("arm64_v8a", "armeabi_v7a", "armeabi", "x86", "x86_64"));
    private static final Pattern LANGUAGE_PATTERN = Pattern.compile("^[a-z]{2}(-r[a-zA-Z]{2})?$");
    // 3 GB
    private static final long SD_AVAILABLE_LIMIT_SIZE = 3221225472L;

    /**
     * whether dynamic install
     */
    public static boolean canDynamicInstall(String pkgName, final int flag, String firstDownload) {
        // Gates run in order and stop at the first failure: firstDownload must be exactly "1", bit
        // 0x2000 of flag must be set, the package must be on the configured list, and free space
        // must reach the limit.
        if (!"1".equals(firstDownload)) {
            AppLog.logDebugObjects(TAG, "package ", pkgName, " task is not first Download");
            return false;
        }

        if ((flag & 0x2000) == 0) {
            AppLog.logDebugObjects(TAG, "package ", pkgName, " is not dynamic bundle app");
            return false;
        }

        if (!isWhiteListPackage(pkgName)) {
            AppLog.logDebugObjects(TAG, "package ", pkgName, " is not whiteList package");
            return false;
        }

        long remainSize = SpaceHelper.getSDAvailableSize();
        if (remainSize < SD_AVAILABLE_LIMIT_SIZE) {
            AppLog.logDebugWithTag(TAG, "remaining space is not enough");
            return false;
        }
        AppLog.logDebugObjects(TAG, "package ", pkgName, " can dynamic install");
        return true;
    }

    public static List<String> getDynamicModelFilePaths(String pkgName, String types) {
        String pkgPath = FileHelper.getFilePath(pkgName);
        List<String> fileList = new ArrayList<>();
        File directory = new File(pkgPath);
        // A missing directory yields null rather than an empty list.
        if (!directory.exists() || !directory.isDirectory()) {
            AppLog.logDebugWithTag(TAG, "getDynamicModelFilePath: directory is not exist");
            return null;
        }
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only regular files are collected; subdirectories are not searched.
                if (file.isFile()) {
                    fileList.add(file.getAbsolutePath());
                }
            }
        }
        // If getStaticModelFilePaths returns null, for instance when a requested type found no
        // file, excludeFiles removes nothing and every file comes back; an empty directory yields
        // null.
        List<String> staticFileList = getStaticModelFilePaths(pkgName, fileList, types);
        return excludeFiles(fileList, staticFileList);
    }

    public static List<String> excludeFiles(List<String> fileList, List<String> excludedList) {
        if (GeneralUtils.isEmptyCollection(fileList)) {
            return null;
        }
        if (GeneralUtils.isEmptyCollection(excludedList)) {
            // When nothing is excluded, the caller's own list instance is returned, not a copy.
            return fileList;
        }
        // Copies before removing so that fileList is untouched; removeAll drops every occurrence
        // of each excluded path.
        List<String> result = new ArrayList<>(fileList);
        result.removeAll(excludedList);
        return result;
    }

    public static String joinFileNames(List<String> fileList) {
        if (GeneralUtils.isEmptyCollection(fileList)) {
            return "";
        }
        StringBuilder joinedStr = new StringBuilder();
        for (int i = 0; i < fileList.size(); i++) {
            String name = fileList.get(i);
            if (!TextUtils.isEmpty(name)) {
                // Keeps the text after the last '/', or the whole string when there is no slash,
                // since lastIndexOf then gives -1.
                String subName = name.substring(name.lastIndexOf('/') + 1);
                joinedStr.append(subName);
                // The comma depends on the index, not on later names, so ["/d/a.apk", ""] gives
                // "a.apk," with a trailing comma.
                if (i != fileList.size() - 1) {
                    joinedStr.append(",");
                }
            }
        }
        return joinedStr.toString();
    }

    public static DataAnalyticsMap getReportMap(String packageName) {
        String jsonStr = PrefsRegistry.getPrefs("app_dynamic_install_type").getString(packageName, "");
        DataAnalyticsMap map = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // The map is created before the fields are read, so a missing key leaves a partly
                // filled map that is still returned; only a missing record or a failed parse of
                // the record keeps it null.
                map = DataAnalyticsMap.newInstance();
                map.putPackage(packageName);
                map.putDownloadId(json.getString("downloadId"));
                map.putStatus(json.getString("installType"));
                map.putKeyValue("dl_flag", json.getString("flag"));
                map.putKeyValue("dynamic_type", json.getString("dynamicInstallType"));
            } catch (Exception e) {
                AppLog.logErrorException(TAG, "getReportMap error, ", e);
            }
        }
        return map;
    }

    public static int getSpInt(String packageName, String key) {
        String jsonStr = PrefsRegistry.getPrefs("app_dynamic_install_type").getString(packageName, "");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                return json.getInt(key);
            } catch (Exception e) {
                AppLog.logErrorException(TAG, "getSpInt " + key + " error ", e);
            }
        }
        // -1 is returned when the record is absent or does not parse, or when the key is missing
        // or cannot be read as an int.
        return -1;
    }

    /**
     * the base.dm and the static module does not belong split apk
     */
    public static List<String> getStaticModelFilePaths(String pkgName, List<String> fileList, String types) {
        if (GeneralUtils.isEmptyCollection(fileList)) {
            return null;
        }
        try {
            //matching file name
            String pattern = "^(config|split_config)\\.([\\w-]+(\\.[\\w-]+)*)(\\d+)\\.(apk|v1)";
            // The name must start with config. or split_config., followed by the qualifier (group
            // 2), at least one digit, then .apk or .v1; for "config.xxhdpi1.apk" group 2 is
            // "xxhdpi". Because find is used without a closing anchor, extra text after the
            // extension still matches.
            Pattern re = Pattern.compile(pattern);
            String[] typeList = null;
            Map<String, List<String>> map = null;
            // Each requested type gets its own bucket so that every type can later be checked for
            // at least one file.
            if (!TextUtils.isEmpty(types)) {
                typeList = types.split(",");
                map = new HashMap<>();
                for (String type : typeList) {
                    map.put(type, new ArrayList<>());
                }
            }
            List<String> staticModelFileList = new ArrayList<>();
            String fileName;
            for (String filePath : fileList) {
                fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
                // Files whose name contains the package name, or is exactly base.dm, are static
                // without any pattern test.
                if (!TextUtils.isEmpty(fileName) && (fileName.contains(pkgName) || fileName.equals("base.dm"))) {
                    staticModelFileList.add(filePath);
                } else {
                    Matcher matcher = re.matcher(fileName);
                    if (matcher.find()) {
                        //File does not need to be classified
                        if (GeneralUtils.isEmptyArray(typeList) || GeneralUtils.isEmptyMap(map)) {
                            staticModelFileList.add(filePath);
                            continue;
                        }
                        // Types are tried in the order given, and the file is recorded under the
                        // first one that matches, so it lands in a single bucket; an unrecognised
                        // type never matches.
                        String target = matcher.group(2);
                        for (String type : typeList) {
                            if (matchesQualifier(target, type)) {
                                staticModelFileList.add(filePath);
                                if (map.containsKey(type) && map.get(type) != null) {
                                    map.get(type).add(filePath);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // One requested type with no file makes the whole result null. For example,
            // "abi,base_abi" share one test, so abi takes every ABI file and base_abi stays empty.
            if (!GeneralUtils.isEmptyArray(typeList) && !GeneralUtils.isEmptyMap(map)) {
                for (String type : typeList) {
                    if (GeneralUtils.isEmptyCollection(map.get(type))) {
                        AppLog.logDebugObjects(TAG, "type ", type, " is no file");
                        return null;
                    }
                }
            }
            return staticModelFileList;
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "getStaticModelFilePath error ", e);
        }
        return null;
    }

    private static boolean matchesQualifier(String target, String type) {
        switch (type) {
            // Two lowercase letters with an optional -r region, e.g. "en" or "zh-rCN".
            case "language":
            case "base_language":
                return LANGUAGE_PATTERN.matcher(target).matches();
            case "density":
            case "base_density":
                return DENSITY_QUALIFIERS.contains(target);
            case "abi":
            // ABI names are written with underscores, e.g. arm64_v8a.
            case "base_abi":
                return ABI_QUALIFIERS.contains(target);
            default:
                return false;
        }
    }

    private static boolean isWhiteListPackage(String packageName) {
        AppConfigManager appConfig = AppConfigManager.getInstance();
        List<String> configList = appConfig.getDynamicInstallList();
        // An empty or missing configured list rejects every package.
        boolean result = !GeneralUtils.isEmptyCollection(configList) && configList.contains(packageName);
        AppLog.logDebugObjects(TAG, "package ", packageName, " is whiteList package? ", result);
        return result;
    }

    public static void recordDynamicInstallStatus(String packageName, int dynamicInstallType, int installStatus) {
        String jsonStr = PrefsRegistry.getPrefs("app_dynamic_install_type").getString(packageName, "");
        // Only updates an existing record and keeps its other fields; with no record, nothing is
        // written.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject install = new JSONObject(jsonStr);
                install.put("dynamicInstallType", dynamicInstallType);
                install.put("installStatus", installStatus);
                PrefsRegistry.getPrefs("app_dynamic_install_type").putString(packageName, install.toString());
                AppLog.logDebugObjects(TAG, "record dynamic install pkg: ", packageName, ", status: ", installStatus);
            } catch (JSONException e) {
                AppLog.logErrorException(TAG, "recordDynamicInstallStatus error ", e);
            }
        }
    }

    public static void recordStaticInstallStart(String packageName, String downloadId, int dynamicInstallType, String installType, InstallInfo installInfo) {
        try {
            // Builds a new record that replaces any earlier one for the package, with
            // installStatus starting at 1; "flag" takes the version code and "requiredSplitTypes"
            // takes the extra info.
            JSONObject install = new JSONObject();
            install.put("installType", installType);
            install.put("dynamicInstallType", dynamicInstallType);
            install.put("installStatus", 1);
            install.put("flag", installInfo.getVersionCode());
            install.put("requiredSplitTypes", installInfo.getExtraInfo());
            install.put("downloadId", downloadId);
            PrefsRegistry.getPrefs("app_dynamic_install_type").putString(packageName, install.toString());
            AppLog.logDebugObjects(TAG, "record install start pkg: ", packageName, ", requiredSplitTypes: ",
                    installInfo.getExtraInfo(), ", flag: ", installInfo.getVersionCode());
        } catch (Exception e) {
            // A failure, including a null installInfo, is only logged and leaves the earlier
            // record in place.
            AppLog.logErrorException(TAG, "recordStaticInstallStart error ", e);
        }
    }

    public static void removeRecord(String packageName) {
        AppLog.logDebugObjects(TAG, "remove record pkg: ", packageName);
        // After removal, getReportMap returns null and getSpInt returns -1 for the package.
        PrefsRegistry.getPrefs("app_dynamic_install_type").remove(packageName);
    }

}
