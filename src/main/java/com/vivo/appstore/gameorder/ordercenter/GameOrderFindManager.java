/*
 * Singleton that follows ordered games and acts once they go on sale. As a trigger listener it
 * accepts a fixed set of trigger types. On each trigger that arrives with a network connection, it
 * may refresh the stored order list. Then, at most once per polling interval, it asks the server
 * for the status of games whose sale date is more than a day past. handleOrderMessage turns each
 * status into a notification, an order removal or a detail fetch that leads to a download or
 * notice. Results are reported to analytics.
 */
package com.vivo.appstore.gameorder.ordercenter;

import app.analytics4.DataAnalyticsReporter;

import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.gameorder.data.OrderInnerListEntity;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.manager.StoreDbCache;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.jsondata.GameOrderMessage;
import com.vivo.appstore.model.jsondata.GameOrderMessageAppInfo;
import com.vivo.appstore.model.jsondata.OrderedGameInfo;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerListener;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.reactivestream.CommonSubscriber;

import app.download.center.DownloadCenterBase;

import app.gameorder.GameOrderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gameorder2.GameOrderInnerParser;
import gameorder2.GameOrderMessageParser;

import app.parser.BaseParser;
import app.parser.DetailActivityInfoParser;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;

import app.download.MobileTrafficHelper;

public class GameOrderFindManager implements UniformTriggerListener {
    /**
     * Pref holding a stored id string; buildOrderListRequest sends it as the gameIds parameter
     * when it is non-empty.
     */
    private static final String PREF_ORDER_GAME_OFF_LINE_HAS_SHOWED_GAME_IDS =
            "KEY_ORDER_GAME_OFF_LINE_HAS_SHOWED_GAME_IDS";
    /**
     * Pref holding the time of the last status poll; onTriggerDone uses it to throttle polls.
     */
    private static final String PREF_GAME_ORDER_FIND_LAST_TIME = "KEY_GAME_ORDER_FIND_LAST_TIME";
    private static final String CALC_INTERVAL_TAG = "AppStore.GameOrderFindManager";

