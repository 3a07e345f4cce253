/*
 * Decides whether to post the daily "several apps can be updated" notification. checkResult gates
 * on privacy, the switch chain, the update-remind setting, today's shown or ignored record, and
 * the network. doShow may first wait for an update refresh, either through
 * UpdateManager.waitForResponse or its own refresh plus an EventBus wait of up to 30 s.
 * collectUpdateApps then fills updateAppList with filtered, recency-sorted package names, and
 * sendUpdateRequest asks the server for notice data. handleResponseData may replace the list, and
 * showNotify builds and posts the notification on the notice thread, then records that it was
 * shown.
 */
package com.vivo.appstore.notify.notifymanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.AppContext;
import app.recommend2.BridgeCenter;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.ParamMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.helper.NotificationSendHelper;
import com.vivo.appstore.notify.model.jsondata.MoreAppUpdateNoticeInfo;
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew;
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManagerNew;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.BitmapUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.PrivacyManager;
import com.vivo.appstore.utils.StringUtil;
import app.download.DownloadTaskManager;
import app.model2.TaggedValue;
import app.notify4.NoticeConfigHelper;
import app.notification.NotifySendParam;
import notify2.NotifyParamBuilder;
import app.notify5.NotifyIconComposer;
import app.notify5.NotifyThreadStrategy;
import registry.StringRegistry;
import app.update.UpdateManager;
import updatenotice.UpdateNoticeRecorder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多应用升级通知
 */
public class MultipleAppUpdateNotifyManager extends BaseNotifyManagerNew<String> {

    private static final String TAG = "NotifyLog.MultipleAppUpdateNotifyManager";

    /**
     * Filled by collectUpdateApps, replaced by a non-empty server list in handleResponseData, and
     * read by showNotify, joinAppNames and buildIconBitmap.
     */
    private ArrayList<String> updateAppList = new ArrayList<>(); // 将需要展示的包名保存到这里来
    /**
     * Guards requestComplete for the wait/notify handshake between doShow's thread and the
     * EventBus background thread.
     */
    private final Object lock = new Object(); // 更新传出锁的对象
    /**
     * Set true when doShow finds no request is needed, or from the Boolean in the completion
     * event. With an empty app list it makes collectUpdateApps record an ignore and return 2001.
     */
    private boolean requestNotNeeded = false;
    /** Set under lock when the completion event arrives; reset before each refresh. */
    private boolean requestComplete = false;

    public MultipleAppUpdateNotifyManager() {
        super(3, "NotifyLog.MultipleAppUpdateNotifyManager");
    }

    /**
     * 过滤掉正在下载、正在安装、当前已经升级的
     */
    private void filterAppList(List<BaseAppInfo> updateAppList) {
        //过滤正在下载的
        Set<String> downloadingSet = DownloadTaskManager.getInstance().getPackagesByStatus(2);
        // Uses an explicit Iterator so entries can be removed while looping; null entries and ones
        // without a package name are kept, not removed.
        Iterator<BaseAppInfo> iterator = updateAppList.iterator();
        while (iterator.hasNext()) {
            BaseAppInfo app = iterator.next();
            if (app == null || TextUtils.isEmpty(app.getAppPkgName())) {
                continue;
            }
            BaseAppInfo baseApp = BridgeCenter.getPackageBridge().getInstalledApp(app.getAppPkgName());
            // Status 2 from the installed-app lookup means installing, and status 2 in the
            // download manager marks the downloading set; matches on either are dropped.
            if (baseApp != null && baseApp.getPackageStatus() == 2) {
                iterator.remove();
                AppLog.logDebugObjects(TAG, app.getAppPkgName(), "is installing");

            } else if (downloadingSet.contains(app.getAppPkgName())) {
                iterator.remove();
                AppLog.logDebugObjects(TAG, "filter downloading app : ", app.getAppPkgName());

            } else {
                int jsonVersionCode = app.getAppVersionCode();

                PackageInfo packageInfo = getPackageInfo(app.getAppPkgName());
                // 判断是否已经更新
                if (packageInfo != null && packageInfo.versionCode >= jsonVersionCode) {
                    iterator.remove();
                    // 移除掉已经更新的
                    AppLog.logDebugObjects(TAG, "filter hasUpdated app : ", app.getAppPkgName());
                }
            }
        }
    }

