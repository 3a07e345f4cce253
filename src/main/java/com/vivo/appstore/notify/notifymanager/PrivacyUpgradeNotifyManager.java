/*
 * Sends the privacy policy update notification as a singleton for notice type 27. checkResult
 * ignores its argument and only runs the base condition chain. doShow fills the title and content
 * from string resources and points the tap target at the privacy policy page. reportError adds a
 * toast and an analytics event on top of the base error handling.
 */
package com.vivo.appstore.notify.notifymanager;

import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManager;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.StringUtil;

import app.analytics3.AnalyticsReporter;
import app.config.AppContext;
import app.notification.NotifySendParam;
import notify2.NotifyParamBuilder;
import registry.StringRegistry;
import com.vivo.appstore.notify.helper.NotificationSendHelper;

public class PrivacyUpgradeNotifyManager extends BaseNotifyManager<String> {

    private static SingletonHolder<PrivacyUpgradeNotifyManager> instanceHolder = new SingletonHolder<PrivacyUpgradeNotifyManager>() {
        @Override
        protected PrivacyUpgradeNotifyManager newInstance() {
            return new PrivacyUpgradeNotifyManager();
        }
    };
    private PrivacyUpgradeNotifyManager() {
        super(27, "NotifyLog.PrivacyUpgradeNotifyManager");
    }
    static PrivacyUpgradeNotifyManager getInstance(){
        return instanceHolder.getInstance();
    }

    @Override
    protected void reportError(int statusCode) {
        // The base report runs first; then the user still sees the update text as a toast, and the
        // event is reported.
        super.reportError(statusCode);

        ToastUtils.showToast(AppContext.getInstance().getContext(), StringUtil.getStringResource(R.string.toast_update_content), 1);
        AnalyticsReporter.getInstance().reportDirectEvent("00276|010", true, null);
    }

    @Override
    public int checkResult(String data) {
        // No extra condition is added, so only the checks from createChain decide whether the
        // notification is sent.
        return createChain().checkConditions("NotifyLog.PrivacyUpgradeNotifyManager");
    }

    @Override
    public void doShow(String data) {
        NotifySendParam param = NotifyParamBuilder.buildParam(noticeType);
        param.setNoticeTitle(StringUtil.getStringResource(R.string.notification_update_title));
        param.setNoticeContent(StringUtil.getStringResource(R.string.notification_update_content));
        param.setLandPageClassName(StringRegistry.get("H5PrivacyPoliceActivity"));
        NotificationSendHelper.getInstance().showNotification(param);
    }

}