    public static GameOrderFindManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public boolean shouldTrigger(BaseTriggerType triggerType) {
        if (triggerType == null) {
            return false;
        }

        int type = triggerType.getValue();
        // Exactly these eight values return true; any other value, like a null type, returns
        // false.
        switch (type) {
            case 4:
            case 5:
            case 7:
            case 8:
            case 13:
            case 14:
            case 15:
            case 22:
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onTriggerDone(BaseTriggerType triggerType) {
        if (triggerType == null
                || !NetUtils.isNetworkConnected(AppStoreApplication.getAppContext())) {
            return;
        }
        // Value 22 also refreshes the own-order data under updateMyOrderData's once-per-day rule;
        // this runs before the polling throttle and is not affected by it.
        if (triggerType.getValue() == 22) {
            updateMyOrderData(false);
        }

        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        // The config value is multiplied by 60000, making it minutes: 30 gives 1,800,000 ms.
        long pollingInterval = AppConfigManager.getInstance().getReservationGamePollingInterval() * 60000L;
        long lastTime = prefs.getLong(PREF_GAME_ORDER_FIND_LAST_TIME, 0);
        long now = System.currentTimeMillis();
        // With lastTime 1,000,000 and an interval of 1,800,000, triggers are blocked until now
        // reaches 2,800,000; a missing pref reads as 0.
        if (now - lastTime < pollingInterval) {
            AppLog.logDebugObjects(CALC_INTERVAL_TAG, "interval time is low than ", pollingInterval,
                    " so intercept game order find!");
            return;
        }
        // The time is saved before any request, so a failed request still waits out the full
        // interval.
        prefs.putLong(PREF_GAME_ORDER_FIND_LAST_TIME, now);

        collectDueGames();
    }

    /**
     * 收集上线时间已超过一天的预约游戏
     */
    private void collectDueGames() {
        HashMap<Integer, OrderedGameInfo> map = GameOrderHelper.getAllOrderGames();
        if (CommonUtils.isEmptyMap(map)) {
            AppLog.logDebugWithTag(CALC_INTERVAL_TAG, "there has no ordered games");
            return;
        }

        List<Integer> dueGameIds = new ArrayList<>();
        for (Map.Entry<Integer, OrderedGameInfo> entry : map.entrySet()) {
            Integer gameId = entry.getKey();
            long onLineTime = entry.getValue().onSaleDate;
            // A game is due once now passes its sale date plus 86,400,000 ms (24 hours); ids of 0
            // or below are never collected.
            if (gameId > 0 && System.currentTimeMillis() > onLineTime + 24 * 60 * 60 * 1000) {
                dueGameIds.add(gameId);
            }
        }
        // An empty due list is passed on and stopped in requestGameMessages.
        requestGameMessages(dueGameIds);
    }

    private void requestGameMessages(List<Integer> dueGameIds) {
        if (CommonUtils.isEmptyList(dueGameIds)) {
            AppLog.logDebugWithTag(CALC_INTERVAL_TAG, "no game is arrive online time");
            return;
        }
        // Ids are joined with commas and the trailing comma is cut below, so [12, 34] becomes
        // "12,34".
        StringBuilder gameIds = new StringBuilder();
        for (Integer gameId : dueGameIds) {
            gameIds.append(gameId).append(",");
        }
        Map<String, String> params = new HashMap<>();
        if (gameIds.length() > 1) {
            params.put("gameIds", gameIds.substring(0, gameIds.length() - 1));
        }
        GameOrderMessageParser parser = new GameOrderMessageParser();
        ModelDataLoader.fetchDefault(new NetRequestOptions.Builder(ApiUrls.GAME_ORDER_MESSAGE)
                .setDataParserListener(parser)
                .setParams(params)
                .build()).subscribe(new CommonSubscriber<ResponseData<GameOrderMessage>>() {
            @Override
            protected void error(Throwable error) {
                // On failure the handler gets null, which it only logs.
                handleOrderMessage(null, false);
            }

            @Override
            protected void next(ResponseData<GameOrderMessage> data) {
                if (data != null) {
                    // Passing false makes the report's mesg_type 2; a caller passing true gets 1.
                    handleOrderMessage(data.getEntity(), false);
                }
            }

            @Override
            protected void complete() {

            }
        });
    }

    public void handleOrderMessage(GameOrderMessage message, boolean isFromNet) {
        if (message == null || CommonUtils.isEmptyList(message.value)) {
            AppLog.logDebugObjects(CALC_INTERVAL_TAG, "dealResponseData", "GameOrderMessage is null");
            return;
        }

        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        // Each game adds one entry with package, id and status. Games that hit continue (status 1,
        // status 2 with no stored order, status 3 already installed) are left out of the report.
        List<Map> appList = new ArrayList<>();
        for (GameOrderMessageAppInfo info : message.value) {
            Map appInfo = new HashMap();
            appInfo.put("package", info.packageName);
            appInfo.put("game_id", info.gameId);
            appInfo.put("status", info.status);
            int type = info.status;
            switch (type) {
                case 1:
                    continue;
                case 2:
                    // Without a stored order record there is no title or icon for the
                    // notification, so the game is skipped.
                    OrderedGameInfo gameInfo = GameOrderHelper.getOrderGameInfo(info.gameId);
                    if (gameInfo == null) {
                        continue;
                    }
                    BaseAppInfo baseAppInfo = new BaseAppInfo();
                    baseAppInfo.getOrderInfo().setOrderGameId(info.gameId);
                    baseAppInfo.setAppPkgName(info.packageName);
                    baseAppInfo.setAppTitle(gameInfo.gameTitle);
                    baseAppInfo.setAppIconUrl(gameInfo.gameIcon);
                    // A game whose sent entry is TRUE is not notified again, but it still breaks
                    // out to the report.
                    HashMap<Integer, Boolean> sentSet = GameOrderHelper.getOfflineNotifySent();
                    if (sentSet != null) {
                        Boolean hasSend = sentSet.get(info.gameId);
                        if (!Boolean.TRUE.equals(hasSend)) {
                            notifyAndMarkOrder(info, baseAppInfo, sentSet);
                        }
                    } else {
                        // With no sent map the notification is always shown, and null is passed on
                        // to addOfflineNotify.
                        notifyAndMarkOrder(info, baseAppInfo, null);
                    }
                    break;
                case 3:
                    // An installed package only has its stored order removed.
                    if (PackageCacheManager.getInstance().getPackageInfo(info.packageName) != null) {
                        AppLog.logDebugObjects(CALC_INTERVAL_TAG, info.packageName, "is already installed");
                        GameOrderHelper.removeOrderGame(info.gameId);
                        appInfo.put("result_code", "2");
                        continue;
                    }
                    // result_code is 3 when the local store cache has the package, otherwise 1;
                    // the detail fetch then continues asynchronously.
                    appInfo.put("result_code",
                            StoreDbCache.getInstance().getCacheInfo(info.packageName) != null ? "3" : "1");
                    fetchFullAppInfo(info.packageName, info.gameId);
                    break;
                default:
                    break;
            }
            appList.add(appInfo);
        }
        // The report is sent even when every game was skipped, with an empty app list.
        map.putAppList(JsonUtil.toJsonSafely(appList));
        map.putKeyValue("mesg_type", String.valueOf(isFromNet ? 1 : 2));
        DataAnalyticsReporter.reportEventInternal("00269|010", false, map);
    }

    /**
     * show the offline notification, mark it as sent and remove the ordered game
     */
    private void notifyAndMarkOrder(GameOrderMessageAppInfo info, BaseAppInfo baseAppInfo,
                                    HashMap<Integer, Boolean> sentSet) {
        // The notification comes first; then the game is marked as sent and its stored order is
        // removed.
        AppStoreNotificationManager.getInstance().showAppInfoNotifyType(baseAppInfo, 24);
        GameOrderHelper.addOfflineNotify(sentSet, info.gameId);
        GameOrderHelper.removeOrderGame(info.gameId);
    }

    /**
     * Requests the app's details by package name; a response goes to handleDownloadOrder with the
     * game id, and errors are only logged.
     */
    public void fetchFullAppInfo(String pkg, int gameId) {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", pkg);
        ModelDataLoader.fetchDefault(new NetRequestOptions.Builder(ApiUrls.APP_DETAIL)
                .setParams(params)
                .setDataParserListener(new DetailActivityInfoParser())
                .build()).subscribe(new CommonSubscriber<ResponseData<BaseAppInfo>>() {
            @Override
            protected void error(Throwable error) {
                AppLog.logError(CALC_INTERVAL_TAG, "fetchFullAppInfo error,Exception:" + error.getMessage());
            }

            @Override
            protected void next(ResponseData<BaseAppInfo> data) {
                if (data != null) {
                    handleDownloadOrder(data.getEntity(), gameId);
                }
            }

            @Override
            protected void complete() {

            }
        });

    }

    private void handleDownloadOrder(BaseAppInfo appInfo, int gameId) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putOrderGameId(gameId);
        // Every exit reports one event, and the result code names the path: -3 no details, -1 no
        // download URL, -2 incompatible, 1 auto download, 2 notify and queue.
        if (appInfo == null) {
            //请求详情失败
            map.put("result", "-3");
            DataAnalyticsReporter.reportEventInternal("00390|010", false, map);
            return;
        }

        if (TextUtils.isEmpty(appInfo.getDownloadUrl())) {
            //下载链接为空
            map.put("result", "-1");
            DataAnalyticsReporter.reportEventInternal("00390|010", false, map);
            return;
        }
        map.put("package", appInfo.getAppPkgName());
        appInfo.getOrderInfo().setOrderGameId(gameId);

        // Stays empty unless the package status needs a retry and the cache lookup returns an id.
        String downloadId = "";
        // An incompatible app only gets a notification; its order is still removed below.
        if (!appInfo.checkCompatibleState()) {
            //兼容性失败
            AppStoreNotificationManager.getInstance().showAppInfoNotifyType(appInfo, 25);
            map.put("result", "-2");
            AppLog.logDebugWithTag(CALC_INTERVAL_TAG, appInfo.getAppTitle() + "is offline unCompatibleState");
        } else {
            OrderedGameInfo orderedGameInfo = GameOrderHelper.getOrderGameInfo(gameId);
            // Both flags are false when no stored order exists for the id.
            boolean isCommercialApp = orderedGameInfo != null && orderedGameInfo.isCommercialGame;
            boolean canDlByMobile = orderedGameInfo != null && orderedGameInfo.canDlByMobile;

            // Task type flags are set before any download: 16 always, 64 for commercial games and
            // 128 for games allowed on mobile data.
            appInfo.getStateCtrl().updateTaskType(16L, true);
            if (isCommercialApp) {
                appInfo.getStateCtrl().updateTaskType(64L, true);
            }
            if (canDlByMobile) {
                appInfo.getStateCtrl().updateTaskType(128L, true);
            }
            // Only a status that needs a retry leads to a download or notice; otherwise result
            // stays unset and only the flags are reported.
            if (PackageStatusManager.isNeedRetry(appInfo.getPackageStatus())) {
                downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(),
                        appInfo.getAppPkgName(), appInfo.getAppId(), appInfo.getPackageStatus());
                if (canAutoDownload(canDlByMobile, isCommercialApp, appInfo.getTotalSizeByApk())) {
                    DownloadCenterBase.getInstance().download(appInfo, 0);
                    map.put("result", "1");
                } else {
                    AppStoreNotificationManager.getInstance().showAppInfoNotifyType(appInfo, 23);
                    DownloadCenterBase.getInstance().postQuickEvent(appInfo);
                    map.put("result", "2");
                }
                AppLog.logDebugObjects(CALC_INTERVAL_TAG, "game order start downloading,pkgName:", appInfo.getAppPkgName(), " status:", appInfo.getPackageStatus());
            }
            map.put("commercial_app", String.valueOf(isCommercialApp));
            map.put("mobile_dl", String.valueOf(canDlByMobile));
        }
        map.putDownloadId(downloadId);
        // Every path past the two early returns removes the stored order, whether or not a
        // download started.
        GameOrderHelper.removeOrderGame(gameId);
        DataAnalyticsReporter.reportEventInternal("00390|010", false, map);
    }

