/*
 * Turns rows of a clean-rule cursor into PathCacheModel entries for paths that exist under given
 * storage roots, and builds SQL IN-list text from package names. A plain path is checked by
 * joining each root with it, and each hit gets its own model. A path holding the marker character
 * is expanded by PathMatcher, giving one model that carries the whole matched list. When
 * needPkgInfo is set, a row whose JSON clean info names a linked package found in the shared
 * installed-name cache or in softNames is dropped. That cache is a static list filled from
 * InstallPackageManager and shared by all callers.
 */
package com.vivo.cleansdk.cache;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.vivo.cleansdk.CleanLog;
import com.vivo.cleansdk.clean.model.PathCacheModel;
import com.vivo.cleansdk.system.FileResolver;
import com.vivo.cleansdk.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vivo.util.VLog;

public class CleanManagerUtils {
    /**
     * With a null context and needPkgInfo false the linked-package check is skipped, so every root
     * under which the path exists adds a model.
     */
    public static void addNormalPathCache(String path, Cursor cursor, List<PathCacheModel> ret, List<String> sdCards) {
        addNormalSoftCache(null, path, cursor, ret, sdCards, false, null);
    }

    /**
     * Same defaults as above but resolved through PathMatcher, so at most one model is added for
     * all matches together.
     */
    public static void addRegularPathCache(String path, Cursor cursor, List<PathCacheModel> ret, List<String> sdcards) {
        addRegularSoftCache(null, path, cursor, ret, sdcards, false, null);
    }

