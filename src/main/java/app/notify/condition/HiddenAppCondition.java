/*
 * Condition with code 5001, satisfied when a package name is given and VHiddenAppHelper does not
 * report it as hidden for the app context.
 */
package app.notify.condition;

import android.text.TextUtils;

import app.config.AppContext;
import app.reflect.VHiddenAppHelper;

public class HiddenAppCondition implements NotifyCondition {
    private String packageName;

    public HiddenAppCondition(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int getCode() {
        return 5001;
    }

    @Override
    public boolean isSatisfied() {
        // A null or empty name fails at once and yields 5001 without querying the helper.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return !VHiddenAppHelper.isHiddenApp(AppContext.getInstance().getContext(), packageName);
    }

    @Override
    public String getLogTag() {
        return "NotifyLog.VHiddenAppCondition";
    }
}
