/*
 * Decides whether to show a local notification after another installer installs or updates an app,
 * and reports the reason when it does not. Each public send method first runs checkBasicCondition,
 * which applies the per-type throttle from checkTimeInterval2 and then checks network, settings,
 * config, CTS and the blacklist. If those pass, it stamps the request time in default prefs and
 * sends a network call. The subscriber passes the response to the matching deal method, which
 * either asks LocalNotificationManager to show a notice or calls reportNoticeResult with a reason
 * code. The timestamps written here are the keys the throttle reads on the next call.
 */
package com.vivo.appstore.utils;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import app.recommend2.BridgeCenter;
import com.vivo.appstore.manager.ChildJsonConfigManager;
import com.vivo.appstore.manager.LocalNotificationManager;
import com.vivo.appstore.model.NetRequestHelper;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.RecommendAppsEntity;
import com.vivo.appstore.model.jsondata.ChildJsonConfigEntity;
import com.vivo.appstore.model.request.AppVersionRequest;
import app.parser.RecommendAppsParser;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import app.net.request.ApiUrls;
import com.vivo.appstore.request.NetRequest;
import com.vivo.appstore.request.NetResponse;
import com.vivo.appstore.network.RequestParams;
import app.prefs.PrefsRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstallRecNoticeUtil {
    private static final String TAG = "AppStore.InstallRecNoticeUtil";

    /**
     * Selects, for each flow, the throttle key and interval, the config switch, the blacklist key
     * and the notice_type code sent by reportNoticeResult.
     */
    public enum NoticeType {
        INSTALL,
        UPDATE
    }

    /**
     * Handles an install whose installer package is source. On rejection, checkBasicCondition has
     * already reported whatever reason it reports, so this method only logs and stops.
     */
    public static void sendNonStoreInstalledNotify2(final String source, final String packageName) {
        if (!checkBasicCondition(source, packageName, NoticeType.INSTALL)) {
            AppLog.d(TAG, "sendNonStoreInstalledNotify() checkBasicCondition fail");
            return;
        }

        // Stamped before the request is sent, so a failed or empty response still starts the
        // throttle window that checkTimeInterval2 measures from this key.
        PrefsRegistry.getDefaultPrefs().putLong(
                "KEY_LAST_REQUEST_INSTALL_REC_TIME", System.currentTimeMillis());

        RecommendAppsParser config = new RecommendAppsParser(false, null);
        Map<String, String> params = new HashMap<>();
        params.put("scene", String.valueOf(48));
        // The newly installed package is sent as packageNames, and the packages currently
        // downloading are sent with it.
        RequestParams.addParam(params, "packageNames", packageName);
        RequestParams.addParam(params, "downloadingPkgs",
                DownloadingPkgManager.getInstance().getDownloadingPkgs(2));

        NetRequest.Builder builder
                = new NetRequest.Builder<RecommendAppsEntity>(ApiUrls.RECOMMEND_LIST);
        builder.setRequestMode(1);
        builder.setParser(config);
        builder.setParams(params);

        // next passes the response on, error reports reason "-1" for the install type, and
        // complete does nothing.
        NetRequestHelper.requestNet(builder.build())
                .subscribe(new CommonAndroidSubscriber<NetResponse<RecommendAppsEntity>>() {
                    @Override
                    protected void next(NetResponse<RecommendAppsEntity> appsEntityNetResponse) {
                        dealInstalledResponseData2(appsEntityNetResponse);
                    }

                    @Override
                    protected void complete() {

                    }

                    @Override
                    protected void error(Throwable throwable) {
                        InstallRecNoticeUtil.reportNoticeResult(
                                InstallRecNoticeUtil.NoticeType.INSTALL, "-1");
                        AppLog.e(TAG, "load recommend list error");
                    }
                });
    }

    /**
     * Turns a recommend-list response into at most one notice. A null response, null data or an
     * empty record list each report reason "8"; a list with no usable app reports "9".
     */
    private static void dealInstalledResponseData2(
            NetResponse<RecommendAppsEntity> responseData) {
        AppLog.d(TAG, "dealInstalledResponseData() responseData = " + responseData);
        if (responseData == null) {
            InstallRecNoticeUtil.reportNoticeResult(
                    NoticeType.INSTALL, "8");
            return;
        }

        RecommendAppsEntity entity = responseData.getData();
        if (entity == null) {
            AppLog.d(TAG, "dealInstalledResponseData() entity = null");
            InstallRecNoticeUtil.reportNoticeResult(
                    NoticeType.INSTALL, "8");
            return;
        }

        List<BaseAppInfo> appList = entity.getRecordList();
        if (ListUtils.isEmpty(appList)) {
            AppLog.d(TAG, "dealInstalledResponseData() mAppList is empty");
            InstallRecNoticeUtil.reportNoticeResult(
                    NoticeType.INSTALL, "8");
            return;
        }

        // Keeps apps with package status 0 and, when a last-clicked package is stored, drops the
        // one that matches it. Server order is kept: records [A status 1, B status 0, C status 0]
        // with last click B leave [C].
        ArrayList<BaseAppInfo> filteredAppList = new ArrayList<>();
        String lastClickPkg = PrefsRegistry.getDefaultPrefs().getString(
                "KEY_LAST_CLICK_NON_STORE_INSTALLED_PKG_NAME", null);
        for (BaseAppInfo baseAppInfo : appList) {
            if (isAppAvailable(baseAppInfo)) {
                if (TextUtils.isEmpty(lastClickPkg)
                        || !lastClickPkg.equals(baseAppInfo.getAppPkgName())) {
                    filteredAppList.add(baseAppInfo);
                }
            }
        }
        if (filteredAppList.isEmpty()) {
            AppLog.d(TAG, "dealInstalledResponseData() mFilteredAppList is empty");
            InstallRecNoticeUtil.reportNoticeResult(
                    NoticeType.INSTALL, "9");
            return;
        }
        // Only the first surviving record is shown; the rest are dropped.
        BaseAppInfo recommendAppInfo = filteredAppList.get(0);
        LocalNotificationManager.getInstance().showNonStoreInstalledRecNotice(recommendAppInfo);
    }

    /**
     * True only for a non-null record whose package status is exactly 0; null input and any other
     * status exclude it.
     */
    private static boolean isAppAvailable(BaseAppInfo baseAppInfo) {
        if (baseAppInfo == null) {
            return false;
        }

        int packageStatus = baseAppInfo.getPackageStatus();
        if (packageStatus == 0) {
            return true;
        }

        return false;
    }

    /**
     * Uses the same gating as the install flow, but with the update throttle key, config switch
     * and blacklist, and then asks the app-version endpoint about packageName.
     */
    public static void sendNonStoreUpdatedNotify2(String source, final String packageName) {
        if (!checkBasicCondition(source, packageName, NoticeType.UPDATE)) {
            AppLog.d(TAG, "sendNonStoreUpdatedNotify() checkBasicCondition fail");
            return;
        }
        // As in the install flow, stamped before the call, so the two-hour update window also
        // counts failed attempts.
        PrefsRegistry.getDefaultPrefs().putLong(
                "KEY_LAST_REQUEST_UPDATE_TIME", System.currentTimeMillis());

        Map<String, String> params = new HashMap<>();
        params.put("packageName", packageName);

        NetRequest.Builder builder
                = new NetRequest.Builder<AppVersionRequest.AppVersionEntity>(
                ApiUrls.APP_VERSION);
        builder.setParser(new AppVersionRequest());
        builder.setParams(params);

        NetRequestHelper.requestNet(builder.build())
                .subscribe(
                        new CommonAndroidSubscriber<NetResponse<
                                AppVersionRequest.AppVersionEntity>>() {
                            @Override
                            protected void next(
                                    NetResponse<AppVersionRequest.AppVersionEntity> result) {
                                // packageName is captured from the outer call because the handler
                                // needs it to read the installed PackageInfo.
                                dealUpdatedResponseData2(packageName, result);
                            }

                            @Override
                            protected void complete() {

                            }

                            @Override
                            protected void error(Throwable throwable) {
                                AppLog.e(TAG, "load appVersion.do error");
                                InstallRecNoticeUtil.reportNoticeResult(
                                        NoticeType.UPDATE, "-1");
                            }
                        });
    }

    /**
     * Shows the update notice only when the version code the server returns equals the version
     * code currently installed on the device.
     */
    private static void dealUpdatedResponseData2(
            String packageName, NetResponse<AppVersionRequest.AppVersionEntity> responseData) {
        AppLog.d(TAG, "dealUpdatedResponseData() responseData = " + responseData);
        if (responseData == null) {
            InstallRecNoticeUtil.reportNoticeResult(
                    NoticeType.UPDATE, "8");
            return;
        }

        AppVersionRequest.AppVersionEntity entity = responseData.getData();
        // A returned version of 0 is treated the same as missing data and reported as "-1", not
        // "8" as in the install flow.
        if (entity == null || entity.getAppVersion() == 0) {
            AppLog.d(TAG, "dealUpdatedResponseData() entity is null or appVersion invalid");
            InstallRecNoticeUtil.reportNoticeResult(
                    NoticeType.UPDATE, "-1");
            return;
        }

        PackageInfo pkgInfo = ApkUtils.getPackageInfo(packageName);
        // Example: installed versionCode 120 and server version 121 report "10". A null
        // PackageInfo is reported the same way.
        if (pkgInfo == null || pkgInfo.versionCode != entity.getAppVersion()) {
            AppLog.d(TAG, "dealUpdatedResponseData() versionCode not matched");
            InstallRecNoticeUtil.reportNoticeResult(
                    NoticeType.UPDATE, "10");
            return;
        }
        // Reached only on an exact version match; the package is handed to the bridge's
        // removePackage before the notice is shown.
        BridgeCenter.getPackageBridge().removePackage(packageName);
        LocalNotificationManager.getInstance().showNonStoreUpdateNotice(packageName);
    }

    /**
     * Gates run in a fixed order and the first failure wins. The first three (empty input, source
     * equal to this app's own package, throttle) return false without reporting. Every later gate
     * reports its own reason, "1" through "7" in order of appearance. Because the throttle is
     * checked before connectivity, a throttled call never reports "1".
     */
    private static boolean checkBasicCondition(final String installSource, String packageName,
            final NoticeType type) {
        if (TextUtils.isEmpty(installSource) || TextUtils.isEmpty(packageName)) {
            AppLog.d(TAG, "checkBasicCondition emptyData "
                    + "installSource:" + installSource + ",packageName:" + packageName);
            return false;
        }

        // Installs made by this app itself are not non-store installs, so they are skipped without
        // a report.
        if (AppStoreApplication.getInstance().getPackageName().equals(installSource)) {
            return false;
        }

        if (!checkTimeInterval2(type)) {
            return false;
        }

        if (!NetworkUtils.isNetworkConnected(AppStoreApplication.getAppContext())) {
            AppLog.d(TAG, "sendNonStoreInstalledNotify() net is disconnected");
            InstallRecNoticeUtil.reportNoticeResult(type, "1");
            return false;
        }

        if (!LawUtil.isLawNewDisabled()) {
            AppLog.d(TAG, "checkBasicCondition AppStore not activated");
            InstallRecNoticeUtil.reportNoticeResult(type, "2");
            return false;
        }

        if (!ListUtils.isPushSettingOpen()
                || !ListUtils.isNotificationStatusOk(AppStoreApplication.getAppContext())) {
            InstallRecNoticeUtil.reportNoticeResult(type, "3");
            return false;
        }
        ChildJsonConfigEntity config = ChildJsonConfigManager.getChildJsonConfig();
        if (config == null) {
            AppLog.d(TAG, "checkBasicCondition empty ConfigEntity");
            InstallRecNoticeUtil.reportNoticeResult(type, "4");
            return false;
        }

        // Each type has its own switch in the child JSON config: installNotice for INSTALL and
        // updateNotice for UPDATE.
        if ((type == NoticeType.INSTALL && !config.installNotice)
                || (type == NoticeType.UPDATE && !config.updateNotice)) {
            InstallRecNoticeUtil.reportNoticeResult(type, "5");
            return false;
        }

        if (CtsChecker.isCtsPackage(packageName)) {
            AppLog.d(TAG, "checkBasicCondition isCtsCondition : true");
            InstallRecNoticeUtil.reportNoticeResult(type, "6");
            return false;
        }

        // The blacklist is a comma-separated list of installer package names, stored separately
        // for each type. An exact match with installSource rejects with "7"; empty pieces, such as
        // the middle of "a,,b", are ignored.
        String sourceBlackStr = type == NoticeType.INSTALL
                ? PrefsRegistry.getDefaultPrefs().getString("KEY_INSTALL_BLACK_LIST", "")
                : PrefsRegistry.getDefaultPrefs().getString("KEY_UPDATE_BLACK_LIST", "");
        List<String> list = Arrays.asList(sourceBlackStr.split(","));
        if (!ListUtils.isEmpty(list)) {
            for (String blackSource : list) {
                if (!TextUtils.isEmpty(blackSource) && blackSource.equals(installSource)) {
                    AppLog.d(TAG, "checkShowCondition sourceBlackStr check fail");
                    InstallRecNoticeUtil.reportNoticeResult(type, "7");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true once enough time has passed since the stamp written by the matching send
     * method. With no stamp, the default 0 makes the elapsed time the whole clock value, so the
     * first call passes. The install interval is KEY_INSTALL_TIME hours (default 12, which is
     * 43,200,000 ms); the update interval is fixed at 2 hours, which is 7,200,000 ms.
     */
    private static boolean checkTimeInterval2(NoticeType type) {
        AppLog.d(TAG, "checkTimeInterval()");
        String keyLastRequestTime = type == NoticeType.INSTALL
                ? "KEY_LAST_REQUEST_INSTALL_REC_TIME"
                : "KEY_LAST_REQUEST_UPDATE_TIME";
        long lastRequestTime = PrefsRegistry.getDefaultPrefs()
                .getLong(keyLastRequestTime, 0);

        int sourceTimeInterval = type == NoticeType.INSTALL
                ? PrefsRegistry.getDefaultPrefs().getInt("KEY_INSTALL_TIME", 12)
                : 2;
        long installTimeInterval = sourceTimeInterval * 60 * 60 * 1000;

        // Only a strictly shorter gap blocks; at exactly the interval the request is allowed.
        if (System.currentTimeMillis() - lastRequestTime < installTimeInterval) {
            AppLog.d(TAG, "time between last request time is not larger than :"
                    + installTimeInterval);
            return false;
        }
        return true;
    }

    /**
     * Sends one analytics event for each rejection or failure, carrying "20" for INSTALL or "21"
     * for UPDATE and the reason code given by the caller.
     */
    public static void reportNoticeResult(NoticeType type, String reason) {
        String noticeTypeCode = type == NoticeType.INSTALL ? "20" : "21";
        DataAnalyticsReporter.reportEvent(
                "00306|010", true,
                new String[]{"notice_type", "reason"}, new String[]{noticeTypeCode, reason});
    }

    /**
     * Cancels the id that getNotificationId derives, so it only matches a notice posted with that
     * same id. A null or empty source does nothing.
     */
    public static void cancelNoticeBySource(String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        int notificationId = getNotificationId(source);
        if (notificationId == -1) {
            return;
        }
        LocalNotificationManager.getInstance().cancel(notificationId);
    }

    /**
     * The id is the source string's hashCode plus 20000: "a" (hash 97) gives 20097. -1 is returned
     * for a null or empty source, and cancelNoticeBySource treats -1 as no id.
     */
    public static int getNotificationId(String source) {
        int result = -1;
        if (TextUtils.isEmpty(source)) {
            return result;
        }
        result = source.hashCode() + 20000;
        return result;
    }
}
