package com.vivo.appstore.vlexutils;

import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerListener;

/**
 * The body is empty, so this class adds nothing beyond the UniformTriggerListener type and
 * whatever it inherits.
 */
public class VlexTriggerAdapter implements UniformTriggerListener{

    /** An adapter: takes no trigger; a subclass names the ones it handles. */
    @Override
    public void onTriggerDone(BaseTriggerType type) {
    }

    @Override
    public boolean shouldTrigger(BaseTriggerType type) {
        return false;
    }
}
