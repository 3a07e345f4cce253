/*
 * Condition with code 3001, satisfied exactly when PrivacyManager.needPrivacyAgreement returns
 * true.
 */
package app.notify.condition;

import com.vivo.appstore.utils.PrivacyManager;

public class AgreePrivacyCondition implements NotifyCondition {

    @Override
    public int getCode() {
        return 3001;
    }

    @Override
    public boolean isSatisfied() {
        return PrivacyManager.needPrivacyAgreement();
    }

    @Override
    public String getLogTag() {
        return "NotifyLog.AgreePrivacyCondition";
    }
}
