/*
 * Routes notification requests to per-type managers: each show method asks NotifyManagerFactory
 * for the manager of a fixed type number and passes it a payload, so the number chosen here
 * decides which notification appears. dispatchNotifyEvent maps an incoming action type to a cancel
 * or show step, and those show steps first remove notifications the new one replaces. Cancelling
 * works either by computed slot ids through NotifyManager or by package and type through
 * NotifyCancelManager. The class holds no state of its own beyond its shared instance.
 */
package com.vivo.appstore.notify.manager;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InstallFailEntity;
import com.vivo.appstore.notify.model.AppDownloadRecEntity;
import com.vivo.appstore.notify.model.jsondata.AppUpdateNoticeEntity;
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew;
import com.vivo.appstore.notify.notifymanager.UpdateSuccessNotifyManager;
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManager;
import com.vivo.appstore.notify.notifymanager.base.SlotNotifyManager;
import com.vivo.appstore.notify.notifymanager.InstallSuccessNotifyManager;
import com.vivo.appstore.notify.notifymanager.NotifyManagerFactory;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.AppLog;
import com.vivo.upgrade.library.data.AppUpgradeInfo;

import app.notification.ExtraEntry;
import notifydata.NoticeEventData;
import app.notification.UpgradeState;
import app.reflect.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用商店通知管理类
 */

public class AppStoreNotificationManager {
    private static final String NOTIFY_TAG = "NotifyLog.AppStoreNotificationManager";
    private static SingletonHolder<AppStoreNotificationManager> instanceHolder =
            new SingletonHolder<AppStoreNotificationManager>() {
                @Override
                protected AppStoreNotificationManager newInstance() {
                    return new AppStoreNotificationManager();
                }
            };

    private AppStoreNotificationManager() {
    }

    public static AppStoreNotificationManager getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Slot id for pid from the type 6 manager; the factory must return a SlotNotifyManager for 6,
     * or the cast throws ClassCastException.
     */
    private Integer getUpdateNotifyId(int pid) {
        SlotNotifyManager slotNotifyManager = (SlotNotifyManager) NotifyManagerFactory.create(6);
        return slotNotifyManager.computeId(pid);
    }

    /**
     * Same as getUpdateNotifyId but through the type 5 slot manager, with the same cast rule.
     */
    private Integer getMessageNotifyId(int privateId) {
        SlotNotifyManager slotNotifyManager = (SlotNotifyManager) NotifyManagerFactory.create(5);
        return slotNotifyManager.computeId(privateId);
    }

    /**
     * Releases the manager only when the factory returns an InstallSuccessNotifyManager for this
     * type; any other manager is left as it is.
     */
    private void cancelPrimaryNotify(int notifyType) {
        BaseNotifyManager baseNotifyManager = NotifyManagerFactory.create(notifyType);
        if (baseNotifyManager instanceof InstallSuccessNotifyManager) {
            ((InstallSuccessNotifyManager) baseNotifyManager).release();
        }
    }

    /**
     * Releases the manager only when it is an UpdateSuccessNotifyManager; any other manager is
     * left as it is.
     */
    private void cancelSecondaryNotify(int notifyType) {
        BaseNotifyManager baseNotifyManager = NotifyManagerFactory.create(notifyType);
        if (baseNotifyManager instanceof UpdateSuccessNotifyManager) {
            ((UpdateSuccessNotifyManager) baseNotifyManager).release();
        }
    }

    /**
     * Removes both slot notifications for one pid in a single call: the id from the type 6 manager
     * and the id from the type 5 manager.
     */
    public void cancelNotifyPair(int pid) {
        List<Integer> notifyIds = new ArrayList<>();
        notifyIds.add(getUpdateNotifyId(pid));
        notifyIds.add(getMessageNotifyId(pid));
        NotifyManager.getInstance().cancelNotifies(notifyIds);
    }

    public void showAppUpdateNotify(AppUpdateNoticeEntity entity, int type) {
        final BaseNotifyManager auNotifyManager = NotifyManagerFactory.create(type);
        auNotifyManager.showNotify(entity);
    }

