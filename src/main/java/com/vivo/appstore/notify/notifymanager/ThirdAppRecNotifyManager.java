/*
 * Recommends one app in a notification after a third-party install event. Each create call builds
 * a new manager. doShow checks the entity, stores its package in pkgName and requests
 * recommendations. The result arrives in onRecommendAppsReceived, which reads pkgName, picks an
 * app, fetches server notice text asynchronously and sends the notification. checkResult requires
 * the same-day condition and two server switches.
 */
package com.vivo.appstore.notify.notifymanager;

import android.text.TextUtils;

import com.vivo.appstore.model.ParamMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InstallFailEntity;
import com.vivo.appstore.model.data.RecommendAppsEntity;
import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.helper.NotifyContentLoadHelper;
import com.vivo.appstore.notify.model.jsondata.NoticeInfo;
import com.vivo.appstore.notify.notifymanager.base.BaseRecNotifyManager;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.AppLog;

import app.notify.condition.NotifySameDayCondition;
import app.notify.condition.ServerSwitchAltCondition;
import app.notify.condition.ServerSwitchCondition;
import app.download.DownloadTaskManager;
import format.SizeFormatter;
import app.notification.NotifySendParam;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.notify.helper.NotificationSendHelper;

import java.util.Random;

public class ThirdAppRecNotifyManager extends BaseRecNotifyManager<InstallFailEntity> {
    /**
     * Holds the trigger package from the last doShow call; onRecommendAppsReceived compares it
     * with the first recommended app.
     */
    private String pkgName;

    private ThirdAppRecNotifyManager() {
        super(30, "NotifyLog.ThirdAppRecNotifyManager");
    }

    static ThirdAppRecNotifyManager create() {
        return new ThirdAppRecNotifyManager();
    }

    @Override
    protected void onRecommendAppsReceived(RecommendAppsEntity data) {
        if (GeneralUtils.isEmptyList(data.getRecordList())) {
            AppLog.logError("NotifyLog.ThirdAppRecNotifyManager", "handleRecommendAppsEntity app list is empty");
            return;
        }
        AppLog.logDebugObjects("NotifyLog.ThirdAppRecNotifyManager", "handleRecommendAppsEntity app list size = ",data.recordNum());
        // The first record is the default choice; a null first entry stops the send even if later
        // entries exist.
        BaseAppInfo baseAppInfo = data.getRecordList().get(0);
        if (baseAppInfo == null) {
            AppLog.logError("NotifyLog.ThirdAppRecNotifyManager", "handleThirdAppRecNotify appInfo == null");
            return;
        }
        // A random pick happens only when the first app is not the trigger package and the pref
        // switch, which is off by default, is on. For example, with three records whose first is
        // not the trigger, nextInt(3) picks index 0, 1 or 2, so the first app can still be chosen.
        if (!TextUtils.equals(pkgName, baseAppInfo.getAppPkgName())
                && PrefsRegistry.getDefaultPrefs().getBoolean("KEY_THIRD_REC_OTHER_SWITCH", false)) {
            int size = data.getRecordList().size();
            baseAppInfo = data.getRecordList().get(new Random().nextInt(size));
        }
        final NotifySendParam param = buildNotifyEntity(baseAppInfo);
        param.setPackageName("KEY_THIRD_APP_REC_NOTIFY_LAST_SEND_TIME");
        param.setNotifyId(R.drawable.third_app_rec_notify_small_icon);
        param.setBadgeCount(R.drawable.third_app_rec_notify_small_icon);
        param.setCanClose(false);
        param.putExtra("package_name_list", baseAppInfo.getAppPkgName());
        // The notice text is fetched after the param is built, so the send happens later in the
        // callback; the param is final so that it can be captured there.
        NotifyContentLoadHelper.create().requestNoticeContent(noticeType, new NotifyContentLoadHelper.NoticeCallback() {
            @Override
            public void onNoticeLoaded(NoticeInfo info) {
                // Each server value replaces the earlier one only when it is non-empty, so missing
                // fields keep what was set before.
                if (!TextUtils.isEmpty(info.icon)) {
                    param.setIconUrl(info.icon);
                }
                if (!TextUtils.isEmpty(info.title)) {
                    param.setNoticeTitle(info.title);
                }
                if (!TextUtils.isEmpty(info.notice)) {
                    param.setNoticeContent(info.notice);
                }
                // The app title fills the title placeholder only after the server title is
                // applied, so a server title that has a placeholder also gets it.
                if (!TextUtils.isEmpty(param.getNoticeTitle()) && param.getAppInfo() != null) {
                    param.setNoticeTitle(SizeFormatter.replacePlaceholder(param.getNoticeTitle(), param.getAppInfo().getAppTitle()));
                }
                param.setAiRequestId(info.clientReqId);
                NotificationSendHelper.getInstance().sendSingleAppRecNotify(param);
            }
        });
    }

    @Override
    protected boolean shouldAttachDetail() {
        return true;
    }

    @Override
    public int checkResult(InstallFailEntity data) {
        return createChain().addCondition(new NotifySameDayCondition("KEY_THIRD_APP_REC_NOTIFY_LAST_SEND_TIME"))
                .addCondition(new ServerSwitchCondition("KEY_THIRD_APP_REC", true))
                .addCondition(new ServerSwitchAltCondition("com.vivo.appstore.KEY_OPEN_PUSH", true))
                .checkConditions("NotifyLog.ThirdAppRecNotifyManager");
    }

    @Override
    public void doShow(InstallFailEntity data) {
        // A null entity or an empty package sends nothing and leaves pkgName unchanged.
        if (data == null) {
            AppLog.logDebugWithTag("NotifyLog.ThirdAppRecNotifyManager", "checkSuccess entity is null");
            return;
        }
        if (TextUtils.isEmpty(data.pkg)) {
            AppLog.logDebugWithTag("NotifyLog.ThirdAppRecNotifyManager", "checkSuccess pkgName is empty");
            return;
        }
        pkgName = data.pkg;
        ParamMap paramMap = buildParams(110);
        boolean containsTask = DownloadTaskManager.getInstance().containsTask(data.pkg);
        // contains is a substring test, so a trigger name that appears inside a longer listed name
        // counts as already present.
        String downloadingPkgs = (String) paramMap.get("downloadingPkgs");
        // The trigger package is added to the request only when it has no download task and
        // downloadingPkgs is empty or does not already contain it.
        if (!containsTask) {
            if (TextUtils.isEmpty(downloadingPkgs) || !downloadingPkgs.contains(data.pkg)) {
                paramMap.putKeyValue("packageNames", data.pkg);
                paramMap.putKeyValue("packageVersionCode", data.version_code);
            }
        }
        requestRecAppInfo(paramMap);
    }
}
