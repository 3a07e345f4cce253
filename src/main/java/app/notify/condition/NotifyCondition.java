/*
 * One check in a ConditionChain: a failure code, a test and a log tag.
 */
package app.notify.condition;

public interface NotifyCondition {
    public int getCode();
    boolean isSatisfied();
    String getLogTag();
}
