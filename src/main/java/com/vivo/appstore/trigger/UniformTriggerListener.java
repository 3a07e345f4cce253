/*
 * Dispatchers call shouldTrigger first and onTriggerDone only when it returns true.
 */
package com.vivo.appstore.trigger;

public interface UniformTriggerListener {
    void onTriggerDone(BaseTriggerType type);

    boolean shouldTrigger(BaseTriggerType type);
}
