/*
 * Merges a downloaded patch with the installed APK to produce a new APK. checkPatch is the entry
 * point: it validates the stored patch record, locates the .patch file and the installed APK path,
 * points the download row at the new APK path, and runs the merge. Each early failure is reported
 * on a background thread with codes -100001 to -100003 and returns false. After a merge is
 * attempted, the patch record and the patch file are both removed, whatever the result.
 */
package app.download3;

import app.task.VThreadManager;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.FileHelper;
import com.vivo.appstore.utils.PatchUtil;
import com.vivo.ic.dm.Downloads;

import java.io.File;

import app.analytics4.DataAnalyticsReporter;
import app.download.UpdatePackageHelper;
import app.patch.PatcherFactory;

public class PatchChecker {

    /**
     * Captured once from the application context when the checker is constructed.
     */
    private final Context context = AppStoreApplication.getAppContext();

    /**
     * 移除补丁，并删除补丁文件
     *
     * @param pkgName 包名
     * @param patchFile 补丁文件
     */
    private void removePatch(String pkgName, String patchFile) {
        // Clears the stored record before deleting the file, so the record never points at a file
        // that is already gone.
        UpdatePackageHelper.clearPatchInfo(context, pkgName);
        FileHelper.deleteFileOrDirectory(patchFile);
    }

    /**
     * 查找补丁文件
     *
     * @param patchPath 补丁目录
     * @return 补丁文件，找不到时返回原路径
     */
    private String findPatchFile(String patchPath) {
        // An empty result tells checkPatch there is no patch file.
        if (TextUtils.isEmpty(patchPath)) {
            return "";
        }
        File fileDir = new File(patchPath);
        // 在目录中查找第一个.patch文件
        if (fileDir.exists() && fileDir.isDirectory()) {
            // listFiles can return null. The first name ending in ".patch" wins, in whatever order
            // the listing gives.
            File[] files = fileDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String filePath = file.getAbsolutePath();
                    if (filePath.endsWith(".patch")) {
                        return filePath;
                    }
                }
            }
        }
        // A path that is not a directory, or a directory with no .patch file, is returned
        // unchanged, so a direct file path passes through.
        return patchPath;
    }

    /**
     * 异步执行上报补丁失败的状态
     *
     * @param patchFailInfo 补丁相关信息
     * @param errorCode 错误码
     */
    private void reportPatchStatus(final BaseAppInfo oldAppInfo, final BaseAppInfo patchFailInfo, final int errorCode) {
        // Runs on the thread pool so the check isn't held up by reporting. It prefers the patch
        // record and its version; otherwise it reports the old app info with version -1. If both
        // are null, nothing is sent.
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                if (patchFailInfo != null && patchFailInfo.getPatch() != null) {
                    DataAnalyticsReporter.reportPatchFail(patchFailInfo, errorCode, patchFailInfo.getPatch()
                            .getPatchVersion());
                } else if (oldAppInfo != null) {
                    DataAnalyticsReporter.reportPatchFail(oldAppInfo, errorCode, -1);
                }
            }
        });
    }

    /**
     * 更新_data文件的路径
     *
     * @param baseAppInfo app base info
     * @param newApkPath new apk path
     */
    private void updatePatchPath(BaseAppInfo baseAppInfo, String newApkPath) {
        ContentValues cv = new ContentValues();
        //更新apk的路径
        cv.put("_data", newApkPath);
        // Updates the _data column of every download row for this package name.
        context.getContentResolver().update(Downloads.Column.CONTENT_URI, cv,
                "package_name = ? ", new String[]{baseAppInfo.getAppPkgName()});
    }

    /**
     * 对补丁进行校验并合包
     *
     * @param pkgName 包名
     * @param patchPath 补丁的路径
     * @param appInfo app info
     * @return true 如果补丁检验过关,false失败
     */
    public boolean checkPatch(String pkgName, String patchPath, BaseAppInfo appInfo) {
        String patchFile;
        boolean isPatchOk;
        // 获取补丁参数进行校验
        BaseAppInfo patchInfo = UpdatePackageHelper.queryAppInfo(AppStoreApplication.getStaticContext(), pkgName);
        // 如果获取补丁信息失败,清除补丁信息
        if (patchInfo == null || PatchUtil.isPatchInvalid(patchInfo)) {
            // A missing record or an invalid patch clears the stored info and reports -100001.
            AppLog.logDebugWithTag("AppStore.PatchCheckHelper", "get patch data fail");
            UpdatePackageHelper.clearPatchInfo(AppStoreApplication.getStaticContext(), pkgName);
            // 上报补丁验证失败
            reportPatchStatus(appInfo, patchInfo, -100001);
            return false;
        }
        //将补丁信息传给appInfo
        appInfo.setPatch(patchInfo.getPatch());
        // 查找补丁文件
        patchFile = findPatchFile(patchPath);
        // Reached only when patchPath was empty.
        if (TextUtils.isEmpty(patchFile)) {
            AppLog.logDebugWithTag("AppStore.PatchCheckHelper", "no patch files");
            reportPatchStatus(appInfo, patchInfo, -100002);
            return false;
        }
        // 获取已安装应用的原包路径
        String oldApkPath = ApkUtils.getApkSourcePath(patchInfo.getAppPkgName());
        // Without an installed APK to patch against, the merge cannot run, so it reports -100003.
        if (TextUtils.isEmpty(oldApkPath)) {
            AppLog.logWarn("AppStore.PatchCheckHelper", "oldApkPath is null, should never happened");
            reportPatchStatus(appInfo, patchInfo, -100003);
            return false;
        }
        // Example: patch file "/d/a.patch" at millis 123 gives "/d/a.patch123.apk". The download
        // row is pointed at this path before the merge starts.
        String newApkPath = patchFile + System.currentTimeMillis() + ".apk";
        // 及时更新_data的值
        updatePatchPath(patchInfo, newApkPath);
        // 完成合成包和校验的方法
        isPatchOk = PatcherFactory.patchApp(patchInfo, oldApkPath, patchFile, newApkPath);
        // 不论结果如何,都移除补丁信息和补丁文件
        removePatch(pkgName, patchFile);
        // Because the record and file were already removed, a failed merge cannot be retried from
        // the same patch.
        AppLog.logDebugObjects("AppStore.PatchCheckHelper", "isPatchOk:", isPatchOk, "pkgName:", pkgName);
        return isPatchOk;
    }
}
