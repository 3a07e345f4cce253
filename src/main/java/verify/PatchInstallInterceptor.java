/*
 * Gates patch installs. When the timeout marks a patch install and the package is cached as
 * installed, the patch must pass PatchChecker, or the result is -1008.
 */
package verify;

import androidx.annotation.NonNull;

import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.ic.dm.util.DownloadMode;

import app.install2.InstallInfo;
import app.download3.DownloadHelpers;
import app.download3.PatchChecker;

public class PatchInstallInterceptor extends Interceptor2 {
    @Override
    void onRejected(InstallInfo installInfo) {
    }

    @Override
    int doIntercept(@NonNull BaseAppInfo baseAppInfo, @NonNull InstallInfo installInfo) {
        PatchChecker patchChecker = new PatchChecker();
        if (DownloadMode.isPatchInstall(installInfo.getTimeoutMillis()) && PackageCacheManager.getInstance().getPackageInfo(installInfo.getPackageName()) != null) {
            if (patchChecker.checkPatch(installInfo.getPackageName(), installInfo.getBasePath(), baseAppInfo)) {
                // Both passing branches replace the APK paths with a listing of the base path,
                // which FileVerifyInterceptor then checks. On the failing branch the paths are
                // left as they were.
                installInfo.setApkPaths(DownloadHelpers.listApkFiles(installInfo.getBasePath()));
                return 0;
            } else {
                return -1008;
            }
        } else {
            installInfo.setApkPaths(DownloadHelpers.listApkFiles(installInfo.getBasePath()));
            return 0;
        }
    }
}
