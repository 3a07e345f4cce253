/*
 * Fetches app recommendations from the push-recommend endpoint and shows one of them as a
 * notification. requestNewestPkgRecommend sends the most recent pending push package and shows a
 * random pick through PushNotificationManager. requestAppDownloadRecommend sends the downloading
 * packages and shows a random pick through LocalNotificationManager, using the server's title.
 * Both require the push setting and system notification status, but only the download flow is
 * limited to one request per minute through the static lastRequestTime. Each flow skips a package
 * name remembered in default prefs under its own key.
 */
package com.vivo.appstore.utils;

import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.LocalNotificationManager;
import com.vivo.appstore.manager.PendingPushManager;
import com.vivo.appstore.manager.PushNotificationManager;
import com.vivo.appstore.model.NetRequestHelper;
import com.vivo.appstore.network.NetRequest;
import com.vivo.appstore.network.NetResponse;
import com.vivo.appstore.network.RequestParams;
import app.net.request.ApiUrls;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.CategoryAppsBaseEntity;
import com.vivo.appstore.model.data.PendingPushItem;
import com.vivo.appstore.model.data.RecommendAppsEntity;
import com.vivo.appstore.model.request.RequestConfig;
import app.common.PrivacyUtils;
import app.prefs.PrefsRegistry;
import com.vivo.reactivestream.CommonSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/*
* 功能：由服务器根据要求推送下载推荐
* */
public class PushRecommendHelper {

    private static final String TAG = "PushRecommendHelper";
    /**
     * Process-wide time of the last download-recommend request. Starting at 0 lets the first call
     * through, and being static it resets when the process restarts.
     */
    private static long lastRequestTime = 0;

    /**
     * Picks the pending push item with the largest timestamp among those with a package name and
     * flag bit 1 clear. On a tie the first item seen is kept, and null means no item qualified.
     */
    private static String getNewestPackage() {
        long last = Long.MIN_VALUE;
        String targetPkg = null;

        for (PendingPushItem item : PendingPushManager.getInstance().getPushItems().values()) {
            // items with flag bit 1 set are skipped
            if (TextUtils.isEmpty(item.pkgName) || (item.flags & 1) != 0) {
                continue;
            }
            if (item.timestamp > last) {
                last = item.timestamp;
                targetPkg = item.pkgName;
            }
        }
        return targetPkg;
    }

    /**
     * Filters the records with isRecommendable, then picks one survivor uniformly at random, so
     * three survivors each have a one-in-three chance. If no record survives, nothing is shown.
     */
    private static void recommendFromDownloadList(RecommendAppsEntity entity) {
        if (entity == null || ListUtils.isEmpty(entity.getRecordList())) {
            AppLog.d(TAG, "entity == null or list == null or size == 0");
            return;
        }

        String lastPkg = PrefsRegistry.getDefaultPrefs()
                .getString("KEY_APP_DOWNLOAD_RECOMMEND_LAST_PKG", "");
        List<BaseAppInfo> sourceList = entity.getRecordList();
        List<BaseAppInfo> filterList = new ArrayList<>();
        for (BaseAppInfo info : sourceList) {
            if (!isRecommendable(info, lastPkg)) {
                continue;
            }
            filterList.add(info);
        }
        List<BaseAppInfo> stillList = filterList;
        if (stillList.isEmpty()) {
            return;
        }
        int stillSize = stillList.size();
        AppLog.v(TAG, "stillSize:", stillSize);
        if (stillSize == 0) {
            return;
        }

        BaseAppInfo appInfo = stillList.get(new Random().nextInt(stillSize));

        AppLog.v(TAG, "App Download Recommend Info:", appInfo);
        String title = entity.getTitle();
        showDownloadRecommend(appInfo, title);
    }

    /**
     * Requires privacy consent, which the download flow does not check, plus the push and
     * notification settings. No throttle applies to this flow.
     */
    public static void requestNewestPkgRecommend() {
        if (!PrivacyUtils.isPrivacyAgreed()) {
            return;
        }
        if (!ListUtils.isPushSettingOpen()
                || !ListUtils.isNotificationStatusOk(AppStoreApplication.getAppContext())) {
            AppLog.d(TAG, "KEY_SETTINGS_OPEN_PUSH or SystemSettingNotificationStatus is not");
            return;
        }
        String pkgName = getNewestPackage();
        AppLog.v(TAG, "newestPkg", pkgName);
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("scene", String.valueOf(16));
        params.put("packageNames", pkgName);
        RequestParams.addParam(params, "downloadingPkgs",
                DownloadingPkgManager.getInstance().getDownloadingPkgs(2));
        RequestConfig config = new RequestConfig(true, null);

        NetRequest.NetRequestBuilder builder
                = new NetRequest.NetRequestBuilder<CategoryAppsBaseEntity>(ApiUrls.PUSH_RECOMMEND);
        builder.setMethod(1);
        builder.setParams(params);
        builder.setConfig(config);

        // Errors and payloads that are not a RecommendAppsEntity are ignored without logging.
        NetRequestHelper.execute(builder.build())
                .subscribe(new CommonSubscriber<NetResponse<CategoryAppsBaseEntity>>() {
                    @Override
                    protected void error(Throwable throwable) {
                    }

                    @Override
                    protected void next(NetResponse<CategoryAppsBaseEntity> response) {
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        CategoryAppsBaseEntity entity = response.getData();
                        if (!(entity instanceof RecommendAppsEntity)) {
                            return;
                        }
                        RecommendAppsEntity recommendAppsEntity = (RecommendAppsEntity) entity;
                        pushRecommendNotification(recommendAppsEntity);
                    }

                    @Override
                    protected void complete() {
                    }
                });
    }

