/*
 * Checks notification conditions in order and stops at the first one that fails. Callers chain
 * addCondition calls in the order the checks should run. checkConditions walks them in that order,
 * so among several failing conditions, the earliest one added decides the returned code.
 */
package app.notify.condition;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ConditionChain {
    private List<NotifyCondition> conditions;

    private ConditionChain() {
    }

    public static ConditionChain create() {
        return new ConditionChain();
    }

    public ConditionChain addCondition(NotifyCondition condition) {
        // The list is created on the first add. A chain with nothing added logs an error and
        // returns 0, the same result as all conditions being satisfied.
        if (conditions == null) {
            conditions = new ArrayList<>();
        }
        conditions.add(condition);
        return this;
    }

    // returns the code of the first unsatisfied condition, or 0
    public int checkConditions(String logTag) {
        if (CommonUtils.isEmptyList(conditions)) {
            AppLog.logError(logTag, "checkCondition conditions is null");
            return 0;
        }

        for (NotifyCondition condition : conditions) {
            // Null entries are skipped rather than counted as failures.
            if (condition == null) {
                continue;
            }
            if (!condition.isSatisfied()) {
                AppLog.logDebugObjects(logTag, condition.getLogTag(), "checkCondition satisfy return false");
                return condition.getCode();
            }
        }
        return 0;
    }
}