    /**
     * Wi-Fi always allows the download. Off Wi-Fi, a game without the mobile flag waits. A
     * commercial game needs its APK size under the threshold in MiB: a threshold of 50 allows
     * sizes below 52,428,800 bytes. Other games proceed only when the traffic helper would show no
     * dialog.
     */
    private boolean canAutoDownload(boolean canDlByMobile, boolean isCommercialApp, long totalSizeByApk) {
        boolean isWifiConnected = NetUtils.isWifi(AppStoreApplication.getAppContext());
        if (canDlByMobile) {
            if (isWifiConnected) {
                return true;
            } else {
                // 移动网络下：商业游戏需小于流量阈值，其他游戏不命中流量弹窗时下载
                if (isCommercialApp) {
                    return totalSizeByApk < AppConfigManager.getInstance().getTrafficAutoDownloadThreshold() * 1048576L;
                } else {
                    return !MobileTrafficHelper.shouldShowDialog(totalSizeByApk);
                }
            }
        } else {
            return isWifiConnected;
        }
    }

    /**
     * 构建我的预约列表请求
     */
    public NetRequestOptions<OrderInnerListEntity> buildOrderListRequest() {
        Map<String, String> params = new HashMap<>();
        // An empty or missing stored value leaves out the gameIds parameter entirely.
        String showedGameIds = PrefsRegistry.getDefaultPrefs().getString(PREF_ORDER_GAME_OFF_LINE_HAS_SHOWED_GAME_IDS, "");
        if (!TextUtils.isEmpty(showedGameIds)) {
            params.put("gameIds", showedGameIds);
        }
        // Built with true, while both recommended-list parsers use false.
        BaseParser<OrderInnerListEntity> parser = new GameOrderInnerParser(true);
        NetRequestOptions<OrderInnerListEntity> reqOptions = new NetRequestOptions.Builder(ApiUrls.MY_ORDER_LIST)
                .setDataParserListener(parser)
                .setParams(params)
                .build();
        // GameOrderModel copies this response tag onto its recommended request, so the zipped pair
        // share it.
        reqOptions.responseTag = "086";
        parser.requestId = "086";
        return reqOptions;
    }

