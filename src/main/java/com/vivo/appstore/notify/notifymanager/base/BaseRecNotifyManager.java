/*
 * Fetches recommended apps from the server and turns one app into a notification send parameter.
 * requestRecAppInfo posts the given params, often from buildParams, to a recommend URL and parses
 * the reply with RecommendAppsParser. A successful reply goes through handleResponse to the
 * onRecommendAppsReceived hook, and failures go to onRequestError. buildNotifyEntity creates the
 * send parameter for an app, with a download action slot and a flag word. Bit 1 of that word
 * depends on whether this notice type is in the auto-download list stored in prefs.
 */
package com.vivo.appstore.notify.notifymanager.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.model.ParamMap;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.RecommendAppsEntity;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.notify.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.reactivestream.CommonSubscriber;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import app.download.DownloadTaskManager;
import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.notification.NotifySendParam;
import app.prefs.PrefsRegistry;
import app.parser.RecommendAppsParser;
import notify2.NotifyParamBuilder;
import registry.StringRegistry;

public abstract class BaseRecNotifyManager<T> extends BaseNotifyManager<T> {


    public BaseRecNotifyManager(int noticeType, String tag) {
        super(noticeType, tag);
    }

    /**
     * Gives 1 or 0. buildNotifyEntity ORs this with 2, so the final flag is 3 for an auto-download
     * type and 2 otherwise.
     */
    private long getAutoDownloadFlag() {
        return isNeedAutoDownload(noticeType) ? 1L : 0L;
    }

    /**
     * The stored value is a JSON array of notice types. On Android 12 or later, the default is an
     * empty string, so without a stored list no type auto-downloads. On older versions, the
     * built-in default list applies: type 15 gives true and type 16 gives false.
     */
    private boolean isNeedAutoDownload(int noticeType) {
        String serverConfig;

        if (GeneralUtils.isAndroid12OrLater()) {
            serverConfig = PrefsRegistry.getDefaultPrefs()
                    .getString("KEY_NOTICE_TYPE_AUTO_DL_LIST", "");
        } else {
            serverConfig = PrefsRegistry.getDefaultPrefs()
                    .getString("KEY_NOTICE_TYPE_AUTO_DL_LIST",
                            "[10,15,17,20,30]");
        }
        AppLog.logDebugObjects(tag, "isNeedAutoDownload serverConfig:", serverConfig,
                "noticeType:", noticeType);
        ArrayList<Integer> typeList = JsonUtil.fromJsonSafelyWithType(serverConfig,
                new TypeToken<ArrayList<Integer>>() {
                }.getType());

        // A config that parses to null or to an empty list means no auto-download for any type.
        if (GeneralUtils.isEmpty(typeList)) {
            return false;
        }
        return typeList.contains(noticeType);
    }

    /**
     * Each call creates a new clientReqId. downloadingPkgs lists, comma-separated, the packages
     * whose download status is 2. The scene is sent as a string.
     */
    protected ParamMap buildParams(int scene) {
        Set<String> downloadingPkgs = DownloadTaskManager.getInstance().getPackagesByStatus(2);

        return ParamMap.newInstance().putKeyValue("scene", String.valueOf(scene))
                .putKeyValue("clientReqId", ShaUtil.generateGuid())
                .putKeyValue("downloadingPkgs", GeneralUtils.joinWithComma(downloadingPkgs));
    }

    protected NotifySendParam buildNotifyEntity(BaseAppInfo appInfo) {
        NotifySendParam param = NotifyParamBuilder.buildParam(noticeType);
        param.setAppInfo(appInfo);
        param.setLandPageClassName(StringRegistry.get("AppDetailActivity"));
        param.addSlot(R.drawable.notify_action_download, R.string.get_app);
        // Bit 2 is always set. Bit 1 is added only for auto-download types.
        param.setFlagA(getAutoDownloadFlag() | 2L);
        return param;
    }

    protected void onRequestError(Throwable e) {
        AppLog.logErrorThrowable(tag, "get requestRecAppInfo error", e);
    }

    protected void onRecommendAppsReceived(RecommendAppsEntity entity) {

    }

    /**
     * A null response or a null entity is ignored without logging, so onRecommendAppsReceived only
     * ever receives a non-null entity.
     */
    protected void handleResponse(ResponseData<RecommendAppsEntity> responseData) {
        if (responseData == null || responseData.getEntity() == null) {
            return;
        }
        onRecommendAppsReceived(responseData.getEntity());
    }

    /**
     * Passed as the first argument of RecommendAppsParser on every request. Subclasses override it
     * to change how the reply is parsed.
     */
    protected boolean shouldAttachDetail() {
        return false;
    }

    public void requestRecAppInfo(@NonNull Map<String, String> params) {
        requestRecAppInfo(params, ApiUrls.RECOMMEND_APPS_URL);
    }

    /**
     * Uses request method 1. Each emitted response is logged and passed to handleResponse, errors
     * go to onRequestError, and completion does nothing.
     */
    public void requestRecAppInfo(@NonNull Map<String, String> params, String url) {
        AppLog.logDebugObjects(tag, "requestRecAppInfo url:", url, "params:", params);
        RecommendAppsParser parser = new RecommendAppsParser(shouldAttachDetail(), null);
        ModelDataLoader.fetchDefault(
                new NetRequestOptions.Builder<RecommendAppsEntity>(url)
                        .setRequestMethod(1)
                        .setParams(params)
                        .setDataParserListener(parser)
                        .build()).subscribe(new CommonSubscriber<ResponseData<RecommendAppsEntity>>() {
            @Override
            protected void error(Throwable t) {
                onRequestError(t);
            }

            @Override
            protected void next(ResponseData<RecommendAppsEntity> responseData) {
                AppLog.logDebugObjects(tag, "requestRecAppInfo responseData:", responseData);
                handleResponse(responseData);
            }

            @Override
            protected void complete() {
            }
        });
    }

    /**
     * A null appInfo or an empty pkgName leaves appInfo unchanged. If appInfo has no
     * ReportDataInfo yet, a new one is created and set back on appInfo, so the attachment package
     * is always stored on it.
     */
    protected void attachPkgToReport(BaseAppInfo appInfo, String pkgName) {
        if (appInfo == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        ReportDataInfo reportDataInfo = appInfo.getReportDataInfo();
        if (reportDataInfo == null) {
            reportDataInfo = new ReportDataInfo();
        }
        reportDataInfo.setAttachmentPkg(pkgName);
        appInfo.setReportDataInfo(reportDataInfo);
    }
}
