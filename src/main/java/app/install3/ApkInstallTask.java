/*
 * Runs install requests one at a time and reports each request's progress and outcome to an
 * InstallCallback. The constructor captures the caller's uid, install source and mode, and looks
 * up the calling package name, context and package manager once. Subclasses read these protected
 * fields in verifyAndInstall and reportInstall. run calls both methods for each request, in list
 * order, on whatever thread invokes it. toInstallErrorCode turns installer results into this
 * module's codes, and notifyInstallResult sends each code to either the status callback or the
 * error callback.
 */
package app.install3;

import android.content.Context;
import android.content.pm.PackageManager;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.PackageManagerHolder;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the request type: one APK path per item in SingleApkInstallTask, and a list of split APK
 * paths per item in MultiApkInstallTask.
 */
public abstract class ApkInstallTask<T> implements Runnable {

    /**
     * Set only by the constructor. When true, the subclasses skip the already-installed check, so
     * installation goes ahead even if the package is already present.
     */
    protected boolean forceMode = false;
    /**
     * A shallow copy of the caller's list. It stays null when the constructor receives a null or
     * empty list, and run then does nothing.
     */
    protected List<T> installList;
    protected Context context;
    protected PackageManager packageManager;
    /**
     * Looked up from callingUid once in the constructor. The whitelist checks in InstallHelper
     * compare this name against the configured caller names.
     */
    protected String callingPkgName;
    protected int callingUid;
    protected int installSource;
    /**
     * May be null; notifyInstallResult then drops every result.
     */
    protected InstallCallback callback;

    public ApkInstallTask(List<T> installList, boolean forcedMode, int callingUid,
            int installSource, InstallCallback callback) {
        // With a null or empty list, every field keeps its default (callback null, installList
        // null), so no callback fires, not even an error.
        if (installList != null && !installList.isEmpty()) {
            // Copied into a new list so that later changes to the caller's list do not change
            // which items run iterates.
            this.installList = new ArrayList<>();
            this.installList.addAll(installList);
            this.forceMode = forcedMode;
            this.callingUid = callingUid;
            this.installSource = installSource;
            this.callback = callback;
            AppLog.logDebugWithTag("AppStore.ApkInstallTask", "mInstallList: " + this.installList + " mForcedMode: " + this.forceMode);
            context = AppStoreApplication.getStaticContext();
            packageManager = PackageManagerHolder.getInstance().getPackageManager2();
            callingPkgName = PackageUtils.getPackageNameForUid(callingUid);
        }
    }