    private String joinAppNames() {
        Context context = AppContext.getInstance().getContext();
        StringBuilder resultBuilder = new StringBuilder();
        int size = updateAppList.size();
        // Names that are empty or have no resolvable label are skipped. A comma follows every
        // appended name whose index is not the last in the list.
        for (int i = 0; i < size; i++) {
            String pkgName = updateAppList.get(i);
            if (TextUtils.isEmpty(pkgName)) {
                continue;
            }
            String appName = PackageUtils.getAppLabel(context, pkgName);
            if (TextUtils.isEmpty(appName)) {
                continue;
            }
            resultBuilder.append(appName);

            if (i != size - 1) {
                // 拼接尾字符
                resultBuilder.append(",");
            }
        }
        return resultBuilder.toString();
    }

    /**
     * 根据包名获取应用信息（版本名，版本号）
     */
    private PackageInfo getPackageInfo(String pkgName) {
        // Uses the inherited context field; a null context or empty name yields null, which
        // filterAppList treats as "not yet updated".
        if (context == null || TextUtils.isEmpty(pkgName)) {
            AppLog.logDebugWithTag(TAG, "getAllInstalledPackageInfo mContext is null.");
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            AppLog.logDebugWithTag(TAG, "getAllInstalledPackageInfo fail. packageManager is null");
            return null;
        }
        try {
            // Flags 0 requests only basic package data; a missing package throws and is caught
            // below, returning null.
            return packageManager.getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
            return null;
        }
    }

    /**
     * 对数据进行过滤，获取升级数据
     */
    private int collectUpdateApps() {
        // Re-reads the list after any refresh in doShow. Codes: 2001 when the list is empty and no
        // request was needed, and 2003 when nothing is left after filtering or sorting.
        List<BaseAppInfo> packageBaseInfoList = BridgeCenter.getPackageBridge().listApps(context, 0); // 重新获取数据
        if (GeneralUtils.isEmpty(packageBaseInfoList) && requestNotNeeded) { // 缓存和更新都为空，返回错误码
            UpdateNoticeRecorder.getInstance().ignoreMultiAppNotify(); // 缓存中不弹出
            return 2001;
        }
        filterAppList(packageBaseInfoList); // 进行过滤
        if (GeneralUtils.isEmpty(packageBaseInfoList)) { // 过滤之后为空，返回错误码
            return 2003;
        }

        sortByLastUseTime(packageBaseInfoList);
        if (GeneralUtils.isEmpty(packageBaseInfoList)) { // 排序之后为空，返回错误码
            return 2003;
        }

        // Appends names to updateAppList in the sorted order, skipping null entries and empty
        // names.
        for (BaseAppInfo info : packageBaseInfoList) {
            if (info != null && !TextUtils.isEmpty(info.getAppPkgName())) {
                updateAppList.add(info.getAppPkgName());
            }
        }
        return 0;
    }

    /**
     * 请求通知数据
     */
    private void sendUpdateRequest() {
        // All collected package names go to the server as one comma-joined packageNames value.
        // Trigger scene "100" is the same scene showNotify sets on the notification.
        String updateList = GeneralUtils.joinWithComma(updateAppList);
        final ParamMap paramMap = ParamMap.newInstance();
        paramMap.put("packageNames", updateList);
        addRedPointLastUpgradeTime(paramMap);
        String triggerScene = "100";
        super.requestNotifyData(paramMap, 3, triggerScene);
    }

    // 等待数据更新完成
    private void waitForRequestComplete() {
        synchronized (lock) {
            // Reset before registering so a completion from an earlier refresh is not taken as
            // this one.
            requestComplete = false;
        }
        // Registering before refresh() ensures the completion event cannot fire before this object
        // is subscribed.
        EventBus.getDefault().register(this);
        BridgeCenter.getPackageBridge().refresh();
        // 给30s的等待时间
        try {
            synchronized (lock) {
                // Checking the flag under the lock before waiting keeps an event that arrived
                // between refresh() and here from being missed. Otherwise the wait lasts at most
                // 30000 ms and then proceeds either way.
                if (!requestComplete) {
                    lock.wait(30 * 1000);
                }
            }
        } catch (Exception e) {
            AppLog.logDebugObjects(TAG, e);
        }
        // Unregisters whether the wait ended by event, timeout or exception.
        EventBus.getDefault().unregister(this);
    }