    /**
     * Opens the overseas or the default version asset and returns the number after the last '=' on
     * the last line containing "db.version="; for a line "db.version= 42" the result is 42.
     * Returns 0 when the asset is missing or no line matches; on a parse failure the value from an
     * earlier matching line, or 0, is kept.
     */
    public static long getAssetDatabaseVersion(Context context) {
        long version = 0;
        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            if (CommonUtils.isOverseasVersion()) {
                in = context.getAssets().open("version-ex.ini");
            } else {
                in = context.getAssets().open("version.ini");
            }

            isr = new InputStreamReader(in);
            br = new BufferedReader(isr);
            String line = null;
            while ((line = br.readLine()) != null) {
                if (line.contains("db.version=")) {
                    String verStr = line.substring(line.lastIndexOf("=") + 1).trim();
                    version = Long.parseLong(verStr);
                }
            }
        } catch (IOException | NumberFormatException e) {
            VLog.e("FileUtils", "getAssetDatabaseVersion: ", e);
        } finally {
            // Each stream is closed in its own try, outer wrapper first, so one failing close does
            // not stop the others.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    VLog.e("FileUtils", "getAssetDatabaseVersion: ", e);
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    VLog.e("FileUtils", "getAssetDatabaseVersion: ", e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    VLog.e("FileUtils", "getAssetDatabaseVersion: ", e);
                }
            }
        }
        return version;
    }

    /**
     * Expects the cursor on a row whose columns 4 to 7 and 9 to 13 hold package, clean type,
     * description, alert, display priority, app name, flag, data id and clean info. Nothing is
     * added when PathMatcher returns null, which happens on bad input or when some segment matched
     * nothing.
     */
    public static void addRegularSoftCache(Context context, String path, Cursor cursor, List<PathCacheModel> ret,
            List<String> sdCards, boolean needPkgInfo, ArrayList<String> softNames) {

        List<String> files = PathMatcher.matchPath(sdCards, path);
        if (files != null) {
            String pkgName = cursor.getString(4);
            int cleanType = cursor.getInt(5);
            String description = cursor.getString(6);
            String cleanAlert = cursor.getString(7);
            int displayPriority = cursor.getInt(9);
            String apkName = cursor.getString(10);

            PathCacheModel model = new PathCacheModel();
            model.mPathList = files;
            model.mPackageName = pkgName;
            model.mCategory = description;
            model.mCleanType = cleanType;
            model.mCleanAlert = cleanAlert;
            model.mRegularType = true;
            // The byte cast keeps only the low 8 bits of the priority value.
            model.mDisplayType = (byte) displayPriority;
            model.mEntirety = true;

            boolean pkgIsValid = true;
            // Any failure here is logged and the model is still added.
            try {
                // If any of these column reads or the JSON parse throws, the error is logged and
                // the model is still added, without the fields set after the failing step,
                // mAppName included.
                int cleanFlag = cursor.getInt(11);
                int dataId = cursor.getInt(12);
                String cleanInfo = cursor.getString(13);
                model.mDescription = null;
                model.mUsage = null;
                model.mJunkType = null;

                model.mCleanFlag = cleanFlag;
                model.mDataID = dataId;
                model.mCleanInfo = cleanInfo;
                // skip the entry when one of its linked packages is installed
                if (!TextUtils.isEmpty(cleanInfo) && needPkgInfo) {
                    JSONObject json = new JSONObject(cleanInfo);
                    String linkPkg = json.optString("link_pkg");
                    if (!TextUtils.isEmpty(linkPkg)) {
                        // link_pkg holds names joined by '#', so "a.b#c.d" gives two names, and a
                        // hit on either one drops the entry.
                        String[] links = linkPkg.split("#");
                        for (String l : links) {
                            // getCachedPackageNames uses softNames only when it fills the shared
                            // list, so the direct softNames test also covers names passed after
                            // that first fill.
                            if (getCachedPackageNames(context, softNames).contains(l) || (softNames != null && softNames.contains(l))) {
                                pkgIsValid = false;
                                break;
                            }
                        }
                    }

                }

                model.mAppName = apkName;

            } catch (Exception e) {
                CleanLog.error("addRegularSoftCache:" + e.getMessage());
            }
            if (pkgIsValid) {
                ret.add(model);
            }

        }
    }

    /**
     * Adds one model per root under which head/path exists, each with mPath set, so a path found
     * under two roots yields two models; fullPathHead must not be null.
     */
    public static void addNormalSoftCache(Context context, String path, Cursor cursor, List<PathCacheModel> ret,
            List<String> fullPathHead, boolean needPkgInfo, ArrayList<String> softNames) {
        for (String head : fullPathHead) {
            String tempPath = head + File.separatorChar + path;
            if (FileResolver.pathExists(tempPath)) {
                String pkgName = cursor.getString(4);
                int cleanType = cursor.getInt(5);
                String description = cursor.getString(6);
                String cleanAlert = cursor.getString(7);
                int displayPriority = cursor.getInt(9);
                String apkName = cursor.getString(10);

                PathCacheModel model = new PathCacheModel();
                model.mPath = tempPath;
                model.mPackageName = pkgName;
                model.mCategory = description;
                model.mCleanType = cleanType;
                model.mCleanAlert = cleanAlert;
                model.mRegularType = false;
                model.mDisplayType = (byte) displayPriority;
                model.mEntirety = true;
                model.mAppName = apkName;

                boolean pkgIsValid = true;
                try {
                    int cleanFlag = cursor.getInt(11);
                    int dataId = cursor.getInt(12);
                    String cleanInfo = cursor.getString(13);
                    model.mDescription = null;
                    model.mUsage = null;
                    model.mJunkType = null;

                    model.mCleanFlag = cleanFlag;
                    model.mDataID = dataId;
                    model.mCleanInfo = cleanInfo;
                    // skip the entry when one of its linked packages is installed
                    if (cleanInfo != null && needPkgInfo) {
                        JSONObject json = new JSONObject(cleanInfo);
                        String linkPkg = json.getString("link_pkg");
                        if (!TextUtils.isEmpty(linkPkg)) {
                            String[] links = linkPkg.split("#");
                            for (String l : links) {
                                if (getCachedPackageNames(context, softNames).contains(l) || (softNames != null && softNames.contains(l))) {
                                    pkgIsValid = false;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    CleanLog.error("addNormalSoftCache:" + e.getMessage());
                }
                if (pkgIsValid) {
                    ret.add(model);
                }

            }

        }

    }

    /**
     * Appends every path PathMatcher finds for root under the heads, and adds nothing when it
     * returns null.
     */
    public static void collectMatchedPaths(String root, List<String> matched, List<String> pathHead) {
        List<String> files = PathMatcher.matchPath(pathHead, root);

        if (files != null) {
            for (String f : files) {
                matched.add(f);
            }
        }
    }

    /**
     * Builds the quoted IN-list from installed names alone, with no extra names.
     */
    public static String getInstalledPackagesArgs(Context context) {
        return getInstalledPackagesSqlArgs(context, null);
    }

    /**
     * Shared cache filled by getCachedPackageNames; a null or empty list makes the next call
     * refill it from InstallPackageManager.
     */
    public static List<String> installedPackageNames;

    /**
     * Unlike the other add methods, this makes no existence or linked-package check and always
     * adds the model; a failure reading columns 11 to 13 leaves those fields unset.
     */
    public static void addCachePath(String tempPath, Cursor cursor, List<PathCacheModel> ret) {
        String pkgName = cursor.getString(4);
        int cleanType = cursor.getInt(5);
        String description = cursor.getString(6);
        String cleanAlert = cursor.getString(7);
        int displayPriority = cursor.getInt(9);
        String apkName = cursor.getString(10);

        PathCacheModel model = new PathCacheModel();
        model.mPath = tempPath;
        model.mPackageName = pkgName;
        model.mCategory = description;
        model.mCleanType = cleanType;
        model.mCleanAlert = cleanAlert;
        model.mRegularType = false;
        model.mDisplayType = (byte) displayPriority;
        model.mEntirety = true;
        model.mAppName = apkName;

        try {
            int cleanFlag = cursor.getInt(11);
            int dataId = cursor.getInt(12);
            String cleanInfo = cursor.getString(13);
            model.mDescription = null;
            model.mUsage = null;
            model.mJunkType = null;

            model.mCleanFlag = cleanFlag;
            model.mDataID = dataId;
            model.mCleanInfo = cleanInfo;
        } catch (Exception e) {
            CleanLog.error("addNormalSoftCache:" + e.getMessage());
        }
        ret.add(model);
    }

    /**
     * True when path, or for a pattern path its fixed leading part, exists under any entry of
     * pathList. Example: "a/b/" followed by a marker segment is cut at the marker to "a/b/", the
     * trailing separator is dropped, and root/a/b is checked.
     */
    public static boolean checkPathExist(String path, List<String> pathList) {
        try {
            String regex = String.valueOf('\u534d');
            String pathRegular = null;
            String pathFront = null;

            if (TextUtils.isEmpty(path)) {
                return false;
            }

            // only the fixed part in front of the first regular segment is checked
            if (path.indexOf(regex) != -1) {
                // A path that opens with a pattern segment has no fixed part, so it counts as
                // present without any disk check.
                if ('\u534d' == path.charAt(0)) {
                    return true;
                }

                String[] patternPathStr = path.split(regex);
                pathRegular = patternPathStr[0];
                pathFront = pathRegular.substring(0, pathRegular.length() - 1);
                path = pathFront;
            }

            for (String s : pathList) {
                if (FileResolver.pathExists(s + File.separatorChar + path)) {
                    return true;
                }
            }
        } catch (Exception e) {
            VLog.i("PhoneCleanManagerUtils", "checkPathExist Exception:" + e.getMessage());
        }

        return false;
    }

    /**
     * Checks root joined to each head in head order and adds every one that exists, so two heads
     * can add two paths.
     */
    public static void collectExistingPaths(String root, List<String> matched, List<String> pathHead) {
        for (String head : pathHead) {
            String path = head + File.separatorChar + root;
            if (FileResolver.pathExists(path)) {
                matched.add(path);
            }
        }
    }

    /**
     * A plain string prefix test, not a per-segment one: a head "/sd" also matches the entry
     * "/sdcard/x".
     */
    public static boolean isPathUnderAny(List<String> pathHead, String entry) {
        if (pathHead == null || TextUtils.isEmpty(entry)) {
            return false;
        }

        for (String path : pathHead) {
            if (entry.startsWith(path)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Quotes each item and doubles embedded single quotes, so [a, b'c] gives ('a','b''c'), and a
     * null item becomes 'null'. Null or empty input gives "" rather than "()".
     */
    public static String toSqlInList(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("(");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            builder.append("'").append(String.valueOf(list.get(i)).replace("'", "''")).append("'");
            if (i < (size - 1)) {
                builder.append(",");
            }
        }

        builder.append(")");

        return builder.toString();
    }

    /**
     * Once a call fills the list, later calls return it unchanged and their softNames are not
     * added.
     */
    public static List<String> getCachedPackageNames(Context context, List<String> softNames) {
        if (installedPackageNames == null || installedPackageNames.isEmpty()) {
            installedPackageNames = new ArrayList<>();
            InstallPackageManager manager = InstallPackageManager.getInstance(context);
            installedPackageNames.addAll(manager.getPackageNames());
            if (softNames != null) {
                installedPackageNames.addAll(softNames);
            }
        }

        return installedPackageNames;
    }

    /**
     * Uses the same quoting as toSqlInList over installed names followed by softNames; an empty
     * combined list gives "()".
     */
    public static String getInstalledPackagesSqlArgs(Context context, ArrayList<String> softNames) {
        StringBuilder builder = new StringBuilder();
        try {
            InstallPackageManager manager = InstallPackageManager.getInstance(context);
            List<String> packages = manager.getPackageNames();
            builder.append("(");

            List<String> list = new ArrayList<>();

            list.addAll(packages);
            if (softNames != null) {
                list.addAll(softNames);
            }

            int size = list.size();

            for (int i = 0; i < size; i++) {
                builder.append("'").append(String.valueOf(list.get(i)).replace("'", "''")).append("'");
                if (i < (size - 1)) {
                    builder.append(",");
                }
            }

            builder.append(")");
        } catch (Exception e) {
            VLog.e("PhoneCleanManagerUtils", "getInstalledPackagesFormatedArgs: ", e);
        }

        return builder.toString();
    }
}
