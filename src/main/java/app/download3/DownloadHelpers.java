/*
 * Static helpers for the download flow, with no shared state: they sort apps by download order,
 * pick the patch or full-APK total size, parse a numeric id from a URI, list downloaded files that
 * are not patches, check whether a package's stored mode is a patch mode, and test the value-2 bit
 * of a flag word.
 */
package app.download3;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.FileUtils;
import com.vivo.appstore.utils.PatchUtil;
import com.vivo.ic.dm.util.DownloadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.download.DownloadPackageHelper;

public class DownloadHelpers {
    /**
     * Sorts the given list in place by ascending getDownloadOrder and returns that same list, e.g.
     * orders 3, 1, 2 become 1, 2, 3. A null or empty list is returned untouched.
     */
    public static List<BaseAppInfo> sortByDownloadOrder(List<BaseAppInfo> mApks) {
        if (CommonUtils.isEmptyList(mApks)) {
            return mApks;
        }
        Collections.sort(mApks, new Comparator<BaseAppInfo>() {
            @Override
            public int compare(BaseAppInfo o1, BaseAppInfo o2) {
                if (o1 == null) {
                    return -1;
                }
                if (o2 == null) {
                    return 1;
                }
                return Integer.compare(o1.getDownloadOrder() - o2.getDownloadOrder(), 0);
            }
        });
        return mApks;
    }

    /**
     * Uses the full APK size when PatchUtil reports the patch invalid, otherwise the size computed
     * for the patch.
     */
    public static long getTotalSize(BaseAppInfo app) {
        if (PatchUtil.isPatchInvalid(app)) {
            return app.getTotalSizeByApk();
        }
        return app.getTotalSizeByApkPatch();
    }

    /**
     * Parses the last path segment, so a URI ending in /42 gives 42. A null URI or a non-numeric
     * segment gives 0.
     */
    public static int getUriId(Uri uri) {
        if (uri == null) {
            return 0;
        }
        try {
            return Integer.parseInt(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            AppLog.logThrowable("AppStore.CommonHelper", e);
        }
        return 0;
    }

    /**
     * 列出路径下所有非.patch文件
     * path:可能是文件/目录
     */
    public static ArrayList<String> listApkFiles(String path) {
        // Returns null for an empty path and an empty list when nothing exists at the path. A
        // plain file gives a one-element list with the path itself. A directory gives the absolute
        // paths of its direct entries not ending in .patch; subdirectories are listed but not
        // descended into.
        FileUtils.switchFileSuffix(path, true);
        ArrayList<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return result;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    String filepath = f.getAbsolutePath();
                    if (!filepath.endsWith(".patch")) {
                        result.add(filepath);
                    }
                }
            }
        } else {
            result.add(path);
        }
        return result;
    }

    public static boolean isDownloadPatch(Context context, String pkgName) {
        int downloadMode = DownloadPackageHelper.queryDownloadMode(context, pkgName);
        return DownloadMode.isDownloadPatch(downloadMode);
    }
    /**
     * True when the bit of value 2 is set, e.g. flags 6 give true and flags 5 give false.
     */
    public static boolean isFlagTwoSet(int flags) {
        return (flags & 2) == 2;
    }
}