    /**
     * Converts a raw installer result into this module's code space. Success (1) becomes 1002,
     * which isInstallingStatus counts as a status, so it reaches onInstallStatusChanged. Results
     * -1 to -24 map to -10000 minus (|result| - 1); for example, -4 gives -10003. Results -100 to
     * -112 continue from -10024; for example, -105 gives -10029. Any other value, such as 0 or
     * -25, becomes -1000000.
     */
    protected int toInstallErrorCode(int result) {
        int ret;
        switch (result) {
            //INSTALL_SUCCEEDED
            case 1:
                ret = 1002;
                break;
            //INSTALL_FAILED_ALREADY_EXISTS
            case -1:
                ret = -10000;
                break;
            //INSTALL_FAILED_INVALID_APK
            case -2:
                ret = -10001;
                break;
            //INSTALL_FAILED_INVALID_URI
            case -3:
                ret = -10002;
                break;
            //INSTALL_FAILED_INSUFFICIENT_STORAGE
            case -4:
                ret = -10003;
                break;
            //INSTALL_FAILED_DUPLICATE_PACKAGE
            case -5:
                ret = -10004;
                break;
            //INSTALL_FAILED_NO_SHARED_USER
            case -6:
                ret = -10005;
                break;
            //INSTALL_FAILED_UPDATE_INCOMPATIBLE
            case -7:
                ret = -10006;
                break;
            //INSTALL_FAILED_SHARED_USER_INCOMPATIBLE
            case -8:
                ret = -10007;
                break;
            //INSTALL_FAILED_MISSING_SHARED_LIBRARY
            case -9:
                ret = -10008;
                break;
            //INSTALL_FAILED_REPLACE_COULDNT_DELETE
            case -10:
                ret = -10009;
                break;
            //INSTALL_FAILED_DEXOPT
            case -11:
                ret = -10010;
                break;
            //INSTALL_FAILED_OLDER_SDK
            case -12:
                ret = -10011;
                break;
            //INSTALL_FAILED_CONFLICTING_PROVIDER
            case -13:
                ret = -10012;
                break;
            //INSTALL_FAILED_NEWER_SDK
            case -14:
                ret = -10013;
                break;
            //INSTALL_FAILED_TEST_ONLY
            case -15:
                ret = -10014;
                break;
            //INSTALL_FAILED_CPU_ABI_INCOMPATIBLE
            case -16:
                ret = -10015;
                break;
            //INSTALL_FAILED_MISSING_FEATURE
            case -17:
                ret = -10016;
                break;
            //INSTALL_FAILED_CONTAINER_ERROR
            case -18:
                ret = -10017;
                break;
            //INSTALL_FAILED_INVALID_INSTALL_LOCATION
            case -19:
                ret = -10018;
                break;
            //INSTALL_FAILED_MEDIA_UNAVAILABLE
            case -20:
                ret = -10019;
                break;
            //INSTALL_FAILED_VERIFICATION_TIMEOUT
            case -21:
                ret = -10020;
                break;
            //INSTALL_FAILED_VERIFICATION_FAILURE
            case -22:
                ret = -10021;
                break;
            //INSTALL_FAILED_PACKAGE_CHANGED
            case -23:
                ret = -10022;
                break;
            //INSTALL_FAILED_UID_CHANGED
            case -24:
                ret = -10023;
                break;
            //INSTALL_PARSE_FAILED_NOT_APK
            case -100:
                ret = -10024;
                break;
            //INSTALL_PARSE_FAILED_BAD_MANIFEST
            case -101:
                ret = -10025;
                break;
            //INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION
            case -102:
                ret = -10026;
                break;
            //INSTALL_PARSE_FAILED_NO_CERTIFICATES
            case -103:
                ret = -10027;
                break;
            //INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES
            case -104:
                ret = -10028;
                break;
            //INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING
            case -105:
                ret = -10029;
                break;
            //INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME
            case -106:
                ret = -10030;
                break;
            //INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID
            case -107:
                ret = -10031;
                break;
            //INSTALL_PARSE_FAILED_MANIFEST_MALFORMED
            case -108:
                ret = -10032;
                break;
            //INSTALL_PARSE_FAILED_MANIFEST_EMPTY
            case -109:
                ret = -10033;
                break;
            //INSTALL_FAILED_INTERNAL_ERROR
            case -110:
                ret = -10034;
                break;
            //INSTALL_FAILED_PERMISSION_MODEL_DOWNGRADE
            case -111:
                ret = -10035;
                break;
            //INSTALL_FAILED_DUPLICATE_PERMISSION
            case -112:
                ret = -10036;
                break;
            // Any unlisted result falls into one unknown-failure code, which getErrorMessage
            // reports as an unknown reason.
            default:
                ret = -1000000;
                break;
        }
        return ret;
    }

    /**
     * 给对外的界面回调
     *
     * @param sourcePkgs 文件路径
     * @param pkgName    包名
     * @param resultCode 错误码
     */
    protected void notifyInstallResult(List<String> sourcePkgs, String pkgName, int resultCode) {
        if (callback == null) {
            return;
        }
        if (InstallResultCodes.isInstallingStatus(resultCode)) {
            callback.onInstallStatusChanged(sourcePkgs, pkgName, resultCode, callingUid, installSource);
        } else {
            callback.onInstallError(sourcePkgs, pkgName, resultCode, callingUid, installSource);
        }
    }

    @Override
    public void run() {
        // Matches the constructor guard, so an empty task ends without touching the callback.
        if (installList == null || installList.isEmpty()) {
            return;
        }
        // Items run strictly in order and synchronously: the install call's exit code is awaited
        // before the next item starts.
        for (T apkInfo : installList) {
            // Reporting comes before verification, so an item is reported even when a later check
            // rejects it.
            reportInstall(apkInfo);
            verifyAndInstall(apkInfo);
        }
    }

    /**
     * Verifies whether the app can be installed silently and, if so, installs it.
     */
    abstract void verifyAndInstall(T installInfo);

    /**
     * 上报静默安装信息
     */
    abstract void reportInstall(T installInfo);
}
