/*
 * Decides, after an app is uninstalled, whether to fetch recommended apps from the server and post
 * one local notification for the first recommended app that is not installed. notifyRecommendApp
 * runs a chain of gates, all read from the child JSON config with built-in defaults: privacy
 * consent, hidden app, minimum interval between calls, free external space, service switch and
 * daily cap. Only then does doNetworkRequest subscribe to the request, and dealResponseData
 * filters the reply and hands one app to sendRecommendNotify. The daily count is kept in default
 * preferences as a "date@count" string and is checked again just before posting. saveLastPkgName
 * and cancelRecommendNotify share a stored package name so the posted notification can later be
 * removed, and buildNotifyIntent builds the click PendingIntent aimed at NotifyClickService.
 */
package com.vivo.appstore.utils.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import app.reflect.VHiddenAppHelper;
import com.vivo.appstore.manager.ChildJsonConfigManager;
import com.vivo.appstore.manager.LocalNotificationManager;
import com.vivo.appstore.model.NetRequestHelper;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.RecommendAppsEntity;
import com.vivo.appstore.model.jsondata.ChildJsonConfigEntity;
import app.parser.RecommendAppsParser;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import app.net.request.ApiUrls;
import com.vivo.appstore.request.NetRequest;
import com.vivo.appstore.request.NetResponse;
import com.vivo.appstore.network.RequestParams;
import app.common.PrivacyUtils;
import com.vivo.appstore.service.NotifyClickService;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DownloadingPkgManager;
import com.vivo.appstore.utils.ListUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.StorageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class UninstallRecommendManager {
    /**
     * getInstance delegates to this holder, which builds instances through newInstance.
     */
    private static SingletonHolder<UninstallRecommendManager> instanceHolder = new SingletonHolder<UninstallRecommendManager>() {
        @Override
        protected UninstallRecommendManager newInstance() {
            return new UninstallRecommendManager();
        }
    };
    private Context context;
    /**
     * Guards the read and write of the last-package key, so cancelRecommendNotify compares against
     * a complete value; the notify-count methods use the instance monitor instead.
     */
    private final Object lock = new Object();
    private AppPrefs preferences;

    /**
     * Static, so it is shared by every instance; it holds the millisecond time of the previous
     * notifyRecommendApp call that got past the early checks. Its starting value of 0 makes the
     * first call's elapsed time huge, so the interval check passes.
     */
    private static long lastRecommendTime = 0L;

    /**
     * 获取UninstallRecommendManager实例
     * @return UninstallRecommendManager实例
     */
    public static UninstallRecommendManager getInstance() {
        return instanceHolder.getInstance();
    }

    private UninstallRecommendManager() {
        context = AppStoreApplication.getAppContext();
        preferences = PrefsRegistry.getDefaultPrefs();
    }

    /**
     * 保存最近的包名，取消通知时用于比对.
     *
     * @param pkgName 应用包名
     */
    public void saveLastPkgName(String pkgName) {
        // Empty names are ignored so they never overwrite a stored name.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        synchronized (lock) {
            preferences.putString("UNINSTALL_RECOMMEND_LAST_PKG_NAME", pkgName);
        }
    }

    /**
     * 包名与保存的最近包名一致时，删除已经存在的卸载推荐通知.
     *
     * @param pkgName 应用包名
     */
    public void cancelRecommendNotify(String pkgName) {
        AppLog.info("UninstallRecommendManager",
                "UninstallRecommendManager cancelRecommendNotify()");
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        synchronized (lock) {
            String lastPkgName = preferences.getString(
                    "UNINSTALL_RECOMMEND_LAST_PKG_NAME",
                    null);
            // When nothing was saved, lastPkgName is null and equals returns false, so nothing is
            // cancelled; 101010 is also the request code used in buildNotifyIntent.
            if (pkgName.equals(lastPkgName)) {
                LocalNotificationManager.getInstance().cancel(101010);
            }
        }
    }

    /**
     * 应用卸载后，在各项条件满足时请求推荐应用并发送通知.
     *
     * @param pkgName 卸载的应用包名
     */
    public void notifyRecommendApp(final String pkgName) {
        // Without privacy consent the method returns before touching lastRecommendTime or any
        // config.
        if (!PrivacyUtils.isPrivacyAgreed()) {
            return;
        }

        AppLog.info("UninstallRecommendManager", "UninstallRecommendManager notifyRecommendApp()");
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        //判断卸载的应用是否是隐藏应用
        if (VHiddenAppHelper.isHiddenApp(context, pkgName)) {
            AppLog.logValues("UninstallRecommendManager",
                "UninstallRecommendManager notifyRecommendApp()", "the package ", pkgName, "is hide");
            return;
        }
        ChildJsonConfigEntity config = ChildJsonConfigManager.getChildJsonConfig();

        // Elapsed time is measured in milliseconds, and the stamp is updated before the check, so
        // even refused calls restart the window. With the default 10 s, calls at 0, 5 s and 12 s:
        // the second is refused (5000 < 10000), and the third is measured from 5 s (7000) and is
        // refused too.
        long nowTime = System.currentTimeMillis();
        long timeIntervalSeconds = nowTime - lastRecommendTime;
        lastRecommendTime = nowTime;
        // The config value is in seconds and is converted here; the default of 10 gives 10000 ms.
        long recommendAppTimeInterval = (config != null
                ? config.uninstallRecommendSeconds : 10) * 1000;
        if (timeIntervalSeconds < recommendAppTimeInterval) {
            // 距上次调用间隔过短时不请求
            return;
        }
        if (!ListUtils.isExternalStorageReady()) {
            return;
        }
        // 判断存储空间是否充足，默认以1G空间为参照
        long limit = config != null ? config.remainingSpaceLimit : 1024; // 单位：Mb
        // The limit is in MB and is converted to bytes; the default of 1024 gives 1073741824
        // bytes. limit is a long, so the product does not overflow int.
        if (StorageUtil.getAvailableExternalSpace() < limit * 1024 * 1024) {
            return;
        }
        // 判断服务开关是否打开, 如果没有配置开关默认开关是开的
        boolean notifySwitch = config != null
                ? config.uninstallRecommendFlag : true;
        if (!notifySwitch) {
            return;
        }

        // 次数校验无误后网络请求
        int frequency = config != null
                ? config.uninstallRecommendFrequency : 5;
        // getNotifyCount returns 0 when the stored date is not today, so the cap of 5 by default
        // applies per local calendar day.
        int notifyCount = getNotifyCount();
        if (notifyCount >= frequency) {
            return;
        }
        // The request is asynchronous; the daily cap is checked again in sendRecommendNotify when
        // the reply arrives.
        doNetworkRequest(pkgName);
    }

    /**
     * 从网络获取数据.
     */
    private void doNetworkRequest(String pkgName) {
        AppLog.info("UninstallRecommendManager", "UninstallRecommendManager doNetworkRequest()");
        HashMap<String, String> params = new HashMap<>();
        params.put("scene", String.valueOf(32));
        if (!TextUtils.isEmpty(pkgName)) {
            params.put("packageNames", pkgName);
        }
        RequestParams.addParam(params, "downloadingPkgs",
            DownloadingPkgManager.getInstance().getDownloadingPkgs(2));

        RecommendAppsParser filter = new RecommendAppsParser(false, null);
        NetRequest.Builder<RecommendAppsEntity> builder =
                new NetRequest.Builder<>(ApiUrls.UNINSTALL_RECOMMEND_URL);
        builder.setRequestMode(1);
        builder.setParser(filter);
        builder.setParams(params);
        // Errors are only logged with no retry; each emitted response goes to dealResponseData,
        // and completion needs no action.
        NetRequestHelper.requestNet(builder.build())
                .subscribe(new CommonAndroidSubscriber<NetResponse<RecommendAppsEntity>>() {
            @Override
            protected void error(Throwable e) {
                AppLog.error("UninstallRecommendManager", "load recommend list error");
            }

            @Override
            protected void next(NetResponse<RecommendAppsEntity> result) {
                dealResponseData(result);
            }

            @Override
            protected void complete() {
                // do nothing
            }
        });
    }

    /**
     * 筛选出包状态为未安装的应用，对第一个发送通知.
     * @param result 请求结果
     */
    private void dealResponseData(NetResponse<RecommendAppsEntity> result) {
        AppLog.info("UninstallRecommendManager", "UninstallRecommendManager dealResponseData()");
        if (result == null) {
            return;
        }
        RecommendAppsEntity entity = result.getData();
        if (entity == null) {
            return;
        }
        List<BaseAppInfo> parseItems = entity.getRecordList();
        if (ListUtils.isEmpty(parseItems)) {
            return;
        }
        BaseAppInfo uninstalledItem = null;
        List<BaseAppInfo> uninstalledApps = new ArrayList<>();
        // The server's order is kept, so the first item whose package status is 0 is the one
        // notified, and later matches are dropped.
        for (BaseAppInfo item : parseItems) {
            if (!isUninstalled(item)) {
                continue;
            }
            uninstalledApps.add(item);
        }
        if (uninstalledApps.isEmpty()) {
            return;
        }
        uninstalledItem = uninstalledApps.get(0);
        sendRecommendNotify(uninstalledItem);
    }

    /**
     * 发送卸载推荐通知，受每日通知次数限制
     * @param appInfo 推荐的应用
     */
    private void sendRecommendNotify(BaseAppInfo appInfo) {
        AppLog.info("UninstallRecommendManager",
                "UninstallRecommendManager sendUninstallRecommendNotify()");
        if (appInfo == null || TextUtils.isEmpty(appInfo.getAppPkgName())) {
            return;
        }
        //从配置中取一天允许最多通知的次数
        ChildJsonConfigEntity config = ChildJsonConfigManager.getChildJsonConfig();
        int frequency = config != null
                ? config.uninstallRecommendFrequency : 5;
        // The count is re-read at posting time so that replies arriving close together cannot push
        // past the cap.
        int notifyCount = getNotifyCount();
        if (notifyCount >= frequency) {
            return;
        }
        //记录、更新通知次数
        incrementNotifyCount();
        //发送通知
        LocalNotificationManager.getInstance().showUninstallRecommendNotification(appInfo);
    }

    /**
     * 生成点击卸载推荐通知时启动NotifyClickService的PendingIntent
     * @param action 推荐执行的行为
     * @param pkgName 应用包名
     * @param dlId 应用id
     * @param requestId ai的请求id
     * @param algMessage 算法的信息
     * @param noticeType 通知的类型
     * @param extensionParam 给推荐的扩展参数
     * @param clickArea 通知的点击区域
     * @return PendingIntent消息
     */
    public PendingIntent buildNotifyIntent(String action, String pkgName, long dlId, String requestId,
            String algMessage, String noticeType, String extensionParam, String clickArea) {
        Intent intent = new Intent(context, NotifyClickService.class);
        intent.setAction(action);
        intent.putExtra("push_notify_dl_pkn", pkgName);
        intent.putExtra("push_notify_dl_app_id", dlId);
        intent.putExtra("notice_type", noticeType);
        intent.putExtra("extension_param", extensionParam);
        intent.putExtra("ai_request_id", requestId);
        intent.putExtra("alg_message", algMessage);
        intent.putExtra("from_type", "3");
        if (!TextUtils.isEmpty(clickArea)) {
            intent.putExtra("notice_click_area", clickArea);
        }
        // Matching ignores extras, so calls with the same action share one PendingIntent under
        // request code 101010, and FLAG_UPDATE_CURRENT replaces its extras with those of the
        // latest call.
        PendingIntent pendingIntent = PendingIntent.getService(context, 101010, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * 判断应用的包状态是否为未安装(0).
     *
     * @param appInfo 应用
     * @return 包状态为0时返回true，否则false
     */
    private static boolean isUninstalled(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        return appInfo.getPackageStatus() == 0;
    }

    private synchronized void incrementNotifyCount() {
        int count = getNotifyCount();
        count++;
        String todayDate = getTodayDate();
        if (TextUtils.isEmpty(todayDate)) {
            return;
        }
        String saveData = todayDate + "@" + count;
        PrefsRegistry.getDefaultPrefs().putString("KEY_UNINSTALL_RECOMMEND_NOTIFY_COUNT",
                saveData);
    }

    private static String getTodayDate() {
        // The date uses the default time zone, so the daily count rolls over at local midnight.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        String todayDate = formatter.format(date);
        return todayDate;
    }

    private synchronized int getNotifyCount() {
        String saveData = PrefsRegistry.getDefaultPrefs().getString("KEY_UNINSTALL_RECOMMEND_NOTIFY_COUNT", null);
        if (TextUtils.isEmpty(saveData)) {
            return 0;
        }
        // Any missing, malformed, stale or non-numeric value reads as 0. For example, "today@3"
        // returns 3, while a value without "@" splits into one part and returns 0.
        String[] splitDatas = saveData.split("@");
        if (splitDatas.length <= 1) {
            return 0;
        }
        if (TextUtils.isEmpty(splitDatas[0])) {
            return 0;
        }
        if (TextUtils.isEmpty(splitDatas[1])) {
            return 0;
        }
        String nowDate = getTodayDate();
        if (TextUtils.isEmpty(nowDate)) {
            return 0;
        }
        if (!nowDate.equals(splitDatas[0])) {
            return 0;
        }
        if (!ListUtils.isNumeric(splitDatas[1])) {
            return 0;
        }
        return Integer.parseInt(splitDatas[1]);
    }
}
