/*
 * Prepares a BaseAppInfo for download and install. It tags report data, records the start time and
 * maps the app's stored download mode to the mode actually used, depending on whether this is an
 * update. It then builds the request URL from the app's own URL, the report parameters and extra
 * query pairs. It also decides whether a patch is ready to install. The helper keeps no state of
 * its own: every result is read from, or written back onto, the passed BaseAppInfo, so
 * buildDownloadUrl changes the app's stored URL as a side effect.
 */
package app.download3;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.report.SspTrackFilter;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.DetailInfoManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DownloadReportData;
import com.vivo.appstore.model.data.PatchInfo;
import com.vivo.appstore.utils.DateUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.PatchUtil;
import com.vivo.ic.dm.util.DownloadMode;

import java.util.HashMap;

import app.net.request.NetParamsUtils;

import app.download.UpdatePackageHelper;

public class DownloadHelper {

    /**
     * Holder idiom: the JVM creates INSTANCE once, the first time getInstance touches this class,
     * with no explicit locking.
     */
    private static class InstanceHolder {
        private final static DownloadHelper INSTANCE = new DownloadHelper();
    }

    public static DownloadHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 为app添加上报数据的常用参数
     */
    public void addReportParams(BaseAppInfo appInfo) {
        DownloadReportData downloadReportData = appInfo.getDownloadReportData();
        // Apps without report data are skipped entirely, so none of the keys below are added.
        if (downloadReportData == null) {
            return;
        }
        // "cfrom" is copied from the report data's own field, and "status" is always "1".
        downloadReportData.addParams("cfrom", downloadReportData.mDownloadFrom);
        downloadReportData.addParams("id", String.valueOf(appInfo.getAppId()));
        downloadReportData.addParams("package", appInfo.getAppPkgName());
        downloadReportData.addParams("update", PackageStatusManager.getAppStatusCheckedKey(appInfo));
        downloadReportData.addParams("status", "1");
    }

    /**
     * 标记下载开始时间
     * @param appInfo 下载App信息
     */
    public void markDownloadStart(BaseAppInfo appInfo) {
        // Stored in seconds; the click time below is set from the same value.
        long beginTime = DateUtils.currentTimeSeconds();
        appInfo.getReferrerEntity().setDownloadBeginTime(beginTime);
        //点击时间未设置时，使用下载开始时间
        if (appInfo.getReferrerEntity().getClickTime() == 0) {
            // A click time of 0 is treated as unset, so it falls back to the download start time
            // just recorded.
            appInfo.getReferrerEntity().setClickTime(beginTime);
        }
    }

    /**
     * 根据是否为更新，将应用的下载模式转换为实际使用的下载模式
     */
    public int resolveDownloadMode(BaseAppInfo appInfo, boolean isUpdate) {
        int newDownloadMode = appInfo.getDownloadMode();
        // Worked cases: 0 or 1000 becomes 1002 for an update and 1001 otherwise; 1003 with
        // isUpdate=true becomes 1005.
        if (newDownloadMode == 0 || newDownloadMode == 1000) {
            newDownloadMode = isUpdate ? 1002 : 1001;
        } else if (newDownloadMode == 1003) {
            newDownloadMode = isUpdate ? 1005 : 1004;
        } else if (newDownloadMode == 1009) {
            newDownloadMode = isUpdate ? 1011 : 1010;
        } else if (DownloadMode.isDownloadPatch(newDownloadMode) && !isUpdate) {
            if (newDownloadMode == 1005) {
                newDownloadMode = 1004;
            } else {
                newDownloadMode = 1001;
            }
        }
        return newDownloadMode;
    }

