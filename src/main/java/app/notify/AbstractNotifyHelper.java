/*
 * Base for notification helpers. The constructor fills in the log tag and context. isNotifyAllowed
 * checks four gates in order: the system notification switch, the subclass's channel, the server
 * switch and the user switch. It returns false and logs at the first closed gate. Subclasses
 * supply the switches, channel id, tag and last-time key.
 */
package app.notify;

import android.content.Context;

import app.config.AppContext;
import app.notify5.NotifyTool;

import com.vivo.appstore.notify.manager.NotifyChannelManager;
import com.vivo.appstore.utils.AppLog;

public abstract class AbstractNotifyHelper {
    protected final String tag;
    protected Context context;

    protected AbstractNotifyHelper() {
        // getLogTag runs here, before any subclass field initializers, so overrides must return a
        // constant and not rely on instance fields.
        this.tag = getLogTag();
        this.context = AppContext.getInstance().getContext();
    }

    public boolean isNotifyAllowed() {
        boolean notifyAllow = true;
        if (!NotifyTool.isNotificationEnabled()) {
            AppLog.logDebugWithTag(tag, "System Notification Switch is close");
            return false;
        }
        if (!NotifyChannelManager.getInstance().isChannelEnabled(getChannelId())) {
            AppLog.logDebugWithTag(tag, "System Notifications Channel is close");
            return false;
        }
        if (!isServerSwitchOn()) {
            AppLog.logDebugWithTag(tag, "Server Switch is close");
            return false;
        }
        if (!isUserSwitchOn()) {
            AppLog.logDebugWithTag(tag, "User Switch is close");
            return false;
        }
        return notifyAllow;
    }

    /**
     * TimedNotifyHelper.checkNotifyCondition proceeds only when this returns false, so true means
     * a notice must not be sent now.
     */
    public abstract boolean isNotifyNeeded();
    protected abstract boolean isServerSwitchOn();
    protected abstract boolean isUserSwitchOn();
    // Log标签
    protected abstract String getLogTag();
    // channelId
    protected abstract String getChannelId();
    protected abstract String getLastTimeKey();
}