    /**
     * Removes at most one record equal to the last pushed package, changing the response entity's
     * own list, then picks one of the rest at random. Example: [A, B, C] with last package B
     * leaves [A, C], each chosen with probability one half.
     */
    private static void pushRecommendNotification(RecommendAppsEntity entity) {
        if (entity == null || entity.getRecordList().size() == 0) {
            AppLog.d(TAG, "entity == null or size == 0");
            return;
        }
        String lastPkg = PrefsRegistry.getDefaultPrefs()
                .getString("KEY_PUSH_RECOMMEND_LAST_PKG", "");
        List<BaseAppInfo> sourceList = entity.getRecordList();
        if (!TextUtils.isEmpty(lastPkg)) {
            for (BaseAppInfo item : sourceList) {
                if (lastPkg.equals(item.getAppPkgName())) {
                    // The removal inside the for-each is followed at once by break, so the loop
                    // never advances its iterator after the list changes.
                    sourceList.remove(item);
                    break;
                }
            }
        }
        List<BaseAppInfo> stillList = sourceList;

        int stillSize = stillList.size();
        AppLog.v(TAG, "stillSize:", stillSize);
        if (stillSize == 0) {
            return;
        }
        BaseAppInfo appInfo = stillList.get(new Random().nextInt(stillSize));

        AppLog.v(TAG, "Push Recommend Info:", appInfo);
        showPushRecommend(appInfo);
    }

    private static void showDownloadRecommend(BaseAppInfo recommendApp, String text) {
        LocalNotificationManager.getInstance().showAppDownloadRecommend(recommendApp, text);
    }

    private static void showPushRecommend(BaseAppInfo recommendApp) {
        PushNotificationManager.getInstance().showRecommend(recommendApp);
    }

    /**
     * True when 60,000 ms or less have passed since lastRequestTime. With the last request at
     * 100,000 ms, a call at 160,000 is too frequent and one at 160,001 is allowed.
     */
    private static boolean isRequestTooFrequent() {
        long currentTimeMillis = System.currentTimeMillis();
        long period = currentTimeMillis - lastRequestTime;
        AppLog.v(TAG, "currentTimeMillis : ", currentTimeMillis, ",lastRequestTime : ",
                lastRequestTime, ",period : ", period);
        return period <= 60 * 1000L ? true : false;
    }

    /**
     * Accepts only a non-null record with package status 0 that is not the last recommended
     * package. An empty lastPkg turns off the name check.
     */
    private static boolean isRecommendable(BaseAppInfo appInfo, String lastPkg) {
        if (appInfo == null) {
            return false;
        }

        int packageStatus = appInfo.getPackageStatus();
        if (packageStatus != 0) {
            return false;
        }

        if (TextUtils.isEmpty(lastPkg)) {
            return true;
        }
        return !lastPkg.equals(appInfo.getAppPkgName());
    }

    public static void requestAppDownloadRecommend() {
        if (!ListUtils.isPushSettingOpen()
                || !ListUtils.isNotificationStatusOk(AppStoreApplication.getAppContext())) {
            AppLog.d(TAG, "KEY_SETTINGS_OPEN_PUSH or SystemSettingNotificationStatus is not");
            return;
        }
        if (isRequestTooFrequent()) {
            AppLog.d(TAG, "there has do app download recommend request in one minute");
            return;
        }
        // Stamped before the request is sent, so a failed request also blocks retries for the next
        // minute.
        lastRequestTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("scene",
                String.valueOf(35));
        RequestConfig config = new RequestConfig(false, null);
        RequestParams.addParam(params, "downloadingPkgs",
                DownloadingPkgManager.getInstance().getDownloadingPkgs(2));

        NetRequest.NetRequestBuilder builder
                = new NetRequest.NetRequestBuilder<CategoryAppsBaseEntity>(ApiUrls.PUSH_RECOMMEND);
        builder.setMethod(1);
        builder.setParams(params);
        builder.setConfig(config);

        // Errors are only logged, and a payload that is not a RecommendAppsEntity is dropped.
        NetRequestHelper.execute(builder.build())
                .subscribe(new CommonSubscriber<NetResponse<CategoryAppsBaseEntity>>() {
                    @Override
                    protected void error(Throwable throwable) {
                        AppLog.w(TAG, "get appDownloadRecommend error", throwable);
                    }

                    @Override
                    protected void next(NetResponse<CategoryAppsBaseEntity> response) {
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        CategoryAppsBaseEntity entity = response.getData();
                        if (!(entity instanceof RecommendAppsEntity)) {
                            return;
                        }
                        RecommendAppsEntity recommendAppsEntity = (RecommendAppsEntity) entity;
                        recommendFromDownloadList(recommendAppsEntity);
                    }

                    @Override
                    protected void complete() {
                    }
                });
    }
}
