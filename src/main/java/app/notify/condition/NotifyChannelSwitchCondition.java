/*
 * Condition with code 1004, satisfied when NotifyChannelManager reports the channel id fixed at
 * construction as enabled. The state is queried on each check.
 */
package app.notify.condition;

import com.vivo.appstore.notify.manager.NotifyChannelManager;

public class NotifyChannelSwitchCondition implements NotifyCondition{
    private String channelId;

    public NotifyChannelSwitchCondition(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public int getCode() {
        return 1004;
    }

    @Override
    public boolean isSatisfied() {
        return NotifyChannelManager.getInstance().isChannelEnabled(channelId);
    }

    @Override
    public String getLogTag() {
        return "NotifyLog.NotifyChannelSwitchCondition";
    }
}