    private void showNotify(final NoticeEntityNew newNotificationEntity) {
        NotifyThreadStrategy.instance.runOnNoticeThread(noticeType, new Runnable() {
            @Override
            public void run() {
                final NotifySendParam param = NotifyParamBuilder.buildParam(noticeType);

                // 动态渠道获取
                boolean moreThanOne = updateAppList.size() != 1;
                String channelId = NoticeConfigHelper.getInstance().getChannelId(noticeType, !moreThanOne);
                CharSequence title;
                CharSequence content;

                if (moreThanOne) {
                    // 多个应用的展示逻辑
                    // 自建文案
                    title = getHtmlTextOrDefault(newNotificationEntity.getHtmlTitle(), newNotificationEntity.getTitle(),
                            String.format(StringUtil.getStringResource(R.string.notify_title_more_apps_update), updateAppList.size()));

                    content = getHtmlTextOrDefault(newNotificationEntity.getHtmlContent(), newNotificationEntity.getContent(), joinAppNames());

                } else {
                    title = getHtmlTextOrDefault(newNotificationEntity.getHtmlTitle(), newNotificationEntity.getTitle(),
                            String.format(StringUtil.getStringResource(R.string.notify_title_one_app_update), updateAppList.size()));

                    content = getHtmlTextOrDefault(newNotificationEntity.getHtmlContent(), newNotificationEntity.getContent(),
                            StringUtil.getStringResource(R.string.notify_content_one_app_update));
                }

                // The app info carries only the first package name and is used as the
                // notification's app reference.
                BaseAppInfo info = new BaseAppInfo();
                info.setAppPkgName(updateAppList.get(0));
                param.setAppInfo(info); // 设置只含包名的appInfo

                param.setChannelId(channelId); // 设置渠道id
                param.setNoticeTitle(title);
                param.setNoticeContent(content);
                // 跳转设置
                param.setLandPageClassName(StringRegistry.get("AppUpdateActivity"));
                // The full package list is attached both as a serializable extra for the update
                // page and as the notification's tags.
                param.getExtraBundle().putSerializable("package_name_list", updateAppList);
                param.setTags(updateAppList);

                // 接入跳转按钮
                param.addSlot(R.drawable.notify_app_update, R.string.notification_app_update_button);

                param.setPendingFlags(268435456);
                param.setTriggerScene("100");

                param.setNotifyFlag(newNotificationEntity.isRecApp());

                // The composed icon uses at most four of the listed packages' icons.
                final Bitmap largeIcon = buildIconBitmap(updateAppList, updateAppList.size());

                AppLog.logDebugObjects(TAG, "showNotify param=", param);
                // 展示通知
                NotificationSendHelper.getInstance().showNotificationInThread(param, largeIcon);
                // 成功通知展示之后，才需要更新提示时间
                UpdateNoticeRecorder.getInstance().onMultiAppNotified(updateAppList);
            }
        });
    }

    /**
     * 按照上次使用时间排序
     */
    private void sortByLastUseTime(List<BaseAppInfo> updateAppList) {
        AppLog.logDebugWithTag(TAG, "sortUpdateAppList.");
        // Empty and single-entry lists return unchanged, as does the list when no usage map is
        // available.
        if (GeneralUtils.isEmpty(updateAppList)) return;

        AppLog.logDebugObjects(TAG, "sortUpdateAppList updateAppList size is ", updateAppList.size());
        if (updateAppList.size() == 1) return;

        // 首先设置每一项设置最近使用时间
        final HashMap<String, Long> appLastUsedTime = GeneralUtils.getRecentUsageStats();
        AppLog.logDebugObjects(TAG, "appLastUsedTime:", appLastUsedTime);
        if (appLastUsedTime == null) {
            AppLog.logDebugWithTag(TAG, "Utils.getAppLastUsedTimeMap() is null.");
            return;
        }

        // Only apps present in the usage map get a new last-use time; others keep whatever value
        // they already hold.
        for (BaseAppInfo info : updateAppList) {
            if (info != null && appLastUsedTime.containsKey(info.getAppPkgName())) {
                info.setLastUseTime(appLastUsedTime.get(info.getAppPkgName()));
            }
        }

        // 然后执行排序
        Collections.sort(updateAppList, new Comparator<BaseAppInfo>() {
            @Override
            public int compare(BaseAppInfo lhs, BaseAppInfo rhs) {
                if (lhs.getLastUseTime() > rhs.getLastUseTime()) {
                    return -1; // 最近使用的在前面
                }

                if (lhs.getLastUseTime() < rhs.getLastUseTime()) {
                    return 1;
                }

                return 0;
            }
        });
    }