    public void showAppDownloadRecNotify(AppDownloadRecEntity entity) {
        AppLog.dPKG(NOTIFY_TAG, "showAppDownloadRecNotify", entity);
        BaseNotifyManager NotifyManager = NotifyManagerFactory.create(17);
        NotifyManager.showNotify(entity);
    }

    public void showNoticeNotify(NoticeEntityNew entityNew) {
        BaseNotifyManager noticeNotifyManager = NotifyManagerFactory.create(33);
        noticeNotifyManager.showNotify(entityNew);
    }

    public void showInstallFailDetail(InstallFailEntity entity) {
        BaseNotifyManager installFailNotifyManager =
                NotifyManagerFactory.create(30);
        installFailNotifyManager.showNotify(entity);
    }

    public void showInstallFail(InstallFailEntity entity) {
        BaseNotifyManager installFailNotifyManager =
                NotifyManagerFactory.create(29);
        installFailNotifyManager.showNotify(entity);
    }

    /**
     * The log tag string is the payload handed to the type 3 manager.
     */
    public void showNotifyType3() {
        BaseNotifyManager baseNotifyManager = NotifyManagerFactory.create(3);
        baseNotifyManager.showNotify(NOTIFY_TAG);
    }

    /**
     * Apps with task type flag 16 go to type 22; all others go to type 7.
     */
    public void showTaskNotify(BaseAppInfo appInfo) {
        if (appInfo.isTaskType(16L)) {
            showAppInfoNotifyType(appInfo, 22);
        } else {
            BaseNotifyManager baseNotifyManager = NotifyManagerFactory.create(7);
            baseNotifyManager.showNotify(appInfo);
        }
    }

    public void showAppInfoNotify(BaseAppInfo appInfo) {
        BaseNotifyManager baseNotifyManager = NotifyManagerFactory.create(9);
        baseNotifyManager.showNotify(appInfo);
    }

    public void showAppInfoNotifyType(BaseAppInfo appInfo, int type) {
        BaseNotifyManager baseNotifyManager = NotifyManagerFactory.create(type);
        baseNotifyManager.showNotify(appInfo);
    }

    public void showNotifyType10(@NonNull String params) {
        BaseNotifyManager baseNotifyManager = NotifyManagerFactory.create(10);
        baseNotifyManager.showNotify(params);
    }

    /**
     * Nothing is shown when the factory authorization check is on; otherwise the caller's from
     * string is the payload.
     */
    public void showBootCompletedNotify(String from) {
        if (DeviceInfo.isFactoryAuthorized()) {
            AppLog.e(NOTIFY_TAG, "factoryMode open, no send boot completed notification");
            return;
        }
        BaseNotifyManager bootCompletedManager = NotifyManagerFactory.create(2);
        bootCompletedManager.showNotify(from);
    }

    public void showNotifyType34() {
        BaseNotifyManager baseNotifyManager = NotifyManagerFactory.create(34);
        baseNotifyManager.showNotify("100");
    }

    public void showNotifyType20(NoticeEventData data) {
        BaseNotifyManager baseNotifyManager = NotifyManagerFactory.create(20);
        baseNotifyManager.showNotify(data);
    }

    public void showNotifyType21(NoticeEventData data) {
        BaseNotifyManager baseNotifyManager = NotifyManagerFactory.create(21);
        baseNotifyManager.showNotify(data);
    }

    /**
     * Only 7 and 9 have an effect; any other type is ignored. gotoThirdPartyApp calls this for
     * exactly these two types.
     */
    public void cancelNotifyByType(int type) {
        if (type == 7) {
            cancelPrimaryNotify(type);
        } else if (type == 9) {
            cancelSecondaryNotify(type);
        }
    }

