/*
 * The last interceptor in the chain, which checks the install files before installing. verifyFile
 * rejects an empty package name and fills in missing APK paths from the download helper. It then
 * classifies the files with checkInstallFiles. For plain APKs it parses the archives and compares
 * package names; if parsing fails, it falls back to checkFiles, which matches file names and
 * optionally a SHA-256 hash. A negative result makes intercept call onRejected and stops the
 * chain.
 */
package verify;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.HashUtils;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.FileHelper;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.ShaUtil;

import java.io.File;
import java.util.List;

import app.download.DownloadPackageHelper;
import app.install2.InstallInfo;

public class FileVerifyInterceptor extends Interceptor2 {
    private static final String TAG = "AppStore.FileVerifyInterceptor";

    /**
     * Rejection needs no extra handling here; the negative code alone stops the chain.
     */
    @Override
    void onRejected(InstallInfo syncParam) {
    }

    @Override
    int doIntercept(BaseAppInfo appInfo, InstallInfo syncParam) {
        return verifyFile(appInfo, syncParam);
    }

    /**
     * Returns 0, or the non-negative file type on success, and a negative code on any failure.
     */
    public int verifyFile(BaseAppInfo info, InstallInfo syncParam) {
        if (TextUtils.isEmpty(syncParam.getPackageName())) {
            AppLog.logWarn(TAG, "found empty name");
            return -1000;
        }
        // When earlier steps left no paths, the package's downloaded files are looked up and
        // stored back into syncParam, so the checks below and the caller see them.
        if (syncParam.getApkPaths().isEmpty()) {
            AppLog.logWarn(TAG, "found no files");
            List<String> files = DownloadPackageHelper.getPackageFilePaths(AppStoreApplication.getAppContext(), syncParam.getPackageName());
            if (files == null || files.isEmpty()) {
                AppLog.logWarn(TAG, "no files really");
                return -1009;
            } else {
                syncParam.setApkPaths(files);
            }
        }
        // For example, two existing .apk files give 0, which leads to the package-name check. A V1
        // file gives 1, which returns 0 without any parsing.
        int packageType = checkInstallFiles(syncParam.getApkPaths());
        switch (packageType) {
            case 0:
                PackageInfo packageInfo = PackageUtils.getArchivePackageInfoForAbi(AppStoreApplication.getAppContext(), syncParam.getApkPaths(), 1, syncParam.getPackageName());
                if (packageInfo == null) {
                    // 不是PackageParser能识别处理的
                    return checkFiles(syncParam.getApkPaths(), info);
                }
                AppLog.d(TAG, "PackageName from file is " + packageInfo.packageName
                        + ". The package name from needed is " + syncParam.getPackageName());
                // The comparison ignores case. A mismatch shows a toast and returns -1006.
                if (!packageInfo.packageName.equalsIgnoreCase(syncParam.getPackageName())) {
                    MainHandlerUtils.showToastResource(R.string.package_file_invalid);
                    return -1006;
                }
                break;
            case 1:
            case 2:
                return 0;
            // The negative codes from checkInstallFiles are returned unchanged below, so the file
            // set is rejected.
            case -1007:
            case -1001:
            default:
                break;
        }
        return packageType;

    }

    /**
     * Walks the files in order and stops at the first decision. An empty path or a missing or
     * non-regular file gives -1001, a V1 file gives 1, a base dm file gives 2, and a name not
     * ending in .apk gives -1007. A V1 file therefore returns 1 even if later entries are missing.
     * An empty list gives 0.
     */
    private int checkInstallFiles(List<String> installFiles) {
        for (String item : installFiles) {
            if (TextUtils.isEmpty(item)) {
                return -1001;
            }
            File file = new File(item);
            if (!file.exists() || !file.isFile()) {
                AppLog.logError(TAG, "silentInstall params illegal.");
                return -1001;
            }
            if (FileHelper.isV1File(item)) {
                return 1;
            } else if (FileHelper.isBaseDmFile(item)) {
                return 2;
            } else if (!file.getAbsolutePath().endsWith(".apk")) {
                return -1007;
            }
        }
        return 0;
    }

    /**
     * 校验文件全部Ok
     *
     * @param files           待校验的文件
     * @param mBaseAppInfo 校验的app信息
     * @return 校验结果 0：校验通过 负数：文件或者信息校验失败
     */
    private int checkFiles(List<String> files, BaseAppInfo mBaseAppInfo) {
        if (files == null || files.size() < 1) {
            return -1001;
        }
        // Accepts the first file whose name contains the trimmed package name. For example,
        // package a.b and file a.b_3.apk match. Empty paths, and an app info with no package name,
        // are skipped.
        for (String filePath : files) {
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            File file = new File(filePath);
            if (mBaseAppInfo != null) {
                String srcFileName = file.getName();
                String destAppPkgName = mBaseAppInfo.getAppPkgName();
                if (TextUtils.isEmpty(destAppPkgName)) {
                    AppLog.logDebugObjects(TAG, "file name:", srcFileName, " mBaseAppInfo getAppPkgName is NULL:");
                    continue;
                }
                destAppPkgName = destAppPkgName.trim();
                if (TextUtils.isEmpty(srcFileName) || !srcFileName.contains(destAppPkgName)) {
                    AppLog.logDebugObjects(TAG, "file name:", srcFileName, " mBaseAppInfo getAppPkgName:", destAppPkgName);
                    continue;
                }
                // The hash is checked only when the pref flag is set and the expected hash has
                // SHA-256 length. Otherwise a name match alone passes. An empty or different
                // computed hash gives -1005.
                if (GeneralUtils.isPrefFlagSet("FILE_VERIFY_SHA256_SWITCH", 1) && ShaUtil.isSha256Length(mBaseAppInfo.getFileHashId())) {
                    AppLog.d(TAG, "is sha256");
                    String sha256 = HashUtils.sha256OfFile(file);
                    if (TextUtils.isEmpty(sha256) || !sha256.equals(mBaseAppInfo.getFileHashId())) {
                        return -1005;
                    }
                }
                AppLog.d(TAG, "check success");
                return 0;
            } else {
                AppLog.d(TAG, "mBaseAppInfo is NULL");
            }
        }
        // Reached when no file matched, which includes a null app info.
        return -1004;
    }
}