    @Override
    public int checkResult(String arg) {
        AppLog.logDebugWithTag(TAG, "start checkCondition");
        /** 首先校验隐私协议，然后校验开关 **/
        if (!PrivacyManager.needPrivacyAgreement()) {
            AppLog.logDebugWithTag(TAG, "checkCondition not agree privacy");
            return 3001;
        }

        // 校验多应用升级通知开关
        int result = createChain()
                .checkConditions(TAG);
        if (result != 0) {
            AppLog.logDebugWithTag(TAG, "the switch of more app udpate notice is closed.");
            return result;
        }

        if (!GeneralUtils.isAppUpdateRemindOn()) {
            return 1002;
        }

        // 一天只能弹出一次
        MoreAppUpdateNoticeInfo notifyInfo = UpdateNoticeRecorder.getInstance().loadMoreAppInfo();
        if (notifyInfo != null && notifyInfo.isTodayHasShowedNotify()) {
            AppLog.logDebugWithTag(TAG, "today the more app update notice has been send yet.");
            return 4003;
        }
        if (notifyInfo != null && notifyInfo.isTodayIgnored()) {
            AppLog.logDebugWithTag(TAG, "today the more app update notice not allow.");
            return 2001;
        }

        // 网络检查
        if (!NetUtils.isNetworkAvailable()) {
            return 7006;
        }

        return 0;
    }

    @Override
    public void doShow(String arg) {
        // 判断当前是否需要重新请求接口
        boolean needRequestAgain = UpdateManager.getInstance().shouldRequestUpdate();
        if (needRequestAgain) {
            AppLog.logDebugWithTag(TAG, "needRequestAgain.");
            if (UpdateNoticeRecorder.getInstance().isTopNoticeAllowed()) {
                long delayWaitTime = AppConfigManager.getInstance().getUpgNoMultiReqDelayMillis();
                AppLog.logDebugObjects(TAG, "need delay request. waitTime:", delayWaitTime);
                UpdateManager.getInstance().waitForResponse(delayWaitTime);
                AppLog.logDebugWithTag(TAG, "need delay request. wait end");
            } else {
                AppLog.logDebugWithTag(TAG, "not need delay request");
            }
            // 再次判断是否需要请求接口
            boolean hasCallRequest = UpdateManager.getInstance().shouldRequestUpdate();
            if (hasCallRequest) {
                AppLog.logDebugWithTag(TAG, "still require request server.");
                waitForRequestComplete();
            } else {
                AppLog.logDebugWithTag(TAG, "yes. not repeat request server");
            }
        } else {
            AppLog.logDebugWithTag(TAG, "not needRequestAgain.");
            // Only this branch sets requestNotNeeded here; on the refresh path its value comes
            // from the completion event, if any.
            requestNotNeeded = true;
        }
        // A non-zero code is reported through the base class and no server request is sent.
        int code = collectUpdateApps();
        if (code != 0) {
            super.reportError(code); // 上报错误信息
            return;
        }
        AppLog.logDebugObjects(TAG, "checkSuccess mUpdateAppList size : ", updateAppList.size());
        sendUpdateRequest();
    }

    public Bitmap buildIconBitmap(final ArrayList<String> pkgNameList, final int appCount) {
        List<Bitmap> bitmaps = new ArrayList<>();
        // Reads the first appCount names, so appCount must not exceed the list size. Missing icons
        // are skipped without using up one of the four slots, so later packages can fill them.
        for (int i = 0; i < appCount; i++) {
            String pkgName = pkgNameList.get(i);
            if (!TextUtils.isEmpty(pkgName) && bitmaps.size() < 4) { // 初始图标最多展示4个
                Bitmap icon = BitmapUtils.getPackageIcon(context, pkgName);
                if (icon != null) {
                    bitmaps.add(icon);
                }
            }
        }

        return NotifyIconComposer.composeIcons(bitmaps);
    }

    /**
     * Delivered on an EventBus background thread; only tag 2 is treated as request completion, and
     * a Boolean value overrides requestNotNeeded before the waiting thread is woken.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRequestUpdateDataComplete(TaggedValue event) {
        if (event == null) {
            return;
        }
        if (event.getTag() == 2) { // 请求完成
            if (event.getValue() != null && event.getValue() instanceof Boolean) {
                requestNotNeeded = (Boolean) event.getValue();
                AppLog.logDebugObjects(TAG, "receive onRequestUpdateDataComplete event", requestNotNeeded);
            }
            try {
                synchronized (lock) {
                    requestComplete = true;
                    lock.notifyAll();
                }
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            }
        }
    }

    @Override
    public void handleResponseData(@NonNull NoticeEntityNew newNotificationEntity) {
        // The base class handles the response first; a non-empty server package list then replaces
        // the local list with a copy before the notification is built.
        super.handleResponseData(newNotificationEntity);
        // 有新的更新数据返回
        if (!GeneralUtils.isEmpty(newNotificationEntity.getPackageNameList())) {
            updateAppList = new ArrayList<>(newNotificationEntity.getPackageNameList());
        }
        showNotify(newNotificationEntity);
    }

}
