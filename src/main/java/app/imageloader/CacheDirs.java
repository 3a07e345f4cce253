/*
 * Resolves the cache directory root once at class load and builds cache file names and paths. The
 * root is the app's external cache dir when it exists; otherwise it is a path under external
 * storage built from the package name. Cache file names get a fixed suffix and live in the app
 * files directory, not under the root.
 */
package app.imageloader;

import android.os.Environment;
import android.text.TextUtils;

import com.vivo.appstore.manager.DetailInfoManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.PathUtils;

import java.io.File;

public class CacheDirs {

    public static String cacheRoot;

    static {
        File cacheDir = null;
        try {
            cacheDir = app.config.AppContext.getInstance().getContext().getExternalCacheDir();
        } catch (Exception e) {
           AppLog.logThrowable("FileIO", e);
        }
        if (cacheDir != null && cacheDir.exists()) {
            cacheRoot = cacheDir.getAbsolutePath();
        } else {
            cacheRoot = Environment.getExternalStorageDirectory() + "/Android/data/"
                    + DetailInfoManager.getInstance().getPackageName() + "/cache";
        }
    }

    /**
     * These constants depend on the static block above running first. Java runs static
     * initializers in text order, so moving them above the block would prefix them with null.
     */
    public final static String startPageDir = cacheRoot + "/startpage/";
    public final static String notifyDir = cacheRoot + "/notify/";
    public final static String desktopFolderDir = cacheRoot + "/desktopfolder/";


    public static String getCacheFilePath(String fileName) {
        return PathUtils.getFilesDirPath() + "/" + getCacheFileName(fileName);
    }

    public static String getCacheFileName(String fileName) {
        String newFileName = appendSuffix(fileName);
        AppLog.logDebugObjects("FileIO", "getCacheFileName finally return: newFileName: ", newFileName);
        return newFileName;
    }

    private static String appendSuffix(String fileName) {
        return fileName + "_new_suffix";
    }

    /**
     * For names starting with DetailActivityModel, this cuts from the last underscore:
     * DetailActivityModel_12_x becomes DetailActivityModel_12. Other names come back unchanged.
     */
    public static String trimDetailSuffix(String fileName) {
        if (!TextUtils.isEmpty(fileName) && fileName.startsWith("DetailActivityModel")) {
            int dot = fileName.lastIndexOf('_');
            if (dot >= 0) {
                fileName = fileName.substring(0, dot);
            }
        }
        return fileName;
    }

    public static boolean isCacheExists(String fileName) {
        return new File(getCacheFilePath(fileName)).exists();
    }
}