    /**
     * 刷新本地的我的预约数据，非强制时每天最多一次
     */
    public void updateMyOrderData(boolean isIgnoreOrderTime) {
        // A forced call skips both checks below, the daily gate and the check for stored orders.
        if (!isIgnoreOrderTime) {
            // Blocked when the switch pref is false or CommonUtils reports the last reset pref as
            // the same day.
            if (!PrefsRegistry.getDefaultPrefs().getBoolean("KEY_UPDATE_MY_ORDER_PER_DAY_SWITCH", true)
                    || CommonUtils.isSameDayPref("KEY_LAST_TIME_RESET_MY_ORDER_DATA")) {
                AppLog.logDebugWithTag(CALC_INTERVAL_TAG, "one day only can request once,or server switch is false");
                return;
            }

            if (CommonUtils.isEmptyArray(GameOrderHelper.getOrderGameKeys())) {
                AppLog.logDebugWithTag(CALC_INTERVAL_TAG, "there has no ordered games, dont need update local data");
                return;
            }
        }

        ModelDataLoader.fetchDefault(buildOrderListRequest()).subscribe(new CommonSubscriber<ResponseData<OrderInnerListEntity>>() {
            @Override
            protected void error(Throwable e) {
                AppLog.logErrorThrowable(CALC_INTERVAL_TAG, "update my order data request failed", e);
            }

            @Override
            protected void next(ResponseData<OrderInnerListEntity> data) {
                if (data != null && data.getEntity() != null
                        && !CommonUtils.isEmptyList(data.getEntity().getRecordList())) {
                    GameOrderHelper.updateOrderGames(data.getEntity().getRecordList());
                }
                AppLog.logDebugWithTag(CALC_INTERVAL_TAG, "updating my order local data");
                // The reset time is stored on every response, even an empty list, and the same-day
                // check reads it.
                PrefsRegistry.getDefaultPrefs().putLong("KEY_LAST_TIME_RESET_MY_ORDER_DATA", System.currentTimeMillis());
            }

            @Override
            protected void complete() {
            }
        });
    }


    /**
     * The instance is created when INSTANCE is first read, normally through getInstance, by Java
     * class initialization.
     */
    public static class InstanceHolder {
        private static final GameOrderFindManager INSTANCE = new GameOrderFindManager();
    }
}
