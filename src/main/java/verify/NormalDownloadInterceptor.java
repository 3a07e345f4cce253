/*
 * Rejects the install with -7 when it hands the package to SigConflictManager instead.
 */
package verify;

import com.vivo.appstore.install.SigConflictManager;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.FrontBackgroundStatusManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.ic.dm.util.DownloadMode;

import app.install2.InstallInfo;

class NormalDownloadInterceptor extends Interceptor2 {

    private boolean startNormalDownload(InstallInfo installInfo) {
        String pkgName = installInfo.getPackageName();
        int timeoutMillis = installInfo.getTimeoutMillis();

        // The handoff needs four things: the package cache has an update time for the package, the
        // package is installed, the app is not in the background, and the timeout value passes
        // DownloadMode.isNormalDownload. If any of these fails, the method returns false and the
        // chain continues.
        if (PackageCacheManager.getInstance().hasUpdateTime(pkgName) && PackageCacheManager.getInstance().isInstalled(pkgName) && !FrontBackgroundStatusManager.getInstance().isInBackground()) {
            if (DownloadMode.isNormalDownload(timeoutMillis)) {
                SigConflictManager manager = new SigConflictManager();
                String basePath = installInfo.getBasePath();
                manager.start(pkgName, basePath, timeoutMillis);
                return true;
            }
        }
        return false;
    }

    @Override
    void onRejected(InstallInfo installInfo) {
    }


    @Override
    int doIntercept(BaseAppInfo baseAppInfo, InstallInfo installInfo) {
        if (startNormalDownload(installInfo)) {
            return -7;
        }
        return 0;
    }
}