    /**
     * 构造下载的URL
     * @param appInfo 下载的App信息
     * @param downloadMode 应用的下载模式，其取值意义参照{@link DownloadMode}
     * @param downloadId 应用的下载ID
     * @return 下载的URL
     */
    public String buildDownloadUrl(BaseAppInfo appInfo, int downloadMode, String downloadId) {
        String url = appInfo.getDownloadUrl();
        // Starts from a fresh map of report params, then adds downloadId and, for upgrade modes
        // only, the common net params and patchFullInfo.
        HashMap<String, String> params = new HashMap<>(buildReportParams(appInfo));
        params.put("downloadId", downloadId);
        if (DownloadMode.isDownloadUpgradeApp(downloadMode)) {
            params.putAll(NetParamsUtils.getCommonParams());
            if (appInfo.getPatch() != null) {
                params.put("patchFullInfo", appInfo.getPatch().getPatchFullInfo());
            }
        }
        String extensionParam = appInfo.getSSPInfo().getExtensionParam();
        // The extension param is sent only if SspTrackFilter accepts it for this particular URL.
        if (SspTrackFilter.isValidParam(extensionParam, url)) {
            params.put("extensionParam", extensionParam);
        }
        // pageId and atypicalSource go straight into the URL for every package status except 3.
        if (3 != appInfo.getPackageStatus()) {
            url = NetParamsUtils.appendParam(url, "pageId", appInfo.getPageId());
            if (!TextUtils.isEmpty(appInfo.getAtypicalSource())) {
                url = NetParamsUtils.appendParam(url, "atypicalSource", appInfo.getAtypicalSource());
            }
        }
        // localTime uses milliseconds, unlike the seconds in markDownloadStart.
        url = NetParamsUtils.appendParam(url, "localTime", String.valueOf(System.currentTimeMillis()));
        url = NetParamsUtils.appendParam(url, "dataNt", appInfo.getDataNt());

        // Only the URL-appended pairs are saved on appInfo, so a later call starts from this
        // extended URL. The map params appear only in the returned string.
        appInfo.setDownloadUrl(url);
        return NetParamsUtils.buildQueryString(url, params, false);
    }

    /**
     * APP 是否具备了安装条件
     * 只有补丁有效并且本地原包能正常校验通过时才满足安装条件
     *
     * @param appInfo 检查的APP
     * @return 是否具备安装条件
     */
    public boolean isReadyToInstall(BaseAppInfo appInfo) {
        // Status 5 is never ready, whatever the patch state.
        if (appInfo.getPackageStatus() == 5) {
            return false;
        }
        if (appInfo.getPackageStatus() == 3) {
            // For status 3, an invalid patch with candidates left is swapped for the best match,
            // and it is persisted only if that choice is valid.
            if (!GeneralUtils.isEmptyList(appInfo.getPatchList()) && PatchUtil.isPatchInvalid(appInfo)) {
                PatchUtil.selectMatchingPatch(appInfo);//选择最匹配的补丁
                if (!PatchUtil.isPatchInvalid(appInfo)) {
                    UpdatePackageHelper.savePatchInfo(AppStoreApplication.getAppContext(), appInfo);
                }
            }
        }
        // Ready only when the patch is valid and the installed APK matches the patch's expected
        // old package.
        return !PatchUtil.isPatchInvalid(appInfo) && PatchUtil.checkOldApkMatch(appInfo.getAppPkgName(), appInfo.getPatch(),
                AppStoreApplication.getAppContext());
    }

    /**
     * 构造上报参数
     */
    private HashMap<String, String> buildReportParams(BaseAppInfo appInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("vup", String.valueOf(appInfo.getAppVersionCode()));
        params.put("plat_key_ver", DetailInfoManager.getInstance().getPlatformVersion());
        // vlow, the installed version, is sent only when the package is currently installed.
        PackageInfo installPkgInfo = PackageUtils.getPackageInfo2(appInfo.getAppPkgName());
        if (installPkgInfo != null) {
            params.put("vlow", String.valueOf(installPkgInfo.versionCode));
        }
        // 补丁相关信息上报
        PatchInfo patch = appInfo.getPatch();
        // Tests the app's stored download mode, not the mode passed to buildDownloadUrl.
        if (DownloadMode.isDownloadPatch(appInfo.getDownloadMode()) && patch != null) {
            params.put("patchVer", String.valueOf(patch.getPatchVersion()));
            params.put("oldApkHash", patch.getLvHashId());
        }
        params.put("target", appInfo.getApkSource());
        return params;
    }
}
