/*
 * Checks free storage for the app's total download size, counting it as an update when
 * PackageCacheManager knows the package. On shortage it records error code -1000008 on the app
 * state, and its handling passes the app to DownloadInterceptor with type 1.
 */
package app.interceptor;

import app.download.DownloadInterceptor;
import app.download3.DownloadHelpers;

import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.StorageUtil;

class SpaceInterceptor extends BaseInterceptor {

    private static final String TAG = "SpaceInterceptor";

    public SpaceInterceptor() {
    }

    /**
     * True only for a permission error code while the status is 5; that case passes the check even
     * when space is short.
     */
    private boolean isSpaceInsufficientError(int errorCode, int packageStatus) {
        return PackageUtils.isPermissionError(errorCode) && packageStatus == 5;
    }

    @Override
    void handle(BaseAppInfo info, boolean isRemote) {
        DownloadInterceptor interceptor = new DownloadInterceptor();
        interceptor.setRemote(isRemote);
        interceptor.intercept(context, info, 1);
    }

    @Override
    public int check(BaseAppInfo info, boolean isRemote) {
        boolean isUpdate = PackageCacheManager.getInstance().getPackageInfo(info.getAppPkgName()) != null;
        int errorCode = info.getStateCtrl().getDownloadInstallErrorCode();
        AppLog.logDebugWithTag(TAG, "errorCode = " + errorCode);
        // Either enough space or that error case passes, and both clear the stored install error
        // code before returning 0.
        if (StorageUtil.hasEnoughSpaceForUpdate(DownloadHelpers.getTotalSize(info), isUpdate, 0)
                || isSpaceInsufficientError(errorCode, info.getPackageStatus())) {
            StorageUtil.resetInstallErrorCode(info);
            // Reset the internal state code
            return 0;
        } else {
            AppLog.logDebugWithTag(TAG, "set errorCode -1000008");
            // Written during check, before any handling, so the code stays set even when the chain
            // ignores this result.
            info.getStateCtrl().setDownloadInstallErrorCode(-1000008);
            return resultSpace;
        }
    }
}
