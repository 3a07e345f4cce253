/*
 * Removes what a package's download leaves behind: rows in the download provider's tables and in
 * the store's downloaded table, split child files, OBB files, download directories, the
 * dynamic-bundle record and the parse cache. cleanupDownload and cleanupWithFlags both go through
 * cleanupDownloadInternal, which reads the download info, deletes records and then files. While a
 * dynamic install has not reached its end status, it skips removing directories, the bundle record
 * and the parse cache. One lazily created instance holds the application context and its
 * ContentResolver for every call. deleteObbFilesForApp works on its own: it renames temporary OBB
 * files for the names the app declares, then removes other OBB files of each kind except those
 * names.
 */
package app.download3;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.FileUtils;
import com.vivo.appstore.utils.ObbFileUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.util.DownloadMode;
import com.vivo.ic.dm.util.Helpers;

import app.download.DownloadUris;
import app.dynamicbundle.DynamicBundleHelper;
import app.install2.InstallInfo;

import java.io.File;

public class DownloadCleaner {

    /**
     * Application context obtained once in the constructor; the resolver below comes from it and
     * serves every delete.
     */
    private Context context;
    private ContentResolver resolver;

    private DownloadCleaner() {
        context = AppStoreApplication.getAppContext();
        resolver = context.getContentResolver();
    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches Holder, and JVM class
     * initialization runs that construction once.
     */
    private static class Holder {
        private static final DownloadCleaner instance = new DownloadCleaner();
    }

    public static DownloadCleaner getInstance() {
        return Holder.instance;
    }

    /**
     * Full cleanup that asks for download files and the parse cache to go too, both still subject
     * to the dynamic-install check inside cleanupDownloadInternal.
     */
    public void cleanupDownload(String pkgName, int downloadMode, boolean removeDownloadedRecord, boolean withObb) {
        cleanupDownloadInternal(pkgName, downloadMode, removeDownloadedRecord, withObb, true, true);
    }

    public void cleanupDownloadInternal(String pkgName, int downloadMode, boolean removeDownloadedRecord,
                                        boolean withObb, boolean withDownloadFiles, boolean needRemoveParseCache) {
        // The store's downloaded record is removed when the caller asks for it, and also for any
        // mode that DownloadMode.isDownloadUpgradeApp accepts, even when removeDownloadedRecord is
        // false.
        if (removeDownloadedRecord || DownloadMode.isDownloadUpgradeApp(downloadMode)) {
            getInstance().deleteStoreRecord(pkgName);
        }
        // Queried before deleteDownloadRecords removes the rows, because deleteObbFiles needs the
        // file name, core size and OBB info this object carries.
        DownloadInfo downloadInfo = DownloadInfo.queryDownloadInfo(context, pkgName);
        deleteDownloadRecords(pkgName);
        deleteObbFiles(downloadInfo, pkgName, withObb);

        // While a dynamic install is before its end status, only records and split or OBB files
        // are removed, and the directories, bundle record and parse cache stay.
        boolean beforeInstallEnd = isBeforeDynamicInstallEnd(pkgName);
        if (withDownloadFiles && !beforeInstallEnd) {
            deleteDownloadDirs(pkgName, downloadMode);
            DynamicBundleHelper.removeRecord(pkgName);
        }
        if (needRemoveParseCache && !beforeInstallEnd) {
            ParseDataHelper.removeCache(pkgName);
        }
        // Runs on every path after the deletions, whatever the flags were.
        InstallInfo installInfo = new InstallInfo(pkgName);
        installInfo.onInstallComplete();
    }

    /**
     * Deletes the package's own directory first. It then deletes the shared external download
     * directory, but only when that path exists, is a directory and CommonUtils.isEmptyArray
     * reports its listing empty.
     */
    public void deleteDownloadDirs(String pkgName, int downloadMode) {
        String coreAppDir = FileUtils.getFilePath(pkgName);
        FileUtils.deleteDirectoryAndNotify(context, coreAppDir);
        String externalCoreAppDir = FileUtils.getExternalDownloadDir();
        File externalCoreAppDirFile = new File(externalCoreAppDir);
        if (externalCoreAppDirFile.exists() && externalCoreAppDirFile.isDirectory()
                && CommonUtils.isEmptyArray(externalCoreAppDirFile.listFiles())) {
            FileUtils.deleteDirectoryAndNotify(context, externalCoreAppDir);
        }
    }

    /**
     * Deletes by package name from both the downloads table and the bundle table and returns the
     * sum of the counts, e.g. 1 download row plus 3 bundle rows returns 4.
     */
    public int deleteDownloadRecords(String pkgName) {
        int count = resolver.delete(Downloads.Column.CONTENT_URI,
                "package_name=?", new String[]{pkgName});
        int countBundle = resolver.delete(Downloads.BundleColumn.CONTENT_URI, "package_name=?",
                new String[]{pkgName});
        AppLog.logDebugWithTag("AppStore.CleanerHelper", "downloadRet = " + count + ", bundleRet = " + countBundle);
        return count + countBundle;
    }

    /**
     * A null downloadInfo does nothing. The main file's children are always removed. OBB children,
     * the temp OBB and the OBB file itself are removed only when withObb is set and the info
     * reports that OBB kind. The download's core size is used as the child count for the OBB files
     * as well.
     */
    public void deleteObbFiles(DownloadInfo downloadInfo, String pkgName, boolean withObb) {
        if (downloadInfo != null) {
            String downLoadSubFileName = downloadInfo.mFileName;
            deleteChildFiles(downLoadSubFileName, downloadInfo.getDownloadCoreSize());
            if (withObb && ObbFileUtils.hasMainObb(downloadInfo.mObbInfo)) {
                String downloadSubObbMainName = Helpers.getObbFileName(downloadInfo.mPackageName,
                        downloadInfo.mObbInfo.getMainObbFileName());
                deleteChildFiles(downloadSubObbMainName, downloadInfo.getDownloadCoreSize());
                ObbFileUtils.deleteTempObb(pkgName, downloadInfo.mObbInfo.getMainObbFileName());
                FileUtils.deleteFileOrDirectory(downloadSubObbMainName);
            }
            if (withObb && ObbFileUtils.hasPatchObb(downloadInfo.mObbInfo)) {
                String downloadSubObbPatchName = Helpers.getObbFileName(downloadInfo.mPackageName,
                        downloadInfo.mObbInfo.getPatchObbFileName());
                deleteChildFiles(downloadSubObbPatchName, downloadInfo.getDownloadCoreSize());
                ObbFileUtils.deleteTempObb(pkgName, downloadInfo.mObbInfo.getPatchObbFileName());
                FileUtils.deleteFileOrDirectory(downloadSubObbPatchName);
            }
        }
    }

    /**
     * Deletes the children at indices 0 to count-1 as named by Helpers.getChildFileName, so a
     * count of 3 removes indices 0, 1 and 2, and a count of zero or less deletes nothing. An
     * exception ends the loop and is only logged, leaving the later children in place.
     */
    private void deleteChildFiles(String parentFileName, int count) {
        if (TextUtils.isEmpty(parentFileName)) {
            return;
        }
        String childFileName;
        try {
            for (int i = 0; i < count; i++) {
                childFileName = Helpers.getChildFileName(parentFileName, i);
                AppLog.logDebugWithTag("AppStore.CleanerHelper", "will delete child File: " + childFileName);
                FileUtils.deleteFileOrDirectory(childFileName);
            }
        } catch (Exception e) {
            AppLog.logDebugException("AppStore.CleanerHelper", "deleteTmpFiles() exception:", e);
        }
    }

    /**
     * 删除store里面的下载提交记录
     */
    public int deleteStoreRecord(String pkgName) {
        // Returns the number of deleted rows, which is 0 when the package had no downloaded entry.
        int count = resolver.delete(DownloadUris.DOWNLOADED_URI, "package_name=?", new String[]{pkgName});
        AppLog.logDebugWithTag("AppStore.CleanerHelper", "storeRet = " + count);
        return count;
    }

    /**
     * Download files are kept when any of three conditions holds: an update-incompatible flag
     * together with a cached update time for the package, a permission-error flag, or an
     * install-aborted flag. The parse cache is never removed on this path because
     * needRemoveParseCache is passed as false.
     */
    public void cleanupWithFlags(String pkgName, int downloadMode, boolean removeDownloadedRecord,
                                 boolean withObb, int flags) {
        boolean hasCache = PackageUtils.isUpdateIncompatible(flags) && PackageCacheManager.getInstance().hasUpdateTime(pkgName);

        boolean isPermissionError = PackageUtils.isPermissionError(flags);

        boolean isInnerErrorEnd = PackageUtils.isInstallAborted(flags);
        cleanupDownloadInternal(pkgName, downloadMode, removeDownloadedRecord, withObb, !hasCache && !isPermissionError && !isInnerErrorEnd, false);
    }

    /**
     * Reads installStatus from the dynamic-bundle preferences. A negative value means the package
     * is not a dynamic install and returns false. A value from 0 to 5 returns true, and 6 or more
     * returns false.
     */
    public boolean isBeforeDynamicInstallEnd(String baseAppPkg) {
        int status = DynamicBundleHelper.getSpInt(baseAppPkg, "installStatus");
        if (status < 0) {
            AppLog.logDebugObjects("AppStore.CleanerHelper", "isBeforeDynamicInstallEnd ? not dynamic install pkg : ", baseAppPkg);
            return false;
        } else {
            AppLog.logDebugObjects("AppStore.CleanerHelper", "isBeforeDynamicInstallEnd ?  installStatus = ", status,
                    " , pkg: ", baseAppPkg);
            return status < 6;
        }
    }

    /**
     * A null appInfo does nothing. Temp OBB files for the declared main and patch names are
     * renamed first, then each kind is pruned while keeping the declared name. For a kind with no
     * declared OBB, null is passed as the name to keep.
     */
    public void deleteObbFilesForApp(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        if (ObbFileUtils.hasMainObb(appInfo.getObbInfo())) {
            ObbFileUtils.renameTempObb(appInfo.getAppPkgName(), appInfo.getObbInfo().getMainObbFileName());
        }
        if (ObbFileUtils.hasPatchObb(appInfo.getObbInfo())) {
            ObbFileUtils.renameTempObb(appInfo.getAppPkgName(), appInfo.getObbInfo().getPatchObbFileName());
        }
        if (!ObbFileUtils.hasMainObb(appInfo.getObbInfo())) {
            ObbFileUtils.deleteObbFilesExcept(appInfo.getAppPkgName(), "main", null);
        } else {
            ObbFileUtils.deleteObbFilesExcept(appInfo.getAppPkgName(), "main", appInfo.getObbInfo().getMainObbFileName());
        }
        if (!ObbFileUtils.hasPatchObb(appInfo.getObbInfo())) {
            ObbFileUtils.deleteObbFilesExcept(appInfo.getAppPkgName(), "patch", null);
        } else {
            ObbFileUtils.deleteObbFilesExcept(appInfo.getAppPkgName(), "patch", appInfo.getObbInfo().getPatchObbFileName());
        }
    }
}
