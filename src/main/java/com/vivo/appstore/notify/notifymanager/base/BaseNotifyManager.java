/*
 * Decides whether a notification may be shown and then hands it to a subclass to display. The
 * constructor stores the notice type and log tag, and takes the application context from the
 * app-wide context holder. showNotify is the entry point. It drops listed notice types when the
 * brand is overridden, rejects a null entity, and then asks checkResult for a code. Zero calls
 * doShow; any other code goes to reportError. createChain and setSilentChannel are helpers that
 * subclasses can use while building or sending a notification.
 */
package com.vivo.appstore.notify.notifymanager.base;

import android.content.Context;

import com.vivo.appstore.utils.AppLog;

import app.brand.AppNameHelper;
import app.config.AppContext;
import app.notification.NotifySendParam;
import app.notify.condition.ConditionChain;
import app.notify.condition.NotifyChannelSwitchCondition;
import app.notify.condition.SystemNotifySwitchCondition;
import app.notify2.NotifyReporter;
import app.notify4.NoticeConfigHelper;

public abstract class BaseNotifyManager<T> {
    protected String tag;
    protected int noticeType;

    protected Context context;

    public BaseNotifyManager(int noticeType, String tag) {
        this.noticeType = noticeType;
        this.tag = tag;
        this.context = AppContext.getInstance().getContext();
    }

    /**
     * Returns false at once unless the brand is overridden; after that, only the listed types are
     * filtered. For example, with an overridden brand, type 5 returns true and type 3 returns
     * false.
     */
    private boolean needFilter() {
        if (!AppNameHelper.isBrandOverridden()) {
            return false;
        }
        switch (noticeType) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 19:
            case 20:
            case 22:
            case 23:
            case 24:
            case 25:
            case 27:
            case 31:
            case 34:
                return true;
            default:
                return false;
        }
    }

    /**
     * Changes the entity only when both conditions hold: silent is true and slot is not -1. The
     * slot value is passed on as the icon resource, and the entity is moved to the silent refresh
     * channel with resend turned on.
     */
    public void setSilentChannel(NotifySendParam entity, int slot, boolean silent) {
        if (silent && slot != -1) {
            entity.setIconRes(slot)
                    .setChannelId("channel_id_7_silent_refresh")
                    .setResend(true);
        }
    }

    /**
     * Hook for subclasses. Zero means every check passed. Any other value is sent to reportError
     * unchanged as the error condition.
     */
    public int checkResult(T entity) {
        return 0;
    }

    protected void reportError(int errorCondition) {
        AppLog.logDebugObjects(tag, "checkError errorCondition=", errorCondition);
        NotifyReporter.reportNotice(noticeType, errorCondition, "");
    }

    protected abstract void doShow(T entity);

    /**
     * The chain checks the system notification switch first, then the switch of the single channel
     * configured for this noticeType.
     */
    protected ConditionChain createChain() {
        return ConditionChain.create()
                .addCondition(new SystemNotifySwitchCondition())
                .addCondition(new NotifyChannelSwitchCondition(NoticeConfigHelper.getInstance()
                        .getSingleChannelId(noticeType)));
    }

    public void onStatusChanged(int oldStatus, int newStatus) {
    }

    /**
     * The brand filter runs before the null check, so a filtered type is only debug-logged, even
     * when entity is null. If checkResult returns 3, reportError(3) runs and doShow is skipped.
     */
    public void showNotify(T entity) {
        if (needFilter()) {
            AppLog.logDebugObjects(tag, "need filter,noticeType", noticeType);
            return;
        }
        if (entity == null) {
            AppLog.logError(tag, "showNotify error, entity is null");
            return;
        }
        int checkResult = checkResult(entity);
        AppLog.logDebugObjects(tag, "showNotify noticeType=", noticeType, "checkResult=",
                checkResult);
        if (checkResult == 0) {
            doShow(entity);
        } else {
            reportError(checkResult);
        }
    }
}
