/*
 * Notifies the user that a new version of the store app itself is available, as a singleton for
 * notice type 1. checkResult adds a same-day condition keyed on the self-update time to the base
 * chain. doShow builds the notification from the UpgradeState: the new version name goes into the
 * content, the forced flag and package name become extras, and the action slots depend on the
 * silent flag.
 */
package com.vivo.appstore.notify.notifymanager;

import androidx.annotation.NonNull;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManager;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.StringUtil;

import app.brand.AppNameHelper;
import app.notify.condition.NotifySameDayCondition;
import app.notification.NotifySendParam;
import app.notification.UpgradeState;
import notify2.NotifyParamBuilder;
import registry.StringRegistry;
import com.vivo.appstore.notify.helper.NotificationSendHelper;

public class SelfUpgradeNotifyManager extends BaseNotifyManager<UpgradeState> {

    private static SingletonHolder<SelfUpgradeNotifyManager> instanceHolder = new SingletonHolder<SelfUpgradeNotifyManager>() {
        @Override
        protected SelfUpgradeNotifyManager newInstance() {
            return new SelfUpgradeNotifyManager();
        }
    };
    private SelfUpgradeNotifyManager() {
        super(1, "NotifyLog.SelfUpgradeNotifyManager");
    }
    static SelfUpgradeNotifyManager getInstance(){
        return instanceHolder.getInstance();
    }

    @Override
    public int checkResult(UpgradeState data) {
        return  createChain().addCondition(new NotifySameDayCondition("com.vivo.appstore.KEY_SELF_UPDATE_NOTIFY_TIME"))
                .checkConditions("NotifyLog.SelfUpgradeNotifyManager");
    }

    @Override
    public void doShow(@NonNull UpgradeState data) {
        NotifySendParam param = NotifyParamBuilder.buildParam(noticeType);
        // The app info carries only the store's own package name, which ties the notification to
        // this app.
        BaseAppInfo appInfo = new BaseAppInfo();
        appInfo.setAppPkgName("com.vivo.appstore");
        param.setAppInfo(appInfo);
        param.setNoticeTitle(AppNameHelper.replaceBrandName(StringUtil.getStringResource(R.string.app_store_update_tip)));
        // data.upgradeInfo is dereferenced here and below, so it must not be null.
        param.setNoticeContent(StringUtil.getFormattedStringResource(R.string.app_store_update_message, data.upgradeInfo.getNewVerName()));
        param.setLandPageClassName(StringRegistry.get("MainTabActivity"));
        param.putExtra("is_reclimit", data.isForced);
        param.putExtra("package_name_list", data.upgradeInfo.getPackageName());
        param.addSlot(R.drawable.notify_action_download,R.string.vivo_upgrade_update_now);
        param.setPackageName("com.vivo.appstore.KEY_SELF_UPDATE_NOTIFY_TIME");
        // Silent upgrades get a second slot offering an overnight update; otherwise only the
        // update-now slot is shown.
        if (data.isSilent) {
            param.addSlot(R.drawable.notify_action_download,R.string.auto_upgrade_overnight);
        }
        NotificationSendHelper.getInstance().showNotification(param);
    }
}