    /**
     * Before showing type 6, clears the type 5 slot id for extraEntry.count and any type 6
     * notification for the package in extraEntry.value, so the new one replaces them.
     */
    private void showNotifyType5(@NonNull ExtraEntry extraEntry) {
        NotifyManager.getInstance().cancelNotify(getMessageNotifyId(extraEntry.count));
        NotifyCancelManager.INSTANCE.cancelNotifyByPackageName(false, extraEntry.value, 6);

        BaseNotifyManager notifyType5 = NotifyManagerFactory.create(6);
        notifyType5.showNotify(extraEntry);
    }

    /**
     * Clears the type 6 slot id for the same count before showing type 5.
     */
    private void showNotifyType8(@NonNull ExtraEntry extraEntry) {
        NotifyManager.getInstance().cancelNotify(getUpdateNotifyId(extraEntry.count));
        BaseNotifyManager notifyType8 = NotifyManagerFactory.create(5);
        notifyType8.showNotify(extraEntry);
    }

    /**
     * Cancels earlier type 8 notifications for the package in extraEntry.value, then shows type 8.
     */
    private void showNotifyType12(@NonNull ExtraEntry extraEntry) {
        NotifyCancelManager.INSTANCE.cancelNotifyByPackageName(false, extraEntry.value, 8);
        BaseNotifyManager notifyType12 = NotifyManagerFactory.create(8);
        notifyType12.showNotify(extraEntry);
    }

    /**
     * Action 4 cancels both slot notifications for pid; 5 shows type 8; 6 shows type 6; 10 shows
     * type 6 only for banner type 197 or 198; 11 shows type 5; any other action does nothing.
     * Example: action 10 with banner 200 builds the entry and returns with no effect.
     */
    public void dispatchNotifyEvent(int actionType, int bannerType,
                                    int pid, String pkg, String banId) {
        ExtraEntry extraEntry = new ExtraEntry(actionType, pkg, pid, bannerType, banId);
        switch (actionType) {
            case 4:
                cancelNotifyPair(pid);
                break;
            case 5:
                showNotifyType12(extraEntry);
                break;
            case 6:
                showNotifyType5(extraEntry);
                break;
            case 10:
                if (197 == bannerType || 198 == bannerType) {
                    showNotifyType5(extraEntry);
                }
                break;
            case 11:
                showNotifyType8(extraEntry);
                break;
            default:
                break;
        }
    }

    /**
     * The active code and record id travel as one Pair payload; showNotifyType26 does the same for
     * type 26.
     */
    public void showNotifyType13(String activeCode, Long recordId) {
        BaseNotifyManager baseNotifyManager = NotifyManagerFactory.create(13);
        baseNotifyManager.showNotify(new Pair<>(activeCode, recordId));
    }

    /**
     * Both flags are wrapped with the upgrade info in an UpgradeState for the type 1 manager.
     */
    public void showUpgradeNotify(AppUpgradeInfo upgradeInfo, boolean isDialogMode, boolean isForce) {
        BaseNotifyManager baseNotifyManager = NotifyManagerFactory.create(1);
        baseNotifyManager.showNotify(new UpgradeState(upgradeInfo, isDialogMode, isForce));
    }

    public void showNotifyType16(String reason) {
        BaseNotifyManager baseNotifyManager = NotifyManagerFactory.create(16);
        baseNotifyManager.showNotify(reason);
    }

    public void showNotifyType26(String activeCode, Long recordId) {
        BaseNotifyManager noticeNotifyManager = NotifyManagerFactory.create(26);
        noticeNotifyManager.showNotify(new Pair<>(activeCode, recordId));
    }

    public void showNotifyType27() {
        BaseNotifyManager noticeNotifyManager = NotifyManagerFactory.create(27);
        noticeNotifyManager.showNotify(NOTIFY_TAG);
    }

    public void showNotifyType29() {
        BaseNotifyManager noticeNotifyManager = NotifyManagerFactory.create(29);
        noticeNotifyManager.showNotify(NOTIFY_TAG);
    }

    /**
     * The privacy notice has already been shown and agreed to: the privacy upgrade notification
     * (type 27) that asks for it is cancelled.
     */
    public void onPrivacyAlreadyShown() {
        NotifyCancelManager.INSTANCE.cancelLastNotify(false, 27);
    }
}
