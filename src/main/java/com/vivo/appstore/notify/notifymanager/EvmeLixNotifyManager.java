/*
 * Shows a cleanup notification whose text carries a byte size. doShow stores the size, then loads
 * the clean notification built for this notice type. onBeforeShow sets the badge from the current
 * app icon and fills the size, formatted in binary units, into the content placeholder.
 */
package com.vivo.appstore.notify.notifymanager;

import android.content.Context;

import com.vivo.appstore.notify.notifymanager.base.CleanNotifyManager;

import app.config.AppContext;
import format.SizeFormatter;
import app.notification.NotifySendParam;
import appstore.notifyicon.NotifyIconProxy;
import notify2.NotifyParamBuilder;

public class EvmeLixNotifyManager extends CleanNotifyManager<Long> {

    private EvmeLixNotifyManager(int noticeType) {
        super(noticeType, "NotifyLog.EvmeLixNotifyManager");
    }

    private long cacheSize;
    private Context context = AppContext.getInstance().getContext();

    public static EvmeLixNotifyManager create(int noticeType) {
        return new EvmeLixNotifyManager(noticeType);
    }

    @Override
    protected void onBeforeShow(NotifySendParam param) {
        super.onBeforeShow(param);
        param.setBadgeCount(NotifyIconProxy.getInstance().getCurrentIcon().getAppIconRes());
        param.setNoticeContent(SizeFormatter.replacePlaceholder(param.getNoticeContent(), SizeFormatter.formatBinary(context, cacheSize)));
    }

    @Override
    protected void doShow(Long size) {
        // onBeforeShow reads this field, so it is stored before loading starts.
        this.cacheSize = size;
        loadAndShowCleanNotification(NotifyParamBuilder.buildParam(noticeType));
    }
}
