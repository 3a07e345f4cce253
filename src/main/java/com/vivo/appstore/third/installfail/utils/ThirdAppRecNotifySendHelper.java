/*
 * Turns a failed third-party install into a single-app recommendation notification. sendNotify
 * checks the package name and the ThirdAppRecNotifyHelper gates, and requestRecommendAppInfo then
 * asks the recommend app list API for apps. handleRecommendList keeps the first returned app in
 * the appInfo field before calling the inherited dispatchNotice. showNotify reads that same field
 * to fill in the notification text and to pass the app to LocalNotificationManager.
 */
package com.vivo.appstore.third.installfail.utils;

import android.text.TextUtils;

import com.vivo.appstore.clean.helper.BaseNotifySendHelper;
import com.vivo.appstore.manager.LocalNotificationManager;
import com.vivo.appstore.manager.PackageInfoManager;
import com.vivo.appstore.model.NetRequestHelper;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.CategoryAppsBaseEntity;
import com.vivo.appstore.model.data.InstallFailEntity;
import com.vivo.appstore.model.data.RecommendAppsEntity;
import app.parser.RecommendAppsParser;
import app.net.request.ApiUrls;
import com.vivo.appstore.request.NetRequest;
import com.vivo.appstore.request.NetResponse;
import com.vivo.appstore.network.RequestParams;
import com.vivo.appstore.notify.model.data.NotifyData;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DownloadingPkgManager;
import com.vivo.appstore.utils.ListUtils;
import com.vivo.reactivestream.CommonSubscriber;

import thirdapp.notify.ThirdAppRecNotifyHelper;

import java.util.HashMap;
import java.util.Map;

public class ThirdAppRecNotifySendHelper extends BaseNotifySendHelper {
    /**
     * Set only by handleRecommendList, and null until a recommendation has arrived.
     */
    private BaseAppInfo appInfo;

    /**
     * Only the first record is used. An empty list, or a null first entry, ends the flow with no
     * notice dispatched.
     */
    private void handleRecommendList(RecommendAppsEntity data) {
        if (ListUtils.isEmpty(data.getRecordList())) {
            AppLog.warn("ThirdInstallFail.ThirdAppRecNotifySendHelper", "handleThirdAppRecNotify app list is empty");
            return;
        }
        AppLog.debugAll("ThirdInstallFail.ThirdAppRecNotifySendHelper", "handleThirdAppRecNotify app list size = ", Integer.valueOf(data.recordNum()));
        BaseAppInfo appInfo = data.getRecordList().get(0);
        if (appInfo == null) {
            AppLog.warn("ThirdInstallFail.ThirdAppRecNotifySendHelper", "handleThirdAppRecNotify appInfo == null");
            return;
        }
        this.appInfo = appInfo;
        dispatchNotice(7);
    }

    public static ThirdAppRecNotifySendHelper create() {
        return new ThirdAppRecNotifySendHelper();
    }

    private void requestRecommendAppInfo(InstallFailEntity entity) {
        AppLog.debugAll("ThirdInstallFail.ThirdAppRecNotifySendHelper", "requestRecommendAppInfo", entity);
        Map<String, String> requestParams = new HashMap();
        requestParams.put("scene", String.valueOf(110));
        boolean newApi = true;
        RecommendAppsParser responseParams = new RecommendAppsParser(true, null);
        String downloadingPkg = DownloadingPkgManager.getInstance().getDownloadingPkgs(2);
        RequestParams.addParam(requestParams, "downloadingPkgs", downloadingPkg);
        // The failed package and its version code are sent only when PackageInfoManager has no
        // info for the package and it is not among the downloading packages. If it is installed or
        // downloading, the request carries only scene and downloadingPkgs.
        if (!(PackageInfoManager.getInstance().getPackageInfo(entity.pkg) == null && !downloadingPkg.contains(entity.pkg))) {
            newApi = false;
        }
        if (newApi) {
            requestParams.put("packageNames", entity.pkg);
            requestParams.put("packageVersionCode", entity.version_code);
        }
        NetRequest.Builder requestBuilder = new NetRequest.Builder<>(ApiUrls.RECOMMEND_APP_LIST);
        requestBuilder.setRequestMode(1);
        requestBuilder.setParams(requestParams);
        requestBuilder.setParser(responseParams);
        NetRequest request = requestBuilder.build();
        // Errors are only logged. A response is passed on only when its data is a
        // RecommendAppsEntity, so any other entity type is ignored.
        NetRequestHelper.requestNet(request).subscribe(new CommonSubscriber<NetResponse<CategoryAppsBaseEntity>>() {
            @Override
            protected void error(Throwable e) {
                AppLog.error("ThirdInstallFail.ThirdAppRecNotifySendHelper", "requestRecommendAppInfo error", e);
            }

            @Override
            protected void complete() {
            }

            @Override
            protected void next(NetResponse<CategoryAppsBaseEntity> response) {
                AppLog.debugAll("ThirdInstallFail.ThirdAppRecNotifySendHelper", "requestRecommendAppInfo next", response);
                if (response != null && response.getData() != null) {
                    CategoryAppsBaseEntity entity = response.getData();
                    if (entity instanceof RecommendAppsEntity) {
                        ThirdAppRecNotifySendHelper.this.handleRecommendList((RecommendAppsEntity) entity);
                    }
                }
            }
        });
    }

    @Override
    protected void showNotify(NotifyData notifyData) {
        if (notifyData != null) {
            notifyData.setLastSendTimeKey("KEY_THIRD_APP_REC_NOTIFY_LAST_SEND_TIME");
            notifyData.setIconRes(2131166009);
            notifyData.addAction(2131165760, 2131493315, "ACTION_NOTIFY_APP_DOWNLOAD_RECOMMEND_CLICK");
            // The content is used as a format template filled with the app title, so content of
            // "%s is recommended" gets the stored title in place of %s. Formatting is skipped when
            // no app is stored or the content is empty.
            if (!(this.appInfo == null || TextUtils.isEmpty(notifyData.getContent()))) {
                notifyData.setContent(String.format(notifyData.getContent(), this.appInfo.getAppTitle()));
            }
        }
        LocalNotificationManager.getInstance().sendSingleAppRecNotify(this.appInfo, notifyData);
    }

    /**
     * Checks run in order. A missing entity or empty package only logs. An isNotifyNeeded result
     * of true stops with a log saying a notice was already sent that day. Otherwise the request
     * runs only when isNotifyAllowed is true.
     */
    public void sendNotify(InstallFailEntity installFailEntity) {
        if (installFailEntity == null || TextUtils.isEmpty(installFailEntity.pkg)) {
            AppLog.debugAll("ThirdInstallFail.ThirdAppRecNotifySendHelper", "sendNotify installFailEntity is null or installFailEntity.pkg is empty", installFailEntity);
        } else if (ThirdAppRecNotifyHelper.getInstance().isNotifyNeeded()) {
            AppLog.debug("ThirdInstallFail.ThirdAppRecNotifySendHelper", "sendNotify has send notify same day");
        } else if (ThirdAppRecNotifyHelper.getInstance().isNotifyAllowed()) {
            requestRecommendAppInfo(installFailEntity);
        } else {
            AppLog.warn("ThirdInstallFail.ThirdAppRecNotifySendHelper", "sendNotify notice switch is close, notifyType");
        }
    }

    @Override
    protected String getLogTag() {
        return "ThirdInstallFail.ThirdAppRecNotifySendHelper";
    }
}
