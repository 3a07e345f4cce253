/*
 * Condition with code 7005, satisfied only when DetailInfoManager reports no root permission.
 */
package app.notify.condition;

import com.vivo.appstore.manager.DetailInfoManager;

public class RootPermissionCondition implements NotifyCondition {
    @Override
    public int getCode() {
        return 7005;
    }

    @Override
    public boolean isSatisfied() {
        return !DetailInfoManager.getInstance().hasRootPermission();
    }

    @Override
    public String getLogTag() {
        return "NotifyLog.RootPermissionCondition";
    }
}
