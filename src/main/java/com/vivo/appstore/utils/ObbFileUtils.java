/*
 * Manages OBB expansion files under the external storage obb directory, one subdirectory per
 * package. The has* checks decide from an ObbInfo whether main or patch OBB files need
 * downloading. Downloads are written to a ".apptmp" path, then either renamed to the final name or
 * deleted. Other files sharing a prefix can be cleared, keeping only the named one.
 */
package com.vivo.appstore.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.vivo.appstore.model.data.ObbInfo;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 获取obb文件实体的相关功能
 */
public class ObbFileUtils {
    /**
     * Evaluated once at class initialisation, so a later change of the external storage path is
     * not reflected.
     */
    public static final String OBB_DIR =
            Environment.getExternalStorageDirectory() + "/Android/obb";

    /**
     * 获取主obb文件的大小
     */
    public static long getMainObbSize(ObbInfo obbInfo) {
        if (obbInfo == null) {
            return 0;
        }
        return obbInfo.getMainObbSize();
    }

    /**
     * 获取补丁obb文件的大小
     */
    public static long getPatchObbSize(ObbInfo obbInfo) {
        if (obbInfo == null) {
            return 0;
        }
        return obbInfo.getPatchObbSize();
    }

    /**
     * obb 有两个选项，一个是主obb，一个是补丁obb
     *
     * @return 是否需要下载obb(包含补丁obb与主obb)
     */
    public static boolean hasObb(ObbInfo obbInfo) {
        return hasMainObb(obbInfo) || hasPatchObb(obbInfo);
    }

    /**
     * @return 是否需要下载主obb
     */
    public static boolean hasMainObb(ObbInfo obbInfo) {
        if (obbInfo == null) {
            return false;
        }
        // All three conditions must hold; a URL with zero size, or a size without a file name,
        // counts as no main OBB.
        return !TextUtils.isEmpty(obbInfo.getMainObbUrl())
                && !TextUtils.isEmpty(obbInfo.getMainObbFileName())
                && obbInfo.getMainObbSize() > 0;
    }

    /**
     * @return 是否需要下载补丁obb
     */
    public static boolean hasPatchObb(ObbInfo obbInfo) {
        if (obbInfo == null) {
            return false;
        }

        return !TextUtils.isEmpty(obbInfo.getPatchObbUrl())
                && !TextUtils.isEmpty(obbInfo.getPatchObbFileName())
                && obbInfo.getPatchObbSize() > 0;
    }

    /**
     * 删除除了file之外的所有obb
     */
    public static void deleteObbFilesExcept(String pkgName, String obbPrefix,
            final String obbFilename) {
        // Passing false avoids creating the directory just to find it empty.
        String obbDir = getObbDir(pkgName, false);
        File dirFile = new File(obbDir);
        if (!dirFile.exists()) {
            return;
        }

        FilenameFilter filenameFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // obbPrefix is captured by the anonymous filter, so it must stay effectively
                // final.
                if (name.startsWith(obbPrefix)) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        File[] files = dirFile.listFiles(filenameFilter);
        if (files != null && files.length > 0) {
            int length = files.length;
            File file;
            for (int i = 0; i < length; i++) {
                file = files[i];
                // An empty obbFilename keeps nothing, so every file matching the prefix is
                // deleted. Example: prefix "main." with obbFilename "main.5.com.example.obb"
                // deletes "main.4.com.example.obb" and keeps the named file.
                if (TextUtils.isEmpty(obbFilename) || !obbFilename.equals(file.getName())) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 删除临时的obb文件
     */
    public static void deleteTempObb(String pkgName, String fileName) {
        String tmpPath = getObbTempPath(pkgName, fileName, true);
        File tempFile = new File(tmpPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * 把临时的obb正式化
     */
    public static void renameTempObb(String pkgName, String fileName) {
        String tmpPath = getObbTempPath(pkgName, fileName, true);
        File tempFile = new File(tmpPath);
        if (tempFile.exists()) {
            // The rename result is ignored; if it fails, the temp file stays under its ".apptmp"
            // name.
            tempFile.renameTo(new File(getObbTempPath(pkgName, fileName, false)));
        }
    }

    /**
     * @return 获取obb的存放路径，isTemp为true时为临时存放路径
     */
    public static String getObbTempPath(String pkgName, String fileName, boolean isTemp) {
        // Creates the package directory on every call, including for the final, non-temp path.
        String obbDir = getObbDir(pkgName, true);
        // Example: "main.3.com.example.obb" with isTemp true becomes
        // OBB_DIR/pkg/main.3.com.example.obb.apptmp.
        String realFileName = isTemp ? fileName + ".apptmp" : fileName;
        return obbDir + File.separator + realFileName;
    }

    /**
     * @return 获取带上包名的obb目录
     */
    public static String getObbDir(String pkgName, boolean create) {
        String obbDir = OBB_DIR + File.separator + pkgName;
        // Create the directory if requested.
        if (create) {
            FileUtils.ensureDirectory(obbDir);
        }
        return obbDir;
    }

    /**
     * 从obb的path中获取到对应的文件名
     */
    public static String getObbFileNameFromPath(String obbPath) {
        if (!TextUtils.isEmpty(obbPath) && obbPath.endsWith(".obb")
                && obbPath.contains("/")) {
            int pos = obbPath.lastIndexOf("/");
            // Example: "/storage/obb/pkg/main.3.com.example.obb" yields "main.3.com.example.obb";
            // a path not ending in ".obb" or without a slash yields null.
            String mainObbFileName = obbPath.substring(pos + 1);
            return mainObbFileName;
        } else {
            return null;
        }
    }
}
