/*
 * Loads an app's detail record and then its extra details, and routes both to one of two
 * receivers. If the view is a PreDetailPresenter, results go to the callback registered with
 * AppDetailJumpManager under the jump link id. Otherwise they go to the weakly held view.
 * requestAppInfo and loadDetail need setJumpData to be called first. fetchAppInfo builds
 * parameters from the jump data and asks CacheLoader for cached and network results. A network
 * result also triggers the extras request, and its raw JSON is written to the app cache database.
 * cacheTimestamp links the two kinds of results, so a late network answer can be dropped once a
 * cached one has been on screen too long.
 */
package com.vivo.appstore.model;

import android.os.SystemClock;
import android.text.TextUtils;

import pagecontrol.PageController;

import app.eventbus.EventBus;

import com.vivo.appstore.manager.AppDetailJumpManager;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppExtInfo;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.RequestTask;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.utils.DateUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.LruCacheConfigManager;
import com.vivo.appstore.utils.StringUtil;
import com.vivo.reactivestream.CommonSubscriber;

import app.cache2.AppCacheDbHelper;

import cache.CacheLoader;
import cache.CacheSpec;

import app.net.request.NetParamsUtils;
import app.net.request.NetRequestOptions;
import app.net.request.ApiUrls;

import app.task.ThreadPools;

import app.parser.AppDetailInfoParser;
import app.parser.DetailActivityInfoParser;

import app.install.guide.PreDetailPresenter;

import app.model2.StatusInfo;

import detail.DetailActivityModel2;

