/*
 * Builds and sends the install-result analytics event and the install behavior reports.
 * onInstallReport drops null input and builds one DataAnalyticsMap of common fields. It then adds
 * success-only or failure-only fields, chosen by ret.isSuccess(), and sends the map under 00105 or
 * 00112|010. Finally it sends a behavior report tagged "4".
 */
package download;

import android.content.Context;

import android.text.TextUtils;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.OnOffValues;
import app.download3.DownloadHelpers;
import app.install4.InstallRet;
import app.install2.InstallInfo;
import app.analytics3.ReportParamTrans;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.InstallInfoManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.PatchInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.utils.BehaviorMonitorHelper;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.StorageUtil;

/**
 * 安装结果与安装行为的上报处理类
 *
 */
class InstallReporter implements InstallTrackListener {
    private void reportInstall(BaseAppInfo appInfo, InstallRet ret, boolean isSuccess) {
        if (appInfo == null || ret == null) {
            return;
        }
        Context context = AppStoreApplication.getAppContext();
        // dl_id is read from ParseDataHelper's cache, keyed by package, app id and package status.
        String dlId = ParseDataHelper.queryCache(context,
                appInfo.getAppPkgName(), appInfo.getAppId(), appInfo.getPackageStatus());
        boolean isPatchDownload = DownloadHelpers.isDownloadPatch(context, appInfo.getAppPkgName());
        // Stays -1 unless this package is a patch download whose app info carries a PatchInfo; a
        // full download reports patchVer "-1".
        int patchVersion = -1;
        if (isPatchDownload) {
            PatchInfo patchInfo = appInfo.getPatch();
            if (patchInfo != null) {
                patchVersion = patchInfo.getPatchVersion();
            }
        }
        // "1" when DownloadHelpers.isFlagTwoSet finds its flag in installMode, else "0".
        String mIsSwitchCdn = DownloadHelpers.isFlagTwoSet(ret.installMode) ? "1" : "0";
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putAppId(appInfo.getAppId())
                .putPackage(appInfo.getAppPkgName())
                .putDownloadId(dlId)
                .putStatus(ret.installType)
                .putKeyValue("versionCode", String.valueOf(ret.currentVersionCode))
                .putKeyValue("targetVersionCode", String.valueOf(appInfo.getAppVersionCode()))
                .putKeyValue("isPatch",
                        DownloadHelpers.isDownloadPatch(context, appInfo.getAppPkgName())
                                ? OnOffValues.onValue : OnOffValues.offValue)
                .putKeyValue("pkg_size", String.valueOf(appInfo.getTotalSizeByApk()))
                .putKeyValue("patchVer", String.valueOf(patchVersion))
                .putKeyValue("is_switch_cdn", mIsSwitchCdn)
                .putAiMapContextAndTrackParam(appInfo.getAlgBuried(), appInfo.getTrackParam());

        if (isSuccess) {
            String client_track_info = appInfo.getClientTrackInfo();
            // Extension params use the module position and position parsed from client_track_info,
            // plus the install type.
            DataAnalyticsReporter.putExtensionAndReport(map, appInfo,
                    ReportParamTrans.getClientModulePositionFromJson(client_track_info),
                    ReportParamTrans.getPositionFromJson(client_track_info),
                    ret.installType,
                    4);
            // predict_time is the install time InstallInfoManager holds for this package; time and
            // release_time come from ret.
            map.putKeyValue("time", String.valueOf(ret.installTime))
                    .putKeyValue("client_track_info", client_track_info)
                    .putKeyValue("dl_flag", String.valueOf(ret.installMode))
                    .putKeyValue("release_time", String.valueOf(ret.startTime))
                    .putKeyValue("predict_time", String.valueOf(InstallInfoManager.instanceHolder.getInstance()
                            .getInstallTime(appInfo.getAppPkgName())));
            // Pre-install free storage is added only when it is positive and the user-experience
            // switch is on.
            if (ret.freeStorage > 0 && UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
                map.putKeyValue("freessBeforeInstall", String.valueOf(ret.freeStorage));
            }
            map.putKeyValueCompliance("play_while_update",
                    appInfo.isTaskType(2048L) ? "1" : "0");
            DataAnalyticsReporter.reportEventInternal("00105",
                    true, map);
        } else {
            String errorMsg = "";
            // The error message is kept only on Wi-Fi and only when non-empty, cut to 300
            // characters. A 450-character message keeps characters 0 to 299; off Wi-Fi, errormsg
            // is empty.
            if (NetUtils.isWifi(context) && !TextUtils.isEmpty(ret.errorMsg)) {
                errorMsg =
                        ret.errorMsg.length() > 300 ? ret.errorMsg.substring(0, 300) : ret.errorMsg;
            }
            // Failure reports the external space free at report time, not the pre-install figure.
            long freeStorage = StorageUtil.getAvailableExternalSpace();
            map.putKeyValue("errorcode", String.valueOf(ret.errorCode))
                    .putKeyValue("errormsg", errorMsg)
                    .putKeyValue("freess", String.valueOf(freeStorage))
                    .putKeyValue("client_track_info", appInfo.getClientTrackInfo())
                    .putKeyValue("dl_flag", String.valueOf(ret.installMode));
            // Here the extension params come from the app's SSP info instead of client_track_info.
            DataAnalyticsReporter.putExtensionParam(map, appInfo.getSSPInfo().getExtensionParam(),
                    ret.installType);
            // Remaining storage after failure is added whenever the user-experience switch is on,
            // whatever its value.
            if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
                map.put("install_fail_remain_storage", String.valueOf(ret.failRemainStorage));
            }
            map.putKeyValueCompliance("play_while_update",
                    appInfo.isTaskType(2048L) ? "1" : "0");
            DataAnalyticsReporter.reportEventInternal("00112|010",
                    true, map);
        }
    }

    /**
     * Sends a behavior report tagged "3", with status from BehaviorMonitorHelper for the package
     * and the install info's timeout.
     */
    @Override
    public void onBehaviorEvent(InstallInfo installInfo) {
        //行为发送
        BehaviorMonitorHelper.reportBehavior(
                BehaviorMonitorHelper.getDownloadStatus(installInfo.getPackageName(), installInfo.getTimeoutMillis()),
                "3", 0, installInfo.getPackageName());
    }

    @Override
    public void onInstallReport(BaseAppInfo appInfo, InstallRet ret) {
        if (appInfo == null || ret == null) {
            return;
        }
        // ret.isSuccess() picks the branch; the behavior report then carries the install type, the
        // tag "4" and the error code.
        reportInstall(appInfo, ret, ret.isSuccess());
        //行为发送
        BehaviorMonitorHelper.reportBehavior(ret.installType, "4", ret.errorCode, appInfo.getAppPkgName());
    }
}