import appstore.contract.AppDetailView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DetailActivityModel implements PageController {
    private static final String TAG = "DetailActivityModel";
    /**
     * Fixed in the constructor; it decides whether results go to the jump-manager callback or to
     * viewRef.
     */
    private boolean isDetailPage = false;
    /**
     * Set from each detail response, even one that is rejected, so buildPageElement and
     * parsePushParams read the latest entity.
     */
    BaseAppInfo appInfo;
    private WeakReference<AppDetailView> viewRef;
    private AppDetailJumpData jumpData;
    private CacheSpec requestTracker = null;
    /**
     * Elapsed-realtime moment a cached result was shown, or -1 when none is on screen.
     */
    private long cacheTimestamp = -1L;

    public DetailActivityModel(AppDetailView viewContract) {
        if (viewContract instanceof PreDetailPresenter) {
            isDetailPage = true;
        }
        viewRef = new WeakReference<>(viewContract);
    }

    private boolean isCacheValid() {
        return cacheTimestamp > 0;
    }

    /**
     * A null params map skips the request. An error delivers null extras. A non-null entity is
     * delivered first, and then its JSON is persisted.
     */
    private void loadDetailExtras(Map<String, String> params) {
        if (params == null) {
            return;
        }
        ModelDataLoader.<ResponseData<BaseAppExtInfo>>fetchDefault(
                new NetRequestOptions.Builder(ApiUrls.APP_DETAIL_EXTRA)
                        .setParams(params)
                        .setDataParserListener(new AppDetailInfoParser())
                        .setTag(ShaUtil.generateGuid())
                        .build()
        )
                .subscribe(new CommonSubscriber<ResponseData<BaseAppExtInfo>>() {
                    @Override
                    protected void complete() {
                        AppLog.logDebugWithTag(TAG, "complete:");
                    }

                    @Override
                    protected void error(Throwable throwable) {
                        deliverDetailEntity(null);
                        AppLog.logErrorThrowable(TAG, "error", throwable);
                    }

                    @Override
                    protected void next(ResponseData<BaseAppExtInfo> baseAppExtInfoResponseData) {
                        if (baseAppExtInfoResponseData != null) {
                            final BaseAppExtInfo data = baseAppExtInfoResponseData.getEntity();
                            if (data != null) {
                                deliverDetailEntity(data);
                                String jsonData = baseAppExtInfoResponseData.getJsonData();
                                parsePushParams(jsonData);
                            }
                        }
                    }
                });
    }

    /**
     * Runs on the default pool and reads the value object's description, changeLog and
     * semicolon-separated bigScreenshot list. It stores them under the package name of appInfo as
     * it stands when the task runs. Any parse or storage exception is only logged.
     */
    private void parsePushParams(final String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    JSONObject value = JsonParserUtil.getJSONObjectField("value", jsonObject);
                    String description = JsonParserUtil.getString("description", value);
                    String bigScreenshot = JsonParserUtil.getString("bigScreenshot", value);
                    List<String> list = StringUtil.splitToList(bigScreenshot, ";");
                    String changeLog = JsonParserUtil.getString("changeLog", value);

                    AppCacheDbHelper.INSTANCE.updateAppExtInfo(
                            appInfo.getAppPkgName(),
                            description,
                            list,
                            changeLog
                    );

                } catch (Exception e) {
                    AppLog.logErrorException(TAG, "parsePushParams e:", e);
                }
            }
        });
    }

    /**
     * hasNet selects the preload path, which sends a StatusInfo built from the current appInfo.
     * Otherwise the bridge receives the app info directly and the flag passed to showAppInfo is
     * true. It does nothing when no task or callback is registered for the link id.
     */
    private void notifyBridgeView(boolean hasNet, BaseAppInfo baseAppInfo, String trace) {
        RequestTask requestTask = AppDetailJumpManager.getInstance().getJumpData(
                jumpData.getLinkId());
        if (requestTask == null) {
            return;
        }
        PreDetailPresenter presenter = requestTask.getCallback();
        if (presenter == null) {
            return;
        }
        if (hasNet) {
            presenter.applyPreloadData(buildPageElement());
        } else {
            presenter.showAppInfo(baseAppInfo, true, trace);
        }
    }

    /**
     * Returns an empty map when jumpData is null. Otherwise each optional field is added only when
     * present, and trace becomes clientReqId so the request can be matched to its caller.
     */
    private Map<String, String> buildRequestParams(String trace) {
        HashMap<String, String> params = new HashMap<>();
        if (jumpData == null) {
            return params;
        }
        String pkgName = jumpData.getPackageName();
        if (!TextUtils.isEmpty(pkgName)) {
            params.put("packageName", pkgName);
            // The installed flag and appVer come from the local package manager, and appVer is
            // sent only for installed packages.
            boolean isInstalled = PackageUtils.getPackageInfo2(pkgName) != null;
            params.put("isInstalled", isInstalled ? "1" : "0");
            if (isInstalled) {
                params.put("appVer", String.valueOf(PackageUtils.getVersionCode(pkgName)));
            }
        }

        long appId = jumpData.getPackageId();
        if (appId > 0L) {
            params.put("appid", Long.toString(appId));
        }

        int gameId = jumpData.getOrderGameId();
        if (gameId > 0) {
            params.put("gameId", Integer.toString(gameId));
        }

        String source = jumpData.getSource();
        if (source != null) {
            if (!TextUtils.isEmpty(source)) {
                params.put("target", source);
            }
        }

        String callingPackage = jumpData.getExternalPackageName();
        if (!TextUtils.isEmpty(callingPackage)) {
            params.put("externalPackageName", callingPackage);
        }

        if (jumpData.isRequestDirectDl()) {
            params.put("directDownload", "true");
            params.put("localFormatDateTime", DateUtils.nowDateTime());
            params.put("signVerParams", jumpData.getSignVerParams());
        }

        String activateSource = jumpData.getActivateSource();
        if (!TextUtils.isEmpty(activateSource)) {
            params.put("activateSource", activateSource);
        }

        if ("107".equals(jumpData.getPageId())) {
            params.put("formLanleBexScreen", "true");
        }

        // A non-zero noticeType takes precedence, and pushType is sent only when noticeType is 0.
        int noticeType = jumpData.getNoticeType();
        if (noticeType != 0) {
            params.put("noticeType", String.valueOf(noticeType));
        } else {
            String pushType = jumpData.getPushType();
            if (!TextUtils.isEmpty(pushType)) {
                params.put("pushType", pushType);
            }
        }

        // The attachment on the jump's BaseAppInfo wins over the one on the jump data itself.
        params.put("attachment", jumpData.getBaseAppInfo() != null
                ? jumpData.getBaseAppInfo().getAttachMent()
                : jumpData.getAttachMent());

        if (!jumpData.getIsVivoProtocol()) {
            String jumpUri = jumpData.getJumpUri();
            String jumpFrom = jumpData.getExternalPackageName();
            // The jump URI and source package are sent only together, and only for
            // non-vivo-protocol jumps.
            if (!TextUtils.isEmpty(jumpUri) && !TextUtils.isEmpty(jumpFrom)) {
                params.put("jumpUri", jumpUri);
                params.put("jumpFrom", jumpFrom);
            }
        }

        params.put("supExFac", "true");
        params.put("recordSw", String.valueOf(jumpData.isNeedRecord()));
        params.put("clientReqId", trace);
        params.put("owSize", DeviceUtils2.isFoldable() ? "240" : "120");
        return params;
    }

    /**
     * Codes are checked in order: 3 when no app info is loaded, then 1 for incompatible, then 2
     * for not on sale; otherwise code keeps StatusInfo's default. success reflects whether bit 128
     * is set in the page-element switch.
     */
    private StatusInfo buildPageElement() {
        StatusInfo element = new StatusInfo();
        BaseAppInfo appInfo = this.appInfo;
        if (appInfo == null) {
            element.code = 3;
            return element;
        }
        element.success = GeneralUtils.hasAllFlags(
                appInfo.getPageElemSw(), 128L
        );
        element.message = appInfo.getAppIconUrl();
        element.detail = appInfo.getAppTitle();

        if (!appInfo.isCompatible()) {
            element.code = 1;
            return element;
        }
        if (!appInfo.isAppSell()) {
            element.code = 2;
        }
        return element;
    }

    @Override
    @Deprecated
    public void start() {
    }

    public void loadDetail() {
        if (jumpData == null) return;
        // Stops when there is nothing to route to: no jump data, or a plain view that is already
        // gone.
        if (!isDetailPage && (viewRef == null || viewRef.get() == null)) return;
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                // Each call uses a fresh trace id, separate from the one used by the main detail
                // request.
                Map<String, String> params = buildRequestParams(ShaUtil.generateGuid());
                NetParamsUtils.addRequestFromHeader(
                        jumpData.getExternalPackageName(), params
                );
                loadDetailExtras(params);
            }
        });
    }

    /**
     * Resets cacheTimestamp so a new request starts with no cached result counted as shown.
     * requestTracker must already exist, which requestAppInfo ensures.
     */
    void fetchAppInfo(final String trace) {
        cacheTimestamp = -1L;
        Map<String, String> params = buildRequestParams(trace);
        NetParamsUtils.addRequestFromHeader(jumpData.getExternalPackageName(), params);
        CacheLoader
                .<ResponseData<BaseAppInfo>>requestWithStrategy(
                        new NetRequestOptions.Builder(ApiUrls.APP_DETAIL)
                                .setParams(params)
                                .setDataParserListener(new DetailActivityInfoParser(jumpData, trace))
                                .setTag(trace)
                                .setTag(ShaUtil.generateGuid())
                                .build(),
                        requestTracker
                )
                .subscribe(new CommonSubscriber<ResponseData<BaseAppInfo>>() {
                    @Override
                    protected void complete() {
                        AppLog.logDebugWithTag(TAG, "complete:");
                    }

                    @Override
                    protected void error(Throwable throwable) {
                        onAppInfoLoaded(null, trace);
                        AppLog.logErrorThrowable(TAG, "error", throwable);
                    }

                    @Override
                    protected void next(ResponseData<BaseAppInfo> baseAppInfoResponseData) {
                        if (baseAppInfoResponseData != null) {
                            appInfo = baseAppInfoResponseData.getEntity();
                            boolean isNetworkData;
                            isNetworkData = !baseAppInfoResponseData.isCacheData();
                            // Rejected results skip onAppInfoLoaded. A missing entity is always
                            // rejected, and an external jump is also rejected when the app is not
                            // on sale or not compatible. On the detail page the bridge is told
                            // whether the data came from the network; elsewhere only network
                            // results post a StatusInfo on the EventBus.
                            if (appInfo == null
                                    || (jumpData.isFromExternalJump() && (!appInfo.isAppSell()
                                    || !appInfo.isCompatible()))) {
                                if (isDetailPage) {
                                    notifyBridgeView(isNetworkData, null, trace);
                                } else if (!baseAppInfoResponseData.isCacheData()){
                                    EventBus.getDefault().post(buildPageElement());
                                }
                                return;
                            }

                            appInfo.setCache(baseAppInfoResponseData.isCacheData());

                            // Only network results trigger the extras request, so a cached hit
                            // followed by a network hit loads extras once.
                            if (!baseAppInfoResponseData.isCacheData()) {
                                loadDetailExtras(params);
                            }
                        }
                        // A null response reaches this line too and passes whatever appInfo the
                        // field already holds.
                        onAppInfoLoaded(appInfo, trace);
                    }
                });
    }

    /**
     * Example: a cached result shown at elapsed time 10000 sets cacheTimestamp to 10000. If
     * refreshNetTime were 2000, a network result arriving at 12500 would be dropped, because 12500
     * minus 10000 is 2500. One arriving at 11500 would be shown and would reset the timestamp to
     * -1.
     */
    public void onAppInfoLoaded(BaseAppInfo appInfo, String trace) {
        if (appInfo != null) {
            // the cached result has been shown too long before the network result arrived
            if (isCacheValid()
                    && !appInfo.isCache()
                    && SystemClock.elapsedRealtime() - cacheTimestamp > LruCacheConfigManager.refreshNetTime) {
                AppLog.logDebugWithTag(TAG, "has showed cache time is larger than 2s");
                return;
            }
            cacheTimestamp = appInfo.isCache() ? SystemClock.elapsedRealtime() : -1;
            AppLog.logDebugObjects(TAG,
                    "pkg:", appInfo.getAppPkgName(),
                    "isCache:", appInfo.isCache()
            );
        }
        if (isDetailPage) {
            // Passes false, so the bridge gets showAppInfo rather than preload data.
            notifyBridgeView(false, appInfo, trace);
        } else  if (viewRef != null) {
            AppDetailView detailView = viewRef.get();
            if (detailView != null) {
                detailView.showAppInfo(appInfo, false, trace);
            }
        }
    }

    public void setJumpData(AppDetailJumpData appDetailJumpData) {
        jumpData = appDetailJumpData;
    }

    public void requestAppInfo(final String trace) {
        if (jumpData == null) {
            return;
        }
        // The tracker is created only once, on the first request, and keeps that request's package
        // name and app id; appId is 0 when the jump has no BaseAppInfo.
        if (!isDetailPage && (viewRef == null || viewRef.get() == null)) {
            return;
        }
        if (requestTracker == null) {
            BaseAppInfo baseAppInfo = jumpData.getBaseAppInfo();
            long appId = baseAppInfo == null ? 0 : baseAppInfo.getAppId();
            requestTracker = new DetailActivityModel2(
                    jumpData.getPackageName(),
                    appId,
                    7
            );
        }

        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                fetchAppInfo(trace);
            }
        });
    }

    /**
     * A null data value, sent on error, is forwarded as is, so receivers must accept null.
     */
    public void deliverDetailEntity(BaseAppExtInfo data) {
        if (isDetailPage) {
            RequestTask requestTask = AppDetailJumpManager.getInstance().getJumpData(
                    jumpData.getLinkId());
            if (requestTask == null) {
                return;
            }
            PreDetailPresenter presenter = requestTask.getCallback();
            if (presenter == null) {
                return;
            }
            presenter.showDetail(data);
        } else {
            if (viewRef != null) {
                AppDetailView detailView = viewRef.get();
                if (detailView != null) {
                    detailView.showDetail(data);
                }
            }
        }
    }

    @Override
    public void destroy() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
